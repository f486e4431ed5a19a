package com.norvefen.aichat.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of health actions. total comes as a string.
 */
public class ListHealthActionBean extends ResponseBaseBean {
    private String total;
    private List<RowsDTO> rows;

    public String getTotal() {
        return total;
    }

    public List<RowsDTO> getRows() {
        return rows;
    }

    /**
     * id is a numeric string. dataType names the kind of record (glucose, arteriotony, report, sport, food...).
     * showTime is not sent by the server: the list screen sets it to mark the first entry of each day.
     */
    public static class RowsDTO implements Serializable {
        private String id;
        private String title;
        private String dataType;
        private String surveyTime;
        private Boolean showTime;
        private List<HealthContentDTO> healthContent;
        private List<FileUrlsDTO> fileUrls;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDataType() {
            return dataType;
        }

        public String getSurveyTime() {
            return surveyTime;
        }

        public Boolean getShowTime() {
            return showTime;
        }

        public void setShowTime(Boolean showTime) {
            this.showTime = showTime;
        }

        public List<HealthContentDTO> getHealthContent() {
            return healthContent;
        }

        public List<FileUrlsDTO> getFileUrls() {
            return fileUrls;
        }

        public static class HealthContentDTO implements Serializable {
            private String recordName;
            private String recordValue;

            public String getRecordName() {
                return recordName;
            }

            public String getRecordValue() {
                return recordValue;
            }
        }

        public static class FileUrlsDTO implements Serializable {
            private String url;
            private String name;

            public String getUrl() {
                return url;
            }

            public String getName() {
                return name;
            }
        }
    }
}
