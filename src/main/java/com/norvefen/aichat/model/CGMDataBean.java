/*
 * Carries one named measurement as display text: its value, unit and time, a boolean flag, three
 * bounds (minValue, mediumValue, maxValue) and a current average. It extends ResponseBaseBean and
 * inherits whatever that base holds. Every number is kept as a String, so any comparison against
 * the bounds needs parsing by the caller.
 */
package com.norvefen.aichat.model;

public class CGMDataBean extends ResponseBaseBean {
    private String name;
    private String value;
    private String unit;
    private String time;
    private boolean haveQuestion;
    /**
     * The three bounds are stored as given; nothing here checks that they are numeric or that
     * minValue ≤ mediumValue ≤ maxValue.
     */
    private String minValue;
    private String mediumValue;
    private String maxValue;
    /**
     * Kept as a String rather than a boolean, unlike haveQuestion; this class only stores and
     * returns it, so its accepted values are decided by whoever fills and reads it.
     */
    private String isColorJudge; //是否需要颜色判定
    private String currentAvg;

    /**
     * The argument order differs from the field order: isColorJudge comes before the three bounds
     * and currentAvg comes last, so positional callers must follow this signature. With no
     * no-argument constructor, all ten values must be supplied at once.
     */
    public CGMDataBean(String name,String value,String unit,String time,boolean haveQuestion, String isColorJudge, String minValue, String mediumValue, String maxValue, String currentAvg){
        this.name = name;
        this.value = value;
        this.unit = unit;
        this.time = time;
        this.haveQuestion = haveQuestion;
        this.isColorJudge = isColorJudge;
        this.minValue = minValue;
        this.mediumValue = mediumValue;
        this.maxValue = maxValue;
        this.currentAvg = currentAvg;
    }

    public String getCurrentAvg() {
        return currentAvg;
    }

    public void setCurrentAvg(String currentAvg) {
        this.currentAvg = currentAvg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isHaveQuestion() {
        return haveQuestion;
    }

    public void setHaveQuestion(boolean haveQuestion) {
        this.haveQuestion = haveQuestion;
    }

    public String getIsColorJudge() {
        return isColorJudge;
    }

    public void setIsColorJudge(String isColorJudge) {
        this.isColorJudge = isColorJudge;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getMediumValue() {
        return mediumValue;
    }

    public void setMediumValue(String mediumValue) {
        this.mediumValue = mediumValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }
}
