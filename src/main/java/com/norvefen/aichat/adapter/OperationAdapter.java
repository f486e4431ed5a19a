/*
 * Shows an editable list of past operations, with each row numbered from one, its name, and an
 * onset date that falls back to placeholder text when unset. A row's delete icon removes its bean
 * from the list, rebinds the rows after it and renumbers every bean. Its date area opens
 * CustomDatePickerDialog and writes the chosen date into both the bean and the row's text. The
 * list passed in is changed in place, so the caller sees deletions and picked dates without
 * copying anything back.
 */
package com.norvefen.aichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.customview.CustomDatePickerDialog;
import com.norvefen.aichat.model.FallIllInfoBean;

import java.util.List;

public class OperationAdapter extends RecyclerView.Adapter<OperationAdapter.ViewHolder> {

    private List<FallIllInfoBean> itemList;
    private Context mContext;

    public OperationAdapter(Context mContext,List<FallIllInfoBean> itemList) {
        this.mContext = mContext;
        this.itemList = itemList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.operation_tag_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FallIllInfoBean item = itemList.get(position);

        // The label is position + 1, so after a delete the rows that follow are rebound with new
        // numbers; deleting the second of four rows makes the old third row read as number 2.
        holder.pastNumber.setText("手术" + (position +1));
        holder.pastName.setText(item.getName());
        // Only null counts as unset here; an empty date string is shown as blank, not as the
        // placeholder.
        if (item.getOnsetDate() != null){
            holder.tvOnsetDate.setText(item.getOnsetDate());
        }else {
            holder.tvOnsetDate.setText("请输入");
        }

        holder.delete.setOnClickListener(v -> {
            // 处理 delete 事件
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            itemList.remove(pos);
            notifyItemRemoved(pos);
            // Rebinds every row from pos onward so their labels shift down; updatePositions then
            // also redraws the whole list.
            notifyItemRangeChanged(pos, itemList.size());
            updatePositions();
        });

        holder.selectTime.setOnClickListener(v -> {
            // 处理 selectTime 事件
            showDatePicker(holder,position);
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    private void showDatePicker(ViewHolder holder,int position) {
        // 从今天开始选；所选日期（yyyy-M-d）记在该行的 bean 上并显示
        new CustomDatePickerDialog(mContext, (y, m, d) -> {
            // Writes to the bean at the position captured at bind time and joins year, month and
            // day with hyphens without zero padding.
            itemList.get(position).setOnsetDate(y + "-" + m + "-" + d);
            holder.tvOnsetDate.setText(y + "-" + m + "-" + d);
        }).show();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout selectTime;

        TextView pastNumber,pastName;
        ImageView delete;

        TextView tvOnsetDate;

        ImageView operation_name_input;

        public ViewHolder(View view) {
            super(view);

            selectTime = (LinearLayout) view.findViewById(R.id.select_time);
            pastNumber = (TextView) view.findViewById(R.id.pastNumber);
            pastName = (TextView) view.findViewById(R.id.pastName);
            delete = (ImageView) view.findViewById(R.id.delete);
            tvOnsetDate = (TextView) view.findViewById(R.id.tvOnsetDate);
            operation_name_input = (ImageView) view.findViewById(R.id.operation_name_input);

        }
    }

    /**
     * Sets each bean's number to its zero-based index, so after a delete the numbers run from 0 to
     * size-1 with no gaps, and then redraws every row.
     */
    private void updatePositions() {
        for (int i = 0; i < itemList.size(); i++) {
            itemList.get(i).setNumber(i);
        }
        notifyDataSetChanged();
    }
}
