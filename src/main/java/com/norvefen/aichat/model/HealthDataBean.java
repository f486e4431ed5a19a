package com.norvefen.aichat.model;

/**
 * Answer of saving health data. data holds the id of the stored health action.
 */
public class HealthDataBean extends ResponseBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String healthActionId;

        public String getHealthActionId() {
            return healthActionId;
        }
    }
}
