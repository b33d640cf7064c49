/*
 * Lists offices by client name and narrows them with a case-insensitive substring search. The
 * adapter holds the full list and the list now shown. Both start as the same list passed in, and
 * the Filter replaces only the shown one, which binding, item count, getItem and adapterList all
 * read. Row taps are passed to an optional listener along with the position and the item from the
 * shown list.
 */
package com.db.myappattendance.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.OfficeBean;

import java.util.ArrayList;

public class OfficeAdapter extends RecyclerView.Adapter<OfficeAdapter.ViewHolder> implements Filterable {
    Context context;
    /**
     * list is the unfiltered source and listFiltered is what the rows display; at first both are
     * the same object.
     */
    ArrayList<OfficeBean.Result> list, listFiltered;
    OnItemClickListener onItemClickListener;

    public OfficeAdapter(ArrayList<OfficeBean.Result> list, Context context) {
        this.listFiltered = list;
        this.list = list;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_office, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtOfficeName;

        public ViewHolder(View v) {
            super(v);

            txtOfficeName = (TextView) v.findViewById(R.id.txtOfficeName);
        }

    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final OfficeBean.Result item = listFiltered.get(position);

        holder.txtOfficeName.setText(item.getClient_name());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position indexes listFiltered, so while a filter is active the listener
                    // gets an item from the narrowed list, not from the full one.
                    onItemClickListener.onItemClickListener(position, listFiltered.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return listFiltered.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Returns the shown list itself, so with no filter applied it is the very list passed to the
     * constructor.
     */
    public ArrayList<OfficeBean.Result> adapterList() {
        return listFiltered;
    }

    public OfficeBean.Result getItem(int pos) {
        return listFiltered.get(pos);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                //Worked on the filter's thread: listFiltered, read by the list, is set in publishResults only
                ArrayList<OfficeBean.Result> filtered;
                // An empty query restores the full list itself rather than a copy of it.
                if (charString.isEmpty()) {
                    filtered = list;
                } else {
                    ArrayList<OfficeBean.Result> filteredList = new ArrayList<>();
                    for (OfficeBean.Result row : list) {
                        // Both sides are lowercased, so the query "BAN" matches client names
                        // "Bandra" and "Urban Office".
                        if (row.getClient_name().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    filtered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // Runs on the main thread. Swapping the reference and then calling
                // notifyDataSetChanged redraws every row from the new list.
                listFiltered = (ArrayList<OfficeBean.Result>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Implemented by whichever screen wants to react when an office row is tapped.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int pos, OfficeBean.Result item);
    }
}
