/*
 * Shows DietRecommendBean entries as rows from diet_recommend_item, each with a name, a recommend
 * number and a picture loaded with Glide. The adapter keeps a reference to the caller's list, so
 * changes the caller makes show only after a notify call. Tapping the name text, not the whole
 * row, passes the name on screen to the listener registered through setOnItemClickListener.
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
import com.norvefen.aichat.model.DietRecommendBean;

import java.util.List;

public class DietRecommendAdapter extends RecyclerView.Adapter<DietRecommendAdapter.ViewHolder> {
        private List<DietRecommendBean> itemList;
        private int selectedPosition = 2; // 初始选中位置，默认为第三个
        private OnItemClickListener listener;

        public DietRecommendAdapter(List<DietRecommendBean> itemList) {
            this.itemList = itemList;
        }


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_recommend_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // A null entry clears nothing, so a reused holder keeps the name, number and picture
            // from the row it showed before.
            DietRecommendBean dietBean = itemList.get(position);
            if (dietBean != null) {
                holder.diet_name.setText(dietBean.getName());
                holder.recommend_numb.setText(dietBean.getNumber());
                // Calling into() on a recycled ImageView replaces any earlier Glide request for
                // that view, so a reused row does not end up with another row's picture.
                Glide.with(holder.itemView.getContext()).load(dietBean.getPicture()).into(holder.picture_iv);
            }
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView diet_name,recommend_numb;
            ImageView picture_iv;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                diet_name = itemView.findViewById(R.id.diet_name);
                picture_iv = itemView.findViewById(R.id.picture_iv);
                recommend_numb = itemView.findViewById(R.id.recommend_numb);

                // The handler is attached once per holder, not on each bind, and reads the text at
                // tap time, so it reports whichever row the holder now shows; with no listener set
                // the tap is ignored.
                diet_name.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemClick(diet_name.getText().toString());
                    }
                });
            }
        }

        public interface OnItemClickListener {
            void onItemClick(String typeName);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }
