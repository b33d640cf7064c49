/*
 * Holds dashboard sections. The result array has one Result per section, with a name, an access
 * value and a data list of Data entries. Each Data entry carries an id, app name and type, a
 * package name and an icon link. All fields are read-only strings filled by reflection.
 */
package com.db.myappattendance.bean;

import java.util.ArrayList;

public class DashboardBean {

    private ArrayList<Result> result;

    public ArrayList<Result> getResult() {
        return result;
    }

    public static class Result {

        private String section_name;
        private String section_access;
        private ArrayList<Data> data;

        public String getSection_name() {
            return section_name;
        }

        public String getSection_access() {
            return section_access;
        }

        public ArrayList<Data> getData() {
            return data;
        }
    }

    public static class Data {

        private String id;
        private String app_name;
        private String app_type;
        /**
         * The field name is the key a reflective parser matches, so renaming the field would leave
         * the value null.
         */
        private String pakage_name;
        private String icon_link;

        public String getId() {
            return id;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getApp_type() {
            return app_type;
        }

        public String getPakage_name() {
            return pakage_name;
        }

        public String getIcon_link() {
            return icon_link;
        }
    }
}
