package com.norvefen.aichat.model;

/**
 * Answer of the one-click login: the phone number and session token of the account.
 */
public class OneClickLoginBean extends ResponseBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Both stay null when the login token was not accepted.
     */
    public static class DataBean {
        private String phoneNumber;
        private String token;

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getToken() {
            return token;
        }
    }
}
