/*
 * Shows a list of leave requests as RecyclerView rows, one Pending_leave_array per row.
 * onCreateViewHolder inflates a row, ViewHolder caches its views, and onBindViewHolder fills them:
 * text fields, a status colour chosen by matching the status string, and dates reformatted through
 * SharedObjects.convertDateFormat and then split on "-". The adapter keeps the caller's list by
 * reference, and adapterList and getItem return items from that same list. The click listener is
 * optional and can be set at any time, since a row checks for it only when tapped.
 */
package com.db.myappattendance.hr_dashboard;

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
import com.db.myappattendance.bean.HRDashboard;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;

import java.util.ArrayList;

public class HRDashboardAdapter extends RecyclerView.Adapter<HRDashboardAdapter.ViewHolder> {

    /**
     * Used only to resolve drawables and colours in getColoredDrawable and getColoredStatus.
     */
    Context context;
    /**
     * Stored as passed, not copied, so getItemCount and every bind read the caller's current list.
     */
    ArrayList<HRDashboard.Pending_leave_array> arrayList;
    /**
     * May stay null; row clicks are then ignored.
     */
    OnItemClickListener onItemClickListener;

    public HRDashboardAdapter(ArrayList<HRDashboard.Pending_leave_array> list, Context context) {
        this.arrayList = list;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Holds each row's views, looked up once when the row is created, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtStatus, txtName, txtFromDate, txtToDate, txtLeaveName, txtDayCount, txtAppliedDate, txtEmpID, txtToDate1, txtFromDate1, txtReason;
        LinearLayout llFromDate;
        ImageView imgStatus;

        public ViewHolder(View view) {
            super(view);
            llFromDate = (LinearLayout) view.findViewById(R.id.llFromDate);
            imgStatus = (ImageView) view.findViewById(R.id.imgStatus);
            txtStatus = (TextView) view.findViewById(R.id.txtStatus);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtFromDate = (TextView) view.findViewById(R.id.txtFromDate);
            txtToDate = (TextView) view.findViewById(R.id.txtToDate);
            txtLeaveName = (TextView) view.findViewById(R.id.txtLeaveName);
            txtDayCount = (TextView) view.findViewById(R.id.txtDayCount);
            txtAppliedDate = (TextView) view.findViewById(R.id.txtAppliedDate);
            txtEmpID = (TextView) view.findViewById(R.id.txtEmpID);
            txtToDate1 = (TextView) view.findViewById(R.id.txtToDate1);
            txtFromDate1 = (TextView) view.findViewById(R.id.txtFromDate1);
            txtReason = (TextView) view.findViewById(R.id.txtReason);
        }
    }

