/*
 * Renders a list of daily attendance records in a RecyclerView, showing each row either as a leave
 * panel with a status text or as an attendance panel with clock-in and clock-out times, range
 * flags, punch types and hours worked. onBindViewHolder sorts each record by its day type and by
 * which punch times are present, then hands the clock-in and clock-out cells to clockInDetail and
 * clockOutDetail. Both helpers read the logged-in user's company division from SharedObjects to
 * decide whether long days hide their times. The adapter keeps the caller's list by reference, and
 * an optional click listener gets the position and record of a tapped row.
 */
package com.db.myappattendance.leave_attendance;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.AttendanceDetailUserBean;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;

import java.util.ArrayList;

public class MyAttendanceAdapter extends RecyclerView.Adapter<MyAttendanceAdapter.ViewHolder> {

    /**
     * Backing data shared with the caller; binding, counting, clicks, getItem and adapterList all
     * read this same instance, so changes made to it elsewhere show up in later binds.
     */
    ArrayList<AttendanceDetailUserBean.Result> list;
    Context context;
    /**
     * May be null; taps are ignored until setOnItemClickListener supplies one.
     */
    OnItemClickListener onItemClickListener;
    /**
     * Created once per adapter and queried for user info on every clockInDetail and clockOutDetail
     * call.
     */
    SharedObjects sharedObjects;

    public MyAttendanceAdapter(ArrayList<AttendanceDetailUserBean.Result> list, Context context) {
        this.list = list;
        this.context = context;
        sharedObjects = new SharedObjects(context);
    }

