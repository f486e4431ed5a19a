/*
 * Read-only holder of one day's glucose statistics: the reply wraps them in data, and each getter
 * returns its field unchanged, with no parsing or formatting.
 */
package com.norvefen.aichat.model;

/**
 * 某日血糖统计 (business/myEquipment/getBloodSugarByDte). Values are strings as shown; the two
 * times are date-time strings of the highest and lowest reading.
 */
public class BloodSugarByDteBean extends ResponseBaseBean {
    /**
     * Left null unless the reply fills it, so callers must check getData() before reading any
     * value.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String tirValue;
        private String avgValue;
        /**
         * Each extreme is paired with its own time field; nothing here ties the two together, so
         * both are read separately.
         */
        private String higValue;
        private String higValueTime;
        private String lowValue;
        private String lowValueTime;
        private String glucoseStd;
        private String cvValue;

        public String getTirValue() {
            return tirValue;
        }

        public String getAvgValue() {
            return avgValue;
        }

        public String getHigValue() {
            return higValue;
        }

        public String getHigValueTime() {
            return higValueTime;
        }

        public String getLowValue() {
            return lowValue;
        }

        public String getLowValueTime() {
            return lowValueTime;
        }

        public String getGlucoseStd() {
            return glucoseStd;
        }

        public String getCvValue() {
            return cvValue;
        }
    }
}
