/*
 * Shows the user's bound devices as rows of my_equipment_item, one per HavaBind entry. Each row
 * shows the device type as its name, a display model beneath it, and an icon looked up in
 * YuyueApplication.app.iconList by that model. Tapping a row opens CGMDetailActivity or
 * RingDetailActivity, depending on the entry's type, and passes serial, MAC, id and creation time
 * as intent extras. The list is held by reference and replaced wholesale through setItemList, and
 * the Activity given to the constructor is what starts those screens.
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
import com.norvefen.aichat.model.MyEquipmentBean2;

import java.util.List;

public class MyEquipmentAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_0 = 0;
    private static final int TYPE_1 = 1;

    private List<MyEquipmentBean2.DataDTO.HavaBind> itemList;
    private OnItemClickListener listener;

    private Activity activity;

    /**
     * The list is kept by reference, so changes made to it elsewhere appear here only after a
     * notify call such as the one in setItemList.
     */
    public MyEquipmentAdapter2(List<MyEquipmentBean2.DataDTO.HavaBind> itemList, Activity activity) {
        this.itemList = itemList;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return itemList.size() ;
    }

    /**
     * Replaces the whole list and redraws every row; a null list would make the next getItemCount
     * call throw.
     */
    public void setItemList(List<MyEquipmentBean2.DataDTO.HavaBind> itemList){
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false so that RecyclerView adds the row itself while the row still gets
        // the parent's layout params; every viewType gets this same layout and ViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_equipment_item, parent, false);

        return new ViewHolder(view);




    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        MyEquipmentBean2.DataDTO.HavaBind item = itemList.get(position);

        if (holder instanceof ViewHolder){


            if (item != null){

                // The model is sysModel when it is non-empty, otherwise the type; for example, an
                // empty sysModel with type "CGM" gives "CGM".
                String model = "";
                if (TextUtils.isEmpty(item.getSysModel())){

                    model = item.getType();

                }else {

                    model = item.getSysModel();
                }

                // Only the two raw codes CT4 and CT5 are renamed for display; any other model is
                // shown as it is.
                if (model.equals("CT4")){
                    model = "Anytime4";
                }else if (model.equals("CT5")){
                    model = "Anytime5";
                }

                ((ViewHolder) holder).item_name.setText(item.getType());
                ((ViewHolder) holder).item_type.setText(model);

                ((ViewHolder) holder).enterdetail_iv.setVisibility(View.VISIBLE);

                // The icon is keyed by the display model, so an entry whose sysModel is "CT4" is
                // looked up as "Anytime4".
                Glide.with(holder.itemView.getContext())
                        .load(YuyueApplication.app.iconList.get(model))
                        .into(((ViewHolder) holder).add_item_picture);

                ((ViewHolder) holder).my_all_rl.setOnClickListener(v -> {
                    // The click reads the entry at the position captured when the row was bound.
                    // Types other than "CGM" and "RING" do nothing on tap.
                    String type = itemList.get(position).getType();

                    if (type.equals("CGM")){
                        // Only the CGM detail screen also receives SYSMODEL, which here is the raw
                        // sysModel and not the renamed display model.
                        Intent intent = new Intent(activity, CGMDetailActivity.class);
                        intent.putExtra("equipment_ns",itemList.get(position).getSn());
                        intent.putExtra("macIp",itemList.get(position).getMacIp());
                        intent.putExtra("SYSMODEL",itemList.get(position).getSysModel());
                        intent.putExtra("type",type);
                        intent.putExtra("id",itemList.get(position).getId());
                        intent.putExtra("createTime",itemList.get(position).getCreateTime());
                        activity.startActivity(intent);
                    }else if (type.equals("RING")){
                        // The ring detail screen gets the same extras as the CGM branch except
                        // SYSMODEL.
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
     * Holds the row's child views, found once per holder so that each bind skips the findViewById
     * lookups.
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
     * Row holder whose add_equipment_ll area, when bound, opens AddEquipmentActivity on tap.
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
