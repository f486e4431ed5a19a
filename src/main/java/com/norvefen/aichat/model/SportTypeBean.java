package com.norvefen.aichat.model;

/**
 * One tab of the sport type bar.
 */
public class SportTypeBean {
    private String name;

    public SportTypeBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
