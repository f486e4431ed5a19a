package com.norvefen.aichat.model;

import java.util.List;

/**
 * 聊天记录列表 (business/chatAppRecord/list), one page of chat records, newest first. total is the
 * count over all pages. showTime and timeType are set by the drawer's list for its day headings.
 */
public class ChatRecordListBean extends ResponseBaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String total;
        private List<RowsBean> rows;

        public String getTotal() {
            return total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean {
            private String id;
            private String title;
            private String createTime;
            private transient boolean showTime;
            private transient String timeType;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCreateTime() {
                return createTime;
            }

            public boolean isShowTime() {
                return showTime;
            }

            public void setShowTime(boolean showTime) {
                this.showTime = showTime;
            }

            public String getTimeType() {
                return timeType;
            }

            public void setTimeType(String timeType) {
                this.timeType = timeType;
            }
        }
    }
}
