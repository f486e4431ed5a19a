package com.norvefen.aichat.model;

/**
 * The user's gender and age, cached as JSON under "userBeanInfo" (YuyueApplication).
 */
public class UserBeanInfo {
    private String sex;
    private int age;

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }
}
