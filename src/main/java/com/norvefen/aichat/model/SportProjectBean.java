package com.norvefen.aichat.model;

/**
 * One row of the sport project list: a drawable, the sport name, the energy used and the minutes.
 */
public class SportProjectBean {
    private int image;
    private String type;
    private String consume;
    private String time;

    public SportProjectBean(int image, String type, String consume, String time) {
        this.image = image;
        this.type = type;
        this.consume = consume;
        this.time = time;
    }

    public int getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getConsume() {
        return consume;
    }

    public String getTime() {
        return time;
    }
}
