/*
 * Lists clients by name in a RecyclerView and narrows the list with a case-insensitive name
 * search. Two references are kept: list holds every client and listFiltered holds what is shown,
 * and both start as the same list. getFilter builds the matches from list on the filter's thread.
 * publishResults then swaps listFiltered and refreshes. Binding, counting, getItem, adapterList
 * and the click callback all work against the filtered positions.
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
import com.db.myappattendance.bean.ClientBean;

import java.util.ArrayList;

public class ClientAdapter extends RecyclerView.Adapter<ClientAdapter.ViewHolder> implements Filterable {
    /**
     * Positions refer to listFiltered. Each search starts again from the full list, so a narrower
     * query never loses clients that a later, wider query should show again.
     */
    ArrayList<ClientBean.Client> list, listFiltered;
    Context context;

    OnItemClickListener onItemClickListener;

    public ClientAdapter(ArrayList<ClientBean.Client> list, Context context) {
        this.list = list;
        // Both fields share one list at first, so before any filtering every client is shown.
        this.listFiltered = list;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemview_office, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final ClientBean.Client item = listFiltered.get(position);

        viewHolder.txtOfficeName.setText(item.getClient_Name());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions are filtered positions, so the item is taken from listFiltered and not
                // from list.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClickListener(position, listFiltered.get(position));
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
     * Returns the list currently shown, which is the filtered one rather than the full one.
     */
    public ArrayList<ClientBean.Client> adapterList() {
        return listFiltered;
    }

    public ClientBean.Client getItem(int position) {
        return listFiltered.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                //Worked on the filter's thread: listFiltered, read by the list, is set in publishResults only
                ArrayList<ClientBean.Client> filtered;
                // An empty query restores the full list. Otherwise a client is kept when its
                // lowercased name contains the lowercased query, so "no" matches "North Office".
                if (charString.isEmpty()) {
                    filtered = list;
                } else {
                    ArrayList<ClientBean.Client> filteredList = new ArrayList<>();
                    for (ClientBean.Client client : list) {
                        if (client.getClient_Name().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(client);
                        }
                    }
                    filtered = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread. The cast holds because performFiltering always stores an
                // ArrayList of clients in values.
                listFiltered = (ArrayList<ClientBean.Client>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtOfficeName;

        public ViewHolder(View itemView) {
            super(itemView);
            txtOfficeName = itemView.findViewById(R.id.txtOfficeName);
        }

    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, ClientBean.Client item);
    }
}
