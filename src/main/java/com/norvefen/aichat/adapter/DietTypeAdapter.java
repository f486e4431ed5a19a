/*
 * Renders DietTypeBean names as a single-choice list: one position, starting at index 2, is marked
 * selected, and tapping a name moves the mark there and reports the tapped name to the optional
 * listener. The choice lives only in selectedPosition and reaches the screen during binding
 * through the view's selected state, which the row layout can style.
 */
package com.norvefen.aichat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.model.DietTypeBean;

import java.util.List;

public class DietTypeAdapter extends RecyclerView.Adapter<DietTypeAdapter.ViewHolder> {

    private List<DietTypeBean> itemList;
    private int selectedPosition = 2; // 初始选中位置，默认为第三个
    private OnItemClickListener listener;

    public DietTypeAdapter(List<DietTypeBean> itemList) {
        this.itemList = itemList;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_type_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DietTypeBean dietBean = itemList.get(position);
        if (dietBean != null) {
            holder.name.setText(dietBean.getName());
        }

        // Set on every bind, not only for the chosen row, because a recycled holder may still
        // carry the selected flag from an earlier row.
        holder.name.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.diet_name);

            name.setOnClickListener(v -> {
                // Both the old and the new position are redrawn, so the old row loses its mark and
                // the new one gains it; moving from 2 to 5 rebinds only rows 2 and 5.
                int previousSelectedPosition = selectedPosition;
                selectedPosition = getAdapterPosition();
                notifyItemChanged(previousSelectedPosition);
                notifyItemChanged(selectedPosition); // 通知更新选中项
                if (listener != null) {
                    listener.onItemClick(name.getText().toString());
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
