/*
 * Pairs a conversation_id with an initChatId as two serializable strings. With no constructor,
 * both start null until their setters run, so readers must expect null.
 */
package com.norvefen.aichat.model;

import java.io.Serializable;

public class ChatSaveBean implements Serializable {
    private String conversation_id;
    private String initChatId;

    public String getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }

    public String getInitChatId() {
        return initChatId;
    }

    public void setInitChatId(String initChatId) {
        this.initChatId = initChatId;
    }
}
