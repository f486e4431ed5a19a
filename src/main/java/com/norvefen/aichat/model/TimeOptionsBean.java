/*
 * Extends ResponseBaseBean with a data object that holds a timeMean string and a list of
 * timeOption strings. Both classes override toString to print their contents.
 */
package com.norvefen.aichat.model;

import java.io.Serializable;
import java.util.List;

public class TimeOptionsBean extends ResponseBaseBean implements Serializable {

    /**
     * An inner, non-static class, so creating one directly needs an enclosing instance, as in
     * bean.new Data(). It keeps a hidden reference to that outer object, which is serialized along
     * with it.
     */
    public class Data implements Serializable {
        @Override
        public String toString() {
            return "Data{" +
                    "timeMean='" + timeMean + '\'' +
                    ", timeOption=" + timeOption +
                    '}';
        }
        private String timeMean;

        private List<String> timeOption;

        public String getTimeMean() {
            return timeMean;
        }

        public void setTimeMean(String timeMean) {
            this.timeMean = timeMean;
        }

        public List<String> getTimeOption() {
            return timeOption;
        }

        public void setTimeOption(List<String> timeOption) {
            this.timeOption = timeOption;
        }

    }

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    @Override
    public String toString() {
        // Delegates to Data.toString, or prints null when data is unset, giving
        // TimeOptionsBean{data=null}.
        return "TimeOptionsBean{" +
                "data=" + data +
                '}';
    }
}
