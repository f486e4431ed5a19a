/*
 * Lists the user's devices plus an add-device entry in a RecyclerView, choosing each row's layout
 * from whether its showType is empty. Device rows show type and model and an icon looked up by
 * model in the application-wide iconList. Tapping a device row opens the CGM or ring detail
 * screen, passing the device's serial, MAC, id and creation time as intent extras. Tapping the
 * other row opens the add-device screen. setItemList swaps in a whole new list and redraws.
 */
package com.norvefen.aichat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.AddEquipmentActivity;
import com.norvefen.aichat.activity.CGMDetailActivity;
import com.norvefen.aichat.activity.RingDetailActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.model.MyEquipmentList;

import java.util.List;

public class MyEquipmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference from the constructor or setItemList, not copied.
     */
    private List<MyEquipmentList.RowsDTO> itemList;

    private OnItemClickListener listener;

    /**
     * TYPE_0 is a device row; TYPE_1 is the add-device entry.
     */
    private static final int TYPE_0 = 0;
    private static final int TYPE_1 = 1;
    /**
     * Serves as the Context for the intents built here and as the component that starts them.
     */
    private Activity activity;

    public MyEquipmentAdapter(List<MyEquipmentList.RowsDTO> itemList, Activity activity) {
        this.itemList = itemList;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void setItemList(List<MyEquipmentList.RowsDTO> itemList) {
        // Replaces the list reference outright, so every row is rebound against the new list.
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        List<MyEquipmentList.RowsDTO> dtoList = itemList;
        // TextUtils.isEmpty treats null and "" alike, so either gives a device row; any non-empty
        // showType gives the add layout.
        if (TextUtils.isEmpty(dtoList.get(position).getShowType())) {
            return TYPE_0;
        } else {
            return TYPE_1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_0 inflates my_equipment_item and every other type inflates my_addequipment_item.
        if (viewType == TYPE_0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_equipment_item, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_addequipment_item, parent, false);
            return new AddViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder branch binds only when dto is not null; a null entry leaves the holder's
        // views and listeners as they were.
        MyEquipmentList.RowsDTO dto = itemList.get(position);
        if (holder instanceof ViewHolder) {
            if (dto != null) {
                ((ViewHolder) holder).item_name.setText(dto.getType());
                ((ViewHolder) holder).item_type.setText(dto.getSysModel());
                // The icon key is the model string, the same value shown in item_type.
                Glide.with(holder.itemView.getContext())
                        .load(YuyueApplication.app.iconList.get(dto.getSysModel()))
                        .into(((ViewHolder) holder).add_item_picture);
                ((ViewHolder) holder).my_all_rl.setOnClickListener(v ->{
                    // The handler reads the row at the position captured when the row was bound.
                    // The type must equal "CGM" or "RING" exactly; any other type does nothing on
                    // tap.
                    String type = itemList.get(position).getType();
                    if(type.equals("CGM")){
                      // Only the CGM screen also receives the model, under "SYSMODEL"; the ring
                      // screen gets the other extras.
                      Intent intent = new Intent(activity,CGMDetailActivity.class);
                      intent.putExtra("equipment_ns",itemList.get(position).getSn());
                      intent.putExtra("macIp",itemList.get(position).getMacIp());
                      intent.putExtra("SYSMODEL",itemList.get(position).getSysModel());
                      intent.putExtra("type",type);
                      intent.putExtra("id",itemList.get(position).getId());
                      intent.putExtra("createTime",itemList.get(position).getCreateTime());
                      activity.startActivity(intent);
                    }else if(type.equals("RING")){
                        // Same extras as the CGM branch except the model.
                        Intent intent = new Intent(activity, RingDetailActivity.class);
                        intent.putExtra("equipment_ns",itemList.get(position).getSn());
                        intent.putExtra("macIp",itemList.get(position).getMacIp());
                        intent.putExtra("type",type);
                        intent.putExtra("id",itemList.get(position).getId());
                        intent.putExtra("createTime",itemList.get(position).getCreateTime());
                        activity.startActivity(intent);
                    }
                });
            }
        } else if (holder instanceof AddViewHolder) {
            if (dto != null) {
                ((AddViewHolder) holder).add_equipment_ll.setOnClickListener(v -> {
                    // Opens the add-device screen without extras.
                    Intent intent = new Intent(activity, AddEquipmentActivity.class);
                    activity.startActivity(intent);
                });

            }
        }
        holder.itemView.setOnClickListener(v -> {
        });
    }

    public interface OnItemClickListener {
        void onItemClick(String ns);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Device row views; my_all_rl is the tap target that opens the detail screen.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_name, item_type;

        RelativeLayout mask_ll, my_all_rl;

        ImageView add_item_picture, enterdetail_iv;

        public ViewHolder(View itemView) {
            super(itemView);
            item_name = itemView.findViewById(R.id.item_name);
            add_item_picture = itemView.findViewById(R.id.add_item_picture);
            item_type = itemView.findViewById(R.id.item_type);
            mask_ll = itemView.findViewById(R.id.mask_ll);
            my_all_rl = itemView.findViewById(R.id.my_all_rl);
            enterdetail_iv = itemView.findViewById(R.id.enterdetail_iv);
        }
    }

    /**
     * The add entry; add_equipment_ll is its only view that gets a click handler.
     */
    public static class AddViewHolder extends RecyclerView.ViewHolder {
        LinearLayout add_equipment_ll;

        public AddViewHolder(View itemView) {
            super(itemView);
            add_equipment_ll = itemView.findViewById(R.id.add_equipment_ll);
        }
    }
}
