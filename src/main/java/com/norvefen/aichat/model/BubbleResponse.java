package com.norvefen.aichat.model;

/**
 * 气泡标签 (chatApp/chatLabel): data is the id of the health action recorded from the question,
 * empty when nothing was recorded.
 */
public class BubbleResponse extends ResponseBaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
