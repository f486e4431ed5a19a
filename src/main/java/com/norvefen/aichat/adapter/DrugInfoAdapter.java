/*
 * Shows FallIllInfoBean entries, each with a numbered label and the bean's name, plus a delete
 * icon that removes the entry from the list given at construction. The adapter works on that list
 * directly, so removals are visible to anyone else holding it.
 */
package com.norvefen.aichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.model.FallIllInfoBean;

import java.util.List;

public class DrugInfoAdapter extends RecyclerView.Adapter<DrugInfoAdapter.ViewHolder> {

    private List<FallIllInfoBean> itemList;

    private Context mContext;

    public DrugInfoAdapter(Context context,List<FallIllInfoBean> itemList) {
        this.mContext = context;
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drug_info_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FallIllInfoBean bean = itemList.get(position);
        // The label number is the bind position plus one, so the first row reads 1, the second 2,
        // and so on.
        holder.pastNumber.setText("过敏源"+ (position+1));
        holder.pastName.setText(bean.getName());

        // After removal, every bean is renumbered and all rows are rebound, so each row's label
        // matches the shorter list; the handler reads the holder's current position at click time.
        holder.delete.setOnClickListener(v->{
            // The position is read when the tap happens, because the one captured at bind time can
            // be stale after earlier removals; NO_POSITION means the holder is detached or
            // mid-change, and the tap is dropped.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            itemList.remove(pos);
            notifyItemRemoved(pos);
            notifyItemRangeChanged(pos, itemList.size());
            updatePositions();
        });

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
    /**
     * Writes each bean's index, starting at 0, into its number field and rebinds every row; after
     * the second of three beans is deleted, the two left get 0 and 1.
     */
    private void updatePositions() {
        for (int i = 0; i < itemList.size(); i++) {
            itemList.get(i).setNumber(i);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView pastNumber,pastName;
        ImageView delete,drug_name_input;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            pastNumber = itemView.findViewById(R.id.pastNumber);
            pastName = itemView.findViewById(R.id.pastName);
            delete = itemView.findViewById(R.id.delete);
            drug_name_input = itemView.findViewById(R.id.drug_name_input);
        }
    }
}
