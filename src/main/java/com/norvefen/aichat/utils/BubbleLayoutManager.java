/*
 * RecyclerView layout manager that arranges items on a 3x3 grid centered in the view, with the
 * first item forced to the center and the others given cells by POSITION_MAP. Each layout pass
 * scraps all views, then re-adds and measures every item and offsets it by whole cell steps. A
 * step is the widest attached child plus spacing horizontally, and the tallest item measured so
 * far plus spacing vertically. Measuring ignores content: width comes from the spec and height is
 * fixed.
 */
package com.norvefen.aichat.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BubbleLayoutManager extends RecyclerView.LayoutManager {
    /**
     * One-based, row-major grid cells for adapter positions 0..8; the centering step overrides
     * position 0's entry.
     */
    private  static final int[] POSITION_MAP = {1, 4, 2, 3, 9, 5, 6, 7, 8};
    private int spacing;

    public BubbleLayoutManager(Context context){
        // A 2dp gap between cells, converted once to pixels using the display density.
        spacing = dpToPx(2, context);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        );
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);

        int itemCount = getItemCount();

        if (itemCount == 0) {
            return;
        }
        int centerX = getWidth()/2;
        int centerY = getHeight() / 2;

        int maxHeightInLine = 0;

        for (int i = 0; i < itemCount; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);

            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            // 记录目前为止的最大高度
            maxHeightInLine = Math.max(maxHeightInLine, height);

            // Example: position 1 maps to cell 4, index 3, so row 1 and col 0; left shifts one
            // step left of center and top stays centered.
            int positionIndex = POSITION_MAP[i]-1;
            int row = positionIndex / 3;
            int col = positionIndex % 3;

            int left = centerX - width/2  + (col - 1) * (getMaxItemWidth() + spacing);
            // The row step uses the tallest height among items 0..i measured in this pass.
            int top = centerY - height/2  + (row - 1) * ( maxHeightInLine + spacing);
            //强制设置中央的位置
            if(i == 0){
                left = centerX - width/2;
                top = centerY - height/2;
            }
            int right = left + width;
            int bottom = top + height;

            layoutDecorated(view, left, top, right, bottom);
        }
    }

    private int getMaxItemWidth() {
        int maxItemWidth = 0;
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            // Attached children are read by index; out-of-range indexes give null, which the check
            // skips.
            View child = getChildAt(i);
            if(child!=null){
                maxItemWidth =  Math.max(maxItemWidth,child.getWidth());
            }
        }
        return maxItemWidth;
    }

    private int dpToPx(int dp, Context context) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // With auto-measure off, RecyclerView calls onMeasure below instead of measuring through a
        // layout pass.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int totalHeight = calculateTotalHeight(recycler);
        // Width takes the spec size whatever its mode; height is the fixed 900 px from
        // calculateTotalHeight.
        int totalWidth = View.MeasureSpec.getSize(widthSpec);

        setMeasuredDimension(totalWidth, totalHeight);
    }

    private int calculateTotalHeight(RecyclerView.Recycler recycler) {
        // 固定的总高度
        return 800+100;
    }
}
