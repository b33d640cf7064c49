/*
 * Shows a manager's approved entries of leave type id "24" in a list. The host calls
 * setApproveLeave, which filters the static list on TeamLeaveActivity into this fragment's own
 * arrLeave and binds the result to the recycler view, or shows the "No regularization" text when
 * nothing matches. The views are looked up in onCreateView, so filtering must run only after the
 * view exists.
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

public class ARApprovedFragment extends Fragment {

    /**
     * Replaced by a new list instance on every setApproveLeave call, so each adapter gets only the
     * current filter result.
     */
    public ArrayList<ManagerLeaveHistoryBean.Result> arrLeave = new ArrayList<>();
    private RecyclerView rvLeaveApplied;
    TextView txtError;
    ApprovedARAdapter appliedLeaveAdapter;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            Log.e("Visible ", "ARApprovedFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_leave_main, container, false);

        rvLeaveApplied = view.findViewById(R.id.rvLeaveApplied);
        txtError =  view.findViewById(R.id.txtError);

        return view;
    }


    /**
     * Status is matched ignoring case, but the type id must equal "24" exactly: "APPROVED" with
     * "24" is kept, "Approved" with "024" is not. Both getters are dereferenced directly, so every
     * entry needs a non-null status and type id.
     */
    public void setApproveLeave() {
        arrLeave = new ArrayList<>();
        for (int i = 0; i < TeamLeaveActivity.arrLeave.size(); i++) {
            ManagerLeaveHistoryBean.Result bean = TeamLeaveActivity.arrLeave.get(i);
            if ((bean.getLeave_status().equalsIgnoreCase("Approved") && bean.getLeave_type_id().equals("24"))) {
                arrLeave.add(bean);
            }
        }
        setLeaveAdapter();
    }

    private void setLeaveAdapter() {
        // A new adapter is built on every call rather than updating the old one; an empty result
        // hides the list and shows the text view instead.
        if (arrLeave.size() > 0) {
            appliedLeaveAdapter = new ApprovedARAdapter(arrLeave, getActivity());
            rvLeaveApplied.setAdapter(appliedLeaveAdapter);
            txtError.setVisibility(View.GONE);
            rvLeaveApplied.setVisibility(View.VISIBLE);

            appliedLeaveAdapter.setOnItemClickListener(new ApprovedARAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int pos, ManagerLeaveHistoryBean.Result bean) {

                }
            });
        } else {
            txtError.setVisibility(View.VISIBLE);
            rvLeaveApplied.setVisibility(View.GONE);
            txtError.setText("No regularization");
        }

    }

}
