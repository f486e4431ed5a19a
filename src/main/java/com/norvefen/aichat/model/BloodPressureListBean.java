package com.norvefen.aichat.model;

import java.util.List;

/**
 * 指标历史列表 (business/householdMember/averageHealth/list), one page of readings of one index
 * (blood pressure, glucose, weight/BMI, ...). total is the count over all pages.
 */
public class BloodPressureListBean extends ResponseBaseBean {
    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String createTime;
        private String value;
        /**
         * TIR percentage, glucose rows only.
         */
        private String tirValue;
        /**
         * BMI, weight rows only.
         */
        private String bmi;
        /**
         * 1 marks a reading outside the normal range.
         */
        private int isException;

        public RowsBean() {
        }

        /**
         * Used for the adapters' loading footer row.
         */
        public RowsBean(String createTime, String value) {
            this.createTime = createTime;
            this.value = value;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getValue() {
            return value;
        }

        public String getTirValue() {
            return tirValue;
        }

        public String getBmi() {
            return bmi;
        }

        public int getIsException() {
            return isException;
        }
    }
}
