package com.norvefen.aichat.model;

import com.norvefen.aichat.constants.FileType;

import java.util.ArrayList;
import java.util.List;

/**
 * What a report card keeps of the files sent with its question: the uploaded images, or the
 * document's name, size and type, so that saving the card later can send them as fileUrls.
 */
public class CardImageAndPdfInfoBean {
    private List<UpImageBean> cardImageBeanList;
    private String imageUrl;
    private FileType fileType;
    private PdfBean pdfBean;

    public List<UpImageBean> getCardImageBeanList() {
        return cardImageBeanList;
    }

    /**
     * Keeps a copy: the activity clears its own image list once the question is handled.
     */
    public void setCardImageBeanList(List<UpImageBean> cardImageBeanList) {
        this.cardImageBeanList = cardImageBeanList == null ? null : new ArrayList<>(cardImageBeanList);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public PdfBean getPdfBean() {
        return pdfBean;
    }

    public void setPdfBean(PdfBean pdfBean) {
        this.pdfBean = pdfBean;
    }

    public class PdfBean {
        private String pdfName;
        private String pdfSize;
        private String pdfType;

        public String getPdfName() {
            return pdfName;
        }

        public void setPdfName(String pdfName) {
            this.pdfName = pdfName;
        }

        public String getPdfSize() {
            return pdfSize;
        }

        public void setPdfSize(String pdfSize) {
            this.pdfSize = pdfSize;
        }

        public String getPdfType() {
            return pdfType;
        }

        public void setPdfType(String pdfType) {
            this.pdfType = pdfType;
        }
    }
}
