/*
 * Shows a manager the team leave requests still awaiting action, and lets them approve several at
 * once or act on one through detail dialogs. Each time the fragment resumes it waits one second,
 * filters the shared TeamLeaveActivity.arrLeave list into arrLeave and rebuilds the adapter. The
 * select-all box, the Approve button and the row listeners all work on whichever adapter was built
 * last. Bulk approval sends the selected ids through RestClient and, on success, calls the host
 * activity's onResume. Single approve and reject are handed back to TeamLeaveActivity, and reject
 * first collects a required reason.
 */
package com.db.myappattendance.team_leave;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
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

public class PendingLeaveFragment extends Fragment {

    private RecyclerView rvLeaveApplied;
    /**
     * Rebuilt from scratch on every refresh, it holds only the rows that pass the filter in
     * setPendingLeave, and the adapter is built over this same list.
     */
    public ArrayList<ManagerLeaveHistoryBean.Result> arrLeave = new ArrayList<>();
    /**
     * Replaced with a new instance on each non-empty refresh; the select-all box, the Approve
     * button and the item listeners all read selection state from whichever instance is current.
     */
    PendingLeaveAdapter appliedLeaveAdapter;

    TextView txtError;
    TextView txtApprove;
    CheckBox cbSelectAll;
    /**
     * Supplies the employee id sent as the approver in submitLeaveForApproval.
     */
    LoginBean.Result loginInfo;
    SharedObjects sharedObjects;
    CardView llApprove;

