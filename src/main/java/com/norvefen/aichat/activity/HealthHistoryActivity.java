/*
 * Runs a health history form with four sections: past illnesses, operations, allergies and family
 * history. Each section has a 有/无 pair, and 有 opens an editing panel. In that panel, labels
 * fetched from the server fill a wrapping chip picker, and tapping a chip adds or removes a
 * FallIllInfoBean in a chosen list shown beneath it. A bottom-sheet dialog lets the user type an
 * entry that goes into both lists, and the food and medicine pickers share one chosen allergy
 * list. Saving turns each section's chosen names into a comma-joined summary, or the 无 text, then
 * swaps the panels for summary and edit views, while the four label requests run on an IO thread,
 * deliver on the main thread and sit in one CompositeDisposable cleared on destroy.
 */
package com.norvefen.aichat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.norvefen.aichat.adapter.FallIllInfoAdapter;
import com.norvefen.aichat.adapter.FamilyAdapter;
import com.norvefen.aichat.adapter.OperationAdapter;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.FallIllInfoBean;
import com.norvefen.aichat.model.FamilyBean;
import com.norvefen.aichat.model.TagDataBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Every click on the screen comes back to onClick here, because onCreate registers this activity
 * as the listener for the toggles, add, close, save and edit views.
 */
public class HealthHistoryActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private LinearLayout previousHistoryLayout, operationSituationLayout, allergicHistoryLayout, familyHistoryLayout;
    private TextView previousHistoryHava, previousHistoryNo, operationSituationHava, operationSituationNo, allergyHava, allergyNo, familyHistoryHava, familyHistoryNo;
    private RecyclerView diseaseRv, fallIllInfoRv, tagOperationRv, operationInfoRv, commonNoDrugRv, commonDrugRv, drugInfoRv, familialDiseaseRv;
    private TextView addPrevious, addOperation, addAllergic, addFamily;
    private TextView closedPrevious, closed_operation, closed_allergic, closed_family, edit_previous, edit_operation, edit_allergic, edit_family;
    private TextView health_history_save;
    private TextView save_previous, save_operation, save_allergic, save_family;
    private RelativeLayout previous_relayout, operation_relayout, allergy_relayout, familial_relayout;
    /**
     * Never reassigned, so it acts as the constant true: setSelected(isSelected) selects a view
     * and setSelected(!isSelected) deselects it. Inside the chip listeners, the callback parameter
     * of the same name shadows this field.
     */
    private boolean isSelected = true;

    /**
     * Labels shown in the past-illness chip picker: server labels in arrival order, followed by
     * any entries typed through addInputDisease.
     */
    List<String> fallIllInfoList = new ArrayList<>(); // 常见病
    /**
     * Past illnesses the user has chosen, shown in fallIllInfoRv and read by saveHealthHistory;
     * entries are matched and removed by name.
     */
    private List<FallIllInfoBean> addFallIllInfList = new ArrayList<>();
    /**
     * Labels shown in the operation chip picker, filled by getHealthOperationTag and
     * addInputOperation.
     */
    List<String> operationInfoList = new ArrayList<>(); // 手术病
    /**
     * Operations the user has chosen, shown in operationInfoRv and summarised on save.
     */
    private List<FallIllInfoBean> addoperationInfoList = new ArrayList<>();
    /**
     * Labels of the food allergy picker; typed allergy entries from addInputDrug are also appended
     * here.
     */
    List<String> drugNoInfoList = new ArrayList<>(); // 过敏食物
    /**
     * Labels of the medicine allergy picker, filled only by getCommonDrugTag.
     */
    List<String> drugInfoList = new ArrayList<>(); // 过敏药物
    /**
     * Chosen allergies from both the food and the medicine picker, plus typed allergy entries, all
     * in one list shown by drugInfoRv.
     */
    private List<FallIllInfoBean> adddrugInfoInfoList = new ArrayList<>();
    /**
     * Family entries, added only through addFamily and summarised by name on save.
     */
    private List<FamilyBean> familyItems = new ArrayList<>();
    /**
     * Each of the four init methods reassigns this field, so after onCreate it holds the medicine
     * picker's adapter; other code reaches a picker's adapter through its RecyclerView's
     * getAdapter().
     */
    private DiseaseAdapter diseaseAdapter;
    private FallIllInfoAdapter fallInfoAdapter;
    private OperationAdapter operationAdapter;
    private DrugInfoAdapter drugInfoAdapter;
    private FamilyAdapter familyAdapter;
    /**
     * Holds the four label requests so onDestroy can dispose whichever are still pending.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_history);
        // initView must run first, because every view field used below is null until it does.
        initView();
        // Every section starts on 无 with its panel hidden, so saving straight away gives the 无
        // text for all four.
        previousHistoryNo.setSelected(isSelected);
        operationSituationNo.setSelected(isSelected);
        allergyNo.setSelected(isSelected);
        familyHistoryNo.setSelected(isSelected);
        previousHistoryLayout.setVisibility(View.GONE);
        operationSituationLayout.setVisibility(View.GONE);
        allergicHistoryLayout.setVisibility(View.GONE);
        familyHistoryLayout.setVisibility(View.GONE);
        back.setOnClickListener(this);
        previousHistoryHava.setOnClickListener(this);
        previousHistoryNo.setOnClickListener(this);
        operationSituationHava.setOnClickListener(this);
        operationSituationNo.setOnClickListener(this);
        allergyHava.setOnClickListener(this);
        allergyNo.setOnClickListener(this);
        familyHistoryHava.setOnClickListener(this);
        familyHistoryNo.setOnClickListener(this);
        addPrevious.setOnClickListener(this);
        addFamily.setOnClickListener(this);
        addOperation.setOnClickListener(this);
        addAllergic.setOnClickListener(this);
        closedPrevious.setOnClickListener(this);
        closed_operation.setOnClickListener(this);
        closed_allergic.setOnClickListener(this);
        closed_family.setOnClickListener(this);
        health_history_save.setOnClickListener(this);

        // The label requests start before the picker adapters exist. Their results pass through
        // the main-thread scheduler, which posts them to run after onCreate returns, so by then
        // each RecyclerView has the adapter that the callbacks reach through getAdapter().
        getHealthHistoryTag();
        getHealthOperationTag();
        getCommonNoDrugTag();
        getCommonDrugTag();
        initDiseaseAdapter();
        initTagOperationAdapter();
        initCommonNoDrugAdapter();
        initCommonDrugAdapter();

        edit_previous.setOnClickListener(this);
        edit_operation.setOnClickListener(this);
        edit_allergic.setOnClickListener(this);
        edit_family.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Disposing pending label requests before the activity is torn down keeps their callbacks
        // from touching its views afterwards.
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Looks up every view the activity uses; the *_relayout and save_* views are changed only by
     * saveHealthHistory, and the edit_* views only start other activities.
     */
    public void initView() {
        back = findViewById(R.id.back);
        previousHistoryLayout = findViewById(R.id.previous_history_layout);
        operationSituationLayout = findViewById(R.id.operation_situation_layout);
        allergicHistoryLayout = findViewById(R.id.allergic_history_layout);
        familyHistoryLayout = findViewById(R.id.family_history_layout);
        previousHistoryHava = findViewById(R.id.previous_history_hava);
        previousHistoryNo = findViewById(R.id.previous_history_no);
        operationSituationHava = findViewById(R.id.operation_situation_hava);
        operationSituationNo = findViewById(R.id.operation_situation_no);
        allergyHava = findViewById(R.id.allergy_hava);
        allergyNo = findViewById(R.id.allergy_no);
        familyHistoryHava = findViewById(R.id.family_history_hava);
        familyHistoryNo = findViewById(R.id.family_history_no);

        diseaseRv = findViewById(R.id.disease_rv);
        fallIllInfoRv = findViewById(R.id.fallIllInfo_rv);
        tagOperationRv = findViewById(R.id.tag_operation_rv);
        operationInfoRv = findViewById(R.id.operation_info_rv);
        commonNoDrugRv = findViewById(R.id.common_no_drug_rv);
        commonDrugRv = findViewById(R.id.common_drug_rv);
        drugInfoRv = findViewById(R.id.drug_info_rv);
        familialDiseaseRv = findViewById(R.id.familial_disease_rv);

        addPrevious = findViewById(R.id.add_previous);
        addOperation = findViewById(R.id.add_operation);
        addAllergic = findViewById(R.id.add_allergic);
        addFamily = findViewById(R.id.add_family);

        closedPrevious = findViewById(R.id.closed_previous);
        closed_operation = findViewById(R.id.closed_operation);
        closed_allergic = findViewById(R.id.closed_allergic);
        closed_family = findViewById(R.id.closed_family);

        health_history_save = findViewById(R.id.health_history_save);

        save_previous = findViewById(R.id.save_previous);
        save_operation = findViewById(R.id.save_operation);
        save_allergic = findViewById(R.id.save_allergic);
        save_family = findViewById(R.id.save_family);

        edit_previous = findViewById(R.id.edit_previous);
        edit_operation = findViewById(R.id.edit_operation);
        edit_allergic = findViewById(R.id.edit_allergic);
        edit_family = findViewById(R.id.edit_family);

        previous_relayout = findViewById(R.id.previous_relayout);
        operation_relayout = findViewById(R.id.operation_relayout);
        allergy_relayout = findViewById(R.id.allergy_relayout);
        familial_relayout = findViewById(R.id.familial_relayout);

    }

    /**
     * initDiseaseAdapter 选择常见病初始化
     */
    private void initDiseaseAdapter() {
        // Chips run left to right and wrap onto new rows, with each row's spare space spread
        // between the chips.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(HealthHistoryActivity.this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setAlignItems(AlignItems.FLEX_START);
        layoutManager.setJustifyContent(JustifyContent.SPACE_BETWEEN);
        diseaseRv.setLayoutManager(layoutManager);
        // The chip adapter reads fallIllInfoList, the same list that getHealthHistoryTag and
        // addInputDisease append to.
        diseaseAdapter = new DiseaseAdapter(HealthHistoryActivity.this, fallIllInfoList);
        diseaseRv.setAdapter(diseaseAdapter);
        diseaseAdapter.setOnSelectedItemsChangeListener(new DiseaseAdapter.OnSelectedItemsChangeListener() {
            @Override
            public void onSelectedItemsChanged(String itemName, boolean isSelected) {
                if (isSelected) {
                    // An own entry is chosen when it is typed in; a tap on its chip takes it no second time.
                    if (addFallIllInfList.stream().anyMatch(b -> itemName.equals(b.getName()))) return;
                    FallIllInfoBean bean = new FallIllInfoBean(itemName);
                    addFallIllInfList.add(bean);
                } else {
                    // Removes every chosen entry with this name. Stepping i back after a removal
                    // stops the element that moved into slot i from being skipped, so names [A, B,
                    // A] with A deselected leave [B].
                    for (int i = 0; i < addFallIllInfList.size(); i++) {
                        if (itemName.equals(addFallIllInfList.get(i).getName())) {
                            addFallIllInfList.remove(i--);
                        }
                    }

                }
                // The chosen-list adapter is refreshed after both a selection and a deselection,
                // but not when the early return above skips a name already chosen.
                fallInfoAdapter.notifyDataSetChanged();
            }

        });
        diseaseAdapter.notifyDataSetChanged();
        // fallInfoAdapter is created after the chip listener is set, but before any tap can fire
        // that listener, so the listener always finds it.
        fallIllInfoRv.setLayoutManager(new LinearLayoutManager(HealthHistoryActivity.this, RecyclerView.VERTICAL, false));
        fallInfoAdapter = new FallIllInfoAdapter(HealthHistoryActivity.this, addFallIllInfList);
        fallIllInfoRv.setAdapter(fallInfoAdapter);
        fallInfoAdapter.setOnRemoveItemsChangeListener(new FallIllInfoAdapter.OnRemoveItemsChangeListener() {
            @Override
            public void onRemoveItemsChanged(String itemName, int id) {

            }
        });
    }

    /**
     * initTagOperationAdapter 选择手术病史初始化
     */
    public void initTagOperationAdapter() {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(HealthHistoryActivity.this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setAlignItems(AlignItems.FLEX_START);
        layoutManager.setJustifyContent(JustifyContent.SPACE_BETWEEN);
        tagOperationRv.setLayoutManager(layoutManager);
        // Reassigning diseaseAdapter here leaves the past-illness picker working, since its
        // adapter stays attached to diseaseRv.
        diseaseAdapter = new DiseaseAdapter(HealthHistoryActivity.this, operationInfoList);
        tagOperationRv.setAdapter(diseaseAdapter);
        diseaseAdapter.setOnSelectedItemsChangeListener(new DiseaseAdapter.OnSelectedItemsChangeListener() {
            @Override
            public void onSelectedItemsChanged(String itemName, boolean isSelected) {
                if (isSelected) {
                    // An own entry is chosen when it is typed in; a tap on its chip takes it no second time.
                    if (addoperationInfoList.stream().anyMatch(b -> itemName.equals(b.getName()))) return;
                    FallIllInfoBean bean = new FallIllInfoBean(itemName);
                    addoperationInfoList.add(bean);
                } else {
                    // Same removal as in the past-illness picker: every operation with this name
                    // goes, and i is stepped back after each removal.
                    for (int i = 0; i < addoperationInfoList.size(); i++) {
                        if (itemName.equals(addoperationInfoList.get(i).getName())) {
                            addoperationInfoList.remove(i--);
                        }
                    }

                }
                operationAdapter.notifyDataSetChanged();
            }

        });
        diseaseAdapter.notifyDataSetChanged();
        operationInfoRv.setLayoutManager(new LinearLayoutManager(HealthHistoryActivity.this, RecyclerView.VERTICAL, false));
        // The chip listener above refreshes this adapter through the operationAdapter field, which
        // addInputOperation later replaces.
        operationAdapter = new OperationAdapter(HealthHistoryActivity.this, addoperationInfoList);
        operationInfoRv.setAdapter(operationAdapter);
    }

    /**
     * initCommonNoDrugAdapter 选择过敏食物初始化
     */
    public void initCommonNoDrugAdapter() {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(HealthHistoryActivity.this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setAlignItems(AlignItems.FLEX_START);
        layoutManager.setJustifyContent(JustifyContent.SPACE_BETWEEN);
        commonNoDrugRv.setLayoutManager(layoutManager);
        // The food picker reads drugNoInfoList, but its choices go into the allergy list it shares
        // with the medicine picker.
        diseaseAdapter = new DiseaseAdapter(HealthHistoryActivity.this, drugNoInfoList);
        commonNoDrugRv.setAdapter(diseaseAdapter);
        diseaseAdapter.setOnSelectedItemsChangeListener(new DiseaseAdapter.OnSelectedItemsChangeListener() {
            @Override
            public void onSelectedItemsChanged(String itemName, boolean isSelected) {
                if (isSelected) {
                    // An own entry is chosen when it is typed in; a tap on its chip takes it no second time.
                    if (adddrugInfoInfoList.stream().anyMatch(b -> itemName.equals(b.getName()))) return;
                    FallIllInfoBean bean = new FallIllInfoBean(itemName);
                    // Food and medicine chips both add to adddrugInfoInfoList, so a name already
                    // chosen from one picker is not added again from the other.
                    adddrugInfoInfoList.add(bean);
                } else {
                    // Deselecting a food chip removes every entry with that name from the shared
                    // list, including one chosen from the medicine picker or typed in.
                    for (int i = 0; i < adddrugInfoInfoList.size(); i++) {
                        if (itemName.equals(adddrugInfoInfoList.get(i).getName())) {
                            adddrugInfoInfoList.remove(i--);
                        }
                    }

                }
                drugInfoAdapter.notifyDataSetChanged();
            }

        });
        diseaseAdapter.notifyDataSetChanged();
        drugInfoRv.setLayoutManager(new LinearLayoutManager(HealthHistoryActivity.this, RecyclerView.VERTICAL, false));
        // The medicine picker's init replaces this adapter straight away with another over the
        // same list.
        drugInfoAdapter = new DrugInfoAdapter(HealthHistoryActivity.this, adddrugInfoInfoList);
        drugInfoRv.setAdapter(drugInfoAdapter);
    }

    /**
     * initCommonDrugAdapter 选择过敏药物初始化
     */
    public void initCommonDrugAdapter() {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(HealthHistoryActivity.this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setAlignItems(AlignItems.FLEX_START);
        layoutManager.setJustifyContent(JustifyContent.SPACE_BETWEEN);
        commonDrugRv.setLayoutManager(layoutManager);
        // The medicine picker reads drugInfoList, which only getCommonDrugTag fills.
        diseaseAdapter = new DiseaseAdapter(HealthHistoryActivity.this, drugInfoList);
        commonDrugRv.setAdapter(diseaseAdapter);
        diseaseAdapter.setOnSelectedItemsChangeListener(new DiseaseAdapter.OnSelectedItemsChangeListener() {
            @Override
            public void onSelectedItemsChanged(String itemName, boolean isSelected) {
                if (isSelected) {
                    // An own entry is chosen when it is typed in; a tap on its chip takes it no second time.
                    if (adddrugInfoInfoList.stream().anyMatch(b -> itemName.equals(b.getName()))) return;
                    FallIllInfoBean bean = new FallIllInfoBean(itemName);
                    adddrugInfoInfoList.add(bean);
                } else {
                    for (int i = 0; i < adddrugInfoInfoList.size(); i++) {
                        if (itemName.equals(adddrugInfoInfoList.get(i).getName())) {
                            adddrugInfoInfoList.remove(i--);
                        }
                    }

                }
                // Both allergy chip listeners refresh whichever DrugInfoAdapter the field holds at
                // tap time, which is the one created at the end of this method until addInputDrug
                // replaces it.
                drugInfoAdapter.notifyDataSetChanged();
            }

        });
        diseaseAdapter.notifyDataSetChanged();
        // Replaces the adapter that initCommonNoDrugAdapter attached to drugInfoRv with a new one
        // over the same shared list.
        drugInfoRv.setLayoutManager(new LinearLayoutManager(HealthHistoryActivity.this, RecyclerView.VERTICAL, false));
        drugInfoAdapter = new DrugInfoAdapter(HealthHistoryActivity.this, adddrugInfoInfoList);
        drugInfoRv.setAdapter(drugInfoAdapter);
    }

    @Override
    public void onClick(View v) {
        // 有 opens a section and selects it, 无 closes it; each section keeps its own state.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.previous_history_hava:
            case R.id.previous_history_no:
                // Both views of a pair share one handler, and the flag is true only for the 有
                // view; tapping previous_history_no, for example, passes false and hides the
                // panel.
                isPreviousHistoryLayout(v.getId() == R.id.previous_history_hava);
                break;
            case R.id.operation_situation_no:
            case R.id.operation_situation_hava:
                isOperationSituationLayout(v.getId() == R.id.operation_situation_hava);
                break;
            case R.id.allergy_no:
            case R.id.allergy_hava:
                isAllergicHistoryLayout(v.getId() == R.id.allergy_hava);
                break;
            case R.id.family_history_no:
            case R.id.family_history_hava:
                isFamilyHistoryLayout(v.getId() == R.id.family_history_hava);
                break;
            case R.id.add_previous:
                addInputDisease();
                break;
            case R.id.add_operation:
                addInputOperation();
                break;
            case R.id.add_allergic:
                addInputDrug();
                break;
            case R.id.add_family:
                addFamily();
                break;
            // Closing only hides the panel. The 有/无 state and the chosen entries stay, so a later
            // save still reports them.
            case R.id.closed_previous:
                previousHistoryLayout.setVisibility(View.GONE);
                break;
            case R.id.closed_operation:
                operationSituationLayout.setVisibility(View.GONE);
                break;
            case R.id.closed_allergic:
                allergicHistoryLayout.setVisibility(View.GONE);
                break;
            case R.id.closed_family:
                familyHistoryLayout.setVisibility(View.GONE);
                break;
            // 保存
            case R.id.health_history_save:
                saveHealthHistory();
                break;
            // Each edit button opens a separate activity with a plain Intent that carries no
            // extras.
            case R.id.edit_previous:
                startActivity(new Intent(this, PreviousHistoryActivity.class));
                break;
            case R.id.edit_operation:
                startActivity(new Intent(this, OperationSituationActivity.class));
                break;
            case R.id.edit_allergic:
                startActivity(new Intent(this, AllergicHistoryActivity.class));
                break;
            case R.id.edit_family:
                startActivity(new Intent(this, FamilyHistoryActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 点击保存
     */
    public void saveHealthHistory() {
        // A section reports its chosen names only while 有 is selected; otherwise, or with nothing
        // chosen, its summary shows R.string.no. With chosen names [A, B], the summary reads
        // "A,B".
        if (previousHistoryHava.isSelected()) {
            // This local list shadows the picker-label field of the same name, so the past-illness
            // picker is left untouched.
            List<String> fallIllInfoList = new ArrayList<>();
            if (addFallIllInfList.size() != 0) {
                for (int i = 0; i < addFallIllInfList.size(); i++) {
                    fallIllInfoList.add(addFallIllInfList.get(i).getName());
                }
                save_previous.setText(TextUtils.join(",", fallIllInfoList));
            } else {
                save_previous.setText(getResources().getString(R.string.no));
            }
        } else {
            save_previous.setText(getResources().getString(R.string.no));
        }

        if (operationSituationHava.isSelected()) {
            // This local list shadows the operation picker's label field, leaving that field
            // untouched.
            List<String> operationInfoList = new ArrayList<>();
            if (addoperationInfoList.size() != 0) {
                for (int i = 0; i < addoperationInfoList.size(); i++) {
                    operationInfoList.add(addoperationInfoList.get(i).getName());
                }
                save_operation.setText(TextUtils.join(",", operationInfoList));
            } else {
                save_operation.setText(getResources().getString(R.string.no));
            }
        } else {
            save_operation.setText(getResources().getString(R.string.no));
        }

        if (allergyHava.isSelected()) {
            // This local list shadows the medicine picker's label field; the summary is built from
            // the shared chosen allergy list, which covers both pickers and typed entries.
            List<String> drugInfoList = new ArrayList<>();
            if (adddrugInfoInfoList.size() != 0) {
                for (int i = 0; i < adddrugInfoInfoList.size(); i++) {
                    drugInfoList.add(adddrugInfoInfoList.get(i).getName());
                }
                save_allergic.setText(TextUtils.join(",", drugInfoList));
            } else {
                save_allergic.setText(getResources().getString(R.string.no));
            }
        } else {
            save_allergic.setText(getResources().getString(R.string.no));
        }

        if (familyHistoryHava.isSelected()) {
            List<String> getFamily = new ArrayList<>();
            // Family entries are summarised by getName(), the text given when each entry was
            // typed.
            if (familyItems.size() != 0) {
                for (int i = 0; i < familyItems.size(); i++) {
                    getFamily.add(familyItems.get(i).getName());
                }
                save_family.setText(TextUtils.join(",", getFamily));
            } else {
                save_family.setText(getResources().getString(R.string.no));
            }

        } else {
            save_family.setText(getResources().getString(R.string.no));
        }
        // After a save, every panel and relayout is hidden and every summary and edit view is
        // shown, whichever sections were filled.
        previousHistoryLayout.setVisibility(View.GONE);
        operationSituationLayout.setVisibility(View.GONE);
        allergicHistoryLayout.setVisibility(View.GONE);
        familyHistoryLayout.setVisibility(View.GONE);
        previous_relayout.setVisibility(View.GONE);
        operation_relayout.setVisibility(View.GONE);
        allergy_relayout.setVisibility(View.GONE);
        familial_relayout.setVisibility(View.GONE);
        save_previous.setVisibility(View.VISIBLE);
        save_operation.setVisibility(View.VISIBLE);
        save_allergic.setVisibility(View.VISIBLE);
        save_family.setVisibility(View.VISIBLE);
        edit_previous.setVisibility(View.VISIBLE);
        edit_operation.setVisibility(View.VISIBLE);
        edit_allergic.setVisibility(View.VISIBLE);
        edit_family.setVisibility(View.VISIBLE);
    }

    /**
     * addInputDisease 添加既往病史输入框
     */
    public void addInputDisease() {
        // Each call inflates a fresh dialog_bottom_input sheet, so its EditText starts empty.
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(HealthHistoryActivity.this);
        View mBottomSheetView = getLayoutInflater().inflate(R.layout.dialog_bottom_input, null);
        mBottomSheetDialog.setContentView(mBottomSheetView);
        EditText editText = mBottomSheetView.findViewById(R.id.input_text);
        // Input that is empty after trimming is ignored, and the sheet stays open.
        mBottomSheetView.findViewById(R.id.ok).setOnClickListener(v -> {
            String disease = editText.getText().toString().trim();
            if (!disease.isEmpty()) {
                // The chosen-list adapter is rebuilt over addFallIllInfList on every accepted
                // entry, replacing the one the chip listener refreshes through fallInfoAdapter.
                fallIllInfoRv.setLayoutManager(new LinearLayoutManager(HealthHistoryActivity.this, RecyclerView.VERTICAL, false));
                fallInfoAdapter = new FallIllInfoAdapter(HealthHistoryActivity.this, addFallIllInfList);
                fallIllInfoRv.setAdapter(fallInfoAdapter);
                FallIllInfoBean bean = new FallIllInfoBean(disease);
                // A typed entry goes into both lists at once, so it shows as a chip and as a
                // chosen entry. It is not checked against existing names, so typing a label
                // already present adds a second chip and a second chosen entry.
                fallIllInfoList.add(disease);
                addFallIllInfList.add(bean);
                // Both adapters are notified at the picker list's new last index; with 5 labels
                // before the add, that index is 5.
                diseaseRv.getAdapter().notifyItemInserted(fallIllInfoList.size() - 1);
                fallInfoAdapter.notifyItemInserted(fallIllInfoList.size() - 1);
                mBottomSheetDialog.dismiss();
            }
        });
        // Cancel closes the sheet without adding anything.
        mBottomSheetView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }

    /**
     * Same flow as addInputDisease for operations: an accepted entry goes into
     * addoperationInfoList and the operation picker list, and both adapters are notified at the
     * picker list's new last index.
     */
    public void addInputOperation() {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(HealthHistoryActivity.this);
        View mBottomSheetView = getLayoutInflater().inflate(R.layout.dialog_bottom_input, null);
        mBottomSheetDialog.setContentView(mBottomSheetView);
        EditText editText = mBottomSheetView.findViewById(R.id.input_text);
        mBottomSheetView.findViewById(R.id.ok).setOnClickListener(v -> {
            String disease = editText.getText().toString().trim();
            if (!disease.isEmpty()) {
                operationInfoRv.setLayoutManager(new LinearLayoutManager(HealthHistoryActivity.this, RecyclerView.VERTICAL, false));
                operationAdapter = new OperationAdapter(HealthHistoryActivity.this, addoperationInfoList);
                operationInfoRv.setAdapter(operationAdapter);
                FallIllInfoBean bean = new FallIllInfoBean(disease);
                addoperationInfoList.add(bean);
                operationInfoList.add(disease);
                tagOperationRv.getAdapter().notifyItemInserted(operationInfoList.size() - 1);
                operationAdapter.notifyItemInserted(operationInfoList.size() - 1);
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }

    /**
     * A typed allergy goes to the food picker's labels and the shared chosen allergy list; the
     * medicine picker's labels never receive it.
     */
    public void addInputDrug() {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(HealthHistoryActivity.this);
        View mBottomSheetView = getLayoutInflater().inflate(R.layout.dialog_bottom_input, null);
        mBottomSheetDialog.setContentView(mBottomSheetView);
        EditText editText = mBottomSheetView.findViewById(R.id.input_text);
        mBottomSheetView.findViewById(R.id.ok).setOnClickListener(v -> {
            String disease = editText.getText().toString().trim();
            if (!disease.isEmpty()) {
                drugInfoRv.setLayoutManager(new LinearLayoutManager(HealthHistoryActivity.this, RecyclerView.VERTICAL, false));
                // This replaces drugInfoAdapter, which both allergy chip listeners refresh from
                // then on.
                drugInfoAdapter = new DrugInfoAdapter(HealthHistoryActivity.this, adddrugInfoInfoList);
                drugInfoRv.setAdapter(drugInfoAdapter);
                FallIllInfoBean bean = new FallIllInfoBean(disease);
                adddrugInfoInfoList.add(bean);
                drugNoInfoList.add(disease);
                commonNoDrugRv.getAdapter().notifyItemInserted(drugNoInfoList.size() - 1);
                drugInfoAdapter.notifyItemInserted(drugNoInfoList.size() - 1);
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }

    /**
     * Family history has no chip picker; each accepted entry becomes a FamilyBean appended to
     * familyItems.
     */
    public void addFamily() {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(HealthHistoryActivity.this);
        View mBottomSheetView = getLayoutInflater().inflate(R.layout.dialog_bottom_input, null);
        mBottomSheetDialog.setContentView(mBottomSheetView);
        EditText editText = mBottomSheetView.findViewById(R.id.input_text);
        mBottomSheetView.findViewById(R.id.ok).setOnClickListener(v -> {
            String disease = editText.getText().toString().trim();
            if (!disease.isEmpty()) {
                familialDiseaseRv.setLayoutManager(new LinearLayoutManager(HealthHistoryActivity.this, RecyclerView.VERTICAL, false));
                familyAdapter = new FamilyAdapter(familyItems, HealthHistoryActivity.this);
                familialDiseaseRv.setAdapter(familyAdapter);
                // The id is the list size before the add, so entries are numbered 0, 1, 2 in the
                // order they are entered; with two entries present, the new one gets id 2. The two
                // other text fields start as the please_select string.
                FamilyBean bean = new FamilyBean(familyItems.size(), disease, getResources().getString(R.string.please_select), getResources().getString(R.string.please_select));
                familyItems.add(bean);
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }

    /**
     * 有无底下编辑框
     */
    private void isPreviousHistoryLayout(boolean have) {
        if (!have) {
            previousHistoryLayout.setVisibility(View.GONE);
            previousHistoryHava.setSelected(!isSelected);
            previousHistoryNo.setSelected(isSelected);
        } else {
            previousHistoryLayout.setVisibility(View.VISIBLE);
            previousHistoryHava.setSelected(isSelected);
            previousHistoryNo.setSelected(!isSelected);
        }
    }

    /**
     * Same rule as isPreviousHistoryLayout, for the operation section.
     */
    private void isOperationSituationLayout(boolean have) {
        if (!have) {
            operationSituationLayout.setVisibility(View.GONE);
            operationSituationHava.setSelected(!isSelected);
            operationSituationNo.setSelected(isSelected);
        } else {
            operationSituationLayout.setVisibility(View.VISIBLE);
            operationSituationHava.setSelected(isSelected);
            operationSituationNo.setSelected(!isSelected);
        }
    }

    /**
     * Same rule as isPreviousHistoryLayout, for the allergy section that holds both allergy
     * pickers.
     */
    private void isAllergicHistoryLayout(boolean have) {
        if (!have) {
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
     * Same rule as isPreviousHistoryLayout, for the family section.
     */
    private void isFamilyHistoryLayout(boolean have) {
        if (!have) {
            familyHistoryLayout.setVisibility(View.GONE);
            familyHistoryHava.setSelected(!isSelected);
            familyHistoryNo.setSelected(isSelected);
        } else {
            familyHistoryLayout.setVisibility(View.VISIBLE);
            familyHistoryHava.setSelected(isSelected);
            familyHistoryNo.setSelected(!isSelected);
        }
    }

    /**
     * getHealthHistoryTag 健康分组标签通用方法 常见病
     */
    public void getHealthHistoryTag() {
        // Requests the labels of dictionary type yw_health_disease, and each item's dictLabel
        // becomes a chip in the past-illness picker. Request errors go to DataErrorDeal with the
        // throwable's text.
        disposables.add(YuyueApplication.apiService(ApiService.class)
                .getTagData("yw_health_disease")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TagDataBean>() {
                               @Override
                               public void accept(TagDataBean tagDataBean) throws Exception {
                                   // Only a response code of 200 loads labels. The labels are
                                   // appended to the picker list and the chosen list is kept.
                                   if (tagDataBean.getCode() == 200) {
                                       for (int i = 0; i < tagDataBean.getData().size(); i++) {
                                           String name = tagDataBean.getData().get(i).getDictLabel();
                                           fallIllInfoList.add(name);
                                       }
                                       // getAdapter() here returns the picker adapter that
                                       // initDiseaseAdapter attached during onCreate.
                                       diseaseRv.getAdapter().notifyDataSetChanged();
                                   }
                               }
                           }, throwable -> DataErrorDeal.dealErrorData(throwable.toString(), HealthHistoryActivity.this)
                ));
    }

    /**
     * getHealthOperationTag 健康分组标签通用方法 手术
     */
    public void getHealthOperationTag() {
        // Requests dictionary type yw_health_surgical, with the same handling as the disease
        // request.
        disposables.add(YuyueApplication.apiService(ApiService.class)
                .getTagData("yw_health_surgical")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TagDataBean>() {
                               @Override
                               public void accept(TagDataBean tagDataBean) throws Exception {
                                   // Any other response code leaves the operation picker unchanged
                                   // without reporting an error.
                                   if (tagDataBean.getCode() == 200) {
                                       for (int i = 0; i < tagDataBean.getData().size(); i++) {
                                           String name = tagDataBean.getData().get(i).getDictLabel();
                                           operationInfoList.add(name);
                                       }
                                       tagOperationRv.getAdapter().notifyDataSetChanged();
                                   }
                               }
                           }, throwable -> DataErrorDeal.dealErrorData(throwable.toString(), HealthHistoryActivity.this)
                ));
    }

    /**
     * getCommonNoDrugTag 健康分组标签通用方法
     */
    public void getCommonNoDrugTag() {
        // Requests dictionary type yw_health_allergy_food, and its labels fill the food allergy
        // picker.
        disposables.add(YuyueApplication.apiService(ApiService.class)
                .getTagData("yw_health_allergy_food")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TagDataBean>() {
                               @Override
                               public void accept(TagDataBean tagDataBean) throws Exception {
                                   // Unlike the disease and operation requests, this one does not
                                   // check the response code. Any non-null response is loaded, and
                                   // the allergy list shared with the medicine picker is kept.
                                   if (tagDataBean != null) {
                                       for (int i = 0; i < tagDataBean.getData().size(); i++) {
                                           String name = tagDataBean.getData().get(i).getDictLabel();
                                           drugNoInfoList.add(name);
                                       }
                                       // Refreshes the food chip adapter attached to
                                       // commonNoDrugRv during onCreate.
                                       commonNoDrugRv.getAdapter().notifyDataSetChanged();
                                   }
                               }
                           }, throwable -> DataErrorDeal.dealErrorData(throwable.toString(), HealthHistoryActivity.this)
                ));
    }

    /**
     * getCommonDrugTag 健康分组标签通用方法
     */
    public void getCommonDrugTag() {
        // Requests dictionary type yw_health_allergy_medicine, and its labels fill the medicine
        // allergy picker.
        disposables.add(YuyueApplication.apiService(ApiService.class)
                .getTagData("yw_health_allergy_medicine")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TagDataBean>() {
                               @Override
                               public void accept(TagDataBean tagDataBean) throws Exception {
                                   // Like the food request, this keeps the shared chosen allergy
                                   // list, so choices made through either picker stay in place
                                   // whichever response arrives.
                                   if (tagDataBean != null) {
                                       for (int i = 0; i < tagDataBean.getData().size(); i++) {
                                           String name = tagDataBean.getData().get(i).getDictLabel();
                                           drugInfoList.add(name);
                                       }
                                       // Refreshes the medicine chip adapter, the one
                                       // diseaseAdapter also points to after onCreate.
                                       commonDrugRv.getAdapter().notifyDataSetChanged();
                                   }
                               }
                           }, throwable -> DataErrorDeal.dealErrorData(throwable.toString(), HealthHistoryActivity.this)
                ));
    }
}
