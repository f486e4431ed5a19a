/*
 * Shows remark labels as toggleable chips and keeps one Boolean per label in selectedList, which
 * runs parallel to itemList. The constructor builds that list once, with only the first entry
 * selected. Tapping a label flips its flag, rebinds that row and reports the label text to the
 * listener. getChoseState lets the caller read the flags, and several labels can be on at the same
 * time.
 */
package com.norvefen.aichat.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;

import java.util.ArrayList;
import java.util.List;

public class PressureRemasksAdapter extends RecyclerView.Adapter<PressureRemasksAdapter.ViewHolder> {

    private List<String> itemList;
    private List<Boolean> selectedList;
    private int selectedPosition = 0;

    private OnItemClickListener listener;

    /**
     * Returns the adapter's own flag list rather than a copy, so changes the caller makes to it
     * alter what is shown.
     */
    public List<Boolean> getChoseState() {
        return selectedList;
    }

    public PressureRemasksAdapter(List<String> itemList) {
        this.itemList = itemList;

        selectedList = new ArrayList<>();

        // For example, three labels give [true, false, false]; an empty label list gives no flags.
        for ( int i = 0 ; i < itemList.size() ; i ++){
            if (i == selectedPosition){
                selectedList.add(true);
            }else {
                selectedList.add(false);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pressure_remasks_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String item = itemList.get(position);

        if (item != null) {
            holder.item_name.setText(item);
        }

        // setSelected lets the label's state-based styling show it as on or off, and the explicit
        // false resets recycled rows.
        if(selectedList.get(position)){
            holder.item_name.setSelected(true);
        }else {
            holder.item_name.setSelected(false);
        }
        holder.item_name.setOnClickListener(v -> {
            // Toggles the flag at the bound position; the listener gets the text whether the label
            // was just turned on or off.
            boolean currentState = selectedList.get(position);
            selectedList.set(position, !currentState);
            holder.item_name.setSelected(selectedList.get(position));

            Log.e("PressureRemasksAdapter","------"+ position +"-----" + selectedList.get(position));

            // Rebinds the row so the view matches the flag list.
            notifyItemChanged(position);

            if (listener != null){
                listener.onItemClick(holder.item_name.getText().toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView item_name;
        boolean selectedState;


        public ViewHolder(View view) {
            super(view);
            item_name = (TextView) view.findViewById(R.id.item_name);

        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(String item);
    }

}
