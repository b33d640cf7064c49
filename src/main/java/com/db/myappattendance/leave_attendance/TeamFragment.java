/*
 * Shows per-user attendance records for one chosen day beneath a month calendar grid. onCreateView
 * wires the views, builds the grid for the current month and, when a network is available,
 * requests today's records. Tapping a grid day requests that day, while the previous and next
 * arrows shift the shared month cursor cal and rebuild the grid. Every request goes through
 * getAttendanceDetail, whose callback replaces arrData and passes it to setMyAdapter, which sorts
 * the rows by user name and either fills the list or shows the error text. selectedDate carries
 * the last requested day into the detail screen opened from a list row.
 */
package com.db.myappattendance.leave_attendance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.AttendanceDetailUserBean;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.my_calendar.CalendarBean;
import com.db.myappattendance.my_calendar.CalendarRecyclerAdapter;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.db.myappattendance.utils.SimpleDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeamFragment extends Fragment implements CalendarRecyclerAdapter.OnItemClickListener {

    /**
     * Six rows of seven days; the longest month starting on a Saturday needs 6 + 31 = 37 cells, so
     * every month fits with trailing days of the next month.
     */
    private static final int MAX_CALENDAR_COLUMN = 42;
    private ImageView previousButton;
    private ImageView nextButton;
    private TextView currentDate;
    /**
     * Date format
     **/
    public static String DATE_FORMAT = "dd-MM-yyyy";
    /**
     * Date formatter
     **/
    private SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);

    /**
     * Rows currently shown in rvData; each response replaces the list object rather than clearing
     * it.
     */
    ArrayList<AttendanceDetailUserBean.Result> arrData=new ArrayList<>();
    RecyclerView rvData;
    TextView txtError;
    MyAttendanceTeamAdapter myAttendanceAdapter;
    private ProgressDialog progressDialog;
    SharedObjects sharedObjects;
    LoginBean.Result loginInfo;

    /**
     * Current Month Calendar Instance
     **/
    private Calendar cal = Calendar.getInstance(Locale.ENGLISH);
    /**
     * The 42 cells of the displayed grid, rebuilt from scratch by setUpCalendarAdapter.
     */
    ArrayList<CalendarBean> arrCalendar;
    CalendarRecyclerAdapter mAdapter;
    RecyclerView rvCalendar;
    /**
     * Today's date as produced by getDate with DATE_FORMAT, for example "05-03-2018".
     */
    String calTodayDate="";
    /**
     * Day whose records are listed; reused when a list row opens the detail screen, so it must
     * match the last request.
     */
    String selectedDate="";
    public TeamFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(true);
        isVisible();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_team, container, false);
        rvData=(RecyclerView)view.findViewById(R.id.rvData);
        rvData.setNestedScrollingEnabled(false);
        rvData.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        txtError=(TextView)view.findViewById(R.id.txtError);
        sharedObjects = new SharedObjects(getActivity());
        loginInfo = sharedObjects.getUserInfo();
        rvCalendar = (RecyclerView)view. findViewById(R.id.rvCalendar);
        rvCalendar.setNestedScrollingEnabled(false);

        previousButton = (ImageView)view.findViewById(R.id.previous_month);

        nextButton = (ImageView)view.findViewById(R.id.next_month);

        currentDate = (TextView)view.findViewById(R.id.display_current_date);

        // selectedDate starts as today so a row tapped before any grid tap opens today's detail.
        calTodayDate=getDate(DATE_FORMAT,Calendar.getInstance(Locale.ENGLISH));
        selectedDate=calTodayDate;
        setUpCalendarAdapter();

        setPreviousButtonClickEvent();

        setNextButtonClickEvent();

        if (SharedObjects.isNetworkConnected(getActivity())) {
            // The request date is converted from the app display format to the API format before
            // it is sent.
            getAttendanceDetail(SharedObjects.convertDateFormat(calTodayDate,AppConstants.DATE_FORMAT,AppConstants.DATE_FORMAT_API));

        } else {
            SharedObjects.showAlertDialog(getActivity(), getString(R.string.err_internet_title), getString(R.string.err_internet));
        }

        return view;

    }

    private void getAttendanceDetail(String date) {
        showProgressDialog();
        RestClient.get().getAttendanceDetailSupervisor(loginInfo.getEmpl_id(),date).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // The callback can arrive after the fragment is detached, when getString and
                // getActivity cannot be used, so the response is dropped.
                if (!isAdded()) {
                    return;
                }
                try {
                    dismissProgressDialog();
                    // 406 asks the user to update the app and 401 shows the authentication alert;
                    // neither branch touches the list.
                    if (response.code() == 406) {
                        SharedObjects.showUpdateAlertDialog(getActivity(), getString(R.string.update_msg, getString(R.string.app_name)));
                    } else if (response.code() == 401) {
                        SharedObjects.showAuthAlertDialog(sharedObjects, getActivity(), getString(R.string.auth_failed));
                    } else if (response.isSuccessful()) {

                        JSONObject object = new JSONObject(response.body().toString());
                        if (object.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            AttendanceDetailUserBean beanData = new Gson().fromJson(response.body().toString(), AttendanceDetailUserBean.class);
                            arrData = new ArrayList<>();
                            // Keeps rows with an empty day type and drops those marked "off_day"
                            // or "future", case-insensitively.
                            for(int i=0;i<beanData.getResult().size();i++){
                                if(!TextUtils.isEmpty(beanData.getResult().get(i).getDay_type())) {
                                    if(!beanData.getResult().get(i).getDay_type().equalsIgnoreCase("off_day")&&!beanData.getResult().get(i).getDay_type().equalsIgnoreCase("future"))
                                    arrData.add(beanData.getResult().get(i));
                                }
                                else{
                                    arrData.add(beanData.getResult().get(i));
                                }

                            }

                        }  else {
                            // A status other than status_1 empties the list and shows the server's
                            // "message" text.
                            arrData = new ArrayList<>();
                            SharedObjects.showAlertDialog(getActivity(), getString(R.string.clock_in), object.getString("message"));
                        }

                        // Runs only for successful responses, so other HTTP codes leave the
                        // previous list on screen.
                        setMyAdapter();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or lacks the status key only logs here; the dialog
                    // is already dismissed and the list stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                dismissProgressDialog();

                // A network failure clears the list so setMyAdapter shows the error text instead
                // of stale rows.
                arrData = new ArrayList<>();
                setMyAdapter();
                Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Set click event of previous month ImageView
     */
    private void setPreviousButtonClickEvent() {
     previousButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Calendar.add carries across years, so January minus one becomes December of the
            // previous year.
            cal.add(Calendar.MONTH, -1);
            setUpCalendarAdapter();
        }
    });
}
    /**
     * Set click event of next month ImageView
     */
    private void setNextButtonClickEvent() {
    nextButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            cal.add(Calendar.MONTH, 1);
            setUpCalendarAdapter();

        }
    });
}
    /**
     * Display dates correctly in grid
     */
    private void setUpCalendarAdapter() {
    arrCalendar = new ArrayList<>();
    // Works on a clone so cal keeps the displayed month while the walk runs across month
    // boundaries.
    Calendar monthCalendar = (Calendar) cal.clone();
    monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
    int firstDayOfMonth = monthCalendar.get(Calendar.DAY_OF_WEEK);
    // DAY_OF_WEEK is 1 for Sunday, so a month starting on Wednesday (4) steps back 3 days and the
    // grid always starts on a Sunday.
    monthCalendar.add(Calendar.DAY_OF_MONTH, -(firstDayOfMonth - 1));
    while (arrCalendar.size() < MAX_CALENDAR_COLUMN) {
        String date = getDate(DATE_FORMAT, monthCalendar);
        Log.e("Date", date);
        // Today is read on every iteration, so a grid built just before midnight compares each
        // cell with the current day.
        String todayDate = getDate(DATE_FORMAT, Calendar.getInstance(Locale.ENGLISH));
        CalendarBean calendarBean = new CalendarBean();
        // Only the cell equal to today is flagged; other cells also get an empty attendance
        // string.
        if (date.equals(todayDate)) {
            calendarBean.setToday(true);
            calendarBean.setDate(monthCalendar.getTime());
            calendarBean.setStrDate(getDate(DATE_FORMAT, monthCalendar));
            arrCalendar.add(calendarBean);
        } else {
            calendarBean.setAttendance("");
            calendarBean.setToday(false);
            calendarBean.setDate(monthCalendar.getTime());
            calendarBean.setStrDate(getDate(DATE_FORMAT, monthCalendar));
            arrCalendar.add(calendarBean);
        }
        monthCalendar.add(Calendar.DAY_OF_MONTH, 1);
    }
    currentDate.setText(formatter.format(cal.getTime()));
    // A new adapter is built on every rebuild, so the click listener is attached again each time.
    mAdapter = new CalendarRecyclerAdapter(cal, arrCalendar,getActivity());
    rvCalendar.setAdapter(mAdapter);
    mAdapter.setOnItemClickListener(this);
}

    @Override
    public void onItemClickListener(int position, CalendarBean item) {
        Calendar c = Calendar.getInstance();
        c.setTime(item.getDate());

        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so March gives 2 + 1 = 3 and 5 March 2018 becomes
        // "5-3-2018".
        int month = c.get(Calendar.MONTH)+1;
        int year = c.get(Calendar.YEAR);
        Log.e("Date", day + "-" + month + "-" +year);
        selectedDate=day + "-" + month + "-" +year;
        getAttendanceDetail(SharedObjects.convertDateFormat(selectedDate,AppConstants.DATE_FORMAT,AppConstants.DATE_FORMAT_API));

    }

    /**
     * Get formatted date eg: 12-02-2018
     *
     * @param format date format
     * @param date   Calendar object
     * @return formatted date
     */
    public String getDate(String format, Calendar date) {
        // Formats with the device's default locale, unlike the English-locale month header;
        // "dd-MM-yyyy" turns 5 March 2018 into "05-03-2018".
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date.getTime());
    }

    private void setMyAdapter() {
        if(arrData.size()>0) {
            // Case-insensitive order by user name, so "alice" sorts before "Bob".
            Collections.sort(arrData,new Comparator<AttendanceDetailUserBean.Result>(){
                    public int compare(AttendanceDetailUserBean.Result p1, AttendanceDetailUserBean.Result p2) {
                        return p1.getUser_name().compareToIgnoreCase(p2.getUser_name());
                    }
            });
            myAttendanceAdapter = new MyAttendanceTeamAdapter(arrData, getActivity());
            rvData.setAdapter(myAttendanceAdapter);
            txtError.setVisibility(View.GONE);
            rvData.setVisibility(View.VISIBLE);
            myAttendanceAdapter.setOnItemClickListener(new MyAttendanceTeamAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position, AttendanceDetailUserBean.Result item) {
                    // Rows whose day type is "leave" or "HLD" (any case) open nothing; others open
                    // the full attendance screen for selectedDate with the row's name and user id.
                    if(!"leave".equalsIgnoreCase(item.getDay_type())&&!"HLD".equalsIgnoreCase(item.getDay_type())){
                        String selectedDate1=SharedObjects.convertDateFormat(selectedDate,AppConstants.DATE_FORMAT,AppConstants.DATE_FORMAT_API);
                    startActivity(new Intent(getActivity(), FullAttendanceActivity.class).putExtra("date",selectedDate1).putExtra("name",item.getUser_name()).putExtra("empid",item.getUser_id()));}
                }
            });
        }
        else{
            // An empty list, whether filtered, rejected or failed, shows the error text in place
            // of the list.
            txtError.setVisibility(View.VISIBLE);
            rvData.setVisibility(View.GONE);
        }
    }
    /*progress dialog*/
    public void showProgressDialog() {
        // Each call creates a new dialog; it is cancelable, so the user can close it while the
        // request keeps running.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Safe to call when no dialog was ever shown or it was already closed by the user.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
