/*
 * Shows a single-choice list of time labels where one row, at first the first one, is drawn as
 * selected. Each holder sets its click handler once and uses getAdapterPosition, so the handler
 * follows the row's current position. A tap moves selectedPosition, rebinds both the old and new
 * rows, and passes the tapped text to the listener. setData copies new labels into the existing
 * list in place, which also changes the caller's list, and leaves the selected index unchanged.
 */
package com.norvefen.aichat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;

import java.util.List;

public class PressureTimeAdapter extends RecyclerView.Adapter<PressureTimeAdapter.ViewHolder> {

    private List<String> itemList;
    private int selectedPosition = 0;

    private OnItemClickListener listener;


    public PressureTimeAdapter(List<String> itemList) {
        this.itemList = itemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pressure_time_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String item = itemList.get(position);

        if (item != null) {
            holder.item_name.setText(item);
        }

        // Selection comes only from selectedPosition, so a recycled holder always reflects the
        // current choice.
        holder.item_name.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void setData(List<String> data) {
        // Clears and refills the same list object that the constructor received, rather than
        // replacing the reference.
        itemList.clear();
        itemList.addAll(data);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView item_name;

        public ViewHolder(View view) {
            super(view);
            item_name = (TextView) view.findViewById(R.id.item_name);

            item_name.setOnClickListener(v -> {
                // The old index is saved before it is overwritten so that both rows are redrawn;
                // tapping the selected row rebinds it twice.
                int lastSelectedPosition = selectedPosition;
                selectedPosition = getAdapterPosition();
                notifyItemChanged(lastSelectedPosition);
                notifyItemChanged(selectedPosition);
                if (listener != null) {
                    listener.onItemClick(item_name.getText().toString());
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(String item);
    }
}
