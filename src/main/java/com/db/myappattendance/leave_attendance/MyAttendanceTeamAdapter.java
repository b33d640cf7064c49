/*
 * Binds a list of team attendance records to rows of a RecyclerView, where each row holds an
 * attendance panel and a leave panel, and binding shows one and hides the other.
 * onCreateViewHolder inflates the row layout, and the ViewHolder looks up its views once per
 * holder. onBindViewHolder then reads the record at the position and picks a branch from its day
 * type. It fills name initials, status, hours worked, clock-in and clock-out times, and their
 * range and punch-type labels. getItemCount, getItem and adapterList all read the list given to
 * the constructor. An optional listener receives the position and record when a row is tapped.
 */
package com.db.myappattendance.leave_attendance;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

/**
 * Adapter to show myAttendance to Team
 */

public class MyAttendanceTeamAdapter extends RecyclerView.Adapter<MyAttendanceTeamAdapter.ViewHolder> {

    /**
     * Records shown by the adapter, kept as the same reference the constructor received. Row
     * count, binding, clicks, getItem and adapterList all read from it.
     */
    ArrayList<AttendanceDetailUserBean.Result> list;
    /**
     * Used in binding to load the in-range and out-of-range strings and the green and error
     * colours. Inflation uses the parent's context instead.
     */
    Context context;
    /**
     * Stays null until setOnItemClickListener is called. While it is null, taps on rows do
     * nothing.
     */
    OnItemClickListener onItemClickListener;