    @Override
    public HRDashboardAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemview_hr_dashboard, viewGroup, false);
        return new HRDashboardAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HRDashboardAdapter.ViewHolder viewHolder, final int position) {
        try {
            final HRDashboard.Pending_leave_array hrDashboardBean = arrayList.get(position);
            viewHolder.txtName.setText(hrDashboardBean.getUser_name());
            viewHolder.txtLeaveName.setText(hrDashboardBean.getLeave_name());
            viewHolder.txtEmpID.setText(hrDashboardBean.getEmpl_id());
            // The same status string drives both the pill background here and the strip colour on
            // the next lines, so the two always match.
            viewHolder.txtStatus.setBackground(getColoredDrawable(hrDashboardBean.getStatus()));
            viewHolder.txtStatus.setText(hrDashboardBean.getStatus());
            viewHolder.imgStatus.setBackgroundColor(getColoredStatus(hrDashboardBean.getStatus()));
            // TextUtils.isEmpty is true for both null and "", so either shows "-".
            if (!TextUtils.isEmpty(hrDashboardBean.getReason())) {
                viewHolder.txtReason.setText(hrDashboardBean.getReason());
            } else {
                viewHolder.txtReason.setText("-");
            }
            // All three dates go from the clock-in pattern to DATE_FORMAT. The split below expects
            // three dash-separated parts with a numeric second part; for example, "05-03-2024"
            // shows "05", then getMonth(3) and "2024" on the line below it.
            String startDate = SharedObjects.convertDateFormat(hrDashboardBean.getFrom_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);
            String endDate = SharedObjects.convertDateFormat(hrDashboardBean.getTo_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);
            String applied_date = SharedObjects.convertDateFormat(hrDashboardBean.getApplied_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);
            // Single-day leave: hide the "from" block
            if (startDate.equalsIgnoreCase(endDate)) {
                viewHolder.llFromDate.setVisibility(View.GONE);
            } else {
                // Rows are recycled, so VISIBLE must be set again when a row whose block was
                // hidden is reused for a multi-day leave.
                viewHolder.llFromDate.setVisibility(View.VISIBLE);
            }
            String[] frmDate = startDate.split("-");
            String[] toDate = endDate.split("-");
            try {
                viewHolder.txtFromDate.setText(frmDate[0]);
                // Integer.parseInt fails on a non-numeric second part, and an index fails if fewer
                // than three parts come back; both are caught below.
                viewHolder.txtFromDate1.setText(AppConstants.getMonth(Integer.parseInt(frmDate[1])) + "\n" + frmDate[2]);
                viewHolder.txtToDate.setText(toDate[0]);
                viewHolder.txtToDate1.setText(AppConstants.getMonth(Integer.parseInt(toDate[1])) + "\n" + toDate[2]);
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                // a date that does not read leaves no earlier row's date lines
                viewHolder.txtFromDate1.setText("");
                // txtFromDate is not cleared because split always returns at least one element, so
                // it was already set for this row.
                viewHolder.txtToDate.setText("");
                viewHolder.txtToDate1.setText("");
                e.printStackTrace();
            }
            // The applied date is shown whole after conversion, not split.
            viewHolder.txtAppliedDate.setText("Applied on : " + applied_date);
            viewHolder.txtDayCount.setText(hrDashboardBean.getDays() + " Day");
            // Each bind sets a new listener, replacing the one from the row's previous item. The
            // captured position is read again from arrayList at click time.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(position, arrayList.get(position));
                    }
                }
            });
        } catch (NumberFormatException e) {
            // When this is reached, any view not yet set for this row keeps the value from its
            // earlier binding.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Row count is the live size of the shared list.
        return arrayList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Returns the adapter's own list, so changes to it change what the adapter shows.
     */
    public ArrayList<HRDashboard.Pending_leave_array> adapterList() {
        return arrayList;
    }

    /**
     * Statuses are matched case-insensitively into three colour groups. Any other status returns
     * the drawable without a filter. MULTIPLY tints the shape with the chosen colour.
     */
    private Drawable getColoredDrawable(String leaveStatus) {
        Drawable dr = context.getResources().getDrawable(R.drawable.bg_status);
        if (leaveStatus.equalsIgnoreCase("Cancel") || leaveStatus.equalsIgnoreCase("Rejected") || leaveStatus.equalsIgnoreCase("Cancellation request")) {
            dr.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.tomato), PorterDuff.Mode.MULTIPLY));
        } else if (leaveStatus.equalsIgnoreCase("Approved")) {
            dr.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.greenBlue), PorterDuff.Mode.MULTIPLY));
        } else if (leaveStatus.equalsIgnoreCase("Pending")) {
            dr.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.warmGreyTwo), PorterDuff.Mode.MULTIPLY));
        }
        return dr;
    }

    /**
     * Uses the same three groups as getColoredDrawable. Any other status keeps 0, which as an ARGB
     * colour int is fully transparent.
     */
    private int getColoredStatus(String leaveStatus) {
        int temp = 0;
        if (leaveStatus.equalsIgnoreCase("Cancel") || leaveStatus.equalsIgnoreCase("Rejected") || leaveStatus.equalsIgnoreCase("Cancellation request")) {
            temp = ContextCompat.getColor(context, R.color.tomato);
        } else if (leaveStatus.equalsIgnoreCase("Approved")) {
            temp = ContextCompat.getColor(context, R.color.greenBlue);
        } else if (leaveStatus.equalsIgnoreCase("Pending")) {
            temp = ContextCompat.getColor(context, R.color.warmGreyTwo);
        }
        return temp;
    }

    /**
     * Maps "f", "fh" and "sh" case-insensitively to labels; any other code gives "".
     */
    private String getLeaveDuration(String duration) {
        String temp = "";
        if (duration.equalsIgnoreCase("f")) {
            temp = "Full Day";
        } else if (duration.equalsIgnoreCase("sh")) {
            temp = "Second Half";
        } else if (duration.equalsIgnoreCase("fh")) {
            temp = "First Half";
        }
        return temp;
    }

    /**
     * Reads the same list as the rows; an index out of range throws from ArrayList.
     */
    public HRDashboard.Pending_leave_array getItem(int position) {
        return arrayList.get(position);
    }

    /**
     * Receives the tapped position and the item found at that position when the tap happens.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position, HRDashboard.Pending_leave_array hrDashboard);
    }
}
