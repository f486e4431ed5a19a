package com.norvefen.aichat.model;

/**
 * One meal tab on the diet page (早餐, 午餐 ...).
 */
public class DietTypeBean {
    private String name;

    public DietTypeBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
