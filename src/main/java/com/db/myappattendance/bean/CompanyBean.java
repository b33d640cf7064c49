/*
 * Holds a result array of company division names.
 */
package com.db.myappattendance.bean;

import java.util.ArrayList;

public class CompanyBean {

    private ArrayList<Result> result;

    public ArrayList<Result> getResult() {
        return result;
    }

    public class Result {

        private String comp_div_name;

        public String getComp_div_name() {
            return comp_div_name;
        }

        public void setComp_div_name(String comp_div_name) {
            this.comp_div_name = comp_div_name;
        }

        /**
         * Returns only comp_div_name, so lists that render items by toString show that name.
         */
        @Override
        public String toString() {
            return comp_div_name;
        }
    }
}
