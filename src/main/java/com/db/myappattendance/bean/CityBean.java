/*
 * Holds a result array of city names.
 */
package com.db.myappattendance.bean;

import java.util.ArrayList;

public class CityBean {

    private ArrayList<Result> result;

    public ArrayList<Result> getResult() {
        return result;
    }

    public class Result {

        private String city;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        /**
         * Returns the bare name, so an ArrayAdapter, which displays items by toString, shows just
         * the city; the result is null if the name is unset.
         */
        @Override
        public String toString() {
            return city;
        }
    }
}
