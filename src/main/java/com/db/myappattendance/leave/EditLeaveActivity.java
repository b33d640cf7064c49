/*
 * Shows an existing leave request taken from the launching intent, lets the user change its dates,
 * reason, contact details, plan type and attachment, and posts the edited request as JSON through
 * Retrofit. onCreate calls initView to bind views and listeners, then setData fills the form from
 * the bean, but only when the device is online and the "bean" extra is present. The image and PDF
 * buttons check storage permission, then open the file picker; onActivityResult turns the chosen
 * file into a Base64 string and stores it with its extension in shared fields. On submit,
 * applyLeave reads those fields, the bean's ids and the form, and closes the screen when the
 * server reports success.
 */
package com.db.myappattendance.leave;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.LeaveHistoryBean;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;
import droidninja.filepicker.utils.Orientation;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class EditLeaveActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Request code handed to EasyPermissions when storage permission is requested before opening
     * the photo picker.
     */
    public static final int RC_PHOTO_PICKER_PERM = 123;
    /**
     * Request code handed to EasyPermissions when storage permission is requested before opening
     * the PDF picker.
     */
    public static final int RC_FILE_PICKER_PERM = 321;
    /**
     * Passed to pickPhoto and matched in onActivityResult to read the selected photo paths.
     */
    private static final int CUSTOM_REQUEST_CODE = 532;

    Toolbar toolbar;

    TextView txtLeaveDuration, txtLeaveType;
    private TextView txtFrom, txtTo, txtAttachment;
    private EditText edtReason, edtContactPerson, edtContactNumber;
    private Button btnSubmit, btnImage, btnPdf;
    private ProgressDialog progressDialog;
    LoginBean.Result loginInfo;
    LinearLayout llTo, llFrom, llAttachment;
    SharedObjects sharedObjects;
    RadioGroup radioPlanType;
    private RadioButton radioPlanTypeButton;

    /**
     * Paths returned by the photo picker; replaced on every pick, and only the first element is
     * ever read.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Paths returned by the document picker; replaced on every pick, and only the first element is
     * ever read.
     */
    private ArrayList<String> docPaths = new ArrayList<>();
    /**
     * Limits both pickers to one file, which is why only index 0 of the result lists is used.
     */
    private int MAX_ATTACHMENT_COUNT = 1;

    /**
     * fileExtension and base64 hold the current attachment and are sent as image_type and
     * attachment; each pick resets them to empty first, so a cancelled pick leaves them empty.
     * leaveDuration holds one of the codes F, FH or SH.
     */
    String selectedDate, fileExtension = "", base64 = "",
            leaveDuration = "F",
            leavePlanType = "";

    /**
     * The leave being edited; its leave_id and leave_type_id identify the record in the submit
     * request.
     */
    LeaveHistoryBean.Result bean;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_leave);
        // Keeps the soft keyboard hidden when the screen opens, even though the form has text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initView();

        // The form is filled only when online; offline, an alert is shown and the fields keep
        // their layout defaults.
        if (SharedObjects.isNetworkConnected(this)) {
            if (getIntent().hasExtra("bean")) {
                bean = (LeaveHistoryBean.Result) getIntent().getSerializableExtra("bean");
                setData();
            }
        } else {
            SharedObjects.showAlertDialog(EditLeaveActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
        }
    }

    /**
     * Copies the bean into the form. Dates are converted from the API format to the display
     * format; applyLeave and showDatePickerDialog later split the shown dates on "-" as day,
     * month, year, so the display format must keep that order.
     */
    private void setData() {
        txtLeaveType.setText(bean.getName());
        String fromDate = SharedObjects.convertDateFormat(bean.getFrom_date(), AppConstants.DATE_FORMAT_API, AppConstants.DATE_FORMAT);
        String toDate = SharedObjects.convertDateFormat(bean.getTo_date(), AppConstants.DATE_FORMAT_API, AppConstants.DATE_FORMAT);
        txtFrom.setText(fromDate);
        txtTo.setText(toDate);
        // Duration codes are matched ignoring case but stored in upper case; an unknown code
        // leaves the text unchanged and leaveDuration at its default "F".
        if (bean.getDuration().equalsIgnoreCase("f")) {
            txtLeaveDuration.setText("Full Day");
            leaveDuration = "F";
        } else if (bean.getDuration().equalsIgnoreCase("fh")) {
            txtLeaveDuration.setText("First Half");
            leaveDuration = "FH";
        } else if (bean.getDuration().equalsIgnoreCase("sh")) {
            txtLeaveDuration.setText("Second Half");
            leaveDuration = "SH";
        }
        edtContactNumber.setText(bean.getContact_number());
        edtContactPerson.setText(bean.getContact_person());
        edtReason.setText(bean.getReason());

        int selectedId = radioPlanType.getCheckedRadioButtonId();
        radioPlanTypeButton = (RadioButton) findViewById(selectedId);
        // A value of "1" checks the group's first child and any other value checks the second, so
        // the layout must put the planned option first. Checking a button also fires the listener
        // set in initView, which recomputes leavePlanType from the button label.
        if (bean.getIs_leave_pre_planned().equalsIgnoreCase("1")) {
            RadioButton radioButton = (RadioButton) radioPlanType.getChildAt(0);
            radioButton.setChecked(true);
            leavePlanType = "1";
        } else {
            RadioButton radioButton = (RadioButton) radioPlanType.getChildAt(1);
            radioButton.setChecked(true);
            leavePlanType = "0";
        }
        Log.e("Attachment : ", bean.getAttechment());
    }

    /**
     * Binds views and listeners and loads the logged-in user, whose employee id is later sent as
     * user_id. It must run before setData, which writes into these views.
     */
    private void initView() {
        sharedObjects = new SharedObjects(this);
        loginInfo = sharedObjects.getUserInfo();

        txtLeaveDuration = (TextView) findViewById(R.id.txtLeaveDuration);
        txtLeaveType = (TextView) findViewById(R.id.txtLeaveType);
        txtFrom = (TextView) findViewById(R.id.txtFrom);
        txtTo = (TextView) findViewById(R.id.txtTo);
        txtAttachment = (TextView) findViewById(R.id.txtAttachment);

        edtReason = (EditText) findViewById(R.id.edtReason);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        edtContactPerson = (EditText) findViewById(R.id.edtContactPerson);
        edtContactNumber = (EditText) findViewById(R.id.edtContactNumber);

        llAttachment = (LinearLayout) findViewById(R.id.llAttachment);
        llFrom = (LinearLayout) findViewById(R.id.llFrom);
        llTo = (LinearLayout) findViewById(R.id.llTo);

        radioPlanType = (RadioGroup) findViewById(R.id.radioPlanType);

        llFrom.setOnClickListener(this);
        llTo.setOnClickListener(this);

        btnImage = (Button) findViewById(R.id.btnImage);
        btnImage.setOnClickListener(this);

        btnPdf = (Button) findViewById(R.id.btnPdf);
        btnPdf.setOnClickListener(this);

        // Maps the checked button's label to leavePlanType: "Planned Leave", ignoring case, gives
        // "1" and any other label gives "0". A cleared group reports id -1 and leaves the value
        // unchanged.
        radioPlanType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                int selectedId = radioPlanType.getCheckedRadioButtonId();
                radioPlanTypeButton = (RadioButton) findViewById(selectedId);

                if (selectedId != -1) {
                    if (radioPlanTypeButton.getText().toString().equalsIgnoreCase("Planned Leave")) {
                        leavePlanType = "1";
                    } else {
                        leavePlanType = "0";
                    }
                }
                Log.e("Selected ", "" + leavePlanType);
            }
        });

        edtReason.setSelected(false);
        edtContactNumber.setSelected(false);
        edtContactPerson.setSelected(false);
    }

    @Override
    public void onBackPressed() {
        // finish is called after super as well, so the activity ends even if the back action is
        // intercepted.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }


    /**
     * Creates a new dialog on every call. It is cancelable, so the user can close it while the
     * request is still running; the Retrofit callbacks still run afterwards.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * Called only from the applyLeave callbacks, after showProgressDialog has created the dialog.
     */
    public void dismissProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnImage:
                pickImage();
                break;

            case R.id.btnPdf:
                pickPDF();
                break;

            case R.id.llFrom:
                showDatePickerDialog("from");
                break;

            case R.id.llTo:
                showDatePickerDialog("to");
                break;

            case R.id.btnSubmit:
                applyLeave();
                break;
        }
    }

    private void pickPDF() {
        // Storage permission is requested at run time only on API 23 and above; on older versions
        // the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (EasyPermissions.hasPermissions(this, WRITE_EXTERNAL_STORAGE)) {

                // Have permission, do the thing!
                onPickPdf();
            } else {
                // Ask for one permission
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_doc_picker), RC_FILE_PICKER_PERM, WRITE_EXTERNAL_STORAGE);
            }
        } else {
            onPickPdf();
        }
    }

    /**
     * Clears any earlier attachment before the picker opens, and passes an empty list so the
     * picker starts with nothing preselected.
     */
    private void onPickPdf() {
        String[] pdf = {".pdf"};

        base64 = "";
        fileExtension = "";
        docPaths = new ArrayList<>();

        // The result comes back to onActivityResult under the picker's document request code,
        // handled in case 234.
        FilePickerBuilder.getInstance()
                .setMaxCount(MAX_ATTACHMENT_COUNT)
                .setSelectedFiles(docPaths)
                .setActivityTheme(R.style.FilePickerTheme)
                .setActivityTitle("Select PDF")
                .addFileSupport("PDF", pdf, R.drawable.ic_pdf)
                .enableDocSupport(false)
                .enableSelectAll(true)
                .showFolderView(true)
                .sortDocumentsBy(SortingTypes.name)
                .withOrientation(Orientation.UNSPECIFIED)
                .pickFile(this);

    }

    private void pickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (EasyPermissions.hasPermissions(this, WRITE_EXTERNAL_STORAGE)) {

                // Have permission, do the thing!
                onPickPhoto();
            } else {
                // Ask for one permission
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_photo_picker), RC_PHOTO_PICKER_PERM, WRITE_EXTERNAL_STORAGE);
            }
        } else
            onPickPhoto();
    }

    /**
     * Same reset as the PDF path, then opens the image picker with camera support; the result
     * returns under CUSTOM_REQUEST_CODE.
     */
    public void onPickPhoto() {
        base64 = "";
        fileExtension = "";
        photoPaths = new ArrayList<>();

        FilePickerBuilder.getInstance()
                .setSelectedFiles(photoPaths)
                .setActivityTheme(R.style.FilePickerTheme)
                .setActivityTitle("Select image")
                .enableVideoPicker(false)
                .enableCameraSupport(true)
                .showGifs(false)
                .setMaxCount(MAX_ATTACHMENT_COUNT)
                .showFolderView(false)
                .enableSelectAll(true)
                .enableImagePicker(true)
                .setCameraPlaceholder(R.drawable.custom_camera)
                .withOrientation(Orientation.PORTRAIT_ONLY)
                .pickPhoto(this, CUSTOM_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case CUSTOM_REQUEST_CODE: {
                // Reads the first selected photo. With inSampleSize 4, the bitmap is decoded at a
                // quarter of its width and height, so a 4000×3000 image becomes 1000×750, or 1/16
                // of the pixels. It is then recompressed as JPEG and Base64-encoded.
                if (resultCode == RESULT_OK && data != null) {
                    photoPaths = new ArrayList<>();
                    photoPaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));

                    txtAttachment.setText(new File(photoPaths.get(0)).getName());
                    // The extension is taken from the file URI; for example, a path ending in
                    // photo.jpg gives "jpg", which is sent as image_type.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(photoPaths.get(0))).toString());
                    fileExtension = extension;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;
                    Bitmap bitmap = BitmapFactory.decodeFile(photoPaths.get(0), options);
                    base64 = bitmapToBase64(bitmap);
                }
                break;
            }
            // Request code used by the file picker for documents
            case 234: {
                if (resultCode == RESULT_OK && data != null) {
                    docPaths = new ArrayList<>();
                    docPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));

                    txtAttachment.setText(new File(docPaths.get(0)).getName());
                    String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(docPaths.get(0))).toString());
                    fileExtension = extension;
                    // A PDF is sent as its own bytes; it does not decode as a bitmap
                    byte[] pdf = new byte[(int) new File(docPaths.get(0)).length()];
                    try (DataInputStream in = new DataInputStream(new FileInputStream(docPaths.get(0)))) {
                        in.readFully(pdf);
                        base64 = Base64.encodeToString(pdf, Base64.NO_WRAP);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }

        }
    }

    /**
     * Compresses to JPEG at quality 65. If compression throws, the empty starting array is encoded
     * instead, which gives an empty string.
     */
    private String bitmapToBase64(Bitmap bitmap) {
        byte[] imagedata = new byte[0];
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 65, baos);

            imagedata = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(imagedata, Base64.NO_WRAP);
    }

    /**
     * Builds and posts the edit request. The shown dates must have the form DD-MM-YYYY; each is
     * split on "-" and reassembled as YYYY-MM-DD for the API.
     */
    private void applyLeave() {
        showProgressDialog();

        String fromDate = "", toDate = "", applyFrom = txtFrom.getText().toString().trim(),
                applyTo = txtTo.getText().toString().trim();

        String[] fromParts = applyFrom.split("-");
        String fYear = fromParts[2];
        String fMonth = fromParts[1];
        String fDay = fromParts[0];

        fromDate = fYear + "-" + fMonth + "-" + fDay;

        String[] toParts = applyTo.split("-");
        String tYear = toParts[2];
        String tMonth = toParts[1];
        String tDay = toParts[0];

        toDate = tYear + "-" + tMonth + "-" + tDay;

        // The plan type is read again from the checked button rather than from leavePlanType. With
        // no button checked (id -1), an empty string is sent.
        int selectedId = radioPlanType.getCheckedRadioButtonId();
        String planned = "";
        radioPlanTypeButton = (RadioButton) findViewById(selectedId);
        if (selectedId != -1) {
            planned = radioPlanTypeButton.getText().toString();
            if (planned.equalsIgnoreCase("Planned Leave"))
                planned = "1";
            else
                planned = "0";
        }

        // leave_bal and location are always sent empty. attachment and image_type are empty unless
        // a file was picked on this screen.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", loginInfo.getEmpl_id());
        jsonObject.addProperty("leave_id", bean.getLeave_id());
        jsonObject.addProperty("leave_type_id", bean.getLeave_type_id());
        jsonObject.addProperty("leave_duration", leaveDuration);
        jsonObject.addProperty("from_date", fromDate);
        jsonObject.addProperty("to_date", toDate);
        jsonObject.addProperty("leave_bal", "");
        jsonObject.addProperty("reason", edtReason.getText().toString().trim());
        jsonObject.addProperty("leave_plan_type", planned);
        jsonObject.addProperty("contact_person", edtContactPerson.getText().toString().trim());
        jsonObject.addProperty("contact_number", edtContactNumber.getText().toString().trim());
        jsonObject.addProperty("location", "");
        jsonObject.addProperty("image_type", fileExtension);
        jsonObject.addProperty("attachment", base64);


        // The call runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread, so they can touch views. The dialog is dismissed first, inside the try
        // block.
        RestClient.get().applyLeave(jsonObject).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                try {
                    dismissProgressDialog();
                    Log.e("Apply leave : ", response.body().toString());
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Toast.makeText(EditLeaveActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    // The server's message is always shown as a toast, but the screen closes only
                    // when the status field equals status_1.
                    if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                        onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("Apply Leave  : ", "Error");
                dismissProgressDialog();
                Toast.makeText(EditLeaveActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a new centred dialog each time. For the "to" field, the earliest date it allows is
     * the chosen start date.
     */
    private void showDatePickerDialog(final String type) {

        final Dialog dialogDate = new Dialog(EditLeaveActivity.this);

        //Remove the dialog's title
        dialogDate.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Making the background to be transparent
        dialogDate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Setting the content view to the date picker layout
        dialogDate.setContentView(R.layout.datepicker_layout);

        dialogDate.setCancelable(true);

        //setting the window layout parameters
        Window window = dialogDate.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Clears the blur flag and dims what is behind the dialog to 80%.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.dimAmount = 0.8f;
        window.setAttributes(wlp);

        //setting the dialog's width and height
        dialogDate.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final DatePicker datePicker = (DatePicker) dialogDate.findViewById(R.id.datePicker);

        // When a start date is shown instead of the placeholder, it is parsed day-month-year. One
        // is subtracted from the month because Calendar months count from zero. The other Calendar
        // fields keep the current time, which does not affect the day used as the minimum.
        if (!txtFrom.getText().toString().equalsIgnoreCase("dd-mm-yyyy")) {
            String[] openDate = txtFrom.getText().toString().trim().split("-");
            int day = Integer.parseInt(openDate[0]);
            int month = Integer.parseInt(openDate[1]) - 1;
            int year = Integer.parseInt(openDate[2]);

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            cal.set(Calendar.YEAR, year);
            long minDate = cal.getTimeInMillis();

            if (type.equalsIgnoreCase("to")) {
                // Only the end-date picker gets the minimum, so the end date cannot be set before
                // the start date.
                datePicker.setMinDate(minDate);
            }
        }

        Button btnDismiss = (Button) dialogDate.findViewById(R.id.btnDismissDate);
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int day = datePicker.getDayOfMonth();
                // DatePicker months count from zero, so one is added before formatting as
                // day-month-year, the order the parsing above expects.
                int month = datePicker.getMonth() + 1;
                int year = datePicker.getYear();

                String date = SharedObjects.pad(day) + "-" + SharedObjects.pad(month) + "-" + year;

                // Choosing a new start date resets the end date to the placeholder, so the end
                // must be picked again under the new minimum.
                if (type.equals("from")) {
                    txtFrom.setText(date);
                    txtTo.setText("dd-mm-yyyy");
                } else {
                    txtTo.setText(date);
                }

                dialogDate.dismiss();
            }
        });

        dialogDate.show();
    }
}
