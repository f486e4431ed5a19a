/*
 * Shows family relations as avatar and name and lets one be chosen, highlighting it. The bind step
 * decides the highlight colours from selectedPosition alone. A click on a different row clears the
 * old bean's selected flag, moves selectedPosition, sets the new bean's flag, rebinds just those
 * two rows and reports the FamilyRelation to the listener. A tap on the row that is already chosen
 * does nothing.
 */
package com.norvefen.aichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.customview.CircleImageView;
import com.norvefen.aichat.model.FamilyRelation;

import java.util.List;

public class FamilyRelationAdapter extends RecyclerView.Adapter<FamilyRelationAdapter.ViewHolder> {
    private List<FamilyRelation> itemList;
    /**
     * -1 means nothing is chosen yet; this is the only state onBindViewHolder reads for the
     * highlight.
     */
    private int selectedPosition = -1;
    private Context mContext;

    public FamilyRelationAdapter(List<FamilyRelation> itemList, Context mContext) {
        this.itemList = itemList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_relation_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FamilyRelation family = itemList.get(position);
        holder.cir_head.setImageResource(family.getIcon());
        holder.tv_user.setText(family.getName());

        if (selectedPosition == position) {
            // The chosen row gets the choose colour on its border and name; every other row gets
            // the unchoose border and black text, which also resets recycled holders.
            holder.cir_head.setBorderColor(mContext.getColor(R.color.shape_img_choose));
            holder.tv_user.setTextColor(mContext.getColor(R.color.shape_img_choose));
        } else {
            holder.cir_head.setBorderColor(mContext.getColor(R.color.shape_img_unchoose));
            holder.tv_user.setTextColor(mContext.getColor(R.color.text_black));
        }

        holder.itemView.setOnClickListener(view -> {
            if (selectedPosition != position) {
                // Clears the earlier bean's flag and redraws its row in unchosen colours before
                // the selection moves.
                if (selectedPosition != -1) { // Deselect previously selected item
                    itemList.get(selectedPosition).setSelected(false);
                    notifyItemChanged(selectedPosition);
                }
                selectedPosition = position;
                family.setSelected(true);
                // Only the two affected rows rebind, not the whole list.
                notifyItemChanged(position); // Select the newly clicked item
                // The listener is optional, and the selection still changes without one.
                if (listener != null) {
                    listener.onItemClick(family);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView cir_head;
        TextView tv_user;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cir_head = itemView.findViewById(R.id.cir_head);
            tv_user = itemView.findViewById(R.id.tv_user);
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(FamilyRelation familyRelation);
    }
}
