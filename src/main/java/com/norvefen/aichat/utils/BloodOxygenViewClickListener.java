/*
 * Turns a click into a call to CreateCardViewUtils.onBloodOxygenViewClick. It passes the context,
 * the value and unit arrays and the text view fixed at construction, then the clicked view. The
 * arrays are held by reference, so the method sees any later edits the caller makes to them.
 */
package com.norvefen.aichat.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class BloodOxygenViewClickListener implements View.OnClickListener {
    private final CreateCardViewUtils utils;
    private final Context context;
    private final String[] values;
    private final String[] units;
    private final TextView textView;

    public BloodOxygenViewClickListener(CreateCardViewUtils utils, Context context, String[] values,
                                        String[] units, TextView textView) {
        this.utils = utils;
        this.context = context;
        this.values = values;
        this.units = units;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        utils.onBloodOxygenViewClick(context, values, units, textView, view);
    }
}
