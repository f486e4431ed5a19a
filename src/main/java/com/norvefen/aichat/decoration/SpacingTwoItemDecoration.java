/*
 * Leaves every item without offsets except the last adapter position, which gets a bottom gap of
 * spacing so the list ends with room below it.
 */
package com.norvefen.aichat.decoration;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingTwoItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount; //跨度
    private int spacing;  //间距

    public SpacingTwoItemDecoration(int spanCount, int spacing) {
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

        // itemCount is the layout state's count, so with 5 items only position 4 matches and gets
        // the gap; a list of one item gives that item the gap.
        if (position == itemCount-1) {  //最下面一个
            outRect.bottom = spacing;
        }

    }
}
