/*
 * Binds question beans into RecyclerView rows, each showing the question text beside an icon from
 * a four-entry list. The icon is picked by position modulo the list size. The list given to the
 * constructor or to setItemList is kept by reference and read on every bind. setRandomList
 * reorders the icons so later binds pair rows with different icons. Row clicks go to an optional
 * listener as the bound position.
 */
package com.norvefen.aichat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.model.RandomQuestionBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RandomQuesitionRecyclerAdapter extends RecyclerView.Adapter<RandomQuesitionRecyclerAdapter.ViewHolder> {
    private List<RandomQuestionBean.DataBean> itemList;
    private List<Integer> iconList;

    public RandomQuesitionRecyclerAdapter(List<RandomQuestionBean.DataBean> itemList) {
        this.itemList = itemList;
        initIcon();
    }

    /**
     * Adds two resources twice each, giving four entries that onBindViewHolder cycles through by
     * position.
     */
    private void initIcon(){
        iconList = new ArrayList<>();
        iconList.add(R.mipmap.question_notknow);
        iconList.add(R.mipmap.question_notknow);
        iconList.add(R.mipmap.quetion_heart);
        iconList.add(R.mipmap.quetion_heart);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_random_question_recycler_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RandomQuestionBean.DataBean item = itemList.get(position);
        // A null entry leaves whatever text the recycled holder showed before, but the icon and
        // click handler below are still set.
        if (item!=null){
            holder.tv_question_content.setText(item.getQuestion());
        }
        // The modulo wraps positions past the fourth icon: position 5 gives 5 % 4 = 1, the second
        // entry.
        holder.iv_question_icon.setImageResource(iconList.get(position % iconList.size()));

        // The lambda captures the position at bind time, so a row that moves without being rebound
        // reports its earlier index.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    /**
     * Only replaces the reference; the RecyclerView shows the new list once the caller notifies
     * it.
     */
    public void setItemList(List<RandomQuestionBean.DataBean> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_question_content;
        ImageView iv_question_icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_question_content = itemView.findViewById(R.id.tv_question_content);
            iv_question_icon = itemView.findViewById(R.id.iv_question_icon);

        }
    }

    /**
     * Shuffles in place; rows already on screen keep their images until they are bound again.
     */
    public void setRandomList() {
        Collections.shuffle(iconList);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    private OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
