package com.norvefen.aichat.model;

/**
 * Answer of the SMS code login. data carries the session token; code 500 means a wrong code.
 */
public class LoginCodeBean extends ResponseBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