    /**
     * onClick reads this field at tap time, so rows that are already bound also use a listener set
     * later.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_attendance_user, parent, false); //Inflating the layout
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Any exception while binding, such as a null day type or a non-numeric hour in the time
        // difference, is caught and printed. Views not yet updated then keep the values left by
        // the recycled holder's previous row.
        try {
            AttendanceDetailUserBean.Result result = list.get(position);
            // Leave, off-day and holiday codes, including the half-day "(H)" forms, are matched
            // case-insensitively. These rows show only the leave panel with the status text.
            if (result.getDay_type().equalsIgnoreCase("Off Day") || result.getDay_type().equalsIgnoreCase("pl") ||
                    result.getDay_type().equalsIgnoreCase("comp") || result.getDay_type().equalsIgnoreCase("cl") ||
                    result.getDay_type().equalsIgnoreCase("od") || result.getDay_type().equalsIgnoreCase("ml") ||
                    result.getDay_type().equalsIgnoreCase("HLD") || result.getDay_type().equalsIgnoreCase("sl") ||
                    result.getDay_type().equalsIgnoreCase("tr") || result.getDay_type().equalsIgnoreCase("lwp") ||
                    result.getDay_type().equalsIgnoreCase("rl")||
                    result.getDay_type().equalsIgnoreCase("CL (H)")||
                    result.getDay_type().equalsIgnoreCase("OD (H)")||
                    result.getDay_type().equalsIgnoreCase("SL (H)")||
                    result.getDay_type().equalsIgnoreCase("ML (H)")||
                    result.getDay_type().equalsIgnoreCase("PL (H)") ||
                    result.getDay_type().equalsIgnoreCase("COMP (H)")){
                // Holders are reused, so every branch sets the visibility of both panels to avoid
                // leftovers from another row.
                holder.llAttendance.setVisibility(View.GONE);
                holder.llLeave.setVisibility(View.VISIBLE);
                holder.txtLeaveDetail.setText(result.getStatus());
            } else {
                // Day type "a" is split four ways by the clock-in field (timeoftrack) and the
                // clock-out field (timeoftrackout).
                if (result.getDay_type().equalsIgnoreCase("a")) {
                    // Equal non-empty in and out strings count as a single punch, so the clock-out
                    // cells are filled with "-".
                    if (!TextUtils.isEmpty(result.getTimeoftrack()) && !TextUtils.isEmpty(result.getTimeoftrackout())
                            && result.getTimeoftrack().equalsIgnoreCase(result.getTimeoftrackout())) {
                        if (!TextUtils.isEmpty(result.getTime_diff())) {
                            holder.txtHourWorked.setText(result.getTime_diff());
                            holder.txtHourWorked.setVisibility(View.VISIBLE);
                        } else {
                            holder.txtHourWorked.setVisibility(View.GONE);
                        }
                        // clockInDetail may overwrite txtHourWorked with "-" under the division
                        // rule, so it has to run after the hours text is set above.
                        clockInDetail(holder, result);
                        holder.txtClockOut.setText("-");
                        holder.txtClockOutRange.setText("-");
                        holder.txtClockOutType.setText("-");
                        holder.llAttendance.setVisibility(View.VISIBLE);
                        holder.llLeave.setVisibility(View.GONE);
                        // A status of "mis" is shown as "-", the same as an empty status.
                        if (!TextUtils.isEmpty(result.getStatus())) {
                            if (result.getStatus().equalsIgnoreCase("mis")) {
                                holder.txtLeaveDetail.setText("-");
                            } else {
                                holder.txtLeaveDetail.setText(result.getStatus());
                            }
                        } else {
                            holder.txtLeaveDetail.setText("-");
                        }
                    } else if (!TextUtils.isEmpty(result.getTimeoftrack()) && !TextUtils.isEmpty(result.getTimeoftrackout())
                            && !result.getTimeoftrack().equalsIgnoreCase(result.getTimeoftrackout())) {
                        if (!TextUtils.isEmpty(result.getTime_diff())) {
                            holder.txtHourWorked.setText(result.getTime_diff());
                            holder.txtHourWorked.setVisibility(View.VISIBLE);
                        } else {
                            holder.txtHourWorked.setVisibility(View.GONE);
                        }
                        clockInDetail(holder, result);
                        clockOutDetail(holder, result);
                        holder.llAttendance.setVisibility(View.VISIBLE);
                        holder.llLeave.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(result.getStatus())) {
                            if (result.getStatus().equalsIgnoreCase("mis")) {
                                holder.txtLeaveDetail.setText("-");
                            } else {
                                holder.txtLeaveDetail.setText(result.getStatus());
                            }
                        } else {
                            holder.txtLeaveDetail.setText("-");
                        }
                    } else if (!TextUtils.isEmpty(result.getTimeoftrack()) && TextUtils.isEmpty(result.getTimeoftrackout())) {
                        if (!TextUtils.isEmpty(result.getTime_diff())) {
                            holder.txtHourWorked.setText(result.getTime_diff());
                            holder.txtHourWorked.setVisibility(View.VISIBLE);
                        } else {
                            holder.txtHourWorked.setVisibility(View.GONE);
                        }
                        clockInDetail(holder, result);
                        holder.txtClockOut.setText("-");
                        holder.txtClockOutRange.setText("-");
                        holder.txtClockOutType.setText("-");
                        holder.llAttendance.setVisibility(View.VISIBLE);
                        holder.llLeave.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(result.getStatus())) {
                            if (result.getStatus().equalsIgnoreCase("mis")) {
                                holder.txtLeaveDetail.setText("-");
                            } else {
                                holder.txtLeaveDetail.setText(result.getStatus());
                            }
                        } else {
                            holder.txtLeaveDetail.setText("-");
                        }
                    } else {
                        // No clock-in time (whatever the clock-out) means the row is shown as
                        // "Absent" in the leave panel.
                        holder.llAttendance.setVisibility(View.GONE);
                        holder.llLeave.setVisibility(View.VISIBLE);
                        holder.txtLeaveDetail.setText("Absent");
                    }
                } else if (result.getDay_type().startsWith("P")) {
                    holder.llAttendance.setVisibility(View.VISIBLE);
                    holder.llLeave.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(result.getStatus())) {
                        if (result.getStatus().equalsIgnoreCase("mis")) {
                            holder.txtLeaveDetail.setText("-");
                        } else {
                            holder.txtLeaveDetail.setText(result.getStatus());
                        }
                    } else {
                        holder.txtLeaveDetail.setText("-");
                    }
                    if (!TextUtils.isEmpty(result.getTime_diff())) {
                        holder.txtHourWorked.setText(result.getTime_diff());
                        holder.txtHourWorked.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtHourWorked.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(result.getTimeoftrack()) && !TextUtils.isEmpty(result.getTimeoftrackout())
                            && result.getTimeoftrack().equalsIgnoreCase(result.getTimeoftrackout())) {
                        clockInDetail(holder, result);
                        holder.txtClockOut.setText("-");
                        holder.txtClockOutRange.setText("-");
                        holder.txtClockOutType.setText("-");
                    } else {
                        clockInDetail(holder, result);
                        clockOutDetail(holder, result);
                    }
                } else {
                    // Any other day type is rendered exactly like the "P" branch.
                    holder.llAttendance.setVisibility(View.VISIBLE);
                    holder.llLeave.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(result.getStatus())) {
                        if (result.getStatus().equalsIgnoreCase("mis")) {
                            holder.txtLeaveDetail.setText("-");
                        } else {
                            holder.txtLeaveDetail.setText(result.getStatus());
                        }
                    } else {
                        holder.txtLeaveDetail.setText("-");
                    }
                    if (!TextUtils.isEmpty(result.getTime_diff())) {
                        holder.txtHourWorked.setText(result.getTime_diff());
                        holder.txtHourWorked.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtHourWorked.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(result.getTimeoftrack()) && !TextUtils.isEmpty(result.getTimeoftrackout())
                            && result.getTimeoftrack().equalsIgnoreCase(result.getTimeoftrackout())) {
                        clockInDetail(holder, result);
                        holder.txtClockOut.setText("-");
                        holder.txtClockOutRange.setText("-");
                        holder.txtClockOutType.setText("-");
                    } else {
                        clockInDetail(holder, result);
                        clockOutDetail(holder, result);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The position is the one captured at bind time, and list.get(position) is read only when
        // the row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(position, list.get(position));
                }
            }
        });
    }

    /**
     * Fills the clock-out time, range flag and punch type from the second set of punch fields
     * (timeoftrackout, in_range1, punch_type1).
     */
    private void clockOutDetail(ViewHolder holder, AttendanceDetailUserBean.Result result) {
        // For the PrintMedia division, the whole hours before the first ":" of the time difference
        // decide the display. "09:15" gives 9.0, which is at least 8, so the clock-out and hours
        // worked both show "-". "07:40" gives 7.0, so the formatted clock-out time is shown. A
        // non-numeric hour throws NumberFormatException, which reaches the catch in
        // onBindViewHolder.
        if(!TextUtils.isEmpty(sharedObjects.getUserInfo().getCompany_div_name()) && sharedObjects.getUserInfo().getCompany_div_name().equalsIgnoreCase(AppConstants.PrintMedia)) {
            if (!TextUtils.isEmpty(result.getTime_diff())) {
                String hourWorked = result.getTime_diff().split(":")[0];
                double hour = Double.parseDouble(hourWorked);
                if (hour >= 8.00) {
                    Log.e("08", ">");
                    holder.txtClockOut.setVisibility(View.VISIBLE);
                    holder.txtClockOut.setText("-");
                    holder.txtHourWorked.setText("-");
                    holder.txtHourWorked.setVisibility(View.VISIBLE);
                } else {
                    Log.e("08", "<");
                    if (!TextUtils.isEmpty(result.getTimeoftrackout())) {
                        holder.txtClockOut.setVisibility(View.VISIBLE);
                        // Reformats the stored time from the DATE_TIME_FORMAT_CLOCK_IN pattern to
                        // the DATE_TIME_ATTENDANCE pattern for display.
                        holder.txtClockOut.setText(SharedObjects.convertDateFormat(result.getTimeoftrackout(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
                    } else {
                        holder.txtClockOut.setVisibility(View.GONE);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(result.getTimeoftrackout())) {
                    holder.txtClockOut.setVisibility(View.VISIBLE);
                    holder.txtClockOut.setText(SharedObjects.convertDateFormat(result.getTimeoftrackout(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
                } else {
                    holder.txtClockOut.setVisibility(View.GONE);
                }
            }
        }else{
            if (!TextUtils.isEmpty(result.getTimeoftrackout())) {
                holder.txtClockOut.setVisibility(View.VISIBLE);
                holder.txtClockOut.setText(SharedObjects.convertDateFormat(result.getTimeoftrackout(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
            } else {
                holder.txtClockOut.setVisibility(View.GONE);
            }
        }
        // With in_range1 "1" and a punch type other than "m", the flag shows green in-range. Any
        // other non-empty in_range1 with a non-"m" punch type shows red out-of-range. An "m" or
        // empty punch type, or an empty in_range1, hides the flag.
        if (!TextUtils.isEmpty(result.getIn_range1())) {
            // Text and colour are both set in each visible case, because a recycled view may still
            // carry the other colour.
            if (result.getIn_range1().equals("1") && !TextUtils.isEmpty(result.getPunch_type1()) && !result.getPunch_type1().equalsIgnoreCase("m")) {
                holder.txtClockOutRange.setText(context.getString(R.string.in_range));
                holder.txtClockOutRange.setTextColor(ContextCompat.getColor(context, R.color.green));
                holder.txtClockOutRange.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(result.getPunch_type1()) && !result.getPunch_type1().equalsIgnoreCase("m")) {
                holder.txtClockOutRange.setTextColor(ContextCompat.getColor(context, R.color.error));
                holder.txtClockOutRange.setText(context.getString(R.string.out_range));
                holder.txtClockOutRange.setVisibility(View.VISIBLE);
            } else {
                holder.txtClockOutRange.setVisibility(View.GONE);
            }
        } else {
            holder.txtClockOutRange.setVisibility(View.GONE);
        }
        // Punch type "a" (any case) is shown as "Ap"; any other value is upper-cased, so "g"
        // becomes "G".
        if (!TextUtils.isEmpty(result.getPunch_type1())) {
            if (result.getPunch_type1().equalsIgnoreCase("a")) {
                holder.txtClockOutType.setText("Ap");
            } else {
                holder.txtClockOutType.setText(result.getPunch_type1().toUpperCase());
            }
            holder.txtClockOutType.setVisibility(View.VISIBLE);
        } else {
            holder.txtClockOutType.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors clockOutDetail for the clock-in fields without the "1" suffix. It is called first,
     * and both helpers may set txtHourWorked to "-" under the same eight-hour rule.
     */
    private void clockInDetail(ViewHolder holder, AttendanceDetailUserBean.Result result) {
        if(!TextUtils.isEmpty(sharedObjects.getUserInfo().getCompany_div_name()) && sharedObjects.getUserInfo().getCompany_div_name().equalsIgnoreCase(AppConstants.PrintMedia)) {
            if (!TextUtils.isEmpty(result.getTime_diff())) {
                String hourWorked = result.getTime_diff().split(":")[0];
                // Same parse as in clockOutDetail: "10:05" yields 10.0 and hides the clock-in
                // time. Under the division rule, an empty time string never reaches this parse.
                double hour = Double.parseDouble(hourWorked);
                if (hour >= 8.00) {
                    Log.e("08", ">");
                    holder.txtClockIn.setVisibility(View.VISIBLE);
                    holder.txtClockIn.setText("-");
                    holder.txtHourWorked.setText("-");
                    holder.txtHourWorked.setVisibility(View.VISIBLE);
                } else {
                    Log.e("08", "<");
                    if (!TextUtils.isEmpty(result.getTimeoftrack())) {
                        holder.txtClockIn.setVisibility(View.VISIBLE);
                        holder.txtClockIn.setText(SharedObjects.convertDateFormat(result.getTimeoftrack(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
                    } else {
                        holder.txtClockIn.setVisibility(View.GONE);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(result.getTimeoftrack())) {
                    holder.txtClockIn.setVisibility(View.VISIBLE);
                    holder.txtClockIn.setText(SharedObjects.convertDateFormat(result.getTimeoftrack(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
                } else {
                    holder.txtClockIn.setVisibility(View.GONE);
                }
            }
        }else{
            if (!TextUtils.isEmpty(result.getTimeoftrack())) {
                holder.txtClockIn.setVisibility(View.VISIBLE);
                holder.txtClockIn.setText(SharedObjects.convertDateFormat(result.getTimeoftrack(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
            } else {
                holder.txtClockIn.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(result.getIn_range())) {
            // Same range rules as for clock-out: "1" plus a non-"m" punch type shows green, other
            // values show red, and "m" or empty hides the flag.
            if (result.getIn_range().equals("1") && !TextUtils.isEmpty(result.getPunch_type()) && !result.getPunch_type().equalsIgnoreCase("m")) {
                holder.txtClockInRange.setText(context.getString(R.string.in_range));
                holder.txtClockInRange.setTextColor(ContextCompat.getColor(context, R.color.green));
                holder.txtClockInRange.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(result.getPunch_type()) && !result.getPunch_type().equalsIgnoreCase("m")) {
                holder.txtClockInRange.setTextColor(ContextCompat.getColor(context, R.color.error));
                holder.txtClockInRange.setText(context.getString(R.string.out_range));
                holder.txtClockInRange.setVisibility(View.VISIBLE);
            } else {
                holder.txtClockInRange.setVisibility(View.GONE);
            }
        } else {
            holder.txtClockInRange.setVisibility(View.GONE);
        }
        // "A" or "a" becomes "Ap"; other types are upper-cased before display.
        if (!TextUtils.isEmpty(result.getPunch_type())) {
            if (result.getPunch_type().equalsIgnoreCase("a")) {
                holder.txtClockInType.setText("Ap");
            } else {
                holder.txtClockInType.setText(result.getPunch_type().toUpperCase());
            }
            holder.txtClockInType.setVisibility(View.VISIBLE);
        } else {
            holder.txtClockInType.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Counted from the shared list, so it must match whatever the caller has put in it.
        return list.size();
    }

    /**
     * Looks up the row's views once per inflated layout so that binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The In/Out pairs hold the two punches; txtLeaveDetail is shared by the leave panel and
         * the attendance status.
         */
        TextView txtClockInRange, txtClockOutRange, txtLeaveDetail, txtClockIn, txtClockOut, txtHourWorked, txtClockInType, txtClockOutType;
        /**
         * Exactly one of these two containers is made visible for each bound row.
         */
        LinearLayout llAttendance, llLeave;

        public ViewHolder(View itemView) {
            super(itemView);
            txtHourWorked = itemView.findViewById(R.id.txtHourWorked);
            txtClockOut = itemView.findViewById(R.id.txtClockOut);
            txtClockIn = itemView.findViewById(R.id.txtClockIn);
            llAttendance = itemView.findViewById(R.id.llAttendance);
            llLeave = itemView.findViewById(R.id.llLeave);
            txtLeaveDetail = itemView.findViewById(R.id.txtLeaveDetail);
            txtClockOutRange = itemView.findViewById(R.id.txtClockOutRange);
            txtClockInRange = itemView.findViewById(R.id.txtClockInRange);
            txtClockOutType = itemView.findViewById(R.id.txtClockOutType);
            txtClockInType = itemView.findViewById(R.id.txtClockInType);
        }
    }

    /**
     * Gets the bound position together with the record read from the list at tap time.
     */
    public interface OnItemClickListener {
        public void onItemClickListener(int position, AttendanceDetailUserBean.Result result);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Only delegates to the superclass and adds nothing.
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Returns the adapter's own list instance, not a copy, so edits to it change what the adapter
     * shows.
     */
    public ArrayList<AttendanceDetailUserBean.Result> adapterList() {
        return list;
    }

    /**
     * Uses ArrayList.get, which throws IndexOutOfBoundsException for a position outside 0 to size
     * minus one.
     */
    public AttendanceDetailUserBean.Result getItem(int position) {
        return list.get(position);
    }

}
