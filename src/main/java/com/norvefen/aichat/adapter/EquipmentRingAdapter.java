/*
 * Shows one row per CGMDataBean reading, each with a name, a value with its unit, and an optional
 * current-average line. onCreateViewHolder inflates equipment_ring_item and the ViewHolder caches
 * its child views. onBindViewHolder then picks one of four layouts from two tests: whether the
 * value is usable, and whether this is the sleep-total row, which splits its value into an hours
 * pair and a minutes pair. The list passed in is stored as is, so getItem hands back that same
 * list and setItemList swaps it and redraws every row.
 */
package com.norvefen.aichat.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.model.CGMDataBean;

import java.util.List;

public class EquipmentRingAdapter extends RecyclerView.Adapter<EquipmentRingAdapter.ViewHolder> {
    /**
     * The adapter reads the caller's list directly, so edits made to it elsewhere are drawn only
     * after the adapter is notified.
     */
    private List<CGMDataBean> itemList;
    private Activity activity;

    public EquipmentRingAdapter(List<CGMDataBean> itemList, Activity activity) {
        this.itemList = itemList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; parent is
        // still passed so the layout params from the XML apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.equipment_ring_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null entry is skipped, so a recycled holder keeps whatever an earlier row bound into
        // it.
        CGMDataBean item = itemList.get(position);
        if(item != null) {
            // Any exception thrown while binding is printed and swallowed, which can leave the row
            // partly set.
            try {
                // A null or empty value, or a sleep-total value without "-", takes the placeholder
                // branch below, which shows "-" in place of numbers.
                if (item.getValue() != null && !TextUtils.isEmpty(item.getValue())
                        && (!"睡眠总时长".equals(item.getName()) || item.getValue().contains("-"))) {
                    // The name checks compare against the constant, so a null name is allowed.
                    holder.item_name.setText(item.getName());
                    // The sleep-total row packs hours and minutes into one string split at the
                    // first "-". For example, "7-30" shows 7 小时 30 分钟. A value without "-" takes
                    // the placeholder branch instead.
                    if ("睡眠总时长".equals(item.getName())) {
                        holder.item_value.setText(item.getValue().substring(0, item.getValue().indexOf("-")));
                        holder.item_tips.setText("小时");
                        // Everything after the first "-" becomes the minutes, so "7-30-5" would
                        // show 30-5 分钟.
                        holder.item_value2.setText(item.getValue().substring(item.getValue().indexOf("-")+1));
                        holder.item_tips2.setText("分钟");

                        // The non-sleep branches hide these two views, so each sleep-total bind
                        // must make them visible again on a recycled holder.
                        holder.item_value2.setVisibility(View.VISIBLE);
                        holder.item_tips2.setVisibility(View.VISIBLE);

                        // The current-average line shows only for a non-empty value; otherwise it
                        // is hidden and its text reset so a recycled holder does not carry an old
                        // average.
                        if(item.getCurrentAvg() != null && !item.getCurrentAvg().equals("")) {
                            holder.current_avg_tv.setText(item.getCurrentAvg());
                            holder.current_avg_ll.setVisibility(View.VISIBLE);
                        } else {
                            holder.current_avg_tv.setText("--");
                            holder.current_avg_ll.setVisibility(View.GONE);
                        }
                    } else {
                        holder.item_value.setText(item.getValue());
                        holder.item_tips.setText(item.getUnit());
                        holder.item_value2.setVisibility(View.GONE);
                        holder.item_tips2.setVisibility(View.GONE);

                        if(item.getCurrentAvg() != null && !item.getCurrentAvg().equals("")) {
                            holder.current_avg_tv.setText(item.getCurrentAvg());
                            holder.current_avg_ll.setVisibility(View.VISIBLE);
                        } else {
                            holder.current_avg_tv.setText("--");
                            holder.current_avg_ll.setVisibility(View.GONE);
                        }
                    }

                } else {
                    holder.item_name.setText(item.getName());
                    if("睡眠总时长".equals(item.getName())) {
                        holder.item_value.setText("-");
                        holder.item_tips.setText("小时");
                        holder.item_value2.setText("-");
                        holder.item_tips2.setText("分钟");

                        holder.item_value2.setVisibility(View.VISIBLE);
                        holder.item_tips2.setVisibility(View.VISIBLE);

                        if(item.getCurrentAvg() != null && !item.getCurrentAvg().equals("")) {
                            holder.current_avg_tv.setText(item.getCurrentAvg());
                            holder.current_avg_ll.setVisibility(View.VISIBLE);
                        } else {
                            holder.current_avg_tv.setText("-");
                            holder.current_avg_ll.setVisibility(View.GONE);
                        }
                    } else {
                        holder.item_value.setText("-");
                        holder.item_tips.setText(item.getUnit());
                        holder.item_value2.setVisibility(View.GONE);
                        holder.item_tips2.setVisibility(View.GONE);

                        if(item.getCurrentAvg() != null && !item.getCurrentAvg().equals("")) {
                            holder.current_avg_tv.setText(item.getCurrentAvg());
                            holder.current_avg_ll.setVisibility(View.VISIBLE);
                        } else {
                            holder.current_avg_tv.setText("--");
                            holder.current_avg_ll.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reads the current list, so after setItemList the count follows the new list.
        return itemList.size();
    }

    /**
     * Returns the live list, not a copy; changes made through it are drawn only after a notify
     * call.
     */
    public List<CGMDataBean> getItem() {
        return itemList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_name;
        TextView item_type;
        TextView item_value, item_value2;
        TextView item_tips, item_tips2;
        TextView current_avg_tv;
        ImageView item_quesition_iv;
        LinearLayout current_avg_ll;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_name = itemView.findViewById(R.id.item_name);
            item_type = itemView.findViewById(R.id.item_type);
            item_value = itemView.findViewById(R.id.item_value);
            item_value2 = itemView.findViewById(R.id.item_value2);
            item_tips = itemView.findViewById(R.id.item_tips);
            item_tips2 = itemView.findViewById(R.id.item_tips2);
            current_avg_tv = itemView.findViewById(R.id.current_avg_tv);
            item_quesition_iv = itemView.findViewById(R.id.item_quesition_iv);
            current_avg_ll = itemView.findViewById(R.id.current_avg_ll);
        }
    }

    /**
     * Replaces the backing list; the list object handed in earlier is left untouched. Passing the
     * adapter's own list back, as returned by getItem(), keeps its contents.
     */
    public void setItemList(List<CGMDataBean> newList) {
        this.itemList = newList;
        // Every row is rebound because the new list may differ in size and order.
        notifyDataSetChanged();
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback shape for a row click that carries a type name.
     */
    public interface OnItemClickListener {
        void onItemClick(String typeName);
    }
}
