/*
 * Shows in a RecyclerView the records from the static TeamLeaveActivity.arrLeave with leave type
 * id "23" whose status is Rejected or Cancel, bound through CancelLeaveMainAdapter, or a "No
 * outdoor duty" message when none match. initView, run from onCreateView, finds the list and
 * message views; setCancelLeave filters the records and binds them, so it must be called after the
 * view is created.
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

public class ODCancelFragment extends Fragment {

    public ODCancelFragment() {
        // Required empty public constructor
    }

    private RecyclerView rvLeaveApplied;
    /**
     * No click listener is set on it, so row taps do nothing.
     */
    CancelLeaveMainAdapter appliedLeaveAdapter;
    /**
     * Replaced with a fresh list on each setCancelLeave call.
     */
    public ArrayList<ManagerLeaveHistoryBean.Result> arrLeave = new ArrayList<>();
    TextView txtError;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            Log.e("Visible ", "CancelLeaveFragment") ;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_leave_main, container, false);

        initView(view);
        return view;
    }

    /**
     * Only stores the two views that setLeaveAdapter later uses.
     */
    public void initView(View view){
        rvLeaveApplied = view.findViewById(R.id.rvLeaveApplied);
        txtError = view.findViewById(R.id.txtError);
    }


    public void setCancelLeave() {
        arrLeave = new ArrayList<>();
        for (int i = 0; i < TeamLeaveActivity.arrLeave.size(); i++) {
            ManagerLeaveHistoryBean.Result item = TeamLeaveActivity.arrLeave.get(i);

            // Both branches require type id "23"; status matching ignores case, and a null status
            // or type id throws.
            if (((item.getLeave_status().equalsIgnoreCase("Rejected")) && item.getLeave_type_id().equals("23"))
                    ||
                    (item.getLeave_status().equalsIgnoreCase("Cancel") && item.getLeave_type_id().equals("23")))
                arrLeave.add(item);
        }
        setLeaveAdapter();
    }

    private void setLeaveAdapter() {
        if (arrLeave.size() > 0) {
            // The activity is passed as context, which the adapter uses for status colours;
            // getActivity() returns null once the fragment is detached.
            appliedLeaveAdapter = new CancelLeaveMainAdapter(arrLeave, getActivity());
            rvLeaveApplied.setAdapter(appliedLeaveAdapter);

            txtError.setVisibility(View.GONE);
            rvLeaveApplied.setVisibility(View.VISIBLE);
        } else {
            // An empty result hides the list and shows the message in its place.
            txtError.setVisibility(View.VISIBLE);
            rvLeaveApplied.setVisibility(View.GONE);
            txtError.setText("No outdoor duty");
        }

    }
}
