/*
 * Wraps the question suggestions: data is a list of objects, each holding one question string.
 */
package com.norvefen.aichat.model;

import java.util.List;

/**
 * Answer of business/prepareQuestion/change: suggested questions.
 */
public class RandomQuestionBean extends ResponseBaseBean {
    /**
     * Java leaves this null when the answer has no data key.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String question;

        public String getQuestion() {
            return question;
        }
    }
}
