/*
 * Drives a fixed-length list of health_list_item rows, whose length comes from the public count
 * field (3 by default), and forwards clicks with the row's position. The adapter itself is the one
 * OnClickListener for every row: binding stores the position in the row's tag, and onClick reads
 * it back for the listener. selectedPosition is kept through its setter and getter.
 */
package com.norvefen.aichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;

public class HealthListAdapter extends RecyclerView.Adapter<HealthViewHolder> implements View.OnClickListener {

    private int selectedPosition = -1; // 已选中的 item 位置
    private OnItemClickListener mOnItemClickListener = null;
    private Context _context;
    /**
     * Changes to the row count reach the list only after a notify call.
     */
    public int count = 3;

    public HealthListAdapter(Context context) {
        _context = context;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public HealthViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.health_list_item, parent, false);
        return new HealthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HealthViewHolder holder, int position) {
        // 将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a holder is never reused for
        // another position.
        return position;
    }
}