    /**
     * Holds only the most recently shown spinner, which is the one dismissProgressDialog closes.
     */
    private ProgressDialog progressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_leave_pending, container, false);

        // The logged-in user is read once per view creation, before any click can start a request.
        sharedObjects = new SharedObjects(getActivity());
        loginInfo = sharedObjects.getUserInfo();

        rvLeaveApplied = (RecyclerView) view.findViewById(R.id.rvLeaveApplied);
        llApprove = (CardView) view.findViewById(R.id.llApprove);
        txtError = (TextView) view.findViewById(R.id.txtError);
        cbSelectAll = (CheckBox) view.findViewById(R.id.cbSelectAll);
        txtApprove = (TextView) view.findViewById(R.id.txtApprove);
        // Bulk approval needs at least one checked row; otherwise (also before the first delayed
        // refresh has built an adapter) a blocking alert is shown and no request is made.
        txtApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (appliedLeaveAdapter == null || appliedLeaveAdapter.getSelectedCount() == 0) {
                    showAlertDialog("Please select leave for approval");
                } else {
                    submitLeaveForApproval();
                }
            }
        });

        // Selects or clears every row in the current adapter and shows the result on the Approve
        // button, using the same two drawables as the per-row check listener. Before the first
        // delayed refresh there is no adapter and nothing to select.
        cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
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
     * Sends all checked leave ids in one request and shows a spinner until the callback arrives.
     */
    private void submitLeaveForApproval() {

        showProgressDialog();

        // Drops the last character of the adapter's id string, so if the adapter returns ids each
        // followed by a separator, such as "12,15,", the server receives "12,15".
        String selectedLeaveId = appliedLeaveAdapter.getSelectedLeaveId().substring(0, appliedLeaveAdapter.getSelectedLeaveId().length() - 1);
        RestClient.get().approveAllLeave(loginInfo.getEmpl_id(), selectedLeaveId).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    // Closed before any branch, so the spinner never outlives the response
                    // whatever status came back.
                    dismissProgressDialog();

                    // HTTP 406 is treated as an outdated app and 401 as failed authentication,
                    // each with its shared alert; other unsuccessful codes fall through with no
                    // message.
                    if (response.code() == 406) {
                        SharedObjects.showUpdateAlertDialog(getActivity(), getString(R.string.update_msg, getString(R.string.app_name)));
                    } else if (response.code() == 401) {
                        SharedObjects.showAuthAlertDialog(sharedObjects, getActivity(), getString(R.string.auth_failed));
                    } else if (response.isSuccessful()) {
                        // The body is parsed as a JSON object whose status field decides success;
                        // a parse error or a missing field lands in the catch below and is only
                        // logged.
                        JSONObject jsonObj = new JSONObject(response.body().toString());
                        if (jsonObj.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            // Raises the shared manager-dashboard flag; after the toast, the host
                            // activity's onResume is invoked directly rather than through the
                            // lifecycle.
                            AppConstants.REFRESH_DASHBOARD_FOR_MANAGER = true;
                            Toast.makeText(getActivity(), "Leave approved successfully", Toast.LENGTH_SHORT).show();
                            ((TeamLeaveActivity) getActivity()).onResume();
                        } else {
                            // On a non-success status, the server's message field is shown as it
                            // is.
                            Toast.makeText(getActivity(), jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Network or conversion failures end here: the spinner is closed and, while the
                // fragment is still attached, a generic message is shown.
                Log.e("submitLeave : ", "Error");
                dismissProgressDialog();
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public void showProgressDialog() {
        // A new spinner is created on each call; it is cancelable, so the user can close it while
        // the enqueued request keeps running.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when no spinner has been shown or it was already closed, for example by the
        // user cancelling it.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reruns the filter each time the fragment resumes, so changes made to the shared list
        // while away are picked up.
        setPendingLeave();
    }

    public void setPendingLeave() {

        try {
            // The rebuild runs one second later on the thread that created this Handler, the main
            // thread here since onResume calls it; exceptions thrown inside run are not covered by
            // the surrounding catch.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A fresh list each time keeps rows from an earlier refresh from being
                    // duplicated.
                    arrLeave = new ArrayList<>();
                    for (int i = 0; i < TeamLeaveActivity.arrLeave.size(); i++) {

                        ManagerLeaveHistoryBean.Result bean = TeamLeaveActivity.arrLeave.get(i);
                        // Pending rows of type 14 are kept only while the manager approval field
                        // is empty or "0". For example, a Pending type 14 row with approval "1"
                        // matches neither branch and also fails the last test, so it is dropped;
                        // the status compare ignores case.
                        if (bean.getLeave_status().equalsIgnoreCase("Pending")
                                && bean.getLeave_type_id().equals("14")
                                && TextUtils.isEmpty(bean.getManager_approval())) {
                            arrLeave.add(bean);
                        } else if (bean.getLeave_status().equalsIgnoreCase("Pending")
                                && bean.getLeave_type_id().equals("14")
                                && !TextUtils.isEmpty(bean.getManager_approval())
                                && bean.getManager_approval().equals("0")) {
                            arrLeave.add(bean);
                        } else {
                            // Otherwise, Pending rows of any type except 14, 23 and 24 are kept,
                            // as are Cancellation request rows of any type except 23 and 24. So a
                            // type 14 cancellation request is kept whatever its approval field
                            // holds.
                            if ((bean.getLeave_status().equalsIgnoreCase("Pending") &&
                                    !bean.getLeave_type_id().equals("24") &&
                                    !bean.getLeave_type_id().equals("23") &&
                                    !bean.getLeave_type_id().equals("14")) ||
                                    (bean.getLeave_status().equalsIgnoreCase("Cancellation request") &&
                                            !bean.getLeave_type_id().equals("24") &&
                                            !bean.getLeave_type_id().equals("23")
                                    )) {
                                arrLeave.add(bean);
                            }
                        }
                    }
                    // Called inside run, so the views are updated only once the list is complete.
                    setLeaveAdapter();
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLeaveAdapter() {
        // An empty result hides the list and the Approve bar and shows the error text instead; a
        // non-empty one installs a new adapter and its listeners.
        if (arrLeave.size() > 0) {
            appliedLeaveAdapter = new PendingLeaveAdapter(arrLeave, getActivity());
            rvLeaveApplied.setAdapter(appliedLeaveAdapter);
            txtError.setVisibility(View.GONE);
            rvLeaveApplied.setVisibility(View.VISIBLE);
            llApprove.setVisibility(View.VISIBLE);
            // Tapping a row opens the detail dialog for that leave.
            appliedLeaveAdapter.setOnItemClickListener(new PendingLeaveAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position, ManagerLeaveHistoryBean.Result bean) {
                    showLeaveActionNewDialog(bean);
                }
            });

            // Each check change repaints the Approve button: the active background once anything
            // is selected, the pending background when nothing is.
            appliedLeaveAdapter.setOnItemCheckListener(new PendingLeaveAdapter.OnItemCheckListener() {
                @Override
                public void onItemCheckListener(int position, ManagerLeaveHistoryBean.Result bean) {
                    if (appliedLeaveAdapter.getSelectedCount() > 0) {
                        txtApprove.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.btn_bg));
                    } else {
                        txtApprove.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.btn_bg_pending));
                    }
                }
            });
        } else {
            txtError.setVisibility(View.VISIBLE);
            llApprove.setVisibility(View.GONE);
            rvLeaveApplied.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a detail dialog for one leave with approve, reject and close; it is not cancelable,
     * so only those buttons leave it.
     */
    public void showLeaveActionNewDialog(final ManagerLeaveHistoryBean.Result bean) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_leave_action);
        dialog.setCancelable(false);

        //For dialog full width, centered, with the keyboard hidden
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Clears any blur flag and dims the screen behind the dialog to 80 percent.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.dimAmount = 0.80f;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Changes the soft input mode of the whole activity window, not just the dialog, and
        // nothing here restores it after the dialog closes.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        TextView txtLeaveName = (TextView) dialog.findViewById(R.id.txtLeaveName);
        TextView txtApprove = (TextView) dialog.findViewById(R.id.txtApprove);
        TextView txtReject = (TextView) dialog.findViewById(R.id.txtReject);
        TextView txtToDate = (TextView) dialog.findViewById(R.id.txtToDate);
        TextView txtToDate1 = (TextView) dialog.findViewById(R.id.txtToDate1);
        TextView txtName = (TextView) dialog.findViewById(R.id.txtName);
        TextView txtAppliedDate = (TextView) dialog.findViewById(R.id.txtAppliedDate);
        TextView txtDayCount = (TextView) dialog.findViewById(R.id.txtDayCount);
        TextView txtDuration = (TextView) dialog.findViewById(R.id.txtDuration);
        TextView txtLeaveReason = (TextView) dialog.findViewById(R.id.txtLeaveReason);
        TextView txtFromDate = (TextView) dialog.findViewById(R.id.txtFromDate);
        TextView txtFromDate1 = (TextView) dialog.findViewById(R.id.txtFromDate1);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);
        LinearLayout llFromDate = (LinearLayout) dialog.findViewById(R.id.llFromDate);
        LinearLayout llLeaveReason = (LinearLayout) dialog.findViewById(R.id.llLeaveReason);

        txtLeaveName.setText(bean.getName());
        txtName.setText(bean.getDisplay_name());
        // The reason row shows only when a reason exists; the applied date is likewise hidden when
        // blank.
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
        // Both dates are reformatted from the clock-in timestamp format to the display format
        // before being compared, so a leave that starts and ends on the same day hides the
        // from-date block.
        String fromDate = SharedObjects.convertDateFormat(bean.getFrom_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);
        String toDate = SharedObjects.convertDateFormat(bean.getTo_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);

        if (fromDate.equalsIgnoreCase(toDate)) {
            llFromDate.setVisibility(View.GONE);
        } else {
            llFromDate.setVisibility(View.VISIBLE);
        }


        // Each display string must split on dashes into at least three parts with a numeric middle
        // part. Part 0 is shown large, part 1 is parsed and turned into a month label by
        // AppConstants.getMonth, and part 2 goes on the line below; any other shape throws here.
        String[] fromDates = fromDate.split("-");
        String[] toDates = toDate.split("-");
        txtFromDate.setText(fromDates[0]);
        txtFromDate1.setText(AppConstants.getMonth(Integer.parseInt(fromDates[1])) + "\n" + fromDates[2]);
        txtToDate.setText(toDates[0]);
        txtToDate1.setText(AppConstants.getMonth(Integer.parseInt(toDates[1])) + "\n" + toDates[2]);
        txtDayCount.setText(bean.getDays_count() + " Day");
        // The duration code becomes a label through SharedObjects.getLeaveDuration and is wrapped
        // in parentheses.
        txtDuration.setText("(" + SharedObjects.getLeaveDuration(bean.getDuration()) + ")");

        // Approval of this single leave is delegated to TeamLeaveActivity.setApproveLeave once the
        // dialog has closed.
        txtApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((TeamLeaveActivity) getActivity()).setApproveLeave(bean);
            }
        });

        // Reject first asks for a reason in a second dialog instead of acting directly.
        txtReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showRejectLeaveDialog(bean);
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A plain AlertDialog with the same approve and reject outcomes as the detail dialog; it can
     * be cancelled with back or an outside tap.
     */
    public void showLeaveActionDialog(String msg, final ManagerLeaveHistoryBean.Result bean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.mipmap.ic_launcher_app);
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
        // Button colors are set after show because AlertDialog creates its buttons only then, and
        // getButton returns null before that.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.error));
    }

    /**
     * Collects a rejection reason and passes it, with the leave, to
     * TeamLeaveActivity.setRejectLeave.
     */
    public void showRejectLeaveDialog(final ManagerLeaveHistoryBean.Result bean) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_leave_cancel);
        dialog.setCancelable(false);

        //For dialog full width, centered, with the keyboard hidden
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.dimAmount = 0.80f;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final MaterialEditText edtReason = (MaterialEditText) dialog.findViewById(R.id.edtReason);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only reason shows an inline error and keeps the dialog
                // open; the trimmed text is what gets sent.
                if (TextUtils.isEmpty(edtReason.getText().toString().trim())) {
                    edtReason.setError("Please enter reject leave reason");
                } else {
                    dialog.dismiss();
                    ((TeamLeaveActivity) getActivity()).setRejectLeave(bean, edtReason.getText().toString().trim());
                }


            }
        });
        dialog.show();
    }

    /**
     * A simple alert with a single OK button; it cannot be dismissed with back or an outside tap.
     */
    public void showAlertDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.mipmap.ic_launcher_app);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
