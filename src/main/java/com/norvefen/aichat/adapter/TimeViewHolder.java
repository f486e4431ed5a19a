/*
 * Holds the single text view of a time row, looked up once when the holder is created so
 * TimeAdapter can bind it directly.
 */
package com.norvefen.aichat.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;

class TimeViewHolder extends RecyclerView.ViewHolder {
    TextView tv_time;

    public TimeViewHolder(View itemView) {
        super(itemView);
        tv_time = itemView.findViewById(R.id.tv_time);
    }
}
