package com.db.myappattendance.utils;

import android.content.Context;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;

// The drawer toggle's arrow icon; MainActivityUFO only declares a field of this type
public class BadgeDrawerArrowDrawable extends DrawerArrowDrawable {

    public BadgeDrawerArrowDrawable(Context context) {
        super(context);
    }
}
