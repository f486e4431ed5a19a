/*
 * Shows a bound device's details and, for CGM-type devices, daily glucose statistics with
 * day-by-day navigation. onCreate fills views from intent extras, then chains three requests: the
 * device detail (for the last record time), the list of dates that have readings, and the
 * statistics for the first date in that list. stringList and currentPosition are shared by the
 * arrow buttons, the text watcher on current_date and getBloodSugarByDte. The arrows move the
 * index and set the date text, and the watcher then enables or greys each arrow from that text. An
 * unbind button deletes the device after confirmation and returns to the equipment list.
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
import com.norvefen.aichat.adapter.EquipmentDetailAdapter;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.decoration.SpacingAddEquipmentDecoration;
import com.norvefen.aichat.dialog.AlexDialogUtils;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.BloodSugarByDteBean;
import com.norvefen.aichat.model.BloodSugarDateListBean;
import com.norvefen.aichat.model.CGMDataBean;
import com.norvefen.aichat.model.MyEquipmentDetailBean;
import com.norvefen.aichat.model.ResponseBaseBean;
import com.norvefen.aichat.model.RingBean;
import com.norvefen.aichat.utils.CommonUtils;
import com.norvefen.aichat.utils.DateTimeUtil;
import com.norvefen.aichat.utils.NetRequestUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CGMDetailActivity extends BaseActivity {

    private TextView remove_binding_tv;
    private ImageView previous_day;
    private ImageView next_day;
    private TextView updata_time_iv;
    private LinearLayout previous_day_ll;
    private LinearLayout next_day_ll;
    private TextView emitterSN_tv;
    private TextView current_date;
    private TextView create_time_tv;//绑定时间
    private TextView eqiupment_type;//设备型号
    private EquipmentDetailAdapter adapter;
    private ImageView equipment_iv;
    /**
     * Model code from the "SYSMODEL" extra. initDate rewrites it into a display name, which is
     * also the key into the application's icon map.
     */
    private String sysmodel = "";  // 设备型号
    private String equipment_ns = "";
    private String id = "";
    private String createTime = "";
    private String type = "";
    private String macIp = "";
    private RingBean.DataDTO dataRing;
    private BloodSugarByDteBean.DataDTO data;

    private final String CGMType = "CGM";
    private String currentDay;
    /**
     * Dates that have readings, as returned by the server. Index 0 is the first one shown, and the
     * arrows walk the list by index.
     */
    private List<String> stringList;
    /**
     * Index into stringList of the date shown; the previous arrow adds one and the next arrow
     * subtracts one.
     */
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_equipment);
        // initView must run first because initDate writes into the views it looks up. Both must
        // finish before the type check below reads the type extra.
        initView();
        initDate();

        if (type.contains(CGMType)){
            showLoadingDialog();
            // The id extra is a numeric string. Every failure callback in this chain dismisses the
            // loading dialog opened just above.
            NetRequestUtils.getInstance().getMyEquipment(Integer.parseInt(id), new NetRequestUtils.CallBackClass(){
                @Override
                public void Success(ResponseBaseBean responseBaseBean) {
                    if (responseBaseBean instanceof MyEquipmentDetailBean){
                        String recordTime = ((MyEquipmentDetailBean) responseBaseBean).getData().getRecordTime();
                        if (recordTime != null){
                            // Drops the last three characters of the record time, so "10:20:30"
                            // becomes "10:20".
                            updata_time_iv.setText(recordTime.substring(0,recordTime.length() - 3));
                        }
                        currentDay = DateTimeUtil.getCurrentTime();
                        NetRequestUtils.getInstance().getBloodSugarDateList(new NetRequestUtils.CallBackClass(){
                                                                                @Override
                                                                                 public void Success(ResponseBaseBean responseBaseBean) {
                                                                                    super.Success(responseBaseBean);
                                                                                     if (responseBaseBean instanceof  BloodSugarDateListBean){
                                                                                         stringList = ((BloodSugarDateListBean) responseBaseBean).getData();
                                                                                         // An empty or missing list leaves both arrows
                                                                                         // unclickable and shows a "no data" toast instead of
                                                                                         // fetching statistics.
                                                                                         if (stringList != null && stringList.size() > 0){
                                                                                             currentPosition = 0;
                                                                                             current_date.setText(stringList.get(0));
                                                                                             // With one date there is nowhere to move, so both
                                                                                             // arrows are greyed. Otherwise only previous is
                                                                                             // enabled, because the list opens at index 0, where
                                                                                             // next has nowhere to go.
                                                                                             if (stringList.size() == 1){
                                                                                                 previous_day_ll.setClickable(false);
                                                                                                 Glide.with(CGMDetailActivity.this).load(R.mipmap.left_arrow_gray).into(previous_day);
                                                                                                 next_day_ll.setClickable(false);
                                                                                                 Glide.with(CGMDetailActivity.this).load(R.mipmap.right_arrow_gray).into(next_day);
                                                                                             }else {
                                                                                                 Glide.with(CGMDetailActivity.this).load(R.mipmap.left_arrow).into(previous_day);
                                                                                                 previous_day_ll.setClickable(true);
                                                                                             }
                                                                                             // Statistics for the first date; getBloodSugarByDte
                                                                                             // dismisses the loading dialog on both its result
                                                                                             // and its error path.
                                                                                             getBloodSugarByDte(stringList.get(0));

                                                                                         }else {
                                                                                             loadingDismiss();
                                                                                             CustomToast.show(CGMDetailActivity.this,"没有测量数据。",Toast.LENGTH_SHORT);
                                                                                             previous_day_ll.setClickable(false);
                                                                                             Glide.with(CGMDetailActivity.this).load(R.mipmap.left_arrow).into(previous_day);
                                                                                             next_day_ll.setClickable(false);
                                                                                             Glide.with(CGMDetailActivity.this).load(R.mipmap.right_arrow).into(next_day);

                                                                                         }
                                                                                     }
                                                                                 }

                                                                                @Override
                                                                                public void Fail(ResponseBaseBean responseBaseBean) {
                                                                                    loadingDismiss();
                                                                                }
                                                                            }
                        );
                    }
                }

                @Override
                public void Fail(ResponseBaseBean responseBaseBean) {
                    loadingDismiss();
                }
            });
        }

    }

    private void initDate() {
        Intent intent = getIntent();
        // The CT4 and CT5 codes are replaced by display names; any other value, including null, is
        // kept as it is.
        sysmodel = intent.getStringExtra("SYSMODEL");
        if(sysmodel!=null){
            if (sysmodel.equals("CT4")){
                sysmodel = "Anytime4";
            }else if (sysmodel.equals("CT5")){
                sysmodel = "Anytime5";
            }
        }
        id = intent.getStringExtra("id");
        createTime = intent.getStringExtra("createTime");
        equipment_ns = intent.getStringExtra("equipment_ns");
        type = intent.getStringExtra("type");
        macIp = intent.getStringExtra("macIp");
        if (type != null && type.contains(CGMType)){
            setHeadName("CGM",true);
            // The icon is looked up by the mapped name, so the icon map must be keyed by names
            // such as "Anytime4" rather than by codes.
            Glide.with(this).load(YuyueApplication.app.iconList.get(sysmodel)).into(equipment_iv);
            emitterSN_tv.setText(equipment_ns );
        }

        eqiupment_type.setText(sysmodel);
        // Keeps only the first ten characters, e.g. a "yyyy-MM-dd HH:mm:ss" value keeps its date
        // part. A value of ten characters or fewer shows nothing.
        create_time_tv.setText(createTime.length() > 10? createTime.substring(0,10) : "");
        // Placeholder until the date list arrives and replaces it with its first entry.
        current_date.setText(DateTimeUtil.getCurrentTime());

    }
    private void initView(){
        RecyclerView add_equipment_rl = findViewById(R.id.add_equipment_rl);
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
        // Arrow state is derived from the shown text, so every setText on current_date
        // re-evaluates both arrows. Before the date list loads, stringList is null and nothing
        // changes.
        current_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (type.contains(CGMType) && stringList != null && stringList.size() > 0){
                    String string = editable.toString();
                    // At the first list entry next is greyed and disabled; at the last entry
                    // previous is. With a single entry, both happen.
                    if (string.equals(stringList.get(0))){
                        Glide.with(CGMDetailActivity.this).load(R.mipmap.right_arrow_gray).into(next_day);
                        next_day_ll.setClickable(false);
                    }else {
                        Glide.with(CGMDetailActivity.this).load(R.mipmap.right_arrow).into(next_day);
                        next_day_ll.setClickable(true);
                    }
                    if (string.equals(stringList.get(stringList.size() - 1))){
                        Glide.with(CGMDetailActivity.this).load(R.mipmap.left_arrow_gray).into(previous_day);
                        previous_day_ll.setClickable(false);
                    }else {
                        Glide.with(CGMDetailActivity.this).load(R.mipmap.left_arrow).into(previous_day);
                        previous_day_ll.setClickable(true);
                    }
                }
            }
        });
        previous_day_ll.setOnClickListener(view -> {
            if (type.contains(CGMType)){
                // The pre-increment moves to the following index before reading. It relies on the
                // watcher disabling this arrow at the last entry, so the index stays within the
                // list.
                String string = stringList.get(++currentPosition);
                current_date.setText(string);
                getBloodSugarByDte(string);
            }

        });
        next_day_ll.setOnClickListener(view -> {
            if (type.contains(CGMType)){
                // Mirror of the previous arrow: it moves toward index 0, where the watcher
                // disables next.
                String string = stringList.get(--currentPosition);
                current_date.setText(string);
                getBloodSugarByDte(string);
            }
        });
        // setOnClickListener makes a view clickable, so both arrows are disabled again here until
        // the date list decides their state.
        next_day_ll.setClickable(false);
        previous_day_ll.setClickable(false);

        current_date.setOnClickListener(view -> {

        });
        remove_binding_tv.setOnClickListener(view -> {
            // Unbinding needs confirmation; only Sure sends the delete request.
            AlexDialogUtils.getInstance().showSureAndCancelDialog(this,"确认解绑设备吗？",new AlexDialogUtils.callBackClass(){

                @Override
                public void Sure() {

                    NetRequestUtils.getInstance().deleteMyEquipment(Integer.parseInt(id), new NetRequestUtils.CallBackClass(){
                        @Override
                        public void Success(ResponseBaseBean responseBaseBean) {
                            super.Success(responseBaseBean);
                            CustomToast.show(CGMDetailActivity.this,"删除成功",Toast.LENGTH_SHORT);
                            Intent intent = new Intent(CGMDetailActivity.this,MyEquipmentActivity.class);
                            // fromCGM "0" is passed to the equipment list. This screen is
                            // finished, so going back does not return to the removed device.
                            intent.putExtra("fromCGM","0");
                            startActivity(intent);
                            finish();

                        }

                        @Override
                        public void Fail(ResponseBaseBean responseBaseBean) {
                            // On failure the server's message is shown and the screen stays open.
                            CustomToast.show(CGMDetailActivity.this,responseBaseBean.getMsg(),Toast.LENGTH_SHORT);
                        }
                    });
                }
            });
        });

        int spacing = getResources().getDimensionPixelSize(R.dimen.dp_18);
        // The decoration's two-column spacing matches the two-column grid set below.
        SpacingAddEquipmentDecoration spacingDecoration = new SpacingAddEquipmentDecoration(2, spacing);
         // The list starts empty; getBloodSugarByDte replaces the items once statistics arrive.
         List<CGMDataBean> list = new ArrayList<>();
        adapter = new EquipmentDetailAdapter(list, this);
        add_equipment_rl.setLayoutManager(new GridLayoutManager(this, 2));
        add_equipment_rl.addItemDecoration(spacingDecoration);
        add_equipment_rl.setAdapter(adapter);
        adapter.setOnItemClickListener(new EquipmentDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String name) {
                CustomToast.show(CGMDetailActivity.this, "点击了" + name, Toast.LENGTH_SHORT);

            }
        });

    }

    /**
     * Fetches statistics for one date string from stringList on the IO scheduler, with results
     * handled on the main thread. It turns them into six cards: TIR, average, highest and lowest
     * with their times, standard deviation and coefficient of variation. Both the result and the
     * error path dismiss the loading dialog first.
     */
    private void getBloodSugarByDte(String dateTime){
        showLoadingDialog();
        YuyueApplication.apiService(ApiService.class).getBloodSugarByDte(dateTime).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bloodSugarByDteBean -> {

                    loadingDismiss();
                    // Only code 200 counts as success; any other code shows the response message.
                    if (bloodSugarByDteBean != null && bloodSugarByDteBean.getCode() == 200){
                        data = bloodSugarByDteBean.getData();
                        if (data != null){

                            List<CGMDataBean> list = new ArrayList<>();
                            list.add(new CGMDataBean("TIR",data.getTirValue(),"%","",true,"","","","",""));
                            list.add(new CGMDataBean("平均值",data.getAvgValue(),"mmol/L","",false,"","","","",""));
                            // The high and low value times are split into parts. The hour:minute
                            // time is shown only when the map has exactly five entries; otherwise
                            // the time column stays empty.
                            Map<String, String> transferDate = CommonUtils.getInstance().transferDate(data.getHigValueTime());
                            Map<String, String> transferDate1 = CommonUtils.getInstance().transferDate(data.getLowValueTime());
                            list.add(new CGMDataBean("最高值",data.getHigValue(),"mmol/L",transferDate.size()== 5? transferDate.get("hour") + ":" + transferDate.get("minute") : "",false,"0","","","",""));
                            list.add(new CGMDataBean("最低值",data.getLowValue(),"mmol/L",transferDate1.size()== 5? transferDate1.get("hour") + ":" + transferDate1.get("minute") : "",false,"1","","","",""));
                            list.add(new CGMDataBean("血糖标准差",data.getGlucoseStd(),"(SD)","",true,"","","","",""));
                            list.add(new CGMDataBean("变异系数",data.getCvValue(),"%","",true,"","","","",""));
                            adapter.setItemList(list);
                        }else {
                            // A successful response without data clears the cards, so the previous
                            // day's values are not left on screen.
                            adapter.setItemList(new ArrayList<>());
                        }

                    }else {
                        CustomToast.show(this,bloodSugarByDteBean.getMsg(), Toast.LENGTH_SHORT);
                    }
                } ,  (e) -> {
                    loadingDismiss();
                    // Network and parse errors go to DataErrorDeal, with this activity as context.
                    DataErrorDeal.dealErrorData(e.toString(),this);
                });
    }
}
