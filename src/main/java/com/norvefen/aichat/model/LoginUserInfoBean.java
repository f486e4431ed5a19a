package com.norvefen.aichat.model;

/**
 * Answer of business/householdMember/myself: the signed-in user's own profile.
 */
public class LoginUserInfoBean extends ResponseBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Missing profile values stay null. height and weight are strings such as "172".
     * avatar is an empty string when no picture was set.
     */
    public static class DataBean {
        private String nickName;
        private String birthday;
        private String gender;
        private String height;
        private String weight;
        private String avatar;
        private boolean isAlert;

        public String getNickName() {
            return nickName;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getGender() {
            return gender;
        }

        public String getHeight() {
            return height;
        }

        public String getWeight() {
            return weight;
        }

        public String getAvatar() {
            return avatar;
        }

        public boolean isIsAlert() {
            return isAlert;
        }
    }
}
