/*
 * Sets per-item offsets: no left gap, a right gap of spacing on every item except the last, and a
 * bottom gap only for items whose position falls in the first column of spanCount.
 */
package com.norvefen.aichat.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemOneDecoration extends RecyclerView.ItemDecoration {
    private int spanCount; //跨度
    private int spacing;  //间距

    public SpacingItemOneDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // 获取当前Item的Position
        int column = position % spanCount; // 计算当前Item的列

        //拿到item个数
        int itemCount = state.getItemCount();
        // 设置偏移量
        if (position == itemCount - 1) {
            // The last adapter position gets neither a left nor a right gap.
            outRect.left = 0;
            outRect.right = 0;
        } else {
            outRect.right = spacing;
            outRect.left=0;
        }
        // 设置偏移量
        if (column==0) { // 第一列
            outRect.bottom = spacing;
        }
    }
}
