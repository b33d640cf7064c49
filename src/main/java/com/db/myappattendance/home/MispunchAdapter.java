/*
 * Shows a list of date strings in a RecyclerView, one row per string, with the formatted date and
 * its weekday. onBindViewHolder sends every item through the package-visible showDate, so a
 * subclass such as LateAdapter can parse another input format and still reuse the row inflation,
 * view lookup and click handling here. A listener registered through setOnItemClickListener
 * receives the row position and the raw, unconverted string.
 */
package com.db.myappattendance.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.db.myappattendance.R;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;

import java.util.ArrayList;

public class MispunchAdapter extends RecyclerView.Adapter<MispunchAdapter.ViewHolder> {
    Context context;
    /**
     * The caller's list object itself, not a copy; getItemCount and the click handler both read it
     * directly.
     */
    ArrayList<String> list;
    /**
     * Null until setOnItemClickListener is called; clicks in that state do nothing.
     */
    OnItemClickListener onItemClickListener;

    public MispunchAdapter(ArrayList<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves the row unattached so RecyclerView can attach it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_dashboard_date, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtDate, txtDay;

        public ViewHolder(View v) {
            super(v);

            // Views are looked up once per holder, not on every bind.
            txtDate = (TextView) v.findViewById(R.id.txtDate);
            txtDay = (TextView) v.findViewById(R.id.txtDay);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final String item = list.get(position);

        showDate(holder, item);

        // The listener field is checked at click time, so a listener set after the rows are bound
        // still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(position, list.get(position));
                }
            }
        });
    }

    //Mispunch dates come as DATE_FORMAT_API
    void showDate(ViewHolder holder, String item) {
        // For a null or empty item the date shows "-" and the day is cleared, so a recycled row
        // never keeps the previous row's text.
        if (!TextUtils.isEmpty(item)) {
            String date = SharedObjects.convertDateFormat(item, AppConstants.DATE_FORMAT_API, AppConstants.DATE_FORMAT);
            holder.txtDate.setText(date);
            // The weekday is worked out from the already converted text, which is why DATE_FORMAT
            // is passed again as its pattern.
            holder.txtDay.setText(SharedObjects.getDayByDate(date, AppConstants.DATE_FORMAT));
        } else {
            holder.txtDate.setText("-");
            holder.txtDay.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClickListener(int pos, String date);
    }
}
