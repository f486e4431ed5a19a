/*
 * Bare holder for HealthListAdapter's rows; it caches no child views.
 */
package com.norvefen.aichat.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class HealthViewHolder extends RecyclerView.ViewHolder {

    public HealthViewHolder(View itemView) {
        super(itemView);
    }
}
