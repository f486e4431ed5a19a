/*
 * Stages of an image upload and its later check, each with an integer code 0 to 4.
 */
package com.norvefen.aichat.constants;

public enum ImageUploadState {
    INIT(0),
    UPLOADFAIL(1),
    UPLOADSUCCESS(2),
    CHECKFAIL(3),
    CHECKSUCCESS(4);

    private int value;

    ImageUploadState(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
