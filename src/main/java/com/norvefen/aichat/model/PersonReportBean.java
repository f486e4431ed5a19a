package com.norvefen.aichat.model;

/**
 * Answer of business/householdReport/last. data is null when there is no report.
 */
public class PersonReportBean extends ResponseBaseBean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    /**
     * isRead is "0" while unread; exceptionType is "0" without and "1" with abnormal values.
     * reportTarget is the report text with its style tags.
     */
    public static class DataDTO {
        private String reportDate;
        private String isRead;
        private String exceptionType;
        private String exceptionNumber;
        private String exceptionTarget;
        private String reportTarget;

        public String getReportDate() {
            return reportDate;
        }

        public String getIsRead() {
            return isRead;
        }

        public String getExceptionType() {
            return exceptionType;
        }

        public String getExceptionNumber() {
            return exceptionNumber;
        }

        public String getExceptionTarget() {
            return exceptionTarget;
        }

        public String getReportTarget() {
            return reportTarget;
        }
    }
}
