/*
 * Holds a list of office types, each an id and a type name. Result is a non-static inner class, so
 * each instance needs an enclosing OfficeTypeBean, and its text form is the type name alone.
 */
package com.db.myappattendance.bean;

import java.util.ArrayList;

public class OfficeTypeBean {

    private ArrayList<Result> result;

    public ArrayList<Result> getResult() {
        return result;
    }

    public class Result {

        private String id;
        private String office_type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOffice_type() {
            return office_type;
        }

        public void setOffice_type(String office_type) {
            this.office_type = office_type;
        }

        @Override
        public String toString() {
            // Returns only the type name, so anything that renders a Result as text shows just
            // that name, or null when the type is unset.
            return office_type;
        }
    }
}
