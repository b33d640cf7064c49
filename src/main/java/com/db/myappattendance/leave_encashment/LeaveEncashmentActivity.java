/*
 * Shows an employee's leave balance and encashment eligibility from the server, and lets an
 * eligible user send an encashment request with remarks. onCreate builds the layout and drawer in
 * setLayout, binds the views in initView, fills the financial-year label and, if online, calls
 * getLeaveEncashment, whose response either reveals the submit button or shows a blocking dialog
 * that closes the screen. Pressing submit runs applyEncashment, which posts the user id and
 * remarks. Both requests share the progressDialog field and the same 406 / 401 / success / error
 * handling. hideDrawerMenu sets drawer item visibility from the stored login flags.
 */
package com.db.myappattendance.leave_encashment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.dashboard.NavigationDrawer;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LeaveEncashmentActivity extends NavigationDrawer implements View.OnClickListener {

    Toolbar toolbar;
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;

    private NavigationView navigationView;
    CircleImageView imgUser;
    SharedObjects sharedObjects;
    LoginBean.Result loginInfo;
    TextView txtUserName;

    TextView txtDrawerAppVer;
    TextView txtDateDuration;
    private ProgressDialog progressDialog;
    /**
     * Status string from the server, parsed as an int; a value above 0 means a request was already
     * made for this period.
     */
    String check_encash_status = "";
    /**
     * Only the value "1" (case-insensitive) allows encashment.
     */
    String grade_flag = "";
    /**
     * Raw balance text from the server, parsed as a float for the eligibility test.
     */
    String pl_balance = "";
    TextView txtBalance;
    EditText edtRemarks;
    Button btnSubmit;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its custom fonts to views
        // inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayout must run first: it sets the content view that initView's findViewById calls
        // need, and it assigns navigationView and loginInfo.
        setLayout();
        initView();
        // Both years come from the device date, so the label always runs from April of last year
        // to March of this year, whatever the month. For current year Y the text is "1-April-(Y-1)
        // to 31-March-Y". YEAR_FORMAT must produce a numeric string, or parseInt throws here and
        // onCreate fails.
        int currentYear = Integer.parseInt(SharedObjects.getTodaysDate(AppConstants.YEAR_FORMAT));
        int previousYear = Integer.parseInt(SharedObjects.getTodaysDate(AppConstants.YEAR_FORMAT)) - 1;
            txtDateDuration.setText("1-April-" + previousYear+" to " + "31-March-" + currentYear);
        // When offline only a dialog is shown and no request is made, so the balance text and the
        // submit button's visibility are left as the layout defines them.
        if (!SharedObjects.isNetworkConnected(this)) {
            SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
        } else {
            getLeaveEncashment();
        }

        // Runs right after the request is queued, before any response, so the drawer is set up
        // whether or not the network call succeeds.
        hideDrawerMenu(loginInfo.getIs_manager());
    }

    private void getLeaveEncashment() {
        // The spinner stays up until one of the two callbacks dismisses it.
        showProgressDialog();

        RestClient.get().getLeaveEncashment(loginInfo.getEmpl_id()).enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    // 406 and 401 are checked before isSuccessful, and the body is parsed only for
                    // other 2xx codes. isFinishing guards against showing a dialog on a closing
                    // activity.
                    if (response.code() == 406) {
                        if (!isFinishing())
                            SharedObjects.showUpdateAlertDialog(LeaveEncashmentActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                    } else if (response.code() == 401) {
                        if (!isFinishing())
                            SharedObjects.showAuthAlertDialog(sharedObjects, LeaveEncashmentActivity.this, getString(R.string.auth_failed));
                    } else if (response.isSuccessful()) {
                        // Any missing key or non-numeric value below throws, and the catch at the
                        // end only prints the stack trace. The spinner is already dismissed by
                        // then, so the user sees no message.
                        JSONObject jsonResponse = new JSONObject(response.body().toString());
                        String status = jsonResponse.getString(AppConstants.ResponseStatus.status);
                        if (status.equals(AppConstants.ResponseStatus.status_1)) {
                            if(jsonResponse.getJSONObject("result") != null) {
                                JSONObject jsonObject = jsonResponse.getJSONObject("result");
                                pl_balance = jsonObject.getString("pl_balance");
                                check_encash_status = jsonObject.getString("check_encash_status");
                                grade_flag = jsonObject.getString("grade_flag");

                                // With an empty status neither the balance nor the button is
                                // touched.
                                if (!TextUtils.isEmpty(check_encash_status)) {
                                    int encashStatus = Integer.parseInt(check_encash_status);
                                    if (encashStatus > 0) {
                                        // isBack true closes the screen on OK. Because both later
                                        // branches require encashStatus <= 0, no second dialog
                                        // follows, but the balance is still written.
                                        showAlertDialog("You had already applied for encashment.",true);
                                    }
                                    if (!TextUtils.isEmpty(pl_balance)) {
                                        txtBalance.setText(pl_balance);
                                        float balance = Float.valueOf(pl_balance);
                                        // Eligible only when balance > 21, grade_flag is "1" and
                                        // no earlier request exists. Examples: 25 with flag "1"
                                        // and status 0 shows the button; exactly 21 is rejected;
                                        // 30 with flag "0" is rejected. Parsing as float lets
                                        // "21.5" pass.
                                        if ((balance <= 21 || !grade_flag.equalsIgnoreCase("1")) && encashStatus <= 0){
                                            showAlertDialog("As per HR policy, You are not eligible for encashment.",true);
                                        }else if(balance>21 && grade_flag.equalsIgnoreCase("1") && encashStatus<=0){
                                            btnSubmit.setVisibility(View.VISIBLE);
                                        }

                                    } else {
                                        // An empty balance shows 0, and neither eligibility branch
                                        // runs, so no dialog appears and the button is not shown.
                                        txtBalance.setText("0");
                                    }
                                }

                            }else{
                                showAlertDialog(jsonResponse.getString("message"),true);
                            }
                            
                        } else {
                            // A non-success status shows the server message but keeps the screen
                            // open.
                            showAlertDialog(jsonResponse.getString("message"),false);
                        }

                    } else {
                        // Any other non-2xx code besides 401 and 406 ends here.
                        Toast.makeText(LeaveEncashmentActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Transport failures such as no connection or a timeout end here.
                dismissProgressDialog();
                Toast.makeText(LeaveEncashmentActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Modal dialog that cannot be cancelled, so the user must press OK. With isBack true, OK
     * leaves the screen through onBackPressed; with false the user stays. isBack is read inside
     * the anonymous listener, so it must stay effectively final.
     */
    public void showAlertDialog(String message ,boolean isBack) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher_app);
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (isBack) {
                            onBackPressed();
                        }

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Builds the request body from the stored employee id and the trimmed remarks. Empty remarks
     * are sent as an empty string; nothing here checks them.
     */
    private void applyEncashment() {

        showProgressDialog();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", loginInfo.getEmpl_id());
        jsonObject.addProperty("comment", edtRemarks.getText().toString().trim());

        // Response handling mirrors getLeaveEncashment. Success closes the screen after OK, while
        // a failed status keeps it open so the user can submit again.
        RestClient.get().applyEncashment(jsonObject).enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    if (response.code() == 406) {
                        if (!isFinishing())
                            SharedObjects.showUpdateAlertDialog(LeaveEncashmentActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                    } else if (response.code() == 401) {
                        if (!isFinishing())
                            SharedObjects.showAuthAlertDialog(sharedObjects, LeaveEncashmentActivity.this, getString(R.string.auth_failed));
                    } else if (response.isSuccessful()) {
                        JSONObject jsonResponse = new JSONObject(response.body().toString());
                        String status = jsonResponse.getString(AppConstants.ResponseStatus.status);
                        if (status.equals(AppConstants.ResponseStatus.status_1)) {
                            showAlertDialog(jsonResponse.getString("message"),true);
                        } else {
                            showAlertDialog(jsonResponse.getString("message"),false);
                        }
                    } else {
                        Toast.makeText(LeaveEncashmentActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("Apply Leave  : ", "Error");
                dismissProgressDialog();
                Toast.makeText(LeaveEncashmentActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    private void setLayout() {
        // Requests hardware-accelerated drawing for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(R.layout.activity_leave_encashment);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        // Ties the toolbar's navigation icon to the drawer. syncState draws the icon in the
        // drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Handling Navigation View item event
        navigationView = findViewById(R.id.navigationView);
        // This class does not itself implement the item-selected listener, so that handling is
        // inherited from NavigationDrawer.
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.getMenu().findItem(R.id.nav_leave_encashment).setChecked(true);

        View headerView = navigationView.getHeaderView(0);
        txtUserName = headerView.findViewById(R.id.txtUserName);
        imgUser = headerView.findViewById(R.id.imgUser);
        sharedObjects = new SharedObjects(this);
        // loginInfo is first loaded here because the header name and photo need it before initView
        // runs.
        loginInfo = sharedObjects.getUserInfo();
        txtUserName.setText(loginInfo.getDisplay_name());

        MenuItem selectedItem = navigationView.getMenu().findItem(R.id.nav_leave_encashment);
        SpannableString s = new SpannableString(selectedItem.getTitle());

        // Spans the whole title so the current screen's drawer entry gets the highlighted text
        // appearance.
        s.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, s.length(), 0);

        selectedItem.setTitle(s);

        if (!TextUtils.isEmpty(loginInfo.getPhoto())) { // Set Logo
            // The avatar is built from the stored photo string; without one, the default avatar
            // drawable is used.
            imgUser.setImageBitmap(AppConstants.getUserImage(loginInfo.getPhoto()));

        } else {
            imgUser.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_user_avatar));
        }
       
        // 999 is the value setMenuCounter treats as "show status badge" rather than a number.
        setMenuCounter(R.id.nav_my_home, 999);
    }

    
    
    /**
     * Visibility rules traced from the branches: total punch shows only when is_admin is "1",
     * admin_type is "3" and isManager is not "no". Admin type "5" hides six items, including
     * encashment. Every other branch ties encashment visibility to AppConstants.showEncashMenu.
     * Items a branch does not set, such as nav_mis or nav_leave_bal, keep their menu defaults.
     */
    private void hideDrawerMenu(String isManager) {
        Menu drawer_menu = navigationView.getMenu();
        
        //Admin/Manager
        if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1")) {
            if (!TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("5")) {
                drawer_menu.findItem(R.id.nav_my_home).setVisible(false);
                drawer_menu.findItem(R.id.nav_mis).setVisible(false);
                drawer_menu.findItem(R.id.nav_total_punch).setVisible(false);
                drawer_menu.findItem(R.id.nav_leave_encashment).setVisible(false);
                drawer_menu.findItem(R.id.nav_icard).setVisible(false);
                drawer_menu.findItem(R.id.nav_shift_duty).setVisible(false);
            } else if (!TextUtils.isEmpty(isManager) && isManager.equalsIgnoreCase("no")) {
                drawer_menu.findItem(R.id.nav_total_punch).setVisible(false);
                drawer_menu.findItem(R.id.nav_my_home).setVisible(true);
                drawer_menu.findItem(R.id.nav_leave_encashment).setVisible(
                        AppConstants.showEncashMenu);
                drawer_menu.findItem(R.id.nav_icard).setVisible(true);
                drawer_menu.findItem(R.id.nav_shift_duty).setVisible(true);
            } else if (!TextUtils.isEmpty(isManager) && isManager.equalsIgnoreCase("yes")) {
                if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1")) {
                    if (!TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                        drawer_menu.findItem(R.id.nav_total_punch).setVisible(true);
                    } else {
                        drawer_menu.findItem(R.id.nav_total_punch).setVisible(false);
                    }
                } else {
                    drawer_menu.findItem(R.id.nav_total_punch).setVisible(false);
                }
                drawer_menu.findItem(R.id.nav_my_home).setVisible(true);
                drawer_menu.findItem(R.id.nav_leave_encashment).setVisible(
                        AppConstants.showEncashMenu);
                drawer_menu.findItem(R.id.nav_icard).setVisible(true);
                drawer_menu.findItem(R.id.nav_shift_duty).setVisible(true);
            } else {
                if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1")) {
                    if (!TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                        drawer_menu.findItem(R.id.nav_total_punch).setVisible(true);
                    } else {
                        drawer_menu.findItem(R.id.nav_total_punch).setVisible(false);
                    }
                } else {
                    drawer_menu.findItem(R.id.nav_total_punch).setVisible(false);
                }
                drawer_menu.findItem(R.id.nav_my_home).setVisible(true);
                drawer_menu.findItem(R.id.nav_leave_encashment).setVisible(
                        AppConstants.showEncashMenu);
                drawer_menu.findItem(R.id.nav_icard).setVisible(true);
                drawer_menu.findItem(R.id.nav_shift_duty).setVisible(false);
            }
        } else if (!TextUtils.isEmpty(isManager) && isManager.equalsIgnoreCase("yes")) {
            if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1")) {
                if (!TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                    drawer_menu.findItem(R.id.nav_total_punch).setVisible(true);
                } else {
                    drawer_menu.findItem(R.id.nav_total_punch).setVisible(false);
                }
            } else {
                drawer_menu.findItem(R.id.nav_total_punch).setVisible(false);
            }
            drawer_menu.findItem(R.id.nav_my_home).setVisible(true);
            drawer_menu.findItem(R.id.nav_leave_encashment).setVisible(
                    AppConstants.showEncashMenu);
            drawer_menu.findItem(R.id.nav_icard).setVisible(true);
            drawer_menu.findItem(R.id.nav_shift_duty).setVisible(true);
        } else {
            drawer_menu.findItem(R.id.nav_total_punch).setVisible(false);
            drawer_menu.findItem(R.id.nav_mis).setVisible(true);
            drawer_menu.findItem(R.id.nav_leave_bal).setVisible(true);
            drawer_menu.findItem(R.id.nav_leave_encashment).setVisible(
                    AppConstants.showEncashMenu);
            drawer_menu.findItem(R.id.nav_icard).setVisible(true);
            drawer_menu.findItem(R.id.nav_shift_duty).setVisible(false);
        }
    }
    
    private void initView() {
        btnSubmit = (Button)findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        // Creates a new SharedObjects and reloads loginInfo, replacing the instances setLayout
        // loaded.
        sharedObjects = new SharedObjects(this);
        loginInfo = sharedObjects.getUserInfo();

        txtDrawerAppVer = findViewById(R.id.txtDrawerAppVer);
        // Shows the app version, formatted into the drawer version string.
        txtDrawerAppVer.setText(getString(R.string.version_drawer, SharedObjects.getVersion(this)));
        txtDateDuration = (TextView)findViewById(R.id.txtDateDuration);
        txtBalance = (TextView)findViewById(R.id.txtBalance);
        edtRemarks = (EditText)findViewById(R.id.edtRemarks);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener.
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Connectivity is checked again at click time, since it may have changed since
                // onCreate.
                if (SharedObjects.isNetworkConnected(this)) {
                    applyEncashment();
                } else {
                    SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
        }

    }
    /**
     * Each call creates a new dialog and overwrites the field. It is cancelable, so Back hides the
     * spinner, but the request still runs and its callback still handles the response.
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
        // The isShowing check makes this a no-op when the user has already cancelled the spinner.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the shared static AppConstants.POSITION to this screen's value on every resume.
        AppConstants.POSITION = 4;
        // Re-checks the encashment entry so it stays highlighted when the user returns to this
        // screen.
        navigationView = findViewById(R.id.navigationView);
        navigationView.getMenu().findItem(R.id.nav_leave_encashment).setChecked(true);
    }

    
    /**
     * The item's action view must be a LinearLayout containing txtCount, or the cast or lookup
     * fails. With 999, an empty latitude shows the pending badge, while a set latitude picks the
     * late background but hides the badge. A count of 0 hides it, a positive count shows the
     * number, and a negative count shows the view with no text.
     */
    private void setMenuCounter(@IdRes int itemId, int count) {
        LinearLayout layoutCount = (LinearLayout) navigationView.getMenu().findItem(itemId).getActionView();
        if (count == 999) {
            TextView txtCount = layoutCount.findViewById(R.id.txtCount);
            if (loginInfo != null) {
                if (TextUtils.isEmpty(loginInfo.getLatitude())) {
                    txtCount.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_pending));
                    layoutCount.setVisibility(View.VISIBLE);
                } else {
                    txtCount.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_late));
                    layoutCount.setVisibility(View.GONE);
                }
            } else {
                layoutCount.setVisibility(View.GONE);
            }
        } else {
            if (count == 0) {
                layoutCount.setVisibility(View.GONE);
            } else {
                layoutCount.setVisibility(View.VISIBLE);
                TextView txtCount = layoutCount.findViewById(R.id.txtCount);
                txtCount.setText(count > 0 ? String.valueOf(count) : null);
            }
        }
    }



  
}
