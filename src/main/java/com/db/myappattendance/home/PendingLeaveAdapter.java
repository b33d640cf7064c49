/*
 * Shows pending leave requests, one row per PendingLeaveBean, with the leave name and the start
 * and end dates, each paired with its weekday. Dates arrive in the DATE_TIME_FORMAT_CLOCK_IN
 * pattern and are reformatted to DATE_FORMAT through SharedObjects. The weekday is then read from
 * that reformatted text. The adapter reads the list passed to it directly and passes row taps,
 * with position and item, to an optional listener.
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
import com.db.myappattendance.bean.PendingLeaveBean;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;

import java.util.ArrayList;

public class PendingLeaveAdapter extends RecyclerView.Adapter<PendingLeaveAdapter.ViewHolder> {
    Context context;
    ArrayList<PendingLeaveBean> list;
    OnItemClickListener onItemClickListener;

    public PendingLeaveAdapter(ArrayList<PendingLeaveBean> list, Context context) {
        // Stored by reference, so changes made through adapterList appear in the rows after a
        // notify call.
        this.list = list;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_pending_leave, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtFromDate, txtFromDay, txtToDate, txtToDay;

        public ViewHolder(View v) {
            super(v);

            txtName = (TextView) v.findViewById(R.id.txtName);
            txtFromDate = (TextView) v.findViewById(R.id.txtFromDate);
            txtFromDay = (TextView) v.findViewById(R.id.txtFromDay);
            txtToDate = (TextView) v.findViewById(R.id.txtToDate);
            txtToDay = (TextView) v.findViewById(R.id.txtToDay);
        }

    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            final PendingLeaveBean item = list.get(position);

            // An empty or null field skips setText, so a recycled row keeps the text bound for an
            // earlier item.
            if (!TextUtils.isEmpty(item.getLeave_name()))
                holder.txtName.setText(item.getLeave_name());

            if (!TextUtils.isEmpty(item.getFrom_date())) {
                // The timestamp is turned into DATE_FORMAT first; getDayByDate is then given that
                // same pattern so it parses the string just produced.
                String dtStart = SharedObjects.convertDateFormat(item.getFrom_date(),
                        AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);
                String dayName = SharedObjects.getDayByDate(dtStart,AppConstants.DATE_FORMAT);

                holder.txtFromDate.setText(dtStart);
                holder.txtFromDay.setText(dayName);
            }

            // The end date is converted the same way, but independently of the start date, so a
            // row can show one date without the other.
            if (!TextUtils.isEmpty(item.getTo_date())) {
                String dtEnd = SharedObjects.convertDateFormat(item.getTo_date(),
                        AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);
                String dayName = SharedObjects.getDayByDate(dtEnd,AppConstants.DATE_FORMAT);

                holder.txtToDate.setText(dtEnd);
                holder.txtToDay.setText(dayName);
            }

            // The listener is read at tap time, so setting it after the rows are bound still takes
            // effect.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(position, list.get(position));
                    }
                }
            });

        } catch (NumberFormatException e) {
            // Only NumberFormatException is caught. When it is thrown, the rest of this row's
            // binding, including the click listener, is skipped.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Returns the adapter's live list, not a copy.
     */
    public ArrayList<PendingLeaveBean> adapterList() {
        return list;
    }

    public PendingLeaveBean getItem(int pos) {
        return list.get(pos);
    }

    /**
     * Implemented by whichever screen reacts to a tapped leave row; it receives the adapter
     * position and the bean at that position.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int pos, PendingLeaveBean item);
    }
}
