/*
 * LoginActivity parses this from the login response with Gson and keeps only its result, written
 * back as JSON under USER_INFO. The fields here therefore decide what the stored profile contains.
 */
package com.db.myappattendance.bean;

public class LoginBean {

    /**
     * This is null when the response body has no result key.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * The signed-in user's profile: ids, names, designation, role, place, contact details, photo,
     * coordinates and manager or admin values, all as strings.
     */
    public static class Result {

        private String id;
        private String empl_id;
        private String first_name;
        private String display_name;
        private String designation;
        private String role;
        private String city;
        private String region;
        private String unit;
        private String company_div_name;
        private String phone;
        private String email_address;
        private String photo;
        /**
         * Latitude and longitude are the only fields with setters. A change reaches preferences
         * only if this Result is serialised and stored again.
         */
        private String latitude;
        private String longitude;
        /**
         * The manager and admin values are strings, not booleans, so checks must compare text
         * rather than read a flag.
         */
        private String is_manager;
        private String is_admin;
        private String admin_type;

        public String getId() {
            return id;
        }

        public String getEmpl_id() {
            return empl_id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public String getDesignation() {
            return designation;
        }

        public String getRole() {
            return role;
        }

        public String getCity() {
            return city;
        }

        public String getRegion() {
            return region;
        }

        public String getUnit() {
            return unit;
        }

        public String getCompany_div_name() {
            return company_div_name;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail_address() {
            return email_address;
        }

        public String getPhoto() {
            return photo;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getIs_manager() {
            return is_manager;
        }

        public String getIs_admin() {
            return is_admin;
        }

        public String getAdmin_type() {
            return admin_type;
        }
    }
}
