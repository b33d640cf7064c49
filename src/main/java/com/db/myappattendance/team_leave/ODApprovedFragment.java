/*
 * Shows in a RecyclerView the records from the static TeamLeaveActivity.arrLeave whose status is
 * Approved and whose leave type id is "23", or a "No outdoor duty" message when none match.
 * onCreateView only inflates the layout and finds the views; the list is built only when
 * setApproveLeave is called, which therefore has to happen after the view exists.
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

public class ODApprovedFragment extends Fragment {

    /**
     * Replaced with a fresh list on each setApproveLeave call, so earlier results are dropped.
     */
    public ArrayList<ManagerLeaveHistoryBean.Result> arrLeave = new ArrayList<>();
    TeamLeaveMainAdapter appliedLeaveAdapter;

    private RecyclerView rvLeaveApplied;
    TextView txtError;

    public ODApprovedFragment() {
        // Required empty public constructor
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Only logs; nothing is reloaded when the tab becomes visible.
            Log.e("Visible ", "ODApprovedFragment") ;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_leave_main, container, false);

        // These views are null until this runs, and setLeaveAdapter uses them.
        rvLeaveApplied = view.findViewById(R.id.rvLeaveApplied);
        txtError = view.findViewById(R.id.txtError);

        return view;
    }

    public void setApproveLeave() {
        arrLeave = new ArrayList<>();
        for (int i = 0; i < TeamLeaveActivity.arrLeave.size(); i++) {
            ManagerLeaveHistoryBean.Result item = TeamLeaveActivity.arrLeave.get(i);
            // Status is compared ignoring case but the type id exactly, and a null status or type
            // id throws.
            if (item.getLeave_status().equalsIgnoreCase("Approved") && item.getLeave_type_id().equals("23")){
                arrLeave.add(item);
            }
        }
        setLeaveAdapter();
    }

    private void setLeaveAdapter() {
        if (arrLeave.size() > 0) {
            // A new adapter is created on every call rather than updating the previous one.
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
            // An empty result hides the list and shows the message in its place.
            txtError.setVisibility(View.VISIBLE);
            rvLeaveApplied.setVisibility(View.GONE);
            txtError.setText("No outdoor duty");
        }
    }


}
