/*
 * Shows an HR user the list of pending leave requests and lets them approve or reject each one
 * through a popup, inside the app's navigation-drawer screen. onCreate builds the drawer and
 * header (setLayout), binds the list views (initView), then loads pending leaves through
 * getCompOff if the device is online, and finally adjusts drawer items by role. getCompOff fills
 * arrLeave and hands it to setLeaveAdapter. Tapping a row opens showLeaveActionNewDialog. Approve
 * or reject calls the server and, when the reply status matches status_1, calls getCompOff again
 * so the list is rebuilt from the server.
 */
package com.db.myappattendance.hr_dashboard;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.HRDashboard;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.dashboard.NavigationDrawer;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HRDashboardActivity extends NavigationDrawer {

    /**
     * List of pending leaves; it is shown only when arrLeave is non-empty, and txtError takes its
     * place otherwise.
     */
    RecyclerView rvLeave;
    TextView txtError;
    /**
     * Holds the most recent spinner from showProgressDialog; each request replaces it, and
     * dismissProgressDialog closes whichever one is stored here.
     */
    private ProgressDialog progressDialog;
    /**
     * Stays null until the first getCompOff reply or failure assigns it, so setLeaveAdapter must
     * not run before then.
     */
    ArrayList<HRDashboard.Pending_leave_array> arrLeave;
    HRDashboardAdapter hrDashboardAdapter;

    DrawerLayout drawer;
    Toolbar toolbar;
    ActionBarDrawerToggle toggle;
    TextView txtDrawerAppVer, txtUserName;
    SharedObjects sharedObjects;
    /**
     * Logged-in user read from SharedObjects; setLayout, initView, hideDrawerMenu and
     * setMenuCounter all read role, name, photo and latitude from it.
     */
    LoginBean.Result loginInfo;
    CircleImageView imgUser;
    private NavigationView navigationView;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the library's font settings apply to every
        // view this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setLayout must run first: it creates navigationView and loginInfo, which hideDrawerMenu
        // and the request below depend on.
        setLayout();
        initView();

        // When offline, only an alert is shown and no request is made, so the list and error views
        // keep their layout defaults.
        if (!SharedObjects.isNetworkConnected(this)) {
            SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
        } else {
            getCompOff();
        }
        // Runs right after the request is queued, not after its reply, so drawer items are set
        // from the stored login data whatever the network result.
        hideDrawerMenu(loginInfo.getIs_manager());
    }

    /**
     * Loads pending leaves for the logged-in employee id and rebuilds the list; it is also the
     * refresh step after a successful approve or reject.
     */
    private void getCompOff() {
        showProgressDialog();
        // The callback below is queued with Retrofit and runs later on the main thread, so every
        // view change in it happens after onCreate has returned.
        Call<JsonElement> call = RestClient.get().getCompOffForHR(loginInfo.getEmpl_id());
        call.enqueue(new retrofit2.Callback<JsonElement>() {

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    // The spinner is closed before any status branch, so it goes away even when
                    // the body fails to parse and the catch below takes over.
                    dismissProgressDialog();
                    // HTTP 406 leads to the app-update prompt and 401 to the auth-failed prompt;
                    // isFinishing guards against showing a dialog on a closing activity.
                    if (response.code() == 406) {
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(HRDashboardActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, HRDashboardActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        // The body is read twice: once as a JSONObject only to compare the status
                        // field, then again through Gson into the HRDashboard bean.
                        JSONObject object = new JSONObject(response.body().toString());

                        if (object.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            HRDashboard hrDashboard = new Gson().fromJson(response.body().toString(), HRDashboard.class);
                            // A null result or an empty pending array both end in an empty list,
                            // and setLeaveAdapter then shows txtError instead of the list.
                            if (hrDashboard.getResult() != null && hrDashboard.getResult().getPending_leave_array().size() > 0) {
                                arrLeave = new ArrayList<>();
                                arrLeave = hrDashboard.getResult().getPending_leave_array();
                            } else {
                                arrLeave = new ArrayList<>();
                            }
                            setLeaveAdapter();
                        } else {
                            arrLeave = new ArrayList<>();
                            setLeaveAdapter();
                        }
                    }
                } catch (Exception e) {
                    // A reply that can not be read (no status, no pending array) ends like a failure.
                    e.printStackTrace();
                    arrLeave = new ArrayList<>();
                    setLeaveAdapter();
                    Toast.makeText(HRDashboardActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            // On a network failure the list is reset to empty before the toast, so the error view
            // replaces any rows shown earlier.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                arrLeave = new ArrayList<>();
                setLeaveAdapter();
                dismissProgressDialog();
                Toast.makeText(HRDashboardActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Builds a new adapter on every call rather than updating the old one, and attaches the
     * row-click listener that opens the action dialog.
     */
    private void setLeaveAdapter() {
        if (arrLeave.size() > 0) {
            txtError.setVisibility(View.GONE);
            rvLeave.setVisibility(View.VISIBLE);
            hrDashboardAdapter = new HRDashboardAdapter(arrLeave, HRDashboardActivity.this);
            rvLeave.setAdapter(hrDashboardAdapter);
            hrDashboardAdapter.setOnItemClickListener(new HRDashboardAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position, HRDashboard.Pending_leave_array bean) {
                    // The tapped row's bean is passed on; the position argument is not used.
                    showLeaveActionNewDialog(bean);
                }
            });
        } else {
            rvLeave.setVisibility(View.GONE);
            txtError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the approve request for this leave's id; a status_1 reply reloads the whole list
     * through getCompOff, and any other status shows the server's message field as a toast.
     */
    public void setApproveLeave(HRDashboard.Pending_leave_array bean) {
        showProgressDialog();
        Call<JsonElement> call = RestClient.get().leaveApproveByHR(bean.getId());
        call.enqueue(new retrofit2.Callback<JsonElement>() {

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    // Same 406, 401 and success handling as in getCompOff; the spinner from
                    // showProgressDialog is closed before the branches.
                    if (response.code() == 406) {
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(HRDashboardActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, HRDashboardActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        JSONObject object = new JSONObject(response.body().toString());
                        if (object.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            // getCompOff opens its own spinner, so the user sees a second spinner
                            // while the list reloads.
                            getCompOff();
                        } else {
                            Toast.makeText(HRDashboardActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On failure the list is left as it was, so the leave row remains visible and can
                // be tried again.
                Log.e("Approve leave : ", "Error");
                dismissProgressDialog();
                Toast.makeText(HRDashboardActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Same flow as setApproveLeave but calls the reject endpoint; a status_1 reply likewise
     * reloads the list with getCompOff.
     */
    public void setRejectLeave(HRDashboard.Pending_leave_array bean) {
        showProgressDialog();
        Call<JsonElement> call = RestClient.get().leaveRejectByHR(bean.getId());
        call.enqueue(new retrofit2.Callback<JsonElement>() {

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    if (response.code() == 406) {
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(HRDashboardActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, HRDashboardActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        JSONObject object = new JSONObject(response.body().toString());
                        if (object.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            getCompOff();
                        } else {
                            // arrLeave is replaced with an empty list here, but setLeaveAdapter is
                            // not called, so the rows on screen do not change until the next load.
                            arrLeave = new ArrayList<>();
                            Toast.makeText(HRDashboardActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("Reject leave : ", "Error");
                dismissProgressDialog();
                Toast.makeText(HRDashboardActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a centred, full-width popup with the leave's type, name, reason, applied date, date
     * range and day count, and wires approve, reject and close.
     */
    public void showLeaveActionNewDialog(@NonNull final HRDashboard.Pending_leave_array bean) {
        final Dialog dialogArea = new Dialog(HRDashboardActivity.this);
        dialogArea.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own background and corners show
        // instead of the default dialog frame.
        dialogArea.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogArea.setContentView(R.layout.dialog_hr_leave_action);
        // The dialog cannot be cancelled, so back or an outside tap does nothing; only the close
        // icon, approve or reject dismiss it.
        dialogArea.setCancelable(false);

        Window window = dialogArea.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // The blur flag is cleared and a dim of 0.80 is applied, darkening the screen behind the
        // popup without blurring it.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        layoutParams.dimAmount = 0.80f;
        window.setAttributes(layoutParams);

        dialogArea.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // This sets the soft-input mode of the activity's window, not the dialog's, keeping the
        // keyboard hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView txtLeaveName, txtApprove, txtReject, txtToDate, txtToDate1, txtName, txtAppliedDate, txtDayCount, txtDuration, txtLeaveReason, txtFromDate, txtFromDate1;
        ImageView imgClose;
        LinearLayout llFromDate, llLeaveReason;

        txtLeaveName = (TextView) dialogArea.findViewById(R.id.txtLeaveName);
        txtApprove = (TextView) dialogArea.findViewById(R.id.txtApprove);
        txtReject = (TextView) dialogArea.findViewById(R.id.txtReject);

        txtToDate = (TextView) dialogArea.findViewById(R.id.txtToDate);
        txtToDate1 = (TextView) dialogArea.findViewById(R.id.txtToDate1);
        txtName = (TextView) dialogArea.findViewById(R.id.txtName);
        txtAppliedDate = (TextView) dialogArea.findViewById(R.id.txtAppliedDate);
        txtDayCount = (TextView) dialogArea.findViewById(R.id.txtDayCount);
        txtDuration = (TextView) dialogArea.findViewById(R.id.txtDuration);
        txtLeaveReason = (TextView) dialogArea.findViewById(R.id.txtLeaveReason);

        txtFromDate = (TextView) dialogArea.findViewById(R.id.txtFromDate);
        txtFromDate1 = (TextView) dialogArea.findViewById(R.id.txtFromDate1);

        imgClose = (ImageView) dialogArea.findViewById(R.id.imgClose);

        llFromDate = (LinearLayout) dialogArea.findViewById(R.id.llFromDate);
        llLeaveReason = (LinearLayout) dialogArea.findViewById(R.id.llLeaveReason);

        txtLeaveName.setText(bean.getLeave_name());
        txtName.setText(bean.getUser_name());

        // The reason row is hidden when the reason is null or empty, so no blank label appears.
        if (!TextUtils.isEmpty(bean.getReason())) {
            llLeaveReason.setVisibility(View.VISIBLE);
            txtLeaveReason.setText(bean.getReason());
        } else {
            llLeaveReason.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.getApplied_date())) {
            // The applied date is converted from the clock-in date-time format to DATE_FORMAT
            // before display; an empty value hides the label.
            txtAppliedDate.setText("Applied on : " + SharedObjects.convertDateFormat(bean.getApplied_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT));
            txtAppliedDate.setVisibility(View.VISIBLE);
        } else {
            txtAppliedDate.setVisibility(View.GONE);
        }

        // From and to dates are compared after conversion to DATE_FORMAT, so two times on the same
        // day count as equal and the from block is hidden, leaving only the to date.
        String strFromDate = SharedObjects.convertDateFormat(bean.getFrom_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);
        String strToDate = SharedObjects.convertDateFormat(bean.getTo_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);
        if (strFromDate.equalsIgnoreCase(strToDate)) {
            llFromDate.setVisibility(View.GONE);
        } else {
            llFromDate.setVisibility(View.VISIBLE);
        }
        // Each converted date must split on "-" into at least three parts with a numeric middle
        // part, or the indexing and parseInt below throw and the dialog is never shown.
        String[] fromDate = strFromDate.split("-");
        String[] toDate = strToDate.split("-");

        txtFromDate.setText(fromDate[0]);
        // The first part goes on its own line; the middle part becomes a month name through
        // AppConstants.getMonth, with the third part under it (middle part 4 gives getMonth(4),
        // then a newline, then the third part).
        txtFromDate1.setText(AppConstants.getMonth(Integer.parseInt(fromDate[1])) + "\n" + fromDate[2]);
        txtToDate.setText(toDate[0]);
        txtToDate1.setText(AppConstants.getMonth(Integer.parseInt(toDate[1])) + "\n" + toDate[2]);

        // The day count is shown as given with the singular word "Day" appended, whatever the
        // number is.
        txtDayCount.setText(bean.getDays() + " Day");

        txtApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the request starts, so the progress spinner is not
                // stacked on top of it.
                dialogArea.dismiss();
                setApproveLeave(bean);
            }
        });

        txtReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogArea.dismiss();
                setRejectLeave(bean);
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogArea.dismiss();
            }
        });
        dialogArea.show();
    }

    /**
     * Shows a non-cancelable alert with the app icon; when isFinish is true, tapping OK also
     * leaves the screen through onBackPressed.
     */
    public void showAlertDialog(String msg, final boolean isFinish) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher_app);

        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (isFinish) {
                            onBackPressed();
                        }
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling, so the activity always closes rather
        // than relying on the base class alone.
        super.onBackPressed();
        finish();
    }

    private void setLayout() {
        // Enables hardware acceleration for this window before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_hr_dashboard);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle is registered as the drawer listener and synced so the toolbar icon matches
        // the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks the HR dashboard entry as the current screen; onResume repeats this when the
        // activity returns to the front.
        navigationView.getMenu().findItem(R.id.nav_hr_dashboard).setChecked(true);

        View header = navigationView.getHeaderView(0);
        txtUserName = header.findViewById(R.id.txtUserName);
        imgUser = header.findViewById(R.id.imgUser);
        sharedObjects = new SharedObjects(this);
        // The user is read here already because the header name and photo below, and
        // setMenuCounter, need it before initView runs.
        loginInfo = sharedObjects.getUserInfo();
        txtUserName.setText(loginInfo.getDisplay_name());

        MenuItem mis = navigationView.getMenu().findItem(R.id.nav_mis);
        SpannableString s = new SpannableString(mis.getTitle());
        // Restyles the whole nav_mis title with TextAppearance44 by spanning from 0 to the title's
        // length.
        s.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, s.length(), 0);
        mis.setTitle(s);

        if (!TextUtils.isEmpty(loginInfo.getPhoto())) {
            // A stored photo string is turned into a bitmap by AppConstants.getUserImage; an empty
            // value falls back to the avatar drawable.
            imgUser.setImageBitmap(AppConstants.getUserImage(loginInfo.getPhoto()));
        } else {
            imgUser.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_user_avatar));
        }

        // Passes the special count 999, which makes setMenuCounter choose the badge from the
        // user's latitude instead of showing a number.
        setMenuCounter(R.id.nav_my_home, 999);
    }

    /**
     * Sets drawer item visibility from is_admin, admin_type and the manager flag. Admins with
     * admin_type "5" lose six items; other admins and managers see home, icard and encashment, and
     * encashment always follows AppConstants.showEncashMenu.
     */
    private void hideDrawerMenu(String isManager) {
        Menu menu = navigationView.getMenu();

        // Inside this branch is_admin is already "1", so the nested checks further down decide
        // only on whether admin_type is "3".
        if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1")) {
            if (!TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("5")) {
                menu.findItem(R.id.nav_my_home).setVisible(false);
                menu.findItem(R.id.nav_mis).setVisible(false);
                menu.findItem(R.id.nav_total_punch).setVisible(false);
                menu.findItem(R.id.nav_leave_encashment).setVisible(false);
                menu.findItem(R.id.nav_icard).setVisible(false);
                menu.findItem(R.id.nav_shift_duty).setVisible(false);
            } else if (!TextUtils.isEmpty(isManager) && isManager.equalsIgnoreCase("no")) {
                menu.findItem(R.id.nav_total_punch).setVisible(false);
                menu.findItem(R.id.nav_my_home).setVisible(true);
                menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                menu.findItem(R.id.nav_icard).setVisible(true);
                menu.findItem(R.id.nav_shift_duty).setVisible(true);
            } else if (!TextUtils.isEmpty(isManager) && isManager.equalsIgnoreCase("yes")) {
                if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1") && !TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                    menu.findItem(R.id.nav_total_punch).setVisible(true); // shown only for punch admins
                } else {
                    menu.findItem(R.id.nav_total_punch).setVisible(false);
                }
                menu.findItem(R.id.nav_my_home).setVisible(true);
                menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                menu.findItem(R.id.nav_icard).setVisible(true);
                menu.findItem(R.id.nav_shift_duty).setVisible(true);
            } else {
                if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1") && !TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                    menu.findItem(R.id.nav_total_punch).setVisible(true); // shown only for punch admins
                } else {
                    menu.findItem(R.id.nav_total_punch).setVisible(false);
                }
                menu.findItem(R.id.nav_my_home).setVisible(true);
                menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                menu.findItem(R.id.nav_icard).setVisible(true);
                // Admins whose manager flag is empty or not yes/no get the same items as admin
                // managers, except that shift duty is hidden.
                menu.findItem(R.id.nav_shift_duty).setVisible(false);
            }
        } else if (!TextUtils.isEmpty(isManager) && isManager.equalsIgnoreCase("yes")) {
            if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1") && !TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                menu.findItem(R.id.nav_total_punch).setVisible(true); // shown only for punch admins
            } else {
                menu.findItem(R.id.nav_total_punch).setVisible(false);
            }

            menu.findItem(R.id.nav_my_home).setVisible(true);
            menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
            menu.findItem(R.id.nav_icard).setVisible(true);
            menu.findItem(R.id.nav_shift_duty).setVisible(true);
        } else {
            menu.findItem(R.id.nav_total_punch).setVisible(false);
            menu.findItem(R.id.nav_mis).setVisible(true);
            menu.findItem(R.id.nav_leave_bal).setVisible(true);
            menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
            menu.findItem(R.id.nav_icard).setVisible(true);
            menu.findItem(R.id.nav_shift_duty).setVisible(false);
        }
    }


    private void initView() {
        // sharedObjects and loginInfo are read again here even though setLayout already set them,
        // so both end up holding what getUserInfo returns at this point.
        sharedObjects = new SharedObjects(this);
        loginInfo = sharedObjects.getUserInfo();

        txtDrawerAppVer = findViewById(R.id.txtDrawerAppVer);
        // Fills the drawer's version label from the installed app version using the version_drawer
        // format string.
        txtDrawerAppVer.setText(getString(R.string.version_drawer, SharedObjects.getVersion(this)));

        rvLeave = findViewById(R.id.rvLeave);
        txtError = findViewById(R.id.txtError);
    }


    /**
     * Creates a new spinner each time and stores it in progressDialog, replacing the reference to
     * any spinner still showing. It is cancelable, so back can close it before the reply arrives.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // The null and isShowing checks make this harmless before any spinner exists or after the
        // user has already closed it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Writes 7 into the shared AppConstants.POSITION each time the screen comes to the front.
        AppConstants.POSITION = 7;
        // navigationView is looked up again and the HR dashboard item re-checked, so the highlight
        // is restored after returning from another screen.
        navigationView = findViewById(R.id.navigationView);
        navigationView.getMenu().findItem(R.id.nav_hr_dashboard).setChecked(true);

    }

    // 999 marks the home item with a pending/late badge depending on whether a location is set
    private void setMenuCounter(@IdRes int itemId, int count) {
        // The item's action view must be a LinearLayout holding a txtCount view; otherwise the
        // cast or the lookup below fails.
        LinearLayout view = (LinearLayout) navigationView.getMenu().findItem(itemId).getActionView();
        if (count == 999) {
            TextView txtCount = (TextView) view.findViewById(R.id.txtCount);
            if (loginInfo != null) {
                // With 999, an empty latitude shows the badge on the pending background; a set
                // latitude puts it on the late background but hides it, and a null user also hides
                // it.
                if (TextUtils.isEmpty(loginInfo.getLatitude())) {
                    txtCount.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_pending));
                    view.setVisibility(View.VISIBLE);
                } else {
                    txtCount.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_late));
                    view.setVisibility(View.GONE);
                }
            } else {
                view.setVisibility(View.GONE);
            }
        } else if (count == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            TextView txtCount = (TextView) view.findViewById(R.id.txtCount);
            // Negative counts still show the badge but with its text set to null instead of a
            // number.
            txtCount.setText(count > 0 ? String.valueOf(count) : null);
        }
    }
}
