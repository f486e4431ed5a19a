package com.norvefen.aichat.model;

/**
 * Answer of the password login. data carries the session token.
 */
public class LoginPassBean extends ResponseBaseBean {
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
