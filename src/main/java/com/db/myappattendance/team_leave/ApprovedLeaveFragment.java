/*
 * Shows a team's approved leave records in a RecyclerView, or an error text when none qualify.
 * onCreateView inflates fragment_manage_leave_main and keeps references to the list and error
 * views. The caller then invokes setApproveLeave, which filters the static
 * TeamLeaveActivity.arrLeave into arrLeave and hands the result to a TeamLeaveMainAdapter.
 * setApproveLeave must therefore run after onCreateView, because both view fields are still null
 * before then.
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

public class ApprovedLeaveFragment extends Fragment {

    public ApprovedLeaveFragment() {
        // Required empty public constructor
    }

    TextView txtError;
    private RecyclerView rvLeaveApplied;

    TeamLeaveMainAdapter appliedLeaveAdapter;
    /**
     * Replaced with a new list on every setApproveLeave call, so each adapter receives a fresh
     * filtered list.
     */
    public ArrayList<ManagerLeaveHistoryBean.Result> arrLeave = new ArrayList<>();


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Logs at error level as a visibility trace only; it has no other effect.
            Log.e("Visible ", "ApprovedLeaveFragment");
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
        rvLeaveApplied = (RecyclerView) v.findViewById(R.id.rvLeaveApplied);
        txtError = (TextView) v.findViewById(R.id.txtError);


        return v;
    }

    /**
     * Keeps a record only when its status equals Approved (ignoring case) and its leave type id is
     * neither "23" nor "24". The id check is exact string equality, and a null status or null id
     * throws NullPointerException.
     */
    public void setApproveLeave() {
        arrLeave = new ArrayList<>();
        ManagerLeaveHistoryBean.Result r;
        for (int i = 0; i < TeamLeaveActivity.arrLeave.size(); i++) {
            r = TeamLeaveActivity.arrLeave.get(i);
            if (r.getLeave_status().equalsIgnoreCase("Approved") &&
                    !r.getLeave_type_id().equals("24") &&
                    !r.getLeave_type_id().equals("23")) {
                arrLeave.add(r);
            }

        }

        setLeaveAdapter();


    }

    private void setLeaveAdapter() {

        // When nothing qualifies, the list is hidden and txtError is shown; any adapter set by an
        // earlier call stays attached to the hidden list.
        if (arrLeave.size() > 0) {
            // getActivity() returns null if the fragment is not attached at this point.
            appliedLeaveAdapter = new TeamLeaveMainAdapter(arrLeave, getActivity());
            rvLeaveApplied.setAdapter(appliedLeaveAdapter);
            txtError.setVisibility(View.GONE);
            rvLeaveApplied.setVisibility(View.VISIBLE);

            appliedLeaveAdapter.setOnItemClickListener(new TeamLeaveMainAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position, ManagerLeaveHistoryBean.Result item) {
                }
            });
        } else {
            txtError.setVisibility(View.VISIBLE);
            rvLeaveApplied.setVisibility(View.GONE);
        }
    }

}
