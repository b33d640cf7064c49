/*
 * Binds a list of daily attendance records into RecyclerView rows. Each row shows a date, a
 * three-letter day, status text with a coloured marker, clock-in and clock-out times with
 * punch-type and range labels, and hours worked. The caller supplies the list and a Context;
 * onCreateViewHolder inflates a row, ViewHolder caches its views, and onBindViewHolder fills them
 * from the Result at that position, asking getColoredStatus for the marker colour. The company
 * division name, read through SharedObjects on each bind, decides whether clock times and worked
 * hours of eight or more are masked for the print media division. Row taps go to an optional
 * OnItemClickListener registered through setOnItemClickListener.
 */
package com.db.myappattendance.mis;

import android.content.Context;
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
import com.db.myappattendance.bean.MonthlyAttendanceMISBean;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;

import java.util.ArrayList;

public class MonthlyAttendanceAdapter extends RecyclerView.Adapter<MonthlyAttendanceAdapter.ViewHolder> {
    /**
     * Used for string and colour lookups while binding, and to build SharedObjects.
     */
    Context context;
    /**
     * The adapter keeps the caller's list reference, so changes the caller makes to it show up in
     * the count and in bindings once the RecyclerView is notified.
     */
    ArrayList<MonthlyAttendanceMISBean.Result> list;
    /**
     * Created once in the constructor and read on every bind for the user's company division name.
     */
    SharedObjects sharedObjects;
    /**
     * Null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    OnItemClickListener onItemClickListener;

    public MonthlyAttendanceAdapter(ArrayList<MonthlyAttendanceMISBean.Result> list, Context context) {
        this.list = list;
        this.context = context;
        this.sharedObjects = new SharedObjects(context);
    }

    /**
     * Can be called before or after rows are bound, because each click handler reads this field
     * when tapped, not when bound.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false applies the parent's layout params but leaves adding
        // the view to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.itemview_monthly_attendance_mis, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        MonthlyAttendanceMISBean.Result item = list.get(position);

        // All view updates share one try block, so a throw from date conversion, substring, split
        // or parseDouble stops binding at that point. The remaining views then keep whatever the
        // row previously bound to this recycled holder left in them.
        try {

            // An empty status leaves the marker colour from the holder's previous use, so
            // getColoredStatus is only reached with non-empty text.
            if (!TextUtils.isEmpty(item.getDay_status()))
                holder.imgStatus.setBackgroundColor(getColoredStatus(item.getDay_status()));

            // The record's date is reformatted from the clock-in datetime pattern to the app's
            // date pattern, and only the first dash-separated piece is shown. If the formatted
            // value were "05-03-2020", the row would display "05".
            String date = SharedObjects.convertDateFormat(item.getDate(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);
            String datesArray[] = date.split("-");
            holder.txtDate.setText(datesArray[0]);
            if (!TextUtils.isEmpty(item.getDay_name()))
                holder.txtDay.setText(item.getDay_name().substring(0, 3));
            if (!TextUtils.isEmpty(item.getDay_status()))
                holder.txtStatus.setText(item.getDay_status());
            else
                holder.txtStatus.setText("-");

            // Two cases are drawn as a lone clock-in with the clock-out side blanked: a clock-in
            // equal to the clock-out (ignoring case), and a clock-in with no clock-out. Everything
            // else, including both times empty, falls to the last branch, which fills both sides.
            if (!TextUtils.isEmpty(item.getClock_in()) && !TextUtils.isEmpty(item.getClock_out()) && item.getClock_in().equalsIgnoreCase(item.getClock_out())) {
                if (!TextUtils.isEmpty(item.getClock_in()))
                    holder.txtClockIn.setText(SharedObjects.convertDateFormat(item.getClock_in(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
                else
                    holder.txtClockIn.setText("-");

                if (!TextUtils.isEmpty(item.getPunch_type())) {
                    // Punch type "a" displays as "Ap", and any other code is shown upper-cased, so
                    // "m" becomes "M".
                    if (item.getPunch_type().equalsIgnoreCase("a"))
                        holder.txtClockInType.setText("Ap");
                    else
                        holder.txtClockInType.setText(item.getPunch_type().toUpperCase());
                    holder.txtClockInType.setVisibility(View.VISIBLE);
                } else {
                    holder.txtClockInType.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.getIn_range())) {
                    // A range label appears only when a punch type exists and is not "m": green
                    // in-range text when in_range is "1", red out-of-range text for any other
                    // non-empty value. The colour is set on every bind because a recycled holder
                    // keeps the colour of the row it last showed.
                    if (item.getIn_range().equals("1") && !TextUtils.isEmpty(item.getPunch_type()) && !item.getPunch_type().equalsIgnoreCase("m")) {
                        holder.txtClockInRange.setText(context.getString(R.string.in_range));
                        holder.txtClockInRange.setTextColor(ContextCompat.getColor(context, R.color.green));
                        holder.txtClockInRange.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(item.getPunch_type()) && !item.getPunch_type().equalsIgnoreCase("m")) {
                        holder.txtClockInRange.setTextColor(ContextCompat.getColor(context, R.color.error));
                        holder.txtClockInRange.setText(context.getString(R.string.out_range));
                        holder.txtClockInRange.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE still reserves the label's space in the layout, whereas the
                        // GONE used on the type label removes it.
                        holder.txtClockInRange.setVisibility(View.INVISIBLE);
                    }
                } else
                    holder.txtClockInRange.setVisibility(View.INVISIBLE);

                // The clock-out views are reset here because a recycled holder may still carry
                // clock-out text, type and range from an earlier row.
                holder.txtClockOut.setText("-");
                holder.txtClockOutType.setVisibility(View.GONE);
                holder.txtClockOutRange.setVisibility(View.INVISIBLE);

            } else if (!TextUtils.isEmpty(item.getClock_in()) && TextUtils.isEmpty(item.getClock_out())) {
                // Same display rules as the branch above, reached when clock-out is empty and
                // clock-in is not.
                if (!TextUtils.isEmpty(item.getClock_in()))
                    holder.txtClockIn.setText(SharedObjects.convertDateFormat(item.getClock_in(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
                else
                    holder.txtClockIn.setText("-");

                if (!TextUtils.isEmpty(item.getPunch_type())) {
                    if (item.getPunch_type().equalsIgnoreCase("a"))
                        holder.txtClockInType.setText("Ap");
                    else
                        holder.txtClockInType.setText(item.getPunch_type().toUpperCase());

                    holder.txtClockInType.setVisibility(View.VISIBLE);
                } else {
                    holder.txtClockInType.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.getIn_range())) {
                    if (item.getIn_range().equals("1") && !TextUtils.isEmpty(item.getPunch_type()) && !item.getPunch_type().equalsIgnoreCase("m")) {
                        holder.txtClockInRange.setText(context.getString(R.string.in_range));
                        holder.txtClockInRange.setTextColor(ContextCompat.getColor(context, R.color.green));
                        holder.txtClockInRange.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(item.getPunch_type()) && !item.getPunch_type().equalsIgnoreCase("m")) {
                        holder.txtClockInRange.setTextColor(ContextCompat.getColor(context, R.color.error));
                        holder.txtClockInRange.setText(context.getString(R.string.out_range));
                        holder.txtClockInRange.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtClockInRange.setVisibility(View.INVISIBLE);
                    }
                } else
                    holder.txtClockInRange.setVisibility(View.INVISIBLE);

                holder.txtClockOut.setText("-");
                holder.txtClockOutType.setVisibility(View.GONE);
                holder.txtClockOutRange.setVisibility(View.INVISIBLE);
            } else {
                // Print media users with 8 or more worked hours get their clock times hidden
                if (!TextUtils.isEmpty(sharedObjects.getUserInfo().getCompany_div_name()) && sharedObjects.getUserInfo().getCompany_div_name().equalsIgnoreCase(AppConstants.PrintMedia)) {
                    // The hour part is the text before the first colon. So "09:15:00" gives 9.0
                    // and hides both times, while "07:59:00" gives 7.0 and shows them. "00:00:00"
                    // is excluded up front and also shows them.
                    if (!TextUtils.isEmpty(item.getWorking_hours()) && !item.getWorking_hours().equalsIgnoreCase("00:00:00")
                            && Double.parseDouble((item.getWorking_hours().split(":")[0])) >= 8) {
                        holder.txtClockIn.setText("-");
                        holder.txtClockOut.setText("-");
                    } else {
                        if (!TextUtils.isEmpty(item.getClock_in()))
                            holder.txtClockIn.setText(SharedObjects.convertDateFormat(item.getClock_in(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
                        else
                            holder.txtClockIn.setText("-");

                        if (!TextUtils.isEmpty(item.getClock_out()))
                            holder.txtClockOut.setText(SharedObjects.convertDateFormat(item.getClock_out(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
                        else
                            holder.txtClockOut.setText("-");
                    }
                } else {
                    if (!TextUtils.isEmpty(item.getClock_in()))
                        holder.txtClockIn.setText(SharedObjects.convertDateFormat(item.getClock_in(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
                    else
                        holder.txtClockIn.setText("-");

                    if (!TextUtils.isEmpty(item.getClock_out()))
                        holder.txtClockOut.setText(SharedObjects.convertDateFormat(item.getClock_out(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
                    else
                        holder.txtClockOut.setText("-");
                }

                // Type and range labels are still shown even when the print media rule above has
                // hidden the times.
                if (!TextUtils.isEmpty(item.getPunch_type())) {
                    if (item.getPunch_type().equalsIgnoreCase("a"))
                        holder.txtClockInType.setText("Ap");
                    else
                        holder.txtClockInType.setText(item.getPunch_type().toUpperCase());

                    holder.txtClockInType.setVisibility(View.VISIBLE);
                } else {
                    holder.txtClockInType.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.getIn_range())) {
                    if (item.getIn_range().equals("1") && !TextUtils.isEmpty(item.getPunch_type()) && !item.getPunch_type().equalsIgnoreCase("m")) {
                        holder.txtClockInRange.setText(context.getString(R.string.in_range));
                        holder.txtClockInRange.setTextColor(ContextCompat.getColor(context, R.color.green));
                        holder.txtClockInRange.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(item.getPunch_type()) && !item.getPunch_type().equalsIgnoreCase("m")) {
                        holder.txtClockInRange.setTextColor(ContextCompat.getColor(context, R.color.error));
                        holder.txtClockInRange.setText(context.getString(R.string.out_range));
                        holder.txtClockInRange.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtClockInRange.setVisibility(View.INVISIBLE);
                    }
                } else
                    holder.txtClockInRange.setVisibility(View.INVISIBLE);


                // The clock-out side uses the parallel punch_type1 and in_range1 fields with the
                // same rules: "a" shows as "Ap", and a range label needs a type other than "m".
                if (!TextUtils.isEmpty(item.getPunch_type1())) {
                    if (item.getPunch_type1().equalsIgnoreCase("a"))
                        holder.txtClockOutType.setText("Ap");
                    else
                        holder.txtClockOutType.setText(item.getPunch_type1().toUpperCase());
                    holder.txtClockOutType.setVisibility(View.VISIBLE);
                } else {
                    holder.txtClockOutType.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.getIn_range1())) {
                    if (item.getIn_range1().equals("1") && !TextUtils.isEmpty(item.getPunch_type1()) && !item.getPunch_type1().equalsIgnoreCase("m")) {
                        holder.txtClockOutRange.setText(context.getString(R.string.in_range));
                        holder.txtClockOutRange.setTextColor(ContextCompat.getColor(context, R.color.green));
                        holder.txtClockOutRange.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(item.getPunch_type1()) && !item.getPunch_type1().equalsIgnoreCase("m")) {
                        holder.txtClockOutRange.setTextColor(ContextCompat.getColor(context, R.color.error));
                        holder.txtClockOutRange.setText(context.getString(R.string.out_range));
                        holder.txtClockOutRange.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtClockOutRange.setVisibility(View.INVISIBLE);
                    }
                } else
                    holder.txtClockOutRange.setVisibility(View.INVISIBLE);
            }

            // Only hours and minutes are shown, with seconds dropped, so "07:45:30" becomes "Hours
            // worked : 07:45". For the print media division, an hour part of 8 or more shows
            // "Hours worked : -", matching the masked clock times. A value with no colon has no
            // second piece and throws inside the try.
            if (!TextUtils.isEmpty(item.getWorking_hours())) {
                if (item.getWorking_hours().equalsIgnoreCase("00:00:00"))
                    holder.txtHourWorked.setText("Hours worked : 00:00");
                else {
                    String workingHours[] = item.getWorking_hours().split(":");
                    if (!TextUtils.isEmpty(sharedObjects.getUserInfo().getCompany_div_name()) && sharedObjects.getUserInfo().getCompany_div_name().equalsIgnoreCase(AppConstants.PrintMedia)) {
                        if (Double.parseDouble(workingHours[0]) >= 8)
                            holder.txtHourWorked.setText("Hours worked : -");
                        else
                            holder.txtHourWorked.setText("Hours worked : " + workingHours[0] + ":" + workingHours[1]);
                    } else
                        holder.txtHourWorked.setText("Hours worked : " + workingHours[0] + ":" + workingHours[1]);
                }
                holder.txtHourWorked.setVisibility(View.VISIBLE);
            } else {
                holder.txtHourWorked.setText("-");
                // With no hours value, GONE removes the line from the row's layout instead of
                // leaving an empty gap.
                holder.txtHourWorked.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            // Failures are only logged, so the row stays on screen partly filled.
            ex.printStackTrace();
        }

        // Attached outside the try, so a row whose binding failed still responds to taps. The
        // position handed to the listener is the one passed to this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one registered after binding still receives
                // taps.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClickListener(position, list.get(position));
            }
        });
    }

    /**
     * Maps status text to a marker colour, ignoring case: "P" gets greenTeal and "A" gets tomato.
     * The late-coming and early-going variants and "MIS" get butterscotchTwo. Everything else,
     * including "Off Day", "HLD" and any unrecognised status, gets warmGreyTwo.
     */
    private int getColoredStatus(String status) {
        int color;
        if (status.equalsIgnoreCase("P"))
            color = ContextCompat.getColor(context, R.color.greenTeal);
        else if (status.equalsIgnoreCase("A"))
            color = ContextCompat.getColor(context, R.color.tomato);
        else if (status.equalsIgnoreCase("P (Early Going)") || status.equalsIgnoreCase("P (Late Coming)") || status.equalsIgnoreCase("MIS") || status.equalsIgnoreCase("P (Late Coming and Early Going)"))
            color = ContextCompat.getColor(context, R.color.butterscotchTwo);
        else if (status.equalsIgnoreCase("Off Day") || status.equalsIgnoreCase("HLD"))
            color = ContextCompat.getColor(context, R.color.warmGreyTwo);
        else
            color = ContextCompat.getColor(context, R.color.warmGreyTwo);

        return color;
    }

