/*
 * Splits the gap between columns: the first column gets half of spacing on its right, every other
 * column half on its left, and no vertical offsets are set.
 */
package com.norvefen.aichat.decoration;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingMyEquipmentDecoration extends RecyclerView.ItemDecoration {
    private int spanCount; //跨度
    private int spacing;  //间距

    public SpacingMyEquipmentDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // 获取当前Item的Position
        int column = position % spanCount; // 计算当前Item的列

        //拿到item个数
        int itemCount = state.getItemCount();
        Log.e("getItemOffsets", itemCount + "：当前位置：" + position);
        // 设置偏移量
        if (column == 0) { // 最左列
            outRect.right = spacing / 2;
        } else {
            outRect.left = spacing / 2;
        }

    }
}
