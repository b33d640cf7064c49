/*
 * Lists a manager's pending and cancellation-request entries of leave type id "24" and lets them
 * approve several at once or act on a single one. Every onResume waits one second, filters the
 * static TeamLeaveActivity.arrLeave, and builds a new PendingARAdapter. The select-all box, the
 * approve button and the per-row check listener all work through that current adapter. Bulk
 * approval sends the joined selected ids in one request and then calls the host activity's
 * onResume. A row tap opens a detail dialog whose approve and reject paths pass the bean to the
 * host activity.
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

public class ARPendingFragment extends Fragment {

    /**
     * Rebuilt as a new list by every delayed filter run; each adapter keeps the list that was
     * current when it was created.
     */
    public ArrayList<ManagerLeaveHistoryBean.Result> arrLeave = new ArrayList<>();
    private RecyclerView rvLeaveApplied;
    /**
     * Assigned only by setLeaveAdapter when at least one entry matched, and replaced on each such
     * run. A later run that finds nothing leaves the previous instance in place.
     */
    PendingARAdapter appliedLeaveAdapter;
    private ProgressDialog progressDialog;
    /**
     * Read once when the view is created; its employee id is sent with the bulk approval request.
     */
    LoginBean.Result loginInfo;
    SharedObjects sharedObjects;
    CardView llApprove;
    TextView txtError;
    TextView txtApprove;
    CheckBox cbSelectAll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_ar_pending, container, false);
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
                // With nothing selected (or no adapter yet, before the first delayed filter run), a
                // toast is shown and no request is made. This check also keeps
                // submitLeaveForApproval from trimming an empty id string.
                if (appliedLeaveAdapter == null || appliedLeaveAdapter.getSelectedCount() == 0) {
                    Toast.makeText(getActivity(), "Please select regularization for approval", Toast.LENGTH_SHORT).show();
                } else {
                    submitLeaveForApproval();
                }
            }
        });

        cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking selects every row and gives the approve button its active background;
                // unchecking clears every selection and restores the pending background. Before
                // the first delayed filter run there is no adapter and nothing to select.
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
     * The spinner is shown before the request and dismissed in both callbacks. Retrofit's enqueue
     * delivers these callbacks on the Android main thread, so they can update views and show
     * toasts directly.
     */
    private void submitLeaveForApproval() {
        showProgressDialog();
        // Selected ids come with a trailing separator that is cut off here
        String leaveArray = appliedLeaveAdapter.getSelectedLeaveId().substring(0, appliedLeaveAdapter.getSelectedLeaveId().length() - 1);
        // The selected ids go as one string, so a single call approves every selected row.
        final Call<JsonElement> responseCall = RestClient.get().approveAllRegularization(loginInfo.getEmpl_id(), leaveArray);
        responseCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                try {
                    dismissProgressDialog();

                    // 406 and 401 are checked before isSuccessful. 406 shows the update prompt and
                    // 401 shows the authentication prompt, and in neither case is the body parsed.
                    if (response.code() == 406) {
                        SharedObjects.showUpdateAlertDialog(getActivity(), getString(R.string.update_msg, getString(R.string.app_name)));
                    } else if (response.code() == 401) {
                        SharedObjects.showAuthAlertDialog(sharedObjects, getActivity(), getString(R.string.auth_failed));
                    } else {
                        // Any other unsuccessful code falls through with no message; only the
                        // spinner is dismissed.
                        if (response.isSuccessful()) {

                            // The body is turned back into text and reparsed as a JSONObject. A
                            // missing status or message key throws, lands in the catch below, and
                            // only prints the stack trace.
                            JSONObject obj = new JSONObject(response.body().toString());
                            // Only a status equal to status_1 counts as success; any other value
                            // shows the server's message field as a toast.
                            if (obj.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                                Toast.makeText(getActivity(), "Regularization approved successfully", Toast.LENGTH_SHORT).show();
                                ((TeamLeaveActivity) getActivity()).onResume();
                                // Raises the shared manager-dashboard flag after a successful
                                // approval, for whichever code reads
                                // REFRESH_DASHBOARD_FOR_MANAGER.
                                AppConstants.REFRESH_DASHBOARD_FOR_MANAGER = true;

                            } else {
                                Toast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network and conversion failures end here: the spinner is closed and, while the
            // fragment is still attached, a generic error toast is shown.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("submitLeave : ", "Error");
                dismissProgressDialog();
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Creates a new dialog on each call and overwrites the field, so dismissProgressDialog can
     * only close the most recent one.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.please_wait));
        // Because the spinner is cancelable, the user can close it with back; the request keeps
        // running and its callback still handles the response.
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog was created or when it is no longer showing.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Filters again every time the fragment resumes, so the tab shows the current contents of
        // the shared list.
        setPendingLeave();
    }

    public void setPendingLeave() {

        // The Handler is bound to the calling thread's looper, here the main thread. The filter
        // runs one second later and reads TeamLeaveActivity.arrLeave as it is at that moment, not
        // as it was at resume time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                arrLeave = new ArrayList<>();

                for (int i = 0; i < TeamLeaveActivity.arrLeave.size(); i++) {
                    ManagerLeaveHistoryBean.Result bean = TeamLeaveActivity.arrLeave.get(i);
                    // Keeps entries whose status is "Pending" or "Cancellation request" in any
                    // case and whose type id is exactly "24". Both getters are dereferenced, so
                    // both values must be non-null.
                    if ((bean.getLeave_status().equalsIgnoreCase("Pending")  && bean.getLeave_type_id().equals("24")) ||
                            (bean.getLeave_status().equalsIgnoreCase("Cancellation request") && bean.getLeave_type_id().equals("24"))) {
                        arrLeave.add(bean);
                    }
                }
                setLeaveAdapter();
            }
        }, 1000);
    }

    private void setLeaveAdapter() {
        if (arrLeave.size() > 0) {
            // Each run creates a new adapter, so selections from an earlier run are not carried
            // over.
            appliedLeaveAdapter = new PendingARAdapter(arrLeave, getActivity());
            rvLeaveApplied.setAdapter(appliedLeaveAdapter);
            txtError.setVisibility(View.GONE);
            rvLeaveApplied.setVisibility(View.VISIBLE);
            // The approve row is shown only together with a non-empty list and is hidden in the
            // empty branch.
            llApprove.setVisibility(View.VISIBLE);

            appliedLeaveAdapter.setOnItemClickListener(new PendingARAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int pos, ManagerLeaveHistoryBean.Result bean) {
                    // Approval from this dialog goes through the host activity one bean at a time,
                    // not through the bulk request.
                    showLeaveActionNewDialog(bean);
                }
            });

            appliedLeaveAdapter.setOnItemCheckListener(new PendingARAdapter.OnItemCheckListener() {
                @Override
                public void onItemCheckListener(int pos, ManagerLeaveHistoryBean.Result bean) {
                    // The button background follows the adapter's selected count: going from one
                    // selected row to none restores btn_bg_pending, and any count above zero gives
                    // btn_bg.
                    if (appliedLeaveAdapter.getSelectedCount() > 0)
                        txtApprove.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.btn_bg));
                    else
                        txtApprove.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.btn_bg_pending));
                }
            });
        } else {
            // Unlike the other tabs, this branch does not set the error text, so the text view
            // keeps whatever text it already has.
            txtError.setVisibility(View.VISIBLE);
            llApprove.setVisibility(View.GONE);
            rvLeaveApplied.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a full-width dialog with no title from the bean's fields. It cannot be closed with
     * back or an outside touch, only with close, approve or reject.
     */
    public void showLeaveActionNewDialog(ManagerLeaveHistoryBean.Result bean) {
        final Dialog dialogArea = new Dialog(getActivity());
        dialogArea.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogArea.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogArea.setContentView(R.layout.dialog_leave_action);
        dialogArea.setCancelable(false);

        Window window = dialogArea.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        // Clears the blur flag and dims the window behind the dialog to 0.8.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.dimAmount = 0.8f;
        window.setAttributes(wlp);
        // Called after setAttributes so the width fills the screen and the height wraps the
        // content.
        dialogArea.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Sets the host activity's window to keep the soft keyboard hidden; nothing here resets
        // that mode when the dialog closes.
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

        // The reason block and the applied-date line collapse when their text is null or empty;
        // TextUtils.isEmpty treats both cases the same.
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


        String strFromDate = SharedObjects.convertDateFormat(bean.getFrom_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);
        String strToDate = SharedObjects.convertDateFormat(bean.getTo_date(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);

        // When both dates format to the same text, the from-date block is hidden and only the
        // to-date is shown.
        if (strFromDate.equalsIgnoreCase(strToDate)) {
            llFromDate.setVisibility(View.GONE);
        } else {
            llFromDate.setVisibility(View.VISIBLE);

        }

        // Splitting on "-" needs DATE_FORMAT to give three hyphen-separated parts with a numeric
        // middle part. Part 0 fills the first view, part 1 is parsed for getMonth (for example
        // "03" becomes 3), and part 2 goes on the second line.
        String[] fromDate = strFromDate.split("-");
        String[] toDate = strToDate.split("-");

        txtFromDate.setText(fromDate[0]);
        txtFromDate1.setText(AppConstants.getMonth(Integer.parseInt(fromDate[1])) + "\n" + fromDate[2]);


        txtToDate.setText(toDate[0]);
        txtToDate1.setText(AppConstants.getMonth(Integer.parseInt(toDate[1])) + "\n" + toDate[2]);

        // The day count is shown as it is with the suffix " Day"; getLeaveDuration turns the
        // duration code into text.
        txtDayCount.setText(bean.getDays_count() + " Day");
        txtDuration.setText("(" + SharedObjects.getLeaveDuration(bean.getDuration()) + ")");

        txtApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the bean is handed to the host activity's
                // setApproveLeave.
                dialogArea.dismiss();
                ((TeamLeaveActivity) getActivity()).setApproveLeave(bean);
            }
        });
        txtReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogArea.dismiss();
                // Reject opens the reason dialog instead of rejecting right away.
                showRejectLeaveDialog(bean);
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogArea.dismiss();
            }
        });


        dialogArea.show();
    }

    /**
     * A cancelable stock AlertDialog with Approve and Reject buttons, wired to the same host call
     * and reject dialog as the custom dialog.
     */
    public void showLeaveActionDialog(String message, final ManagerLeaveHistoryBean.Result bean) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher_app);
        alertDialogBuilder.setCancelable(true)

                .setNegativeButton(getString(R.string.reject),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                showRejectLeaveDialog(bean);
                            }
                        })

                .setPositiveButton(getString(R.string.approve),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                ((TeamLeaveActivity) getActivity()).setApproveLeave(bean);
                            }
                        });


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // The button colours are set after show, because AlertDialog exposes its buttons only once
        // it has been shown.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.error));

    }

    /**
     * Asks for a required rejection reason in a dialog that cannot be cancelled with back; No
     * simply closes it.
     */
    public void showRejectLeaveDialog(final ManagerLeaveHistoryBean.Result bean) {
        final Dialog dialogArea = new Dialog(getActivity());
        dialogArea.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogArea.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
        Button btnNo = dialogArea.findViewById(R.id.btnNo);
        Button btnYes = dialogArea.findViewById(R.id.btnYes);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogArea.dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reason made only of spaces counts as empty, and the dialog stays open with an
                // error shown on the field.
                if (TextUtils.isEmpty(edtReason.getText().toString().trim())) {
                    edtReason.setError("Please enter reject reason");

                } else {
                    // The trimmed reason and the bean go to the host's setRejectLeave after the
                    // dialog closes.
                    dialogArea.dismiss();
                    ((TeamLeaveActivity) getActivity()).setRejectLeave(bean, edtReason.getText().toString().trim());
                }

            }
        });

        dialogArea.show();
    }
}
