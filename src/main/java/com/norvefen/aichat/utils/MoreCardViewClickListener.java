/*
 * Forwards a click to CreateCardViewUtils.onMoreCardViewClick, passing ten captured objects and
 * then the clicked view. It mirrors ChangeMarginCardClickListener except for the extra third card
 * view. Like it, it holds only final references set in the constructor, so the list, callbacks and
 * counter it passes are the caller's own objects, with whatever state they have at click time.
 */
package com.norvefen.aichat.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class MoreCardViewClickListener implements View.OnClickListener {
    private final CreateCardViewUtils utils;
    private final Context context;
    private final List list;
    private final CreateCardViewUtils.ClickCaLLBackImpl clickCallback;
    private final View anchorView;
    private final LinearLayout layout;
    private final CreateCardViewUtils.ItemClickCaLLBackImpl itemClickCallback;
    /**
     * Shared AtomicInteger handed over unchanged on each click; this class never reads or updates
     * it.
     */
    private final AtomicInteger counter;
    private final CardView firstCardView;
    private final CardView secondCardView;
    private final CardView thirdCardView;

    public MoreCardViewClickListener(CreateCardViewUtils utils, Context context, List list,
                                     CreateCardViewUtils.ClickCaLLBackImpl clickCallback, View anchorView, LinearLayout layout,
                                     CreateCardViewUtils.ItemClickCaLLBackImpl itemClickCallback, AtomicInteger counter,
                                     CardView firstCardView, CardView secondCardView, CardView thirdCardView) {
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
        this.thirdCardView = thirdCardView;
    }

    @Override
    public void onClick(View view) {
        // The clicked view goes last, after the three card views in first, second, third order.
        utils.onMoreCardViewClick(context, list, clickCallback, anchorView, layout, itemClickCallback,
                counter, firstCardView, secondCardView, thirdCardView, view);
    }
}
