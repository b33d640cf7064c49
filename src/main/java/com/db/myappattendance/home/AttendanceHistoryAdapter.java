/*
 * Shows a list of attendance records, one row per AttendanceHistoryBean.Result, in a RecyclerView.
 * onCreateViewHolder inflates the row layout, and ViewHolder looks up its views once.
 * onBindViewHolder then fills those views from the record at that position, choosing the punch
 * type label, the range badge, the status colour and the formatted clock-in time. The list given
 * to the constructor is held by reference, so adapterList and getItem hand back those same
 * objects. A tap on a row goes to the OnItemClickListener set through setOnItemClickListener.
 */
package com.db.myappattendance.home;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.AttendanceHistoryBean;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;

import java.util.ArrayList;

public class AttendanceHistoryAdapter extends RecyclerView.Adapter<AttendanceHistoryAdapter.ViewHolder> {
    /**
     * Backing data. getItemCount, getItem and every bind read this list directly, so a change to
     * it shows only after the adapter is notified.
     */
    ArrayList<AttendanceHistoryBean.Result> list;
    Context context;
    /**
     * Null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    OnItemClickListener onItemClickListener;

    public AttendanceHistoryAdapter(ArrayList<AttendanceHistoryBean.Result> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int position) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemview_attendance_history, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        try {
            AttendanceHistoryBean.Result item = list.get(position);
            // An empty or null name is bound as "" so that a recycled row does not keep the
            // previous record's text. The same holds for the address below.
            if (!TextUtils.isEmpty(item.getClient_name())) {
                viewHolder.txtName.setText(item.getClient_name());
            } else {
                viewHolder.txtName.setText("");
            }
            if (!TextUtils.isEmpty(item.getClient_address())) {
                viewHolder.txtAddress.setText(item.getClient_address());
            } else {
                viewHolder.txtAddress.setText("");
            }
            // Type "a" shows as "Ap", and any other type is shown upper-cased, so "m" gives "M".
            // An empty type leaves the label as it was.
            if (!TextUtils.isEmpty(item.getPunch_type())) {
                if (item.getPunch_type().equalsIgnoreCase("a"))
                    viewHolder.txtClockInType.setText("Ap");
                else
                    viewHolder.txtClockInType.setText(item.getPunch_type().toUpperCase());
            }

            // Machine punches (type "m") have no range, so the badge is hidden with INVISIBLE,
            // which keeps its space. A missing client name is replaced with a fixed message.
            if (!TextUtils.isEmpty(item.getPunch_type()) && item.getPunch_type().equalsIgnoreCase("m")) {
                viewHolder.txtRange.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(item.getClient_name())) {
                    viewHolder.txtName.setText("Last clock in by punch machine");
                }
            } else {
                viewHolder.txtRange.setVisibility(View.VISIBLE);
                // Only "1" counts as in range. Any other value, "0" included, gets the
                // out-of-range text and badge.
                if (item.getIn_range().equalsIgnoreCase("1")) {
                    viewHolder.txtRange.setText(context.getString(R.string.in_range));
                    viewHolder.txtRange.setBackground(ContextCompat.getDrawable(context, R.drawable.status_in_range));
                } else {
                    viewHolder.txtRange.setText(context.getString(R.string.out_range));
                    viewHolder.txtRange.setBackground(ContextCompat.getDrawable(context, R.drawable.status_out_range));
                }
                // The strip colour comes from getColoredStatus: tomato for "0", greenBlue for "1",
                // and 0 for anything else.
                viewHolder.imgStatus.setBackgroundColor(getColoredStatus(item.getIn_range()));
            }

            // The clock-in time is reformatted from the clock-in pattern to the attendance display
            // pattern. An empty value leaves the time text unchanged.
            if (!TextUtils.isEmpty(item.getClock_in_date_time())) {
                String time = SharedObjects.convertDateFormat(item.getClock_in_date_time(),
                        AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE);
                viewHolder.txtTime.setText(time);

            }

            // The listener field is read at tap time, so a listener set after binding still
            // receives taps.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClickListener(position, list.get(position));
                }
            });

        } catch (NumberFormatException e) {
            // A NumberFormatException thrown while binding is logged. The fields not yet reached
            // keep whatever they showed before.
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
     * Returns the live backing list, not a copy.
     */
    public ArrayList<AttendanceHistoryBean.Result> adapterList() {
        return list;
    }

    public AttendanceHistoryBean.Result getItem(int position) {
        return list.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtAddress, txtClockInType, txtTime, txtName, txtRange;
        ImageView imgStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            txtAddress = itemView.findViewById(R.id.txtAddress);
            txtClockInType = itemView.findViewById(R.id.txtClockInType);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            txtRange = itemView.findViewById(R.id.txtRange);
            txtName = itemView.findViewById(R.id.txtName);
            txtTime = itemView.findViewById(R.id.txtTime);
        }

    }

    /**
     * Maps the in-range flag to a colour int: "0" gives tomato, "1" gives greenBlue, and any other
     * string gives 0.
     */
    private int getColoredStatus(String in_range) {
        int color = 0;
        if (in_range.equalsIgnoreCase("0")) {
            color = ContextCompat.getColor(context, R.color.tomato);
        } else if (in_range.equalsIgnoreCase("1"))
            color = ContextCompat.getColor(context, R.color.greenBlue);

        return color;
    }

    /**
     * Callback for a tapped row, given its adapter position and the record at that position.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position, AttendanceHistoryBean.Result item);
    }
}
