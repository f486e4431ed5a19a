/*
 * Adds a bottom gap of twice spacing to every item except the last two, and a right gap of spacing
 * to items in the first column.
 */
package com.norvefen.aichat.decoration;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemThreeDecoration extends RecyclerView.ItemDecoration {
    private int spanCount; //跨度
    private int spacing;  //间距

    public SpacingItemThreeDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // 获取当前Item的Position
        int column = position % spanCount; // 计算当前Item的列

        //拿到item个数
        int itemCount = state.getItemCount();
        Log.d("getItemOffsets", itemCount + "：当前位置：" + position);
        // 设置偏移量
        if (position < (itemCount - 2)) { // 除最后两个外
            outRect.bottom = spacing * 2;
        }
        // With spanCount 2, positions 0, 2 and 4 get the right gap.
        if (column == 0) {  //第一列
            outRect.right = spacing;
        }
    }
}
