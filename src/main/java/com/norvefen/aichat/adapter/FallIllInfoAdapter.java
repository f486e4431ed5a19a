/*
 * Lists past illnesses as numbered rows (既往患病1, 2, …) with a name and an onset date; the date is
 * set through a date picker, and a delete icon removes the row. Binding shows 请选择 until a date is
 * stored. Delete removes the bean from the shared list, reports the removal and the shifted range,
 * and then updatePositions renumbers every bean from zero and rebinds all rows. The date picker
 * writes its result into the bean and straight into the row's text.
 */
package com.norvefen.aichat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.customview.CustomDatePickerDialog;
import com.norvefen.aichat.model.FallIllInfoBean;

import java.util.List;

public class FallIllInfoAdapter extends RecyclerView.Adapter<FallIllInfoAdapter.ViewHolder> {
    private List<FallIllInfoBean> fallIllInfoBeanList;
    private Context mContext;

    public FallIllInfoAdapter(Context context, List<FallIllInfoBean> fallIllInfoBeans) {
        this.mContext = context;
        this.fallIllInfoBeanList = fallIllInfoBeans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fall_ill_info_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FallIllInfoBean bean = fallIllInfoBeanList.get(position);
        // The number comes from the bound position, so index 0 shows 既往患病1; after a delete, the
        // full rebind in updatePositions renumbers the rows.
        holder.pastNumber.setText("既往患病" + (position + 1));
        holder.pastName.setText(bean.getName());
        holder.tvOnsetDate.setText(bean.getOnsetDate() != null ? bean.getOnsetDate() : "请选择");
        // The handler reads the holder's current adapter position at click time, so it stays
        // in step even before updatePositions has rebound the rows.
        holder.delete.setOnClickListener(view -> {
            // NO_POSITION is returned while the holder is being removed or is not laid out yet,
            // for example on a second tap during the remove animation; the tap is ignored then.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            fallIllInfoBeanList.remove(pos);
            notifyItemRemoved(pos);
            // Rows from pos onward have moved up one place and need rebinding so their numbers and
            // click positions follow.
            notifyItemRangeChanged(pos, fallIllInfoBeanList.size());
            updatePositions();
        });

        // Hands the picker the position this row was bound with.
        holder.selectTime.setOnClickListener(view1 -> showDatePicker(holder, position));

    }

    @Override
    public int getItemCount() {
        return fallIllInfoBeanList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout selectTime;
        TextView pastNumber;
        TextView pastName;
        ImageView delete;
        TextView tvOnsetDate;
        ImageView inputNameImage;

        public ViewHolder(View view) {
            super(view);
            selectTime = view.findViewById(R.id.select_time);
            pastNumber = view.findViewById(R.id.pastNumber);
            pastName = view.findViewById(R.id.pastName);
            delete = view.findViewById(R.id.delete);
            tvOnsetDate = view.findViewById(R.id.tvOnsetDate);
            inputNameImage = view.findViewById(R.id.input_name_image);
        }
    }

    private void showDatePicker(ViewHolder holder, int position) {
        // 从今天开始选；所选日期（yyyy-M-d）记在该行的 bean 上并显示
        new CustomDatePickerDialog(mContext, (y, m, d) -> {
            fallIllInfoBeanList.get(position).setOnsetDate(y + "-" + m + "-" + d);
            holder.tvOnsetDate.setText(y + "-" + m + "-" + d);
        }).show();
    }

    /**
     * Numbers beans from zero in list order, while the label is computed from the position plus
     * one, so a bean's number is one less than its displayed number.
     */
    private void updatePositions() {
        for (int i = 0; i < fallIllInfoBeanList.size(); i++) {
            FallIllInfoBean bean = fallIllInfoBeanList.get(i);
            bean.setNumber(i);
        }
        notifyDataSetChanged();
    }

    private OnRemoveItemsChangeListener listener;

    public void setOnRemoveItemsChangeListener(OnRemoveItemsChangeListener listener) {
        this.listener = listener;
    }

    public interface OnRemoveItemsChangeListener {
        void onRemoveItemsChanged(String name, int itemsNumber);
    }
}
