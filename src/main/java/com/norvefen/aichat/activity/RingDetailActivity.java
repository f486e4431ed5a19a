/*
 * Shows a bound ring device's details and one day of its health readings, lets the user page
 * between days, and unbinds the device. onCreate fills the views from the launching intent. For
 * ring types it then fetches the device record and loads today's readings through getRingByDate,
 * which rebuilds a two-column grid of cards. The arrow handlers shift currentDay and write it to
 * current_date, whose text watcher then greys or enables each arrow by comparing the date with
 * today and the 30-day check. Unbinding deletes the device by id and returns to the device list.
 */
package com.norvefen.aichat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvefen.aichat.R;
import com.norvefen.aichat.adapter.EquipmentRingAdapter;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.decoration.SpacingAddEquipmentDecoration;
import com.norvefen.aichat.dialog.AlexDialogUtils;
import com.norvefen.aichat.model.CGMDataBean;
import com.norvefen.aichat.model.MyEquipmentDetailBean;
import com.norvefen.aichat.model.ResponseBaseBean;
import com.norvefen.aichat.model.RingBean;
import com.norvefen.aichat.utils.CommonUtils;
import com.norvefen.aichat.utils.DateTimeUtil;
import com.norvefen.aichat.utils.NetRequestUtils;

import java.util.ArrayList;
import java.util.List;

public class RingDetailActivity extends BaseActivity {

