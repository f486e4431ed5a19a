package com.norvefen.aichat.model;

/**
 * 最新安卓版本 (business/appVersion/last): the version name, its release note and the APK url.
 */
public class AppVersionLastBean extends ResponseBaseBean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String version;
        private String note;
        private String url;

        public String getVersion() {
            return version;
        }

        public String getNote() {
            return note;
        }

        public String getUrl() {
            return url;
        }
    }
}
