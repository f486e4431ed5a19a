/*
 * Displays a list of strings as tappable labels from dynamic_five_item and reports the tapped
 * label's text to the optional listener. Every label is put in the selected state when bound, so
 * all rows are styled alike.
 */
package com.norvefen.aichat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;

import java.util.List;

public class DynamicFiveItemAdapter extends RecyclerView.Adapter<DynamicFiveItemAdapter.ViewHolder> {
    private List<String> itemList;

    private OnItemClickListener listener;

    public DynamicFiveItemAdapter(List<String> itemList) {
        this.itemList = itemList;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dynamic_five_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String item_name = itemList.get(position);
        // A null string leaves the earlier text in place on a reused holder.
        if (item_name != null) {
            holder.item_name.setText(item_name);
        }

        // Set on each bind with no per-row choice, unlike DietTypeAdapter.
        holder.item_name.setSelected(true);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_name = itemView.findViewById(R.id.item_name);

            // Registered once per holder; the handler reads the text shown at tap time, so it
            // stays right after the holder is rebound.
            item_name.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(item_name.getText().toString());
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
