/*
 * Gives TeamTabsFragment the OD tab's inner pages. newTab turns a pager position into a pending,
 * approved or cancel fragment, and refreshTab checks which one it has been handed and calls its
 * reload method.
 */
package com.db.myappattendance.team_leave;

import android.support.v4.app.Fragment;

//Outer "OD" tab of TeamLeaveActivity with its Pending, Approved and Cancel tabs
public class ODFragment extends TeamTabsFragment {

    public ODFragment() {
        // Required empty public constructor
    }

    @Override
    Fragment newTab(int position) {
        if (position == 0) {
            return new ODPendingFragment();
        } else if (position == 1) {
            return new ODApprovedFragment();
        }
        // Every position other than 0 or 1 gives the cancel page; the pager asks only for three.
        return new ODCancelFragment();
    }

    @Override
    void refreshTab(Fragment tab) {
        // Types not listed here are skipped, since the base class passes every child whose view
        // exists.
        if (tab instanceof ODPendingFragment) {
            ((ODPendingFragment) tab).setPendingLeave();
        } else if (tab instanceof ODApprovedFragment) {
            ((ODApprovedFragment) tab).setApproveLeave();
        } else if (tab instanceof ODCancelFragment) {
            ((ODCancelFragment) tab).setCancelLeave();
        }
    }
}
