/*
 * Forwards a click to CreateCardViewUtils.onMoreCardViewSubmitClick. It passes thirteen values
 * captured at construction: two input fields, a context, a list, an item array, a view, a layout,
 * two callbacks, a counter and three card views, then the clicked view. The class holds no state
 * beyond these final references. Every click therefore hands over the same objects, and any change
 * made to them elsewhere shows up on the next click.
 */
package com.norvefen.aichat.utils;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class MoreCardViewSubmitClickListener implements View.OnClickListener {
    private final CreateCardViewUtils utils;
    /**
     * Input widgets rather than their text, so the utils method reads their contents at click
     * time.
     */
    private final EditText firstInput;
    private final EditText secondInput;
    private final Context context;
    private final List list;
    private final CreateCardViewUtils.ClickCaLLBackImpl clickCallback;
    private final View anchorView;
    /**
     * String array passed through unchanged; unlike ChangeMarginFullClickListener, there is no
     * second list or extra view here.
     */
    private final String[] items;
    private final LinearLayout layout;
    private final CreateCardViewUtils.ItemClickCaLLBackImpl itemClickCallback;
    private final AtomicInteger counter;
    private final CardView firstCardView;
    private final CardView secondCardView;
    private final CardView thirdCardView;

    public MoreCardViewSubmitClickListener(CreateCardViewUtils utils, EditText firstInput, EditText secondInput,
                                           Context context, List list, CreateCardViewUtils.ClickCaLLBackImpl clickCallback,
                                           View anchorView, String[] items, LinearLayout layout,
                                           CreateCardViewUtils.ItemClickCaLLBackImpl itemClickCallback,
                                           AtomicInteger counter, CardView firstCardView, CardView secondCardView,
                                           CardView thirdCardView) {
        this.utils = utils;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.context = context;
        this.list = list;
        this.clickCallback = clickCallback;
        this.anchorView = anchorView;
        this.items = items;
        this.layout = layout;
        this.itemClickCallback = itemClickCallback;
        this.counter = counter;
        this.firstCardView = firstCardView;
        this.secondCardView = secondCardView;
        this.thirdCardView = thirdCardView;
    }

    @Override
    public void onClick(View view) {
        // The argument order must match the utils method's declaration, with the clicked view
        // last.
        utils.onMoreCardViewSubmitClick(firstInput, secondInput, context, list, clickCallback, anchorView, items,
                layout, itemClickCallback, counter, firstCardView, secondCardView, thirdCardView, view);
    }
}
