/*
 * Gives TeamTabsFragment the Leave tab's inner pages. newTab turns a pager position into a
 * pending, approved or cancel leave fragment, and refreshTab checks which of these it has been
 * handed and calls its own reload method.
 */
package com.db.myappattendance.team_leave;

import android.support.v4.app.Fragment;

//Outer "Leave" tab of TeamLeaveActivity with its Pending, Approved and Cancel tabs
public class LeaveFragment extends TeamTabsFragment {

    public LeaveFragment() {
        // Required empty public constructor
    }

    @Override
    Fragment newTab(int position) {
        if (position == 0) {
            return new PendingLeaveFragment();
        } else if (position == 1) {
            return new ApprovedLeaveFragment();
        }
        // Any position other than 0 or 1 falls through to the cancel page; the pager only requests
        // three positions.
        return new CancelLeaveFragment();
    }

    @Override
    void refreshTab(Fragment tab) {
        // Fragments of other types are ignored, because the base class passes every child whose
        // view exists.
        if (tab instanceof PendingLeaveFragment) {
            ((PendingLeaveFragment) tab).setPendingLeave();
        } else if (tab instanceof ApprovedLeaveFragment) {
            ((ApprovedLeaveFragment) tab).setApproveLeave();
        } else if (tab instanceof CancelLeaveFragment) {
            ((CancelLeaveFragment) tab).setCancelLeave();
        }
    }
}
