package com.norvefen.aichat.model;

import java.util.List;

/**
 * Answer of business/myEquipment/type/list: the device kind names.
 */
public class MyEquipmentTypeList extends ResponseBaseBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
