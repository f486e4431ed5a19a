package com.norvefen.aichat.model;

/**
 * 文件转图片 (fileConvert/toPng): data.url is the PNG rendered from the given file.
 */
public class FileToImageBean extends ResponseBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
