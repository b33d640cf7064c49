/*
 * Shows the signed-in user's favourite apps from the local database and a list of app sections
 * fetched from the server, filtered by the user's role. initView must run before getFavApps
 * because it creates the DBHandler, SharedObjects and login info that the later steps read. The
 * section list is loaded asynchronously through RestClient. Its callback parses the JSON, keeps
 * each "Common App" section and each section whose comma-separated access list contains the user's
 * role, and hands the result to DashboardAdapter. A progress dialog is shown for the request and
 * dismissed in both callbacks.
 */
package com.db.myappattendance.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.DashboardBean;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.DBHandler;
import com.db.myappattendance.utils.SharedObjects;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MyAppsActivity extends AppCompatActivity {
    DBHandler dbHandler;
    SharedObjects sharedObjects;
    /**
     * Cached from SharedObjects in initView; checkApps reads its role once for each section.
     */
    LoginBean.Result loginInfo;
    Toolbar toolbar;

    private ProgressDialog progressDialog;

    CardView cardFavoriteApps;
    private RecyclerView rvFavouriteApps, rvMyApps;
    FavouriteAppAdapter favAppAdapter;
    /**
     * arrDashboardTemp holds the server's full section list and arrDashboard only the sections
     * that pass the role filter; both are replaced on each response.
     */
    ArrayList<DashboardBean.Data> arrFavApps = new ArrayList<>();
    ArrayList<DashboardBean.Result> arrDashboardTemp = new ArrayList<>();
    ArrayList<DashboardBean.Result> arrDashboard = new ArrayList<>();

    String[] arrApps;
    DashboardAdapter dashboardAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_apps);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's up arrow is handled through onBackPressed, the same path as the device
        // back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyAppsActivity.this.onBackPressed();
            }
        });

        initView();

        getFavApps();

        // With no connection no request is sent, so only the favourites from the local database
        // are shown.
        if (SharedObjects.isNetworkConnected(MyAppsActivity.this)) {
            getAppList();
        } else {
            SharedObjects.showAlertDialog(MyAppsActivity.this, getString(R.string.err_internet_title),
                    getString(R.string.err_internet));
        }


    }

    private void initView() {
        dbHandler = new DBHandler(this);
        sharedObjects = new SharedObjects(this);
        loginInfo = sharedObjects.getUserInfo();

        rvMyApps = findViewById(R.id.rvMyApps);
        rvFavouriteApps = findViewById(R.id.rvFavouriteApps);
        cardFavoriteApps = findViewById(R.id.cardFavoriteApps);

        rvFavouriteApps.setNestedScrollingEnabled(false);
        rvMyApps.setNestedScrollingEnabled(false);

    }

    public void getFavApps() {

        // An empty table resets arrFavApps. A table with rows but none for this employee leaves
        // the list as it was, which on the first call is the empty list the field starts with.
        if (dbHandler.getCount() > 0) {
            if (dbHandler.isExist(sharedObjects.getUserInfo().getEmpl_id())) {
                arrFavApps = dbHandler.getAllApps(sharedObjects.getUserInfo().getEmpl_id());
            }

        } else {
            arrFavApps = new ArrayList<>();
        }
        setFavAppsAdapter();
    }

    private void setFavAppsAdapter() {

        // An empty list hides the whole favourites card instead of showing an empty list.
        if (arrFavApps.size() > 0) {
            favAppAdapter = new FavouriteAppAdapter(arrFavApps, this);
            rvFavouriteApps.setAdapter(favAppAdapter);

            cardFavoriteApps.setVisibility(View.VISIBLE);

        } else {
            cardFavoriteApps.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void getAppList() {
        showProgressDialog();

        Call<JsonElement> call = RestClient.get().getAppList();
        call.enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {

                    dismissProgressDialog();

                    // 406 and 401 are checked before isSuccessful: 406 asks the user to update the
                    // app and 401 shows the authentication failure dialog. Any other failing code
                    // only closes the progress dialog. Both dialogs are skipped while the activity
                    // is finishing.
                    if (response.code() == 406) {
                        if (!MyAppsActivity.this.isFinishing())
                            SharedObjects.showUpdateAlertDialog(MyAppsActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                    } else if (response.code() == 401) {
                        if (!MyAppsActivity.this.isFinishing())
                            SharedObjects.showAuthAlertDialog(sharedObjects, MyAppsActivity.this,
                                    getString(R.string.auth_failed));
                    } else if (response.isSuccessful()) {

                        // The body is parsed twice: first as a JSONObject to read the status, then
                        // with Gson into DashboardBean, but only when the status equals status_1.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {

                            DashboardBean temp = new Gson().fromJson(response.body().toString(), DashboardBean.class);

                            // A null result is treated as an empty list, so the loop below is
                            // skipped.
                            if (temp.getResult() != null) {
                                arrDashboardTemp = new ArrayList<>();
                                arrDashboard = new ArrayList<>();
                                arrDashboardTemp = temp.getResult();
                            } else {
                                arrDashboardTemp = new ArrayList<>();
                                arrDashboard = new ArrayList<>();
                            }

                            if (arrDashboardTemp.size() > 0) {
                                for (int i = 0; i < arrDashboardTemp.size(); i++) {

                                    // Sections named "Common App", compared ignoring case, are
                                    // shown to every role without checking their access list.
                                    if (arrDashboardTemp.get(i).getSection_name().equalsIgnoreCase("Common App")) {
                                        arrDashboard.add(arrDashboardTemp.get(i));
                                        continue;
                                    }

                                    String section_access = arrDashboardTemp.get(i).getSection_access();
                                    if (checkApps(section_access)) {
                                        arrDashboard.add(arrDashboardTemp.get(i));
                                    }
                                }
                            }

                            setDashboardAdapter();
                        } else {
                            // Any other status shows the server's own message under the My Apps
                            // title.
                            SharedObjects.showAlertDialog(MyAppsActivity.this, getString(R.string.my_apps),
                                    jsonObject.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    // A malformed body or a missing key ends up here, after the progress dialog
                    // has already been dismissed, and the list on screen is left as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                dismissProgressDialog();

                // Both lists are emptied, but setDashboardAdapter only sets an adapter for a
                // non-empty list, so any rows already on screen stay there.
                arrDashboardTemp = new ArrayList<>();
                arrDashboard = new ArrayList<>();

                setDashboardAdapter();
                Toast.makeText(MyAppsActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns true when the user's role, ignoring case, equals one entry of the comma-separated
     * access string: role "hr" against "Admin,HR" matches the second entry. Entries are not
     * trimmed, so "Admin, HR" yields " HR", which does not match. An empty role returns false, and
     * any exception, such as from a null access string, is caught and also gives false.
     */
    private boolean checkApps(String section_access) {
        boolean showSection = false;
        try {
            if (!TextUtils.isEmpty(loginInfo.getRole())) {
                arrApps = section_access.split(",");
                for (int i = 0; i < arrApps.length; i++) {
                    if (loginInfo.getRole().equalsIgnoreCase(arrApps[i])) {
                        showSection = true;
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return showSection;
    }

    private void setDashboardAdapter() {
        // An empty list leaves whatever adapter is already set.
        if (arrDashboard.size() > 0) {

            dashboardAdapter = new DashboardAdapter(arrDashboard, this);
            rvMyApps.setAdapter(dashboardAdapter);
            rvMyApps.setNestedScrollingEnabled(false);

        }
    }

    public void showProgressDialog() {
        // A new dialog is built on each call. It is cancelable, so the user can close it with back
        // while the request goes on.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Only dismisses while the dialog is showing, so it does nothing if the user has already
        // cancelled it.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_home) {
            Intent intent = new Intent(this, MainActivityUFO.class);
            // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
            // MainActivityUFO becomes the only screen. NO_ANIMATION and the zero transition below
            // suppress the switch animation.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            this.overridePendingTransition(0, 0);
            finish();
            return true;
        }

        // Any other item, including the toolbar's home arrow, gets the default handling.
        return super.onOptionsItemSelected(item);
    }

}
