/*
 * Lists the user's devices in two two-column grids: one of devices already bound and one of
 * devices offered for binding. onCreate sets up both grids with empty adapters and then calls
 * getSelectEquipment, whose network callback fills the adapters and shows or hides each section
 * with its header. Devices the server reports as not bindable are merged into the second grid
 * after the bindable ones and marked with canBind "false". The same request runs again when the
 * activity receives a new intent whose fromCGM extra is "0".
 */
package com.norvefen.aichat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.adapter.MyEquipmentAdapter2;
import com.norvefen.aichat.adapter.MyEquipmentAdapter3;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.decoration.SpacingMyEquipmentDecoration;
import com.norvefen.aichat.model.MyEquipmentBean2;
import com.norvefen.aichat.model.ResponseBaseBean;
import com.norvefen.aichat.utils.NetRequestUtils;
import com.norvefen.aichat.utils.SimpleGson;

import java.util.ArrayList;
import java.util.List;

public class MyEquipmentActivity extends BaseActivity {

    /**
     * Section containers whose visibility follows the response: head_bind_ll and can_equipment_ll
     * go with the bound list, and head_nobind_ll and add_equipment_ll go with the bindable list.
     */
    private LinearLayout head_nobind_ll,head_bind_ll,add_equipment_ll,can_equipment_ll;

    private LinearLayout no_equipment_ll;

    private MyEquipmentAdapter2 adapter;

    private MyEquipmentAdapter3 adapter3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment);
        setHeadName("我的设备",true);
        TextView add_equipment_tv = findViewById(R.id.add_equipment_tv);
        add_equipment_ll = findViewById(R.id.add_equipment_ll);
        no_equipment_ll = findViewById(R.id.no_equipment_ll);
        head_bind_ll = findViewById(R.id.head_bind_ll);
        can_equipment_ll = findViewById(R.id.can_equipment_ll);
        head_nobind_ll = findViewById(R.id.head_nobind_ll);
        add_equipment_tv.setOnClickListener(v -> {
            // Opens the add-device screen on top of this one.
            startActivity(new Intent(MyEquipmentActivity.this, AddEquipmentActivity.class));
        });

        RecyclerView recyclerView1 = findViewById(R.id.can_equipment_rl);
        // The decoration is given this column count, which is kept equal to the 2 columns of the
        // GridLayoutManager below so the spacing lines up with the real columns.
        int spanCount = 2;
        int spacingPx = getResources().getDimensionPixelSize(R.dimen.dp_18);
        SpacingMyEquipmentDecoration decoration = new SpacingMyEquipmentDecoration(spanCount, spacingPx);
        List<MyEquipmentBean2.DataDTO.HavaBind> itemList1 = new ArrayList<>();
        // Starts empty; the list from the server replaces it via setItemList when the response
        // arrives.
        adapter = new MyEquipmentAdapter2(itemList1,MyEquipmentActivity.this);
        recyclerView1.setLayoutManager(new GridLayoutManager(MyEquipmentActivity.this, 2));
        recyclerView1.addItemDecoration(decoration);
        recyclerView1.setAdapter(adapter);

        RecyclerView recyclerView3 = findViewById(R.id.add_equipment_rl);
        int spanCount3 = 2;
        int spacingPx3 = getResources().getDimensionPixelSize(R.dimen.dp_18);
        SpacingMyEquipmentDecoration decoration3 = new SpacingMyEquipmentDecoration(spanCount3, spacingPx3);
        List<MyEquipmentBean2.DataDTO.CanBindDTO> itemList3 = new ArrayList<>();
        adapter3 = new MyEquipmentAdapter3(itemList3, MyEquipmentActivity.this);
        recyclerView3.setLayoutManager(new GridLayoutManager(MyEquipmentActivity.this, 2));
        recyclerView3.addItemDecoration(decoration3);
        recyclerView3.setAdapter(adapter3);

        // The fetch runs here, after both adapters exist, since its callback writes to both.
        getSelectEquipment();

    }

    private void getSelectEquipment(){
        NetRequestUtils.getInstance().getSelectEquipment(new NetRequestUtils.CallBack() {
            @Override
            public void Success(ResponseBaseBean result) {
                // Any other response type is ignored, leaving the sections as laid out.
                if (result instanceof MyEquipmentBean2){
                    MyEquipmentBean2 data = (MyEquipmentBean2) result;
                    MyEquipmentBean2.DataDTO data2 = data.getData();
                    List<MyEquipmentBean2.DataDTO.HavaBind> havaBinds = data2.getHavaBinds();
                    List<MyEquipmentBean2.DataDTO.CanBindDTO> canBind = data2.getCanBind();
                    // A missing bindable list is replaced by an empty one, so not-bindable devices
                    // can still be appended and the size check below works.
                    if (canBind == null){
                        canBind = new ArrayList<>();
                    }
                    List<MyEquipmentBean2.DataDTO.CanNotBindDTO> canNotBind = data2.getCanNotBind();
                    if (canNotBind != null && canNotBind.size() > 0){
                        for (int i = 0; i < canNotBind.size(); i++) {
                            MyEquipmentBean2.DataDTO.CanNotBindDTO canNotBindDTO = canNotBind.get(i);
                            // Serializing the not-bindable entry to JSON and parsing it back as
                            // CanBindDTO copies the fields the two types share by JSON name, so
                            // the entry can sit in the same list and adapter.
                            String s = SimpleGson.getInstance().toJson(canNotBindDTO);
                            // 将不可绑定的设备转换为CanBindDTO
                            MyEquipmentBean2.DataDTO.CanBindDTO canBindDTO = SimpleGson.getInstance().fromJson(s, MyEquipmentBean2.DataDTO.CanBindDTO.class);
                            // Marks the converted entry so it stays distinguishable from truly
                            // bindable ones; for example, two bindable devices and one
                            // not-bindable device give a three-item list whose last entry has
                            // canBind "false".
                            canBindDTO.setCanBind("false");
                            canBind.add(canBindDTO);
                        }
                    }

                    if (havaBinds != null && havaBinds.size() > 0){
                        head_bind_ll.setVisibility(View.VISIBLE);
                        can_equipment_ll.setVisibility(View.VISIBLE);
                        adapter.setItemList(havaBinds);
                    } else {
                        head_bind_ll.setVisibility(View.GONE);
                        can_equipment_ll.setVisibility(View.GONE);
                    }

                    // Counts bindable and converted not-bindable devices together, so the section
                    // shows when either kind exists.
                    if(canBind.size() > 0){
                        add_equipment_ll.setVisibility(View.VISIBLE);
                        head_nobind_ll.setVisibility(View.VISIBLE);
                        adapter3.setItemList(canBind);
                    } else {
                        add_equipment_ll.setVisibility(View.GONE);
                        head_nobind_ll.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void Fail(ResponseBaseBean result) {
                // Shows the server's message for a failed request; the sections stay as they were.
                CustomToast.show(MyEquipmentActivity.this, result.getMsg(),Toast.LENGTH_SHORT);
            }

            @Override
            public void Error(String errMsg) {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String fromCGM = intent.getStringExtra("fromCGM");
        // Reloads only for a fromCGM value of exactly "0"; a missing extra or any other value
        // leaves the lists unchanged.
        if (fromCGM != null) {
            if (fromCGM.equals("0")) {
                getSelectEquipment();
            }
        }
    }
}
