/*
 * Lists suggested questions in a RecyclerView and passes the tapped question's text to an
 * OnItemClickListener. The list is kept by reference, so the caller must notify the adapter after
 * changing it.
 */
package com.norvefen.aichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.model.RandomQuestionBean;

import java.util.List;

public class ChatQuestionAdapter extends RecyclerView.Adapter<ChatQuestionAdapter.ViewHolder>  {

    private List<RandomQuestionBean.DataBean> randomQuestionList;
    private OnItemClickListener listener;
    private Context context;

    public ChatQuestionAdapter(Context context, List<RandomQuestionBean.DataBean> randomQuestionList) {
        this.context = context;
        this.randomQuestionList = randomQuestionList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context passed to the constructor and the parent for layout params,
        // without attaching to the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_random_question_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Null entries count as rows but leave the text from whatever row this holder showed
        // before.
        RandomQuestionBean.DataBean bean = randomQuestionList.get(position);
        if (bean != null) {
            holder.tv_question_content.setText(bean.getQuestion());
        }
    }

    @Override
    public int getItemCount() {
        return randomQuestionList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_question_icon;
        private TextView tv_question_content;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_question_icon = (ImageView) itemView.findViewById(R.id.iv_question_icon);
            tv_question_content = (TextView) itemView.findViewById(R.id.tv_question_content);
            // The listener is attached once per holder and looks up the row at click time, so
            // recycled holders report their current row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // NO_POSITION appears when the holder is no longer tied to an adapter
                    // position, such as during removal; such clicks are dropped.
                    if (listener == null || pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    RandomQuestionBean.DataBean bean = randomQuestionList.get(pos);
                    if (bean != null) {
                        listener.onItemClick(bean.getQuestion());
                    }
                }
            });
        }
    }

    // 定义一个点击事件的接口
    public interface OnItemClickListener {
        void onItemClick(String question);
    }

    // 提供一个设置点击事件的方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
