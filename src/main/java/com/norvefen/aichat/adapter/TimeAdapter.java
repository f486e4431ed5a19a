/*
 * Shows a fixed two-row list of time ranges, 7 and 30 days. The adapter itself is the click
 * listener of every row. Each row's tag holds its bound position, which onClick reads and passes
 * to OnItemClickListener.
 */
package com.norvefen.aichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;

public class TimeAdapter extends RecyclerView.Adapter<TimeViewHolder>  implements View.OnClickListener{
    private OnItemClickListener mOnItemClickListener = null;
    private Context _context;
    public TimeAdapter(Context context) {
        _context = context;
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer tag set in onBindViewHolder; with no listener set the click is
        // dropped.
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
    }

    @Override
    public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_list_item, parent, false);
        return new TimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TimeViewHolder mViewHolder, int position) {
        mViewHolder.itemView.setOnClickListener(this);
        // Stores the bind-time position, so the listener gets 0 for the 7-day row and 1 for the
        // 30-day row.
        mViewHolder.itemView.setTag(position);
        // 根据位置设置文本内容
        if (position == 0) {
            mViewHolder.tv_time.setText("7天");
        } else if (position == 1) {
            mViewHolder.tv_time.setText("30天");
        }
    }

    @Override
    public int getItemCount() {
        // Only positions 0 and 1 exist, which are the two cases the bind handles.
        return 2; // 时间列表总共有两项
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
