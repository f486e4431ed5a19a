/*
 * Holds one blood-pressure reading as three strings: a date and two pressure values. The
 * constructor sets all three and setters can change them. It implements Serializable, and nothing
 * here parses or range-checks the values.
 */
package com.norvefen.aichat.model;

import java.io.Serializable;

public class BloodPressureBean implements Serializable {
    private String date;
    private String highTension;
    private String lowPressure;

    public BloodPressureBean(String date,String highTension,String lowPressure){
        this.date = date;
        this.highTension = highTension;
        this.lowPressure = lowPressure;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHighTension() {
        return highTension;
    }

    public void setHighTension(String highTension) {
        this.highTension = highTension;
    }

    public String getLowPressure() {
        return lowPressure;
    }

    public void setLowPressure(String lowPressure) {
        this.lowPressure = lowPressure;
    }
}
