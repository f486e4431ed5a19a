/*
 * Holds a tag's text and a showNew flag. The fields are public and have getters but no setters, so
 * any change goes through the fields directly.
 */
package com.norvefen.aichat.model;

import java.io.Serializable;

public class TagItem implements Serializable {
    public String content;
    public boolean showNew;
    public TagItem(String content, boolean showNew) {
        this.content = content;
        this.showNew = showNew;
    }

    public String getContent() {
        return content;
    }

    public boolean isShowNew() {
        return showNew;
    }
}
