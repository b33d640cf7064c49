/*
 * Shows an employee's leave screen inside the shared navigation drawer. It displays totals of
 * available and used leave, a list of leave types, and a six-week month grid marked with events
 * from the server. On creation, when the device is online, two Retrofit requests start together.
 * One fills the leave totals and list. The other fetches the month's events, expands each
 * multi-day event into one entry per day, and rebuilds the grid. The field cal is the month cursor
 * shared by the arrows, the grid builder and the request body, and selectedDate carries a picked
 * day to the apply-leave screen.
 */
package com.db.myappattendance.leave;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.CalendarEventsBean;
import com.db.myappattendance.bean.LeaveBalanceBean;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.dashboard.NavigationDrawer;
import com.db.myappattendance.my_calendar.CalendarBean;
import com.db.myappattendance.my_calendar.CalendarRecyclerAdapter;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Drawer screen that also handles its own Apply Leave button clicks through onClick.
 */
public class LeaveMainActivity extends NavigationDrawer implements View.OnClickListener {

    private TextView txtUsed, txtAvailable;
    private RecyclerView rvLeaveDetail;
    private Button btnApplyLeave;

    /**
     * Per-type balances from the last successful balance response; each response replaces this
     * list rather than merging into it.
     */
    ArrayList<LeaveBalanceBean.Result> arrLeaveBalance = new ArrayList<>();
    LeaveBalanceAdapter leaveBalanceAdapter;

    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    Toolbar toolbar;
    TextView txtUserName, txtUserEmail;
    private NavigationView navigationView;
    private ProgressDialog progressDialog;
    LoginBean.Result loginInfo;
    SharedObjects sharedObjects;

    RecyclerView rvCalendar;
    private ImageView previousButton, nextButton;
    /**
     * Month label pattern; the same text is shown in the header and sent as the date field of the
     * events request, so both must use this pattern.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    private TextView currentDate;
    /**
     * Month cursor: the arrows move it by one month, the grid builder reads a clone of it, and its
     * formatted value becomes monthYear.
     */
    private Calendar cal = Calendar.getInstance(Locale.ENGLISH);
    /**
     * Six weeks of seven days. A 31-day month whose 1st falls on a Saturday needs 6 leading cells
     * plus 31 days, which is 37 cells and more than the 35 of five rows, so 42 covers any month
     * layout.
     */
    private static final int MAX_CALENDAR_COLUMN = 42;
    CalendarRecyclerAdapter mAdapter;
    ArrayList<CalendarBean> arrCalendar = new ArrayList<>();
    /**
     * Events exactly as the server returned them for the requested month.
     */
    ArrayList<CalendarEventsBean.Result> arrCalendarEvents = new ArrayList<>();
    /**
     * One entry per marked day, derived from arrCalendarEvents; checkDate searches this list while
     * each grid cell is built.
     */
    ArrayList<CalendarEventsBean.Result> arrCalendarEventsTemp = new ArrayList<>();
    String monthYear = "";
    /**
     * Picked day as year-month-day with zero-padded month and day, set by a tap or long press in
     * the grid; it stays null until then, which onClick treats as today.
     */
    private String selectedDate;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so views inflated by this activity pick up its
        // configured fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayout must run before initView and the requests, because it sets the content view
        // that findViewById needs and loads loginInfo, whose employee id both requests send.
        setLayout();
        initView();

        // Rebuilds the formatter and cursor so the header shows the current month each time the
        // activity is created.
        formatter = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
        cal = Calendar.getInstance(Locale.ENGLISH);
        monthYear = formatter.format(cal.getTime());
        currentDate.setText(monthYear);

