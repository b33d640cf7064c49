/*
 * Holds a list of users, each with ids, name parts, designations and a supervisor id, all kept as
 * strings. Only id and empl_id have getters; the display text comes from toString, which joins the
 * two name parts.
 */
package com.db.myappattendance.bean;

import java.util.ArrayList;

public class UsersListBean {

    private ArrayList<Result> result;

    public ArrayList<Result> getResult() {
        return result;
    }

    public class Result {

        private String id;
        private String empl_id;
        private String first_name;
        private String last_name;
        private String designation;
        private String sub_designation;
        private String supervisor_id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEmpl_id() {
            return empl_id;
        }

        public void setEmpl_id(String empl_id) {
            this.empl_id = empl_id;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public void setDesignation(String designation) {
            this.designation = designation;
        }

        public void setSub_designation(String sub_designation) {
            this.sub_designation = sub_designation;
        }

        public void setSupervisor_id(String supervisor_id) {
            this.supervisor_id = supervisor_id;
        }

        @Override
        public String toString() {
            // Joins first and last name with a space, then trims the ends. Example: first_name
            // "Sam" with an empty last_name gives "Sam " and trims to "Sam". A null part is joined
            // as the text "null".
            return (first_name + " " + last_name).trim();
        }
    }
}
