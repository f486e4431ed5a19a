/*
 * Item decoration that adds a fixed pixel gap after every item except the last. The gap goes on
 * the right for a horizontal LinearLayoutManager and at the bottom for any other layout manager.
 */
package com.norvefen.aichat.customview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项之间的间距（像素），最后一项之后不留间距。
 * 纵向列表加在下方，横向列表加在右侧。
 */
public class HorizontalSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing; //间距

    public HorizontalSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position, such as ones being removed, get no offset, and
        // neither does the last item. Example: with 5 items, positions 0 to 3 get the spacing and
        // position 4 gets none.
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so a horizontal grid also gets its gaps
        // on the right.
        boolean horizontal = layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL;
        if (horizontal) {
            outRect.right = spacing;
        } else {
            outRect.bottom = spacing;
        }
    }
}
