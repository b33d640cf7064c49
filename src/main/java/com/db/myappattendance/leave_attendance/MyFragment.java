/*
 * Shows a month calendar of attendance events, the attendance records for one day, and entry
 * points for applying leave, regularization (AR) and on-duty (OD) requests. On view creation the
 * fragment fills an event-less 42-cell grid, then fetches the month's events; that response
 * rebuilds the grid and triggers a second request for today's attendance records, which fill the
 * list below. Month arrows move the shared `cal` field and re-run the event fetch. A tap on a day
 * reloads that day's records, and a long press opens a dialog of apply actions. Both taps set
 * `selectedDate`, which every apply action passes on as the "selectedDate" extra.
 */
package com.db.myappattendance.leave_attendance;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.AttendanceDetailUserBean;
import com.db.myappattendance.bean.CalendarEventsBean;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.leave.ApplyARLeaveActivity;
import com.db.myappattendance.leave.ApplyLeaveActivity;
import com.db.myappattendance.leave.ApplyODLeaveActivity;
import com.db.myappattendance.leave.LeaveHistoryActivity;
import com.db.myappattendance.my_calendar.CalendarBean;
import com.db.myappattendance.my_calendar.CalendarRecyclerAdapter;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.db.myappattendance.utils.SimpleDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFragment extends Fragment implements CalendarRecyclerAdapter.OnItemClickListener {
    /**
     * Attendance rows shown in `rvData`, rebuilt by each attendance response after off-day and
     * future rows are filtered out.
     */
    ArrayList<AttendanceDetailUserBean.Result> arrData = new ArrayList<>();
    private ProgressDialog progressDialog;
    RecyclerView rvData;
    TextView txtError;
    LoginBean.Result loginInfo;

    SharedObjects sharedObjects;
    //calendar
    private ImageView previousButton, nextButton;
    private TextView currentDate;
    RecyclerView rvCalendar;
    ArrayList<CalendarBean> arrCalendar;
    public static String DATE_FORMAT = "dd-MM-yyyy";
    CalendarRecyclerAdapter mAdapter;
    Button btnApplyLeave, btnApplyAR, btnApplyOD;
    private SimpleDateFormat formatter = new SimpleDateFormat(
            "MMMM yyyy", Locale.ENGLISH);
    /**
     * Month currently shown by the grid; the arrow handlers move it, and `setUpCalendarAdapter`
     * and `CalendarRecyclerAdapter` read it.
     */
    private Calendar cal = Calendar.getInstance(Locale.ENGLISH);
    /**
     * Six rows of seven days, so any month fits together with the days padding its first and last
     * week.
     */
    private static final int MAX_CALENDAR_COLUMN = 42;
    /**
     * Events as returned by the server for the shown month, one entry per event even when it spans
     * several days.
     */
    ArrayList<CalendarEventsBean.Result> arrCalendarEvents = new ArrayList<>();
    /**
     * Per-day copy of the events that the grid actually reads: single-day events as received,
     * multi-day events split into one entry per day.
     */
    ArrayList<CalendarEventsBean.Result> arrCalendarEventsTemp = new ArrayList<>();
    /**
     * Month label in "MMMM yyyy" form, for example a month name followed by a four-digit year; it
     * is shown in the header and sent as the "date" field of the events request.
     */
    String monthYear = "";
    String calTodayDate = "";
    /**
     * Year-month-day string of the last tapped or long-pressed day, which the rest of the fragment
     * treats as the API date format.
     */
    String selectedDate = "";
    MyAttendanceAdapter myAttendanceAdapter;
    FloatingActionButton fab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Passes true to the superclass whatever the argument is, so the fragment reports itself
        // visible on every call.
        super.setUserVisibleHint(true);
        this.isVisible();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my, container, false);
        rvData = (RecyclerView) view.findViewById(R.id.rvData);
        // Nested scrolling is disabled on both lists so that they scroll with their parent
        // container rather than on their own.
        rvData.setNestedScrollingEnabled(false);
        rvData.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        txtError = (TextView) view.findViewById(R.id.txtError);
        sharedObjects = new SharedObjects(getActivity());
        loginInfo = sharedObjects.getUserInfo();
        rvCalendar = (RecyclerView) view.findViewById(R.id.rvCalendar);
        rvCalendar.setNestedScrollingEnabled(false);
        previousButton = (ImageView) view.findViewById(R.id.previous_month);
        nextButton = (ImageView) view.findViewById(R.id.next_month);
        currentDate = (TextView) view.findViewById(R.id.display_current_date);
        btnApplyLeave = (Button) view.findViewById(R.id.btnApplyLeave);
        btnApplyLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Falls back to today in the API format when no day has been picked yet.
                if (TextUtils.isEmpty(selectedDate)) {
                    selectedDate = SharedObjects.getTodaysDate(AppConstants.DATE_FORMAT_API);
                }
                startActivity(new Intent(getActivity(), ApplyLeaveActivity.class)
                        .putExtra("selectedDate", selectedDate));
            }
        });
        btnApplyAR = (Button) view.findViewById(R.id.btnApplyAR);
        btnApplyAR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDateBeforeApplyAR();
            }
        });

        btnApplyOD = (Button) view.findViewById(R.id.btnApplyOD);
        btnApplyOD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TextUtils.isEmpty(selectedDate)) {
                    selectedDate = SharedObjects.getTodaysDate(AppConstants.DATE_FORMAT_API);
                }
                startActivity(new Intent(getActivity(), ApplyODLeaveActivity.class)
                        .putExtra("selectedDate", selectedDate));
            }
        });

        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View sheetView = getLayoutInflater().inflate(R.layout.fragment_bottom_sheet_dialog, null);
                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
                mBottomSheetDialog.setContentView(sheetView);
                // The apply-leave row only closes the sheet; the history row also opens the leave
                // history screen.
                LinearLayout llApplyLeave = (LinearLayout) sheetView.findViewById(R.id.llApplyLeave);
                LinearLayout llLeaveHistory = (LinearLayout) sheetView.findViewById(R.id.llLeaveHistory);
                llApplyLeave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomSheetDialog.cancel();
                    }
                });
                llLeaveHistory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomSheetDialog.cancel();
                        startActivity(new Intent(getActivity(), LeaveHistoryActivity.class));
                    }
                });
                mBottomSheetDialog.show();
            }
        });


        // Re-created here so that each new view starts on the current month, not on whatever month
        // an earlier view left in `cal`.
        formatter = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
        cal = Calendar.getInstance(Locale.ENGLISH);

        monthYear = formatter.format(cal.getTime());
        currentDate.setText(monthYear);

        calTodayDate = getDate(DATE_FORMAT, Calendar.getInstance(Locale.ENGLISH));
        // Defaults the selection to today in the API format, so the apply buttons work before any
        // day is tapped.
        selectedDate = SharedObjects.convertDateFormat(calTodayDate, DATE_FORMAT, AppConstants.DATE_FORMAT_API);
        // Builds an event-less grid at once so the calendar shows before, or without, the network
        // response.
        setUpCalendarAdapter();
        setPreviousButtonClickEvent();
        setNextButtonClickEvent();
        // Events are requested only when the device is online; otherwise an alert is shown and the
        // grid stays as built on the line above.
        if (SharedObjects.isNetworkConnected(getActivity())) {
            getCalendarEvents();
        } else {
            SharedObjects.showAlertDialog(getActivity(), getString(R.string.err_internet_title), getString(R.string.err_internet));
        }
        return view;
    }

    /**
     * Opens the regularization form only for today or a past day and shows an alert for a future
     * day. Example: with today the 10th, a selection of the 10th or the 8th opens the form, while
     * the 12th shows the alert. The selection is converted from the API format into
     * `AppConstants.DATE_FORMAT`, and today is formatted and parsed back with the same pattern, so
     * both values carry only the precision of that pattern before they are compared. A parse
     * failure is only printed, and then no screen and no alert appears.
     */
    private void checkDateBeforeApplyAR() {
        Date todaysDate = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.DATE_FORMAT);
        String today = sdf.format(todaysDate);

        String arDate;
        if (TextUtils.isEmpty(selectedDate)) {
            arDate = SharedObjects.getTodaysDate(AppConstants.DATE_FORMAT);
        } else {
            arDate = SharedObjects.convertDateFormat(selectedDate, AppConstants.DATE_FORMAT_API, AppConstants.DATE_FORMAT);
        }

        try {
            Date dateObj1 = sdf.parse(today);
            Date dateObj2 = sdf.parse(arDate);

            // Equivalent to "today is not before the chosen day", so the current day itself is
            // accepted.
            if (dateObj1.after(dateObj2) || dateObj1.equals(dateObj2)) {
                Log.e("Date :", "Date1 is after Date2");
                startActivity(new Intent(getActivity(), ApplyARLeaveActivity.class)
                        .putExtra("selectedDate", arDate));
            } else {
                SharedObjects.showAlertDialog(getActivity(), "Apply Regularization", "Cannot apply regularization for future date");

            }

            // These two checks only log the comparison result and do not change the flow.
            if (dateObj1.before(dateObj2)) {
                Log.e("Date :", "Date1 is before Date2");

            }

            if (dateObj1.equals(dateObj2)) {
                Log.e("Date :", "Date1 is equal Date2");
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the events for the month in `monthYear` and, on success, expands multi-day events
     * into `arrCalendarEventsTemp` before the grid is rebuilt. A 406 response shows the update
     * prompt, and a 401 shows the authentication prompt. Any other unsuccessful code only closes
     * the progress dialog. Any exception inside the response handler is printed and leaves the
     * previous grid in place.
     */
    private void getCalendarEvents() {
        showProgressDialog();
        Log.e("Month Year", monthYear);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", loginInfo.getEmpl_id());
        jsonObject.addProperty("date", monthYear);
        RestClient.get().calendarEvents(jsonObject).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    if (response.code() == 406) {
                        SharedObjects.showUpdateAlertDialog(getActivity(), getString(R.string.update_msg, getString(R.string.app_name)));
                    } else if (response.code() == 401) {
                        SharedObjects.showAuthAlertDialog(sharedObjects, getActivity(), getString(R.string.auth_failed));
                    } else {
                        if (response.isSuccessful()) {
                            // The body is read twice: once as a `JSONObject` to check the status
                            // field, and once through Gson into typed beans.
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                                Gson gson = new Gson();
                                CalendarEventsBean calendarEventsBean = gson.fromJson(response.body().toString(), CalendarEventsBean.class);
                                // Both lists are replaced rather than cleared, so the expanded
                                // list starts empty for each month.
                                arrCalendarEvents = new ArrayList<>();
                                arrCalendarEventsTemp = new ArrayList<>();
                                arrCalendarEvents = calendarEventsBean.getResult();

                                for (int i = 0; i < arrCalendarEvents.size(); i++) {
                                    // Start and end are moved into `AppConstants.DATE_FORMAT` so
                                    // that they can be parsed and passed to
                                    // `SharedObjects.getDates` in one pattern.
                                    String start_date = SharedObjects.convertDateFormat(arrCalendarEvents.get(i).getStart(), AppConstants.DATE_FORMAT_API, AppConstants.DATE_FORMAT);
                                    String end_date = SharedObjects.convertDateFormat(arrCalendarEvents.get(i).getEnd(), AppConstants.DATE_FORMAT_API, AppConstants.DATE_FORMAT);
                                    try {
                                        SimpleDateFormat dateFormatStart = new SimpleDateFormat(AppConstants.DATE_FORMAT_API);
                                        Date parseStartDate = new SimpleDateFormat(AppConstants.DATE_FORMAT).parse(start_date);
                                        Date parseEndDate = new SimpleDateFormat(AppConstants.DATE_FORMAT).parse(end_date);

                                        // A difference of zero keeps the event as it is, and a
                                        // positive one splits it into daily entries. A negative
                                        // difference matches neither branch, so that event is left
                                        // out of the grid.
                                        int noOfDays = SharedObjects.dateDifference(parseStartDate, parseEndDate);
                                        if (noOfDays == 0) {
                                            arrCalendarEventsTemp.add(arrCalendarEvents.get(i));
                                        } else if (noOfDays > 0) {
                                            // Multi-day event: add one entry per day
                                            List<Date> listDates = SharedObjects.getDates(start_date, end_date);
                                            CalendarEventsBean.Result event = arrCalendarEvents.get(i);
                                            // The loop stops one short of the list's end. Example:
                                            // when `getDates` returns three dates, k takes the
                                            // values 0 and 1, so two daily copies are added.
                                            for (int k = 0; k < listDates.size() - 1; k++) {
                                                CalendarEventsBean calendarEventsBean1 = new CalendarEventsBean();
                                                // `Result` is an inner class, so each copy needs an
                                                // enclosing `CalendarEventsBean` instance to be
                                                // created.
                                                CalendarEventsBean.Result result = calendarEventsBean1.new Result();
                                                result.setBackgroundColor(event.getBackgroundColor());
                                                result.setTitle(event.getTitle());
                                                result.setEnd(event.getEnd());
                                                result.setClassName(event.getClassName());
                                                // Each copy gets its own day as the start, written
                                                // in the API format so that `checkDate` converts and
                                                // matches it like a server-sent event; the end stays
                                                // the original end.
                                                result.setStart(dateFormatStart.format(listDates.get(k).getTime()));
                                                arrCalendarEventsTemp.add(result);
                                            }

                                        }

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                arrCalendarEvents = new ArrayList<>();
                                arrCalendarEventsTemp = new ArrayList<>();
                                SharedObjects.showAlertDialog(getActivity(), getString(R.string.clock_in), jsonObject.getString("message"));
                            }

                            // Runs for both status outcomes, so a non-success status still redraws
                            // the grid, with no events.
                            setUpCalendarAdapter();

                            // Always loads the records for today (`calTodayDate`), not for the
                            // selected day, so changing month also reloads today's list. The
                            // source pattern given to the conversion is
                            // `AppConstants.DATE_FORMAT`.
                            getAttendanceDetail(SharedObjects.convertDateFormat(calTodayDate, AppConstants.DATE_FORMAT, AppConstants.DATE_FORMAT_API));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // After the fragment is detached, `getActivity()` and `getString` are no longer
                // usable, so the handler stops here.
                if (!isAdded()) {
                    return;
                }
                dismissProgressDialog();
                // On a network failure the grid is redrawn without events and the arrow listeners
                // are set again before the toast is shown.
                arrCalendarEvents = new ArrayList<>();
                arrCalendarEventsTemp = new ArrayList<>();
                setUpCalendarAdapter();
                setPreviousButtonClickEvent();
                setNextButtonClickEvent();
                Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads one employee's attendance for `date`, which must be in the API format. Rows whose day
     * type is "off_day" or "future" (case-insensitive) are dropped, and rows with an empty day
     * type are kept. The result goes to `setMyAdapter`. Status handling matches the events
     * request, but only `JSONException` is caught here.
     */
    private void getAttendanceDetail(final String date) {
        showProgressDialog();
        RestClient.get().getAttendanceDetailUser(loginInfo.getEmpl_id(), date).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (!isAdded()) {
                    return;
                }
                try {
                    dismissProgressDialog();
                    if (response.code() == 406) {
                        SharedObjects.showUpdateAlertDialog(getActivity(), getString(R.string.update_msg, getString(R.string.app_name)));
                    } else if (response.code() == 401) {
                        SharedObjects.showAuthAlertDialog(sharedObjects, getActivity(), getString(R.string.auth_failed));
                    } else {
                        if (response.isSuccessful()) {

                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                                Gson gson = new Gson();
                                AttendanceDetailUserBean bean = gson.fromJson(response.body().toString(), AttendanceDetailUserBean.class);
                                arrData = new ArrayList<>();
                                for (int i = 0; i < bean.getResult().size(); i++) {
                                    if (!TextUtils.isEmpty(bean.getResult().get(i).getDay_type())) {
                                        if (!bean.getResult().get(i).getDay_type().equalsIgnoreCase("off_day") &&
                                                !bean.getResult().get(i).getDay_type().equalsIgnoreCase("future")) {
                                            arrData.add(bean.getResult().get(i));
                                        }
                                    } else {
                                        arrData.add(bean.getResult().get(i));
                                    }
                                }
                            } else {
                                arrData = new ArrayList<>();
                                SharedObjects.showAlertDialog(getActivity(), getString(R.string.clock_in), jsonObject.getString("message"));
                            }
                            // Runs after both status outcomes, so a non-success status shows the
                            // empty-state text.
                            setMyAdapter(date);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                dismissProgressDialog();
                arrData = new ArrayList<>();
                setMyAdapter(date);
                Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns every day from `dateFr` to `dateTo`, both included; for example, the first to the
     * third of a month gives three dates. Both strings must parse with `AppConstants.DATE_FORMAT`,
     * because the catch only prints the error before the parsed dates are used.
     */
    private static List<Date> getDatesBetween(String dateFr, String dateTo) {

        List<Date> dates = new ArrayList<Date>();
        DateFormat format1 = new SimpleDateFormat(AppConstants.DATE_FORMAT);
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = format1.parse(dateFr);
            date2 = format1.parse(dateTo);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        while (!cal1.after(cal2)) {
            dates.add(cal1.getTime());
            cal1.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    private void setPreviousButtonClickEvent() {

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // `Calendar.add` rolls the year as needed, so going back from January gives
                // December of the previous year.
                cal.add(Calendar.MONTH, -1);
                monthYear = formatter.format(cal.getTime());
                currentDate.setText(monthYear);
                // Each month change issues a new events request, and its response redraws the
                // grid.
                getCalendarEvents();
            }
        });
    }

    private void setNextButtonClickEvent() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cal.add(Calendar.MONTH, 1);
                monthYear = formatter.format(cal.getTime());
                currentDate.setText(monthYear);
                getCalendarEvents();
            }
        });

    }

    /**
     * Builds 42 cells starting on the Sunday on or before the first day of `cal`'s month. Example:
     * if the 1st falls on a Wednesday, DAY_OF_WEEK is 4, prevDays is 3, and the grid begins three
     * days earlier. Each cell takes the title, color and class name of the first matching entry in
     * `arrCalendarEventsTemp`, or blank values when none matches. The adapter is then recreated
     * and its tap and long-press listeners are attached again.
     */
    private void setUpCalendarAdapter() {
        arrCalendar = new ArrayList<>();
        // Works on a clone so that stepping through the grid days leaves the shown month in `cal`
        // unchanged.
        Calendar dateCal = (Calendar) cal.clone();
        dateCal.set(Calendar.DAY_OF_MONTH, 1);
        int prevDays = dateCal.get(Calendar.DAY_OF_WEEK) - 1;
        dateCal.add(Calendar.DAY_OF_MONTH, -prevDays);
        while (arrCalendar.size() < MAX_CALENDAR_COLUMN) {

            String strDate = getDate(DATE_FORMAT, dateCal);
            CalendarBean bean = new CalendarBean();
            //Formatting cell colors
            if (arrCalendarEventsTemp.size() > 0) {
                CalendarEventsBean.Result result = checkDate(strDate);
                if (result != null) {
                    String resultDate = SharedObjects.convertDateFormat(result.getStart(), AppConstants.DATE_FORMAT_API, AppConstants.DATE_FORMAT);
                    // For event cells, the today flag compares the event's start, converted to
                    // `AppConstants.DATE_FORMAT`, with `calTodayDate`; for plain cells it compares
                    // the cell's own string.
                    if (resultDate.equalsIgnoreCase(calTodayDate)) {
                        bean.setToday(true);
                    } else {
                        bean.setToday(false);
                    }
                    bean.setDate(dateCal.getTime());
                    bean.setStrDate(getDate(DATE_FORMAT, dateCal));
                    bean.setAttendance(result.getTitle());
                    // The event's background color is stored as the cell's text color.
                    bean.setTextColor(result.getBackgroundColor()); //Initially set background color as text color
                    bean.setClassName(result.getClassName());
                    arrCalendar.add(bean);
                    dateCal.add(Calendar.DAY_OF_MONTH, 1);
                } else {
                    if (strDate.equals(calTodayDate)) {
                        bean.setToday(true);
                    } else {
                        bean.setToday(false);
                    }

                    bean.setDate(dateCal.getTime());
                    bean.setStrDate(getDate(DATE_FORMAT, dateCal));
                    bean.setAttendance("");
                    bean.setTextColor("");
                    arrCalendar.add(bean);
                    dateCal.add(Calendar.DAY_OF_MONTH, 1);
                }
            } else {
                if (strDate.equals(calTodayDate)) {
                    //HIGHLIGHT TODAY'S DATE
                    bean.setToday(true);
                    bean.setDate(dateCal.getTime());
                    bean.setStrDate(getDate(DATE_FORMAT, dateCal));
                    bean.setAttendance("");
                    arrCalendar.add(bean);
                    dateCal.add(Calendar.DAY_OF_MONTH, 1);
                } else {
                    bean.setToday(false);
                    bean.setDate(dateCal.getTime());
                    bean.setStrDate(getDate(DATE_FORMAT, dateCal));
                    bean.setAttendance("");
                    arrCalendar.add(bean);
                    dateCal.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
        }
        currentDate.setText(formatter.format(cal.getTime()));
        mAdapter = new CalendarRecyclerAdapter(cal, arrCalendar, getActivity());
        rvCalendar.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(new CalendarRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClickListener(int position, CalendarBean bean) {
                Log.e("Date click : ", bean.getStrDate() + " " + bean.getAttendance());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(bean.getDate());
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH) + 1;
                int year = calendar.get(Calendar.YEAR);
                selectedDate = year + "-" + SharedObjects.pad(month) + "-" + SharedObjects.pad(day);
                showApplyForDialog();
            }
        });
    }

    /**
     * Shows a centered, title-less dialog with a transparent background and a dimmed backdrop (dim
     * amount 0.8) that offers leave, AR and OD for `selectedDate`. Each choice closes the dialog
     * first. AR goes through the same past-or-today check as the AR button.
     */
    private void showApplyForDialog() {
        final Dialog dialogDate = new Dialog(getActivity());
        dialogDate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogDate.setContentView(R.layout.dialog_apply_leave_action);
        dialogDate.setCancelable(true);

        Window window = dialogDate.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        // Clears the blur flag so that only the dim applies behind the dialog.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.dimAmount = 0.8f;
        window.setAttributes(wlp);
        dialogDate.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView txtAR = (TextView) dialogDate.findViewById(R.id.txtAR);
        TextView txtLeave = (TextView) dialogDate.findViewById(R.id.txtLeave);
        TextView txtOD = (TextView) dialogDate.findViewById(R.id.txtOD);
        ImageView imgClose = (ImageView) dialogDate.findViewById(R.id.imgClose);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDate.dismiss();
            }
        });

        txtLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDate.dismiss();
                startActivity(new Intent(getActivity(), ApplyLeaveActivity.class)
                        .putExtra("selectedDate", selectedDate));
            }
        });

        txtAR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDate.dismiss();
                checkDateBeforeApplyAR();
            }
        });

        txtOD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDate.dismiss();
                if (TextUtils.isEmpty(selectedDate)) {
                    selectedDate = SharedObjects.getTodaysDate(AppConstants.DATE_FORMAT_API);
                }

                startActivity(new Intent(getActivity(), ApplyODLeaveActivity.class)
                        .putExtra("selectedDate", selectedDate));
            }
        });
        dialogDate.show();
    }

    /**
     * Scans the expanded event list in order and returns the first entry whose start, converted to
     * `AppConstants.DATE_FORMAT`, equals `strDate` ignoring case, or null when none does. It runs
     * once per grid cell, so each rebuild costs 42 passes over the list.
     */
    public CalendarEventsBean.Result checkDate(String strDate) {
        for (int i = 0; i < arrCalendarEventsTemp.size(); i++) {
            String resultStartDate = SharedObjects.convertDateFormat(arrCalendarEventsTemp.get(i).getStart(), AppConstants.DATE_FORMAT_API, AppConstants.DATE_FORMAT);
            if (resultStartDate.equalsIgnoreCase(strDate)) {
                return arrCalendarEventsTemp.get(i);
            }
        }

        return null;
    }

    @Override
    public void onItemClickListener(int position, CalendarBean bean) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(bean.getDate());
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);
        Log.e("Date", day + "-" + month + "-" + year);
        // The unpadded day-month-year string is converted from `AppConstants.DATE_FORMAT` for the
        // request, while `selectedDate` gets the padded year-month-day form.
        String date = day + "-" + month + "-" + year;
        selectedDate = year + "-" + SharedObjects.pad(month) + "-" + SharedObjects.pad(day);
        Log.e("selectedDate click", selectedDate);
        getAttendanceDetail(SharedObjects.convertDateFormat(date, AppConstants.DATE_FORMAT, AppConstants.DATE_FORMAT_API));

    }

    /**
     * Formats with a new `SimpleDateFormat` on each call, using the device's default locale.
     */
    public String getDate(String format, Calendar cal) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(cal.getTime());
    }


    /**
     * With records, shows the list and hides the message; a row tap opens the full attendance
     * screen unless its day type is "leave" or "holiday". Without records, shows "Week Off" when
     * `date` falls on a Sunday and "No records found" otherwise. If `date` fails to parse, the
     * message keeps its previous text but is still made visible.
     */
    private void setMyAdapter(final String date) {
        if (arrData.size() > 0) {
            myAttendanceAdapter = new MyAttendanceAdapter(arrData, getActivity());
            rvData.setAdapter(myAttendanceAdapter);
            txtError.setVisibility(View.GONE);
            rvData.setVisibility(View.VISIBLE);
            myAttendanceAdapter.setOnItemClickListener(new MyAttendanceAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position, AttendanceDetailUserBean.Result bean) {
                    if (!"leave".equalsIgnoreCase(bean.getDay_type()) &&
                            !"holiday".equalsIgnoreCase(bean.getDay_type())) {
                        SharedObjects.convertDateFormat(selectedDate, AppConstants.DATE_FORMAT, AppConstants.DATE_FORMAT_API);
                        // The screen receives `selectedDate` as the date and the row's user id as
                        // the employee id.
                        startActivity(new Intent(getActivity(), FullAttendanceActivity.class)
                                .putExtra("date", selectedDate)
                                .putExtra("empid", bean.getUser_id()));
                    }
                }
            });
        } else {
            try {
                Date input = new SimpleDateFormat(AppConstants.DATE_FORMAT_API).parse(date);
                // The day name comes from the default locale, so the "Sunday" match needs that
                // locale to produce English day names.
                Format formatter = new SimpleDateFormat("EEEE");
                String s = formatter.format(input);
                Log.e("Day of week", s);

                if (s.equalsIgnoreCase("Sunday")) {
                    txtError.setText("Week Off");
                } else {
                    txtError.setText("No records found");
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

            txtError.setVisibility(View.VISIBLE);
            rvData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Creates a new cancelable spinner dialog on each call and overwrites the field, so
     * `dismissProgressDialog` only reaches the most recent one. The events request dismisses its
     * dialog before it starts the attendance request, so those two dialogs do not overlap.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // The null check covers a dismiss before any dialog has been shown, and `isShowing` skips
        // a dialog the user has already cancelled.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