    /**
     * Stores the list and context without copying or checking them. A null list would fail on the
     * first getItemCount call.
     */
    public MyAttendanceTeamAdapter(ArrayList<AttendanceDetailUserBean.Result> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Can be called before or after rows are bound. The click handler reads this field at tap
     * time, not at bind time, so rows already on screen pick up the new listener.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Inflates itemview_attendance_team with attachToRoot false, because RecyclerView attaches the
     * row itself. The view type is ignored, since every row uses the same layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_attendance_team, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Rows are recycled, so this method sets text and visibility on views that a previous record
     * may have filled. Any view a branch does not touch keeps its earlier content. The branch
     * order decides which rule applies: the fixed list of leave codes is checked first, then "a",
     * then a day type starting with capital "P", and everything else last. For example, "PL" is
     * caught by the leave list before the "P" test is reached.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Any exception inside the branches, such as a null day type throwing on equalsIgnoreCase,
        // is printed and stops the rest of the binding for this row. The click listener is
        // attached after the catch, so it is still set.
        try {
            // The position comes from RecyclerView and is within 0..getItemCount()-1 at bind time.
            AttendanceDetailUserBean.Result bean = list.get(position);

            // Case-insensitive exact matches against a fixed set of leave, holiday and half-day
            // codes. For example, "cl (h)" matches "CL (H)", but "CL(H)" without the space does
            // not. A matching row uses the leave panel.
            if (bean.getDay_type().equalsIgnoreCase("Off Day") || bean.getDay_type().equalsIgnoreCase("pl") || bean.getDay_type().equalsIgnoreCase("comp")
                    || bean.getDay_type().equalsIgnoreCase("cl") || bean.getDay_type().equalsIgnoreCase("od") || bean.getDay_type().equalsIgnoreCase("ml") ||
                    bean.getDay_type().equalsIgnoreCase("HLD") || bean.getDay_type().equalsIgnoreCase("sl") || bean.getDay_type().equalsIgnoreCase("tr")
                    || bean.getDay_type().equalsIgnoreCase("lwp") || bean.getDay_type().equalsIgnoreCase("rl") || bean.getDay_type().equalsIgnoreCase("CL (H)") ||
                    bean.getDay_type().equalsIgnoreCase("OD (H)") || bean.getDay_type().equalsIgnoreCase("SL (H)") || bean.getDay_type().equalsIgnoreCase("ML (H)") ||
                    bean.getDay_type().equalsIgnoreCase("PL (H)") || bean.getDay_type().equalsIgnoreCase("COMP (H)")
                    ) {

                // Hiding the attendance panel means none of its text views need resetting in this
                // branch.
                holder.llAttendance.setVisibility(View.GONE);
                holder.llLeave.setVisibility(View.VISIBLE);

                // The leave panel shows the record's status text, not its day type.
                holder.txtLeaveNameLeave.setText(bean.getStatus());
                if (!TextUtils.isEmpty(bean.getUser_name())) {
                    holder.txtUserNameLeave.setText(bean.getUser_name());
                    // Builds initials by trimming the name, splitting on runs of one or more
                    // spaces, and joining the first character of each part. For example, "  Red
                    // Fox " becomes the parts "Red" and "Fox" and shows "RF". Only spaces separate
                    // parts, so a tab stays inside a part.
                    String userNamePart[] = bean.getUser_name().trim().split(" +");
                    String userName = "";
                    for (int i = 0; i < userNamePart.length; i++) {
                        // After the trim and the " +" split, no part is empty for a non-blank
                        // name, so substring(0, 1) has a character to take.
                        userName = userName + userNamePart[i].substring(0, 1);
                    }
                    holder.txtNameSingleLetterLeave.setText(userName);

                }

            } else if (bean.getDay_type().equalsIgnoreCase("a")) {

                // For day type "a", the row counts as a pending punch only when a clock-in time
                // exists and the clock-out time is empty. Every other case, whether there is no
                // clock-in or there is already a clock-out, falls to the "Absent" leave panel
                // below.
                if (!TextUtils.isEmpty(bean.getTimeoftrack()) && TextUtils.isEmpty(bean.getTimeoftrackout())) {

                    holder.llAttendance.setVisibility(View.VISIBLE);
                    holder.llLeave.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(bean.getUser_name())) {
                        holder.txtUserName.setText(bean.getUser_name());
                        String userNamePart[] = bean.getUser_name().trim().split(" +");
                        String userName = "";
                        for (int i = 0; i < userNamePart.length; i++) {
                            userName = userName + userNamePart[i].substring(0, 1);
                        }
                        holder.txtNameSingleLetter.setText(userName);
                    }

                    // A status of "mis" in any case is shown as "-", the same as an empty status.
                    // Any other status text is shown as it is.
                    if (!TextUtils.isEmpty(bean.getStatus())) {
                        if (bean.getStatus().equalsIgnoreCase("mis")) {
                            holder.txtLeaveDetail.setText("-");
                        } else {
                            holder.txtLeaveDetail.setText(bean.getStatus());
                        }
                    } else {
                        holder.txtLeaveDetail.setText("-");
                    }

                    // Hours worked are shown as the raw time_diff string. The view is hidden when
                    // that string is empty, so no stale value is shown.
                    if (!TextUtils.isEmpty(bean.getTime_diff())) {
                        holder.txtHourWorked.setText(bean.getTime_diff());
                        holder.txtHourWorked.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtHourWorked.setVisibility(View.GONE);
                    }

                    //Clock in
                    if (!TextUtils.isEmpty(bean.getTimeoftrack())) {
                        // The raw clock-in string is passed to SharedObjects.convertDateFormat
                        // together with the clock-in and attendance format constants. Every clock
                        // time in this adapter is shown through the same call.
                        holder.txtClockIn.setText(SharedObjects.convertDateFormat(bean.getTimeoftrack(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
                        holder.txtClockIn.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtClockIn.setVisibility(View.GONE);
                    }

                    //Clock in range
                    if (!TextUtils.isEmpty(bean.getIn_range())) {
                        // Green "in range" needs three things: in_range equal to exactly "1", a
                        // non-empty punch type, and a punch type other than "m" in either case. If
                        // only the range check fails, the label turns red "out of range". For
                        // example, in_range "0" with punch "a" is red, and in_range "1" with punch
                        // "M" is hidden.
                        if (bean.getIn_range().equals("1") && !TextUtils.isEmpty(bean.getPunch_type()) && !(bean.getPunch_type().equalsIgnoreCase("m"))) {
                            holder.txtClockInRange.setText(context.getString(R.string.in_range));
                            holder.txtClockInRange.setTextColor(ContextCompat.getColor(context, R.color.green));
                            holder.txtClockInRange.setVisibility(View.VISIBLE);
                        } else {
                            // When the punch type is empty or "m", the range label is hidden
                            // whatever in_range holds.
                            if (!TextUtils.isEmpty(bean.getPunch_type()) && !(bean.getPunch_type().equalsIgnoreCase("m"))) {
                                holder.txtClockInRange.setTextColor(ContextCompat.getColor(context, R.color.error));
                                holder.txtClockInRange.setText(context.getString(R.string.out_range));
                                holder.txtClockInRange.setVisibility(View.VISIBLE);

                            } else {
                                holder.txtClockInRange.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        holder.txtClockInRange.setVisibility(View.GONE);
                    }

                    //manualAuto
                    if (!TextUtils.isEmpty(bean.getPunch_type())) {

                        // Punch type "a" in either case is shown as "Ap". Any other value is shown
                        // upper-cased, so "m" becomes "M".
                        if (bean.getPunch_type().equalsIgnoreCase("a")) {
                            holder.txtClockInType.setText("Ap");
                        } else {
                            holder.txtClockInType.setText(bean.getPunch_type().toUpperCase());
                        }
                        holder.txtClockInType.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtClockInType.setVisibility(View.GONE);
                    }

                    //Clock Out
                    holder.txtClockOut.setText("-");

                    //Out Range
                    holder.txtClockOutRange.setText("-");

                    //manualAuto
                    holder.txtClockOutType.setText("-");

                } else {

                    // Reached for day type "a" when there is no clock-in or a clock-out is already
                    // present. The name and initials go into the leave panel's views, not the
                    // attendance panel's.
                    if (!TextUtils.isEmpty(bean.getUser_name())) {
                        holder.txtUserNameLeave.setText(bean.getUser_name());
                        String userNamePart[] = bean.getUser_name().trim().split(" +");
                        String userName = "";
                        for (int i = 0; i < userNamePart.length; i++) {
                            userName = userName + userNamePart[i].substring(0, 1);
                        }
                        holder.txtNameSingleLetterLeave.setText(userName);

                    }
                    holder.llAttendance.setVisibility(View.GONE);
                    holder.llLeave.setVisibility(View.VISIBLE);

                    // The label is a fixed literal here, whereas the leave-code branch above shows
                    // the record's status.
                    holder.txtLeaveNameLeave.setText("Absent");
                }

            } else if (bean.getDay_type().startsWith("P")) {

                // The "P" test is case-sensitive, unlike the other checks. Day types that start
                // with "P" but are in the leave list, such as "PL", never get here. A lowercase
                // "p..." value falls to the final else, which renders the same way as this branch.
                holder.llAttendance.setVisibility(View.VISIBLE);
                holder.llLeave.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(bean.getUser_name())) {
                    holder.txtUserName.setText(bean.getUser_name());
                    String userNamePart[] = bean.getUser_name().trim().split(" +");
                    String userName = "";
                    for (int i = 0; i < userNamePart.length; i++) {
                        userName = userName + userNamePart[i].substring(0, 1);
                    }
                    holder.txtNameSingleLetter.setText(userName);
                }

                if (!TextUtils.isEmpty(bean.getStatus())) {
                    if (bean.getStatus().equalsIgnoreCase("mis")) {
                        holder.txtLeaveDetail.setText("-");
                    } else {
                        holder.txtLeaveDetail.setText(bean.getStatus());
                    }
                } else {
                    holder.txtLeaveDetail.setText("-");
                }

                if (!TextUtils.isEmpty(bean.getTime_diff())) {
                    holder.txtHourWorked.setText(bean.getTime_diff());
                    holder.txtHourWorked.setVisibility(View.VISIBLE);
                } else {
                    holder.txtHourWorked.setVisibility(View.GONE);
                }


                // Equal clock-in and clock-out strings, compared ignoring case, mean only one
                // punch was recorded. So only the clock-in details are filled and the clock-out
                // views get "-". If either time is empty, the full in-and-out layout below is used
                // instead.
                if (!TextUtils.isEmpty(bean.getTimeoftrack()) && !TextUtils.isEmpty(bean.getTimeoftrackout()) && bean.getTimeoftrack().equalsIgnoreCase(bean.getTimeoftrackout())) {

                    //Clock in
                    if (!TextUtils.isEmpty(bean.getTimeoftrack())) {
                        // The inner empty check always passes in this branch, because the
                        // condition above already requires a non-empty clock-in.
                        holder.txtClockIn.setText(SharedObjects.convertDateFormat(bean.getTimeoftrack(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
                        holder.txtClockIn.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtClockIn.setVisibility(View.GONE);
                    }

                    //Clock in range
                    if (!TextUtils.isEmpty(bean.getIn_range())) {
                        if (bean.getIn_range().equals("1") && !TextUtils.isEmpty(bean.getPunch_type()) && !(bean.getPunch_type().equalsIgnoreCase("m"))) {
                            holder.txtClockInRange.setText(context.getString(R.string.in_range));
                            holder.txtClockInRange.setTextColor(ContextCompat.getColor(context, R.color.green));
                            holder.txtClockInRange.setVisibility(View.VISIBLE);
                        } else {
                            if (!TextUtils.isEmpty(bean.getPunch_type()) && !(bean.getPunch_type().equalsIgnoreCase("m"))) {
                                holder.txtClockInRange.setTextColor(ContextCompat.getColor(context, R.color.error));
                                holder.txtClockInRange.setText(context.getString(R.string.out_range));
                                holder.txtClockInRange.setVisibility(View.VISIBLE);

                            } else {
                                holder.txtClockInRange.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        holder.txtClockInRange.setVisibility(View.GONE);
                    }

                    //manualAuto
                    if (!TextUtils.isEmpty(bean.getPunch_type())) {

                        if (bean.getPunch_type().equalsIgnoreCase("a")) {
                            holder.txtClockInType.setText("Ap");
                        } else {
                            holder.txtClockInType.setText(bean.getPunch_type().toUpperCase());
                        }
                        holder.txtClockInType.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtClockInType.setVisibility(View.GONE);
                    }

                    //Clock Out
                    holder.txtClockOut.setText("-");

                    //Out Range
                    holder.txtClockOutRange.setText("-");

                    //manualAuto
                    holder.txtClockOutType.setText("-");

                } else {

                    //Clock in
                    if (!TextUtils.isEmpty(bean.getTimeoftrack())) {
                        // This branch covers distinct in and out times and also a missing time.
                        // With no clock-in, the clock-in view is hidden, while clock-out can still
                        // be shown.
                        holder.txtClockIn.setText(SharedObjects.convertDateFormat(bean.getTimeoftrack(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
                        holder.txtClockIn.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtClockIn.setVisibility(View.GONE);
                    }

                    //Clock in range
                    if (!TextUtils.isEmpty(bean.getIn_range())) {
                        if (bean.getIn_range().equals("1") && !TextUtils.isEmpty(bean.getPunch_type()) && !(bean.getPunch_type().equalsIgnoreCase("m"))) {
                            holder.txtClockInRange.setText(context.getString(R.string.in_range));
                            holder.txtClockInRange.setTextColor(ContextCompat.getColor(context, R.color.green));
                            holder.txtClockInRange.setVisibility(View.VISIBLE);
                        } else {
                            if (!TextUtils.isEmpty(bean.getPunch_type()) && !(bean.getPunch_type().equalsIgnoreCase("m"))) {
                                holder.txtClockInRange.setTextColor(ContextCompat.getColor(context, R.color.error));
                                holder.txtClockInRange.setText(context.getString(R.string.out_range));
                                holder.txtClockInRange.setVisibility(View.VISIBLE);

                            } else {
                                holder.txtClockInRange.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        holder.txtClockInRange.setVisibility(View.GONE);
                    }

                    //manualAuto
                    if (!TextUtils.isEmpty(bean.getPunch_type())) {

                        if (bean.getPunch_type().equalsIgnoreCase("a")) {
                            holder.txtClockInType.setText("Ap");
                        } else {
                            holder.txtClockInType.setText(bean.getPunch_type().toUpperCase());
                        }
                        holder.txtClockInType.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtClockInType.setVisibility(View.GONE);
                    }


                    //Clock out
                    if (!TextUtils.isEmpty(bean.getTimeoftrackout())) {
                        // Clock-out uses the same conversion and the same pair of format constants
                        // as clock-in, applied to timeoftrackout.
                        holder.txtClockOut.setText(SharedObjects.convertDateFormat(bean.getTimeoftrackout(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
                        holder.txtClockOut.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtClockOut.setVisibility(View.GONE);
                    }

                    //Out Range
                    if (!TextUtils.isEmpty(bean.getIn_range1())) {
                        // The clock-out range uses the same rule as clock-in, but reads in_range1
                        // and punch_type1. For example, in_range1 "1" with punch_type1 "a" shows
                        // green, and in_range1 "1" with punch_type1 "m" hides the label.
                        if (bean.getIn_range1().equals("1") && !TextUtils.isEmpty(bean.getPunch_type1()) && !(bean.getPunch_type1().equalsIgnoreCase("m"))) {
                            holder.txtClockOutRange.setText(context.getString(R.string.in_range));
                            holder.txtClockOutRange.setTextColor(ContextCompat.getColor(context, R.color.green));
                            holder.txtClockOutRange.setVisibility(View.VISIBLE);
                        } else {
                            if (!TextUtils.isEmpty(bean.getPunch_type1()) && !(bean.getPunch_type1().equalsIgnoreCase("m"))) {
                                holder.txtClockOutRange.setTextColor(ContextCompat.getColor(context, R.color.error));
                                holder.txtClockOutRange.setText(context.getString(R.string.out_range));
                                holder.txtClockOutRange.setVisibility(View.VISIBLE);

                            } else {
                                holder.txtClockOutRange.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        holder.txtClockOutRange.setVisibility(View.GONE);
                    }

                    //manualAuto
                    if (!TextUtils.isEmpty(bean.getPunch_type1())) {

                        // Clock-out punch type follows the clock-in mapping: "a" becomes "Ap" and
                        // anything else is upper-cased, here read from punch_type1.
                        if (bean.getPunch_type1().equalsIgnoreCase("a")) {
                            holder.txtClockOutType.setText("Ap");
                        } else {
                            holder.txtClockOutType.setText(bean.getPunch_type1().toUpperCase());
                        }
                        holder.txtClockOutType.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtClockOutType.setVisibility(View.GONE);
                    }
                }

            } else {

                // Covers every day type not matched above, including lowercase "p" values and
                // unknown codes. The rendering is the same as the "P" branch, except that the
                // panels are switched after the name and status are filled.
                if (!TextUtils.isEmpty(bean.getUser_name())) {
                    holder.txtUserName.setText(bean.getUser_name());
                    String userNamePart[] = bean.getUser_name().trim().split(" +");
                    String userName = "";
                    for (int i = 0; i < userNamePart.length; i++) {
                        userName = userName + userNamePart[i].substring(0, 1);
                    }
                    holder.txtNameSingleLetter.setText(userName);
                }

                if (!TextUtils.isEmpty(bean.getStatus())) {
                    if (bean.getStatus().equalsIgnoreCase("mis")) {
                        holder.txtLeaveDetail.setText("-");
                    } else {
                        holder.txtLeaveDetail.setText(bean.getStatus());
                    }
                } else {
                    holder.txtLeaveDetail.setText("-");
                }

                // Because the panels are switched only after the name and status views, an
                // exception thrown earlier in this branch leaves the panel visibility from the
                // previous binding.
                holder.llAttendance.setVisibility(View.VISIBLE);
                holder.llLeave.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(bean.getTime_diff())) {
                    holder.txtHourWorked.setText(bean.getTime_diff());
                    holder.txtHourWorked.setVisibility(View.VISIBLE);
                } else {
                    holder.txtHourWorked.setVisibility(View.GONE);
                }


                // Same single-punch test as in the "P" branch: non-empty, case-insensitively equal
                // in and out times show only clock-in and put dashes in the clock-out views.
                if (!TextUtils.isEmpty(bean.getTimeoftrack()) && !TextUtils.isEmpty(bean.getTimeoftrackout()) && bean.getTimeoftrack().equalsIgnoreCase(bean.getTimeoftrackout())) {

                    //Clock in
                    if (!TextUtils.isEmpty(bean.getTimeoftrack())) {
                        holder.txtClockIn.setText(SharedObjects.convertDateFormat(bean.getTimeoftrack(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
                        holder.txtClockIn.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtClockIn.setVisibility(View.GONE);
                    }

                    //Clock in range
                    if (!TextUtils.isEmpty(bean.getIn_range())) {
                        if (bean.getIn_range().equals("1") && !TextUtils.isEmpty(bean.getPunch_type()) && !(bean.getPunch_type().equalsIgnoreCase("m"))) {
                            holder.txtClockInRange.setText(context.getString(R.string.in_range));
                            holder.txtClockInRange.setTextColor(ContextCompat.getColor(context, R.color.green));
                            holder.txtClockInRange.setVisibility(View.VISIBLE);
                        } else {
                            if (!TextUtils.isEmpty(bean.getPunch_type()) && !(bean.getPunch_type().equalsIgnoreCase("m"))) {
                                holder.txtClockInRange.setTextColor(ContextCompat.getColor(context, R.color.error));
                                holder.txtClockInRange.setText(context.getString(R.string.out_range));
                                holder.txtClockInRange.setVisibility(View.VISIBLE);

                            } else {
                                holder.txtClockInRange.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        holder.txtClockInRange.setVisibility(View.GONE);
                    }

                    //manualAuto
                    if (!TextUtils.isEmpty(bean.getPunch_type())) {

                        if (bean.getPunch_type().equalsIgnoreCase("a")) {
                            holder.txtClockInType.setText("Ap");
                        } else {
                            holder.txtClockInType.setText(bean.getPunch_type().toUpperCase());
                        }
                        holder.txtClockInType.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtClockInType.setVisibility(View.GONE);
                    }

                    //Clock Out
                    holder.txtClockOut.setText("-");

                    //Out Range
                    holder.txtClockOutRange.setText("-");

                    //manualAuto
                    holder.txtClockOutType.setText("-");

                } else {

                    //Clock in
                    if (!TextUtils.isEmpty(bean.getTimeoftrack())) {
                        // Full in-and-out layout for this fallback branch. Each of clock-in,
                        // clock-out and the range and type labels is hidden on its own when its
                        // field is empty.
                        holder.txtClockIn.setText(SharedObjects.convertDateFormat(bean.getTimeoftrack(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
                        holder.txtClockIn.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtClockIn.setVisibility(View.GONE);
                    }

                    //Clock in range
                    if (!TextUtils.isEmpty(bean.getIn_range())) {
                        if (bean.getIn_range().equals("1") && !TextUtils.isEmpty(bean.getPunch_type()) && !(bean.getPunch_type().equalsIgnoreCase("m"))) {
                            holder.txtClockInRange.setText(context.getString(R.string.in_range));
                            holder.txtClockInRange.setTextColor(ContextCompat.getColor(context, R.color.green));
                            holder.txtClockInRange.setVisibility(View.VISIBLE);
                        } else {
                            if (!TextUtils.isEmpty(bean.getPunch_type()) && !(bean.getPunch_type().equalsIgnoreCase("m"))) {
                                holder.txtClockInRange.setTextColor(ContextCompat.getColor(context, R.color.error));
                                holder.txtClockInRange.setText(context.getString(R.string.out_range));
                                holder.txtClockInRange.setVisibility(View.VISIBLE);

                            } else {
                                holder.txtClockInRange.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        holder.txtClockInRange.setVisibility(View.GONE);
                    }

                    //manualAuto
                    if (!TextUtils.isEmpty(bean.getPunch_type())) {

                        if (bean.getPunch_type().equalsIgnoreCase("a")) {
                            holder.txtClockInType.setText("Ap");
                        } else {
                            holder.txtClockInType.setText(bean.getPunch_type().toUpperCase());
                        }
                        holder.txtClockInType.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtClockInType.setVisibility(View.GONE);
                    }


                    //Clock out
                    if (!TextUtils.isEmpty(bean.getTimeoftrackout())) {
                        // The clock-out time, converted as elsewhere, is hidden when
                        // timeoftrackout is empty.
                        holder.txtClockOut.setText(SharedObjects.convertDateFormat(bean.getTimeoftrackout(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
                        holder.txtClockOut.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtClockOut.setVisibility(View.GONE);
                    }

                    //Out Range
                    if (!TextUtils.isEmpty(bean.getIn_range1())) {
                        // The clock-out range label reads in_range1 and punch_type1 and turns
                        // green, red or hidden by the same three-way rule as the clock-in label.
                        if (bean.getIn_range1().equals("1") && !TextUtils.isEmpty(bean.getPunch_type1()) && !(bean.getPunch_type1().equalsIgnoreCase("m"))) {
                            holder.txtClockOutRange.setText(context.getString(R.string.in_range));
                            holder.txtClockOutRange.setTextColor(ContextCompat.getColor(context, R.color.green));
                            holder.txtClockOutRange.setVisibility(View.VISIBLE);
                        } else {
                            if (!TextUtils.isEmpty(bean.getPunch_type1()) && !(bean.getPunch_type1().equalsIgnoreCase("m"))) {
                                holder.txtClockOutRange.setTextColor(ContextCompat.getColor(context, R.color.error));
                                holder.txtClockOutRange.setText(context.getString(R.string.out_range));
                                holder.txtClockOutRange.setVisibility(View.VISIBLE);

                            } else {
                                holder.txtClockOutRange.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        holder.txtClockOutRange.setVisibility(View.GONE);
                    }

                    //manualAuto
                    if (!TextUtils.isEmpty(bean.getPunch_type1())) {

                        if (bean.getPunch_type1().equalsIgnoreCase("a")) {
                            holder.txtClockOutType.setText("Ap");
                        } else {
                            holder.txtClockOutType.setText(bean.getPunch_type1().toUpperCase());
                        }
                        holder.txtClockOutType.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtClockOutType.setVisibility(View.GONE);
                    }
                }


            }

        } catch (Exception e) {
            // The stack trace is only printed. The row stays partly bound, and execution goes on
            // to attach the click listener.
            e.printStackTrace();
        }

        // A new listener is attached on every bind, replacing the one set when the recycled view
        // last showed another record.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // Passes the position captured when this row was bound and reads the record
                    // from the list at tap time. If the list has shrunk since the bind, list.get
                    // can throw IndexOutOfBoundsException.
                    onItemClickListener.onItemClickListener(position, list.get(position));
                }
            }
        });
    }

    /**
     * Reads the size of the shared list directly, so any change made through adapterList is
     * reflected here at once.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Adds nothing to RecyclerView's default behaviour.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Holds references to both panels and their text views so binding does not repeat
     * findViewById. Views belonging to the leave panel carry the "Leave" suffix.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtUserName, txtHourWorked, txtClockIn, txtClockOut;
        TextView txtLeaveDetail, txtNameSingleLetter;
        TextView txtClockOutRange, txtClockInRange, txtClockInType, txtClockOutType;
        LinearLayout llLeave, llAttendance;
        TextView txtLeaveNameLeave, txtUserNameLeave, txtNameSingleLetterLeave;

        /**
         * Casts assume the layout declares each ID with the matching view type. A missing ID gives
         * null, and the first use of that view during binding throws, which the try block in
         * binding catches.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            txtLeaveDetail = (TextView) itemView.findViewById(R.id.txtLeaveDetail);
            txtUserName = (TextView) itemView.findViewById(R.id.txtUserName);
            txtUserNameLeave = (TextView) itemView.findViewById(R.id.txtUserNameLeave);
            txtNameSingleLetterLeave = (TextView) itemView.findViewById(R.id.txtNameSingleLetterLeave);
            txtNameSingleLetter = (TextView) itemView.findViewById(R.id.txtNameSingleLetter);
            txtHourWorked = (TextView) itemView.findViewById(R.id.txtHourWorked);
            txtClockOut = (TextView) itemView.findViewById(R.id.txtClockOut);
            txtClockIn = (TextView) itemView.findViewById(R.id.txtClockIn);
            llAttendance = (LinearLayout) itemView.findViewById(R.id.llAttendance);
            llLeave = (LinearLayout) itemView.findViewById(R.id.llLeave);
            txtLeaveNameLeave = (TextView) itemView.findViewById(R.id.txtLeaveNameLeave);
            txtClockOutRange = (TextView) itemView.findViewById(R.id.txtClockOutRange);
            txtClockInRange = (TextView) itemView.findViewById(R.id.txtClockInRange);
            txtClockOutType = (TextView) itemView.findViewById(R.id.txtClockOutType);
            txtClockInType = (TextView) itemView.findViewById(R.id.txtClockInType);
        }
    }

    /**
     * Called only from a row tap, with the position captured at bind time and the record read from
     * the list at tap time.
     */
    public interface OnItemClickListener {
        public void onItemClickListener(int position, AttendanceDetailUserBean.Result obj);
    }

    /**
     * Returns the adapter's own list instance, not a copy, so callers that change it change what
     * the adapter shows on later binds.
     */
    public ArrayList<AttendanceDetailUserBean.Result> adapterList() {
        return list;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..size-1, because the lookup has no
     * bounds check.
     */
    public AttendanceDetailUserBean.Result getItem(int position) {
        return list.get(position);
    }
}
