/*
 * Shows monthly attendance for one user picked from a searchable list, for a chosen month and
 * year. On view creation it builds a month strip with the current month marked, then fetches the
 * list of users available to the logged-in employee and fills the spinner. Picking a user, tapping
 * a month or stepping the year rebuilds selectedDate as "month-year" from the month adapter and
 * currentYear, then requests that month's records. The Retrofit callbacks replace the shared lists
 * and rebind the attendance RecyclerView and its present/total counter.
 */
package com.db.myappattendance.leave_attendance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.bean.MonthBean;
import com.db.myappattendance.bean.MonthlyAttendanceMISBean;
import com.db.myappattendance.bean.UsersListBean;
import com.db.myappattendance.mis.MonthAdapter;
import com.db.myappattendance.mis.MonthlyAttendanceAdapter;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MonthlyFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    RecyclerView rvMonths, rvData;
    SearchableSpinner spnUsers;
    ArrayList<UsersListBean.Result> arrUsers = new ArrayList<>();
    private ProgressDialog progressDialog;
    ArrayAdapter<String> adapterSpn;
    SharedObjects sharedObjects;
    ImageView  imgYearPlus, imgYearMinus;
    TextView txtError, txtTotalPresent, txtCurrentYear;
    Button btnDate;

    LoginBean.Result loginInfo;

    /**
     * Employee id of the user picked in the spinner; onItemSelected is the only place it is
     * assigned, so it stays null until a user is chosen, and month taps or year steps before that
     * send null.
     */
    String userId;
    ArrayList<MonthlyAttendanceMISBean.Result> arrUserAttendance = new ArrayList<>();
    MonthlyAttendanceAdapter monthlyAttendanceAdapter;

    MonthAdapter monthAdapter;
    /**
     * One MonthBean per short month name; the month tap listener keeps exactly one bean flagged as
     * selected.
     */
    ArrayList<MonthBean> arrMonth = new ArrayList<>();
    /**
     * currentYear is the year shown in txtCurrentYear and used in every request, while
     * currentMonth is zero-based because it comes straight from Calendar.MONTH.
     */
    int currentYear, currentMonth;

    /**
     * Supplies short month names for the default locale, which label the month strip.
     */
    private DateFormatSymbols dfs = new DateFormatSymbols();
    /**
     * Request key in "month-year" form; for example the third month gives "3-" followed by the
     * year.
     */
    String selectedDate = "";
    /**
     * Number of present-type days in the last successful response, reset before each count.
     */
    int totalPresent = 0;
    public MonthlyFragment() {
            }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Forwards true to the superclass whatever value it receives; the visibility check has an
     * empty body.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(true);
        if (this.isVisible()) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_monthly, container, false);
        sharedObjects = new SharedObjects(getActivity());
        loginInfo = sharedObjects.getUserInfo();
        rvMonths = (RecyclerView) view.findViewById(R.id.rvMonths);
        spnUsers = (SearchableSpinner) view.findViewById(R.id.spnUsers);
        rvData = (RecyclerView) view.findViewById(R.id.rvData);
        txtError = (TextView) view.findViewById(R.id.txtError);
        txtTotalPresent = (TextView) view.findViewById(R.id.txtTotalPresent);
        imgYearMinus = (ImageView) view.findViewById(R.id.imgYearMinus);
        imgYearPlus = (ImageView) view.findViewById(R.id.imgYearPlus);

        imgYearMinus.setOnClickListener(this);
        imgYearPlus.setOnClickListener(this);

        txtCurrentYear = (TextView) view.findViewById(R.id.txtCurrentYear);
        btnDate = (Button) view.findViewById(R.id.btnDate);
        btnDate.setOnClickListener(this);
        btnDate.setText(SharedObjects.getTodaysDate(AppConstants.DATE_FORMAT_MMM_YYYY));

        spnUsers.setTitle(getString(R.string.select_user));
        spnUsers.setPositiveButton(getString(R.string.ok));

        // Must run before the next lines, because it sets currentYear and creates monthAdapter,
        // which the selectedDate line and the year label read.
        bindMonths();
        btnDate.setText(SharedObjects.getTodaysDate(AppConstants.DATE_FORMAT_MMM_YYYY));
        // Overwrites the value bindMonths set, using whatever month the adapter reports as
        // selected.
        selectedDate = monthAdapter.getSelectedMonth() + "-" + currentYear;

        // The user list is requested only when online; offline, the spinner stays empty and no
        // attendance can load until the view is created again.
        if (SharedObjects.isNetworkConnected(getActivity())) {
            getUserList();
        } else {
            SharedObjects.showAlertDialog(getActivity(), getString(R.string.err_internet_title), getString(R.string.err_internet));
        }

        txtCurrentYear.setText(currentYear+"");
        return view;
    }

    /**
     * Rebuilds the month list from scratch and resets currentYear to the calendar year, so any
     * earlier year stepping is lost.
     */
    private void bindMonths() {
        arrMonth = new ArrayList<>();
        currentYear = (Calendar.getInstance()).get(Calendar.YEAR);
        currentMonth = (Calendar.getInstance()).get(Calendar.MONTH);
        String[] arrCurrentYearMonths = dfs.getShortMonths();
        for (int i = 0; i < arrCurrentYearMonths.length; i++) {
            // Calendar.MONTH counts from zero, so the stored month number is i + 1; at i = 0 the
            // bean gets 1 and is marked if the current month is the first.
            if (i == currentMonth) {
                arrMonth.add(new MonthBean(arrCurrentYearMonths[i], i + 1, true));
                selectedDate = (i + 1) + "-" + currentYear;
            } else {
                arrMonth.add(new MonthBean(arrCurrentYearMonths[i], i + 1, false));
            }
        }
        monthAdapter = new MonthAdapter(arrMonth, getActivity());
        rvMonths.setAdapter(monthAdapter);
        monthAdapter.setOnItemClickListener(new MonthAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position, MonthBean monthBean) {
                // Marks only the bean equal to the tapped one as selected and clears every other
                // flag, so the adapter reports a single selected month.
                for (int i = 0; i < arrMonth.size(); i++) {
                    MonthBean bean = arrMonth.get(i);
                    if (monthBean.equals(bean)) {
                        bean.setSelected(true);
                    } else {
                        bean.setSelected(false);
                    }
                    arrMonth.set(i, bean);
                }
                monthAdapter.notifyDataSetChanged();

                // Keeps the year already chosen with the arrows and swaps in only the new month
                // before reloading.
                selectedDate = monthAdapter.getSelectedMonth() + "-" + currentYear;
                getUserAttendance(userId, selectedDate);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Online, this case does nothing; offline, it only shows the no-internet alert.
            case R.id.btnDate: {
                if (SharedObjects.isNetworkConnected(getActivity())) {

                } else {
                    SharedObjects.showAlertDialog(getActivity(), getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
            }
            break;
            // There is no lower limit and no network check here; each tap moves back one year and
            // reloads.
            case R.id.imgYearMinus: {
                currentYear--;
                txtCurrentYear.setText(currentYear+"");
                selectedDate = monthAdapter.getSelectedMonth() + "-" + currentYear;
                getUserAttendance(userId, selectedDate);
            }
            break;
            case R.id.imgYearPlus: {
                // The plus arrow stops at the present calendar year; when currentYear already
                // equals it, the tap changes nothing and sends no request.
                int year = (Calendar.getInstance()).get(Calendar.YEAR);
                if (currentYear!= year) {
                    currentYear++;
                    txtCurrentYear.setText(currentYear+"");
                    selectedDate = monthAdapter.getSelectedMonth() + "-" + currentYear;
                    getUserAttendance(userId, selectedDate);
                }
            }
            break;
        }
    }


    /**
     * Shows the spinner dialog, then enqueues the request asynchronously; month is a "month-year"
     * string such as "3-" followed by the year.
     */
    private void getUserAttendance(String userID, final String month) {
        showProgressDialog();
        Call<JsonElement> call = RestClient.get().getMonthlyAttendanceForMIS(userID, month);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    // A 406 opens the update prompt and a 401 opens the auth dialog; in both cases
                    // the list is not rebound, so the previous month's rows stay on screen.
                    if (response.code() == 406) {
                        if (!getActivity().isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(getActivity(), getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!getActivity().isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, getActivity(), getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        // The body is parsed twice: once as a JSONObject to read the status flag,
                        // then with Gson into the bean only when the status matches status_1.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            MonthlyAttendanceMISBean userAttendanceBean = new Gson().fromJson(response.body().toString(), MonthlyAttendanceMISBean.class);
                            if (userAttendanceBean.getResult() != null) {
                                arrUserAttendance = userAttendanceBean.getResult();
                                totalPresent = 0;
                                // Counts a day as present only for "P" and its three late/early
                                // variants, compared case-insensitively; empty or other statuses
                                // are skipped. With 20 rows, 18 of them present-type, the label
                                // reads "18/20".
                                for (int i = 0; i < arrUserAttendance.size(); i++) {
                                    if(!TextUtils.isEmpty(arrUserAttendance.get(i).getDay_status())) {
                                        if (arrUserAttendance.get(i).getDay_status().equalsIgnoreCase("P")) {
                                            totalPresent++;
                                        }else if (arrUserAttendance.get(i).getDay_status().equalsIgnoreCase("P (Late Coming)")) {
                                            totalPresent++;
                                        }else if (arrUserAttendance.get(i).getDay_status().equalsIgnoreCase("P (Early Going)")) {
                                            totalPresent++;
                                        }else if (arrUserAttendance.get(i).getDay_status().equalsIgnoreCase("P (Late Coming and Early Going)")) {
                                            totalPresent++;
                                        }
                                    }
                                }
                                txtTotalPresent.setText(totalPresent+"/"+arrUserAttendance.size());
                            } else {
                                // A null result leaves the counter text unchanged here;
                                // setUserAttendanceAdapter then clears it because the list is
                                // empty.
                                arrUserAttendance = new ArrayList<>();
                            }
                        } else {
                            arrUserAttendance = new ArrayList<>();
                            // The server's message is shown, and the emptied list then hides the
                            // RecyclerView.
                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        setUserAttendanceAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Stops here when the fragment is detached, because getString and getActivity need
                // an attached host.
                if (!isAdded()) {
                    return;
                }
                arrUserAttendance = new ArrayList<>();
                setUserAttendanceAdapter();
                dismissProgressDialog();
                Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The spinner gets an adapter and a selection listener only when at least one user came back;
     * ArrayAdapter shows each Result through its toString.
     */
    private void setUsersAdapter() {
        if (arrUsers.size() > 0) {
            adapterSpn = new ArrayAdapter(getActivity(), R.layout.itemview_spinner, arrUsers);
            spnUsers.setAdapter(adapterSpn);
            spnUsers.setOnItemSelectedListener(this);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (arrUsers.size() > 0) {
            // i indexes arrUsers directly, which matches the adapter because the adapter was built
            // from that same list.
            userId = arrUsers.get(i).getEmpl_id();
            if (SharedObjects.isNetworkConnected(getActivity())) {
                getUserAttendance(userId, selectedDate);
            } else {
                SharedObjects.showAlertDialog(getActivity(), getString(R.string.err_internet_title), getString(R.string.err_internet));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Builds a new adapter on every call rather than updating the old one; an empty list hides the
     * RecyclerView, shows txtError and clears the counter.
     */
    private void setUserAttendanceAdapter() {
        if (arrUserAttendance.size() > 0) {
            monthlyAttendanceAdapter= new MonthlyAttendanceAdapter(arrUserAttendance, getActivity());
            rvData.setAdapter(monthlyAttendanceAdapter);
            rvData.setVisibility(View.VISIBLE);
            rvData.setNestedScrollingEnabled(false);
            txtError.setVisibility(View.GONE);
            monthlyAttendanceAdapter.setOnItemClickListener(new MonthlyAttendanceAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position, MonthlyAttendanceMISBean.Result result) {
                    // The row's date is converted from the clock-in format to the API format, then
                    // passed with the selected userId to FullAttendanceActivity as the "date" and
                    // "empid" extras.
                    String date=  SharedObjects.convertDateFormat(result.getDate(),AppConstants.DATE_TIME_FORMAT_CLOCK_IN,AppConstants.DATE_FORMAT_API);
                    startActivity(new Intent(getActivity(), FullAttendanceActivity.class).putExtra("date",date)
                    .putExtra("empid",userId));
                }
            });
        }else {
            rvData.setVisibility(View.GONE);
            txtError.setVisibility(View.VISIBLE);
            txtTotalPresent.setText("");
        }
    }

    /**
     * Requests the users that the logged-in employee may view, keyed by that employee's own id
     * from the stored login info.
     */
    private void getUserList() {
        showProgressDialog();
        Call<JsonElement> call = RestClient.get().getUserList(loginInfo.getEmpl_id());
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    if (response.code() == 406) {
                        if (!getActivity().isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(getActivity(), getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!getActivity().isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, getActivity(), getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // When the status is not status_1, the server message is shown and the
                        // emptied list keeps the spinner unchanged, because setUsersAdapter skips
                        // empty lists.
                        if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            UsersListBean usersListBean = new Gson().fromJson(response.body().toString(), UsersListBean.class);
                            if (usersListBean.getResult() != null) {
                                arrUsers = usersListBean.getResult();
                            } else {
                                arrUsers = new ArrayList<>();
                            }
                        } else {
                            arrUsers = new ArrayList<>();
                            SharedObjects.showAlertDialog(getActivity(), getString(R.string.title_activity_user_timeline), jsonObject.getString("message"));
                        }
                        setUsersAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                dismissProgressDialog();
                // The spinner is not rebound here, so it keeps any adapter it already had.
                arrUsers = new ArrayList<>();
                Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // show progress dialog
    public void showProgressDialog() {
        // Each call creates a new dialog and replaces the field, so only the latest dialog can be
        // dismissed later; the user can cancel it while the request continues.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    // dismiss progress dialog
    public void dismissProgressDialog() {
        // Does nothing when no dialog was created or the user has already cancelled it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Only delegates to the superclass; no data is reloaded on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
