/*
 * Arranges tag rows as circular TextViews: one in the centre and up to 14 in a ring around it.
 * setData keeps at most the last 15 rows and asks for a new layout. Each onLayout pass throws away
 * every child and builds new ones. The centre shows the last row's label, and the ring shows rows
 * from index 0, spaced evenly on a circle of radius outerRadius around the layout's middle. Any
 * click passes the whole list and that tag's index to the listener.
 */
package com.norvefen.aichat.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.model.TagItemListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的云标签
 */
public class CircleTagLayout extends ViewGroup {

    /**
     * Half the side of every square tag view, in pixels, for both the centre and the ring tags.
     */
    private int centerRadius = 100; // TextView 的半径
    /**
     * Distance in pixels from the layout's middle to the centre of each ring tag.
     */
    private int outerRadius = 360;  // 外部 TextView 所在圆的半径
    private TextView centerTextView;
    private OnTagClickListener listener;
    private List<TagItemListBean.RowsBean> dataList = new ArrayList<>();

    public CircleTagLayout(Context context) {
        super(context);
    }

    public CircleTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTagClickListener(CircleTagLayout.OnTagClickListener tagListener) {
        listener = tagListener;
    }

    public void setData(List<TagItemListBean.RowsBean> dataList) {
        this.dataList.clear();
        // Keeps the newest 15 rows, e.g. 20 rows keep indexes 5 to 19.
        if (dataList.size() > 15) {
            this.dataList.addAll(dataList.subList(dataList.size()-15,dataList.size()));
        } else {
            this.dataList.addAll(dataList);
        }
        requestLayout(); // Request a layout to measure and layout children
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size it is given; the children measured here are replaced in onLayout and
        // measured again there.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Measure all children
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are recreated on every layout pass, so views and click listeners always match
        // the current dataList.
        removeAllViews(); // Clear all views before adding new ones
        if (dataList.isEmpty()) {
            return;
        }

        centerTextView = new TextView(getContext());
        // 设置中心 TextView 的文本
        for (int i = 0; i < dataList.size(); i++) {
            // Each pass overwrites the text, so only the last row's label remains on the centre
            // view.
            centerTextView.setText(dataList.get(i).getLabels());
        }
        centerTextView.setPadding(0,70,0,0);
        centerTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bubble_bg));
        centerTextView.setGravity(Gravity.CENTER);
        centerTextView.setOnClickListener(v -> {
            if (listener != null) {
                // Reports the last index, which matches the label shown in the centre.
                listener.onTagClick(dataList, dataList.size() - 1);
            }
        });
        addView(centerTextView);
        // Every tag is measured at exactly 200 × 200 px, twice centerRadius.
        int tagSpec = MeasureSpec.makeMeasureSpec(centerRadius * 2, MeasureSpec.EXACTLY);
        centerTextView.measure(tagSpec, tagSpec);

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        // 布局中心 TextView
        centerTextView.layout(
                centerX - centerRadius,
                centerY - centerRadius,
                centerX + centerRadius,
                centerY + centerRadius
        );

        // 计算剩余的外部 TextView 数量

        int numTextViews = Math.min(dataList.size(), 14);

        // 布局外部 TextView
        for (int i = 0; i < numTextViews; i++) {
            // The ring uses rows 0 to numTextViews - 1; with 15 rows that is 0 to 13, and with
            // fewer rows the last one appears both in the ring and in the centre.
            TextView textView = new TextView(getContext());
            textView.setText(dataList.get(i).getLabels());
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bubble_bg));
            textView.setPadding(0,70,0,0);
            textView.setGravity(Gravity.CENTER);
            int finalI = i;
            textView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTagClick(dataList, finalI); // Use the current position
                }
            });
            addView(textView);
            textView.measure(tagSpec, tagSpec);

            // 计算外部 TextView 的位置
            double angle = (finalI * 360.0f / numTextViews) * (float) Math.PI / 180.0f;
            // Angles step by 360 / count degrees from the right of centre; since screen y grows
            // downward, e.g. with 14 tags index 0 sits at centerX + 360 and the rest follow
            // clockwise.
            int x = (int) (centerX + outerRadius * Math.cos(angle));
            int y = (int) (centerY + outerRadius * Math.sin(angle));

            // Centres a square tag of side 2 × centerRadius on the computed ring point.
            textView.layout(x - centerRadius, y - centerRadius, x + centerRadius, y + centerRadius);
        }
    }

    /**
     * Given the whole list and the clicked tag's index within it.
     */
    public interface OnTagClickListener {
        void onTagClick(List<TagItemListBean.RowsBean> dataList, int position);
    }
}
