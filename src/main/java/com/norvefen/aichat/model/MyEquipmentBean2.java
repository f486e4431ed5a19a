/*
 * Holds the device overview answer: the base code and msg, plus one data object that carries three
 * lists, each with its own row type. CanBindDTO has the only setter, so its canBind string is the
 * one value changed after parsing.
 */
package com.norvefen.aichat.model;

import java.util.List;

/**
 * Answer of business/myEquipment/selectEquipment: bound devices, and the kinds that can or cannot be bound.
 */
public class MyEquipmentBean2 extends ResponseBaseBean {
    /**
     * Java leaves this null when the answer has no data key, so check it before reading any of the
     * three lists.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * Any of the three lists may also be null when its key is missing.
         */
        private List<HavaBind> havaBinds;
        private List<CanBindDTO> canBind;
        private List<CanNotBindDTO> canNotBind;

        public List<HavaBind> getHavaBinds() {
            return havaBinds;
        }

        public List<CanBindDTO> getCanBind() {
            return canBind;
        }

        public List<CanNotBindDTO> getCanNotBind() {
            return canNotBind;
        }

        /**
         * A bound device. id is a numeric string.
         */
        public static class HavaBind {
            /**
             * Every HavaBind value is kept as text, createTime included, so any date or number use
             * needs a parse by the caller.
             */
            private String id;
            private String type;
            private String sysModel;
            private String sn;
            private String macIp;
            private String createTime;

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
        }

        /**
         * canBind is the string "false" for an entry copied from canNotBind.
         */
        public static class CanBindDTO {
            private String type;
            private String sysModel;
            /**
             * This flag is a string, not a boolean, so tests compare it against text such as
             * "false".
             */
            private String canBind;

            public String getType() {
                return type;
            }

            public String getSysModel() {
                return sysModel;
            }

            public String getCanBind() {
                return canBind;
            }

            /**
             * This setter lets a caller mark an entry after parsing without rebuilding it.
             */
            public void setCanBind(String canBind) {
                this.canBind = canBind;
            }
        }

        /**
         * This type holds the same type and sysModel pair as CanBindDTO but has no canBind flag.
         */
        public static class CanNotBindDTO {
            private String type;
            private String sysModel;
        }
    }
}
