/*
 * Binds each attendance entry to a row of itemview_full_attendance. Each row holds two alternative
 * sections, and the entry's punch type picks which one is shown. Type "m" shows llPunch with the
 * upper-cased type and the time. Every other type shows llAttendance with client name, status,
 * time, address and an in-range or out-of-range label. Row clicks are passed to an optional
 * OnItemClickListener. The list and context given to the constructor are kept by reference: the
 * list backs getItemCount, getItem and adapterList, and the context supplies colours and strings.
 */
package com.db.myappattendance.leave_attendance;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.FullAttendanceBean;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;

import java.util.ArrayList;

public class FullAttendanceAdapter extends RecyclerView.Adapter<FullAttendanceAdapter.ViewHolder> {
    Context context;
    ArrayList<FullAttendanceBean.Result> list;

    public FullAttendanceAdapter(ArrayList<FullAttendanceBean.Result> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Looks up both row sections once, so binding only switches their visibility instead of
     * inflating different layouts.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        TextView txtAddress;
        TextView txtStatus;
        TextView txtClockIn;
        TextView txtStatusPunch;
        TextView txtClockInPunch;
        TextView txtClockInRange;
        LinearLayout llPunch;
        LinearLayout llAttendance;

        public ViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtAddress = (TextView) itemView.findViewById(R.id.txtAddress);
            txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
            txtClockIn = (TextView) itemView.findViewById(R.id.txtClockIn);
            txtStatusPunch = (TextView) itemView.findViewById(R.id.txtStatusPunch);
            txtClockInPunch = (TextView) itemView.findViewById(R.id.txtClockInPunch);
            txtClockInRange = (TextView) itemView.findViewById(R.id.txtClockInRange);
            llPunch = (LinearLayout) itemView.findViewById(R.id.llPunch);
            llAttendance = (LinearLayout) itemView.findViewById(R.id.llAttendance);
        }
    }

    @Override
    public FullAttendanceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_full_attendance, parent, false);
        return new FullAttendanceAdapter.ViewHolder(v);
    }

    /**
     * Null until setOnItemClickListener is called; the click handler checks for null, so rows are
     * clickable without a listener.
     */
    OnItemClickListener onItemClickListener;

    public interface OnItemClickListener{
        void onItemClickListener(int pos, FullAttendanceBean.Result item);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any exception while binding, for example from a null punch type or in_range, is printed
        // instead of ending the app.
        try{
            FullAttendanceBean.Result data = list.get(position);
            // Type "a" shows the fixed status "Ap" rather than the type itself.
            if (data.getPunch_type().equalsIgnoreCase("a")) {
                holder.llAttendance.setVisibility(View.VISIBLE);
                holder.llPunch.setVisibility(View.GONE);

                holder.txtName.setText(data.getClient_name());
                holder.txtStatus.setText("Ap");
                // The raw timeoftrack is converted from DATE_TIME_FORMAT_CLOCK_IN to the
                // DATE_TIME_ATTENDANCE pattern.
                holder.txtClockIn.setText(SharedObjects.convertDateFormat(data.getTimeoftrack(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
                holder.txtAddress.setText(data.getClock_in_address());
                // in_range is compared as the string "1"; any other value, such as "0", gives the
                // out-of-range label in the error colour.
                if (data.getIn_range().equals("1")) {
                    holder.txtClockInRange.setTextColor(ContextCompat.getColor(context, R.color.green));
                    holder.txtClockInRange.setText(context.getString(R.string.in_range));
                } else {
                    holder.txtClockInRange.setTextColor(ContextCompat.getColor(context, R.color.error));
                    holder.txtClockInRange.setText(context.getString(R.string.out_range));
                }
                // Every branch sets all visibilities, because a recycled holder keeps whatever
                // state the previous entry left.
                holder.txtClockInRange.setVisibility(View.VISIBLE);
            } else if (data.getPunch_type().equalsIgnoreCase("m")) {
                holder.llAttendance.setVisibility(View.GONE);
                holder.llPunch.setVisibility(View.VISIBLE);
                holder.txtStatusPunch.setText(data.getPunch_type().toUpperCase());
                holder.txtClockInPunch.setText(SharedObjects.convertDateFormat(data.getTimeoftrack(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
                holder.txtClockInRange.setVisibility(View.GONE);
            } else {
                holder.llAttendance.setVisibility(View.VISIBLE);
                holder.llPunch.setVisibility(View.GONE);

                holder.txtName.setText(data.getClient_name());
                holder.txtStatus.setText(data.getPunch_type().toUpperCase());
                holder.txtClockIn.setText(SharedObjects.convertDateFormat(data.getTimeoftrack(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
                holder.txtAddress.setText(data.getClock_in_address());
                if (data.getIn_range().equals("1")) {
                    holder.txtClockInRange.setTextColor(ContextCompat.getColor(context, R.color.green));
                    holder.txtClockInRange.setText(context.getString(R.string.in_range));
                } else {
                    holder.txtClockInRange.setTextColor(ContextCompat.getColor(context, R.color.error));
                    holder.txtClockInRange.setText(context.getString(R.string.out_range));
                }
                holder.txtClockInRange.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The listener is set outside the try, so a row stays clickable even if binding failed. It
        // reports the position captured at bind time together with the entry at that position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClickListener(position, list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per entry in the held list.
        return list.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Returns the same list the adapter displays.
     */
    public ArrayList<FullAttendanceBean.Result> adapterList(){
        return list;
    }

    public FullAttendanceBean.Result getItem(int position){
        // ArrayList.get throws IndexOutOfBoundsException for a position outside 0 to size minus
        // one.
        return list.get(position);
    }
}
