/*
 * Shows the signed-in employee's leave requests newest-first and lets them cancel a pending or
 * future approved leave. onCreate reads the stored login, then getLeaveHistory fetches the list
 * over Retrofit, setLeaveAdapter sorts it and binds it to the RecyclerView, and a row tap picks a
 * dialog by leave status. A confirmed cancellation goes through submitCancelLeave, which reloads
 * the list on success. Both network calls share one progress-dialog field and handle HTTP 406 and
 * 401 the same way. The drawer, badge and image-preview helpers read the same loginInfo field that
 * initView fills.
 */
package com.db.myappattendance.leave;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.LeaveHistoryBean;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.db.myappattendance.utils.TouchImageView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The Activity is the only owner of the list, adapter and progress dialog, and all of them are
 * touched from Retrofit callbacks.
 */
public class LeaveHistoryActivity extends AppCompatActivity {

    Toolbar toolbar;
    private RecyclerView rvLeaveApplied;
    LeaveHistoryAdapter leaveHistoryAdapter;
    /**
     * Replaced on each load rather than cleared, so the adapter built from an earlier load keeps
     * its own list.
     */
    ArrayList<LeaveHistoryBean.Result> arrLeave;
    LoginBean.Result loginInfo;
    SharedObjects sharedObjects;
    /**
     * Holds only the most recently shown dialog, since showProgressDialog replaces it on every
     * call.
     */
    private ProgressDialog progressDialog;
    /**
     * Non-empty only when the launching Intent carried the notification extra; onBackPressed uses
     * it to decide whether to reopen the home screen.
     */
    String fromIntent = "";
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    private NavigationView navigationView;
    TextView txtUserName;
    TextView txtDrawerAppVer;
    CircleImageView imgUser;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply its fonts to views this
        // Activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_leave_history);
        // Must run before getLeaveHistory, because that request reads the employee id from
        // loginInfo, which initView fills.
        initView();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // A present extra with a null value still leaves fromIntent null, which TextUtils.isEmpty
        // in onBackPressed treats like the empty default.
        if (getIntent() != null && getIntent().hasExtra(AppConstants.FROM_NOTIFICATION))
            fromIntent = getIntent().getStringExtra(AppConstants.FROM_NOTIFICATION);