    @Override
    public int getItemCount() {
        // The row count follows the backing list's current size.
        return list.size();
    }


    /**
     * Returns the adapter's own list, not a copy, so edits made through it change what the adapter
     * shows.
     */
    public ArrayList<MonthlyAttendanceMISBean.Result> adapterList() {
        return list;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Only delegates to the base class, with no extra setup.
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Looks up the row's views once when the holder is created, so each bind can reuse them
     * without repeated findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtStatus, txtDate, txtDay, txtHourWorked, txtClockIn, txtClockOut, txtClockInType, txtClockInRange, txtClockOutType, txtClockOutRange;
        LinearLayout llClockIn, llClockOut;
        ImageView imgStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtDay = itemView.findViewById(R.id.txtDay);
            txtHourWorked = itemView.findViewById(R.id.txtHourWorked);
            txtClockIn = itemView.findViewById(R.id.txtClockIn);
            txtClockOut = itemView.findViewById(R.id.txtClockOut);
            txtClockInType = itemView.findViewById(R.id.txtClockInType);
            txtClockInRange = itemView.findViewById(R.id.txtClockInRange);
            txtClockOutType = itemView.findViewById(R.id.txtClockOutType);
            txtClockOutRange = itemView.findViewById(R.id.txtClockOutRange);
            llClockIn = itemView.findViewById(R.id.llClockIn);
            llClockOut = itemView.findViewById(R.id.llClockOut);
            imgStatus = itemView.findViewById(R.id.imgStatus);
        }
    }

    public MonthlyAttendanceMISBean.Result getItem(int position) {
        // Uses the same indexing as binding, so an index outside the list throws from
        // ArrayList.get.
        return list.get(position);
    }


    /**
     * Receives the tapped row's position and its Result record.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position, MonthlyAttendanceMISBean.Result item);
    }
}
