/*
 * Shows the signed-in user's identity card. Everything is read once in onCreate from
 * SharedObjects.getUserInfo and copied into the text views and a circular photo. Nothing is
 * fetched from the network and nothing is refreshed later. The screen therefore shows the stored
 * values as they were when it opened, and the toolbar's up arrow leaves it through onBackPressed.
 */
package com.db.myappattendance.icard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;

import de.hdodenhof.circleimageview.CircleImageView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

//Identity card of the signed-in employee, from the stored user info
public class ICardStateActivity extends AppCompatActivity {

    Toolbar toolbar;
    CircleImageView imgUser;
    TextView txtName, txtDesignation, txtEmpId, txtDivision, txtCity;
    SharedObjects sharedObjects;
    /**
     * Used without a null check, so stored user info must exist before this screen opens.
     */
    LoginBean.Result loginInfo;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Lets Calligraphy apply its font handling to the inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icard_state);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sharedObjects = new SharedObjects(this);
        loginInfo = sharedObjects.getUserInfo();

        imgUser = findViewById(R.id.imgUser);
        txtName = findViewById(R.id.txtName);
        txtDesignation = findViewById(R.id.txtDesignation);
        txtEmpId = findViewById(R.id.txtEmpId);
        txtDivision = findViewById(R.id.txtDivision);
        txtCity = findViewById(R.id.txtCity);

        // A non-empty stored photo string is turned into a bitmap by AppConstants.getUserImage; an
        // empty or null one falls back to the bundled avatar drawable.
        if (!TextUtils.isEmpty(loginInfo.getPhoto())) {
            imgUser.setImageBitmap(AppConstants.getUserImage(loginInfo.getPhoto()));
        } else {
            imgUser.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_user_avatar));
        }
        // Each text view takes the stored field as it is, with no formatting or placeholder for
        // empty values.
        txtName.setText(loginInfo.getDisplay_name());
        txtDesignation.setText(loginInfo.getDesignation());
        txtEmpId.setText(loginInfo.getEmpl_id());
        txtDivision.setText(loginInfo.getCompany_div_name());
        txtCity.setText(loginInfo.getCity());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
