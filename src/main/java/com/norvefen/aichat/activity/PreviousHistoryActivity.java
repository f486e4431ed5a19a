/*
 * Lets the user record a past medical history: a "no"/"yes" pair toggles a panel holding a
 * wrap-around grid of disease chips and a vertical list of chosen entries. The chips come from
 * fallIllInfoList, which is filled asynchronously with server tags and grows with entries typed
 * into a bottom-sheet dialog. The chosen list, addFallIllInfList, changes through the chip
 * adapter's selection callback or when an entry is typed in. Both lists are plain fields touched
 * only on the main thread. Saving simply closes the screen; nothing shown here sends the choices
 * anywhere.
 */
package com.norvefen.aichat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.norvefen.aichat.adapter.FallIllInfoAdapter;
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

public class PreviousHistoryActivity extends BaseActivity implements View.OnClickListener{
    private ImageView back;
    private TextView previousHistoryHava,previousHistoryNo,addPrevious,previous_save;
    private RecyclerView diseaseRv,fallIllInfoRv;
    private DiseaseAdapter diseaseAdapter;
    private LinearLayout previousHistoryLayout;
    /**
     * Never reassigned in this class, so it acts as the constant true in the setSelected pairs
     * below.
     */
    private boolean isSelected = true;
    /**
     * Backs diseaseAdapter: server tag labels are appended first, then each typed entry at the
     * end.
     */
    List<String> fallIllInfoList = new ArrayList<>();
    /**
     * Backs fallInfoAdapter; the selection listener keeps each name in it at most once when a chip
     * is tapped.
     */
    private List<FallIllInfoBean> addFallIllInfList = new ArrayList<>();
    private FallIllInfoAdapter fallInfoAdapter;
    /**
     * Held only so onDestroy can drop the tag request and its callback cannot touch a finished
     * activity.
     */
    private Disposable tagDisposable;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_history);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        previousHistoryHava = findViewById(R.id.previous_history_hava);
        previousHistoryNo = findViewById(R.id.previous_history_no);
        diseaseRv = findViewById(R.id.disease_rv);
        fallIllInfoRv = findViewById(R.id.fallIllInfo_rv);
        previousHistoryLayout = findViewById(R.id.previous_history_layout);
        TextView closedPrevious = findViewById(R.id.closed_previous);
        closedPrevious.setVisibility(View.GONE);
        previousHistoryNo.setSelected(isSelected);
        previous_save = findViewById(R.id.previous_save);
        addPrevious = findViewById(R.id.add_previous);
        previousHistoryLayout.setVisibility(View.GONE);
        previousHistoryHava.setOnClickListener(this);
        previousHistoryNo.setOnClickListener(this);
        addPrevious.setOnClickListener(this);
        previous_save.setOnClickListener(this);
        // The request starts before diseaseAdapter exists; its result is posted to the main thread
        // and runs only after onCreate returns, when initDiseaseAdapter has already set the
        // adapter.
        getHealthHistoryTag();
        initDiseaseAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.previous_save:
                // 保存后回到健康史页面
                finish();
                break;
            // 有 shows the panel, 无 hides it.
            case R.id.previous_history_hava:
            case R.id.previous_history_no:
                isPreviousHistoryLayout(v.getId() == R.id.previous_history_hava);
                break;
            case R.id.add_previous:
                addInputDisease();
                break;
            default:break;
        }
    }

    /**
     * Opens a bottom sheet with a text field; OK adds the trimmed text both as a new chip and as a
     * chosen entry, Cancel just dismisses.
     */
    public void addInputDisease(){
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_input, null);
        dialog.setContentView(view);
        EditText inputText = view.findViewById(R.id.input_text);
        view.findViewById(R.id.ok).setOnClickListener(v -> {
            //输入文字添加至列表
            String inputString = inputText.getText().toString().trim();
            // Blank or whitespace-only input leaves the dialog open and changes nothing.
            if (!inputString.isEmpty()) {
                fallIllInfoRv.setLayoutManager(new LinearLayoutManager(
                        PreviousHistoryActivity.this,
                        RecyclerView.VERTICAL,
                        false));
                // Builds a fresh adapter over the same list on every entry, so the view is rebound
                // to the whole current list.
                fallInfoAdapter = new FallIllInfoAdapter(this,addFallIllInfList);
                fallIllInfoRv.setAdapter(fallInfoAdapter);
                FallIllInfoBean illInfoBean = new FallIllInfoBean(inputString);
                fallIllInfoList.add(inputString);
                addFallIllInfList.add(illInfoBean);
                // The new chip is the last element of fallIllInfoList, so its index is the size
                // minus one; with 20 tags and one typed entry that is index 20.
                diseaseAdapter.notifyItemInserted(fallIllInfoList.size() - 1);
                fallInfoAdapter.notifyItemInserted(fallIllInfoList.size() - 1);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }));
        dialog.show();
    }

    /**
     * Fetches the disease tags under the key "yw_health_disease" off the main thread and appends
     * each label to the chip list on the main thread.
     */
    public void getHealthHistoryTag() {
        tagDisposable = YuyueApplication.apiService(ApiService.class).getTagData("yw_health_disease")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TagDataBean>() {
                    @Override
                    public void accept(TagDataBean tagDataBean) throws Exception {
                        // Any other code leaves the chip list as it was, with no message shown.
                        if (tagDataBean.getCode() == 200) {
                            for (int i = 0; i < tagDataBean.getData().size(); i++) {
                                String dictLabel = tagDataBean.getData().get(i).getDictLabel();
                                fallIllInfoList.add(dictLabel);
                            }
                            // Labels are appended after any typed entries that already exist, so a
                            // full refresh is used instead of per-item inserts.
                            diseaseAdapter.notifyDataSetChanged();
                        }
                    }
                }, throwable -> {
                    DataErrorDeal.dealErrorData(throwable.toString(), PreviousHistoryActivity.this);
                });
    }

    @Override
    protected void onDestroy() {
        if (tagDisposable != null) {
            tagDisposable.dispose();
        }
        super.onDestroy();
    }

    private void initDiseaseAdapter() {
        FlexboxLayoutManager flexbox = new FlexboxLayoutManager(this);
        flexbox.setFlexDirection(FlexDirection.ROW);
        flexbox.setFlexWrap(FlexWrap.WRAP);
        flexbox.setAlignItems(AlignItems.FLEX_START);
        flexbox.setJustifyContent(JustifyContent.SPACE_BETWEEN);
        diseaseRv.setLayoutManager(flexbox);
        diseaseAdapter = new DiseaseAdapter(this,fallIllInfoList);
        diseaseRv.setAdapter(diseaseAdapter);
        // Mirrors chip selection into the chosen list: a selected chip adds its name unless
        // present, a deselected chip removes every entry with that name.
        diseaseAdapter.setOnSelectedItemsChangeListener((new DiseaseAdapter.OnSelectedItemsChangeListener() {
            @Override
            public void onSelectedItemsChanged(String selectedItems, boolean isSelect) {
                //增加时，向列表中添加指定的对象
                //调整时，删除列表中指定对象
                if (isSelect == true){
                    // An own entry is chosen when it is typed in; a tap on its chip takes it no second time.
                    if (addFallIllInfList.stream().anyMatch(b -> selectedItems.equals(b.getName()))) return;
                    FallIllInfoBean illInfoBean = new FallIllInfoBean(selectedItems);
                    addFallIllInfList.add(illInfoBean);
                }else {
                    // The i-- steps back after a removal so the element that slid into index i is
                    // checked too; for [A, B, B] and B, index 1 is removed, then the second B, now
                    // at index 1, is removed as well.
                    for (int i = 0; i < addFallIllInfList.size(); i++) {
                        if (selectedItems.equals(addFallIllInfList.get(i).getName())){
                            addFallIllInfList.remove(i--);
                        }
                    }
                }
                // Runs on both paths, including the early-return-free ones, so the chosen list
                // always redraws after a change.
                fallInfoAdapter.notifyDataSetChanged();
            }
        }));
        diseaseAdapter.notifyDataSetChanged();
        fallIllInfoRv.setLayoutManager(new LinearLayoutManager(
                PreviousHistoryActivity.this,
                RecyclerView.VERTICAL,
                false));
        fallInfoAdapter = new FallIllInfoAdapter(this,addFallIllInfList);
        fallIllInfoRv.setAdapter(fallInfoAdapter);
        // The registered callback has an empty body, so a removal reported by the list adapter
        // does not change any state in this activity.
        fallInfoAdapter.setOnRemoveItemsChangeListener((new FallIllInfoAdapter.OnRemoveItemsChangeListener() {
            @Override
            public void onRemoveItemsChanged(String removeItems, int removePosition) {

            }
        }));
    }

    /**
     * Showing the panel selects "yes" and hiding it selects "no".
     */
    private void isPreviousHistoryLayout(boolean have) {
        // With isSelected fixed at true, false hides the panel and marks only "no"; true shows it
        // and marks only "yes".
        if (!have){
            previousHistoryLayout.setVisibility(View.GONE);
            previousHistoryHava.setSelected(!isSelected);
            previousHistoryNo.setSelected(isSelected);
        }else {
            previousHistoryLayout.setVisibility(View.VISIBLE);
            previousHistoryHava.setSelected(isSelected);
            previousHistoryNo.setSelected(!isSelected);
        }

    }
}
