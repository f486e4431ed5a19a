package com.norvefen.aichat.model;

import java.util.List;

/**
 * The dates that hold CGM glucose data, newest first, as the date strings the detail page shows
 * and sends back as queryTime.
 */
public class BloodSugarDateListBean extends ResponseBaseBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
