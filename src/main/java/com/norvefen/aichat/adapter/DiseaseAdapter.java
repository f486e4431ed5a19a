/*
 * Lists disease names as multi-select items: each tap toggles the row's index in
 * selectedPositions, repaints the row with the selected or unselected colors, and tells the
 * listener which name changed and whether it is now selected. Selection is kept by index, not by
 * name. The listener gets one toggle per call, so a caller builds the full selection from the
 * sequence of calls.
 */
package com.norvefen.aichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DiseaseAdapter extends RecyclerView.Adapter<DiseaseAdapter.ViewHolder> {

    private Context mContext;
    private List<String> list;
    /**
     * Indices of selected rows; onBindViewHolder reads it to pick colors and the click handler
     * adds to it or removes from it.
     */
    private Set<Integer> selectedPositions = new HashSet<>();
    Map<String, Boolean> selectStateMa;

    public DiseaseAdapter(Context mContext, List<String> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.disease_name);

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.disease_name_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(list.get(position));

        // Both branches set the background and the text color, because holders are reused and must
        // not keep the other state's colors.
        if(selectedPositions.contains(position)){
            holder.name.setBackgroundColor(ContextCompat.getColor(mContext,R.color.select_true));
            holder.name.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        }else {
            // 设置未选中状态
            holder.name.setBackgroundColor(ContextCompat.getColor(mContext,R.color.select_false));
            holder.name.setTextColor(ContextCompat.getColor(mContext,R.color.health_diet_black5));
        }
        holder.name.setOnClickListener(view -> {

            if(selectedPositions.contains(position)){
                // Tapping row 3 once adds 3 and reports (name, true); tapping it again removes 3
                // and reports (name, false).
                selectedPositions.remove(position);
                listener.onSelectedItemsChanged(list.get(position), false);
            }else {
                selectedPositions.add(position);
                listener.onSelectedItemsChanged(list.get(position),true);
            }

            // Rebinding only this row applies its new colors.
            notifyItemChanged(position);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnSelectedItemsChangeListener {
        void onSelectedItemsChanged(String name,boolean isSelect);
    }

    private DiseaseAdapter.OnSelectedItemsChangeListener listener;

    public void setOnSelectedItemsChangeListener(DiseaseAdapter.OnSelectedItemsChangeListener listener) {
        this.listener = listener;
    }
}
