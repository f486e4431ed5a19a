/*
 * Shows diet key points as rows with a heading, body text and a picture loaded by Glide. Tapping
 * the heading reports the heading text shown at that moment to an OnItemClickListener.
 */
package com.norvefen.aichat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvefen.aichat.R;
import com.norvefen.aichat.model.DietKeyPointBean;

import java.util.List;

public class DietKeyPointAdapter extends RecyclerView.Adapter<DietKeyPointAdapter.ViewHolder> {

    private List<DietKeyPointBean> itemList;
    private int selectedPosition = 2;
    private OnItemClickListener listener;

    public DietKeyPointAdapter(List<DietKeyPointBean> itemList) {
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_keypoint_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null entry leaves a recycled holder showing its previous content.
        DietKeyPointBean bean = itemList.get(position);
        if (bean != null) {
            holder.diet_head.setText(bean.getName());
            holder.diet_context.setText(bean.getNumber());
            // The picture value is parsed as an integer and loaded as a drawable resource id;
            // non-numeric text throws NumberFormatException.
            Glide.with(holder.itemView.getContext()).load(Integer.valueOf(bean.getPicture())).into(holder.picture_iv);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView diet_head;
        ImageView picture_iv;
        TextView diet_context;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            diet_head = itemView.findViewById(R.id.diet_head);
            picture_iv = itemView.findViewById(R.id.picture_iv);
            diet_context = itemView.findViewById(R.id.diet_context);
            // Only the heading text is clickable; the text is read at click time, so it matches
            // the item currently bound.
            diet_head.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(diet_head.getText().toString());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String name);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
