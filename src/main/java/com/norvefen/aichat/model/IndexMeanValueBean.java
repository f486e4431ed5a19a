/*
 * Pairs a date with an index value, both stored as strings. There is no no-argument constructor,
 * so each instance starts with whatever the caller passed for both fields.
 */
package com.norvefen.aichat.model;

import java.io.Serializable;

// 指标数据模型
public class IndexMeanValueBean implements Serializable {
    private String date;       // 日期
    private String indexValue; // 指标值

    public IndexMeanValueBean(String date, String indexValue) {
        this.date = date;
        this.indexValue = indexValue;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIndexValue() {
        return indexValue;
    }

    public void setIndexValue(String indexValue) {
        this.indexValue = indexValue;
    }
}
