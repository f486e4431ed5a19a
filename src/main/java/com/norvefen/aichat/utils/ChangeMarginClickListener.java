/*
 * Turns a click into a call to CreateCardViewUtils.onChangeMarginClick. It passes the context,
 * value and unit arrays and text view captured in the constructor, then the clicked view. The
 * arrays are held by reference, so later changes to them are seen at click time.
 */
package com.norvefen.aichat.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class ChangeMarginClickListener implements View.OnClickListener {
    private final CreateCardViewUtils utils;
    private final Context context;
    private final String[] values;
    private final String[] units;
    private final TextView textView;

    public ChangeMarginClickListener(CreateCardViewUtils utils, Context context, String[] values, String[] units, TextView textView) {
        this.utils = utils;
        this.context = context;
        this.values = values;
        this.units = units;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        utils.onChangeMarginClick(context, values, units, textView, view);
    }
}
