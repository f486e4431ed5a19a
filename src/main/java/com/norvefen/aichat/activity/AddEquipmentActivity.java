/*
 * Shows a screen listing addable device types in a vertical RecyclerView and reports taps with a
 * toast. onCreate sets the layout and header, wires the back row, starts a type-list request
 * through NetRequestUtils, then fills the list from three fixed entries. A failed request shows
 * the server message as a toast. The fixed list is what the adapter displays.
 */
package com.norvefen.aichat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.adapter.AddMyEquipmentAdapter;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.model.MyEquipmentTypeList;
import com.norvefen.aichat.model.ResponseBaseBean;
import com.norvefen.aichat.utils.NetRequestUtils;

import java.util.ArrayList;
import java.util.List;

public class AddEquipmentActivity extends BaseActivity {

    private AddMyEquipmentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_equipment);
        setHeadName("添加设备", false);
        LinearLayout baclLl = findViewById(R.id.bacl_ll);

        // Tapping the back row runs the normal back handling and then finish() to close this
        // screen.
        baclLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        // The request runs alongside the list setup below, and its callback never touches the
        // adapter.
        NetRequestUtils.getInstance().getMyEquipmentTypeList(new NetRequestUtils.CallBackClass() {
            @Override
            public void Success(ResponseBaseBean bean) {
                super.Success(bean);
                if (bean instanceof MyEquipmentTypeList) {
                    List<String> data = ((MyEquipmentTypeList) bean).getData();
                    List<String> list = new ArrayList<>();

                    if (data != null) {
                        int size = data.size();
                    }
                }
            }

            @Override
            public void Fail(ResponseBaseBean bean) {
                // Shows the message carried by the failure bean as a short toast.
                CustomToast.show(AddEquipmentActivity.this, bean.getMsg(), Toast.LENGTH_SHORT);
            }
        });

        RecyclerView addMyEquipmentRl = findViewById(R.id.add_equipment_rl);

        // The adapter content is these three fixed labels, shown top to bottom in insertion order.
        List<String> list = new ArrayList<>();

        list.add("CGM");
        list.add("指环");
        list.add("呼吸机");

        adapter = new AddMyEquipmentAdapter(list, this);
        addMyEquipmentRl.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        addMyEquipmentRl.setAdapter(adapter);
        // A tap shows the tapped label after 点击了; for example, tapping 呼吸机 shows 点击了呼吸机.
        adapter.setOnItemClickListener(new AddMyEquipmentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String data) {
                CustomToast.show(AddEquipmentActivity.this, "点击了" + data, Toast.LENGTH_SHORT);
            }
        });
    }
}
