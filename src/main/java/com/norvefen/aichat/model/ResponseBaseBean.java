package com.norvefen.aichat.model;

import java.io.Serializable;

/**
 * The envelope every backend answer shares: a status code (200 = success) and a message.
 */
public class ResponseBaseBean implements Serializable {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