    private TextView remove_binding_tv, updata_time_iv, emitterSN_tv, create_time_tv, eqiupment_type;
    private String equipment_ns = "";
    private EquipmentRingAdapter adapter;
    private List<String> stringList;
    /**
     * Device id from the intent as a decimal string; Integer.parseInt turns it into the number
     * used by both the detail request and the delete request.
     */
    private String id = "";
    private String createTime = "";
    private String type = "";
    private TextView current_date;
    private ImageView previous_day, next_day, equipment_iv;
    private LinearLayout previous_day_ll, next_day_ll;
    /**
     * Shown in emitterSN_tv when the type is a ring type.
     */
    private String macIp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_equipment);
        // initView must run before initDate, because initDate writes into the views that initView
        // looks up; the type check below also relies on initDate having read type.
        initView();
        initDate();
        if(type.contains(RINGType)){
            showLoadingDialog();
            // The device record is fetched first, and the day's readings are requested only from
            // its success path, so currentDay stays null and the back arrow does nothing until
            // this call succeeds.
            NetRequestUtils.getInstance().getMyEquipment(Integer.parseInt(id), new NetRequestUtils.CallBackClass(){
                @Override
                public void Success(ResponseBaseBean bean) {
                    if(bean instanceof MyEquipmentDetailBean){
                        String recordTime = ((MyEquipmentDetailBean) bean).getData().getRecordTime();
                        if(null != recordTime){
                            // Drops the last three characters, so a time ending in seconds such as
                            // 10:15:30 is shown as 10:15.
                            updata_time_iv.setText(recordTime.substring(0,recordTime.length() -3));
                        }
                        // Paging starts from today; the back arrow is shown and made clickable
                        // here before that day is loaded.
                        currentDay = DateTimeUtil.getCurrentTime();
                        Glide.with(RingDetailActivity.this).load(R.mipmap.left_arrow)
                                .into(previous_day);
                        previous_day_ll.setClickable(true);
                        getRingByDate(currentDay);
                    }
                }

                @Override
                public void Fail(ResponseBaseBean bean) {
                    // On failure the loading dialog closes and no readings are requested.
                    loadingDismiss();
                }
            });
        }
    }

    private void initDate() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        createTime = intent.getStringExtra("createTime");
        equipment_ns = intent.getStringExtra("equipment_ns");
        type = intent.getStringExtra("type");
        macIp = intent.getStringExtra("macIp");
        if(type != null && type.contains(RINGType)){
            setHeadName("指环" , true);
            Glide.with(this).load(YuyueApplication.app.iconList.get(type)).into(equipment_iv);
            emitterSN_tv.setText(macIp);
        }
        eqiupment_type.setText(type);
        // A value longer than 10 characters shows its first 10, so a 19-character timestamp shows
        // its leading 10; a value of 10 characters or fewer shows an empty label.
        create_time_tv.setText(createTime.length() > 10?createTime.substring(0,10):"");
        // currentTime must be assigned before the setText below, because that setText fires the
        // watcher, which compares the shown text with currentTime and greys the forward arrow when
        // they match.
        currentTime = DateTimeUtil.getCurrentTime();
        current_date.setText(currentTime);
    }

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.add_equipment_rl);
        remove_binding_tv = findViewById(R.id.remove_binding_tv);
        previous_day = findViewById(R.id.previous_day);
        previous_day_ll = findViewById(R.id.previous_day_ll);
        next_day = findViewById(R.id.next_day);
        next_day_ll = findViewById(R.id.next_day_ll);
        emitterSN_tv = findViewById(R.id.emitterSN_tv);
        current_date = findViewById(R.id.current_date);
        create_time_tv = findViewById(R.id.create_time_tv);
        updata_time_iv = findViewById(R.id.updata_time_iv);
        eqiupment_type = findViewById(R.id.eqiupment_type);
        equipment_iv = findViewById(R.id.equipment_iv);
        // Recomputes both arrows whenever the shown date changes, whether initDate set it or an
        // arrow tap did.
        current_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(type.contains(RINGType)){
                    // Today is the latest day that can be shown, so reaching it disables forward
                    // paging.
                    if(s.toString().equals(currentTime)){
                        Glide.with(RingDetailActivity.this).load(R.mipmap.right_arrow_gray)
                                .into(next_day);
                        next_day_ll.setClickable(false);
                    }else{
                        Glide.with(RingDetailActivity.this).load(R.mipmap.right_arrow)
                                .into(next_day);
                        next_day_ll.setClickable(true);
                    }
                    // Days that isWithin30Days refuses lock backward paging.
                    if(!CommonUtils.getInstance().isWithin30Days(s.toString())){
                        Glide.with(RingDetailActivity.this).load(R.mipmap.left_arrow_gray)
                                .into(previous_day);
                        previous_day_ll.setClickable(false);
                    }else {
                        Glide.with(RingDetailActivity.this).load(R.mipmap.left_arrow)
                                .into(previous_day);
                        previous_day_ll.setClickable(true);
                    }
                }
            }
        });
        previous_day_ll.setOnClickListener(view -> {
            // The null check blocks backward paging until the device record has loaded and set
            // currentDay.
            if(type.contains(RINGType) && currentDay != null){
                // getPreAndNextDay with true steps one day back and with false one day forward;
                // the setText then fires the watcher, and the fetch replaces the grid for the new
                // day.
                currentDay = CommonUtils.getInstance().getPreAndNextDay(currentDay , true);
                current_date.setText(currentDay);
                getRingByDate(currentDay);
            }
        });
        next_day_ll.setOnClickListener(view -> {
            if(type.contains(RINGType)){
                currentDay = CommonUtils.getInstance().getPreAndNextDay(currentDay, false);
                current_date.setText(currentDay);
                getRingByDate(currentDay);
            }
        });
        // Placed after setOnClickListener, which makes a view clickable; earlier, the forward
        // arrow would start enabled while today is shown.
        next_day_ll.setClickable(false);
        current_date.setOnClickListener( view -> {

        });

        // Unbinding needs confirmation in a dialog; the delete request goes out only from its Sure
        // callback.
        remove_binding_tv.setOnClickListener(view -> {
            AlexDialogUtils.getInstance().showSureAndCancelDialog(this, "确认解绑设备吗？", new AlexDialogUtils.callBackClass() {
                @Override
                public void Sure() {
                   NetRequestUtils.getInstance().deleteMyEquipment(Integer.parseInt(id), new NetRequestUtils.CallBackClass() {
                       @Override
                       public void Success(ResponseBaseBean bean) {
                           super.Success(bean);
                           CustomToast.show(RingDetailActivity.this , "删除成功" , Toast.LENGTH_SHORT);
                           Intent intent = new Intent(RingDetailActivity.this, MyEquipmentActivity.class);
                           // Returns to the device list with fromCGM set to "0"; finish removes
                           // this screen so back does not reopen the unbound device.
                           intent.putExtra("fromCGM","0");
                           startActivity(intent);
                           finish();
                       }

                       @Override
                       public void Fail(ResponseBaseBean bean) {
                           CustomToast.show(RingDetailActivity.this , bean.getMsg() , Toast.LENGTH_SHORT);
                       }
                   });
                }
            });
        });

