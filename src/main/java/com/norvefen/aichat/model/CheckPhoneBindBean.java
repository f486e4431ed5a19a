package com.norvefen.aichat.model;

/**
 * 手机号绑定检查 (business/myEquipment/checkPhoneBind). The outer code is the request status; the
 * nested data carries the check result: code 0 means the phone may be bound, any other code comes
 * with a msg to show.
 */
public class CheckPhoneBindBean extends ResponseBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
