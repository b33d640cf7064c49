/*
 * Plugs AnniversaryBean into the generic DashboardEventAdapter by supplying its two lookups: the
 * name comes from getDisplay_name and the date from getDom. Everything else comes from the base
 * class.
 */
package com.db.myappattendance.home;

import android.content.Context;

import com.db.myappattendance.bean.AnniversaryBean;

import java.util.ArrayList;

public class AnniversaryAdapter extends DashboardEventAdapter<AnniversaryBean> {

    public AnniversaryAdapter(ArrayList<AnniversaryBean> list, Context context) {
        super(list, context);
    }

    @Override
    String getName(AnniversaryBean item) {
        return item.getDisplay_name();
    }

    @Override
    String getDate(AnniversaryBean item) {
        return item.getDom();
    }
}
