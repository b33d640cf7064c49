/*
 * Supplies DashboardEventAdapter with each HolidayBean's holiday name and holiday date as the text
 * for the row's name and date.
 */
package com.db.myappattendance.home;

import android.content.Context;

import com.db.myappattendance.bean.HolidayBean;

import java.util.ArrayList;

public class HolidayAdapter extends DashboardEventAdapter<HolidayBean> {

    public HolidayAdapter(ArrayList<HolidayBean> list, Context context) {
        super(list, context);
    }

    @Override
    String getName(HolidayBean item) {
        return item.getHoliday_name();
    }

    @Override
    String getDate(HolidayBean item) {
        return item.getHoliday_date();
    }
}
