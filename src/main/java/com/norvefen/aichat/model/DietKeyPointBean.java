package com.norvefen.aichat.model;

/**
 * One key point on the diet page: a title, a picture (drawable resource id kept as text) and the
 * advice text, which is held in number.
 */
public class DietKeyPointBean {
    private String name;
    private String picture;
    private String number;

    public DietKeyPointBean(String name, int picture, String number) {
        this.name = name;
        this.picture = String.valueOf(picture);
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getNumber() {
        return number;
    }
}
