package com.norvefen.aichat.decoration;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives a two-column grid its spacing. spanCount must be non-zero or the modulo below throws.
 */
public class SpacingAddEquipmentDecoration extends RecyclerView.ItemDecoration {
    private int spanCount; //跨度
    private int spacing;  //间距

    public SpacingAddEquipmentDecoration(int spanCount, int spacing) {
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
        if (column == 0) { // 最左列
            // The leftmost column gets half the spacing on its right and the others half on their
            // left, so neighbours end up one full spacing apart: spacing 20 gives 10 + 10.
            outRect.right = spacing / 2;
        } else {
            outRect.left = spacing / 2;
        }
        // 设置偏移量
        if (position / spanCount < (itemCount - 1) / spanCount) { // 非最后一排
            // Positions in the last row get no bottom gap. With itemCount 6 and spanCount 2, positions 0 to 3
            // get a bottom gap and 4 and 5 do not.
            outRect.bottom = spacing;
        }

    }
}
