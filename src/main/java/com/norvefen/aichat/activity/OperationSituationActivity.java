/*
 * Records a user's surgical history. A yes/no pair shows or hides the detail section. Server tags
 * of type "yw_health_surgical" fill a wrapping chip list held in operationInfoList and shown by
 * DiseaseAdapter. Chips the adapter reports as chosen or cleared are added to or removed from
 * addoperationInfoList, which OperationAdapter shows as a vertical list. Entries typed into the
 * bottom sheet go into both lists. The save button only finishes the activity.
 */
package com.norvefen.aichat.activity;

import android.os.Bundle;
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
import com.norvefen.aichat.adapter.OperationAdapter;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.FallIllInfoBean;
import com.norvefen.aichat.model.TagDataBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OperationSituationActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private LinearLayout operationSituationLayout;
    private TextView operationSituationHava;
    private TextView operationSituationNo;
    private RecyclerView tagOperationRv;
    private RecyclerView operationInfoRv;

    /**
     * isSelected is never changed, so it acts as a fixed "selected" value.
     */
    private boolean isSelected = true;
    /**
     * Holds the chip labels: server tags in reply order, plus entries typed by the user. The
     * insert positions passed to DiseaseAdapter are indices into this list.
     */
    List<String> operationInfoList = new ArrayList<>();
    private TextView addOperation;
    private DiseaseAdapter diseaseAdapter;
    private OperationAdapter operationAdapter;
    /**
     * Holds the chosen entries, one name each. OperationAdapter is built over this same list
     * object, so changes appear only after a notify call.
     */
    private List<FallIllInfoBean> addoperationInfoList = new ArrayList<>();
    /**
     * Kept so that onDestroy can cancel a tag request still in flight.
     */
    private Disposable tagDisposable;
    private TextView operation_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_situation);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        operationSituationLayout = (LinearLayout) findViewById(R.id.operation_situation_layout);

        operationSituationHava = (TextView) findViewById(R.id.operation_situation_hava);
        operationSituationNo = (TextView) findViewById(R.id.operation_situation_no);
        tagOperationRv = (RecyclerView) findViewById(R.id.tag_operation_rv);
        operationInfoRv = (RecyclerView) findViewById(R.id.operation_info_rv);
        operationSituationLayout = (LinearLayout) findViewById(R.id.operation_situation_layout);
        TextView closed_operation = findViewById(R.id.closed_operation);
        operation_save = findViewById(R.id.operation_save);
        closed_operation.setVisibility(View.GONE);



        // The screen starts with "no" selected, and the detail section is hidden a few lines
        // below.
        operationSituationNo.setSelected(isSelected);

        addOperation = (TextView) findViewById(R.id.add_operation);
        operationSituationLayout.setVisibility(View.GONE);

        operationSituationHava.setOnClickListener(this);
        operationSituationNo.setOnClickListener(this);

        addOperation.setOnClickListener(this);
        operation_save.setOnClickListener(this);

        // Subscribes before initTagOperationAdapter creates diseaseAdapter. The reply is posted to
        // the main thread, which is busy running onCreate, so the adapter exists by the time the
        // callback runs.
        getHealthOperationTag();
        initTagOperationAdapter();
    }

    @Override
    protected void onDestroy() {
        if (tagDisposable != null) {
            tagDisposable.dispose();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.operation_situation_hava:
            // 有 shows the detail layout, 无 hides it.
            case R.id.operation_situation_no:
                isOperationSituationLayout(v.getId() == R.id.operation_situation_hava);
                break;
            case R.id.add_operation:
                addInputOperation();
                break;
            case R.id.operation_save:
                // 保存后回到健康史页面
                finish();
                break;
        }
    }

    // 添加弹窗
    public void addInputOperation() {
        // A new dialog and input view are inflated on every call, so no text carries over from an
        // earlier entry.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_input, null);
        bottomSheetDialog.setContentView(view);
        EditText inputText = view.findViewById(R.id.input_text);
        view.findViewById(R.id.ok).setOnClickListener(v -> {
            String str = inputText.getText().toString().trim();
            // The text is trimmed first, so input of only whitespace is ignored and the stored
            // entry has no leading or trailing spaces.
            if (!str.isEmpty()) {
                // 处理输入文本
                operationInfoRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                operationAdapter = new OperationAdapter(this, addoperationInfoList);
                operationInfoRv.setAdapter(operationAdapter);
                FallIllInfoBean fallIllInfoBean= new FallIllInfoBean(str);
                addoperationInfoList.add(fallIllInfoBean);
                operationInfoList.add(str);
                // The new chip is always appended at the end of operationInfoList. With 5 server
                // tags, the first typed entry is inserted at index 5.
                diseaseAdapter.notifyItemInserted(operationInfoList.size() - 1);
                operationAdapter.notifyItemInserted(operationInfoList.size() - 1);
                bottomSheetDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.show();
    }

    /**
     * The pair's selected states and the section's visibility change together. Because isSelected
     * is true, passing true selects "have" and shows the section. Hiding the section leaves
     * addoperationInfoList unchanged.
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

    public void initTagOperationAdapter() {
        // Chips flow left to right in rows, wrap when a row is full, are aligned to the top of
        // each line and are spread with space between them.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setAlignItems(AlignItems.FLEX_START);
        layoutManager.setJustifyContent(JustifyContent.SPACE_BETWEEN);
        tagOperationRv.setLayoutManager(layoutManager);
        diseaseAdapter = new DiseaseAdapter(this, operationInfoList);
        tagOperationRv.setAdapter(diseaseAdapter);
        diseaseAdapter.setOnSelectedItemsChangeListener(new DiseaseAdapter.OnSelectedItemsChangeListener() {
            @Override
            public void onSelectedItemsChanged(String str, boolean click) {
               if(click==true){
                    // An own entry is chosen when it is typed in; a tap on its chip takes it no second time.
                    if (addoperationInfoList.stream().anyMatch(b -> str.equals(b.getName()))) return;
                    FallIllInfoBean fallIllInfoBean= new FallIllInfoBean(str);
                    addoperationInfoList.add(fallIllInfoBean);
                }else{
                    for(int i=addoperationInfoList.size()-1;i>=0;i--){
                        if (str.equals(addoperationInfoList.get(i).getName())){
                            addoperationInfoList.remove(addoperationInfoList.get(i));
                        }
                    }
                }
                // Refreshes the whole list, because the removed positions vary with where matching
                // names sit.
                operationAdapter.notifyDataSetChanged();
            }
        });
        // The chip list is normally still empty here; tags arrive later in the network callback.
        diseaseAdapter.notifyDataSetChanged();

        operationInfoRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The initial adapter for chosen entries. addInputOperation replaces it on each add.
        operationAdapter = new OperationAdapter(this, addoperationInfoList);
        operationInfoRv.setAdapter(operationAdapter);

    }

    //获取手术史标签
    public void getHealthOperationTag() {
        // The tag type key selects the surgical-history dictionary from the server.
        tagDisposable = YuyueApplication.apiService(ApiService.class).getTagData("yw_health_surgical")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TagDataBean>() {
                               @Override
                               public void accept(TagDataBean healthHistoryDataBean) throws Exception {
                                   if (healthHistoryDataBean.getCode() == 200) {
                                       // Chosen entries are kept on a successful reply. The chip
                                       // list is appended to, not cleared.
                                       for (int i = 0; i < healthHistoryDataBean.getData().size(); i++) {
                                           String test = healthHistoryDataBean.getData().get(i).getDictLabel();
                                           operationInfoList.add(test);
                                       }
                                       diseaseAdapter.notifyDataSetChanged();
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network and parsing failures are passed to DataErrorDeal together with
                        // this activity.
                        DataErrorDeal.dealErrorData(throwable.toString(), OperationSituationActivity.this);
                    }
                });
    }

}
