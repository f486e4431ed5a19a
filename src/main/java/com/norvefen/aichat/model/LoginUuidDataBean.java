package com.norvefen.aichat.model;

/**
 * Answer of getUuidSign as the login screens read it. The uuid is used to sign the SMS request.
 */
public class LoginUuidDataBean extends ResponseBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String uuid;

        public String getUuid() {
            return uuid;
        }
    }
}
