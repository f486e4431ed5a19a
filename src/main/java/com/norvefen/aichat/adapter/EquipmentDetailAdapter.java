/*
 * Renders CGMDataBean entries as metric rows: the name, the unit text, an optional time in
 * brackets, a value colored by a judge flag and, for flagged rows, a question area that opens an
 * explanatory dialog. The adapter keeps the Activity both to read colors and to show dialogs
 * through AlexDialogUtils. The backing list can be read with getItem and replaced with
 * setItemList, which redraws every row.
 */
package com.norvefen.aichat.adapter;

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
import com.norvefen.aichat.dialog.AlexDialogUtils;
import com.norvefen.aichat.model.CGMDataBean;

import java.util.List;

public class EquipmentDetailAdapter extends RecyclerView.Adapter<EquipmentDetailAdapter.ViewHolder> {
    private List<CGMDataBean> itemList;

    private Activity activity;

    private OnItemClickListener listener;

    public EquipmentDetailAdapter(List<CGMDataBean> itemList, Activity activity) {
        this.itemList = itemList;
        this.activity = activity;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.equipment_detail_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CGMDataBean cgmDataBean = itemList.get(position);
        if (cgmDataBean != null) {
            holder.item_name.setText(cgmDataBean.getName());
            holder.item_tips.setText(cgmDataBean.getUnit());

            // The time part is GONE, taking no space, when the time is null or empty; otherwise a
            // time of "24h" shows as "(24h)".
            if (!TextUtils.isEmpty(cgmDataBean.getTime())) {
                holder.item_type.setText("(" + cgmDataBean.getTime() + ")");
                holder.item_type.setVisibility(View.VISIBLE);
            } else {
                holder.item_type.setVisibility(View.GONE);
            }

            //弹框
            if (cgmDataBean.isHaveQuestion()) {
                // The click handler is set on each bind from this bean, and only when the area is
                // shown; a hidden area may keep an older handler, but a GONE view receives no
                // taps.
                holder.question_ll.setVisibility(View.VISIBLE);
                holder.question_ll.setOnClickListener(v -> {
                    // The dialog layout is chosen by exact match on the display name; a question
                    // row whose name matches none of the three cases does nothing when tapped.
                    switch (cgmDataBean.getName()) {
                        case "TIR":
                            AlexDialogUtils.getInstance().showHealthDialog(activity, R.layout.health_noticess1_layout);
                            break;
                        case "血糖标准差":
                            AlexDialogUtils.getInstance().showHealthDialog(activity, R.layout.health_noticess2_layout);
                            break;
                        case "变异系数":
                            AlexDialogUtils.getInstance().showHealthDialog(activity, R.layout.health_noticess3_layout);
                            break;
                    }
                });
            } else {
                holder.question_ll.setVisibility(View.GONE);
            }
            //判断是否显示颜色
            if (cgmDataBean.getIsColorJudge().equals("0")) {
                // Flag "0" paints the value orange, "1" red and any other value black; every
                // branch sets a color, so a recycled row never keeps the previous row's color.
                holder.item_value.setTextColor(activity.getColor(R.color.orange));
                holder.item_value.setText(cgmDataBean.getValue());

            } else if (cgmDataBean.getIsColorJudge().equals("1")) {
                holder.item_value.setTextColor(activity.getColor(R.color.red2));
                holder.item_value.setText(cgmDataBean.getValue());
            } else {
                holder.item_value.setTextColor(activity.getColor(R.color.black));
                holder.item_value.setText(cgmDataBean.getValue());
            }
        }

        holder.itemView.setOnClickListener(v -> {

        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_name, item_type, item_value, item_tips, current_avg_tv;
        ImageView item_quesition_iv;
        LinearLayout question_ll;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            item_name = itemView.findViewById(R.id.item_name);
            item_type = itemView.findViewById(R.id.item_type);
            item_value = itemView.findViewById(R.id.item_value);
            item_tips = itemView.findViewById(R.id.item_tips);
            item_quesition_iv = itemView.findViewById(R.id.item_quesition_iv);
            current_avg_tv = (TextView) itemView.findViewById(R.id.current_avg_tv);
            question_ll = (LinearLayout) itemView.findViewById(R.id.question_ll);
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it show only after a notify call.
     */
    public List<CGMDataBean> getItem(){
        return itemList;
    }

    /**
     * The current list is cleared in place, so anyone else holding it sees it empty. Passing the
     * same object that getItem returns keeps its contents.
     */
    public void setItemList(List<CGMDataBean> itemList) {
        if (this.itemList != itemList) {
            this.itemList.clear();
        }
        this.itemList = itemList;
        // Every row is redrawn because the new list may differ from the old one in both size and
        // content.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(String name);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
