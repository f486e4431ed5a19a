/*
 * Turns a click into a call to CreateCardViewUtils.onAhiViewClick. It passes the context, the
 * value and unit arrays and the text view given to the constructor, with the clicked view last,
 * and keeps no state of its own.
 */
package com.norvefen.aichat.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class AhiViewClickListener implements View.OnClickListener {
    private final CreateCardViewUtils utils;
    private final Context context;
    private final String[] values;
    private final String[] units;
    private final TextView textView;

    public AhiViewClickListener(CreateCardViewUtils utils, Context context, String[] values, String[] units, TextView textView) {
        this.utils = utils;
        this.context = context;
        this.values = values;
        this.units = units;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        utils.onAhiViewClick(context, values, units, textView, view);
    }
}
