package com.norvefen.aichat.model;

/**
 * Answer of business/myEquipment/{id}: recordTime is the last upload time, "yyyy-MM-dd HH:mm:ss".
 */
public class MyEquipmentDetailBean extends ResponseBaseBean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String recordTime;

        public String getRecordTime() {
            return recordTime;
        }
    }
}
