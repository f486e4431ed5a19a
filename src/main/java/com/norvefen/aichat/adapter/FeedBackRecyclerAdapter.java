/*
 * Lists feedback question texts as tappable chips whose chosen look comes from chooseHashMap,
 * which maps a row index to a chosen flag. The constructor seeds one false entry per question, and
 * binding reads the flag for its position. Taps only report the position to the listener; the
 * adapter itself never changes a flag, so a chip's look changes only after the map changes and the
 * rows are rebound.
 */
package com.norvefen.aichat.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.norvefen.aichat.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FeedBackRecyclerAdapter extends RecyclerView.Adapter<FeedBackRecyclerAdapter.ViewHolder> {
    private List<String> questionList;
    private Map<Integer, Boolean> chooseHashMap;

    public FeedBackRecyclerAdapter(List<String> questionList) {
        this.questionList = questionList;
        initHashMap();
    }

    private void initHashMap() {
        chooseHashMap = new HashMap<>();

        // Keys run from 0 to size-1, so three questions give {0:false, 1:false, 2:false}. The map
        // is built only here, so questions added to the list later have no entry.
        for (int i = 0; i < questionList.size(); i++) {
            chooseHashMap.put(i, false);
        }
    }

    public Map<Integer, Boolean> getChooseHashMap() {
        return chooseHashMap;
    }

    /**
     * A replacement map needs an entry for every position that will be bound.
     */
    public void setChooseHashMap(Map<Integer, Boolean> chooseHashMap) {
        this.chooseHashMap = chooseHashMap;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_feedback_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String content = questionList.get(position);
        // Empty content clears the recycled holder's previous text.
        if (!StringUtils.isEmpty(content)) {
            holder.tv_question_content.setText(content);
        } else {
            holder.tv_question_content.setText("");
        }
        // 设置点击事件
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                // Reports only the index and leaves chooseHashMap unchanged.
                listener.onItemClick(position);
            }
        });

        // requireNonNull throws NullPointerException when the map has no key for this position.
        if (Objects.requireNonNull(chooseHashMap.get(position))) {
            holder.tv_question_content.setBackgroundResource(R.drawable.bg_feedback_question_choose);
            holder.tv_question_content.setTextColor(Color.WHITE);
        } else {
            holder.tv_question_content.setBackgroundResource(R.drawable.bg_feedback_question);
            holder.tv_question_content.setTextColor(Color.parseColor("#ff0d1b37"));
        }
    }

    @Override
    public int getItemCount() {
        return questionList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_question_content;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_question_content = itemView.findViewById(R.id.tv_question_content);
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
