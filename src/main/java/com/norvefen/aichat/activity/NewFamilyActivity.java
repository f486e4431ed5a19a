/*
 * Collects a new family member's relation, nickname, gender, birth date, height and weight and
 * posts them to the server as JSON. onCreate binds the views and fills a four-column relation
 * grid. Tapping a relation presets the nickname and gender and stores the relationship name and
 * code in fields. Each editable row opens a bottom-sheet picker that writes its choice straight
 * into that row's TextView, so those TextViews hold the form state. Save reads them back, rejects
 * any row still showing the no_set text, strips the unit suffixes and sends the request. A success
 * reply closes the screen.
 */
package com.norvefen.aichat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.norvefen.aichat.R;
import com.norvefen.aichat.adapter.FamilyRelationAdapter;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CustomDatePickerDialog;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.customview.RulerView;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.FamilyRelation;
import com.norvefen.aichat.model.NewFamilyBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NewFamilyActivity extends BaseActivity implements View.OnClickListener{


    private ImageView back;
    private RecyclerView familyNameRv;
    private LinearLayout setTimeLayout, setHeightLayout, setWeightLayout, setNicknameLayout, setSexLayout;

    private TextView nickname, sex, dateOfBirth, mHeight, mWeight, cancel, save;
    /**
     * Last gender confirmed in the gender dialog. It stays empty until then and is used only to
     * pre-check a radio button when the dialog reopens.
     */
    private String selectedGender = "";
    /**
     * Label and code of the last tapped relation. Both stay null until a relation is tapped, and
     * saveNewFamilyData sends them as they are.
     */
    private String relationship ,relationshipCode ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_family);

        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        familyNameRv = findViewById(R.id.family_name_rv);
        setNicknameLayout = findViewById(R.id.set_nickname_layout);
        setSexLayout = findViewById(R.id.set_sex_layout);
        setTimeLayout = findViewById(R.id.set_time_layout);
        setHeightLayout = findViewById(R.id.set_height_layout);
        setWeightLayout = findViewById(R.id.set_weight_layout);

        // The nickname and sex rows get no listener here; the relation item callback in
        // initFamilyNameRv attaches them once a relation is chosen.
        setTimeLayout.setOnClickListener(this);
        setHeightLayout.setOnClickListener(this);
        setWeightLayout.setOnClickListener(this);

        nickname = findViewById(R.id.nickname);
        sex = findViewById(R.id.sex);
        dateOfBirth = findViewById(R.id.date_of_birth);
        mHeight = findViewById(R.id.height);
        mWeight = findViewById(R.id.weight);

        cancel = findViewById(R.id.cancel);
        save = findViewById(R.id.save);

        cancel.setOnClickListener(this);
        save.setOnClickListener(this);

        initFamilyNameRv();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.cancel:
                onBackPressed();
                break;
            case R.id.save:
                // Required rows are checked in display order. The first row still showing the
                // no_set text stops the save with its own prompt.
                if(nickname.getText().toString().equals(getResources().getString(R.string.no_set))){
                    CustomToast.show(this,getResources().getString(R.string.input_nickname),Toast.LENGTH_SHORT);
                    return;
                }
                if(sex.getText().toString().equals(getResources().getString(R.string.no_set))){
                    CustomToast.show(this,getResources().getString(R.string.select_sex),Toast.LENGTH_SHORT);
                    return;
                }
                if(dateOfBirth.getText().toString().equals(getResources().getString(R.string.no_set))){
                    CustomToast.show(this,getResources().getString(R.string.select_day),Toast.LENGTH_SHORT);
                    return;
                }
                if(mHeight.getText().toString().equals(getResources().getString(R.string.no_set))){
                    CustomToast.show(this,getResources().getString(R.string.set_height),Toast.LENGTH_SHORT);
                    return;
                }
                if(mWeight.getText().toString().equals(getResources().getString(R.string.no_set))){
                    CustomToast.show(this,getResources().getString(R.string.set_weight),Toast.LENGTH_SHORT);
                    return;
                }

                // 去掉末尾的单位 "cm" / "kg"
                String Height = mHeight.getText().toString().substring(0, mHeight.getText().toString().length()-2);
                String Weight = mWeight.getText().toString().substring(0, mWeight.getText().toString().length()-2);

                // Once the checks above pass, the height and weight texts end in the two-letter
                // unit a picker appended, so dropping two characters leaves the number. For
                // example, "170cm" becomes "170", Float.valueOf makes 170.0, and the request sends
                // "170.0".
                saveNewFamilyData(nickname.getText().toString(), sex.getText().toString(),dateOfBirth.getText().toString(),Float.valueOf(Height),Float.valueOf(Weight));
               // RESULT_OK is set as soon as the request starts, without waiting for the reply.
               // The screen itself closes only in the success branch of saveNewFamilyData.
               Intent intent = new Intent();
                setResult(RESULT_OK,intent);
                break;
            case R.id.set_height_layout:
                showHeightPicker();
                break;

            case R.id.set_time_layout:
                showDatePicker();
                break;

            case R.id.set_weight_layout:
                showWeightPicker();
                break;
        }
    }
    public void initFamilyNameRv(){
        // Shows four relation tiles per row. The list below holds eleven fixed relations, each
        // pairing a localized label with a fixed English code that is sent to the server.
        GridLayoutManager layoutManager = new GridLayoutManager(NewFamilyActivity.this, 4);
        familyNameRv.setLayoutManager(layoutManager);
        List<FamilyRelation> familyRelationList = new ArrayList<>();
        familyRelationList.add(new FamilyRelation(R.drawable.img_head,getResources().getString(R.string.granddad),"grandpa"));
        familyRelationList.add(new FamilyRelation(R.drawable.img_head,getResources().getString(R.string.grandma),"grandma"));
        familyRelationList.add(new FamilyRelation(R.drawable.img_head,getResources().getString(R.string.maternal_grandfather),"grandfather"));
        familyRelationList.add(new FamilyRelation(R.drawable.img_head,getResources().getString(R.string.grandmother),"grandmother"));
        familyRelationList.add(new FamilyRelation(R.drawable.img_head,getResources().getString(R.string.father),"father"));
        familyRelationList.add(new FamilyRelation(R.drawable.img_head,getResources().getString(R.string.mother),"mother"));
        familyRelationList.add(new FamilyRelation(R.drawable.img_head,getResources().getString(R.string.husband),"husband"));
        familyRelationList.add(new FamilyRelation(R.drawable.img_head,getResources().getString(R.string.wife),"wife"));
        familyRelationList.add(new FamilyRelation(R.drawable.img_head,getResources().getString(R.string.son),"son"));
        familyRelationList.add(new FamilyRelation(R.drawable.img_head,getResources().getString(R.string.daughter),"daughter"));
        familyRelationList.add(new FamilyRelation(R.drawable.img_head,getResources().getString(R.string.other),"other"));

        // 创建适配器并将其设置给 RecyclerView
        FamilyRelationAdapter adapter = new FamilyRelationAdapter(familyRelationList,this);
        familyNameRv.setAdapter(adapter);

        // 设置监听器
        adapter.setOnItemClickListener(familyRelation -> {
            // "other" resets the nickname and sex to no_set and enables the sex row, so both must
            // be entered by hand. Any other relation fills the nickname with its label and the sex
            // with its gender. Both branches record the label and code for saving.
            if("other".equals(familyRelation.getCode())){
                nickname.setText(getResources().getString(R.string.no_set));
                setSexLayout.setEnabled(true);
                sex.setText(getResources().getString(R.string.no_set));
                setNicknameLayout.setOnClickListener(v -> showCustomInputDialog());
                setSexLayout.setOnClickListener(v -> showGenderDialog());
                relationship = familyRelation.getName();
                relationshipCode = familyRelation.getCode();
            }else {
                setNicknameLayout.setOnClickListener(v -> showCustomInputDialog());
                nickname.setText(familyRelation.getName());
                sex.setText(familyRelation.getGender());
                // Disabling the row keeps the gender that the relation supplies. A disabled view
                // delivers no clicks, so a gender listener attached by an earlier "other" tap does
                // not fire.
                setSexLayout.setEnabled(false);
                relationship = familyRelation.getName();
                relationshipCode = familyRelation.getCode();
            }
        });
        adapter.notifyDataSetChanged();

    }


    /**
     * Bottom-sheet nickname editor. Confirming blank or whitespace-only text keeps the sheet open
     * and shows a prompt; otherwise the trimmed text replaces the nickname.
     */
    public void showCustomInputDialog() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_name, null);

        bottomSheetDialog.setContentView(view);
        EditText inputText = view.findViewById(R.id.input_text);

        view.findViewById(R.id.ok).setOnClickListener(v -> {
            String text = inputText.getText().toString().trim();
            if (!text.isEmpty()) {
                nickname.setText(text);
                bottomSheetDialog.dismiss();
            }else{
                CustomToast.show(this,getResources().getString(R.string.input_nickname),Toast.LENGTH_SHORT);
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(v -> bottomSheetDialog.dismiss());
        bottomSheetDialog.show();
    }

    // +------------------- 性别选择对话框 -------------------+
    private void showGenderDialog() {

        // The checked radio button's own label becomes the gender text. A saved value equal to the
        // man string pre-checks male, and any other non-empty value pre-checks female.
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_gender, null);

        dialog.setContentView(view);

        RadioGroup rgGender = view.findViewById(R.id.rg_gender);
        TextView confirm = view.findViewById(R.id.btn_confirm);
        TextView cancel = view.findViewById(R.id.btn_cancel);

        // 回显选中状态
        if (!TextUtils.isEmpty(selectedGender)) {
            if(selectedGender.equals(getResources().getString(R.string.man))){
               rgGender.check(R.id.rb_male);
            }else {
                rgGender.check(R.id.rb_female);
            }
        }

        confirm.setOnClickListener(v -> {
            int checkedId = rgGender.getCheckedRadioButtonId();
            // RadioGroup returns -1 when nothing is checked, so the sheet stays open until a
            // choice is made.
            if(checkedId == -1) {
                CustomToast.show(this,getResources().getString(R.string.select_sex),Toast.LENGTH_SHORT);
                return;
            }

            RadioButton rb = view.findViewById(checkedId);
            selectedGender = rb.getText().toString();
            // 更新 TextView 显示
            sex.setText(selectedGender);
            dialog.dismiss();
        });

        cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
    private void showHeightPicker() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_height, null);
        dialog.setContentView(view);

        RulerView rulerHeight = view.findViewById(R.id.ruler_height);
        EditText sg = view.findViewById(R.id.sg);
        TextView unit = view.findViewById(R.id.unit);

        // The ruler spans 20 to 275 cm in 1 cm steps and starts at 170. Moving it rewrites the
        // box, and the box can also be edited directly; confirm appends "cm", which save later
        // strips.
        sg.setText("170");
        unit.setText("cm");

        // 初始化身高标尺（范围20-275cm，间距1cm）
        rulerHeight.setValue(170.0F, 20.0F, 275.0F, 1.0F);

        TextView btnConfirm = view.findViewById(R.id.btn_confirm);
        TextView btnCancel = view.findViewById(R.id.btn_cancel);

        rulerHeight.setOnValueChangeListener(value -> sg.setText(""+value));

        btnConfirm.setOnClickListener(v -> {
            if (sg.length() > 0) mHeight.setText(sg.getText().toString()+"cm"); // 清空的框不改身高
            dialog.dismiss();
        });
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
    // 体重选择对话框（参考高度对话框）
    private void showWeightPicker() {
        // Reuses the height sheet layout and its ids, relabels the unit as kg, and sets the ruler
        // to 20 to 200 kg starting at 60.
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_height, null);
        dialog.setContentView(view);

        RulerView rulerWeight = view.findViewById(R.id.ruler_height);
        TextView sgValue = view.findViewById(R.id.sg);
        TextView unit = view.findViewById(R.id.unit);

        unit.setText("kg");
        sgValue.setText("60");

        // 初始化体重标尺（范围20-200kg，间距1kg）
        rulerWeight.setValue(60.0F, 20.0F, 200.0F, 1.0F);

        TextView btnConfirm = view.findViewById(R.id.btn_confirm);
        TextView btnCancel = view.findViewById(R.id.btn_cancel);

        rulerWeight.setOnValueChangeListener(value -> sgValue.setText(""+value));

        btnConfirm.setOnClickListener(v -> {
            if (sgValue.length() > 0) mWeight.setText(sgValue.getText().toString()+"kg"); // 清空的框不改体重
            dialog.dismiss();
        });

        btnCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

  private void showDatePicker() {
        // 未设置时从今天开始，已选过则从所选日期（yyyy-M-d）开始；月份按 1-12
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, so one is added before the month goes to the dialog. Text
        // that does not split into exactly three dash-separated parts keeps today's date;
        // "1990-5-3" instead gives year 1990, month 5, day 3.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String[] dateParts = dateOfBirth.getText().toString().split("-");
        if (dateParts.length == 3) {
            year = Integer.parseInt(dateParts[0]);
            month = Integer.parseInt(dateParts[1]);
            day = Integer.parseInt(dateParts[2]);
        }
        // The callback writes y-m-d without zero padding, the same form the split above reads
        // back.
        new CustomDatePickerDialog(this, (y, m, d) -> dateOfBirth.setText(y + "-" + m + "-" + d), year, month, day).show();
  }

    /**
     * Sends every field as a string, height and weight included. The id is empty and
     * defaultAdviceFlag is fixed at "0"; the relationship fields come from the last relation tap.
     */
    private void saveNewFamilyData(String nickName,String gender,String date_of_birth,Number height, Number weight) {
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("id", "");
        mapData.put("relationship", relationship);
        mapData.put("relationshipCode", relationshipCode);
        mapData.put("defaultAdviceFlag", "0");
        mapData.put("nickName", nickName);
        mapData.put("gender", gender);
        mapData.put("birthday", date_of_birth);
        mapData.put("height", height+"");
        mapData.put("weight", weight+"");

        Gson gson = new Gson();
        String json = gson.toJson(mapData);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        YuyueApplication.apiService(ApiService.class).saveNewFamilyData(body)
                .subscribeOn(Schedulers.io()) // 在 io 线程发起请求
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程观察结果
                .subscribe(new Consumer<NewFamilyBean>() {
                    @Override
                    public void accept(NewFamilyBean newFamilyBean) throws Exception {
                        // Code 200 shows the server message and closes the screen. Any other code
                        // shows the message and leaves the form filled for another try. Request
                        // errors go to DataErrorDeal.
                        if(newFamilyBean.getCode() == 200){
                            CustomToast.show(NewFamilyActivity.this,newFamilyBean.getMsg(),Toast.LENGTH_SHORT);
                            finish();
                        }else {
                            CustomToast.show(NewFamilyActivity.this,newFamilyBean.getMsg(),Toast.LENGTH_SHORT);
                        }
                    }
                }, throwable -> DataErrorDeal.dealErrorData(throwable.toString(),NewFamilyActivity.this));
    }

}
