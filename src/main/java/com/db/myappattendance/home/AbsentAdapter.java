package com.db.myappattendance.home;

import android.content.Context;

import java.util.ArrayList;

//The absent days, which come as DATE_FORMAT_API like the mispunch days, in the rows of MispunchAdapter
public class AbsentAdapter extends MispunchAdapter {

    public AbsentAdapter(ArrayList<String> list, Context context) {
        super(list, context);
    }
}
