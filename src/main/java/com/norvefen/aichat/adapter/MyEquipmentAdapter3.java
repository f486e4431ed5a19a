/*
 * Lists the devices the user can bind, one CanBindDTO per row, using the same row layout as the
 * bound-device list. Each row shows the type, the raw system model, and an icon keyed by the
 * system model, or by the type when the model is empty. The canBind string decides how a row looks
 * and what a tap does. The exact text "false" gives a row whose tap only shows a toast for CGM or
 * RING. Any other value, including empty or null, shows the detail text and opens
 * CGMEquipmentActivity for that device kind.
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
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.AddEquipmentActivity;
import com.norvefen.aichat.activity.CGMEquipmentActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.model.MyEquipmentBean2;

import java.util.List;

public class MyEquipmentAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_0 = 0;
    private static final int TYPE_1 = 1;

    private List<MyEquipmentBean2.DataDTO.CanBindDTO> itemList;
    private OnItemClickListener listener;

    private Activity activity;

    /**
     * The list is stored by reference and replaced only through setItemList, which then redraws
     * all rows.
     */
    public MyEquipmentAdapter3(List<MyEquipmentBean2.DataDTO.CanBindDTO> itemList, Activity activity) {
        this.itemList = itemList;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return itemList.size() ;
    }

    public void setItemList(List<MyEquipmentBean2.DataDTO.CanBindDTO> itemList){
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses my_equipment_item and ViewHolder whatever the viewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_equipment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyEquipmentBean2.DataDTO.CanBindDTO item = itemList.get(position);

        if (holder instanceof ViewHolder){

            if (item != null){
                ((ViewHolder) holder).item_name.setText(item.getType());
                ((ViewHolder) holder).item_type.setText(item.getSysModel());

                // The icon key is sysModel when non-empty, else the type; unlike the bound-device
                // list, CT4 and CT5 are not renamed, so "CT4" is looked up as "CT4".
                String name = "";
                if (TextUtils.isEmpty(item.getSysModel())){
                    name = item.getType();
                }else {
                    name = item.getSysModel();
                }

                Glide.with(holder.itemView.getContext())
                        .load(YuyueApplication.app.iconList.get(name))
                        .into(((ViewHolder) holder).add_item_picture);

                // The isEmpty check comes first, so a null canBind takes the else branch instead
                // of calling equals on null; only the exact text "false" shows the arrow and hides
                // the detail text and icon.
                if (!TextUtils.isEmpty(item.getCanBind()) && item.getCanBind().equals("false")){
                    ((ViewHolder) holder).enterdetail_enter_iv.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).enterdetail_tv.setVisibility(View.GONE);
                    ((ViewHolder) holder).enterdetail_iv.setVisibility(View.GONE);

                    ((ViewHolder) holder).my_all_rl.setOnClickListener(v -> {
                        // The toast message depends on the type, one for CGM and one for ring
                        // devices; any other type gets no message on tap.
                        if (item.getType().equals("CGM")){
                            CustomToast.show(holder.itemView.getContext(),"当前手机号未查询到示例CGM设备",Toast.LENGTH_SHORT);
                        }else if (item.getType().equals("RING")){
                            CustomToast.show(holder.itemView.getContext(),"当前手机号未查询到示例指环设备",Toast.LENGTH_SHORT);
                        }
                    });

                }else {
                    ((ViewHolder) holder).enterdetail_enter_iv.setVisibility(View.GONE);
                    ((ViewHolder) holder).enterdetail_tv.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).enterdetail_iv.setVisibility(View.GONE);

                    ((ViewHolder) holder).my_all_rl.setOnClickListener(v -> {

                        // Maps the type to the label sent as SYSMODEL: "RING" gives the Chinese
                        // ring label, "CGM" gives "CGM", and any other type gives an empty string.
                        String model = "";
                        if (item.getType().equals("RING")){
                            model = "指环";
                        }else if (item.getType().equals("CGM")){
                            model = "CGM";
                        }

                        Intent intent = new Intent(activity, CGMEquipmentActivity.class);
                        // An empty serial is sent, so the device kind reaches the target screen
                        // only through SYSMODEL.
                        intent.putExtra("equipment_ns","");
                        intent.putExtra("SYSMODEL",model);
                        activity.startActivity(intent);
                    });
                }

            }
        }else if(holder instanceof AddViewHolder){

            if (item != null){
                ((AddViewHolder) holder).add_equipment_ll.setOnClickListener(v -> {
                    Intent intent = new Intent(activity, AddEquipmentActivity.class);
                    activity.startActivity(intent);
                });

            }
        }


        holder.itemView.setOnClickListener(v -> {
        });

    }

    /**
     * Holds the row's child views, found once per holder so that binding avoids repeated lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView item_name,item_type;

        ImageView add_item_picture;

        RelativeLayout mask_ll,my_all_rl;

        ImageView enterdetail_iv,enterdetail_enter_iv;

        TextView enterdetail_tv;

        public ViewHolder(View view) {
            super(view);
            item_name = (TextView) view.findViewById(R.id.item_name);
            add_item_picture = (ImageView) view.findViewById(R.id.add_item_picture);
            item_type = (TextView) view.findViewById(R.id.item_type);
            mask_ll = (RelativeLayout) view.findViewById(R.id.mask_ll);
            my_all_rl = (RelativeLayout) view.findViewById(R.id.my_all_rl);
            enterdetail_iv = (ImageView) view.findViewById(R.id.enterdetail_iv);
            enterdetail_enter_iv = (ImageView) view.findViewById(R.id.enterdetail_enter_iv);
            enterdetail_tv = (TextView) view.findViewById(R.id.enterdetail_tv);

        }
    }

    /**
     * Row holder whose add_equipment_ll area, when bound, opens AddEquipmentActivity.
     */
    public static class AddViewHolder extends RecyclerView.ViewHolder {

        LinearLayout add_equipment_ll;

        public AddViewHolder(View view) {
            super(view);
            add_equipment_ll = (LinearLayout) view.findViewById(R.id.add_equipment_ll);

        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(String item);
    }
}
