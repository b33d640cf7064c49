/*
 * Lists the signed-in user's help-desk tickets and opens AddITHelpDeskActivity from the add
 * button. onCreate binds the views and reads the stored login record. onResume reloads the tickets
 * every time the screen returns to the front, so a ticket added on the add screen shows up after
 * going back. The response is parsed into a list that setRequestAdapter either shows in the
 * RecyclerView or replaces with error text when it is empty.
 */
package com.db.myappattendance.it_helpdesk;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.HDViewRequest;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.retrofit.RestClientHD;
import com.db.myappattendance.utils.SharedObjects;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ITHelpDeskActivity extends AppCompatActivity {

    @BindView(R.id.rvRequest)
    RecyclerView rvRequest;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.txtError)
    TextView txtError;
    @BindView(R.id.fabAdd)
    FloatingActionButton fabAdd;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Rebuilt on every load, and always non-null once a response or failure arrives.
     * setRequestAdapter reads its size to choose between the list and the error text.
     */
    ArrayList<HDViewRequest.Ticketdetails> arrRequest;

    SharedObjects sharedObjects;
    LoginBean.Result loginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ithelp_desk);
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

        sharedObjects = new SharedObjects(ITHelpDeskActivity.this);
        loginInfo = sharedObjects.getUserInfo();
    }

    /**
     * Loading here rather than in onCreate refreshes the list after returning from the add screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (SharedObjects.isNetworkConnected(ITHelpDeskActivity.this)) {
            getITHelpDeskRequest();
        } else {
            SharedObjects.showAlertDialog(ITHelpDeskActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
        }
    }

    private void getITHelpDeskRequest() {
        progressBar.setVisibility(View.VISIBLE);
        // Sends the employee id from the login record and a fixed "1".
        RestClientHD.get().getHelpDeskTickets(loginInfo.getEmpl_id(), "1").enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    Log.e("getITHelpDeskRequest : ", String.valueOf(response.body()));
                    progressBar.setVisibility(View.GONE);
                    // The list is reset before the status check, so a non-success response or a
                    // body without tickets ends in the empty-state view.
                    arrRequest = new ArrayList<>();
                    if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // The full body is parsed into HDViewRequest only when the ticketdetails
                        // key exists and holds at least one entry. The ticket list is then
                        // appended to arrRequest.
                        if (jsonObject.has("ticketdetails")) {
                            JSONArray array = jsonObject.getJSONArray("ticketdetails");
                            if (array != null && array.length() > 0) {
                                HDViewRequest bean = new Gson().fromJson(response.body().toString(), HDViewRequest.class);
                                arrRequest.addAll(bean.getTicketdetails());
                            }
                        }
                    }

                    // If parsing throws, this call is skipped, and both the list and the error
                    // text keep their earlier visibility.
                    setRequestAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                arrRequest = new ArrayList<>();
                progressBar.setVisibility(View.GONE);
                setRequestAdapter();
                Toast.makeText(ITHelpDeskActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Attaches a new ITHelpDeskAdapter when there are tickets. Otherwise it hides the list and
     * shows the error text.
     */
    private void setRequestAdapter() {
        if (arrRequest.size() > 0) {
            ITHelpDeskAdapter adapter = new ITHelpDeskAdapter(arrRequest, ITHelpDeskActivity.this);
            rvRequest.setAdapter(adapter);
            rvRequest.setVisibility(View.VISIBLE);
            txtError.setVisibility(View.GONE);
        } else {
            txtError.setVisibility(View.VISIBLE);
            rvRequest.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.fabAdd)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabAdd:
                // Opens the add screen only when online, since that screen loads its spinners from
                // the server.
                if (SharedObjects.isNetworkConnected(ITHelpDeskActivity.this)) {
                    startActivity(new Intent(ITHelpDeskActivity.this, AddITHelpDeskActivity.class));
                } else {
                    SharedObjects.showAlertDialog(ITHelpDeskActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
