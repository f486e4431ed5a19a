/*
 * Binds HealthContentDTO records into cards much like the four-item list, except that the record
 * name goes through CommonUtils.getAddThreePoint before display. Taps report the text on the card,
 * so the listener gets the string that helper returned, not the raw record name. Holders are
 * static, so the click handler is attached on each bind.
 */
package com.norvefen.aichat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.model.ListHealthActionBean;
import com.norvefen.aichat.utils.CommonUtils;

import java.util.List;

public class DynamicSixItemAdapter extends RecyclerView.Adapter<DynamicSixItemAdapter.ViewHolder> {
    private List<ListHealthActionBean.RowsDTO.HealthContentDTO> itemList;

    private OnItemClickListener listener;

    public DynamicSixItemAdapter(List<ListHealthActionBean.RowsDTO.HealthContentDTO> itemList) {
        this.itemList = itemList;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dynamic_six_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ListHealthActionBean.RowsDTO.HealthContentDTO objBean = itemList.get(position);
        // A null record leaves the card's earlier name and value in place.
        if (objBean != null) {
            String recordName = objBean.getRecordName();
            // Only the helper's result is kept on the card, so code that needs the unaltered name
            // must read it from itemList.
            holder.card_name.setText(CommonUtils.getInstance().getAddThreePoint(recordName));
            holder.card_num_et.setText(objBean.getRecordValue());
        }

        // Taps are ignored while no listener is set.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.card_name.getText().toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView card_name,card_num_et;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            card_name = itemView.findViewById(R.id.card_name);
            card_num_et = itemView.findViewById(R.id.card_num_et);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String name);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
