package com.norvefen.aichat.model;

/**
 * Answer of getCodeNotNeedSwitch: a Base64 image code and the uuid that goes with it.
 */
public class ImageCodeBean extends ResponseBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * img is the Base64 text of the picture.
     */
    public static class DataBean {
        private String img;
        private String uuid;

        public String getImg() {
            return img;
        }

        public String getUuid() {
            return uuid;
        }
    }
}
