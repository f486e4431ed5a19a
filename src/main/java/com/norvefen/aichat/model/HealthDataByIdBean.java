/*
 * Extends ResponseBaseBean with one ListHealthActionBean.RowsDTO as data, reusing the list's row
 * type for a single record.
 */
package com.norvefen.aichat.model;

import java.io.Serializable;

public class HealthDataByIdBean extends ResponseBaseBean  implements Serializable {
    private ListHealthActionBean.RowsDTO data;

    public ListHealthActionBean.RowsDTO getData() {
        return data;
    }

    public void setData(ListHealthActionBean.RowsDTO data) {
        this.data = data;
    }
}
