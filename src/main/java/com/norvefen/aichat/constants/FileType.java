/*
 * Sources of an attachment, each mapped to a fixed integer code 0 to 4.
 */
package com.norvefen.aichat.constants;

public enum FileType {
    CAMERA(0),
    ALBUM(1),
    PDF_DOCX(2),
    VOICE(3),
    TEXT(4);

    private int value;

    FileType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
