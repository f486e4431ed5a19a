/*
 * Describes one row of the device list answer on top of the base envelope. RowsDTO carries id,
 * type, sysModel, sn, macIp, createTime and showType, all kept as text. Only showType decides how
 * a row is drawn.
 */
package com.norvefen.aichat.model;

/**
 * Answer of business/myEquipment/list.
 */
public class MyEquipmentList extends ResponseBaseBean {
    /**
     * An empty showType marks a device row; any other value the add tile.
     */
    public static class RowsDTO {
        /**
         * id is text, so it must be parsed before numeric use.
         */
        private String id;
        private String type;
        private String sysModel;
        private String sn;
        private String macIp;
        /**
         * createTime is raw text; no date parsing happens here.
         */
        private String createTime;
        private String showType;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getSysModel() {
            return sysModel;
        }

        public String getSn() {
            return sn;
        }

        public String getMacIp() {
            return macIp;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getShowType() {
            return showType;
        }
    }
}