//指环
        SpacingAddEquipmentDecoration decoration = new SpacingAddEquipmentDecoration(2, getResources().getDimensionPixelSize(R.dimen.dp_18));
        // The grid starts empty, and getRingByDate swaps in real cards once a day's data arrives.
        List<CGMDataBean> itemList = new ArrayList<>();
        adapter = new EquipmentRingAdapter(itemList, this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EquipmentRingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String position) {
                CustomToast.show(RingDetailActivity.this, "点击了" + position, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Shows the loading dialog, requests the ring readings for the given day, and replaces the
     * adapter's list with freshly built cards, or with an empty list when the day has no data.
     */
    private void getRingByDate(String currentDay) {
        showLoadingDialog();
        NetRequestUtils.getInstance().getRingByDate(currentDay , new NetRequestUtils.CallBackClass(){

            @Override
            public void Success(ResponseBaseBean bean) {
                loadingDismiss();
                if(bean instanceof RingBean){
                    dataRing = ((RingBean) bean).getData();
                    if(null != dataRing){
                        // Six cards in a fixed order; the first four pass the newest reading and,
                        // as the last argument, the matching average.
                        List<CGMDataBean> itemList = new ArrayList<>();
                        itemList.add(new CGMDataBean("心率",dataRing.getNewestHeartRate(),"次/分钟","",false, "", "", "", "", dataRing.getAverageHeartRate()));
                        itemList.add(new CGMDataBean("血氧饱和度",dataRing.getNewestBloodOxygen(),"%","",false, "", "", "", "", dataRing.getAverageBloodOxygen()));
                        itemList.add(new CGMDataBean("血压",dataRing.getNewestPressure(),"mmHg","",false, "0", "", "", "", dataRing.getAveragePressure()));
                        itemList.add(new CGMDataBean("全天呼吸频率",dataRing.getNewestRespiratoryRate(),"次/分钟","",false, "1", "", "", "", dataRing.getAverageRespiratoryRate()));
                        // Sleep hours and minutes are joined with a hyphen, so 7 hours and 30
                        // minutes becomes 7-30.
                        itemList.add(new CGMDataBean("睡眠总时长",dataRing.getSleepTotalHours() + "-" + dataRing.getSleepTotalMinutes(),"小时分钟","",false, "", "", "", "", ""));
                        itemList.add(new CGMDataBean("活动步数",dataRing.getSteps(),"步","",false, "", "", "", "", ""));
                        adapter.setItemList(itemList);
                        loadingDismiss();
                    }else{
                        // A day with no data clears the grid instead of leaving the previous day's
                        // cards in place.
                        adapter.setItemList(new ArrayList<>());
                        loadingDismiss();
                    }
                }
            }

            @Override
            public void Fail(ResponseBaseBean bean) {
                loadingDismiss();
                CustomToast.show(RingDetailActivity.this , bean.getMsg() , Toast.LENGTH_SHORT);
            }

            @Override
            public void Error(String error) {
                // Error receives a plain message string rather than a response bean, and shows it
                // directly.
                loadingDismiss();
                CustomToast.show(RingDetailActivity.this , error , Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Today's date string, fixed in initDate; the watcher treats it as the last day that can be
     * shown.
     */
    private String currentTime;
    /**
     * The day currently displayed and requested; null until the device record has loaded.
     */
    private String currentDay;
    private RingBean.DataDTO dataRing;

    private final String CGMType = "CGM";
    /**
     * Compared with contains, so any type string that includes RING gets the ring behaviour.
     */
    private final String RINGType = "RING";
}
