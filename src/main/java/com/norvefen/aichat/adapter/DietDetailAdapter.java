/*
 * Shows diet items as rows of name, amount, energy and a picture loaded by Glide, and reports a
 * tapped item by its displayed name. Each holder wires its click once, and the click reads the
 * name text currently shown, so it follows whichever item the holder was last bound to.
 */
package com.norvefen.aichat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvefen.aichat.R;
import com.norvefen.aichat.model.DietDetailBean;

import java.util.List;

public class DietDetailAdapter extends RecyclerView.Adapter<DietDetailAdapter.ViewHolder> {

    private List<DietDetailBean> itemList;
    private int selectedPosition = 2;
    private OnItemClickListener listener;

    public DietDetailAdapter(List<DietDetailBean> itemList) {
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_detail_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null entry keeps whatever a recycled holder showed before.
        DietDetailBean bean = itemList.get(position);
        if (bean != null) {
            holder.diet_name.setText(bean.getName());
            holder.diet_numb.setText(bean.getNumber());
            holder.card_numb_tv.setText(bean.getEnergy());
            // getPicture must be a decimal integer string; Glide treats the Integer as a drawable
            // resource id, and non-numeric text throws NumberFormatException.
            Glide.with(holder.itemView.getContext()).load(Integer.valueOf(bean.getPicture())).into(holder.picture_iv);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout enterdetail_ll;
        TextView diet_name;
        TextView diet_numb;
        TextView card_numb_tv;
        ImageView picture_iv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            enterdetail_ll = itemView.findViewById(R.id.enterdetail_ll);
            diet_name = itemView.findViewById(R.id.diet_name);
            diet_numb = itemView.findViewById(R.id.diet_numb);
            card_numb_tv = itemView.findViewById(R.id.card_numb_tv);
            picture_iv = itemView.findViewById(R.id.picture_iv);
            // Only the enterdetail_ll area reacts to taps; with no listener set, taps do nothing.
            enterdetail_ll.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(diet_name.getText().toString());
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
