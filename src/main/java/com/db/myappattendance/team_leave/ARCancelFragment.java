/*
 * Lists a manager's rejected or cancelled entries of leave type id "24". setCancelLeave rebuilds
 * arrLeave from the static list on TeamLeaveActivity and hands it to setLeaveAdapter, which shows
 * either the list or the "No regularization" text. initView, run from onCreateView, must have set
 * both views before setCancelLeave is called, because they are used directly.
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

public class ARCancelFragment extends Fragment {
    public ArrayList<ManagerLeaveHistoryBean.Result> arrLeave = new ArrayList<>();
    private RecyclerView rvLeaveApplied;
    TextView txtError;
    CancelARAdapter appliedLeaveAdapter;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            Log.e("Visible ", "CancelLeaveFragment");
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
     * Only stores the two view references that setLeaveAdapter later shows, hides and fills.
     */
    public void initView(View view) {
        rvLeaveApplied = view.findViewById(R.id.rvLeaveApplied);

        txtError = view.findViewById(R.id.txtError);

    }


    /**
     * Keeps an entry when its status is "Rejected" or "Cancel" in any case and its type id is
     * exactly "24". A status such as "Cancelled" does not match, because equalsIgnoreCase compares
     * the whole string.
     */
    public void setCancelLeave() {
        arrLeave = new ArrayList<>();
        for (int i = 0; i < TeamLeaveActivity.arrLeave.size(); i++) {
            ManagerLeaveHistoryBean.Result bean = TeamLeaveActivity.arrLeave.get(i);
            if ((bean.getLeave_status().equalsIgnoreCase("Rejected") && bean.getLeave_type_id().equals("24")) ||
                    (bean.getLeave_status().equalsIgnoreCase("Cancel") && bean.getLeave_type_id().equals("24"))
            ) {
                arrLeave.add(bean);
            }
        }
        setLeaveAdapter();
    }

    /**
     * Each call builds a new CancelARAdapter over the current arrLeave, and no item click listener
     * is set. An empty list hides the recycler view and shows the text view.
     */
    private void setLeaveAdapter() {
        if (arrLeave.size() > 0) {
            appliedLeaveAdapter = new CancelARAdapter(arrLeave, getActivity());
            rvLeaveApplied.setAdapter(appliedLeaveAdapter);
            txtError.setVisibility(View.GONE);
            rvLeaveApplied.setVisibility(View.VISIBLE);
        } else {
            txtError.setVisibility(View.VISIBLE);
            rvLeaveApplied.setVisibility(View.GONE);
            txtError.setText("No regularization");
        }

    }
}
