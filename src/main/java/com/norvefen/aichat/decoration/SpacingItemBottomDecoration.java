/*
 * Gives every item in a RecyclerView a bottom gap of spacing, and the last adapter position four
 * times that, so the list ends with extra room below it.
 */
package com.norvefen.aichat.decoration;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemBottomDecoration extends RecyclerView.ItemDecoration {
    private int spanCount; //跨度
    private int spacing;  //间距

    public SpacingItemBottomDecoration(int spanCount, int spacing) {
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
        // itemCount comes from the layout state, so the last position is itemCount - 1; with
        // spacing 12 that item gets a bottom gap of 48 and every other item 12.
        if (position == itemCount - 1) {
            outRect.bottom = spacing * 4;
        } else {
            outRect.bottom = spacing;
        }
    }
}
