/*
 * Records family medical history. A have/no pair of choices shows or hides the history section,
 * and a bottom sheet collects disease names that are appended to a list displayed in a
 * RecyclerView. Entered items are kept in familyItems and shown through FamilyAdapter. The save
 * button closes the screen without doing anything else with them.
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

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvefen.aichat.R;
import com.norvefen.aichat.adapter.FamilyAdapter;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.model.FamilyBean;

import java.util.ArrayList;
import java.util.List;

public class FamilyHistoryActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;

    private LinearLayout familyHistoryLayout;
    private TextView familyHistoryHava, familyHistoryNo;

    private RecyclerView familialDiseaseRv;
    private TextView addFamily,family_save;
    private FamilyAdapter familyAdapter;

    /**
     * Never reassigned, so it stays true. The selection code uses it and its negation so exactly
     * one of the two choices is selected.
     */
    private boolean isSelected = true;

    /**
     * Backing list handed to every FamilyAdapter created in addFamily; entries are only ever
     * appended.
     */
    private List<FamilyBean> familyItems = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_history);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView closed_family = findViewById(R.id.closed_family);
        // The closed_family label is hidden on this screen.
        closed_family.setVisibility(View.GONE);

        familyHistoryLayout = findViewById(R.id.family_history_layout);
        familyHistoryHava = findViewById(R.id.family_history_hava);
        familyHistoryNo = findViewById(R.id.family_history_no);
        // Initial state: layout hidden and "no" selected.
        familyHistoryNo.setSelected(isSelected);

        familyHistoryHava.setOnClickListener(this);
        familyHistoryNo.setOnClickListener(this);

        familialDiseaseRv = findViewById(R.id.familial_disease_rv);
        addFamily = findViewById(R.id.add_family);
        addFamily.setOnClickListener(this);
        family_save = findViewById(R.id.family_save);
        family_save.setOnClickListener(this);
    }

    /**
     * 方法名称: isFamilyHistoryLayout <br>
     * 功能描述: 切换家族病史布局的显示与选中状态. <br>
     */
    private void isFamilyHistoryLayout(boolean have) {
        // 有 shows the layout and selects "have", 无 hides it and selects "no".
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.family_history_hava:
            case R.id.family_history_no:
                // Both choices share one branch: the clicked view id decides the flag, which is
                // true only for the have option.
                isFamilyHistoryLayout(v.getId() == R.id.family_history_hava);
                break;
            case R.id.add_family:
                addFamily();
                break;
            case R.id.family_save:
                // 保存后回到健康史页面
                finish();
                break;
        }
    }
    public void addFamily(){

        // Each call builds a fresh bottom sheet with its own input field, so text from an earlier
        // opening is not kept.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_bottom_input,null);
        bottomSheetDialog.setContentView(dialogView);

        EditText editText = dialogView.findViewById(R.id.input_text);

        View btnOk = dialogView.findViewById(R.id.ok);
        btnOk.setOnClickListener(v ->{
            String text = editText.getText().toString().trim();
            // Blank or whitespace-only input leaves the sheet open and adds nothing.
            if (!text.isEmpty()){
                // A new layout manager and a new adapter over the same familyItems list are
                // attached on every confirmed entry, before the new item is appended.
                familialDiseaseRv.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
                familyAdapter = new FamilyAdapter(familyItems,this);
                familialDiseaseRv.setAdapter(familyAdapter);
                // The bean's first value is the list size before adding, so entries get 0, 1, 2 in
                // order. The two remaining fields start with the please-select string.
                FamilyBean familyBean = new FamilyBean(familyItems.size(),text,getResources().getString(R.string.please_select),
                        getResources().getString(R.string.please_select));
                familyItems.add(familyBean);
                bottomSheetDialog.dismiss();
            }
        });
        View btnCancel = dialogView.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the sheet; nothing is added to the list.
                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.show();
    }
}
