/*
 * Shows sport type names as a single-choice list. selectedPosition starts at 0, so the first row
 * is selected before any tap. Each holder's click handler moves the selection and re-notifies the
 * old and new rows, so their selected state is rebound. It then hands the tapped name text to the
 * listener.
 */
package com.norvefen.aichat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.model.SportTypeBean;

import java.util.List;

public class SportTypeAdapter extends RecyclerView.Adapter<SportTypeAdapter.ViewHolder> {
    private List<SportTypeBean> itemList;
    private int selectedPosition = 0;

    public SportTypeAdapter(List<SportTypeBean> itemList) {
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sport_type_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SportTypeAdapter.ViewHolder holder, int position) {
        SportTypeBean item = itemList.get(position);

        if (item != null) {
            holder.name.setText(item.getName());
        }

        // Set on every bind, so a recycled holder never keeps the selected state of the row it
        // showed before; the layout's selectors react to it.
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

            name = itemView.findViewById(R.id.sport_name);
            // Attached once per holder; getAdapterPosition is read at click time, so it reflects
            // where the row is now rather than where it was bound.
            name.setOnClickListener(v -> {
                int previousPosition = selectedPosition;
                selectedPosition = getAdapterPosition();

                // Rebinds the previous row to clear it and the new one to mark it; tapping the
                // already selected row notifies the same position twice.
                notifyItemChanged(previousPosition);
                notifyItemChanged(selectedPosition);

                if (listener != null) {
                    // Passes the displayed name text, not the bean, to the listener.
                    listener.onItemClick(name.getText().toString());
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(String type);
    }
    private OnItemClickListener listener;
}
