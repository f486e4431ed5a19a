package com.norvefen.aichat.model;

import com.norvefen.aichat.constants.ImageUploadState;

/**
 * One picture or document shown in a chat message. Built on the device, not parsed from the
 * server; fileUploadState follows the upload and content check of the file.
 */
public class ImageBean {
    private String fileUrl;
    private ImageUploadState fileUploadState;
    /**
     * True when the message was rebuilt from the chat history, so fileUrl is the stored URL.
     */
    private boolean isFromHistory;
    private String fileName;
    private String fileType;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public ImageUploadState getFileUploadState() {
        return fileUploadState;
    }

    public void setFileUploadState(ImageUploadState fileUploadState) {
        this.fileUploadState = fileUploadState;
    }

    public boolean getIsFromHistory() {
        return isFromHistory;
    }

    public void setIsFromHistory(boolean isFromHistory) {
        this.isFromHistory = isFromHistory;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
