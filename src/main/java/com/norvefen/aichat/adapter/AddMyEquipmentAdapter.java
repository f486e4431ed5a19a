/*
 * Shows each device name as a row with an icon taken from the application's iconList under that
 * name, and lets the user start adding the device. Names containing "呼吸机" show the waiting label
 * and ignore taps. Every other name shows the add control, and tapping it opens the add-equipment
 * dialog, whose takeCamera callback launches CGMEquipmentActivity for that name. setItemList swaps
 * the list and rebinds every row.
 */
package com.norvefen.aichat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.CGMEquipmentActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.dialog.AlexDialogUtils;

import java.util.List;

/**
 * 我的设备 添加设备
 */
public class AddMyEquipmentAdapter extends RecyclerView.Adapter<AddMyEquipmentAdapter.ViewHolder> {

    /**
     * Stored as passed, not copied, so later changes the caller makes to this list appear at the
     * next bind.
     */
    private List<String> itemList;
    private AddMyEquipmentAdapter.OnItemClickListener listener;
    private Activity activity;

    public AddMyEquipmentAdapter(List<String> itemList, Activity activity) {
        this.itemList = itemList;
        this.activity = activity;
    }

    /**
     * Replaces the list reference; notifyDataSetChanged rebinds every visible row because no
     * per-item difference is computed.
     */
    public void setItemList(List<String> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public AddMyEquipmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_equipment_item, parent, false);
        return new AddMyEquipmentAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddMyEquipmentAdapter.ViewHolder holder, int position) {
        String bean = itemList.get(position);
        // Null entries still occupy a row but receive none of the text, icon or tap binding below.
        if (bean != null) {
            holder.item_name.setText(bean);
            Glide.with(holder.itemView.getContext()).load(YuyueApplication.app.iconList.get(bean)).into(holder.add_item_picture);
            // The "呼吸机" check is a substring match, so any name containing it, not only an exact
            // match, gets the waiting label and no add control.
            if(bean.contains("呼吸机")){
                holder.wait_tv.setVisibility(View.VISIBLE);
                holder.add_equipment_tv.setVisibility(View.GONE);
            }else {
                holder.wait_tv.setVisibility(View.GONE);
                holder.add_equipment_tv.setVisibility(View.VISIBLE);
            }
            holder.add_equipment_ll.setOnClickListener(v -> {
                // Same substring test as the visibility switch, so a tap on a row whose add
                // control is hidden does nothing.
                if(bean.contains("呼吸机")){
                    return;
                }
                // The title is chosen by exact match: "指环" gives "添加指环", "CGM" gives "添加CGM", and
                // any other name, for example "cgm" in lower case, leaves it empty.
                String title="";
                if(bean.equals("指环")) {
                    title = "添加指环";
                }else if (bean.equals("CGM")){
                    title = "添加CGM";
                }
                AlexDialogUtils.getInstance().showAddEquipmentDialog(activity, title, new AlexDialogUtils.callBackClass() {
                    @Override
                    public void takeCamera() {
                        super.takeCamera();
                        // bean is captured from this bind, so the started screen receives the
                        // tapped row's name as SYSMODEL, while equipment_ns is always empty.
                        Intent intent = new Intent(activity, CGMEquipmentActivity.class);
                        intent.putExtra("equipment_ns", "");
                        intent.putExtra("SYSMODEL", bean);
                        activity.startActivity(intent);
                    }
                });
            });
        }
        // 处理item点击事件
        holder.itemView.setOnClickListener(v -> {
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not search the view tree
     * each time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView item_name;
        TextView wait_tv;
        ImageView add_item_picture;
        ImageView add_equipment_tv;
        LinearLayout add_equipment_ll;

        public ViewHolder(View view) {
            super(view);
            item_name =  view.findViewById(R.id.item_name);
            wait_tv =  view.findViewById(R.id.wait_tv);
            add_item_picture =  view.findViewById(R.id.add_item_picture);
            add_equipment_tv =  view.findViewById(R.id.add_equipment_tv);
            add_equipment_ll =  view.findViewById(R.id.add_equipment_ll);
        }
    }

    /**
     * Callback that receives a row's name; setOnItemClickListener stores it in listener.
     */
    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    public void setOnItemClickListener(AddMyEquipmentAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }
}
