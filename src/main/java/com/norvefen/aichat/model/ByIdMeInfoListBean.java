/*
 * Read-only reply for one household member's home page. The nested static classes mirror the
 * reply's nesting, so a caller reads getData().getHealthData() and must guard each step against
 * null before using the index strings or the two flags.
 */
package com.norvefen.aichat.model;

/**
 * 家庭成员首页健康数据 (business/householdMember/home/{id}): the latest value of each index, null
 * when none was recorded, and whether blood pressure and uric acid are normal.
 */
public class ByIdMeInfoListBean extends ResponseBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the reply has no healthData object.
         */
        private HealthDataBean healthData;

        public HealthDataBean getHealthData() {
            return healthData;
        }

        public static class HealthDataBean {
            /**
             * Blood pressure arrives here as two strings, unlike the single high/low value of a
             * chat card.
             */
            private String highArteriotony;
            private String lowArteriotony;
            private String glucose;
            private String ahi;
            private String heartRate;
            private String weight;
            private String bmi;
            /**
             * Its normal flag is uricacidStatus below; the string itself is not checked here.
             */
            private String uricacid;
            private String spo2;
            private String hemoglobin;
            /**
             * A primitive boolean defaults to false, so a flag absent from the reply reads the
             * same as an abnormal result.
             */
            private boolean arteriotonyStatus;
            private boolean uricacidStatus;

            public String getHighArteriotony() {
                return highArteriotony;
            }

            public String getLowArteriotony() {
                return lowArteriotony;
            }

            public String getGlucose() {
                return glucose;
            }

            public String getAhi() {
                return ahi;
            }

            public String getHeartRate() {
                return heartRate;
            }

            public String getWeight() {
                return weight;
            }

            public String getBmi() {
                return bmi;
            }

            public String getUricacid() {
                return uricacid;
            }

            public String getSpo2() {
                return spo2;
            }

            public String getHemoglobin() {
                return hemoglobin;
            }

            public boolean isArteriotonyStatus() {
                return arteriotonyStatus;
            }

            public boolean isUricacidStatus() {
                return uricacidStatus;
            }
        }
    }
}
