/*
 * Binds HealthContentDTO records into cards showing a record name and its value, and reports the
 * name on the card to the listener when the card is tapped. The list is the caller's own, kept by
 * reference. Because the ViewHolder is static and cannot reach the listener field, the click
 * handler is attached in onBindViewHolder.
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

import java.util.List;

public class DynamicFourItemAdapter extends RecyclerView.Adapter<DynamicFourItemAdapter.ViewHolder> {
    private List<ListHealthActionBean.RowsDTO.HealthContentDTO> itemList;

    private OnItemClickListener listener;

    public DynamicFourItemAdapter(List<ListHealthActionBean.RowsDTO.HealthContentDTO> itemList) {
        this.itemList = itemList;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dynamic_four_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ListHealthActionBean.RowsDTO.HealthContentDTO objBean = itemList.get(position);
        // A null record skips both setText calls, so a reused card keeps the previous row's name
        // and value.
        if (objBean != null) {
            holder.card_name.setText(objBean.getRecordName());
            holder.card_num_et.setText(objBean.getRecordValue());
        }

        // A new handler replaces the old one on each bind; it reads card_name at tap time, so it
        // reports the name this holder shows, and does nothing when no listener is registered.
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
