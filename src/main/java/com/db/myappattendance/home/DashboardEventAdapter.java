/*
 * Binds a list of any item type to RecyclerView rows that show two texts; subclasses decide which
 * strings come from each item through getName and getDate, while inflation, binding and counting
 * stay here.
 */
package com.db.myappattendance.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.db.myappattendance.R;

import java.util.ArrayList;

//The rows of the holiday, birthday and anniversary lists: a name and a date
public abstract class DashboardEventAdapter<T> extends RecyclerView.Adapter<DashboardEventAdapter.ViewHolder> {
    Context context;
    /**
     * This is the caller's own list, not a copy, and item count and positions read it directly.
     */
    ArrayList<T> list;

    public DashboardEventAdapter(ArrayList<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    abstract String getName(T item);

    abstract String getDate(T item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_dashboard_event, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtDate;

        public ViewHolder(View v) {
            super(v);

            txtName = (TextView) v.findViewById(R.id.txtName);
            txtDate = (TextView) v.findViewById(R.id.txtDate);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // An empty list gives zero rows, so this line is reached only for positions below
        // list.size().
        final T item = list.get(position);

        holder.txtName.setText(getName(item));
        holder.txtDate.setText(getDate(item));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
