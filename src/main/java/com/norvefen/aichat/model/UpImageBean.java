package com.norvefen.aichat.model;

import com.norvefen.aichat.constants.ImageUploadState;

import java.io.Serializable;

/**
 * A picture picked for upload. uri is the local uri at first and the served URL once the upload
 * is done; localUrl keeps the local one. The screens tag its preview views with hashCode(), so
 * this class keeps Object's identity hashCode and equals.
 */
public class UpImageBean implements Serializable {
    private String uri;
    private String name;
    private String size;
    private String type;
    /**
     * 0 while waiting, 1 uploaded, 2 upload failed.
     */
    private int state;
    /**
     * Index of the picture within the batch it was picked in.
     */
    private int position;
    private ImageUploadState imageUploadState;
    private String localUrl;

    public UpImageBean(String uri, String name, int state, int position) {
        this.uri = uri;
        this.name = name;
        this.state = state;
        this.position = position;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setState(int state) {
        this.state = state;
    }

    public ImageUploadState getImageUploadState() {
        return imageUploadState;
    }

    public void setImageUploadState(ImageUploadState imageUploadState) {
        this.imageUploadState = imageUploadState;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
