/*
 * Forwards a click to CreateCardViewUtils.onChangeMarginCardClick, passing nine objects captured
 * at construction followed by the clicked view. The listener keeps no state of its own. Every
 * field is final and stored by reference, so the list, callbacks, counter and card views it passes
 * are the caller's own objects, seen as they are at click time.
 */
package com.norvefen.aichat.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ChangeMarginCardClickListener implements View.OnClickListener {
    private final CreateCardViewUtils utils;
    private final Context context;
    private final List list;
    private final CreateCardViewUtils.ClickCaLLBackImpl clickCallback;
    private final View anchorView;
    private final LinearLayout layout;
    private final CreateCardViewUtils.ItemClickCaLLBackImpl itemClickCallback;
    /**
     * Same AtomicInteger instance the creator passed in, so any count it holds is shared with
     * every other holder of that reference.
     */
    private final AtomicInteger counter;
    private final CardView firstCardView;
    private final CardView secondCardView;

    public ChangeMarginCardClickListener(CreateCardViewUtils utils, Context context, List list,
                                         CreateCardViewUtils.ClickCaLLBackImpl clickCallback, View anchorView, LinearLayout layout,
                                         CreateCardViewUtils.ItemClickCaLLBackImpl itemClickCallback, AtomicInteger counter,
                                         CardView firstCardView, CardView secondCardView) {
        this.utils = utils;
        this.context = context;
        this.list = list;
        this.clickCallback = clickCallback;
        this.anchorView = anchorView;
        this.layout = layout;
        this.itemClickCallback = itemClickCallback;
        this.counter = counter;
        this.firstCardView = firstCardView;
        this.secondCardView = secondCardView;
    }

    @Override
    public void onClick(View view) {
        // The argument order must match the utils method's declaration, with the clicked view
        // always last.
        utils.onChangeMarginCardClick(context, list, clickCallback, anchorView, layout, itemClickCallback,
                counter, firstCardView, secondCardView, view);
    }
}
