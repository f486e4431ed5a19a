package com.norvefen.aichat.model;

/**
 * One recommended dish on the diet page: name, picture (drawable resource id) and portion.
 */
public class DietRecommendBean {
    private String name;
    private int picture;
    private String number;

    public DietRecommendBean(String name, int picture, String number) {
        this.name = name;
        this.picture = picture;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public int getPicture() {
        return picture;
    }

    public String getNumber() {
        return number;
    }
}
