package com.norvefen.aichat.model;

/**
 * Answer of the content check. data.code is "success" when the content passed.
 */
public class ImageAndDocumentCheckBean extends ResponseBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