        // Without a connection no request is made and the list stays empty under an alert.
        if (SharedObjects.isNetworkConnected(this)) {
            getLeaveHistory();
        } else {
            SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
        }
    }

    /**
     * Fetches the employee's leave list and routes the result: 406 leads to an update prompt, 401
     * to an auth prompt, and any other unsuccessful code shows nothing.
     */
    private void getLeaveHistory() {
        showProgressDialog();

        // loginInfo must be non-null here; it comes from SharedObjects.getUserInfo in initView.
        Call<JsonElement> call = RestClient.get().getLeaveHistory(loginInfo.getEmpl_id());
        call.enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {

                    // Dismissed first so the spinner goes away even if the JSON handling below
                    // throws into the catch.
                    dismissProgressDialog();
                    // The isFinishing checks keep a dialog from being attached to an Activity the
                    // user has already left while the call was in flight.
                    if (response.code() == 406) {
                        if (!LeaveHistoryActivity.this.isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(LeaveHistoryActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!LeaveHistoryActivity.this.isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, LeaveHistoryActivity.this, getString(R.string.auth_failed));
                        }
                    } else {
                        if (response.isSuccessful()) {
                            // The body is read twice: once as a JSONObject to test the status
                            // field, then through Gson for the full bean.
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                                Gson gson = new Gson();
                                // Gson maps the same JSON text onto LeaveHistoryBean, whose result
                                // list becomes arrLeave directly.
                                LeaveHistoryBean historyBean = gson.fromJson(response.body().toString(), LeaveHistoryBean.class);
                                if (historyBean.getResult() != null) {
                                    arrLeave = new ArrayList<>();
                                    arrLeave = historyBean.getResult();
                                } else {
                                    arrLeave = new ArrayList<>();
                                }
                                // A null result becomes an empty list, which setLeaveAdapter
                                // skips, so no adapter is attached.
                                setLeaveAdapter();

                            } else {
                                // On a non-success status the list is emptied before the server's
                                // message is shown; because setLeaveAdapter ignores an empty list,
                                // any adapter from an earlier load stays attached.
                                arrLeave = new ArrayList<>();
                                setLeaveAdapter();
                                SharedObjects.showAlertDialog(LeaveHistoryActivity.this, getString(R.string.applied_leave), jsonObject.getString("message"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(LeaveHistoryActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sorts arrLeave in place by start date, newest first, then builds a new adapter over it and
     * wires the row-tap handling; an empty list does nothing at all.
     */
    private void setLeaveAdapter() {
        if (arrLeave.size() > 0) {

            // Each from_date is converted from the clock-in date-time format to DATE_FORMAT and
            // parsed back, so leaves are compared only to the precision DATE_FORMAT keeps.
            Collections.sort(arrLeave, new Comparator<LeaveHistoryBean.Result>() {

                // One formatter per sort is kept in the comparator and reused for every
                // comparison; Collections.sort runs on this thread.
                SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.DATE_FORMAT);

                @Override
                public int compare(LeaveHistoryBean.Result s1, LeaveHistoryBean.Result s2) {
                    // A start date that does not parse sorts as the oldest
                    Date date1 = new Date(0), date2 = new Date(0);
                    try {
                        // A conversion that yields text sdf cannot parse throws ParseException,
                        // which leaves date1 at epoch 0.
                        date1 = sdf.parse(SharedObjects.convertDateFormat(s1.getFrom_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    try {
                        date2 = sdf.parse(SharedObjects.convertDateFormat(s2.getFrom_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    return date2.compareTo(date1);     // Swap the dates to sort ascending/descending
                }
            });

            // The adapter receives the sorted list itself, so its positions match the newest-first
            // order.
            leaveHistoryAdapter = new LeaveHistoryAdapter(arrLeave, this);
            rvLeaveApplied.setAdapter(leaveHistoryAdapter);
            leaveHistoryAdapter.setOnItemClickListener(new LeaveHistoryAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position, LeaveHistoryBean.Result bean) {

                    // Today is formatted and parsed back with the same pattern, so its time of day
                    // is cut off the same way as the leave date before the two are compared.
                    Date date = new Date(System.currentTimeMillis());
                    SimpleDateFormat format = new SimpleDateFormat(AppConstants.DATE_FORMAT);
                    String strToday = format.format(date);
                    String strLeaveDate = "";

                    try {
                        // This path converts from the API date format, not the clock-in format the
                        // sort uses; if parsing fails strLeaveDate stays empty.
                        strLeaveDate = format.format(format.parse(SharedObjects.convertDateFormat(bean.getFrom_date(), AppConstants.DATE_FORMAT_API, AppConstants.DATE_FORMAT)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Pending leaves open the edit/cancel option dialog; Cancel only logs how
                    // today compares to the start date; Approved offers cancellation only for a
                    // leave that has not started yet.
                    if (bean.getLeave_status().equalsIgnoreCase("Pending")) {
                        showLeaveOptionDialog(bean);
                    } else if (bean.getLeave_status().equalsIgnoreCase("Cancel")) {

                        try {
                            // An empty strLeaveDate makes format.parse throw ParseException, so
                            // the catch below skips the comparison and no dialog opens.
                            Date date1 = format.parse(strToday);
                            Date date2 = format.parse(strLeaveDate);

                            if (date1.after(date2)) {
                                System.out.println("Date1 is after Date2");
                            }

                            if (date1.before(date2)) {
                                System.out.println("Date1 is before Date2");
                            }

                            if (date1.equals(date2)) {
                                System.out.println("Date1 is equal Date2");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else if (bean.getLeave_status().equalsIgnoreCase("Approved")) {

                        try {
                            Date date1 = format.parse(strToday);
                            Date date2 = format.parse(strLeaveDate);

                            // If today is after or equal to the start date nothing is offered;
                            // only a start date strictly after today reaches the cancel dialog,
                            // e.g. a leave starting tomorrow qualifies and one starting today does
                            // not.
                            if (date1.after(date2)) {
                                System.out.println("Date1 is after Date2");
                            }

                            if (date1.before(date2)) {
                                System.out.println("Date1 is before Date2");
                                showCancelLeaveDialog(bean);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Creates the SharedObjects helper and reads the stored login into loginInfo, then finds the
     * list view.
     */
    private void initView() {
        sharedObjects = new SharedObjects(this);
        loginInfo = sharedObjects.getUserInfo();
        rvLeaveApplied = findViewById(R.id.rvLeaveApplied);
    }

    /**
     * When opened from a notification, going back starts the home Activity with NEW_TASK and
     * CLEAR_TOP rather than returning to whatever was behind this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!TextUtils.isEmpty(fromIntent)) {
            Intent intent = new Intent(this, MainActivityUFO.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }


    /**
     * Builds a new spinner dialog on each call and stores it in progressDialog, so a later dismiss
     * acts on this newest one.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.please_wait));
        // The user can back out of the spinner, but the request keeps running and its callback
        // still dismisses and handles the result.
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * Expects showProgressDialog to have run first, because progressDialog starts out null.
     */
    public void dismissProgressDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Full-width, centred, dimmed dialog with two actions for a pending leave; editing only shows
     * a toast, while cancelling moves on to the reason dialog for the same leave.
     */
    public void showLeaveOptionDialog(LeaveHistoryBean.Result bean) {

        final Dialog dialogArea = new Dialog(this);
        dialogArea.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogArea.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogArea.setContentView(R.layout.dialog_leave_option);
        dialogArea.setCancelable(true);

        Window window = dialogArea.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.dimAmount = 0.8f;
        window.setAttributes(wlp);

        dialogArea.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final TextView txtEditLeave = dialogArea.findViewById(R.id.txtEditLeave);
        final TextView txtCancelLeave = dialogArea.findViewById(R.id.txtCancelLeave);
        // Each action dismisses this dialog first, so at most one of the two leave dialogs is on
        // screen.
        txtEditLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogArea.dismiss();
                Toast.makeText(LeaveHistoryActivity.this, "Coming soon...", Toast.LENGTH_SHORT).show();

            }
        });
        // Passes the same bean along so the cancel request targets the leave the user tapped.
        txtCancelLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogArea.dismiss();
                showCancelLeaveDialog(bean);

            }
        });
        dialogArea.show();
    }

    /**
     * Asks for a cancellation reason in a dialog that back and outside taps cannot close, so the
     * user must press No or Yes.
     */
    public void showCancelLeaveDialog(LeaveHistoryBean.Result bean) {

        final Dialog dialogArea = new Dialog(this);
        dialogArea.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogArea.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogArea.setContentView(R.layout.dialog_leave_cancel);
        dialogArea.setCancelable(false);

        Window window = dialogArea.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.dimAmount = 0.8f;
        window.setAttributes(wlp);

        dialogArea.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Sets the soft-input mode of the Activity window, not the dialog, so it persists after
        // the dialog closes.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final MaterialEditText edtReason = dialogArea.findViewById(R.id.edtReason);
        final Button btnNo = dialogArea.findViewById(R.id.btnNo);
        final Button btnYes = dialogArea.findViewById(R.id.btnYes);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogArea.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A reason that is empty or only whitespace keeps the dialog open with an error on
                // the field; otherwise the trimmed text is sent.
                if (TextUtils.isEmpty(edtReason.getText().toString().trim())) {
                    edtReason.setError("Please enter cancel leave reason");
                } else {
                    dialogArea.dismiss();
                    submitCancelLeave(bean, edtReason.getText().toString().trim());
                }

            }
        });
        dialogArea.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts the cancellation for one leave id with the user's reason and the constant "A"; on a
     * success status it reloads the whole list so the row shows its new state.
     */
    private void submitCancelLeave(LeaveHistoryBean.Result bean, String cancelReason) {
        showProgressDialog();
        // The request carries the leave id from the bean, not the employee id that getLeaveHistory
        // uses.
        Call<JsonElement> call = RestClient.get().cancelLeave(bean.getLeave_id(), cancelReason, "A");
        call.enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    if (response.code() == 406) {
                        if (!LeaveHistoryActivity.this.isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(LeaveHistoryActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!LeaveHistoryActivity.this.isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, LeaveHistoryActivity.this, getString(R.string.auth_failed));
                        }
                    } else {
                        if (response.isSuccessful()) {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                                // getLeaveHistory shows its own new spinner right after this one
                                // was dismissed, and replaces arrLeave and the adapter on success.
                                getLeaveHistory();
                            } else {
                                // A non-success status only shows the server's message, and the
                                // list is left as it was.
                                Toast.makeText(LeaveHistoryActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(LeaveHistoryActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets up the drawer version of the toolbar, checks the leave-history menu item, and fills the
     * drawer header with the stored user's name and photo.
     */
    private void setLayout() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);

        // syncState makes the toggle icon match the drawer's current open or closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.navigationView);
        // Marks leave history as the current screen in the navigation menu.
        navigationView.getMenu().findItem(R.id.nav_leave_history).setChecked(true);

        View headerView = navigationView.getHeaderView(0);
        txtUserName = headerView.findViewById(R.id.txtUserName);
        imgUser = headerView.findViewById(R.id.imgUser);

        sharedObjects = new SharedObjects(this);
        loginInfo = sharedObjects.getUserInfo();
        txtUserName.setText(loginInfo.getDisplay_name());

        // Restyles the nav_mis item's whole title with the TextAppearance44 span, from index 0 to
        // its full length.
        MenuItem item = navigationView.getMenu().findItem(R.id.nav_mis);
        SpannableString spannable = new SpannableString(item.getTitle());
        spannable.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, spannable.length(), 0);
        item.setTitle(spannable);

        // A stored photo string is turned into a bitmap by AppConstants.getUserImage; otherwise
        // the default avatar drawable is used.
        if (!TextUtils.isEmpty(loginInfo.getPhoto()))
            imgUser.setImageBitmap(AppConstants.getUserImage(loginInfo.getPhoto()));
        else
            imgUser.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_user_avatar));
    }

    /**
     * Opens a full-width, dimmed preview of one image URL with a close button; Picasso loads it
     * asynchronously and shows no_image if loading fails.
     */
    public void showAttachmentPreviewDialog(String strImgUrl) {

        final Dialog dialogArea = new Dialog(this);
        dialogArea.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogArea.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogArea.setContentView(R.layout.dialog_imgpreview);
        dialogArea.setCancelable(true);

        Window window = dialogArea.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.dimAmount = 0.8f;
        window.setAttributes(wlp);

        dialogArea.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TouchImageView imgPreview = dialogArea.findViewById(R.id.imgPreview);
        Picasso.with(this).load(strImgUrl).error(R.drawable.no_image).into(imgPreview);

        ImageButton btnDialogClose = dialogArea.findViewById(R.id.btnDialogClose);
        btnDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogArea.dismiss();
            }
        });
        dialogArea.show();
    }

    /**
     * Drives the badge view attached to one navigation menu item: 999 picks a coloured badge from
     * loginInfo, 0 hides it, and any other value shows the value as text.
     */
    private void setMenuCounter(int itemId, int count) {
        LinearLayout layoutCount = (LinearLayout) navigationView.getMenu().findItem(itemId).getActionView();

        // For 999 with loginInfo present, an empty latitude shows the pending background and the
        // badge; a non-empty one sets the late background but hides the badge; without loginInfo
        // the badge is hidden.
        if (count == 999) {
            TextView txtCount = (TextView) layoutCount.findViewById(R.id.txtCount);
            if (loginInfo != null) {
                if (TextUtils.isEmpty(loginInfo.getLatitude())) {   //null=pending,!null=late
                    txtCount.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_pending));
                    layoutCount.setVisibility(View.VISIBLE);
                } else {
                    txtCount.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_late));
                    layoutCount.setVisibility(View.GONE);
                }
            } else {
                layoutCount.setVisibility(View.GONE);
            }
        } else if (count == 0) {
            layoutCount.setVisibility(View.GONE);
        } else {
            layoutCount.setVisibility(View.VISIBLE);
            TextView txtCount = (TextView) layoutCount.findViewById(R.id.txtCount);
            // A negative count still shows the badge, but with its text set to null.
            txtCount.setText(count > 0 ? String.valueOf(count) : null);
        }
    }

    /**
     * Sets the visibility of drawer items from the user's admin flags and the shift-eligibility
     * string, which is compared ignoring case as "yes" or "no".
     */
    private void hideDrawerMenu(String mEligibleShift) {
        Menu menu_nav = navigationView.getMenu();
        // An is_admin of "1" with admin_type "5" hides six items outright, including encashment,
        // whatever mEligibleShift says.
        if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1")) {
            if (!TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("5")) {
                menu_nav.findItem(R.id.nav_my_home).setVisible(false);
                menu_nav.findItem(R.id.nav_mis).setVisible(false);
                menu_nav.findItem(R.id.nav_total_punch).setVisible(false);
                menu_nav.findItem(R.id.nav_leave_encashment).setVisible(false);
                menu_nav.findItem(R.id.nav_icard).setVisible(false);
                menu_nav.findItem(R.id.nav_shift_duty).setVisible(false);
            } else {
                // For other admins, "no" always hides the total-punch item, while "yes" or any
                // other value shows it only when admin_type is "3".
                if (!TextUtils.isEmpty(mEligibleShift) && mEligibleShift.equalsIgnoreCase("no")) {
                    menu_nav.findItem(R.id.nav_total_punch).setVisible(false);
                    menu_nav.findItem(R.id.nav_my_home).setVisible(true);
                    menu_nav.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                    menu_nav.findItem(R.id.nav_icard).setVisible(true);
                    menu_nav.findItem(R.id.nav_shift_duty).setVisible(true);
                } else if (!TextUtils.isEmpty(mEligibleShift) && mEligibleShift.equalsIgnoreCase("yes")) {
                    // Encashment follows AppConstants.showEncashMenu in every branch except the
                    // admin-type-"5" one, which hides it.
                    if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1") && !TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                        menu_nav.findItem(R.id.nav_total_punch).setVisible(true);
                    } else {
                        menu_nav.findItem(R.id.nav_total_punch).setVisible(false);
                    }
                    menu_nav.findItem(R.id.nav_my_home).setVisible(true);
                    menu_nav.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                    menu_nav.findItem(R.id.nav_icard).setVisible(true);
                    menu_nav.findItem(R.id.nav_shift_duty).setVisible(true);
                } else {
                    if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1") && !TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                        menu_nav.findItem(R.id.nav_total_punch).setVisible(true);
                    } else {
                        menu_nav.findItem(R.id.nav_total_punch).setVisible(false);
                    }
                    menu_nav.findItem(R.id.nav_my_home).setVisible(true);
                    menu_nav.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                    menu_nav.findItem(R.id.nav_icard).setVisible(true);
                    // In this fallback branch the shift-duty item is hidden, unlike the "yes" and
                    // "no" branches above, which show it.
                    menu_nav.findItem(R.id.nav_shift_duty).setVisible(false);
                }
            }
        } else {
            // Here is_admin is not "1", so the repeated admin test below fails and total punch
            // ends hidden on this path as well.
            if (!TextUtils.isEmpty(mEligibleShift) && mEligibleShift.equalsIgnoreCase("yes")) {
                if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1") && !TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                    menu_nav.findItem(R.id.nav_total_punch).setVisible(true);
                } else {
                    menu_nav.findItem(R.id.nav_total_punch).setVisible(false);
                }
                menu_nav.findItem(R.id.nav_my_home).setVisible(true);
                menu_nav.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                menu_nav.findItem(R.id.nav_icard).setVisible(true);
                menu_nav.findItem(R.id.nav_shift_duty).setVisible(true);
            } else {
                // This fallback shows the MIS and leave-balance items and hides shift duty;
                // nav_my_home is left as it was.
                menu_nav.findItem(R.id.nav_total_punch).setVisible(false);
                menu_nav.findItem(R.id.nav_mis).setVisible(true);
                menu_nav.findItem(R.id.nav_leave_bal).setVisible(true);
                menu_nav.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                menu_nav.findItem(R.id.nav_icard).setVisible(true);
                menu_nav.findItem(R.id.nav_shift_duty).setVisible(false);
            }
        }

    }

}
