/*
 * Shows a manager the pending and cancellation-requested entries of a single leave type, taken
 * from the static list held by TeamLeaveActivity, and lets them approve several at once or open
 * one entry to approve or reject it. On every resume, setPendingLeave waits one second, filters
 * TeamLeaveActivity.arrLeave into arrLeave, and setLeaveAdapter either builds a fresh
 * PendingLeaveAdapter or shows the empty-state text. The bulk approve button sends the selected
 * ids through RestClient's approveAllLeave, and on a success status sets an AppConstants refresh
 * flag and calls the host activity's onResume. Single approvals and rejections are passed to
 * TeamLeaveActivity's setApproveLeave and setRejectLeave, so the fragment relies on being hosted
 * by that activity.
 */
package com.db.myappattendance.team_leave;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.bean.ManagerLeaveHistoryBean;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.google.gson.JsonElement;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ODPendingFragment extends Fragment {

    /**
     * Replaced by a new list on every refresh instead of being cleared, and each new list goes to
     * a newly built adapter.
     */
    public ArrayList<ManagerLeaveHistoryBean.Result> arrLeave = new ArrayList<>();
    LoginBean.Result loginInfo;
    /**
     * Built in onCreateView from the activity context and also passed to the 401 handler when a
     * bulk approval is rejected for authentication.
     */
    SharedObjects sharedObjects;
    /**
     * Holds only the most recent spinner, because showProgressDialog overwrites it on each call.
     */
    private ProgressDialog progressDialog;
    CheckBox cbSelectAll;
    CardView llApprove;
    TextView txtApprove;
    private RecyclerView rvLeaveApplied;
    /**
     * Stays null until the first refresh finds at least one matching entry, which is why the
     * approve click and the select-all toggle both check it.
     */
    PendingLeaveAdapter appliedLeaveAdapter;
    TextView txtError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_od_pending, container, false);

        // The user info is read once per view creation, and its employee id is the one sent with
        // bulk approvals.
        sharedObjects = new SharedObjects(getActivity());
        loginInfo = sharedObjects.getUserInfo();
        rvLeaveApplied = view.findViewById(R.id.rvLeaveApplied);
        llApprove = view.findViewById(R.id.llApprove);
        txtError = view.findViewById(R.id.txtError);
        cbSelectAll = view.findViewById(R.id.cbSelectAll);
        txtApprove = view.findViewById(R.id.txtApprove);

        txtApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Covers clicks that arrive before the delayed load has built an adapter, or when
                // no entries matched, as well as an empty selection, so submitLeaveForApproval
                // only runs with an adapter that has something selected.
                if (appliedLeaveAdapter == null || appliedLeaveAdapter.getSelectedCount() == 0) {
                    showAlertDialog("Please select outdoor duty for approval");
                } else {
                    submitLeaveForApproval();
                }
            }
        });

        // Select-all checks or unchecks every row through the adapter and switches the approve
        // button between btn_bg, the background also used when the selection is non-empty, and
        // btn_bg_pending.
        cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Before an adapter exists the toggle does nothing, so the checkbox can appear
                // checked while no rows are selected.
                if (appliedLeaveAdapter == null) {
                    return;
                }
                if (isChecked) {
                    appliedLeaveAdapter.selectAllLeave();
                    txtApprove.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.btn_bg));
                } else {
                    appliedLeaveAdapter.unSelectAllLeave();
                    txtApprove.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.btn_bg_pending));
                }
            }
        });

        return view;
    }

    /**
     * Relies on the click handler having confirmed a selection. For a joined id string of length
     * 6, substring(0, 5) keeps characters 0 to 4 and drops the last one. The spinner is shown
     * before the request is queued and is dismissed in both callbacks.
     */
    private void submitLeaveForApproval() {

        showProgressDialog();
        // drop the trailing separator from the joined id list
        String selected_leave_ids = appliedLeaveAdapter.getSelectedLeaveId().substring(0, appliedLeaveAdapter.getSelectedLeaveId().length() - 1);
        RestClient.get().approveAllLeave(loginInfo.getEmpl_id(), selected_leave_ids).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                try {
                    dismissProgressDialog();
                    // The 406 and 401 codes are handled before isSuccessful. Any other
                    // unsuccessful code only closes the spinner and shows nothing.
                    if (response.code() == 406) {
                        SharedObjects.showUpdateAlertDialog(getActivity(), getString(R.string.update_msg, getString(R.string.app_name)));
                    } else if (response.code() == 401) {
                        SharedObjects.showAuthAlertDialog(sharedObjects, getActivity(), getString(R.string.auth_failed));
                    } else if (response.isSuccessful()) {
                        // The Gson body is converted to text and parsed again as an org.json
                        // object. A missing status or message key, or a body that is not valid
                        // JSON, ends in the catch block, which only prints the stack trace.
                        JSONObject object = new JSONObject(response.body().toString());
                        if (object.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            // The shared static flag is set before the success toast and before
                            // the host activity's onResume is called directly.
                            AppConstants.REFRESH_DASHBOARD_FOR_MANAGER = true;
                            Toast.makeText(getActivity(), "Outdoor duty approved successfully", Toast.LENGTH_SHORT).show();
                            ((TeamLeaveActivity) getActivity()).onResume();
                        } else {
                            // When the status is anything other than status_1, the server's
                            // message field is shown as it stands.
                            Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("submitLeave : ", "Error");
                dismissProgressDialog();
                // getString throws IllegalStateException on a fragment that is no longer attached,
                // so the toast is skipped when the fragment has left its activity before the
                // failure arrives.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A new cancelable spinner is created on every call, so the back key can close it while the
     * request continues.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * The null check and the isShowing check let this run when no spinner was ever created or when
     * the user has already cancelled it.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, including when the host activity calls onResume
        // after a bulk approval.
        setPendingLeave();
    }

    public void setPendingLeave() {
        // The Handler is created on the calling thread, which is the main thread when called from
        // onResume, so both the filtering and the adapter setup run on the UI thread one second
        // later, after reading whatever TeamLeaveActivity.arrLeave holds at that moment.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                arrLeave = new ArrayList<>();
                for (int i = 0; i < TeamLeaveActivity.arrLeave.size(); i++) {
                    ManagerLeaveHistoryBean.Result leave = TeamLeaveActivity.arrLeave.get(i);
                    // Status is compared without regard to case and the type id as an exact
                    // string. For example, "PENDING" with id "23" is kept, "Cancellation request"
                    // with id "23" is kept, and "Pending" with any other id is dropped.
                    if (leave.getLeave_status().equalsIgnoreCase("Pending") && leave.getLeave_type_id().equals("23")) {
                        arrLeave.add(leave);
                    } else if (leave.getLeave_status().equalsIgnoreCase("Cancellation request") && leave.getLeave_type_id().equals("23")) {
                        arrLeave.add(leave);
                    }
                }
                setLeaveAdapter();
            }
        }, 1000);
    }

    private void setLeaveAdapter() {
        // An adapter and its listeners are created from scratch on each non-empty refresh, so
        // earlier selections are not carried over. An empty result hides both the list and the
        // approve bar and shows the error text instead.
        if (arrLeave.size() > 0) {
            appliedLeaveAdapter = new PendingLeaveAdapter(arrLeave, getActivity());
            rvLeaveApplied.setAdapter(appliedLeaveAdapter);
            txtError.setVisibility(View.GONE);
            rvLeaveApplied.setVisibility(View.VISIBLE);
            llApprove.setVisibility(View.VISIBLE);
            appliedLeaveAdapter.setOnItemClickListener(new PendingLeaveAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position, ManagerLeaveHistoryBean.Result bean) {
                    // Tapping a row opens the detailed action dialog for that entry.
                    showLeaveActionNewDialog(bean);
                }
            });

            appliedLeaveAdapter.setOnItemCheckListener(new PendingLeaveAdapter.OnItemCheckListener() {
                @Override
                public void onItemCheckListener(int position, ManagerLeaveHistoryBean.Result bean) {
                    // The count is read again after every checkbox change, so the approve button's
                    // background follows whether any row is still selected.
                    if (appliedLeaveAdapter.getSelectedCount() > 0)
                        txtApprove.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.btn_bg));
                    else
                        txtApprove.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.btn_bg_pending));
                }
            });

        } else {
            txtError.setVisibility(View.VISIBLE);
            llApprove.setVisibility(View.GONE);
            rvLeaveApplied.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a custom dialog without a title, on a transparent background, that cannot be
     * dismissed by tapping outside it, with the area behind it dimmed to 0.8 and the dialog
     * filling the screen width. Only the close icon, approve or reject closes it.
     */
    public void showLeaveActionNewDialog(ManagerLeaveHistoryBean.Result bean) {
        final Dialog dialogArea = new Dialog(getActivity());
        dialogArea.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogArea.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogArea.setContentView(R.layout.dialog_leave_action);
        dialogArea.setCancelable(false);

        Window window = dialogArea.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.dimAmount = 0.8f;
        window.setAttributes(wlp);
        dialogArea.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // This changes the soft input mode of the host activity's window, not the dialog's.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TextView txtLeaveName = dialogArea.findViewById(R.id.txtLeaveName);
        TextView txtApprove = dialogArea.findViewById(R.id.txtApprove);
        TextView txtReject = dialogArea.findViewById(R.id.txtReject);
        TextView txtToDate = dialogArea.findViewById(R.id.txtToDate);
        TextView txtToDate1 = dialogArea.findViewById(R.id.txtToDate1);
        TextView txtName = dialogArea.findViewById(R.id.txtName);
        TextView txtAppliedDate = dialogArea.findViewById(R.id.txtAppliedDate);
        TextView txtDayCount = dialogArea.findViewById(R.id.txtDayCount);
        TextView txtDuration = dialogArea.findViewById(R.id.txtDuration);
        TextView txtLeaveReason = dialogArea.findViewById(R.id.txtLeaveReason);
        TextView txtFromDate = dialogArea.findViewById(R.id.txtFromDate);
        TextView txtFromDate1 = dialogArea.findViewById(R.id.txtFromDate1);
        ImageView imgClose = dialogArea.findViewById(R.id.imgClose);
        LinearLayout llFromDate = dialogArea.findViewById(R.id.llFromDate);
        LinearLayout llLeaveReason = dialogArea.findViewById(R.id.llLeaveReason);

        txtLeaveName.setText(bean.getName());
        txtName.setText(bean.getDisplay_name());
        // The reason row and the applied-on line are hidden when their values are empty, instead
        // of showing blank text.
        if (!TextUtils.isEmpty(bean.getReason())) {
            llLeaveReason.setVisibility(View.VISIBLE);
            txtLeaveReason.setText(bean.getReason());
        } else {
            llLeaveReason.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.getApplied_date())) {
            txtAppliedDate.setText("Applied on : " + SharedObjects.convertDateFormat(bean.getApplied_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT));
            txtAppliedDate.setVisibility(View.VISIBLE);
        } else {
            txtAppliedDate.setVisibility(View.GONE);
        }

        String from_date = SharedObjects.convertDateFormat(bean.getFrom_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);
        String to_date = SharedObjects.convertDateFormat(bean.getTo_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);

        // The dates are compared as formatted strings, so a from date and a to date that format to
        // the same value count as a one-day entry, and the separate from-date block is hidden.
        if (from_date.equalsIgnoreCase(to_date)) {
            llFromDate.setVisibility(View.GONE);
        } else {
            llFromDate.setVisibility(View.VISIBLE);
        }

        // Each formatted date must split on "-" into at least three parts with a numeric middle
        // part. Part 0 is shown on its own, part 1 is parsed and turned into a month name by
        // AppConstants.getMonth, and part 2 is placed below that name.
        String dFromDate[] = from_date.split("-");
        String dToDate[] = to_date.split("-");
        txtFromDate.setText(dFromDate[0]);
        txtFromDate1.setText(AppConstants.getMonth(Integer.parseInt(dFromDate[1])) + "\n" + dFromDate[2]);
        txtToDate.setText(dToDate[0]);
        txtToDate1.setText(AppConstants.getMonth(Integer.parseInt(dToDate[1])) + "\n" + dToDate[2]);
        txtDayCount.setText(bean.getDays_count() + " Day");
        txtDuration.setText("(" + SharedObjects.getLeaveDuration(bean.getDuration()) + ")");

        // The dialog is dismissed before control passes to the activity's setApproveLeave, which
        // receives the selected entry.
        txtApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogArea.dismiss();
                ((TeamLeaveActivity) getActivity()).setApproveLeave(bean);
            }
        });

        txtReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogArea.dismiss();
                // Rejecting closes this dialog and opens the reason prompt, which makes the actual
                // reject call.
                showRejectLeaveDialog(bean);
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
     * Offers the same approve and reject choices as a standard AlertDialog titled by the caller.
     * Unlike the custom dialog, it can be cancelled with the back key.
     */
    public void showLeaveActionDialog(String title, final ManagerLeaveHistoryBean.Result bean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setCancelable(true)
                .setNegativeButton(getString(R.string.reject), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        showRejectLeaveDialog(bean);
                    }
                })
                .setPositiveButton(getString(R.string.approve), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        ((TeamLeaveActivity) getActivity()).setApproveLeave(bean);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
        // The buttons are recolored after show() because AlertDialog.getButton returns null until
        // the dialog has been shown.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.error));
    }

    /**
     * Opens the reason prompt for a rejection, which cannot be dismissed by tapping outside it. No
     * closes it without any call.
     */
    public void showRejectLeaveDialog(final ManagerLeaveHistoryBean.Result bean) {
        final Dialog dialogArea = new Dialog(getActivity());
        dialogArea.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogArea.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogArea.setContentView(R.layout.dialog_od_cancel);
        dialogArea.setCancelable(false);

        Window window = dialogArea.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.dimAmount = 0.8f;
        window.setAttributes(wlp);
        dialogArea.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final MaterialEditText edtReason = dialogArea.findViewById(R.id.edtReason);

        Button btnNo = (Button) dialogArea.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogArea.dismiss();
            }
        });

        Button btnYes = (Button) dialogArea.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A blank or whitespace-only reason keeps the dialog open and shows an error on
                // the field. Otherwise the trimmed reason goes to the activity's setRejectLeave.
                if (TextUtils.isEmpty(edtReason.getText().toString().trim()))
                    edtReason.setError("Please enter reject reason");
                else {
                    dialogArea.dismiss();
                    ((TeamLeaveActivity) getActivity()).setRejectLeave(bean, edtReason.getText().toString().trim());
                }
            }
        });

        dialogArea.show();
    }

    /**
     * Shows a message with a single OK button. Because it is not cancelable, the back key will not
     * close it.
     */
    public void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.mipmap.ic_launcher_app);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
