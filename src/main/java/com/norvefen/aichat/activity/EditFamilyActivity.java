/*
 * Shows one profile and lets the user edit its nickname, gender, birthday, height and weight,
 * saving each change to the server as soon as it is confirmed. getMeListData fills the row
 * TextViews from getUserData, and those TextViews then hold the current values: each dialog reads
 * its start value back from the text, treating the R.string.no_set text as "no value yet". Each
 * confirmed dialog writes the new text and calls saveUserInfo with one key. On success,
 * saveUserInfo updates the cached user info and posts an event. The delete row removes the member
 * named by the "id" intent extra and closes the screen on success.
 */
package com.norvefen.aichat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CircleImageView;
import com.norvefen.aichat.customview.CustomDatePickerDialog;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.customview.RulerView;
import com.norvefen.aichat.eventbus.EventMessage;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.DeleteFamilyMemberBean;
import com.norvefen.aichat.model.LoginUserInfoBean;
import com.norvefen.aichat.model.SaveUserInfoBean;
import com.norvefen.aichat.model.UserBeanInfo;
import com.norvefen.aichat.utils.AgeCalculatorUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the click listener for every row and button bound in initView, and onClick dispatches
 * on the view id.
 */
public class EditFamilyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "id" intent extra only when delete is tapped. It stays null when the screen
     * was opened without that extra.
     */
    private String idBundle;
    /**
     * Set only when the server returns a non-empty avatar URL. Once it is non-null, the gender and
     * birthday dialogs reload this URL instead of choosing an age/gender icon.
     */
    private String avatar;
    private String nickNameBundle;
    private String relationshipBundle;
    private String relationshipCodeBundle;
    private String genderBundle;
    private String birthdayBundle;
    private String heightBundle;
    private String weightBundle;

    /**
     * These TextViews carry state as well as showing it. The height, weight and date pickers parse
     * their current text to seed themselves, so the text must be either a number or date string or
     * exactly the no_set string.
     */
    private TextView mWeight, dateOfBirth, delete, sex, heightUnit, weightUnit;
    private RelativeLayout setNicknameLayout, setSexLayout, setTimeLayout, setHeightLayout, setWeightLayout, historyReLayout;
    private ImageView back, home_image;
    private CircleImageView user_image;
    /**
     * Empty until the gender dialog is confirmed once. The first time the dialog opens, no radio
     * button is preselected, even when the server already returned a gender.
     */
    private String selectedGender = "";
    private TextView nickname;
    private TextView mHeight;
    private TextView relationship;
    private Button submit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_family);
        initTopBar(findViewById(R.id.ll_user_info_main));
        // Has to run after setContentView, because initView looks up every view in this layout.
        initView();
    }

    public void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        setNicknameLayout = findViewById(R.id.set_nickname_layout);
        setSexLayout = findViewById(R.id.set_sex_layout);
        setTimeLayout = findViewById(R.id.set_time_layout);
        setHeightLayout = findViewById(R.id.set_height_layout);
        setWeightLayout = findViewById(R.id.set_weight_layout);
        historyReLayout = findViewById(R.id.history_ReLayout);
        setNicknameLayout.setOnClickListener(this);
        setSexLayout.setOnClickListener(this);
        setTimeLayout.setOnClickListener(this);
        setHeightLayout.setOnClickListener(this);
        setWeightLayout.setOnClickListener(this);
        historyReLayout.setOnClickListener(this);
        relationship = findViewById(R.id.relationship);
        nickname = findViewById(R.id.nickname);
        sex = findViewById(R.id.sex);
        dateOfBirth = findViewById(R.id.date_of_birth);
        mHeight = findViewById(R.id.height);
        mWeight = findViewById(R.id.weight);
        heightUnit = findViewById(R.id.heightUnit);
        weightUnit = findViewById(R.id.weightUnit);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        delete = findViewById(R.id.delete);
        delete.setOnClickListener(this);
        user_image = findViewById(R.id.user_image);

        // Fires the load only after the TextViews and user_image it writes are bound. The response
        // arrives later on the main thread and never touches home_image, so binding that
        // afterwards is harmless.
        getMeListData();

        home_image = findViewById(R.id.home_image);
        // Opens ChatMainActivity with ACTION_KEY set to BACK_TO_HOME_MAIN, then finishes so this
        // screen is not left on the back stack.
        home_image.setOnClickListener(v -> {
            Intent intent = new Intent(EditFamilyActivity.this, ChatMainActivity.class);
            intent.putExtra("ACTION_KEY", "BACK_TO_HOME_MAIN");
            startActivity(intent);
            finish();
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.set_nickname_layout:
                showCustomInputDialog();
                break;
            case R.id.set_sex_layout:
                showGenderDialog();
                break;
            case R.id.set_time_layout:
                showDatePicker();
                break;
            case R.id.set_height_layout:
                showHeightPicker();
                break;
            case R.id.set_weight_layout:
                showWeightPicker();
                break;
            case R.id.history_ReLayout:
                Intent intent1 = new Intent(this, HealthHistoryActivity.class);
                startActivity(intent1);
                break;
            case R.id.delete:
                // The member id comes from the health tab; opened for one's own profile there is none.
                idBundle = getIntent().getStringExtra("id");
                // Without an id, the delete tap does nothing.
                if (idBundle != null) {
                    // The id extra must be a decimal integer string, because Integer.parseInt
                    // throws NumberFormatException on anything else.
                    requestDeleteMemberInfo(Integer.parseInt(idBundle));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs the request on the io scheduler and delivers the result on the main thread so the views
     * can be written directly. A code other than 200 shows the server's msg, and stream errors go
     * to DataErrorDeal.
     */
    public void getMeListData() {
        YuyueApplication.apiService(ApiService.class).getUserData()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(listBean -> {
                            if (listBean.getCode() == 200) {
                                LoginUserInfoBean.DataBean dataBean = listBean.getData();

                                // Each null field shows the no_set text. The pickers later compare
                                // against that text to decide whether to use their defaults.
                                if (dataBean.getNickName() != null) {
                                    nickname.setText(dataBean.getNickName());
                                } else {
                                    nickname.setText(getResources().getString(R.string.no_set));
                                }

                                if (dataBean.getGender() != null) {
                                    sex.setText(dataBean.getGender());
                                } else {
                                    sex.setText(getResources().getString(R.string.no_set));
                                }

                                if (dataBean.getBirthday() != null) {
                                    dateOfBirth.setText(dataBean.getBirthday());
                                } else {
                                    dateOfBirth.setText(getResources().getString(R.string.no_set));
                                }

                                // Age comes from the birthday using the same yyyy-M-d pattern the
                                // date picker writes. For example, "1990-5-3" gives an age in
                                // whole years.
                                int age = AgeCalculatorUtils.calculateAge(dataBean.getBirthday(), "yyyy-M-d");

                                // A non-empty URL is both remembered in avatar and loaded with
                                // Glide. Otherwise an icon is chosen from the age and the gender
                                // text just set above, so sex must be filled before this point.
                                if (dataBean.getAvatar() != null && !dataBean.getAvatar().equals("")) {
                                    avatar = dataBean.getAvatar();
                                    Glide.with(EditFamilyActivity.this)
                                            .load(dataBean.getAvatar())
                                            .into(user_image);
                                } else {
                                    setIconAvatar(age, sex.getText().toString());
                                }

                                // When the height is missing, the unit label is hidden so it does
                                // not trail the no_set text. When a height is present, the label
                                // is shown again.
                                if (dataBean.getHeight() == null) {
                                    mHeight.setText(getResources().getString(R.string.no_set));
                                    heightUnit.setVisibility(View.GONE);
                                } else {
                                    mHeight.setText(dataBean.getHeight());
                                    heightUnit.setVisibility(View.VISIBLE);
                                }

                                // Handles weight the same way as height: the no_set text comes
                                // with a hidden unit label, and a value comes with a visible one.
                                if (dataBean.getWeight() == null) {
                                    mWeight.setText(getResources().getString(R.string.no_set));
                                    weightUnit.setVisibility(View.GONE);
                                } else {
                                    mWeight.setText(dataBean.getWeight());
                                    weightUnit.setVisibility(View.VISIBLE);
                                }

                            } else {
                                CustomToast.show(EditFamilyActivity.this, listBean.getMsg(), Toast.LENGTH_SHORT);
                            }
                        }, error -> DataErrorDeal.dealErrorData(error.toString(), EditFamilyActivity.this));
    }

    /**
     * The bottom sheet is prefilled with the current nickname text, and input is capped at 20
     * characters. OK trims the input and saves it under "nickName" before dismissing. A blank
     * entry shows a toast and leaves the dialog open.
     */
    public void showCustomInputDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_name, null);
        dialog.setContentView(view);
        EditText editText = view.findViewById(R.id.input_text);
        editText.setText(nickname.getText().toString());
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        view.findViewById(R.id.ok).setOnClickListener(
                v -> {
                    String inputText = editText.getText().toString().trim();
                    // Trimming means "  Ann " is saved as "Ann", while input made only of spaces
                    // counts as empty and is rejected.
                    if (!inputText.isEmpty()) {
                        nickname.setText(inputText);
                        saveUserInfo("nickName", nickname.getText().toString());
                        dialog.dismiss();
                    } else {
                        CustomToast.show(EditFamilyActivity.this, getResources().getString(R.string.input_nickname), Toast.LENGTH_SHORT);
                    }
                }
        );
        view.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Picking a radio button and confirming updates the gender text, refreshes the avatar, and
     * saves under "gender".
     */
    private void showGenderDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_gender, null);
        dialog.setContentView(view);
        RadioGroup genderRadioGroup = view.findViewById(R.id.rg_gender);
        TextView confirmButton = view.findViewById(R.id.btn_confirm);
        TextView cancelButton = view.findViewById(R.id.btn_cancel);
        // The preselection follows selectedGender, not the sex TextView. Any non-empty value other
        // than the man string checks the female button.
        if (!TextUtils.isEmpty(selectedGender)) {
            if (selectedGender.equals(getResources().getString(R.string.man))) {
                genderRadioGroup.check(R.id.rb_male);
            } else {
                genderRadioGroup.check(R.id.rb_female);
            }
        }
        confirmButton.setOnClickListener(v -> {
            int selectedId = genderRadioGroup.getCheckedRadioButtonId();
            // A RadioGroup reports -1 when nothing is checked. Confirm is then refused with a
            // toast, and the dialog stays open.
            if (selectedId == -1) {
                CustomToast.show(EditFamilyActivity.this, getResources().getString(R.string.select_sex), Toast.LENGTH_SHORT);
                return;
            }
            RadioButton selectedRadioButton = view.findViewById(selectedId);
            // The checked button's label text becomes the stored and sent gender. setIconAvatar
            // compares it with the man and woman strings.
            selectedGender = selectedRadioButton.getText().toString();
            // Age is taken from the displayed birthday text, so an unset birthday passes the
            // no_set text to the calculator.
            int age = AgeCalculatorUtils.calculateAge(dateOfBirth.getText().toString(), "yyyy-M-d");
            if (avatar != null) {
                Glide.with(EditFamilyActivity.this)
                        .load(avatar)
                        .into(user_image);
            } else {
                setIconAvatar(age, selectedGender);
            }
            // The text is set before saveUserInfo because the save reads the value back from sex.
            sex.setText(selectedGender);
            saveUserInfo("gender", sex.getText().toString());
            dialog.dismiss();
        });

        cancelButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * A ruler and a text field show the same height, held within the bounds 50 and 260. Confirm
     * keeps only the whole-number part before saving under "height".
     */
    private void showHeightPicker() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_height, null);
        dialog.setContentView(view);
        RulerView ruler_height = view.findViewById(R.id.ruler_height);
        EditText heightInput = view.findViewById(R.id.sg);
        TextView unitText = view.findViewById(R.id.unit);
        unitText.setText("cm");
        float constrainedValue;
        // An unset height starts at 170.
        if (mHeight.getText().toString().equals(getResources().getString(R.string.no_set))) {
            heightInput.setText("170");
            ruler_height.setValue(170, 50, 260, 1);
        } else {
            // An existing value is parsed as a float, so "175" becomes 175.0 and is shown as
            // "175.0".
            constrainedValue = Float.parseFloat(mHeight.getText().toString());
            heightInput.setText(constrainedValue + "");
            ruler_height.setValue(constrainedValue, 50, 260, 1);
        }
        // Clamps the starting value. A stored "300" becomes "260", and "40" becomes "50". In-range
        // values are rewritten as a float string, so "170" is shown as "170.0".
        float height = Float.parseFloat(heightInput.getText().toString());
        if (height > 260) {
            heightInput.setText("260");
            ruler_height.setValue(260, 50, 260, 1);
        } else if (height < 50) {
            heightInput.setText("50");
            ruler_height.setValue(50, 50, 260, 1);
        } else {
            heightInput.setText(height + "");
            ruler_height.setValue(height, 50, 260, 1);
        }
        TextView confirmButton = view.findViewById(R.id.btn_confirm);
        TextView cancelButton = view.findViewById(R.id.btn_cancel);
        // Keeps the two controls in sync. Moving the ruler writes the text, and the watcher below
        // moves the ruler when the text is typed.
        ruler_height.setOnValueChangeListener(value -> heightInput.setText(value));
        heightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped so that clearing the field does not move the ruler.
                // Partial input such as "." fails to parse and is ignored.
                if (ObjectUtils.isNotEmpty(s)) {
                    String numberStr = s.toString();
                    try {
                        ruler_height.setSelectedValue(Float.parseFloat(numberStr));
                    } catch (NumberFormatException ignored) {
                        // Incomplete input such as "." waits for more characters.
                    }
                }
            }
        });
        confirmButton.setOnClickListener(v -> {
            if (heightInput.length() == 0) { dialog.dismiss(); return; } // 清空的框不改身高
            float heightNumber;
            try {
                heightNumber = Float.parseFloat(heightInput.getText().toString());
            } catch (NumberFormatException ignored) {
                return; // Incomplete input such as "." waits for more characters.
            }
            // Out-of-range entries are clamped to 260 or 50. Every branch then keeps only the part
            // before the first dot, so "172.6" is saved as "172": the value is truncated, not
            // rounded.
            if (heightNumber > 260) {
                mHeight.setText("260");
                String[] value = mHeight.getText().toString().split("\\.");
                mHeight.setText(value[0]);
                saveUserInfo("height", mHeight.getText().toString());
                dialog.dismiss();
            } else if (heightNumber < 50) {
                mHeight.setText("50");
                String[] value = mHeight.getText().toString().split("\\.");
                mHeight.setText(value[0]);
                saveUserInfo("height", mHeight.getText().toString());
                dialog.dismiss();
            } else {
                mHeight.setText(heightInput.getText().toString());
                String[] value = mHeight.getText().toString().split("\\.");
                mHeight.setText(value[0]);
                saveUserInfo("height", mHeight.getText().toString());
                dialog.dismiss();
            }

        });
        cancelButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Reuses the height bottom sheet with a "kg" label, the bounds 3 and 250, and a default of 60.
     * Unlike height, the decimal part is kept, so "62.5" is saved as "62.5".
     */
    private void showWeightPicker() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_height, null);  // Reuse the layout
        dialog.setContentView(view);
        RulerView ruler_height = view.findViewById(R.id.ruler_height);
        TextView weightInput = view.findViewById(R.id.sg);
        TextView unitText = view.findViewById(R.id.unit);
        unitText.setText("kg");
        float constrainedValue;
        // The no_set text means no weight yet, so the dialog starts at 60.
        if (mWeight.getText().toString().equals(getResources().getString(R.string.no_set))) {
            weightInput.setText("60");
            ruler_height.setValue(60, 3, 250, 1);
        } else {
            constrainedValue = Float.parseFloat(mWeight.getText().toString());
            weightInput.setText(constrainedValue + "");
            ruler_height.setValue(constrainedValue, 3, 250, 1);
        }
        // Clamps the starting value as height does. A stored "300" shows "250", "2" shows "3", and
        // "60" is rewritten as "60.0".
        float weight = Float.parseFloat(weightInput.getText().toString());
        if (weight > 250) {
            weightInput.setText("250");
            ruler_height.setValue(250, 3, 250, 1);
        } else if (weight < 3) {
            weightInput.setText("3");
            ruler_height.setValue(3, 3, 250, 1);
        } else {
            weightInput.setText(weight + "");
            ruler_height.setValue(weight, 3, 250, 1);
        }
        TextView confirmButton = view.findViewById(R.id.btn_confirm);
        TextView cancelButton = view.findViewById(R.id.btn_cancel);
        ruler_height.setOnValueChangeListener(value -> weightInput.setText(value));
        weightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ObjectUtils.isNotEmpty(s)) {
                    String numberStr = s.toString();
                    try {
                        ruler_height.setSelectedValue(Float.parseFloat(numberStr));
                    } catch (NumberFormatException ignored) {
                        // Incomplete input such as "." waits for more characters.
                    }
                }
            }
        });
        confirmButton.setOnClickListener(v -> {
            if (weightInput.length() == 0) { dialog.dismiss(); return; } // 清空的框不改体重
            float weightNumber;
            try {
                weightNumber = Float.parseFloat(weightInput.getText().toString());
            } catch (NumberFormatException ignored) {
                return; // Incomplete input such as "." waits for more characters.
            }
            // Entries above 250 save "250", entries below 3 save "3", and anything else saves the
            // typed text unchanged, such as "60.0".
            if (weightNumber > 250) {
                mWeight.setText("250");
                saveUserInfo("weight", mWeight.getText().toString());
                dialog.dismiss();
            } else if (weightNumber < 3) {
                mWeight.setText("3");
                saveUserInfo("weight", mWeight.getText().toString());
                dialog.dismiss();
            } else {
                mWeight.setText(weightInput.getText().toString());
                saveUserInfo("weight", mWeight.getText().toString());
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }


    /**
     * Opens a date picker seeded from the current birthday text. When the birthday is unset, the
     * picker starts at today.
     */
    private void showDatePicker() {
        String dateStr = dateOfBirth.getText().toString();

        if (dateStr.equals(getResources().getString(R.string.no_set))) {
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so adding 1 gives the 1-based month the dialog
            // receives. March gives 2, then 3.
            int currentMonth = calendar.get(Calendar.MONTH) + 1;
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(this, new CustomDatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(int year, int month, int day) {
                    // Builds the date with no zero padding, matching the yyyy-M-d pattern used for
                    // age. For example, 1990, 5 and 3 give "1990-5-3".
                    String selectedDate = year + "-" + month + "-" + day;
                    dateOfBirth.setText(selectedDate);
                    saveUserInfo("birthday", selectedDate);
                    int age = AgeCalculatorUtils.calculateAge(selectedDate, "yyyy-M-d");
                    if (avatar != null) {
                        Glide.with(EditFamilyActivity.this)
                                .load(avatar)
                                .into(user_image);
                    } else {
                        setIconAvatar(age, sex.getText().toString());
                    }
                }
            }, currentYear, currentMonth, currentDay);
            datePickerDialog.show();
        } else {
            // Expects exactly the year-month-day form written above. "1990-5-3" splits into 1990,
            // 5 and 3 to seed the picker.
            String[] dateParts = dateStr.split("-");
            CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(this, new CustomDatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(int year, int month, int day) {
                    String selectedDate = year + "-" + month + "-" + day;
                    dateOfBirth.setText(selectedDate);
                    int age = AgeCalculatorUtils.calculateAge(selectedDate, "yyyy-M-d");
                    if (avatar != null) {
                        Glide.with(EditFamilyActivity.this)
                                .load(avatar)
                                .into(user_image);
                    } else {
                        setIconAvatar(age, sex.getText().toString());
                    }
                    // This branch saves after refreshing the avatar, while the first branch saves
                    // before it. Both branches send the same "birthday" value.
                    saveUserInfo("birthday", selectedDate);
                }
            }, Integer.valueOf(dateParts[0].toString()), Integer.valueOf(dateParts[1].toString()), Integer.valueOf(dateParts[2].toString()));
            datePickerDialog.show();
        }
    }


    /**
     * Picks an icon from age bands 0–17, 18–39, 40–59 and 60 and up, separately for the man and
     * woman strings. For example, age 35 with the man string gives icon_q_man. A negative age, or
     * any other gender text such as no_set, falls through to default_avatar.
     */
    public void setIconAvatar(int age, String gender) {
        if (age < 18 && age >= 0 && gender.equals(getString(R.string.man))) {
            user_image.setImageResource(R.drawable.icon_x_man); // 少年
        } else if (age >= 18 && age < 40 && gender.equals(getString(R.string.man))) {
            user_image.setImageResource(R.drawable.icon_q_man); // 青年
        } else if (age >= 40 && age < 60 && gender.equals(getString(R.string.man))) {
            user_image.setImageResource(R.drawable.icon_z_man); // 中年
        } else if (age >= 60 && gender.equals(getString(R.string.man))) {
            user_image.setImageResource(R.drawable.icon_l_man); // 老年
        } else if (age < 18 && age >= 0 && gender.equals(getString(R.string.woman))) {
            user_image.setImageResource(R.drawable.icon_x_woman); // 少年
        } else if (age >= 18 && age < 40 && gender.equals(getString(R.string.woman))) {
            user_image.setImageResource(R.drawable.icon_q_woman); // 青年
        } else if (age >= 40 && age < 60 && gender.equals(getString(R.string.woman))) {
            user_image.setImageResource(R.drawable.icon_z_woman); // 中年
        } else if (age >= 60 && gender.equals(getString(R.string.woman))) {
            user_image.setImageResource(R.drawable.icon_l_woman); // 老年
        } else {
            user_image.setImageResource(R.drawable.default_avatar);
        }
    }

    /**
     * Sends one field as a JSON object, for example {"height":"172"}, to saveUserInfo. On code
     * 200, it shows the server message, marks the result as RESULT_OK for the caller, refreshes
     * the cached user info and posts an event.
     */
    public void saveUserInfo(String key, String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, content);
        String json = new Gson().toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        YuyueApplication.apiService(ApiService.class).saveUserInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SaveUserInfoBean>() {
                    @Override
                    public void accept(SaveUserInfoBean bean) throws Exception {
                        // Only a non-null bean with code 200 counts as success. Any other case
                        // just logs the message.
                        if (bean != null && bean.getCode() == 200) {
                            CustomToast.show(EditFamilyActivity.this, bean.getMsg(), Toast.LENGTH_SHORT);
                            setResult(RESULT_OK);
                            UserBeanInfo beanInfo = YuyueApplication.getInstance().getUserInfoBean();
                            // Nothing else stores the cache, so the first save starts it.
                            if (beanInfo == null) {
                                beanInfo = new UserBeanInfo();
                            }
                            // Only gender and birthday change the cache: gender sets sex, and
                            // birthday is turned into an age. Other keys still rewrite the cache
                            // without changing it.
                            if ("gender".equals(key)) {
                                beanInfo.setSex(content);
                            } else if ("birthday".equals(key)) {
                                int age = AgeCalculatorUtils.calculateAge(content, "yyyy-M-d");
                                beanInfo.setAge(age);
                            }
                            // The cached bean is stored back as a JSON string through the
                            // application instance.
                            YuyueApplication.getInstance().setUserInfoBean(new Gson().toJson(beanInfo));
                            // Posts EventMessage type 2 with no payload on the default EventBus,
                            // so that subscribers elsewhere can refresh after the save.
                            EventMessage eventMessage = new EventMessage(2, null);
                            EventBus.getDefault().post(eventMessage);
                        } else {
                            Log.e("EditFamilyActivity", bean.getMsg());
                        }
                    }
                }, throwable -> {
                    DataErrorDeal.dealErrorData(throwable.toString(), EditFamilyActivity.this);
                });
    }

    /**
     * Deletes the member with the given id and shows either a fixed success text or the server's
     * message. On success the caller is told the list changed and this screen closes.
     */
    public void requestDeleteMemberInfo(int id) {
        // The delete request runs on the io scheduler, and the result is handled on the main
        // thread. Network or parse errors go to DataErrorDeal.
        YuyueApplication.apiService(ApiService.class).deleteFamilyMemberData(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DeleteFamilyMemberBean>() {
                    @Override
                    public void accept(DeleteFamilyMemberBean bean) throws Exception {
                        if (bean.getCode() == 200) {
                            CustomToast.show(EditFamilyActivity.this, "删除成功", Toast.LENGTH_SHORT);
                            // Returns RESULT_OK with an empty Intent before finishing, so the
                            // opener can refresh its list.
                            setResult(RESULT_OK, new Intent());
                            finish();
                        } else {
                            CustomToast.show(EditFamilyActivity.this, bean.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }
                }, throwable -> {
                    DataErrorDeal.dealErrorData(throwable.toString(), EditFamilyActivity.this);
                });
    }

}
