/*
 * Binds a list of leave records from ManagerLeaveHistoryBean into RecyclerView rows, one row per
 * list entry, showing leave name, display name, a status colour, optional reasons, a date range
 * split into day, month and year parts, the day count and a half or full day label.
 * onCreateViewHolder inflates a row, ViewHolder looks up its child views once, and
 * onBindViewHolder fills them from the record at that position using the private colour and
 * duration helpers. The list passed to the constructor is held by reference and read on every
 * bind, count and click. A tap is forwarded to the listener set through setOnItemClickListener, if
 * there is one.
 */
package com.db.myappattendance.team_leave;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.ManagerLeaveHistoryBean;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;

import java.util.ArrayList;

public class CancelLeaveMainAdapter extends RecyclerView.Adapter<CancelLeaveMainAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so getItemCount, getItem, adapterList and the click handler
     * all read this same list.
     */
    ArrayList<ManagerLeaveHistoryBean.Result> list;
    /**
     * Used to resolve status colours in the helpers, while rows are inflated from the parent's
     * context instead.
     */
    Context context;
    /**
     * May stay null, in which case row taps are ignored.
     */
    CancelLeaveMainAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(CancelLeaveMainAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public CancelLeaveMainAdapter(ArrayList<ManagerLeaveHistoryBean.Result> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public CancelLeaveMainAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_manage_leave_main, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ManagerLeaveHistoryBean.Result item = list.get(position);
        holder.txtLeaveName.setText(item.getName());

        holder.txtName.setText(item.getDisplay_name());
        // The status is read with no null check, so a record with a null leave status throws here;
        // a status not matched by getColoredStatus gets colour 0, which is fully transparent.
        holder.imgStatus.setBackgroundColor(getColoredStatus(item.getLeave_status()));

        // The manager remarks row shows only for a Rejected status, in any case, with non-empty
        // remarks; every other path hides it so a recycled row does not keep an earlier record's
        // state.
        if (item.getLeave_status().equalsIgnoreCase("Rejected")) {
            holder.llCancelReason.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getManager_remarks())) {
                holder.txtCancelReason.setText(item.getManager_remarks());
            } else
                holder.llCancelReason.setVisibility(View.GONE);
        } else {
            holder.llCancelReason.setVisibility(View.GONE);
        }


        // The reason row is hidden when the reason is null or empty, which also resets recycled
        // rows.
        if (!TextUtils.isEmpty(item.getReason())) {
            holder.llLeaveReason.setVisibility(View.VISIBLE);
            holder.txtLeaveReason.setText(item.getReason());
        } else
            holder.llLeaveReason.setVisibility(View.GONE);


        // Both dates are reparsed from the clock-in date-time pattern into
        // AppConstants.DATE_FORMAT; the code below relies on the result having at least three
        // dash-separated parts with a numeric month in the middle.
        String strFromDate = SharedObjects.convertDateFormat(item.getFrom_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);
        String strToDate = SharedObjects.convertDateFormat(item.getTo_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);

        if (strFromDate.equalsIgnoreCase(strToDate))
            holder.llFromDate.setVisibility(View.GONE);
        else
            holder.llFromDate.setVisibility(View.GONE);

        String[] splitFromDate = strFromDate.split("-");
        String[] splitToDate = strToDate.split("-");

        // A single-day leave shows one day value; otherwise both are joined, so from 12 and to 14
        // gives "12 - 14".
        if (strFromDate.equalsIgnoreCase(strToDate)) {
            holder.txtFromDate.setText(splitFromDate[0]);
        } else {
            holder.txtFromDate.setText(splitFromDate[0] + " - " + splitToDate[0]);
        }

        // The from year keeps only its third and fourth characters, and a year part shorter than
        // four characters throws; with 12-03-2024 this shows getMonth(3), a line break, then 24.
        holder.txtFromDate1.setText(AppConstants.getMonth(Integer.parseInt(splitFromDate[1])) + "\n" + splitFromDate[2].substring(2, 4));

        holder.txtToDate.setText(splitToDate[0]);
        // Unlike the from side, the to year is shown as the whole split part.
        holder.txtToDate1.setText(AppConstants.getMonth(Integer.parseInt(splitToDate[1])) + "\n" + splitToDate[2]);

        // The count is concatenated as is, so 2 becomes "2 Day".
        holder.txtDayCount.setText(item.getDays_count() + " Day");
        // An unknown duration code maps to an empty label, giving "()".
        holder.txtDuration.setText("(" + getLeaveDuration(item.getDuration()) + ")");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time, so the record passed is whatever
                // the list holds at that index when tapped.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClickListener(position, list.get(position));
            }
        });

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
     * Returns the backing list itself, so changes made through it change the adapter's data.
     */
    public ArrayList<ManagerLeaveHistoryBean.Result> adapterList() {
        return list;
    }

    /**
     * Caches the row's child views so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView txtName, txtFromDate, txtToDate, txtFromDate1, txtToDate1, txtDuration, txtDayCount, txtCancelReason, txtLeaveReason, txtLeaveName;
        LinearLayout llCancelReason, llLeaveReason, llFromDate;
        ImageView imgStatus;

        public ViewHolder(View itemView) {
            super(itemView);

            imgStatus=itemView.findViewById(R.id.imgStatus);

            txtToDate1 = itemView.findViewById(R.id.txtToDate1);
            txtFromDate1 = itemView.findViewById(R.id.txtFromDate1);

            txtName = itemView.findViewById(R.id.txtName);
            txtFromDate = itemView.findViewById(R.id.txtFromDate);
            txtToDate = itemView.findViewById(R.id.txtToDate);
            txtDuration = itemView.findViewById(R.id.txtDuration);
            txtDayCount = itemView.findViewById(R.id.txtDayCount);
            txtLeaveName = itemView.findViewById(R.id.txtLeaveName);
            txtCancelReason = itemView.findViewById(R.id.txtCancelReason);
            txtLeaveReason = itemView.findViewById(R.id.txtLeaveReason);
            llCancelReason = itemView.findViewById(R.id.llCancelReason);
            llLeaveReason = itemView.findViewById(R.id.llLeaveReason);
            llFromDate = itemView.findViewById(R.id.llFromDate);
        }
    }

    private Drawable getColoredDrawable(String status) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.bg_status);
        if (status.equals("Rejected")) {
            drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.error), PorterDuff.Mode.MULTIPLY));
        } else if (status.equals("Cancel")) {
            drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.error), PorterDuff.Mode.MULTIPLY));
        } else if (status.equals("Approved")) {
            drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.green), PorterDuff.Mode.MULTIPLY));
        } else if (status.equals("Pending")) {
            drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.blue), PorterDuff.Mode.MULTIPLY));
        }

        return drawable;
    }

    /**
     * Matching ignores case: Cancel, Rejected and Cancellation request share one colour, Approved
     * and Pending each get their own, and any other status returns 0.
     */
    private int getColoredStatus(String status) {
        int color = 0;
        if (status.equalsIgnoreCase("Cancel") || status.equalsIgnoreCase("Rejected") || status.equalsIgnoreCase("Cancellation request")) {
            color = ContextCompat.getColor(context, R.color.tomato);
        } else if (status.equalsIgnoreCase("Approved")) {
            color = ContextCompat.getColor(context, R.color.greenBlue);
        } else if (status.equalsIgnoreCase("Pending")) {
            color = ContextCompat.getColor(context, R.color.warmGreyTwo);
        }
        return color;
    }

    /**
     * Maps the codes f, sh and fh, in any case, to readable labels; other codes give an empty
     * string, and a null code throws.
     */
    private String getLeaveDuration(String strDuration) {
        String str = "";
        if (strDuration.equalsIgnoreCase("f")) {
            str = "Full Day";
        } else if (strDuration.equalsIgnoreCase("sh")) {
            str = "Second Half";
        } else if (strDuration.equalsIgnoreCase("fh")) {
            str = "First Half";
        }
        return str;
    }

    /**
     * Receives the bound position and the record at that position when a row is tapped.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position, ManagerLeaveHistoryBean.Result item);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public ManagerLeaveHistoryBean.Result getItem(int position) {
        return list.get(position);
    }

}
