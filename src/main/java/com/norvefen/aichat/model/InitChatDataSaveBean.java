package com.norvefen.aichat.model;

/**
 * Answer of creating or updating a chat record. data is the record id.
 */
public class InitChatDataSaveBean extends ResponseBaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