        // Offline, neither request is made, so the totals stay as laid out, no grid is built and
        // the month arrows never get click listeners, since those are attached only in the events
        // callbacks.
        if (SharedObjects.isNetworkConnected(this)) {
            getLeaveBalance();
            getCalendarEvents();
        } else {
            SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
        }
    }

    private void setPreviousButtonClickEvent() {
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps the shared cursor back one month, and Calendar rolls the year, so going
                // back from January gives December of the year before; the header changes at once
                // while the grid waits for the new month's events.
                cal.add(Calendar.MONTH, -1);
                monthYear = formatter.format(cal.getTime());
                currentDate.setText(monthYear);
                getCalendarEvents();
            }
        });
    }

    private void setNextButtonClickEvent() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps the shared cursor forward one month; December plus one gives January of
                // the next year, and the grid is rebuilt once the events for that month arrive.
                cal.add(Calendar.MONTH, 1);
                monthYear = formatter.format(cal.getTime());
                currentDate.setText(monthYear);
                getCalendarEvents();
            }
        });
    }

    private void setUpCalendarAdapter() {
        // Rebuilt from scratch on each call, so no cells carry over from the month shown before.
        arrCalendar = new ArrayList<>();
        // Cloned so that walking through the 42 days does not move the shared month cursor.
        Calendar monthCalendar = (Calendar) cal.clone();
        // Only after pinning the 1st does DAY_OF_WEEK describe the month's start; with Sunday as
        // 1, a 1st on a Wednesday (4) steps back 3 days to the Sunday before, and a 1st on a
        // Sunday steps back 0.
        monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // back up to the first day of the week containing the 1st
        monthCalendar.add(Calendar.DAY_OF_MONTH, -(monthCalendar.get(Calendar.DAY_OF_WEEK) - 1));
        while (arrCalendar.size() < MAX_CALENDAR_COLUMN) {
            String strDate = getDate(AppConstants.DATE_FORMAT, monthCalendar);
            // Today's key is formatted in the same pattern as strDate so the two strings can be
            // compared directly.
            String todayDate = getDate(AppConstants.DATE_FORMAT, Calendar.getInstance(Locale.ENGLISH));
            CalendarBean bean = new CalendarBean();
            // When any per-day events exist, each cell gets the title and colour of the first
            // event starting that day, or blanks; the today flag is set only in the branch below,
            // which is reached when the event list is empty.
            if (arrCalendarEventsTemp.size() > 0) {
                CalendarEventsBean.Result obj = checkDate(strDate);
                if (obj != null) {
                    bean.setToday(false);
                    bean.setDate(monthCalendar.getTime());
                    bean.setStrDate(getDate(AppConstants.DATE_FORMAT, monthCalendar));
                    bean.setAttendance(obj.getTitle());
                    bean.setTextColor(obj.getBackgroundColor());
                    arrCalendar.add(bean);
                    monthCalendar.add(Calendar.DAY_OF_MONTH, 1); // increment date here
                } else {
                    bean.setToday(false);
                    bean.setDate(monthCalendar.getTime());
                    bean.setStrDate(getDate(AppConstants.DATE_FORMAT, monthCalendar));
                    bean.setAttendance("");
                    bean.setTextColor("");
                    arrCalendar.add(bean);
                    monthCalendar.add(Calendar.DAY_OF_MONTH, 1); // increment date here
                }
            } else if (strDate.equals(todayDate)) {
                bean.setToday(true);
                bean.setDate(monthCalendar.getTime());
                bean.setStrDate(getDate(AppConstants.DATE_FORMAT, monthCalendar));
                bean.setAttendance("");
                arrCalendar.add(bean);
                monthCalendar.add(Calendar.DAY_OF_MONTH, 1); // increment date here
            } else {
                bean.setToday(false);
                bean.setDate(monthCalendar.getTime());
                bean.setStrDate(getDate(AppConstants.DATE_FORMAT, monthCalendar));
                bean.setAttendance("");
                arrCalendar.add(bean);
                monthCalendar.add(Calendar.DAY_OF_MONTH, 1); // increment date here
            }
        }
        // Re-derives the label from cal so the header matches the grid just built.
        monthYear = formatter.format(cal.getTime());
        currentDate.setText(monthYear);
        // A new adapter is created on every rebuild, so the tap and long-press listeners below
        // must be attached again each time.
        mAdapter = new CalendarRecyclerAdapter(cal, arrCalendar, this);
        rvCalendar.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new CalendarRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position, CalendarBean obj) {
                // This local Calendar shadows the field, so reading the tapped day leaves the
                // month cursor untouched.
                Calendar cal = Calendar.getInstance();
                cal.setTime(obj.getDate());

                int day = cal.get(Calendar.DAY_OF_MONTH);
                int month = cal.get(Calendar.MONTH) + 1; //month is 0 based
                int year = cal.get(Calendar.YEAR);

                // Builds the key by hand: for day 5 of the third month, Calendar's month 2 becomes
                // 3, and padding turns the pieces into 03 and 05.
                selectedDate = year + "-" + SharedObjects.pad(month) + "-" + SharedObjects.pad(day);
            }
        });

        // A long press records the day just as a tap does, then opens the apply-leave screen with
        // that day.
        mAdapter.setOnItemLongClickListener(new CalendarRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClickListener(int position, CalendarBean obj) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(obj.getDate());

                int day = cal.get(Calendar.DAY_OF_MONTH);
                int month = cal.get(Calendar.MONTH) + 1; //month is 0 based
                int year = cal.get(Calendar.YEAR);

                selectedDate = year + "-" + SharedObjects.pad(month) + "-" + SharedObjects.pad(day);

                startActivity(new Intent(LeaveMainActivity.this, ApplyLeaveActivity.class)
                        .putExtra(AppConstants.INTENT_SELECTED_DATE, selectedDate));
            }
        });
    }

    /**
     * Truncating division gives whole days: from midnight of one day to midnight two days later is
     * 172,800,000 ms / 86,400,000 = 2. A gap under a day yields 0, and an end before the start
     * yields a negative count. Only the day count is returned.
     */
    public int dateDifference(Date date1, Date date2) {
        long diff = date2.getTime() - date1.getTime();
        long diffDays = diff / (24 * 60 * 60 * 1000);
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffSeconds = diff / 1000 % 60;
        return (int) diffDays;
    }

    /**
     * A linear scan returns the first entry whose start, converted from the API format to the
     * display format, matches strDate ignoring case. It returns null when nothing matches, which
     * setUpCalendarAdapter treats as an unmarked day. It runs once per grid cell, so the cost is
     * 42 times the list length.
     */
    public CalendarEventsBean.Result checkDate(String strDate) {

        for (int i = 0; i < arrCalendarEventsTemp.size(); i++) {
            String calStartDate = SharedObjects.convertDateFormat(arrCalendarEventsTemp.get(i).getStart(), AppConstants.DATE_FORMAT_API, AppConstants.DATE_FORMAT);
            if (calStartDate.equalsIgnoreCase(strDate)) {

                return arrCalendarEventsTemp.get(i);
            }
        }
        return null;
    }

    /**
     * Lists every day from fromDate through toDate inclusive, both parsed with
     * AppConstants.DATE_FORMAT; a span from day 3 to day 5 gives three dates, and an end before
     * the start gives an empty list.
     */
    private static List<Date> getDates(String fromDate, String toDate) {
        ArrayList<Date> inBetweenDateList = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.DATE_FORMAT);
        Date start = null;
        Date end = null;
        try {
            start = sdf.parse(fromDate);
            end = sdf.parse(toDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar startCal = Calendar.getInstance();
        startCal.setTime(start);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(end);

        // Using !after includes the end day itself, because the loop stops only once the cursor
        // has passed endCal.
        while (!startCal.after(endCal)) {
            Date startDate = startCal.getTime();
            inBetweenDateList.add(startDate);
            startCal.add(Calendar.DATE, 1); // increment date here
        }
        return inBetweenDateList;
    }

    /**
     * Creates a new SimpleDateFormat per call in the default locale, so the shared formatter field
     * is not touched.
     */
    public String getDate(String format, Calendar cal) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(cal.getTime());
    }

    private void getLeaveBalance() {
        // Shown before the call and dismissed first in either callback.
        showProgressDialog();
        RestClient.get().getLeaveBalance(loginInfo.getEmpl_id()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    // A 406 prompts for an app update and a 401 reports failed authentication. The
                    // isFinishing checks avoid showing a dialog over an activity that is closing.
                    // Other unsuccessful codes match no branch and leave the screen unchanged.
                    if (response.code() == 406) {
                        if (!LeaveMainActivity.this.isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(LeaveMainActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!LeaveMainActivity.this.isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, LeaveMainActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        // The body is parsed twice: first as a JSONObject to read the status
                        // field, then by Gson into the bean only when the status equals status_1.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            LeaveBalanceBean obj = new Gson().fromJson(response.body().toString(), LeaveBalanceBean.class);
                            if (obj.getResult() != null) {
                                arrLeaveBalance = new ArrayList<>();
                                arrLeaveBalance = obj.getResult();
                                float availableLeave = 0, usedLeave = 0;

                                // Sums only positive values, so zero or negative entries add
                                // nothing: balances "5", "-1" and "2.5" total 7.5. A value
                                // Float.parseFloat cannot read throws and jumps to the outer
                                // catch, which skips both the totals and the list.
                                for (int i = 0; i < arrLeaveBalance.size(); i++) {
                                    if (Float.parseFloat(arrLeaveBalance.get(i).getLeave_balance()) > 0) {
                                        availableLeave = availableLeave + Float.parseFloat(arrLeaveBalance.get(i).getLeave_balance());
                                    }
                                    if (Float.parseFloat(arrLeaveBalance.get(i).getLeave_used()) > 0) {
                                        usedLeave = usedLeave + Float.parseFloat(arrLeaveBalance.get(i).getLeave_used());
                                    }
                                }
                                // A float sum of zero would print as "0.0" through concatenation,
                                // so zero is written as "0"; other sums print as floats, such as
                                // 7.5 or 3.0.
                                if (availableLeave == 0) {
                                    txtAvailable.setText("0");
                                } else {
                                    txtAvailable.setText(availableLeave + "");
                                }

                                if (usedLeave == 0) {
                                    txtUsed.setText("0");
                                } else {
                                    txtUsed.setText(usedLeave + "");
                                }
                            } else {
                                arrLeaveBalance = new ArrayList<>();
                                txtUsed.setText("0");
                                txtAvailable.setText("0");
                            }

                            setLeaveAdapter();
                        } else {
                            // A non-success status clears the totals and shows the server's
                            // message field as a toast.
                            arrLeaveBalance = new ArrayList<>();
                            txtUsed.setText("0");
                            txtAvailable.setText("0");
                            setLeaveAdapter();
                            Toast.makeText(LeaveMainActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A network or conversion failure only dismisses the dialog and shows a toast; the
                // previous totals stay visible.
                Log.e("Leave bal : ", "Error");
                dismissProgressDialog();
                Toast.makeText(LeaveMainActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * No progress dialog is shown for this request. It carries the employee id and the header text
     * in monthYear, so the server receives the month in the MMMM yyyy pattern.
     */
    private void getCalendarEvents() {
        Log.e("Month Year", monthYear);
        JsonObject obj = new JsonObject();
        obj.addProperty("user_id", loginInfo.getEmpl_id());
        obj.addProperty("date", monthYear);
        RestClient.get().calendarEvents(obj).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (response.code() == 406) {
                        if (!LeaveMainActivity.this.isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(LeaveMainActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!LeaveMainActivity.this.isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, LeaveMainActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            CalendarEventsBean obj = new Gson().fromJson(response.body().toString(), CalendarEventsBean.class);
                            // Both lists are replaced rather than appended to, so events from a
                            // month shown earlier do not leak into this one.
                            arrCalendarEvents = new ArrayList<>();
                            arrCalendarEventsTemp = new ArrayList<>();
                            arrCalendarEvents = obj.getResult();

                            for (int i = 0; i < arrCalendarEvents.size(); i++) {
                                // Each event's start and end are reformatted to the display
                                // pattern and parsed back to Date, so the time of day is dropped
                                // before days are counted.
                                String dateStart = SharedObjects.convertDateFormat(arrCalendarEvents.get(i).getStart(), AppConstants.DATE_FORMAT_API, AppConstants.DATE_FORMAT);
                                String dateEnd = SharedObjects.convertDateFormat(arrCalendarEvents.get(i).getEnd(), AppConstants.DATE_FORMAT_API, AppConstants.DATE_FORMAT);

                                try {
                                    SimpleDateFormat format = new SimpleDateFormat(AppConstants.DATE_FORMAT_API);
                                    Date date1 = new SimpleDateFormat(AppConstants.DATE_FORMAT).parse(dateStart);
                                    Date date2 = new SimpleDateFormat(AppConstants.DATE_FORMAT).parse(dateEnd);

                                    int count = dateDifference(date1, date2);
                                    // A count of 0 keeps the event as it is, a count above 0
                                    // expands it into per-day copies, and a negative count,
                                    // meaning the end is before the start, adds nothing.
                                    if (count == 0) {
                                        arrCalendarEventsTemp.add(arrCalendarEvents.get(i));
                                    } else if (count > 0) {
                                        List<Date> dates = getDates(dateStart, dateEnd);

                                        CalendarEventsBean.Result event = arrCalendarEvents.get(i);
                                        // Each copy keeps the source event's title, colour, class
                                        // name and end, while its start is set to one day of the
                                        // span in the API format, which is the field checkDate
                                        // matches.
                                        for (int j = 0; j < dates.size() - 1; j++) {
                                            CalendarEventsBean eventsBean = new CalendarEventsBean();
                                            // Result is an inner class, so constructing one needs
                                            // an instance of the outer CalendarEventsBean.
                                            CalendarEventsBean.Result dayEvent = eventsBean.new Result();
                                            dayEvent.setBackgroundColor(event.getBackgroundColor());
                                            dayEvent.setTitle(event.getTitle());
                                            dayEvent.setEnd(event.getEnd());
                                            dayEvent.setClassName(event.getClassName());
                                            dayEvent.setStart(format.format(dates.get(j).getTime()));
                                            arrCalendarEventsTemp.add(dayEvent);
                                        }
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            setUpCalendarAdapter();
                            setPreviousButtonClickEvent();
                            setNextButtonClickEvent();
                        } else {
                            arrCalendarEvents = new ArrayList<>();
                            arrCalendarEventsTemp = new ArrayList<>();
                            // On a non-success status the lists are emptied and the server's
                            // message is shown in an alert titled with the clock-in string.
                            SharedObjects.showAlertDialog(LeaveMainActivity.this, getString(R.string.clock_in), jsonObject.getString("message"));
                        }
                        // Runs after either status branch; attaching the arrow listeners again
                        // replaces the earlier ones, since a view holds a single click listener.
                        setUpCalendarAdapter();
                        setPreviousButtonClickEvent();
                        setNextButtonClickEvent();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while parsing or expanding still produces a grid without event
                    // marks and attaches the arrow listeners.
                    arrCalendarEvents = new ArrayList<>();
                    arrCalendarEventsTemp = new ArrayList<>();
                    setUpCalendarAdapter();
                    setPreviousButtonClickEvent();
                    setNextButtonClickEvent();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A failed request builds the same unmarked grid and attaches the arrows, then
                // shows a toast.
                arrCalendarEvents = new ArrayList<>();
                arrCalendarEventsTemp = new ArrayList<>();
                setUpCalendarAdapter();
                setPreviousButtonClickEvent();
                setNextButtonClickEvent();
                Toast.makeText(LeaveMainActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setLayout() {

        // Requests hardware acceleration for the window before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_leave_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer, and syncState matches the icon
        // to the drawer's current open state.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.navigationView);
        // The activity itself receives drawer item selections, through the listener type that the
        // NavigationDrawer base class provides.
        navigationView.setNavigationItemSelectedListener(this);

        // Header view 0 is the drawer header, whose name field shows the signed-in user's display
        // name.
        txtUserName = (TextView) navigationView.getHeaderView(0).findViewById(R.id.txtUserName);

        sharedObjects = new SharedObjects(LeaveMainActivity.this);
        loginInfo = sharedObjects.getUserInfo();

        txtUserName.setText(loginInfo.getDisplay_name());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looks up the drawer view again each time the screen returns to the foreground.
        navigationView = (NavigationView) findViewById(R.id.navigationView);
    }

    private void setLeaveAdapter() {
        // Sets an adapter only for a non-empty list; with an empty list, whatever adapter was set
        // before stays. Turning off nested scrolling lets the list scroll with its parent layout.
        if (arrLeaveBalance.size() > 0) {
            rvLeaveDetail.setNestedScrollingEnabled(false);
            leaveBalanceAdapter = new LeaveBalanceAdapter(arrLeaveBalance, LeaveMainActivity.this);
            rvLeaveDetail.setAdapter(leaveBalanceAdapter);
        }
    }

    private void initView() {
        sharedObjects = new SharedObjects(LeaveMainActivity.this);
        loginInfo = sharedObjects.getUserInfo();
        txtUsed = (TextView) findViewById(R.id.txtUsed);
        txtAvailable = (TextView) findViewById(R.id.txtAvailable);
        rvLeaveDetail = (RecyclerView) findViewById(R.id.rvLeaveDetail);
        btnApplyLeave = (Button) findViewById(R.id.btnApplyLeave);
        btnApplyLeave.setOnClickListener(this);

        rvCalendar = (RecyclerView) findViewById(R.id.rvCalendar);
        // Likewise, the calendar grid scrolls with its parent rather than on its own.
        rvCalendar.setNestedScrollingEnabled(false);
        previousButton = (ImageView) findViewById(R.id.previous_month);
        nextButton = (ImageView) findViewById(R.id.next_month);
        currentDate = (TextView) findViewById(R.id.display_current_date);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void showProgressDialog() {
        // Creates a new dialog on each call; it is cancelable, so the user can dismiss the spinner
        // with back while the request continues.
        progressDialog = new ProgressDialog(LeaveMainActivity.this);
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Requires showProgressDialog to have run first; the isShowing check covers a dialog the
        // user has already cancelled.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnApplyLeave) {
            // With no day picked yet, today's date in the API format is sent instead.
            if (TextUtils.isEmpty(selectedDate)) {
                selectedDate = SharedObjects.getTodaysDate(AppConstants.DATE_FORMAT_API);
            }
            startActivity(new Intent(LeaveMainActivity.this, ApplyLeaveActivity.class).putExtra(AppConstants.INTENT_SELECTED_DATE, selectedDate));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_leave, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The history item opens the leave history screen; any other item is passed to the base
        // class.
        if (id == R.id.action_leave_history) {
            startActivity(new Intent(LeaveMainActivity.this, LeaveHistoryActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
