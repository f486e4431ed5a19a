/*
 * Two callbacks that hand over the view that was clicked or long-clicked.
 */
package com.norvefen.aichat.listener;

import android.view.View;

public interface OnRecyclerViewClickListener {
    void onItemClickListener(View view);

    void onItemLongClickListener(View view);
}
