/*
 * Feeds birthday beans into the shared name-and-date row adapter by choosing which bean fields
 * fill each row.
 */
package com.db.myappattendance.home;

import android.content.Context;

import com.db.myappattendance.bean.BirthdayBean;

import java.util.ArrayList;

public class BirthdayAdapter extends DashboardEventAdapter<BirthdayBean> {

    public BirthdayAdapter(ArrayList<BirthdayBean> list, Context context) {
        super(list, context);
    }

    @Override
    String getName(BirthdayBean item) {
        return item.getDisplay_name();
    }

    @Override
    String getDate(BirthdayBean item) {
        // The birthdate string is shown as returned, with no date formatting applied here.
        return item.getBirthdate();
    }
}
