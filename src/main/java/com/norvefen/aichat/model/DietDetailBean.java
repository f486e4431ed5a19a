package com.norvefen.aichat.model;

/**
 * One dish in the diet page's meal detail: name, picture (a drawable resource id kept as text),
 * portion and energy in kcal.
 */
public class DietDetailBean {
    private String name;
    private String picture;
    private String number;
    private String energy;

    public DietDetailBean(String name, int picture, String number, String energy) {
        this.name = name;
        this.picture = String.valueOf(picture);
        this.number = number;
        this.energy = energy;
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

    public String getEnergy() {
        return energy;
    }
}
