package com.norvefen.aichat.model;

/**
 * One family illness entry: its place in the list, the illness, the relative who has it and the
 * onset age range. Relation and age start as the 请选择 text until picked.
 */
public class FamilyBean {
    private int position;
    private String name;
    private String relation;
    private String age;

    public FamilyBean(int position, String name, String relation, String age) {
        this.position = position;
        this.name = name;
        this.relation = relation;
        this.age = age;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
