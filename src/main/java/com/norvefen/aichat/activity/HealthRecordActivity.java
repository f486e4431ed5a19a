/*
 * Shows the user's health profile (nickname, gender, age, optional height and weight, an avatar)
 * and a cloud of health tags, all loaded from the server. onCreate binds the views through
 * initView, which starts the tag-list request and the profile request one after the other without
 * waiting, and both responses are applied on the main thread. A RESULT_OK return from
 * EditFamilyActivity fetches the profile again. Tapping a bubble opens a detail popup. Its delete
 * path calls the server, removes the bubble and fetches the tag list again so the cloud is
 * rebuilt.
 */
package com.norvefen.aichat.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.BubbleCloudView;
import com.norvefen.aichat.customview.CircleImageView;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.DeleteTagItemListBean;
import com.norvefen.aichat.model.LoginUserInfoBean;
import com.norvefen.aichat.model.TagItemListBean;
import com.norvefen.aichat.utils.AgeCalculatorUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every network callback writes into the view fields below on the main thread, so initView must
 * bind them before it fires any request.
 */
public class HealthRecordActivity extends BaseActivity {

    private TextView nickName;
    private TextView gender;
    private TextView age;
    private TextView height;
    private TextView weight;
    private ImageView back;
    /**
     * This companion TextView is toggled together with height, so both are visible or both are
     * gone.
     */
    private TextView lin_one;
    /**
     * This companion TextView is toggled together with weight in the same way as lin_one is with
     * height.
     */
    private TextView lin_wto;
    /**
     * The bubble cloud is cleared and refilled on every tag-list fetch, and it is the anchor both
     * popups are shown over.
     */
    private BubbleCloudView container;
    /**
     * add_data_ll and ll_tagContainer are shown one at a time. The placeholder shows when there
     * are no rows or the code is not 200, and the cloud shows otherwise.
     */
    private LinearLayout add_data_ll;
    private LinearLayout ll_tagContainer;
    private Button go_to_Talk;
    private RelativeLayout next_ll;
    private CircleImageView icon_head;
    /**
     * Opens EditFamilyActivity, and its callback fetches the profile again only when the editor
     * returns RESULT_OK.
     */
    private ActivityResultLauncher<Intent> editLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_health_record);
        setHeadName("健康档案",true);
        View rl_health_record_main = findViewById(R.id.rl_health_record_main);
        initTopBar(rl_health_record_main);
        // initView runs before the launcher is registered below, which works because next_ll's
        // click handler reads editLauncher only when it is tapped. Registering inside onCreate
        // meets the Activity Result API rule that registration happens before the activity is
        // started.
        initView();
        // 注册StartActivityForResult的合约，并定义回调处理
        editLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Any other result, such as leaving the editor with Back, keeps the profile
                    // that is already on screen.
                    if (result.getResultCode() == RESULT_OK) {
                        getUserInfoData();
                    }
                }
        );
    }

    private void initView() {
        back=findViewById(R.id.back);
        back.setOnClickListener(v -> onBackPressed());
        nickName = findViewById(R.id.nickName);
        gender = findViewById(R.id.gender);
        age = findViewById(R.id.age);
        height = findViewById(R.id.height);
        weight = findViewById(R.id.weight);
        lin_one = findViewById(R.id.lin_one);
        lin_wto = findViewById(R.id.lin_two);
        container = findViewById(R.id.tagContainer);
        add_data_ll = findViewById(R.id.add_data_ll);
        ll_tagContainer = findViewById(R.id.ll_tagContainer);
        go_to_Talk = findViewById(R.id.go_to_Talk);
        next_ll = findViewById(R.id.next_ll);
        go_to_Talk.setOnClickListener(v -> {
            //跳转到聊天界面
            Intent intent = new Intent(HealthRecordActivity.this, ChatMainActivity.class);
            // The ACTION_KEY extra carries BACK_TO_HOME_MAIN to ChatMainActivity. finish removes
            // this screen, so Back from chat does not reopen it.
            intent.putExtra("ACTION_KEY", "BACK_TO_HOME_MAIN");
            startActivity(intent);
            finish();
        });
        icon_head = findViewById(R.id.icon_head);
        getTagItemListData();

        next_ll.setOnClickListener(v -> {
            //跳转编辑页面
            Intent intent = new Intent(HealthRecordActivity.this, EditFamilyActivity.class);
            // The editor is started through the launcher instead of startActivity so that its
            // result can trigger a profile refresh.
            editLauncher.launch(intent);
        });

        //获取用户数据
        getUserInfoData();
    }

    /**
     * Requests the profile on the io scheduler and updates the views on the main thread. Code 200
     * fills the header, any other code only shows the server message as a toast and leaves the
     * views as they were, and transport errors go to DataErrorDeal.
     */
    public void getUserInfoData() {
        YuyueApplication.apiService(ApiService.class).getUserData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginUserInfoBean -> {
                    if (loginUserInfoBean.getCode() == 200) {
                        LoginUserInfoBean.DataBean dataBean = loginUserInfoBean.getData();

                        nickName.setText(dataBean.getNickName());
                        gender.setText(dataBean.getGender());
                        // The birthday is read with the pattern yyyy-M-d. The resulting age is
                        // shown with its unit and is also the number that picks the fallback
                        // avatar below.
                        int userAge = AgeCalculatorUtils.calculateAge(dataBean.getBirthday(), "yyyy-M-d");
                        age.setText(userAge + "岁");

                        String avatar = dataBean.getAvatar();
                        // A URL is loaded only when it is neither null nor empty. Otherwise a
                        // bundled avatar is chosen from the age and the gender text just set on
                        // screen: for example, 45 with the man string gives icon_z_man.
                        if (avatar != null && !avatar.equals("")) {
                            Glide.with(HealthRecordActivity.this)
                                    .load(avatar)
                                    .into(icon_head);
                        } else {
                            // 设置默认图片资源
                            setIconAvatar(userAge, gender.getText().toString());
                        }
                        // Height and weight are each shown with their unit only when present (a
                        // height of 170 becomes 170cm), and each hides or shows its companion view
                        // along with it.
                        if (dataBean.getHeight() != null) {
                            height.setText(dataBean.getHeight() + "cm");
                            lin_one.setVisibility(View.VISIBLE);
                            height.setVisibility(View.VISIBLE);
                        }else{
                            height.setVisibility(View.GONE);
                            lin_one.setVisibility(View.GONE);
                        }
                        if (dataBean.getWeight() != null) {
                            weight.setText(dataBean.getWeight() + "kg");
                            lin_wto.setVisibility(View.VISIBLE);
                            weight.setVisibility(View.VISIBLE);
                        }else{
                            weight.setVisibility(View.GONE);
                            lin_wto.setVisibility(View.GONE);
                        }

                        if(dataBean.getHeight() == null && dataBean.getWeight() == null){
                            height.setVisibility(View.GONE);
                            weight.setVisibility(View.GONE);
                            lin_one.setVisibility(View.GONE);
                            lin_wto.setVisibility(View.GONE);
                        }

                        // Sets this screen's own result to OK on every successful load, so a
                        // caller that started it for a result sees that the profile loaded.
                        setResult(RESULT_OK);

                    } else {
                        CustomToast.show(HealthRecordActivity.this, loginUserInfoBean.getMsg(), Toast.LENGTH_SHORT);
                    }
                }, throwable -> {
                    DataErrorDeal.dealErrorData(throwable.toString(), HealthRecordActivity.this);
                });
    }

    /**
     * Fetches the tag list. The cloud is shown only for a 200 response with at least one row, and
     * every other response shows the empty placeholder instead.
     */
    private void getTagItemListData() {
        YuyueApplication.apiService(ApiService.class).getTagItemListData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tagItemListBean -> {
                    if (tagItemListBean.getRows().size() != 0 && tagItemListBean.getCode() == 200) {
                        add_data_ll.setVisibility(View.GONE);
                        ll_tagContainer.setVisibility(View.VISIBLE);

                        // Reverses the row list in place, so the row the server sent last becomes
                        // the first one added to the cloud.
                        Collections.reverse(tagItemListBean.getRows());
                        // The fill is posted to the view's queue instead of running inline, and it
                        // clears the old bubbles first. A refetch after a delete therefore
                        // replaces the cloud instead of adding duplicates.
                        container.post(()-> {
                            container.clearItems();
                            for (int i = 0; i < tagItemListBean.getRows().size(); i++) {
                                // Each bubble is built from its row's labels, remark and id,
                                // passed in that order.
                                container.addItem(tagItemListBean.getRows().get(i).getLabels(), tagItemListBean.getRows().get(i).getRemark(),tagItemListBean.getRows().get(i).getId());
                            }
                        });

                        // Setting the listener on every fetch replaces the previous one, and each
                        // click passes the item and its index on to showPop.
                        container.setOnBubbleClickListener((clickedItem, index) -> showPop(clickedItem, container, index));
                    } else {
                        add_data_ll.setVisibility(View.VISIBLE);
                        ll_tagContainer.setVisibility(View.GONE);
                    }
                }, throwable -> {
                    DataErrorDeal.dealErrorData(throwable.toString(), HealthRecordActivity.this);
                });
    }

    /**
     * Builds a full-screen focusable popup that shows the tag's labels and remark, centred over
     * the cloud. It closes on a press outside popup_content or on the yes button, and delete_tv
     * replaces it with a delete confirmation popup.
     */
    public void showPop(TagItemListBean.RowsBean clickedItem, BubbleCloudView bubbleCloudView, int index) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_layout, null);
        TextView tag_name = popupView.findViewById(R.id.tag_name);
        TextView tag_text = popupView.findViewById(R.id.tag_text);
        TextView yes = popupView.findViewById(R.id.yes);
        TextView delete_tv = popupView.findViewById(R.id.delete_tv);
        tag_name.setText(clickedItem.getLabels());
        // A null remark leaves tag_text with whatever text the layout gives it.
        if (clickedItem.getRemark() != null) {
            String fullText = clickedItem.getRemark();
            SpannableString spannable = new SpannableString(fullText);

            // 【】括起的内容加粗显示
            Pattern boldPattern = Pattern.compile("\\【(.+?)\\】");
            // The lazy match bolds each 【…】 run on its own, brackets included. For 【Diet】 less
            // salt 【Sleep】 early, the first span covers offsets 0 to 6 and the plain text between
            // the runs stays normal. An empty 【】 is not bolded, because .+? needs at least one
            // character.
            Matcher matcher = boldPattern.matcher(clickedItem.getRemark());
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);
                spannable.setSpan(boldStyleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tag_text.setText(spannable);
        }

        // MATCH_PARENT on both axes makes the popup cover the screen, so the area around
        // popup_content works as the backdrop. The last argument makes the popup focusable so it
        // receives key events such as Back.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A later call replaces this transparent background with the semi-transparent black one,
        // which is the one that shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Down events outside popup_content close the popup and are consumed, while all other
        // events pass through to the popup's views. For example, with the content at screen x 100
        // to 400, a press at x 50 dismisses it.
        popupWindow.setTouchInterceptor((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!isTouchInsideView(event, popupView.findViewById(R.id.popup_content))) {
                    popupWindow.dismiss();
                    return true;
                }
            }
            return false;
        });
        // 设置半透明的黑色背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));

        // 设置确认按钮的点击事件，用于关闭PopupWindow
        yes.setOnClickListener(v -> popupWindow.dismiss());

        // The detail popup closes before the confirmation is built, so only one popup is on screen
        // at a time. The confirmation is sized and anchored the same way.
        delete_tv.setOnClickListener(v -> {
            popupWindow.dismiss();
            LayoutInflater layoutInflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View delete_popup_layout = layoutInflater1.inflate(R.layout.delete_tag_popup_layout, null);
            TextView cancel = delete_popup_layout.findViewById(R.id.cancel);
            TextView ok = delete_popup_layout.findViewById(R.id.ok);
            PopupWindow delete_popupWindowView = new PopupWindow(delete_popup_layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // 设置半透明的黑色背景
            delete_popupWindowView.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
            // Cancel closes only the confirmation, and since the detail popup is already gone
            // nothing stays open.
            cancel.setOnClickListener(v1 -> delete_popupWindowView.dismiss());
            ok.setOnClickListener(v1 -> {
                // The delete request runs on the io scheduler, and the confirmation stays open
                // until a response arrives.
                YuyueApplication.apiService(ApiService.class).deleteTagItemListData(Integer.valueOf(clickedItem.getId()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<DeleteTagItemListBean>() {
                            @Override
                            public void accept(DeleteTagItemListBean tagItemListBean) throws Exception {
                                if (tagItemListBean.getCode() == 200) {
                                    CustomToast.show(HealthRecordActivity.this, "删除成功", Toast.LENGTH_SHORT);
                                    // The bubble is removed locally with its effect. The list is
                                    // then fetched again and the cloud is filled anew from it.
                                    container.removeItemWithEffect(clickedItem);
                                    delete_popupWindowView.dismiss();
                                    //重新获取数据
                                    getTagItemListData();
                                }else{
                                    // On a code other than 200 the bubble stays in the cloud, the
                                    // server message is shown and the confirmation closes.
                                    CustomToast.show(HealthRecordActivity.this, tagItemListBean.getMsg(), Toast.LENGTH_SHORT);
                                    delete_popupWindowView.dismiss();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                DataErrorDeal.dealErrorData(throwable.toString(),HealthRecordActivity.this);
                            }
                        });

            });
            delete_popupWindowView.setOutsideTouchable(true);
            delete_popupWindowView.setFocusable(true);
            delete_popupWindowView.showAtLocation(container, Gravity.CENTER, 0, 0);

        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The popup is shown only after all its listeners are attached, so the first tap already
        // finds them in place.
        popupWindow.showAtLocation(container, Gravity.CENTER, 0, 0);
    }

    /**
     * Compares the event's raw screen coordinates with the view's on-screen bounds, edges
     * included. For example, a view at (100, 200) that is 300 by 400 counts x 100 to 400 and y 200
     * to 600 as inside.
     */
    private boolean isTouchInsideView(MotionEvent event, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        return event.getRawX() >= viewX && event.getRawX() <= viewX + view.getWidth() &&
                event.getRawY() >= viewY && event.getRawY() <= viewY + view.getHeight();
    }

    /**
     * Moves the view vertically along 0, up 10, 0, down 10, 0 pixels over 2000 ms, then restarts
     * from 0 and repeats with no end.
     */
    private void startPulseAnimation(View view) {
        ObjectAnimator moveUpDown = ObjectAnimator.ofFloat(view, "translationY", 0, -10, 0, 10, 0);
        moveUpDown.setDuration(2000);
        moveUpDown.setRepeatCount(ObjectAnimator.INFINITE);
        moveUpDown.setRepeatMode(ObjectAnimator.RESTART);
        moveUpDown.start();
    }

    /**
     * Picks a bundled avatar from four age bands (0 to 17, 18 to 39, 40 to 59, and 60 and up),
     * crossed with the two gender strings from resources. A negative age or any other gender text,
     * empty included, falls through to default_avatar. For example, 25 with the woman string gives
     * icon_q_woman.
     */
    public void setIconAvatar(int age, String gender) {
        if (age < 18 && age >=0 && gender.equals(getString(R.string.man))) {
            // 设置童年男头像
            icon_head.setImageResource(R.drawable.icon_x_man);
        } else if (age >= 18 && age < 40 && gender.equals(getString(R.string.man))) {
            // 设置青年男头像
            icon_head.setImageResource(R.drawable.icon_q_man);
        } else if (age >= 40 && age < 60 && gender.equals(getString(R.string.man))) {
            // 设置中年男头像
            icon_head.setImageResource(R.drawable.icon_z_man);
        } else if (age >= 60 && gender.equals(getString(R.string.man))) {
            // 设置老年男头像
            icon_head.setImageResource(R.drawable.icon_l_man);
        } else if (age < 18 && age >=0 && gender.equals(getString(R.string.woman))) {
            // 设置童年女头像
            icon_head.setImageResource(R.drawable.icon_x_woman);
        } else if (age >= 18 && age < 40 && gender.equals(getString(R.string.woman))) {
            // 设置青年女头像
            icon_head.setImageResource(R.drawable.icon_q_woman);
        } else if (age >= 40 && age < 60 && gender.equals(getString(R.string.woman))) {
            // 设置中年女头像
            icon_head.setImageResource(R.drawable.icon_z_woman);
        } else if (age >= 60 && gender.equals(getString(R.string.woman))) {
            // 设置老年女头像
            icon_head.setImageResource(R.drawable.icon_l_woman);
        } else {
            // 设置默认头像
            icon_head.setImageResource(R.drawable.default_avatar);
        }
    }
}
