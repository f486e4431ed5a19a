package com.norvefen.aichat.decoration;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * spanCount must be non-zero or the modulo below throws.
 */
public class SpacingEquipmentDecoration extends RecyclerView.ItemDecoration {
    private int spanCount; //跨度
    private int spacing;  //间距

    public SpacingEquipmentDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // 获取当前Item的Position
        // Java's % keeps the sign, so a view whose adapter position is NO_POSITION (-1) gets
        // column -1 and takes the non-left branch.
        int column = position % spanCount; // 计算当前Item的列

        //拿到item个数
        int itemCount = state.getItemCount();
        Log.d("getItemOffsets", itemCount + "：当前位置：" + position);
        // 设置偏移量
        if (column == 0) { // 最左列
            // Each side of a column gap gets half the spacing, so spacing 16 puts 8 + 8 between
            // neighbours.
            outRect.right = spacing / 2;
        } else {
            outRect.left = spacing / 2;
        }
        // 设置偏移量
        if (position / spanCount < (itemCount - 1) / spanCount) { // 非最后一排
            // Only positions outside the last row get a bottom gap. With itemCount 5 and spanCount
            // 2, positions 0 to 3 get one.
            outRect.bottom = spacing;
        }

    }
}
