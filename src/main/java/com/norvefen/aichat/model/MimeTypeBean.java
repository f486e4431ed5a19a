/*
 * Holds one key/value pair of strings named as a MIME type key and value. With no constructor,
 * both fields are null until their setters run.
 */
package com.norvefen.aichat.model;

import java.io.Serializable;

public class MimeTypeBean implements Serializable {
    private String mimeTypeKey;
    private String mimeTypeValue;

    public String getMimeTypeKey() {
        return mimeTypeKey;
    }

    public void setMimeTypeKey(String mimeTypeKey) {
        this.mimeTypeKey = mimeTypeKey;
    }

    public String getMimeTypeValue() {
        return mimeTypeValue;
    }

    public void setMimeTypeValue(String mimeTypeValue) {
        this.mimeTypeValue = mimeTypeValue;
    }
}
