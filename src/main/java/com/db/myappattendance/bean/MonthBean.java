/*
 * A month label with its number and a selected flag. Only selected can change after construction,
 * so moving a selection means calling setSelected(false) on the old entry and setSelected(true) on
 * the new one.
 */
package com.db.myappattendance.bean;

public class MonthBean {

    private String month;
    private int monthNo;
    private boolean selected;

    public MonthBean(String month, int monthNo, boolean selected) {
        this.month = month;
        this.monthNo = monthNo;
        this.selected = selected;
    }

    public String getMonth() {
        return month;
    }

    public int getMonthNo() {
        return monthNo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
