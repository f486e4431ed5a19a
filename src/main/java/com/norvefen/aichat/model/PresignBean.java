package com.norvefen.aichat.model;

/**
 * Answer of system/oss/getPresignedUrl: uploadUrl takes the PUT of the file, url is where it is served after.
 */
public class PresignBean extends ResponseBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String uploadUrl;
        private String url;

        public String getUploadUrl() {
            return uploadUrl;
        }

        public String getUrl() {
            return url;
        }
    }
}
