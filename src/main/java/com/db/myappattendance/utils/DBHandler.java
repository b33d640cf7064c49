/*
 * Keeps each employee's favourite apps in a local SQLite table, one row per employee and app, with
 * the app stored as Gson JSON. Reads count, test or list the rows for an employee, and writes
 * insert, replace or delete single rows. Each method opens the database through SQLiteOpenHelper,
 * which creates the table on first use.
 */
package com.db.myappattendance.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.db.myappattendance.bean.DashboardBean;
import com.google.gson.Gson;

import java.util.ArrayList;

// Favourite apps of each employee, kept on the device
public class DBHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "MyAppAttendance.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_FAV_APPS = "favourite_apps";
    private static final String KEY_EMPL_ID = "empl_id";
    /**
     * With the employee id, this forms the primary key, so an app appears at most once per
     * employee.
     */
    private static final String KEY_APP_ID = "app_id";
    // The app as Gson JSON of DashboardBean.Data
    private static final String KEY_APP_DATA = "app_data";

    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FAV_APPS + " ("
                + KEY_EMPL_ID + " TEXT NOT NULL, "
                + KEY_APP_ID + " TEXT NOT NULL, "
                + KEY_APP_DATA + " TEXT NOT NULL, "
                + "PRIMARY KEY (" + KEY_EMPL_ID + ", " + KEY_APP_ID + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and creates it again, so every stored favourite is lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAV_APPS);
        onCreate(db);
    }

    // Favourites of all employees
    public int getCount() {
        // Counts every employee's rows, not one employee's.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_FAV_APPS);
    }

    // Whether the employee has any favourite
    public boolean isExist(String emplId) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_FAV_APPS,
                KEY_EMPL_ID + " = ?", new String[]{emplId}) > 0;
    }

    public boolean isAppExist(String emplId, String appId) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_FAV_APPS,
                KEY_EMPL_ID + " = ? AND " + KEY_APP_ID + " = ?", new String[]{emplId, appId}) > 0;
    }

    public ArrayList<DashboardBean.Data> getAllApps(String emplId) {
        ArrayList<DashboardBean.Data> apps = new ArrayList<>();
        Gson gson = new Gson();
        Cursor cursor = getReadableDatabase().query(TABLE_FAV_APPS, new String[]{KEY_APP_DATA},
                KEY_EMPL_ID + " = ?", new String[]{emplId}, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                // Each row is parsed back from JSON, so fields added to DashboardBean.Data later
                // read as their defaults from older rows.
                apps.add(gson.fromJson(cursor.getString(0), DashboardBean.Data.class));
            }
        } finally {
            // Closed in finally, so a JSON parse error does not leave the cursor open.
            cursor.close();
        }
        return apps;
    }

    public void addApp(String emplId, DashboardBean.Data item) {
        ContentValues values = new ContentValues();
        values.put(KEY_EMPL_ID, emplId);
        values.put(KEY_APP_ID, item.getId());
        values.put(KEY_APP_DATA, new Gson().toJson(item));
        // REPLACE deletes an existing row with the same key and inserts a new one with a fresh
        // rowid, so re-adding an app updates its JSON and moves it to the end of getAllApps.
        getWritableDatabase().insertWithOnConflict(TABLE_FAV_APPS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteApp(String emplId, DashboardBean.Data item) {
        // Matches only on the item's id; its other fields play no part in the delete.
        getWritableDatabase().delete(TABLE_FAV_APPS, KEY_EMPL_ID + " = ? AND " + KEY_APP_ID + " = ?",
                new String[]{emplId, item.getId()});
    }
}
