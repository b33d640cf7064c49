package com.db.myappattendance.home;

import android.content.Context;
import android.text.TextUtils;

import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;

import java.util.ArrayList;

//The late punches, in the rows of MispunchAdapter
public class LateAdapter extends MispunchAdapter {

    public LateAdapter(ArrayList<String> list, Context context) {
        super(list, context);
    }

    //Late punches come as DATE_TIME_FORMAT_CLOCK_IN: the day and the time of the first punch
    @Override
    void showDate(ViewHolder holder, String item) {
        if (!TextUtils.isEmpty(item)) {
            String date = SharedObjects.convertDateFormat(item, AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);
            String time = SharedObjects.convertDateFormat(item, AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE);
            holder.txtDate.setText(date);
            holder.txtDay.setText(SharedObjects.getDayByDate(date, AppConstants.DATE_FORMAT) + "  " + time);
        } else {
            holder.txtDate.setText("-");
            holder.txtDay.setText("");
        }
    }
}
