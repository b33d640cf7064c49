/*
 * Lets a logged-in user raise an IT help-desk ticket. onCreate reads the stored login record and,
 * when online, starts two independent asynchronous requests that fill the location and problem
 * spinners. When the server returns entries, each list gets a placeholder at index 0. The submit
 * handler checks connectivity, that a real entry past the placeholder is picked in both spinners,
 * that a reason is typed and that the user has a phone number. Only then does submitRequest post
 * the ticket, together with an IP address read from the network interfaces or Wi-Fi. The callbacks
 * hide progress indicators, rebuild adapters and show a dialog that closes the screen on success.
 */
package com.db.myappattendance.it_helpdesk;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.HDLocations;
import com.db.myappattendance.bean.HDProblems;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.retrofit.RestClientHD;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddITHelpDeskActivity extends AppCompatActivity {

    @BindView(R.id.spnLocation)
    SearchableSpinner spnLocation;
    @BindView(R.id.spnProblem)
    SearchableSpinner spnProblem;
    @BindView(R.id.progressBarLocation)
    ProgressBar progressBarLocation;
    @BindView(R.id.progressBarProblem)
    ProgressBar progressBarProblem;
    @BindView(R.id.edtReason)
    MaterialEditText edtReason;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Backs the location spinner. When it holds server data, index 0 is the placeholder, so a
     * spinner position is also the list index read in submitRequest. It stays null until the
     * location request answers.
     */
    ArrayList<HDLocations> arrLocations;
    /**
     * Backs the problem spinner with the same placeholder-at-index-0 layout as arrLocations. It
     * stays null until the problem request answers.
     */
    ArrayList<HDProblems> arrProblems;

    ArrayAdapter<HDLocations> adapterLocations;
    ArrayAdapter<HDProblems> adapterProblems;

    /**
     * A new dialog is created by each showProgressDialog call. dismissProgressDialog reads this
     * field, so it must only run after showProgressDialog has set it.
     */
    private ProgressDialog progressDialog;
    SharedObjects sharedObjects;
    /**
     * Read once in onCreate. It supplies the employee id, email, display name and phone used by
     * the submit checks and the request.
     */
    LoginBean.Result loginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ithelp_desk);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        spnLocation.setTitle(getString(R.string.select_location));
        spnLocation.setPositiveButton(getString(R.string.ok));

        spnProblem.setTitle(getString(R.string.select_problem));
        spnProblem.setPositiveButton(getString(R.string.ok));

        sharedObjects = new SharedObjects(this);
        loginInfo = sharedObjects.getUserInfo();

        // Offline, neither spinner gets an adapter and both lists stay null. A spinner with no
        // adapter reports position -1, which the submit checks reject.
        if (SharedObjects.isNetworkConnected(AddITHelpDeskActivity.this)) {
            getHelpDeskLocations();
            getHelpDeskProblems();
        } else {
            SharedObjects.showAlertDialog(AddITHelpDeskActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
        }

    }

    /**
     * Shows the location progress bar, then fills arrLocations from the server response and hands
     * it to setLocationAdapter. A non-success status, a body that is not a JSON array, or an empty
     * array all leave an empty list.
     */
    private void getHelpDeskLocations() {
        progressBarLocation.setVisibility(View.VISIBLE);
        RestClientHD.get().getHelpDeskLocations().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    progressBarLocation.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        String jsonString = response.body().toString();
                        // Peeks at the first JSON value so that only a top-level array is parsed
                        // further. An object or a bare value falls through to the empty-list
                        // branch.
                        if (new JSONTokener(jsonString).nextValue() instanceof JSONArray) {
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            if (jsonArray.length() > 0) {
                                arrLocations = new ArrayList<>();
                                // The placeholder has city id "0" and the "select location" text,
                                // and sits at position 0, which onClick treats as no choice. For
                                // example, three cities from the server give four entries, and
                                // positions 1 to 3 map to those cities.
                                HDLocations localLocation = new HDLocations();
                                localLocation.setCity_id("0");
                                localLocation.setCity_name(getResources().getString(R.string.select_location));
                                arrLocations.add(localLocation);
                                ArrayList<HDLocations> arrTempLocations;
                                Gson gson = new Gson();
                                // Gson maps each array element onto an HDLocations by field name.
                                // The anonymous TypeToken keeps the generic list type that erasure
                                // would otherwise lose.
                                arrTempLocations = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<HDLocations>>() {
                                }.getType());
                                for (int i = 0; i < arrTempLocations.size(); i++) {
                                    arrLocations.add(arrTempLocations.get(i));
                                }
                            } else {
                                arrLocations = new ArrayList<>();
                            }
                        } else {
                            arrLocations = new ArrayList<>();
                        }
                    } else {
                        arrLocations = new ArrayList<>();
                    }

                    // Reached on every path that does not throw, including the empty cases. If
                    // parsing throws, the catch skips this call and the spinner keeps whatever
                    // adapter it had before.
                    setLocationAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On a transport failure, an empty list still gets an adapter, so the spinner
                // shows nothing selectable, and a toast reports the error.
                arrLocations = new ArrayList<>();
                progressBarLocation.setVisibility(View.GONE);
                setLocationAdapter();
                Toast.makeText(AddITHelpDeskActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds a fresh ArrayAdapter on each call. ArrayAdapter shows each item's toString in the
     * row. The listener does nothing, because the selection is read only at submit time through
     * getSelectedItemPosition.
     */
    private void setLocationAdapter() {
        adapterLocations = new ArrayAdapter<>(this, R.layout.itemview_spinner, arrLocations);
        spnLocation.setAdapter(adapterLocations);
        spnLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Mirrors getHelpDeskLocations for problems, with the same array check, the same placeholder
     * at index 0 and the same empty-list fallbacks.
     */
    private void getHelpDeskProblems() {
        progressBarProblem.setVisibility(View.VISIBLE);
        RestClientHD.get().getHelpDeskProblems().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    progressBarProblem.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        String jsonString = response.body().toString();
                        if (new JSONTokener(jsonString).nextValue() instanceof JSONArray) {
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            if (jsonArray.length() > 0) {
                                arrProblems = new ArrayList<>();
                                // The placeholder sets all three ids to "0" and shows the "select
                                // problem" text, so position 0 means no choice.
                                HDProblems problemSelect = new HDProblems();
                                problemSelect.setIt_problem_id("0");
                                problemSelect.setIt_service_category_id("0");
                                problemSelect.setIt_subproblem_id("0");
                                problemSelect.setIt_subproblem_desc("");
                                problemSelect.setIt_problem_desc(getResources().getString(R.string.select_problem));
                                arrProblems.add(problemSelect);
                                ArrayList<HDProblems> arrTempProblems;
                                Gson gson = new Gson();
                                arrTempProblems = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<HDProblems>>() {
                                }.getType());
                                for (int i = 0; i < arrTempProblems.size(); i++) {
                                    arrProblems.add(arrTempProblems.get(i));
                                }
                            } else {
                                arrProblems = new ArrayList<>();
                            }
                        } else {
                            arrProblems = new ArrayList<>();
                        }
                    } else {
                        arrProblems = new ArrayList<>();
                    }

                    setProblemsAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                arrProblems = new ArrayList<>();
                progressBarProblem.setVisibility(View.GONE);
                setProblemsAdapter();
                Toast.makeText(AddITHelpDeskActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void setProblemsAdapter() {
        adapterProblems = new ArrayAdapter<>(this, R.layout.itemview_spinner, arrProblems);
        spnProblem.setAdapter(adapterProblems);
        spnProblem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Runs the checks in order, and the first one that fails shows its message and stops. A
     * position of 0 or less covers both the placeholder (0) and a spinner with no adapter or no
     * selection (-1).
     */
    @OnClick(R.id.btnSubmit)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                if (SharedObjects.isNetworkConnected(AddITHelpDeskActivity.this)) {
                    if (spnLocation.getSelectedItemPosition() <= 0) {
                        Toast.makeText(this, getString(R.string.select_location), Toast.LENGTH_SHORT).show();
                    } else if (spnProblem.getSelectedItemPosition() <= 0) {
                        Toast.makeText(this, getString(R.string.select_problem), Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(edtReason.getText().toString())) {
                        // Marks the empty reason field with an error and moves focus to it, so the
                        // keyboard opens there.
                        edtReason.setError(getResources().getString(R.string.please_write_problem));
                        requestFocus(edtReason);
                    } else {
                        // A missing phone number blocks the request and shows a dialog with an
                        // empty title.
                        if (TextUtils.isEmpty(loginInfo.getPhone())) {
                            SharedObjects.showAlertDialog(AddITHelpDeskActivity.this, "", "Please contact HR and update your phone number");
                        } else {
                            submitRequest();
                        }
                    }
                } else {
                    SharedObjects.showAlertDialog(AddITHelpDeskActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
        }
    }

    /**
     * Shows the progress dialog, then gathers the request fields from loginInfo, the device's IP
     * address, the reason text and the ids of the chosen spinner items. The callback dismisses the
     * dialog and reports the outcome.
     */
    private void submitRequest() {
        showProgressDialog();
        String email, phone, ipAddress = "";
        // The category is always sent as "1".
        String category = "1";

        // The email field falls back to the display name, then to an empty string.
        if (!TextUtils.isEmpty(loginInfo.getEmail_address()))
            email = loginInfo.getEmail_address();
        else if (!TextUtils.isEmpty(loginInfo.getDisplay_name()))
            email = loginInfo.getDisplay_name();
        else
            email = "";

        if (!TextUtils.isEmpty(loginInfo.getPhone()))
            phone = loginInfo.getPhone();
        else
            phone = "";

        // GetDeviceipMobileData is called again to assign when its first result is non-empty. The
        // Wi-Fi lookup runs only when that result is null or empty. If both are empty, ipAddress
        // stays "".
        if (!TextUtils.isEmpty(GetDeviceipMobileData()))
            ipAddress = GetDeviceipMobileData();
        else if (!TextUtils.isEmpty(GetDeviceipWiFiData()))
            ipAddress = GetDeviceipWiFiData();

        // Spinner positions index the lists directly, because both hold the placeholder at 0 and
        // onClick has already rejected positions 0 and -1. For example, position 2 reads
        // arrLocations.get(2), the second city from the server. The problem entry supplies the
        // category, problem and sub-problem ids.
        RestClientHD.get().submitHelpDeskRequest(email, loginInfo.getEmpl_id(), category, phone, ipAddress, edtReason.getText().toString().trim(), arrLocations.get(spnLocation.getSelectedItemPosition()).getCity_id(),
                arrProblems.get(spnProblem.getSelectedItemPosition()).getIt_service_category_id(),
                arrProblems.get(spnProblem.getSelectedItemPosition()).getIt_problem_id(),
                arrProblems.get(spnProblem.getSelectedItemPosition()).getIt_subproblem_id()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    // Logs the raw response body at error level.
                    Log.e("submitRequest : ", String.valueOf(response.body()));
                    // The progress dialog is dismissed before any parsing, so it closes even when
                    // the parsing below throws.
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        // The body must be a JSON object with a status key. "success" shows the
                        // server's message and leaves the screen on OK. Any other status shows a
                        // generic error and stays open.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if (jsonObject.getString(AppConstants.ResponseStatus.status).equals("success"))
                            showAlertDialog(jsonObject.getString("message"), true);
                        else
                            showAlertDialog(getResources().getString(R.string.something_went_wrong), false);
                    } else {
                        showAlertDialog(getResources().getString(R.string.something_went_wrong), false);
                    }
                } catch (Exception e) {
                    // A missing key or a body that is not an object lands here, and nothing is
                    // shown to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(AddITHelpDeskActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * After the superclass handling, finish is called explicitly to close the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Builds a dialog that cannot be cancelled, so only OK closes it. With gotoBack true, OK also
     * calls onBackPressed and leaves the screen.
     */
    public void showAlertDialog(String msg, final boolean gotoBack) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AddITHelpDeskActivity.this);
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher_app);
        // set dialog message
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (gotoBack) {
                            onBackPressed();
                        }
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Walks every network interface in the order the system enumerates them and returns the first
     * address that is not a loopback address, which may be IPv4 or IPv6. It returns null when
     * there is none or when the lookup throws.
     */
    public String GetDeviceipMobileData() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("Current IP", ex.toString());
        }
        return null;
    }

    /**
     * Reads the current Wi-Fi connection's IP as an int and converts it to dotted text with
     * Formatter.formatIpAddress.
     */
    public String GetDeviceipWiFiData() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        return ip;
    }

    /**
     * Forces the soft keyboard visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The dialog is cancelable, so the user can dismiss it with back while the request keeps
     * running. It is not shown if the activity is already finishing.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(AddITHelpDeskActivity.this);
        progressDialog.setMax(100);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only a dialog that is still showing, so it does nothing if the user already
     * cancelled it.
     */
    public void dismissProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
