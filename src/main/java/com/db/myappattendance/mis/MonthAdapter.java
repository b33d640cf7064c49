/*
 * Shows MonthBean items as text chips in a RecyclerView, styling the selected one as filled, and
 * passes each tap to a registered listener with its position and item. The adapter keeps the
 * caller's own list object, so selection changes made there show once the rows are bound again.
 * getSelectedMonth reads the same list to report the chosen month's number.
 */
package com.db.myappattendance.mis;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.MonthBean;

import java.util.ArrayList;

public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.ViewHolder> {
    /**
     * Used in onBindViewHolder to look up the chip drawable and text colours.
     */
    Context context;
    ArrayList<MonthBean> list;
    /**
     * Stays null until setOnItemClickListener is called; taps do nothing while it is null.
     */
    OnItemClickListener onItemClickListener;

    public MonthAdapter(ArrayList<MonthBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row its layout params without attaching it,
        // since RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_month, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtMonth;

        public ViewHolder(View v) {
            super(v);

            txtMonth = (TextView) v.findViewById(R.id.txtMonth);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MonthBean item = list.get(position);

        holder.txtMonth.setText(item.getMonth());

        //Selected month is shown as a filled chip
        if (item.isSelected()) {
            holder.txtMonth.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg));
            holder.txtMonth.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            // Both branches set background and colour because holders are reused: without this
            // reset, a recycled row that once showed the selected month would keep the filled
            // look.
            holder.txtMonth.setBackground(null);
            holder.txtMonth.setTextColor(ContextCompat.getColor(context, R.color.primary_text));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The item is read from the list again at tap time, at the position captured
                    // when the row was bound.
                    onItemClickListener.onItemClickListener(position, list.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    //Number (1-12) of the selected month
    public int getSelectedMonth() {
        // Linear scan that returns the first selected item's number, so if several are selected
        // the earliest wins; with none selected, or an empty list, the result is 0.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                return list.get(i).getMonthNo();
            }
        }
        return 0;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, MonthBean month);
    }
}
