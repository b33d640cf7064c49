/*
 * Wraps a single client name; the outer class has no members of its own.
 */
package com.db.myappattendance.bean;

public class ClientBean {

    public static class Client {

        private String Client_Name;

        public String getClient_Name() {
            return Client_Name;
        }
    }
}
