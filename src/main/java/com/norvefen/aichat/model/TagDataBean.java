/*
 * Holds the base envelope plus data, a list of dictionary entries; each entry keeps only
 * dictLabel.
 */
package com.norvefen.aichat.model;

import java.util.List;

/**
 * Answer of system/dict/data/type/{dictType}: the entries of one dictionary.
 */
public class TagDataBean extends ResponseBaseBean {
    private List<DataBean> data;

    /**
     * Java leaves this null when the answer has no data key, so check it first.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String dictLabel;

        public String getDictLabel() {
            return dictLabel;
        }
    }
}
