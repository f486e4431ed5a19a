/*
 * Holds the household member list answer: the shared code and msg from the base envelope, plus
 * rows, a list that sits next to them rather than under a data object.
 */
package com.norvefen.aichat.model;

import java.util.List;

/**
 * 家庭成员列表 (business/householdMember/list): the user first, then the members they added.
 */
public class FamilyMemberListBean extends ResponseBaseBean {
    /**
     * Java leaves this null when the answer has no rows key, so callers must check it before
     * iterating.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String id;
        private String nickName;
        private String relationship;
        private String relationshipCode;
        /**
         * Every profile value is kept as text, height and weight included, so callers must parse
         * them before any arithmetic.
         */
        private String gender;
        private String birthday;
        private String height;
        private String weight;

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRelationship() {
            return relationship;
        }

        public String getRelationshipCode() {
            return relationshipCode;
        }

        public String getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getHeight() {
            return height;
        }

        public String getWeight() {
            return weight;
        }
    }
}
