/*
 * Gives TeamTabsFragment the Regul. tab's inner pages. newTab maps a pager position to the
 * pending, approved or cancel fragment, and refreshTab works out which of these it has been handed
 * and calls its reload method.
 */
package com.db.myappattendance.team_leave;

import android.support.v4.app.Fragment;

//Outer "Regul." tab of TeamLeaveActivity with its Pending, Approved and Cancel tabs
public class ARFragment extends TeamTabsFragment {

    public ARFragment() {
        // Required empty public constructor
    }

    @Override
    Fragment newTab(int position) {
        if (position == 0) {
            return new ARPendingFragment();
        } else if (position == 1) {
            return new ARApprovedFragment();
        }
        // Any position other than 0 or 1 gives the cancel page; the pager only asks for the three
        // positions that TeamTabsFragment titles.
        return new ARCancelFragment();
    }

    @Override
    void refreshTab(Fragment tab) {
        // The base class passes every child fragment whose view exists, so fragments of other
        // types simply fall through.
        if (tab instanceof ARPendingFragment) {
            ((ARPendingFragment) tab).setPendingLeave();
        } else if (tab instanceof ARApprovedFragment) {
            ((ARApprovedFragment) tab).setApproveLeave();
        } else if (tab instanceof ARCancelFragment) {
            ((ARCancelFragment) tab).setCancelLeave();
        }
    }
}
