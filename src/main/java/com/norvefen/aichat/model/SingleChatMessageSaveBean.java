package com.norvefen.aichat.model;

/**
 * Answer of saving one question and answer. data is the id of the saved message.
 */
public class SingleChatMessageSaveBean extends ResponseBaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
