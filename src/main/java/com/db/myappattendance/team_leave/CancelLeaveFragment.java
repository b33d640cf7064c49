/*
 * Lists a team's rejected and cancelled leave records in a RecyclerView, or shows an error text
 * when none qualify. onCreateView inflates fragment_manage_leave_main and calls initView to keep
 * the list and error views. The caller then invokes setCancelLeave, which filters the static
 * TeamLeaveActivity.arrLeave into arrLeave and gives the result to a CancelLeaveMainAdapter.
 * setCancelLeave must run after onCreateView, since the view fields stay null until initView has
 * run.
 */
package com.db.myappattendance.team_leave;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.ManagerLeaveHistoryBean;

import java.util.ArrayList;

public class CancelLeaveFragment extends Fragment {

    public CancelLeaveFragment() {
        // Required empty public constructor
    }

    TextView txtError;
    private RecyclerView rvLeaveApplied;

    CancelLeaveMainAdapter appliedLeaveAdapter;
    /**
     * Replaced by a new list on each setCancelLeave call, so every adapter gets its own filtered
     * list.
     */
    public ArrayList<ManagerLeaveHistoryBean.Result> arrLeave = new ArrayList<>();


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Writes an error-level log line as a visibility trace and has no other effect.
            Log.e("Visible ", "CancelLeaveFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_manage_leave_main, container, false);

        initView(v);

        return v;
    }

    /**
     * Must receive a view inflated from fragment_manage_leave_main, or both lookups return null.
     */
    public void initView(View v) {
        rvLeaveApplied = (RecyclerView) v.findViewById(R.id.rvLeaveApplied);
        txtError = (TextView) v.findViewById(R.id.txtError);
    }

    /**
     * Keeps a record when its status is Rejected or Cancel (ignoring case) and its leave type id
     * is neither "23" nor "24". Other statuses, including Cancellation request, are left out. A
     * null status or null id throws NullPointerException.
     */
    public void setCancelLeave() {
        arrLeave = new ArrayList<>();
        ManagerLeaveHistoryBean.Result r;
        for (int i = 0; i < TeamLeaveActivity.arrLeave.size(); i++) {
            r = TeamLeaveActivity.arrLeave.get(i);
            if ((r.getLeave_status().equalsIgnoreCase("Rejected") &&
                    !r.getLeave_type_id().equals("24") &&
                    !r.getLeave_type_id().equals("23"
                    )) ||
                    (r.getLeave_status().equalsIgnoreCase("Cancel") &&
                            !r.getLeave_type_id().equals("24") &&
                            !r.getLeave_type_id().equals("23"))) {
                arrLeave.add(r);
            }

        }

        setLeaveAdapter();


    }

    private void setLeaveAdapter() {

        // An empty result hides the list and shows txtError; an adapter from an earlier call stays
        // attached to the hidden list.
        if (arrLeave.size() > 0) {
            // getActivity() is null if the fragment has been detached by the time this runs.
            appliedLeaveAdapter = new CancelLeaveMainAdapter(arrLeave, getActivity());
            rvLeaveApplied.setAdapter(appliedLeaveAdapter);
            txtError.setVisibility(View.GONE);
            rvLeaveApplied.setVisibility(View.VISIBLE);

        } else {
            txtError.setVisibility(View.VISIBLE);
            rvLeaveApplied.setVisibility(View.GONE);
        }
    }

}
