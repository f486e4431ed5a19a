/*
 * Forwards a click to CreateCardViewUtils.onChangeMarginFullClick. It passes two input fields, a
 * context, two lists, an item array, two views, a layout, two callbacks, a counter and two card
 * views, fourteen captured values in all, with the clicked view last. Nothing is read, checked or
 * changed here. Because the input fields are passed as widgets rather than text, their contents
 * are whatever the utils method reads at click time, not what they held when the listener was
 * built.
 */
package com.norvefen.aichat.utils;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ChangeMarginFullClickListener implements View.OnClickListener {
    private final CreateCardViewUtils utils;
    private final EditText firstInput;
    private final EditText secondInput;
    private final Context context;
    private final List list;
    private final CreateCardViewUtils.ClickCaLLBackImpl clickCallback;
    private final View anchorView;
    private final String[] items;
    /**
     * Second list, passed alongside list; both are held by reference and shared with the caller.
     */
    private final List otherList;
    private final View otherView;
    private final LinearLayout layout;
    private final CreateCardViewUtils.ItemClickCaLLBackImpl itemClickCallback;
    private final AtomicInteger counter;
    private final CardView firstCardView;
    private final CardView secondCardView;

    public ChangeMarginFullClickListener(CreateCardViewUtils utils, EditText firstInput, EditText secondInput,
                                         Context context, List list, CreateCardViewUtils.ClickCaLLBackImpl clickCallback,
                                         View anchorView, String[] items, List otherList, View otherView,
                                         LinearLayout layout, CreateCardViewUtils.ItemClickCaLLBackImpl itemClickCallback,
                                         AtomicInteger counter, CardView firstCardView, CardView secondCardView) {
        this.utils = utils;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.context = context;
        this.list = list;
        this.clickCallback = clickCallback;
        this.anchorView = anchorView;
        this.items = items;
        this.otherList = otherList;
        this.otherView = otherView;
        this.layout = layout;
        this.itemClickCallback = itemClickCallback;
        this.counter = counter;
        this.firstCardView = firstCardView;
        this.secondCardView = secondCardView;
    }

    @Override
    public void onClick(View view) {
        // Unlike the card-only listeners, where the context comes first, the two EditTexts lead
        // the argument list here; the clicked view is still last.
        utils.onChangeMarginFullClick(firstInput, secondInput, context, list, clickCallback, anchorView, items,
                otherList, otherView, layout, itemClickCallback, counter, firstCardView, secondCardView, view);
    }
}
