package com.norvefen.aichat.model;

/**
 * Answer of getUuidSign as the device screens read it. Same JSON as LoginUuidDataBean.
 */
public class UuidBean extends ResponseBaseBean {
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
