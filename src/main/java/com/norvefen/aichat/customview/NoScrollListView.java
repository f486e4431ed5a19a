/*
 * ListView that measures itself tall enough for every item, so an enclosing scroll container does
 * the scrolling.
 */
package com.norvefen.aichat.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView：高度撑开显示全部条目，用于嵌套在可滚动的布局中。
 */
public class NoScrollListView extends ListView {

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size lets the list measure every item.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The size is shifted right by 2 because the top two bits of a MeasureSpec hold the mode,
        // and a larger size would overwrite them.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
