package com.norvefen.aichat.model;

/**
 * One entry of the health history lists (past illness, operation, allergy): its name, the onset
 * date (null until known, shown as 请输入) and its place in the list, renumbered after a removal.
 */
public class FallIllInfoBean {
    private String name;
    private String onsetDate;
    private int number;

    public FallIllInfoBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getOnsetDate() {
        return onsetDate;
    }

    public void setOnsetDate(String onsetDate) {
        this.onsetDate = onsetDate;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
