/*
 * Describes one family-relation option: an int icon, a display name, a code, a selection flag and
 * a gender derived from the name. Gender is computed once at construction, and setName does not
 * recompute it, so a rename needs a matching setGender call.
 */
package com.norvefen.aichat.model;

import java.io.Serializable;

// 家庭关系数据模型
public class FamilyRelation implements Serializable {
    private int icon;
    private String name;
    private String code;
    /**
     * Every new instance starts unselected; only setSelected changes it.
     */
    private boolean isSelected;
    private String gender; // 性别

    public FamilyRelation(int icon, String name, String code) {
        this.icon = icon;
        this.name = name;
        this.code = code;
        this.isSelected = false;
        // A null name throws NullPointerException here, because a switch on a String dereferences
        // it.
        this.gender = autoDetectGender(name); // 自动检测性别
    }

    // 根据关系名称自动检测性别
    private String autoDetectGender(String relationName) {
        // Matching is on the exact whole string. For example, "爸爸" gives "男", but the same word
        // with a trailing space falls to the default.
        switch (relationName) {
            case "儿子":
            case "外公":
            case "爷爷":
            case "爸爸":
            case "老公":
                return "男";
            case "外婆":
            case "女儿":
            case "奶奶":
            case "妈妈":
            case "老婆":
                return "女";
            default:
                return "未设置"; // 默认值
        }
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
