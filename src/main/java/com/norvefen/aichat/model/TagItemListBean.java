package com.norvefen.aichat.model;

import android.content.res.Resources;
import android.util.TypedValue;

import java.util.List;

/**
 * Answer of business/labelRecord/list: the health tags of the user.
 */
public class TagItemListBean extends ResponseBaseBean {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * A tag: its label, the remark shown when it is tapped, and its id (a numeric string). The
     * transient fields are the bubble the tag cloud draws for it and are not part of the JSON.
     */
    public static class RowsBean {
        private String labels;
        private String remark;
        private String id;

        private transient float textSize;
        private transient float radius;
        private transient float cx;
        private transient float cy;
        private transient int position;
        public transient boolean isNew; // 标记是否为最新气泡

        public RowsBean(String labels, String remark, String id) {
            this.labels = labels;
            this.remark = remark;
            this.id = id;
            // Longer labels get larger text: 14sp plus 1sp per character.
            this.textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    14 + (labels == null ? 0 : labels.length()),
                    Resources.getSystem().getDisplayMetrics()
            );
        }

        public String getLabels() {
            return labels;
        }

        public String getRemark() {
            return remark;
        }

        public String getId() {
            return id;
        }

        public float getTextSize() {
            return textSize;
        }

        public float getRadius() {
            return radius;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public float getCx() {
            return cx;
        }

        public void setCx(float cx) {
            this.cx = cx;
        }

        public float getCy() {
            return cy;
        }

        public void setCy(float cy) {
            this.cy = cy;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
