/*
 * Lets the user record allergies: a has/none toggle reveals a detail area with two chip lists of
 * suggested labels, one for food and one for medicine, plus a vertical list of chosen items.
 * onCreate binds the views and starts both label requests, then attaches the chip adapters. The
 * request results come back on the main thread and are appended to drugNoInfoList or drugInfoList.
 * Selecting a chip adds a FallIllInfoBean to adddrugInfoInfoList, and deselecting removes every
 * entry with that name. A bottom-sheet dialog adds typed text to both the food chips and the
 * chosen list. Pending requests are held in disposables and dropped in onDestroy.
 */
package com.norvefen.aichat.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvefen.aichat.R;
import com.norvefen.aichat.adapter.DiseaseAdapter;
import com.norvefen.aichat.adapter.DrugInfoAdapter;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.FallIllInfoBean;
import com.norvefen.aichat.model.TagDataBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AllergicHistoryActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private LinearLayout allergicHistoryLayout;
    private TextView allergyHava;
    private TextView allergyNo;
    private TextView addAllergic;
    private TextView allergy_save;
    private RecyclerView commonNoDrugRv;
    private RecyclerView commonDrugRv;
    private RecyclerView drugInfoRv;
    /**
     * Never reassigned, so it is always true; isPreviousHistoryLayout uses it and its negation as
     * the two selection states.
     */
    private boolean isSelected = true;
    /**
     * Labels shown as food chips: filled by getCommonNoDrugTag and extended by addInputDrug.
     */
    List<String> drugNoInfoList = new ArrayList<>();
    /**
     * Labels shown as medicine chips, filled by getCommonDrugTag.
     */
    List<String> drugInfoList = new ArrayList<>();
    /**
     * Holds whichever chip adapter was built last; after onCreate that is the medicine adapter.
     */
    private DiseaseAdapter diseaseAdapter;
    /**
     * Rebuilt in each init method and in addInputDrug; every instance is backed by
     * adddrugInfoInfoList, and callbacks notify whichever instance is current.
     */
    private DrugInfoAdapter drugInfoAdapter;
    /**
     * Chosen items shown in drugInfoRv, shared by both chip listeners and addInputDrug, so names
     * from either chip list and from typed input mix here.
     */
    private List<FallIllInfoBean> adddrugInfoInfoList = new ArrayList<>();
    /**
     * Collects both tag requests so onDestroy can cancel them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allergic_history);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        allergicHistoryLayout = findViewById(R.id.allergic_history_layout);
        allergyHava = findViewById(R.id.allergy_hava);
        allergyNo = findViewById(R.id.allergy_no);
        commonNoDrugRv = findViewById(R.id.common_no_drug_rv);
        commonDrugRv = findViewById(R.id.common_drug_rv);
        drugInfoRv = findViewById(R.id.drug_info_rv);
        TextView closedAllergic = findViewById(R.id.closed_allergic);
        closedAllergic.setVisibility(View.GONE);
        // The screen starts in the none state: 无 is selected and the detail area is set to GONE
        // just below.
        allergyNo.setSelected(isSelected);
        addAllergic = findViewById(R.id.add_allergic);
        allergy_save = findViewById(R.id.allergy_save);
        allergicHistoryLayout.setVisibility(View.GONE);
        allergyHava.setOnClickListener(this);
        allergyNo.setOnClickListener(this);
        addAllergic.setOnClickListener(this);
        allergy_save.setOnClickListener(this);
        // The requests start before the adapters are attached, but their results are posted to the
        // main thread and arrive only after onCreate returns, by which time getAdapter() on each
        // chip list is set.
        getCommonNoDrugTag();
        getCommonDrugTag();
        // Both init methods point drugInfoRv at a new DrugInfoAdapter over the same list; the one
        // set by the second call is the one left in place.
        initCommonNoDrugAdapter();
        initCommonDrugAdapter();
    }

    @Override
    protected void onDestroy() {
        // Clearing before super disposes the pending tag requests, so their callbacks no longer
        // touch this activity's views.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            // 有 shows the detail area, 无 hides it.
            case R.id.allergy_hava:
            case R.id.allergy_no:
                isPreviousHistoryLayout(v.getId() == R.id.allergy_hava);
                break;
            case R.id.add_allergic://添加
                addInputDrug();
                break;
            case R.id.allergy_save://保存
                // 保存后回到健康史页面
                finish();
                break;
        }
    }

    /**
     * function：动态布局显示或者隐藏
     */
    private void isPreviousHistoryLayout(boolean have) {
        // 无 hides the area and selects "none"; 有 shows it and selects "has".
        if (!have) {
            // With isSelected always true, have=false selects 无 and deselects 有, and have=true
            // does the reverse.
            allergicHistoryLayout.setVisibility(View.GONE);
            allergyHava.setSelected(!isSelected);
            allergyNo.setSelected(isSelected);
        } else {
            allergicHistoryLayout.setVisibility(View.VISIBLE);
            allergyHava.setSelected(isSelected);
            allergyNo.setSelected(!isSelected);
        }
    }

    /**
     * function：添加用药信息
     */

    public void addInputDrug(){
        // Opens a bottom sheet with a text field; OK adds the trimmed text, and cancel only
        // dismisses the sheet.
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        LayoutInflater inflater = getLayoutInflater();
        View controlView = inflater.inflate(R.layout.dialog_bottom_input, null);
        dialog.setContentView(controlView);
        EditText editText = (EditText) controlView.findViewById(R.id.input_text);
        controlView.findViewById(R.id.ok).setOnClickListener(v -> {
            String inputText = editText.getText().toString().trim();
            // Blank or whitespace-only input is ignored, and the sheet stays open.
            if (!inputText.isEmpty()) {
                // drugInfoRv gets a fresh adapter over adddrugInfoInfoList before the add,
                // replacing the one the init methods set.
                drugInfoRv.setLayoutManager(new LinearLayoutManager(AllergicHistoryActivity.this, RecyclerView.VERTICAL, false));
                drugInfoAdapter = new DrugInfoAdapter(AllergicHistoryActivity.this, adddrugInfoInfoList);
                drugInfoRv.setAdapter(drugInfoAdapter);
                FallIllInfoBean fallIllInfoBean = new FallIllInfoBean(inputText);
                adddrugInfoInfoList.add(fallIllInfoBean);
                // The typed text also becomes a food chip at index size-1; for example, 5 labels
                // become 6, and position 5 is notified.
                drugNoInfoList.add(inputText);
                // This is the food DiseaseAdapter attached by initCommonNoDrugAdapter.
                commonNoDrugRv.getAdapter().notifyItemInserted(drugNoInfoList.size()-1);
                drugInfoAdapter.notifyItemInserted(adddrugInfoInfoList.size()-1);
                dialog.dismiss();
            }
        });
        controlView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Lays out the food labels as wrapping chips and links their selection to adddrugInfoInfoList,
     * then sets drugInfoRv up over that list.
     */
    public void initCommonNoDrugAdapter(){
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW); // 横向排列方式
        layoutManager.setFlexWrap(FlexWrap.WRAP); // 换行模式
        layoutManager.setAlignItems(AlignItems.FLEX_START); // 子项目在交叉轴上的对齐方式
        layoutManager.setJustifyContent(JustifyContent.SPACE_BETWEEN); // 子项目在主轴上的对齐方式
        commonNoDrugRv.setLayoutManager(layoutManager);
        diseaseAdapter = new DiseaseAdapter(this, drugNoInfoList);
        commonNoDrugRv.setAdapter(diseaseAdapter);
        // The listener's isSelected parameter shadows the field of the same name.
        diseaseAdapter.setOnSelectedItemsChangeListener(new DiseaseAdapter.OnSelectedItemsChangeListener() {
            @Override
            public void onSelectedItemsChanged(String selectedItem,boolean isSelected) {
               if (isSelected){
                   // An own entry is chosen when it is typed in; a tap on its chip takes it no second time.
                   if (adddrugInfoInfoList.stream().anyMatch(b -> selectedItem.equals(b.getName()))) return;
                   FallIllInfoBean fallIllInfoBean = new FallIllInfoBean(selectedItem);
                   adddrugInfoInfoList.add(fallIllInfoBean);
               }else{
                   // Removes every entry with this name. The i-- steps back after a removal so the
                   // element that slides into slot i is also checked. For example, in [A, B, B],
                   // removing B at 1 drops i to 0, and the next pass checks the second B, now at
                   // 1.
                   for (int i = 0; i < adddrugInfoInfoList.size(); i++) {
                       if (selectedItem.equals(adddrugInfoInfoList.get(i).getName())) {
                           adddrugInfoInfoList.remove(i--);
                       }
                   }
               }
                // A full refresh covers both adds and removals; it notifies the drugInfoAdapter
                // that is current at call time.
                drugInfoAdapter.notifyDataSetChanged();
            }
        });
        diseaseAdapter.notifyDataSetChanged();
        drugInfoRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        drugInfoAdapter = new DrugInfoAdapter(this, adddrugInfoInfoList);
        drugInfoRv.setAdapter(drugInfoAdapter);

    }
    /**
     * Same setup as the food chips but over drugInfoList and commonDrugRv; it reassigns
     * diseaseAdapter and drugInfoAdapter, replacing the instances from the food setup.
     */
    public void initCommonDrugAdapter(){
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW); // 横向排列方式
        layoutManager.setFlexWrap(FlexWrap.WRAP); // 换行模式
        layoutManager.setAlignItems(AlignItems.FLEX_START); // 子项目在交叉轴上的对齐方式
        layoutManager.setJustifyContent(JustifyContent.SPACE_BETWEEN); // 子项目在主轴上的对齐方式
        commonDrugRv.setLayoutManager(layoutManager);
        diseaseAdapter = new DiseaseAdapter(this, drugInfoList);
        commonDrugRv.setAdapter(diseaseAdapter);
        diseaseAdapter.setOnSelectedItemsChangeListener(new DiseaseAdapter.OnSelectedItemsChangeListener() {
            @Override
            public void onSelectedItemsChanged(String selectedItem,boolean isSelected) {
                if (isSelected){
                    // An own entry is chosen when it is typed in; a tap on its chip takes it no second time.
                    if (adddrugInfoInfoList.stream().anyMatch(b -> selectedItem.equals(b.getName()))) return;
                    FallIllInfoBean fallIllInfoBean = new FallIllInfoBean(selectedItem);
                    adddrugInfoInfoList.add(fallIllInfoBean);

                }else{
                    // Same backward-stepping removal as the food listener, dropping every entry
                    // with this name.
                    for (int i = 0; i < adddrugInfoInfoList.size(); i++) {
                        if (selectedItem.equals(adddrugInfoInfoList.get(i).getName())) {
                            adddrugInfoInfoList.remove(i--);
                        }
                    }
                }
                drugInfoAdapter.notifyDataSetChanged();
            }
        });
        diseaseAdapter.notifyDataSetChanged();
        drugInfoRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        drugInfoAdapter = new DrugInfoAdapter(this, adddrugInfoInfoList);
        drugInfoRv.setAdapter(drugInfoAdapter);

    }
    /**
     * function：获取食物过敏标签
     */
    public void getCommonNoDrugTag() {
        // Fetches labels under the food-allergy dictionary key on the IO scheduler and delivers
        // them on the main thread.
        disposables.add(YuyueApplication.apiService(ApiService.class)
                .getTagData("yw_health_allergy_food")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TagDataBean>() {
                    @Override
                    public void accept(TagDataBean tagDataBean) throws Exception {
                        // Only the bean itself is null-checked; its getData() list is used as it
                        // is.
                        if (tagDataBean!=null){
                            // The chosen-item list is kept as it is; each response only appends
                            // the labels.
                            // Labels are appended in the order the server returns them.
                            for (int i = 0; i < tagDataBean.getData().size(); i++) {
                                String dictLabel = tagDataBean.getData().get(i).getDictLabel();
                                drugNoInfoList.add(dictLabel);
                            }
                            // A full refresh, because labels are appended in bulk after any
                            // entries already present, such as typed ones.
                            commonNoDrugRv.getAdapter().notifyDataSetChanged();
                        }
                    }
                }, throwable -> {
                    // Any request error goes to DataErrorDeal as text, with this activity as the
                    // context.
                    DataErrorDeal.dealErrorData(throwable.toString(), this);
                }));
    }

    /**
     * function：获取药物过敏标签
     */
    public void getCommonDrugTag() {
        // Same flow for the medicine-allergy key, appending to drugInfoList and refreshing the
        // medicine chips.
        disposables.add(YuyueApplication.apiService(ApiService.class)
                .getTagData("yw_health_allergy_medicine")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TagDataBean>() {
                    @Override
                    public void accept(TagDataBean tagDataBean) throws Exception {
                        if (tagDataBean!=null){
                            for (int i = 0; i < tagDataBean.getData().size(); i++) {
                                String dictLabel = tagDataBean.getData().get(i).getDictLabel();
                                drugInfoList.add(dictLabel);
                            }
                            // This is the medicine DiseaseAdapter attached by
                            // initCommonDrugAdapter.
                            commonDrugRv.getAdapter().notifyDataSetChanged();
                        }
                    }
                }, throwable -> {
                    // Errors are handled the same way as for the food request.
                    DataErrorDeal.dealErrorData(throwable.toString(), this);
                }));
    }
}
