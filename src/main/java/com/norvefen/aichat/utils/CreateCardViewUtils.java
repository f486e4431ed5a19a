/*
 * Builds the card views a chat screen shows for recording health measurements, family members,
 * notes, images, files and sports or food entries, with one public builder for each kind of card.
 * Most builders inflate a layout, fill the record time from DateTimeUtil, wire a date picker that
 * rewrites both the shown and the saved time string, and report back through ClickCaLLBackImpl
 * with addToHealthArchive or closeCallBack. The numeric cards keep input inside
 * HealthTargetConstant bounds: a value typed above the maximum is replaced by it, and focus loss,
 * keyboard hiding or saving raises an empty or low value to the minimum. moreCardView stacks cards
 * for several list items and walks the list from the index in the cardCount field toward zero,
 * building each card through getCardView and changeMargin. The fields timeMean, cardCount and
 * optionString are shared by every card built from one instance, so a later card or a server reply
 * can change what an earlier card saves.
 */
package com.norvefen.aichat.utils;

import static android.view.View.GONE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ImagePreviewActivity;
import com.norvefen.aichat.adapter.CardSportsAndFoodAdapter;
import com.norvefen.aichat.adapter.PressureRemasksAdapter;
import com.norvefen.aichat.adapter.PressureTimeAdapter;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.constants.HealthTargetConstant;
import com.norvefen.aichat.customview.CircleImageView;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.customview.NoScrollListView;
import com.norvefen.aichat.decoration.SpacingItemOneDecoration;
import com.norvefen.aichat.dialog.CustomDateFivePickerDialog;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.listener.RemoveViewListener;
import com.norvefen.aichat.model.ChatAlertResponseBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * @Description 用于卡片化的聊天内容
 */
public class CreateCardViewUtils {

    private ClickCaLLBackImpl clickCaLLBack;
    /**
     * Time mean from the latest getOptionsByTime reply. GlucoseView's save sends it when it is
     * non-empty and otherwise falls back to the card's own time mean from the response data.
     * Nothing in this class clears it, so after one date change every later glucose card from the
     * same instance sends the fetched value.
     */
    private String timeMean = "";
    /**
     * Index into moreCardView's list of the item being built or shown. getCardView and
     * changeMargin read it, and each close or remove step of a stacked card lowers it by one while
     * it is above 0. moreCardView sets it only when isAlterand is true; otherwise the value left
     * by an earlier stack on this instance becomes the starting index.
     */
    int cardCount = 0;
    private ItemClickCaLLBackImpl itemClickCaLLBackImpl;
    private SportAndFoodItemListener sportAndFoodItemListener;
    /**
     * Meal picked on a sports/food card, copied from the label of the chosen radio button. Save
     * sends it as timeOption and then empties it. Because it is a field, it is shared by every
     * food card of this instance, so the last button changed on any of them decides what the next
     * save sends.
     */
    String optionString = "";

    //将日期和时间拼接并将其分隔符转为-
    private String tranferDate(int year, int month, int day, int hour, int minute) {
        // Month, day, hour and minute get a leading zero when their decimal form is one character
        // long, so month 3 and minute 5 become 03 and 05 while 12 stays 12; the year is written as
        // given. Date and time are joined by one space, so month 3, day 7, hour 9 and minute 5
        // give the year followed by -03-07 09:05. This is the form kept in dateTwo and sent to
        // addToHealthArchive.
        return year + "-" + (String.valueOf(month).length() == 1 ? ("0" + month) : month) + "-" + (String.valueOf(day).length() == 1 ? ("0" + day) : day) + " " + (String.valueOf(hour).length() == 1 ? ("0" + hour) : hour) + ":" + (String.valueOf(minute).length() == 1 ? ("0" + minute) : minute);
    }

    //拼接不含年份的日期和时间，用于展示
    private String tranferShowDate(int year, int month, int day, int hour, int minute) {
        // Same padding as tranferDate but without the year, so month 3, day 7, hour 9 and minute 5
        // give 03-07 09:05. Only current_time_tv shows this form; every save uses the tranferDate
        // string.
        return (String.valueOf(month).length() == 1 ? ("0" + month) : month) + "-" + (String.valueOf(day).length() == 1 ? ("0" + day) : day) + " " + (String.valueOf(hour).length() == 1 ? ("0" + hour) : hour) + ":" + (String.valueOf(minute).length() == 1 ? ("0" + minute) : minute);
    }

    //解析输入的数字，无法解析时按低于下限处理
    private double parseInput(String text) {
        // Double.parseDouble reads input such as 5, 5.6 or .5. Text it rejects, like a lone point
        // or minus sign, yields negative infinity instead of an exception. Every caller compares
        // the result with a minimum, so such text counts as too low and is replaced by that
        // minimum, just like an empty field.
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NEGATIVE_INFINITY;
        }
    }

    //卡片挂载到窗口期间监听布局变化
    private void addLayoutListenerWhileAttached(View card, View root, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // The listener stays on root's ViewTreeObserver only while card is in a window: attaching
        // adds it and detaching removes it. A card taken out of the chat therefore stops running
        // its keyboard check, and root's observer no longer holds the closure that refers to the
        // card's fields.
        card.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
        });
        // onViewAttachedToWindow only fires on a later attach, so a card that is already in a
        // window when this runs needs the listener added now. Without this step such a card would
        // stay unregistered until it is detached and attached again.
        if (card.isAttachedToWindow()) {
            root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    /**
     * 血糖卡
     */
    public View GlucoseView(final Context context, ClickCaLLBackImpl clickCaLLBack, ChatAlertResponseBean.Data data, int position, ItemClickCaLLBackImpl itemClickCaLLBack, RelativeLayout rl_chat_main) {
        // Glucose card: time chips from the response item at position, a number field held inside
        // the glucose bounds, a time picker that also fetches new options, and a detail toggle
        // that swaps the chip list. isopen is a one-element array because lambdas can only capture
        // effectively final locals; false means details are collapsed, so the first tap expands.
        final boolean[] isopen = {false};
        //动态加载已经卡片化完成的数据，也可以一开始就加载其他模块的数据
        View view = LayoutInflater.from(context).inflate(R.layout.blood_glucose_card, null);
        //血糖时间
        RecyclerView rvTime = view.findViewById(R.id.card_time_rl);
        // Four cells per row. timeGm is kept in a variable because the detail toggle installs a
        // new span lookup on it and then sets it on rvTime again.
        GridLayoutManager timeGm = new GridLayoutManager(context, 4);
        SpacingItemOneDecoration timeSoid = new SpacingItemOneDecoration(4, context.getResources().getDimensionPixelSize(R.dimen.dp_5));
        List<String> timeList = new ArrayList<>();
        List<ChatAlertResponseBean.Data.CardBean> list = data.getList();
        // The first chips are the time options of the item at position. A null or empty list
        // leaves the grid empty, and save then sends an empty timeOption until the detail toggle
        // fills the list.
        if (list != null && list.size() > 0) {
            timeList.addAll(list.get(position).getTimeOption());
        }
        rvTime.setLayoutManager(timeGm);
        rvTime.addItemDecoration(timeSoid);
        // timeList is handed to this adapter and is also the list the detail toggle clears and
        // refills before notifyDataSetChanged. Save reads its first entry, not the chip the user
        // tapped.
        final PressureTimeAdapter adapter = new PressureTimeAdapter(timeList);
        rvTime.setAdapter(adapter);
        // The text of a tapped chip is only forwarded to the caller's ItemClickCaLLBackImpl; the
        // card itself keeps no record of the selection.
        adapter.setOnItemClickListener(s -> {
            itemClickCaLLBack.itemClickListener(s);
        });

        // showDate is the text that current_time_tv shows and dateTwo is the string that save
        // sends; they sit in arrays so the date-picker lambda can replace them.
        final String[] showDate = new String[1];
        final String[] dateTwo = new String[1];
        //关闭
        LinearLayout llClose = view.findViewById(R.id.head_close_ll);
        //补充详细信息
        LinearLayout rl_add_message = view.findViewById(R.id.add_message_ll);
        //切换FUN
        LinearLayout llChange = view.findViewById(R.id.ll_change);
        LinearLayout gray_Relative = view.findViewById(R.id.card_gray_back);

        //测量数字
        EditText card_num_et = view.findViewById(R.id.card_num_et);
        //关系
        TextView tvGout = view.findViewById(R.id.card_name_nickname);
        //记录换成了卡片
        TextView tvNickname = view.findViewById(R.id.card_tv_user);
        //补充详细信息
        TextView tvmessage = view.findViewById(R.id.card_add_message_tv);
        TextView tvAdd = view.findViewById(R.id.addto_myself);
        TextView current_time_tv = view.findViewById(R.id.current_time_tv);
        // Both strings start from DateTimeUtil's current time in its two formats, and the picker
        // below rewrites them together, which keeps the shown time and the saved time in step.
        showDate[0] = DateTimeUtil.getCurrentDate();
        dateTwo[0] = DateTimeUtil.getCurrentDateTwo();
        current_time_tv.setText(showDate[0]);

        // Focus gain attaches a watcher that caps typing at GLUCOSE_VALUE_MAX and greys the add
        // button while the value is empty or under GLUCOSE_VALUE_MIN; focus loss raises an empty
        // or low value to the minimum. For example, a value under the minimum keeps the button
        // grey while typing and is rewritten to the minimum as soon as the field loses focus.
        card_num_et.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                card_num_et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // A parse failure while typing, such as a lone decimal point, ends in the
                        // empty catch and leaves both the text and the button colour as they were.
                        try {
                            String value = editable.toString();
                            if (!StringUtils.isEmpty(value)) {
                                if (Double.parseDouble(value) > HealthTargetConstant.GLUCOSE_VALUE_MAX) {
                                    // setText fires the watchers again with the capped text; on
                                    // that nested run the value passes the maximum test and the
                                    // button colour is set for the new value.
                                    card_num_et.setText(String.valueOf(HealthTargetConstant.GLUCOSE_VALUE_MAX));
                                }
                                card_num_et.setSelection(value.length());
                                // The button colour only signals whether the value is in range;
                                // the save handler below does not read it.
                                if (Double.parseDouble(value) < HealthTargetConstant.GLUCOSE_VALUE_MIN) {
                                    tvAdd.setBackgroundResource(R.drawable.shape_button_blue_gray);
                                } else {
                                    tvAdd.setBackgroundResource(R.drawable.shape_button_blue);
                                }
                            } else {
                                tvAdd.setBackgroundResource(R.drawable.shape_button_blue_gray);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                // Focus is also lost when the outside-touch handlers below call clearFocus, so a
                // tap elsewhere on the card or in the chat applies this minimum.
                if (!StringUtils.isEmpty(card_num_et.getText())) {
                    // parseInput turns unreadable text such as a lone minus sign into negative
                    // infinity, so it is replaced by the minimum just like a low number.
                    if (parseInput(card_num_et.getText().toString()) < HealthTargetConstant.GLUCOSE_VALUE_MIN) {
                        card_num_et.setText(String.valueOf(HealthTargetConstant.GLUCOSE_VALUE_MIN));
                    }
                } else {
                    // An empty field is filled with the minimum here, so the field is not left
                    // blank once focus moves away from it.
                    card_num_et.setText(String.valueOf(HealthTargetConstant.GLUCOSE_VALUE_MIN));
                }
            }
        });
        //空白处点击事件 //点击空白处键盘消失
        view.findViewById(R.id.ll_card)
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only the initial press is examined. Returning false leaves the event
                        // unconsumed, so scrolling and clicks inside the card still reach their
                        // own views.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Rect outR = new Rect();
                            card_num_et.getGlobalVisibleRect(outR);
                            // A press outside the number field's visible rectangle removes its
                            // focus, which runs the focus-loss branch above, and then hides the
                            // soft keyboard through the field's window token.
                            if (!outR.contains((int) event.getRawX(), (int) event.getRawY())) {
                                card_num_et.clearFocus();
                                //展示键盘的管理器
                                InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                // Flags 0 asks the input method manager to hide the keyboard
                                // unconditionally for the window that holds the field.
                                im.hideSoftInputFromWindow(card_num_et.getWindowToken(), 0);
                            }
                        }
                        return false;
                    }
                });


        //软键盘合并或弹出事件
        addLayoutListenerWhileAttached(view, rl_chat_main, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A height difference under 200 px between the root view and the visible window
                // frame is taken to mean the keyboard is hidden. For example, a root of 2400 and a
                // visible frame of 2340 give 60. This runs on every layout pass of rl_chat_main
                // while the card is attached to a window; the listener is removed when the card
                // is detached.
                Rect localRect = new Rect();
                //获取当前界面的布局
                rl_chat_main.getWindowVisibleDisplayFrame(localRect);
                //获取布局的高度
                int rootViewHeight = rl_chat_main.getRootView().getHeight();
                //计算可视区域高度
                int rectHeight = localRect.bottom - localRect.top;
                //通过高度判断键盘是否弹起来
                if (rootViewHeight - rectHeight < 200) {  //键盘已收起
                    // With the keyboard judged hidden, the same floor as on focus loss is applied;
                    // this also covers a keyboard that closes while the field keeps its focus.
                    if (!StringUtils.isEmpty(card_num_et.getText())) {
                        if (parseInput(card_num_et.getText().toString()) < HealthTargetConstant.GLUCOSE_VALUE_MIN) {
                            card_num_et.setText(String.valueOf(HealthTargetConstant.GLUCOSE_VALUE_MIN));
                        }
                    } else {
                        // Empty text is filled here as well, so on any layout pass with the
                        // keyboard hidden, even before the user has touched the card, the field
                        // shows GLUCOSE_VALUE_MIN.
                        card_num_et.setText(String.valueOf(HealthTargetConstant.GLUCOSE_VALUE_MIN));
                    }
                }
            }
        });

        // A view holds a single touch listener, so this replaces the one any earlier card set on
        // rl_chat_main; taps on the chat background then clear only this card's field.
        rl_chat_main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect outR = new Rect();
                    card_num_et.getGlobalVisibleRect(outR);
                    if (!outR.contains((int) event.getRawX(), (int) event.getRawY())) {
                        card_num_et.clearFocus();
                        //展示键盘的管理器
                        InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(card_num_et.getWindowToken(), 0);
                    }
                }

                return false;
            }
        });

        CircleImageView imgHead = view.findViewById(R.id.card_cir_head);
        ImageView tvRight = view.findViewById(R.id.card_add_message_iv);
        //时间
        LinearLayout current_time_ll = view.findViewById(R.id.current_time_ll);

        current_time_ll.setOnClickListener(v -> {
            // The picker returns separate year, month, day, hour and minute numbers, which the two
            // tranfer helpers pad and join into the shown and the saved forms.
            CustomDateFivePickerDialog customDatePickerDialog = new CustomDateFivePickerDialog(context, (year, month, day, hour, minite) -> {
                showDate[0] = tranferShowDate(year, month, day, hour, minite);
                dateTwo[0] = tranferDate(year, month, day, hour, minite);
                current_time_tv.setText(showDate[0]);
                // A new time also asks the server for the options valid at that moment; the reply
                // replaces the adapter data and sets the timeMean field that save prefers.
                getOptionsByTime(dateTwo[0], adapter);
            });
            customDatePickerDialog.show();
        });
        // The collapsed state starts with the downward_open arrow; the detail toggle switches it
        // to downward_close and back.
        Glide.with(context).load(R.mipmap.downward_open).into(tvRight);

        // closeCallBack receives this card's root view so the caller can take the card out of the
        // chat.
        llClose.setOnClickListener(v -> clickCaLLBack.closeCallBack(view));
        // The detail toggle below refills timeList, which changes what get(0) returns on save.
        tvAdd.setOnClickListener(v -> {
            // An empty value is replaced by GLUCOSE_VALUE_MIN and the tap ends without saving, so
            // a second tap is needed. A non-empty value is sent exactly as typed, without being
            // parsed here.
            String contentValueTemp = card_num_et.getText().toString().trim();
            if (StringUtils.isEmpty(contentValueTemp)) {
                card_num_et.setText(String.valueOf(HealthTargetConstant.GLUCOSE_VALUE_MIN));
                return;
            }
            // timeMean from the last getOptionsByTime reply wins when it is non-empty; otherwise
            // the time mean of the response item at position is sent. The first timeList entry
            // goes as timeOption, and fileUrl stays empty.
            clickCaLLBack.addToHealthArchive(view, contentValueTemp, "", dateTwo[0], timeList.size() > 0 ? timeList.get(0) : "", null, null,
                    !StringUtils.isEmpty(timeMean) ? timeMean : data.getList().get(position).getTimeMean()
            ); //加入到档案

        });
        //切换的点击事件
        llChange.setOnClickListener(v -> {
            // Only shows the grey layer; nothing in this method hides it again.
            gray_Relative.setVisibility(View.VISIBLE);
        });
        //补充详细信息
        rl_add_message.setOnClickListener(v -> {
            //补充详细信息
            if (isopen[0]) {
                // Collapsing: the prompt turns blue again, the arrow points down, and four options
                // running from before dinner to night replace the list, one cell each, so they
                // fill a single row of the grid.
                tvmessage.setTextColor(context.getResources().getColor(R.color.health_diet_blue5));
                tvmessage.setText("补充详细信息");
                Glide.with(context).load(R.mipmap.downward_open).into(tvRight);
                //收起详细信息时，时间选项展示为晚餐前、晚餐后、睡前、夜间
                timeList.clear();
                timeList.add("晚餐前");
                timeList.add("晚餐后");
                timeList.add("睡前");
                timeList.add("夜间");
                timeGm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return 1;
                    }
                });

                rvTime.setLayoutManager(timeGm);
            } else {
                tvmessage.setTextColor(context.getResources().getColor(R.color.health_diet_black2));
                tvmessage.setText("收起详细信息");
                Glide.with(context).load(R.mipmap.downward_close).into(tvRight);
                //展开详细信息后，时间选项展示为空腹、夜间、早餐后、早餐后、午餐前、午餐后、晚餐前、晚餐后、睡前、随机
                timeList.clear();
                // Expanding puts ten options into timeList, so the first entry, which save sends
                // as timeOption, changes from 晚餐前 to 空腹.
                timeList.add("空腹");
                timeList.add("夜间");
                timeList.add("早餐后");
                timeList.add("早餐后");
                timeList.add("午餐前");
                timeList.add("午餐后");
                timeList.add("晚餐前");
                timeList.add("晚餐后");
                timeList.add("睡前");
                timeList.add("随机");
                timeGm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 3) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                rvTime.setLayoutManager(timeGm);
            }
            // The flag flips only after the branch has run, so it always describes the state that
            // the next tap will leave.
            isopen[0] = !isopen[0];
            // notifyDataSetChanged makes the grid redraw every chip from the refilled timeList.
            adapter.notifyDataSetChanged();

        });

        // The card is returned without a parent; its keyboard layout listener registers only once
        // the card joins a window.
        return view;
    }

    /**
     * 血压卡
     */
    public View PressureView(final Context context, ClickCaLLBackImpl clickCaLLBack, RelativeLayout rl_chat_main) {
        // Blood pressure card with systolic and diastolic fields, fixed chips for time, medication
        // and remarks, and a toggle for the detail area. isopen records whether detail_rl is
        // showing and starts false, to match the collapsed prompt set up below.
        final boolean[] isopen = {false};
        View view = LayoutInflater.from(context).inflate(R.layout.blood_pressure_card, null);
        RecyclerView rvTime = view.findViewById(R.id.card_time_rl);
        RecyclerView rvDrug = view.findViewById(R.id.card_drug_rl);
        //补充信息
        RecyclerView rvRemarks = view.findViewById(R.id.card_remarks_rl);
        // One decoration object serves all three lists; each RecyclerView asks it only for the
        // offsets of its own items.
        SpacingItemOneDecoration soid = new SpacingItemOneDecoration(4, context.getResources().getDimensionPixelSize(R.dimen.dp_5));
        //--------------------血压时间----------------------------------------------------
        //血压的数据
        List<String> timeList = new ArrayList<>();
        timeList.add("晨起");
        timeList.add("下午");
        timeList.add("睡前");
        timeList.add("随机");
        // Fixed time-of-day chips; unlike the glucose chips, they are never refilled from the
        // server.
        final PressureTimeAdapter adapter = new PressureTimeAdapter(timeList);
        rvTime.setLayoutManager(new GridLayoutManager(context, 4));
        rvTime.addItemDecoration(soid);

        rvTime.setAdapter(adapter);
        // Tapping a time, medication or remark chip only shows a toast naming it. None of these
        // choices reaches addToHealthArchive, which receives an empty timeOption from this card.
        adapter.setOnItemClickListener(new PressureTimeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                CustomToast.show(context, "点击了" + s, Toast.LENGTH_SHORT);
            }
        }); // 注册点击事件的监听器

        //--------------------服药----------------------------------------------------
        List<String> drugList = new ArrayList<>();
        drugList.add("是");
        drugList.add("否");

        final PressureTimeAdapter adapter1 = new PressureTimeAdapter(drugList);
        rvDrug.setLayoutManager(new GridLayoutManager(context, 4));
        rvDrug.addItemDecoration(soid);
        rvDrug.setAdapter(adapter1);
        adapter1.setOnItemClickListener(new PressureTimeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                CustomToast.show(context, "点击了" + s, Toast.LENGTH_SHORT);
            }
        }); // 注册点击事件的监听器

        //--------------------备注----------------------------------------------------
        List<String> RemarksList = new ArrayList<>();
        // Remarks list conditions around the measurement, such as exercise, smoking, drinking,
        // eating, coffee or strong tea, and which hand was used; like the other chips, they are
        // not saved.
        RemarksList.add("剧烈运动");
        RemarksList.add("吸烟");
        RemarksList.add("饮酒");
        RemarksList.add("进食");
        RemarksList.add("喝咖啡/浓茶");
        RemarksList.add("右手测量");
        RemarksList.add("左手测量");

        final PressureRemasksAdapter adapter2 = new PressureRemasksAdapter(RemarksList);

        // A flexbox layout lets remark chips of different text lengths wrap along the row instead
        // of sitting in the fixed four columns the other two lists use.
        rvRemarks.setLayoutManager(new FlexboxLayoutManager(context));
        rvRemarks.addItemDecoration(soid);
        rvRemarks.setAdapter(adapter2);
        adapter2.setOnItemClickListener(new PressureRemasksAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                CustomToast.show(context, "点击了" + s, Toast.LENGTH_SHORT);
            }
        });//注册点击事件的监听器
        final String[] showDate = new String[1];
        final String[] dateTwo = new String[1];
        //关闭
        LinearLayout llClose = view.findViewById(R.id.head_close_ll);
        //补充详细信息
        LinearLayout rl_add_message = view.findViewById(R.id.add_message_ll);
        //切换FUN
        LinearLayout llChange = view.findViewById(R.id.ll_change);
        RelativeLayout llDetail = view.findViewById(R.id.detail_rl);
        //测量数字
        EditText card_num_et = view.findViewById(R.id.card_num_et);
        // card_num_et holds the systolic value and card_num_et2 the diastolic one; save joins the
        // two with a slash.
        EditText card_num_et2 = view.findViewById(R.id.card_num_et2);

        //关系
        TextView tvGout = view.findViewById(R.id.card_name_nickname);
        //记录成了卡片
        TextView tvNickname = view.findViewById(R.id.card_tv_user);
        //补充详细信息
        TextView tvmessage = view.findViewById(R.id.card_add_message_tv);
        TextView current_time_tv = view.findViewById(R.id.current_time_tv);
        showDate[0] = DateTimeUtil.getCurrentDate();
        dateTwo[0] = DateTimeUtil.getCurrentDateTwo();
        current_time_tv.setText(showDate[0]);


        CircleImageView imgHead = view.findViewById(R.id.card_cir_head);
        TextView addto_myself = view.findViewById(R.id.addto_myself);
        ImageView tvRight = view.findViewById(R.id.card_add_message_iv);
        //时间
        LinearLayout current_time_ll = view.findViewById(R.id.current_time_ll);

        // The picker here only updates the two time strings; no options are fetched, because the
        // chips on this card are fixed.
        current_time_ll.setOnClickListener(v -> {
            CustomDateFivePickerDialog customDatePickerDialog = new CustomDateFivePickerDialog(context, (year, month, day, hour, minite) -> {
                showDate[0] = tranferShowDate(year, month, day, hour, minite);
                dateTwo[0] = tranferDate(year, month, day, hour, minite);
                current_time_tv.setText(showDate[0]);

            });
            customDatePickerDialog.show();

        });
        Glide.with(context).load(R.mipmap.downward_open).into(tvRight);
        addto_myself.setOnClickListener(v -> {
            String contentValueTemp = card_num_et.getText().toString().trim();//血压的高
            String contentValueTemp2 = card_num_et2.getText().toString().trim();//血压的低
            // Both fields must parse for the checks inside the try. A systolic value under
            // ARTERIOTONY_HIGH_MIN is rewritten and the tap ends; the diastolic field is checked
            // only on a later tap, once the systolic one passes.
            try {
                // An empty field makes parseDouble throw, so control jumps to the catch and then
                // on to the empty-field toasts below, instead of filling in minimums.
                if (Double.parseDouble(contentValueTemp) < HealthTargetConstant.ARTERIOTONY_HIGH_MIN) {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.ARTERIOTONY_HIGH_MIN));
                    return;
                } else if (Double.parseDouble(contentValueTemp2) < HealthTargetConstant.ARTERIOTONY_LOW_MIN) {
                    card_num_et2.setText(String.valueOf(HealthTargetConstant.ARTERIOTONY_LOW_MIN));
                    return;
                }
                if (StringUtils.isEmpty(contentValueTemp)) {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.ARTERIOTONY_HIGH_MIN));
                }
                if (StringUtils.isEmpty(contentValueTemp2)) {
                    card_num_et2.setText(String.valueOf(HealthTargetConstant.ARTERIOTONY_LOW_MIN));
                }
            } catch (Exception e) {
                // Both fields filled but one does not parse, such as ".": nothing is saved.
                if (!StringUtils.isEmpty(contentValueTemp) && !StringUtils.isEmpty(contentValueTemp2)) {
                    return;
                }
            }
            // With one field empty, the catch falls through to here; the toast names the missing
            // pressure and nothing is saved.
            if (StringUtils.isEmpty(contentValueTemp)) {
                CustomToast.show(context, context.getResources().getString(R.string.hypertension_value_not_null), Toast.LENGTH_SHORT);
                return;
            }
            if (StringUtils.isEmpty(contentValueTemp2)) {
                CustomToast.show(context, context.getResources().getString(R.string.hypotension_value_not_null), Toast.LENGTH_SHORT);
                return;
            }

            // Sent as one string with the high value first, so 120 and 80 become 120/80. homeView,
            // the remove listener and timeMean are null for this single card.
            clickCaLLBack.addToHealthArchive(view, ("".equals(contentValueTemp) ? "?" :
                            contentValueTemp) + "/" +
                            ("".equals(contentValueTemp2) ? "?" :
                                    contentValueTemp2), "",
                    dateTwo[0], "", null, null, null); //加入到档案
        });

        llClose.setOnClickListener(v -> clickCaLLBack.closeCallBack(view));

        // Unlike the glucose toggle, this one rebuilds nothing: it shows or hides detail_rl and
        // swaps the prompt text, its colour and the arrow.
        rl_add_message.setOnClickListener(v -> {
            //补充详细信息
            if (isopen[0]) {
                llDetail.setVisibility(View.GONE);
                tvmessage.setTextColor(context.getResources().getColor(R.color.health_diet_blue5));
                tvmessage.setText("补充详细信息");
                Glide.with(context).load(R.mipmap.downward_open).into(tvRight);

            } else {
                llDetail.setVisibility(View.VISIBLE);
                tvmessage.setTextColor(context.getResources().getColor(R.color.health_diet_black2));
                tvmessage.setText("收起详细信息");
                Glide.with(context).load(R.mipmap.downward_close).into(tvRight);
            }
            isopen[0] = !isopen[0];
        });
        //收缩压
        card_num_et.setOnFocusChangeListener((v, hasFocus) -> {
            // Systolic bounds. Both watchers set the same add button, so its colour follows
            // whichever field changed last: a valid systolic value turns it blue even while the
            // diastolic value is under its minimum.
            if (hasFocus) {
                card_num_et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {
                            String value = editable.toString();
                            if (!StringUtils.isEmpty(value)) {
                                if (Double.parseDouble(value) > HealthTargetConstant.ARTERIOTONY_HIGH_MAX) {
                                    card_num_et.setText(String.valueOf(HealthTargetConstant.ARTERIOTONY_HIGH_MAX));
                                }
                                card_num_et.setSelection(value.length());
                                if (Double.parseDouble(value) < HealthTargetConstant.ARTERIOTONY_HIGH_MIN) {
                                    addto_myself.setBackgroundResource(R.drawable.shape_button_blue_gray);
                                } else {
                                    addto_myself.setBackgroundResource(R.drawable.shape_button_blue);
                                }
                            } else {
                                addto_myself.setBackgroundResource(R.drawable.shape_button_blue_gray);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                if (!StringUtils.isEmpty(card_num_et.getText())) {
                    // Focus loss on the systolic field corrects only that field; the diastolic
                    // value is corrected by its own listener or by the keyboard check below.
                    if (parseInput(card_num_et.getText().toString()) < HealthTargetConstant.ARTERIOTONY_HIGH_MIN) {
                        card_num_et.setText(String.valueOf(HealthTargetConstant.ARTERIOTONY_HIGH_MIN));
                    }
                } else {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.ARTERIOTONY_HIGH_MIN));
                }
            }
        });

        //舒张压
        card_num_et2.setOnFocusChangeListener((v, hasFocus) -> {
            // The same guard as the systolic field, using ARTERIOTONY_LOW_MAX while typing and
            // ARTERIOTONY_LOW_MIN for the colour and the floor on focus loss.
            if (hasFocus) {
                card_num_et2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        try {
                            String value = editable.toString();
                            if (!StringUtils.isEmpty(value)) {
                                if (Double.parseDouble(value) > HealthTargetConstant.ARTERIOTONY_LOW_MAX) {
                                    card_num_et2.setText(String.valueOf(HealthTargetConstant.ARTERIOTONY_LOW_MAX));
                                }
                                card_num_et2.setSelection(value.length());
                                if (Double.parseDouble(value) < HealthTargetConstant.ARTERIOTONY_LOW_MIN) {
                                    addto_myself.setBackgroundResource(R.drawable.shape_button_blue_gray);
                                } else {
                                    addto_myself.setBackgroundResource(R.drawable.shape_button_blue);
                                }
                            } else {
                                addto_myself.setBackgroundResource(R.drawable.shape_button_blue_gray);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                if (!StringUtils.isEmpty(card_num_et2.getText())) {
                    if (parseInput(card_num_et2.getText().toString()) < HealthTargetConstant.ARTERIOTONY_LOW_MIN) {
                        card_num_et2.setText(String.valueOf(HealthTargetConstant.ARTERIOTONY_LOW_MIN));
                    }
                } else {
                    card_num_et2.setText(String.valueOf(HealthTargetConstant.ARTERIOTONY_LOW_MIN));
                }
            }
        });
        //空白处点击事件 //点击空白处键盘消失
        view.findViewById(R.id.ll_card)
                .setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only the systolic field's rectangle is tested and only that field is
                        // cleared. If the diastolic field has focus it keeps it, but the keyboard
                        // is still hidden, and the layout listener below then applies both
                        // minimums.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Rect outR = new Rect();
                            card_num_et.getGlobalVisibleRect(outR);
                            if (!outR.contains((int) event.getRawX(), (int) event.getRawY())) {
                                card_num_et.clearFocus();
                                //展示键盘的管理器
                                InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                im.hideSoftInputFromWindow(card_num_et.getWindowToken(), 0);
                            }
                        }
                        return false;
                    }
                });


        //软键盘合并或弹出事件
        addLayoutListenerWhileAttached(view, rl_chat_main, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect localRect = new Rect();
                //获取当前界面的布局
                rl_chat_main.getWindowVisibleDisplayFrame(localRect);
                //获取布局的高度
                int rootViewHeight = rl_chat_main.getRootView().getHeight();
                //计算可视区域高度
                int rectHeight = localRect.bottom - localRect.top;

                //通过高度判断键盘是否弹起来
                if (rootViewHeight - rectHeight < 200) {  //键盘已收起
                    // Both fields are checked on every pass with the keyboard hidden, so an empty
                    // diastolic field gets ARTERIOTONY_LOW_MIN even when only the systolic one was
                    // edited.
                    if (!StringUtils.isEmpty(card_num_et.getText())) {
                        if (parseInput(card_num_et.getText().toString()) < HealthTargetConstant.ARTERIOTONY_HIGH_MIN) {
                            card_num_et.setText(String.valueOf(HealthTargetConstant.ARTERIOTONY_HIGH_MIN));
                        }
                    } else {
                        card_num_et.setText(String.valueOf(HealthTargetConstant.ARTERIOTONY_HIGH_MIN));
                    }
                    if (!StringUtils.isEmpty(card_num_et2.getText())) {
                        if (parseInput(card_num_et2.getText().toString()) < HealthTargetConstant.ARTERIOTONY_LOW_MIN) {
                            card_num_et2.setText(String.valueOf(HealthTargetConstant.ARTERIOTONY_LOW_MIN));
                        }
                    } else {
                        card_num_et2.setText(String.valueOf(HealthTargetConstant.ARTERIOTONY_LOW_MIN));
                    }
                }
            }
        });

        // Replaces rl_chat_main's touch listener from any earlier card, so chat taps now act on
        // this card's systolic field.
        rl_chat_main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect outR = new Rect();
                    card_num_et.getGlobalVisibleRect(outR);
                    if (!outR.contains((int) event.getRawX(), (int) event.getRawY())) {
                        card_num_et.clearFocus();
                        //展示键盘的管理器
                        InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(card_num_et.getWindowToken(), 0);
                    }
                }

                return false;
            }
        });

        return view;
    }

    /**
     * 血尿酸卡
     */
    public View BloodUricAcidView(final Context context, ClickCaLLBackImpl clickCaLLBack, RelativeLayout rl_chat_main) {
        // Uric acid card, value 1 to 9000. The 是/否 list only shows a toast, and llDetail is shown or
        // hidden by the detail toggle.
        final boolean[] isopen = {false};
        //动态加载已经卡片化完成的数据
        View view = LayoutInflater.from(context).inflate(R.layout.sport_card, null);
        //痛风的数据
        RecyclerView rvGout = view.findViewById(R.id.card_gout_rl);
        // One spacing decoration for the yes/no gout grid, with four columns like the other chip
        // grids.
        SpacingItemOneDecoration soid = new SpacingItemOneDecoration(4, context.getResources().getDimensionPixelSize(R.dimen.dp_5));
        //痛风
        List<String> goutList = new ArrayList<>();
        goutList.add("是");
        goutList.add("否");
        final PressureTimeAdapter adapter = new PressureTimeAdapter(goutList);
        rvGout.setLayoutManager(new GridLayoutManager(context, 4));
        rvGout.addItemDecoration(soid);
        rvGout.setAdapter(adapter);
        adapter.setOnItemClickListener(new PressureTimeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                CustomToast.show(context, "点击了" + s, Toast.LENGTH_SHORT);
            }
        }); // 注册点击事件的监听器
        final String[] showDate = new String[1];
        final String[] dateTwo = new String[1];
        //关闭
        LinearLayout llClose = view.findViewById(R.id.head_close_ll);
        //补充详细信息
        LinearLayout rl_add_message = view.findViewById(R.id.add_message_ll);
        //切换FUN
        LinearLayout llChange = view.findViewById(R.id.ll_change);
        LinearLayout llDetail = view.findViewById(R.id.card_gout_ll);
        //测量数字
        EditText card_num_et = view.findViewById(R.id.card_num_et);
        //关系
        TextView tvGout = view.findViewById(R.id.card_name_nickname);
        //记录换成了卡片
        TextView tvNickname = view.findViewById(R.id.card_tv_user);
        TextView tvGoutTv = view.findViewById(R.id.card_tv_gout);
        //补充详细信息
        TextView tvmessage = view.findViewById(R.id.card_add_message_tv);
        TextView current_time_tv = view.findViewById(R.id.current_time_tv);
        showDate[0] = DateTimeUtil.getCurrentDate();
        dateTwo[0] = DateTimeUtil.getCurrentDateTwo();
        current_time_tv.setText(showDate[0]);
        CircleImageView imgHead = view.findViewById(R.id.card_cir_head);
        TextView addto_myself = view.findViewById(R.id.addto_myself);
        ImageView tvRight = view.findViewById(R.id.card_add_message_iv);
        //时间
        LinearLayout current_time_ll = view.findViewById(R.id.current_time_ll);


        // Picking a time changes only the shown and the saved time string; unlike the glucose
        // card, no options are fetched.
        current_time_ll.setOnClickListener(v -> {
            CustomDateFivePickerDialog customDatePickerDialog = new CustomDateFivePickerDialog(context, (year, month, day, hour, minite) -> {
                showDate[0] = tranferShowDate(year, month, day, hour, minite);
                dateTwo[0] = tranferDate(year, month, day, hour, minite);
                current_time_tv.setText(showDate[0]);
            });
            customDatePickerDialog.show();
        });

        // Uric acid uses URINE_VALUE_MAX and URINE_VALUE_MIN under the same three rules: cap while
        // typing, grey button while low, and floor on focus loss.
        card_num_et.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {

                card_num_et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {
                            String value = editable.toString();
                            if (!StringUtils.isEmpty(value)) {
                                if (Double.parseDouble(value) > HealthTargetConstant.URINE_VALUE_MAX) {
                                    card_num_et.setText(String.valueOf(HealthTargetConstant.URINE_VALUE_MAX));
                                }
                                card_num_et.setSelection(value.length());
                                if (Double.parseDouble(value) < HealthTargetConstant.URINE_VALUE_MIN) {
                                    addto_myself.setBackgroundResource(R.drawable.shape_button_blue_gray);
                                } else {
                                    addto_myself.setBackgroundResource(R.drawable.shape_button_blue);
                                }
                            } else {
                                addto_myself.setBackgroundResource(R.drawable.shape_button_blue_gray);
                            }
                        } catch (Exception e) {
                        }
                    }
                });

            } else {
                if (!StringUtils.isEmpty(card_num_et.getText())) {
                    // An empty field, or text parseInput cannot read, becomes URINE_VALUE_MIN when
                    // focus leaves the field.
                    if (parseInput(card_num_et.getText().toString()) < HealthTargetConstant.URINE_VALUE_MIN) {
                        card_num_et.setText(String.valueOf(HealthTargetConstant.URINE_VALUE_MIN));
                    }
                } else {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.URINE_VALUE_MIN));
                }

            }
        });
        //空白处点击事件 //点击空白处键盘消失
        view.findViewById(R.id.ll_card)
                .setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Rect outR = new Rect();
                            card_num_et.getGlobalVisibleRect(outR);
                            // A tap on the card outside the number field ends editing: focus is
                            // cleared, the floor applies through the focus listener, and the
                            // keyboard goes away.
                            if (!outR.contains((int) event.getRawX(), (int) event.getRawY())) {
                                card_num_et.clearFocus();
                                //展示键盘的管理器
                                InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                im.hideSoftInputFromWindow(card_num_et.getWindowToken(), 0);
                            }
                        }
                        return false;
                    }
                });

        //软键盘合并或弹出事件
        addLayoutListenerWhileAttached(view, rl_chat_main, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect localRect = new Rect();
                //获取当前界面的布局
                rl_chat_main.getWindowVisibleDisplayFrame(localRect);
                //获取布局的高度
                int rootViewHeight = rl_chat_main.getRootView().getHeight();
                //计算可视区域高度
                int rectHeight = localRect.bottom - localRect.top;

                //通过高度判断键盘是否弹起来
                if (rootViewHeight - rectHeight < 200) {  //键盘已收起
                    // Example: a root height of 2400 px with a 1500 px visible frame gives 900,
                    // which is not under 200, so the keyboard counts as shown and the value is
                    // left as typed.
                    if (!StringUtils.isEmpty(card_num_et.getText())) {
                        if (parseInput(card_num_et.getText().toString()) < HealthTargetConstant.URINE_VALUE_MIN) {
                            card_num_et.setText(String.valueOf(HealthTargetConstant.URINE_VALUE_MIN));
                        }
                    } else {
                        card_num_et.setText(String.valueOf(HealthTargetConstant.URINE_VALUE_MIN));
                    }
                }
            }
        });
        // Takes over rl_chat_main's single touch listener from any card built earlier.
        rl_chat_main.setOnTouchListener(new View.OnTouchListener()
                {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect outR = new Rect();
                    card_num_et.getGlobalVisibleRect(outR);
                    if (!outR.contains((int) event.getRawX(), (int) event.getRawY())) {
                        card_num_et.clearFocus();
                        //展示键盘的管理器
                        InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(card_num_et.getWindowToken(), 0);
                    }
                }

                return false;
            }
        });

        addto_myself.setOnClickListener(v -> {
            String contentValueTemp = card_num_et.getText().toString().trim();
            // Three outcomes: empty or under URINE_VALUE_MIN rewrites the field and stops; text
            // parseDouble rejects stops without any message; anything else is saved exactly as
            // typed.
            try {
                if (StringUtils.isEmpty(contentValueTemp)) {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.URINE_VALUE_MIN));
                    return;
                } else if (Double.parseDouble(contentValueTemp) < HealthTargetConstant.URINE_VALUE_MIN) {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.URINE_VALUE_MIN));
                    return;
                }
            } catch (Exception e) {
                return;
            }
            // Only the value and dateTwo carry data; timeOption is empty and the last three
            // arguments are null.
            clickCaLLBack.addToHealthArchive(view, contentValueTemp, "", dateTwo[0], "", null, null, null); //加入到档案

        });

        llClose.setOnClickListener(v -> clickCaLLBack.closeCallBack(view));
        Glide.with(context).load(R.mipmap.downward_open).into(tvRight);
        // Flips llDetail's visibility together with the prompt; the first tap shows it, because
        // isopen starts false.
        rl_add_message.setOnClickListener(v -> {
            //补充详细信息
            if (isopen[0]) {
                llDetail.setVisibility(View.GONE);
                tvmessage.setTextColor(context.getResources().getColor(R.color.health_diet_blue5));
                tvmessage.setText("补充详细信息");
                Glide.with(context).load(R.mipmap.downward_open).into(tvRight);
            } else {
                llDetail.setVisibility(View.VISIBLE);
                tvmessage.setTextColor(context.getResources().getColor(R.color.health_diet_black2));
                tvmessage.setText("收起详细信息");
                Glide.with(context).load(R.mipmap.downward_close).into(tvRight);
            }
            isopen[0] = !isopen[0];
        });

        return view;
    }

    /**
     * 血红蛋白卡
     */
    public View HemoglobinView(final Context context, ClickCaLLBackImpl clickCaLLBack, RelativeLayout rl_chat_main) {

        //动态加载已经卡片化完成的数据
        View view = LayoutInflater.from(context).inflate(R.layout.diet_card, null);
        // Hemoglobin card, value 50 to 300. An empty value, or one under 50, is replaced with 50 on
        // focus loss, on keyboard hide and on save.
        final String[] showDate = new String[1];
        final String[] dateTwo = new String[1];
        //关闭
        LinearLayout llClose = view.findViewById(R.id.head_close_ll);
        //切换FUN
        LinearLayout llChange = view.findViewById(R.id.ll_change);

        //测量数字
        EditText card_num_et = view.findViewById(R.id.card_num_et);
        //关系
        TextView tvGout = view.findViewById(R.id.card_name_nickname);
        //记录换成了卡片
        TextView tvNickname = view.findViewById(R.id.card_tv_user);

        TextView current_time_tv = view.findViewById(R.id.current_time_tv);
        showDate[0] = DateTimeUtil.getCurrentDate();
        dateTwo[0] = DateTimeUtil.getCurrentDateTwo();
        current_time_tv.setText(showDate[0]);

        CircleImageView imgHead = view.findViewById(R.id.card_cir_head);
        TextView addto_myself = view.findViewById(R.id.addto_myself);
        //时间
        LinearLayout current_time_ll = view.findViewById(R.id.current_time_ll);


        // This card has no detail toggle; the time picker is its only control besides the number
        // field, save and close.
        current_time_ll.setOnClickListener(v -> {
            CustomDateFivePickerDialog customDatePickerDialog = new CustomDateFivePickerDialog(context, (year, month, day, hour, minite) -> {
                showDate[0] = tranferShowDate(year, month, day, hour, minite);
                dateTwo[0] = tranferDate(year, month, day, hour, minite);
                current_time_tv.setText(showDate[0]);
            });
            customDatePickerDialog.show();
        });
        // The watcher added on focus gain uses HEMOGLOBIN_VALUE_MAX for the cap and
        // HEMOGLOBIN_VALUE_MIN for the button colour.
        card_num_et.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                card_num_et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {
                            String value = editable.toString();
                            if (!StringUtils.isEmpty(value)) {
                                if (Double.parseDouble(value) > HealthTargetConstant.HEMOGLOBIN_VALUE_MAX) {
                                    card_num_et.setText(String.valueOf(HealthTargetConstant.HEMOGLOBIN_VALUE_MAX));
                                }
                                card_num_et.setSelection(value.length());
                                if (Double.parseDouble(value) < HealthTargetConstant.HEMOGLOBIN_VALUE_MIN) {
                                    addto_myself.setBackgroundResource(R.drawable.shape_button_blue_gray);
                                } else {
                                    addto_myself.setBackgroundResource(R.drawable.shape_button_blue);
                                }
                            } else {
                                addto_myself.setBackgroundResource(R.drawable.shape_button_blue_gray);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                if (!StringUtils.isEmpty(card_num_et.getText())) {
                    if (parseInput(card_num_et.getText().toString()) < HealthTargetConstant.HEMOGLOBIN_VALUE_MIN) {
                        card_num_et.setText(String.valueOf(HealthTargetConstant.HEMOGLOBIN_VALUE_MIN));
                    }
                } else {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.HEMOGLOBIN_VALUE_MIN));
                }
            }
        });
        //空白处点击事件 //点击空白处键盘消失
        view.findViewById(R.id.ll_card)
                .setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Rect outR = new Rect();
                            card_num_et.getGlobalVisibleRect(outR);
                            // Same outside-tap rule as the other cards: the number field loses
                            // focus and the keyboard is hidden.
                            if (!outR.contains((int) event.getRawX(), (int) event.getRawY())) {
                                card_num_et.clearFocus();
                                //展示键盘的管理器
                                InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                im.hideSoftInputFromWindow(card_num_et.getWindowToken(), 0);
                            }
                        }
                        return false;
                    }
                });


        //软键盘合并或弹出事件
        addLayoutListenerWhileAttached(view, rl_chat_main, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every global layout pass of the window while the card is attached, not
                // only when the keyboard changes, so the check repeats often; it writes only when
                // the text is empty or low.
                Rect localRect = new Rect();
                //获取当前界面的布局
                rl_chat_main.getWindowVisibleDisplayFrame(localRect);
                //获取布局的高度
                int rootViewHeight = rl_chat_main.getRootView().getHeight();
                //计算可视区域高度
                int rectHeight = localRect.bottom - localRect.top;

                //通过高度判断键盘是否弹起来

                if (rootViewHeight - rectHeight < 200) {  //键盘已收起

                    if (!StringUtils.isEmpty(card_num_et.getText())) {
                        if (parseInput(card_num_et.getText().toString()) < HealthTargetConstant.HEMOGLOBIN_VALUE_MIN) {
                            card_num_et.setText(String.valueOf(HealthTargetConstant.HEMOGLOBIN_VALUE_MIN));
                        }
                    } else {
                        card_num_et.setText(String.valueOf(HealthTargetConstant.HEMOGLOBIN_VALUE_MIN));
                    }
                }
            }
        });

        // Overrides the chat root's touch listener; the newest card's field is the one cleared.
        rl_chat_main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect outR = new Rect();
                    card_num_et.getGlobalVisibleRect(outR);
                    if (!outR.contains((int) event.getRawX(), (int) event.getRawY())) {
                        card_num_et.clearFocus();
                        //展示键盘的管理器
                        InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(card_num_et.getWindowToken(), 0);
                    }
                }

                return false;
            }
        });
        addto_myself.setOnClickListener(v -> {
            String contentValueTemp = card_num_et.getText().toString().trim();
            // Here the save call sits inside the try, so an exception thrown by addToHealthArchive
            // is caught and dropped together with parse failures.
            try {
                if (StringUtils.isEmpty(contentValueTemp)) {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.HEMOGLOBIN_VALUE_MIN));
                    // The tap that fills in the minimum does not save; a second tap sends it.
                    return;
                } else if (Double.parseDouble(contentValueTemp) < HealthTargetConstant.HEMOGLOBIN_VALUE_MIN) {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.HEMOGLOBIN_VALUE_MIN));
                    return;
                }
                clickCaLLBack.addToHealthArchive(view, contentValueTemp, "", dateTwo[0], "", null, null, null); //加入到档案
            } catch (Exception e) {
            }

        });

        llClose.setOnClickListener(v -> clickCaLLBack.closeCallBack(view));
        return view;
    }

    /**
     * 脉搏卡
     */
    public View PulseView(final Context context, ClickCaLLBackImpl clickCaLLBack, RelativeLayout rl_chat_main) {

        //动态加载已经卡片化完成的数据
        View view = LayoutInflater.from(context).inflate(R.layout.pulse_card, null);
        final String[] showDate = new String[1];
        final String[] dateTwo = new String[1];
        //关闭
        LinearLayout llClose = view.findViewById(R.id.head_close_ll);
        //切换FUN
        LinearLayout llChange = view.findViewById(R.id.ll_change);

        //测量数字
        EditText card_num_et = view.findViewById(R.id.card_num_et);
        //关系
        TextView tvGout = view.findViewById(R.id.card_name_nickname);
        //记录换成了卡片
        TextView tvNickname = view.findViewById(R.id.card_tv_user);

        TextView current_time_tv = view.findViewById(R.id.current_time_tv);
        showDate[0] = DateTimeUtil.getCurrentDate();
        dateTwo[0] = DateTimeUtil.getCurrentDateTwo();
        current_time_tv.setText(showDate[0]);
        //时间
        LinearLayout current_time_ll = view.findViewById(R.id.current_time_ll);

        // Each pick recomputes both strings from the five picker numbers; the shown form drops the
        // year.
        current_time_ll.setOnClickListener(v -> {
            CustomDateFivePickerDialog customDatePickerDialog = new CustomDateFivePickerDialog(context, (year, month, day, hour, minite) -> {
                showDate[0] = tranferShowDate(year, month, day, hour, minite);
                dateTwo[0] = tranferDate(year, month, day, hour, minite);
                current_time_tv.setText(showDate[0]);

            });
            customDatePickerDialog.show();

        });

        CircleImageView imgHead = view.findViewById(R.id.card_cir_head);
        TextView addto_myself = view.findViewById(R.id.addto_myself);

        // Pulse uses HEART_VALUE_MAX and HEART_VALUE_MIN: a value over the maximum is replaced
        // while typing, and an empty or low one when focus leaves.
        card_num_et.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                card_num_et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {
                            String value = editable.toString();
                            if (!StringUtils.isEmpty(value)) {
                                if (Double.parseDouble(value) > HealthTargetConstant.HEART_VALUE_MAX) {
                                    card_num_et.setText(String.valueOf(HealthTargetConstant.HEART_VALUE_MAX));
                                }
                                card_num_et.setSelection(value.length());
                                if (Double.parseDouble(value) < HealthTargetConstant.HEART_VALUE_MIN) {
                                    addto_myself.setBackgroundResource(R.drawable.shape_button_blue_gray);
                                } else {
                                    addto_myself.setBackgroundResource(R.drawable.shape_button_blue);
                                }
                            } else {
                                addto_myself.setBackgroundResource(R.drawable.shape_button_blue_gray);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                if (!StringUtils.isEmpty(card_num_et.getText())) {
                    // Emptiness is tested before parsing, so empty input goes straight to the
                    // minimum without calling parseInput.
                    if (parseInput(card_num_et.getText().toString()) < HealthTargetConstant.HEART_VALUE_MIN) {
                        card_num_et.setText(String.valueOf(HealthTargetConstant.HEART_VALUE_MIN));
                    }
                } else {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.HEART_VALUE_MIN));
                }
            }
        });
        //空白处点击事件 //点击空白处键盘消失
        view.findViewById(R.id.ll_card)
                .setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Rect outR = new Rect();
                            card_num_et.getGlobalVisibleRect(outR);
                            // An outside press clears focus and hides the keyboard through
                            // InputMethodManager.
                            if (!outR.contains((int) event.getRawX(), (int) event.getRawY())) {
                                card_num_et.clearFocus();
                                //展示键盘的管理器
                                InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                im.hideSoftInputFromWindow(card_num_et.getWindowToken(), 0);
                            }
                        }
                        return false;
                    }
                });


        //软键盘合并或弹出事件
        addLayoutListenerWhileAttached(view, rl_chat_main, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect localRect = new Rect();
                //获取当前界面的布局
                rl_chat_main.getWindowVisibleDisplayFrame(localRect);
                //获取布局的高度
                int rootViewHeight = rl_chat_main.getRootView().getHeight();
                //计算可视区域高度
                int rectHeight = localRect.bottom - localRect.top;

                //通过高度判断键盘是否弹起来

                if (rootViewHeight - rectHeight < 200) {  //键盘已收起

                    // With the keyboard hidden an empty pulse field is filled with HEART_VALUE_MIN
                    // even if it was never touched, since this runs on each layout pass.
                    if (!StringUtils.isEmpty(card_num_et.getText())) {
                        if (parseInput(card_num_et.getText().toString()) < HealthTargetConstant.HEART_VALUE_MIN) {
                            card_num_et.setText(String.valueOf(HealthTargetConstant.HEART_VALUE_MIN));
                        }
                    } else {
                        card_num_et.setText(String.valueOf(HealthTargetConstant.HEART_VALUE_MIN));
                    }
                }
            }
        });

        // The chat root keeps just one touch listener, which is now this card's.
        rl_chat_main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect outR = new Rect();
                    card_num_et.getGlobalVisibleRect(outR);
                    if (!outR.contains((int) event.getRawX(), (int) event.getRawY())) {
                        card_num_et.clearFocus();
                        //展示键盘的管理器
                        InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(card_num_et.getWindowToken(), 0);
                    }
                }

                return false;
            }
        });
        addto_myself.setOnClickListener(v -> {
            String contentValueTemp = card_num_et.getText().toString().trim();
            // Empty or under HEART_VALUE_MIN rewrites the field and sends nothing; an unparsable
            // value returns silently; otherwise the typed text is saved.
            try {
                if (StringUtils.isEmpty(contentValueTemp)) {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.HEART_VALUE_MIN));
                    return;
                } else if (Double.parseDouble(contentValueTemp) < HealthTargetConstant.HEART_VALUE_MIN) {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.HEART_VALUE_MIN));
                    return;
                }
            } catch (Exception e) {
                return;
            }
            // Sent with the dateTwo chosen in the picker, or with the starting DateTimeUtil value
            // if no time was picked.
            clickCaLLBack.addToHealthArchive(view, contentValueTemp, "", dateTwo[0], "", null, null, null); //加入到档案

        });

        llClose.setOnClickListener(v -> clickCaLLBack.closeCallBack(view));
        return view;
    }

    /**
     * 血氧卡
     */
    public View BloodOxygenView(final Context context, ClickCaLLBackImpl clickCaLLBack, RelativeLayout rl_chat_main) {

        //动态加载已经卡片化完成的数据
        View view = LayoutInflater.from(context).inflate(R.layout.blood_oxygen_card, null);
        final String[] showDate = new String[1];
        final String[] dateTwo = new String[1];
        //关闭
        LinearLayout llClose = view.findViewById(R.id.head_close_ll);
        //切换FUN
        LinearLayout llChange = view.findViewById(R.id.ll_change);

        //测量数字
        EditText card_num_et = view.findViewById(R.id.card_num_et);
        //关系
        TextView tvGout = view.findViewById(R.id.card_name_nickname);
        //记录换成了卡片
        TextView tvNickname = view.findViewById(R.id.card_tv_user);

        TextView current_time_tv = view.findViewById(R.id.current_time_tv);
        showDate[0] = DateTimeUtil.getCurrentDate();
        dateTwo[0] = DateTimeUtil.getCurrentDateTwo();
        current_time_tv.setText(showDate[0]);

        //时间
        LinearLayout current_time_ll = view.findViewById(R.id.current_time_ll);

        // Time selection works as on the other cards; no server call follows it.
        current_time_ll.setOnClickListener(v -> {
            CustomDateFivePickerDialog customDatePickerDialog = new CustomDateFivePickerDialog(context, (year, month, day, hour, minite) -> {
                showDate[0] = tranferShowDate(year, month, day, hour, minite);
                dateTwo[0] = tranferDate(year, month, day, hour, minite);
                current_time_tv.setText(showDate[0]);

            });
            customDatePickerDialog.show();

        });

        CircleImageView imgHead = view.findViewById(R.id.card_cir_head);
        TextView addto_myself = view.findViewById(R.id.addto_myself);

        // SPO_VALUE_MAX and SPO_VALUE_MIN drive the cap, the button colour and the floor for this
        // card.
        card_num_et.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                card_num_et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {
                            String value = editable.toString();
                            if (!StringUtils.isEmpty(value)) {
                                if (Double.parseDouble(value) > HealthTargetConstant.SPO_VALUE_MAX) {
                                    card_num_et.setText(String.valueOf(HealthTargetConstant.SPO_VALUE_MAX));
                                }
                                card_num_et.setSelection(value.length());
                                if (Double.parseDouble(value) < HealthTargetConstant.SPO_VALUE_MIN) {
                                    addto_myself.setBackgroundResource(R.drawable.shape_button_blue_gray);
                                } else {
                                    addto_myself.setBackgroundResource(R.drawable.shape_button_blue);
                                }
                            } else {
                                addto_myself.setBackgroundResource(R.drawable.shape_button_blue_gray);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                if (!StringUtils.isEmpty(card_num_et.getText())) {
                    // Unreadable text counts as under SPO_VALUE_MIN through parseInput's negative
                    // infinity.
                    if (parseInput(card_num_et.getText().toString()) < HealthTargetConstant.SPO_VALUE_MIN) {
                        card_num_et.setText(String.valueOf(HealthTargetConstant.SPO_VALUE_MIN));
                    }
                } else {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.SPO_VALUE_MIN));
                }
            }
        });
        //空白处点击事件 //点击空白处键盘消失
        view.findViewById(R.id.ll_card)
                .setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Rect outR = new Rect();
                            card_num_et.getGlobalVisibleRect(outR);
                            // The raw touch coordinates are cast to whole pixels before the test
                            // against the field's visible rectangle.
                            if (!outR.contains((int) event.getRawX(), (int) event.getRawY())) {
                                card_num_et.clearFocus();
                                //展示键盘的管理器
                                InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                im.hideSoftInputFromWindow(card_num_et.getWindowToken(), 0);
                            }
                        }
                        return false;
                    }
                });


        //软键盘合并或弹出事件
        addLayoutListenerWhileAttached(view, rl_chat_main, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect localRect = new Rect();
                //获取当前界面的布局
                rl_chat_main.getWindowVisibleDisplayFrame(localRect);
                //获取布局的高度
                int rootViewHeight = rl_chat_main.getRootView().getHeight();
                //计算可视区域高度
                int rectHeight = localRect.bottom - localRect.top;

                //通过高度判断键盘是否弹起来

                if (rootViewHeight - rectHeight < 200) {  //键盘已收起

                    // Floor on keyboard hide with the SpO2 minimum; an empty field is filled as
                    // well.
                    if (!StringUtils.isEmpty(card_num_et.getText())) {
                        if (parseInput(card_num_et.getText().toString()) < HealthTargetConstant.SPO_VALUE_MIN) {
                            card_num_et.setText(String.valueOf(HealthTargetConstant.SPO_VALUE_MIN));
                        }
                    } else {
                        card_num_et.setText(String.valueOf(HealthTargetConstant.SPO_VALUE_MIN));
                    }
                }
            }
        });

        // The last card built owns the chat root's touch listener.
        rl_chat_main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect outR = new Rect();
                    card_num_et.getGlobalVisibleRect(outR);
                    if (!outR.contains((int) event.getRawX(), (int) event.getRawY())) {
                        card_num_et.clearFocus();
                        //展示键盘的管理器
                        InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(card_num_et.getWindowToken(), 0);
                    }
                }

                return false;
            }
        });
        addto_myself.setOnClickListener(v -> {
            String contentValueTemp = card_num_et.getText().toString().trim();
            // Checks in order: empty first, then parse and compare with SPO_VALUE_MIN; a
            // NumberFormatException from the parse lands in the catch and ends the tap.
            try {
                if (StringUtils.isEmpty(contentValueTemp)) {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.SPO_VALUE_MIN));
                    return;
                } else if (Double.parseDouble(contentValueTemp) < HealthTargetConstant.SPO_VALUE_MIN) {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.SPO_VALUE_MIN));
                    return;
                }
            } catch (Exception e) {
                return;
            }
            clickCaLLBack.addToHealthArchive(view, contentValueTemp, "", dateTwo[0], "", null, null, null); //加入到档案

        });

        llClose.setOnClickListener(v -> clickCaLLBack.closeCallBack(view));
        return view;
    }

    /**
     * 体重卡
     */
    public View WeightView(final Context context, ClickCaLLBackImpl clickCaLLBack, RelativeLayout rl_chat_main) {

        //动态加载已经卡片化完成的数据
        View view = LayoutInflater.from(context).inflate(R.layout.weight_card, null);
        final String[] showDate = new String[1];
        final String[] dateTwo = new String[1];
        //关闭
        LinearLayout llClose = view.findViewById(R.id.head_close_ll);
        //切换FUN
        LinearLayout llChange = view.findViewById(R.id.ll_change);

        //测量数字
        EditText card_num_et = view.findViewById(R.id.card_num_et);
        //关系
        TextView tvGout = view.findViewById(R.id.card_name_nickname);
        //记录换成了卡片
        TextView tvNickname = view.findViewById(R.id.card_tv_user);

        TextView current_time_tv = view.findViewById(R.id.current_time_tv);
        showDate[0] = DateTimeUtil.getCurrentDate();
        dateTwo[0] = DateTimeUtil.getCurrentDateTwo();
        current_time_tv.setText(showDate[0]);

        CircleImageView imgHead = view.findViewById(R.id.card_cir_head);
        TextView addto_myself = view.findViewById(R.id.addto_myself);
        //时间
        LinearLayout current_time_ll = view.findViewById(R.id.current_time_ll);

        // Same time picker as on the other cards; it sets both strings and the shown text.
        current_time_ll.setOnClickListener(v -> {
            CustomDateFivePickerDialog customDatePickerDialog = new CustomDateFivePickerDialog(context, (year, month, day, hour, minite) -> {
                showDate[0] = tranferShowDate(year, month, day, hour, minite);
                dateTwo[0] = tranferDate(year, month, day, hour, minite);
                current_time_tv.setText(showDate[0]);

            });
            customDatePickerDialog.show();

        });
        // Weight uses WEIGHT_VALUE_MAX and WEIGHT_VALUE_MIN for the cap, the button colour and the
        // focus-loss floor.
        card_num_et.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                card_num_et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        try {
                            String value = editable.toString();
                            if (!StringUtils.isEmpty(value)) {
                                if (Double.parseDouble(value) > HealthTargetConstant.WEIGHT_VALUE_MAX) {
                                    card_num_et.setText(String.valueOf(HealthTargetConstant.WEIGHT_VALUE_MAX));
                                }
                                card_num_et.setSelection(value.length());
                                if (Double.parseDouble(value) < HealthTargetConstant.WEIGHT_VALUE_MIN) {
                                    addto_myself.setBackgroundResource(R.drawable.shape_button_blue_gray);
                                } else {
                                    addto_myself.setBackgroundResource(R.drawable.shape_button_blue);
                                }
                            } else {
                                addto_myself.setBackgroundResource(R.drawable.shape_button_blue_gray);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                if (!StringUtils.isEmpty(card_num_et.getText())) {
                    // Focus loss raises an empty, low or unreadable weight to WEIGHT_VALUE_MIN.
                    if (parseInput(card_num_et.getText().toString()) < HealthTargetConstant.WEIGHT_VALUE_MIN) {
                        card_num_et.setText(String.valueOf(HealthTargetConstant.WEIGHT_VALUE_MIN));
                    }
                } else {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.WEIGHT_VALUE_MIN));
                }
            }
        });

        //空白处点击事件 //点击空白处键盘消失
        view.findViewById(R.id.ll_card)
                .setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Rect outR = new Rect();
                            card_num_et.getGlobalVisibleRect(outR);
                            // A press outside the weight field clears its focus and hides the
                            // keyboard; the event still passes on.
                            if (!outR.contains((int) event.getRawX(), (int) event.getRawY())) {
                                card_num_et.clearFocus();
                                //展示键盘的管理器
                                InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                im.hideSoftInputFromWindow(card_num_et.getWindowToken(), 0);
                            }
                        }
                        return false;
                    }
                });


        //软键盘合并或弹出事件
        addLayoutListenerWhileAttached(view, rl_chat_main, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect localRect = new Rect();
                //获取当前界面的布局
                rl_chat_main.getWindowVisibleDisplayFrame(localRect);
                //获取布局的高度
                int rootViewHeight = rl_chat_main.getRootView().getHeight();
                //计算可视区域高度
                int rectHeight = localRect.bottom - localRect.top;

                //通过高度判断键盘是否弹起来

                if (rootViewHeight - rectHeight < 200) {  //键盘已收起

                    // Same floor on keyboard hide, with the weight minimum.
                    if (!StringUtils.isEmpty(card_num_et.getText())) {
                        if (parseInput(card_num_et.getText().toString()) < HealthTargetConstant.WEIGHT_VALUE_MIN) {
                            card_num_et.setText(String.valueOf(HealthTargetConstant.WEIGHT_VALUE_MIN));
                        }
                    } else {
                        card_num_et.setText(String.valueOf(HealthTargetConstant.WEIGHT_VALUE_MIN));
                    }
                }
            }
        });
        // Lambda form of the chat-root touch handler; like the anonymous versions, it replaces the
        // previous card's listener.
        rl_chat_main.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Rect outR = new Rect();
                card_num_et.getGlobalVisibleRect(outR);
                if (!outR.contains((int) event.getRawX(), (int) event.getRawY())) {
                    card_num_et.clearFocus();
                    //展示键盘的管理器
                    InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(card_num_et.getWindowToken(), 0);
                }
            }

            return false;
        });
        addto_myself.setOnClickListener(v -> {
            String contentValueTemp = card_num_et.getText().toString().trim();
            // Empty or under WEIGHT_VALUE_MIN rewrites the field and stops; unparsable text stops
            // silently; a value in range is saved exactly as typed, so 65.5 is sent as the string
            // 65.5.
            try {
                if (StringUtils.isEmpty(contentValueTemp)) {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.WEIGHT_VALUE_MIN));
                    return;
                } else if (Double.parseDouble(contentValueTemp) < HealthTargetConstant.WEIGHT_VALUE_MIN) {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.WEIGHT_VALUE_MIN));
                    return;
                }
            } catch (Exception e) {
                return;
            }
            if (StringUtils.isEmpty(contentValueTemp)) {
                CustomToast.show(context, context.getResources().getString(R.string.weight_value_not_null), Toast.LENGTH_SHORT);
                return;
            }
            // Single card save: no item code, no time option, no home view and no remove listener.
            clickCaLLBack.addToHealthArchive(view, contentValueTemp, "", dateTwo[0], "", null, null, null); //加入到档案

        });

        llClose.setOnClickListener(v -> clickCaLLBack.closeCallBack(view));
        return view;
    }

    /**
     * 身高卡
     */
    public View HeightView(final Context context, ClickCaLLBackImpl clickCaLLBack, RelativeLayout rl_chat_main) {

        //动态加载已经卡片化完成的数据
        View view = LayoutInflater.from(context).inflate(R.layout.height_card, null);
        final String[] showDate = new String[1];
        final String[] dateTwo = new String[1];
        //关闭
        LinearLayout llClose = view.findViewById(R.id.head_close_ll);

        //测量数字
        EditText card_num_et = view.findViewById(R.id.card_num_et);

        TextView current_time_tv = view.findViewById(R.id.current_time_tv);
        showDate[0] = DateTimeUtil.getCurrentDate();
        dateTwo[0] = DateTimeUtil.getCurrentDateTwo();
        current_time_tv.setText(showDate[0]);

        TextView addto_myself = view.findViewById(R.id.addto_myself);
        //时间
        LinearLayout current_time_ll = view.findViewById(R.id.current_time_ll);

        // Same time picker wiring; this card has no avatar or relation view lookups.
        current_time_ll.setOnClickListener(v -> {
            CustomDateFivePickerDialog customDatePickerDialog = new CustomDateFivePickerDialog(context, (year, month, day, hour, minite) -> {
                showDate[0] = tranferShowDate(year, month, day, hour, minite);
                dateTwo[0] = tranferDate(year, month, day, hour, minite);
                current_time_tv.setText(showDate[0]);

            });
            customDatePickerDialog.show();

        });

        // Height uses HEIGHT_VALUE_MAX and HEIGHT_VALUE_MIN under the same three rules as the
        // other numeric cards.
        card_num_et.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                card_num_et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        try {
                            String value = editable.toString();
                            if (!StringUtils.isEmpty(value)) {
                                if (Double.parseDouble(value) > HealthTargetConstant.HEIGHT_VALUE_MAX) {
                                    card_num_et.setText(String.valueOf(HealthTargetConstant.HEIGHT_VALUE_MAX));
                                }
                                card_num_et.setSelection(value.length());
                                if (Double.parseDouble(value) < HealthTargetConstant.HEIGHT_VALUE_MIN) {
                                    addto_myself.setBackgroundResource(R.drawable.shape_button_blue_gray);
                                } else {
                                    addto_myself.setBackgroundResource(R.drawable.shape_button_blue);
                                }
                            } else {
                                addto_myself.setBackgroundResource(R.drawable.shape_button_blue_gray);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                if (!StringUtils.isEmpty(card_num_et.getText())) {
                    if (parseInput(card_num_et.getText().toString()) < HealthTargetConstant.HEIGHT_VALUE_MIN) {
                        card_num_et.setText(String.valueOf(HealthTargetConstant.HEIGHT_VALUE_MIN));
                    }
                } else {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.HEIGHT_VALUE_MIN));
                }
            }
        });

        //空白处点击事件 //点击空白处键盘消失
        view.findViewById(R.id.ll_card)
                .setOnTouchListener((v, event) -> {
                    // Lambda version of the outside-tap handler; it behaves like the anonymous
                    // classes used on the other cards.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Rect outR = new Rect();
                        card_num_et.getGlobalVisibleRect(outR);
                        if (!outR.contains((int) event.getRawX(), (int) event.getRawY())) {
                            card_num_et.clearFocus();
                            //展示键盘的管理器
                            InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            im.hideSoftInputFromWindow(card_num_et.getWindowToken(), 0);
                        }
                    }
                    return false;
                });

        //软键盘合并或弹出事件
        addLayoutListenerWhileAttached(view, rl_chat_main, () ->

                {
                    // The lambda stands for OnGlobalLayoutListener because that interface has a
                    // single method, onGlobalLayout.
                    Rect localRect = new Rect();
                    //获取当前界面的布局
                    rl_chat_main.getWindowVisibleDisplayFrame(localRect);
                    //获取布局的高度
                    int rootViewHeight = rl_chat_main.getRootView().getHeight();
                    //计算可视区域高度
                    int rectHeight = localRect.bottom - localRect.top;

                    //通过高度判断键盘是否弹起来

                    if (rootViewHeight - rectHeight < 200) {  //键盘已收起

                        if (!StringUtils.isEmpty(card_num_et.getText())) {
                            if (parseInput(card_num_et.getText().toString()) < HealthTargetConstant.HEIGHT_VALUE_MIN) {
                                card_num_et.setText(String.valueOf(HealthTargetConstant.HEIGHT_VALUE_MIN));
                            }
                        } else {
                            card_num_et.setText(String.valueOf(HealthTargetConstant.HEIGHT_VALUE_MIN));
                        }
                    }
                });
        // Replaces the chat root's touch listener, as every card builder does.
        rl_chat_main.setOnTouchListener((v, event) ->

        {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Rect outR = new Rect();
                card_num_et.getGlobalVisibleRect(outR);
                if (!outR.contains((int) event.getRawX(), (int) event.getRawY())) {
                    card_num_et.clearFocus();
                    //展示键盘的管理器
                    InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(card_num_et.getWindowToken(), 0);
                }
            }

            return false;
        });
        addto_myself.setOnClickListener(v ->

        {
            // Same three save outcomes as the weight card, using the height minimum.
            String contentValueTemp = card_num_et.getText().toString().trim();
            try {
                if (StringUtils.isEmpty(contentValueTemp)) {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.HEIGHT_VALUE_MIN));
                    return;
                } else if (Double.parseDouble(contentValueTemp) < HealthTargetConstant.HEIGHT_VALUE_MIN) {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.HEIGHT_VALUE_MIN));
                    return;
                }
            } catch (Exception e) {
                return;
            }
            if (StringUtils.isEmpty(contentValueTemp)) {
                CustomToast.show(context, context.getResources().getString(R.string.weight_value_not_null), Toast.LENGTH_SHORT);
                return;
            }
            clickCaLLBack.addToHealthArchive(view, contentValueTemp, "", dateTwo[0], "", null, null, null); //加入到档案

        });

        // Close hands this card's root to the callback.
        llClose.setOnClickListener(v ->

                clickCaLLBack.closeCallBack(view));
        return view;
    }

    /**
     * 体温卡
     */
    public View TemperatureView(final Context context, ClickCaLLBackImpl clickCaLLBack, RelativeLayout rl_chat_main) {

        //动态加载已经卡片化完成的数据
        View view = LayoutInflater.from(context).inflate(R.layout.temperature_card, null);
        final String[] showDate = new String[1];
        final String[] dateTwo = new String[1];
        //关闭
        LinearLayout llClose = view.findViewById(R.id.head_close_ll);
        //切换FUN
        LinearLayout llChange = view.findViewById(R.id.ll_change);

        //测量数字
        EditText card_num_et = view.findViewById(R.id.card_num_et);
        //关系
        TextView tvGout = view.findViewById(R.id.card_name_nickname);
        //记录换成了卡片
        TextView tvNickname = view.findViewById(R.id.card_tv_user);

        TextView current_time_tv = view.findViewById(R.id.current_time_tv);
        showDate[0] = DateTimeUtil.getCurrentDate();
        dateTwo[0] = DateTimeUtil.getCurrentDateTwo();
        current_time_tv.setText(showDate[0]);

        CircleImageView imgHead = view.findViewById(R.id.card_cir_head);
        TextView addto_myself = view.findViewById(R.id.addto_myself);
        //时间
        LinearLayout current_time_ll = view.findViewById(R.id.current_time_ll);

        // Same time picker wiring as the other measurement cards.
        current_time_ll.setOnClickListener(v -> {
            CustomDateFivePickerDialog customDatePickerDialog = new CustomDateFivePickerDialog(context, (year, month, day, hour, minite) -> {
                showDate[0] = tranferShowDate(year, month, day, hour, minite);
                dateTwo[0] = tranferDate(year, month, day, hour, minite);
                current_time_tv.setText(showDate[0]);

            });
            customDatePickerDialog.show();

        });

        // Body temperature uses BODY_TEMP_VALUE_MAX and BODY_TEMP_VALUE_MIN; decimals such as 36.5
        // parse as doubles, so fractional readings go through the same checks.
        card_num_et.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                card_num_et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {
                            String value = editable.toString();
                            if (!StringUtils.isEmpty(value)) {
                                if (Double.parseDouble(value) > HealthTargetConstant.BODY_TEMP_VALUE_MAX) {
                                    card_num_et.setText(String.valueOf(HealthTargetConstant.BODY_TEMP_VALUE_MAX));
                                }
                                card_num_et.setSelection(value.length());
                                if (Double.parseDouble(value) < HealthTargetConstant.BODY_TEMP_VALUE_MIN) {
                                    addto_myself.setBackgroundResource(R.drawable.shape_button_blue_gray);
                                } else {
                                    addto_myself.setBackgroundResource(R.drawable.shape_button_blue);
                                }
                            } else {
                                addto_myself.setBackgroundResource(R.drawable.shape_button_blue_gray);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                if (!StringUtils.isEmpty(card_num_et.getText())) {
                    // Focus loss lifts an empty, low or unreadable temperature to
                    // BODY_TEMP_VALUE_MIN.
                    if (parseInput(card_num_et.getText().toString()) < HealthTargetConstant.BODY_TEMP_VALUE_MIN) {
                        card_num_et.setText(String.valueOf(HealthTargetConstant.BODY_TEMP_VALUE_MIN));
                    }
                } else {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.BODY_TEMP_VALUE_MIN));
                }
            }
        });
        //空白处点击事件 //点击空白处键盘消失
        view.findViewById(R.id.ll_card)
                .setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Rect outR = new Rect();
                            card_num_et.getGlobalVisibleRect(outR);
                            // An outside press ends editing of the temperature field and hides the
                            // keyboard.
                            if (!outR.contains((int) event.getRawX(), (int) event.getRawY())) {
                                card_num_et.clearFocus();
                                //展示键盘的管理器
                                InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                im.hideSoftInputFromWindow(card_num_et.getWindowToken(), 0);
                            }
                        }
                        return false;
                    }
                });


        //软键盘合并或弹出事件
        addLayoutListenerWhileAttached(view, rl_chat_main, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect localRect = new Rect();
                //获取当前界面的布局
                rl_chat_main.getWindowVisibleDisplayFrame(localRect);
                //获取布局的高度
                int rootViewHeight = rl_chat_main.getRootView().getHeight();
                //计算可视区域高度
                int rectHeight = localRect.bottom - localRect.top;
                //通过高度判断键盘是否弹起来
                if (rootViewHeight - rectHeight < 200) {  //键盘已收起
                    // Floor on keyboard hide with the temperature minimum.
                    if (!StringUtils.isEmpty(card_num_et.getText())) {
                        if (parseInput(card_num_et.getText().toString()) < HealthTargetConstant.BODY_TEMP_VALUE_MIN) {
                            card_num_et.setText(String.valueOf(HealthTargetConstant.BODY_TEMP_VALUE_MIN));
                        }
                    } else {
                        card_num_et.setText(String.valueOf(HealthTargetConstant.BODY_TEMP_VALUE_MIN));
                    }
                }
            }
        });
        // The newest card's field is the one cleared by taps on the chat root.
        rl_chat_main.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Rect outR = new Rect();
                card_num_et.getGlobalVisibleRect(outR);
                if (!outR.contains((int) event.getRawX(), (int) event.getRawY())) {
                    card_num_et.clearFocus();
                    //展示键盘的管理器
                    InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(card_num_et.getWindowToken(), 0);
                }
            }

            return false;
        });
        addto_myself.setOnClickListener(v -> {
            String contentValueTemp = card_num_et.getText().toString().trim();
            // Empty or low input is rewritten and not sent; unparsable text ends the tap silently;
            // a valid value is saved as typed.
            try {
                if (StringUtils.isEmpty(contentValueTemp)) {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.BODY_TEMP_VALUE_MIN));
                    return;
                } else if (Double.parseDouble(contentValueTemp) < HealthTargetConstant.BODY_TEMP_VALUE_MIN) {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.BODY_TEMP_VALUE_MIN));
                    return;
                }
            } catch (Exception e) {
                return;
            }
            // The value goes out as the typed string, not a parsed number, so trailing zeros such
            // as 37.0 are kept.
            clickCaLLBack.addToHealthArchive(view, contentValueTemp, "", dateTwo[0], "", null, null, null); //加入到档案

        });

        llClose.setOnClickListener(v -> clickCaLLBack.closeCallBack(view));

        return view;
    }

    /**
     * 睡眠卡
     */
    public View AhiView(final Context context, ClickCaLLBackImpl clickCaLLBack, RelativeLayout rl_chat_main) {

        //动态加载已经卡片化完成的数据
        View view = LayoutInflater.from(context).inflate(R.layout.ahi_card, null);
        final String[] showDate = new String[1];
        final String[] dateTwo = new String[1];
        //关闭
        LinearLayout llClose = view.findViewById(R.id.head_close_ll);
        //切换FUN
        LinearLayout llChange = view.findViewById(R.id.ll_change);

        //测量数字
        EditText card_num_et = view.findViewById(R.id.card_num_et);
        //关系
        TextView tvGout = view.findViewById(R.id.card_name_nickname);
        //记录换成了卡片
        TextView tvNickname = view.findViewById(R.id.card_tv_user);

        TextView current_time_tv = view.findViewById(R.id.current_time_tv);
        showDate[0] = DateTimeUtil.getCurrentDate();
        dateTwo[0] = DateTimeUtil.getCurrentDateTwo();
        current_time_tv.setText(showDate[0]);

        CircleImageView imgHead = view.findViewById(R.id.card_cir_head);
        TextView addto_myself = view.findViewById(R.id.addto_myself);
        //时间
        LinearLayout current_time_ll = view.findViewById(R.id.current_time_ll);

        // Same time picker wiring as the other measurement cards.
        current_time_ll.setOnClickListener(v -> {
            CustomDateFivePickerDialog customDatePickerDialog = new CustomDateFivePickerDialog(context, (year, month, day, hour, minite) -> {
                showDate[0] = tranferShowDate(year, month, day, hour, minite);
                dateTwo[0] = tranferDate(year, month, day, hour, minite);
                current_time_tv.setText(showDate[0]);

            });
            customDatePickerDialog.show();

        });

        // The AHI card uses AHI_VALUE_MAX and AHI_VALUE_MIN for the cap, the button colour and the
        // floor.
        card_num_et.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                card_num_et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {
                            String value = editable.toString();
                            if (!StringUtils.isEmpty(value)) {
                                if (Double.parseDouble(value) > HealthTargetConstant.AHI_VALUE_MAX) {
                                    card_num_et.setText(String.valueOf(HealthTargetConstant.AHI_VALUE_MAX));
                                }
                                card_num_et.setSelection(value.length());
                                if (Double.parseDouble(value) < HealthTargetConstant.AHI_VALUE_MIN) {
                                    addto_myself.setBackgroundResource(R.drawable.shape_button_blue_gray);
                                } else {
                                    addto_myself.setBackgroundResource(R.drawable.shape_button_blue);
                                }
                            } else {
                                addto_myself.setBackgroundResource(R.drawable.shape_button_blue_gray);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                if (!StringUtils.isEmpty(card_num_et.getText())) {
                    // Focus loss raises an empty, low or unreadable AHI value to AHI_VALUE_MIN.
                    if (parseInput(card_num_et.getText().toString()) < HealthTargetConstant.AHI_VALUE_MIN) {
                        card_num_et.setText(String.valueOf(HealthTargetConstant.AHI_VALUE_MIN));
                    }
                } else {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.AHI_VALUE_MIN));
                }
            }
        });
        //空白处点击事件 //点击空白处键盘消失
        view.findViewById(R.id.ll_card)
                .setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Rect outR = new Rect();
                            card_num_et.getGlobalVisibleRect(outR);
                            // An outside press clears the AHI field's focus and hides the
                            // keyboard.
                            if (!outR.contains((int) event.getRawX(), (int) event.getRawY())) {
                                card_num_et.clearFocus();
                                //展示键盘的管理器
                                InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                im.hideSoftInputFromWindow(card_num_et.getWindowToken(), 0);
                            }
                        }
                        return false;
                    }
                });


        //软键盘合并或弹出事件
        addLayoutListenerWhileAttached(view, rl_chat_main, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect localRect = new Rect();
                //获取当前界面的布局
                rl_chat_main.getWindowVisibleDisplayFrame(localRect);
                //获取布局的高度
                int rootViewHeight = rl_chat_main.getRootView().getHeight();
                //计算可视区域高度
                int rectHeight = localRect.bottom - localRect.top;
                //通过高度判断键盘是否弹起来
                if (rootViewHeight - rectHeight < 200) {  //键盘已收起
                    // Floor on keyboard hide with the AHI minimum.
                    if (!StringUtils.isEmpty(card_num_et.getText())) {
                        if (parseInput(card_num_et.getText().toString()) < HealthTargetConstant.AHI_VALUE_MIN) {
                            card_num_et.setText(String.valueOf(HealthTargetConstant.AHI_VALUE_MIN));
                        }
                    } else {
                        card_num_et.setText(String.valueOf(HealthTargetConstant.AHI_VALUE_MIN));
                    }
                }
            }
        });
        // Replaces the chat root's touch listener with one bound to this card's field.
        rl_chat_main.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Rect outR = new Rect();
                card_num_et.getGlobalVisibleRect(outR);
                if (!outR.contains((int) event.getRawX(), (int) event.getRawY())) {
                    card_num_et.clearFocus();
                    //展示键盘的管理器
                    InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(card_num_et.getWindowToken(), 0);
                }
            }

            return false;
        });
        addto_myself.setOnClickListener(v -> {
            String contentValueTemp = card_num_et.getText().toString().trim();
            // Same save checks as the other single measurement cards, with AHI_VALUE_MIN.
            try {
                if (StringUtils.isEmpty(contentValueTemp)) {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.AHI_VALUE_MIN));
                    return;
                } else if (Double.parseDouble(contentValueTemp) < HealthTargetConstant.AHI_VALUE_MIN) {
                    card_num_et.setText(String.valueOf(HealthTargetConstant.AHI_VALUE_MIN));
                    return;
                }
            } catch (Exception e) {
                return;
            }
            // Saved with the typed text and the current dateTwo.
            clickCaLLBack.addToHealthArchive(view, contentValueTemp, "", dateTwo[0], "", null, null, null); //加入到档案

        });

        llClose.setOnClickListener(v -> clickCaLLBack.closeCallBack(view));
        return view;
    }

    /**
     * 家庭成员卡
     */
    public View AddHomePersonView(final Context context, ClickCaLLBackImpl clickCaLLBack) {

        //动态加载已经卡片化完成的数据
        View homePersonView = LayoutInflater.from(context).inflate(R.layout.add_homeperson_card, null);
        // Family member card: only a time picker, a save button and close; no value is entered.
        final String[] showDate = new String[1];
        final String[] dateTwo = new String[1];
        //关闭
        LinearLayout llClose = homePersonView.findViewById(R.id.head_close_ll);


        //关系
        TextView tvGout = homePersonView.findViewById(R.id.card_name_nickname);

        TextView current_time_tv = homePersonView.findViewById(R.id.current_time_tv);
        showDate[0] = DateTimeUtil.getCurrentDate();
        dateTwo[0] = DateTimeUtil.getCurrentDateTwo();
        current_time_tv.setText(showDate[0]);

        CircleImageView imgHead = homePersonView.findViewById(R.id.card_cir_head);
        ImageView addto_myself = homePersonView.findViewById(R.id.addto_myself);
        //时间
        LinearLayout current_time_ll = homePersonView.findViewById(R.id.current_time_ll);

        // The chosen time is the only data this card sends.
        current_time_ll.setOnClickListener(v -> {
            CustomDateFivePickerDialog customDatePickerDialog = new CustomDateFivePickerDialog(context, (year, month, day, hour, minite) -> {
                showDate[0] = tranferShowDate(year, month, day, hour, minite);
                dateTwo[0] = tranferDate(year, month, day, hour, minite);
                current_time_tv.setText(showDate[0]);

            });
            customDatePickerDialog.show();

        });


        addto_myself.setOnClickListener(v -> {
            // Saves with an empty value, so the callback learns only the card root and the chosen
            // time.
            clickCaLLBack.addToHealthArchive(homePersonView, "", "", dateTwo[0], "", null, null, null); //加入到档案

        });

        llClose.setOnClickListener(v -> clickCaLLBack.closeCallBack(homePersonView));
        return homePersonView;
    }

    /**
     * 多个家庭成员卡
     */
    public View MoreAddHomePersonView(final Context context, ClickCaLLBackImpl clickCaLLBack) {
        // Counts closes of the small card: 0 while it sits in slot three, 1 in slot two, 2 in slot
        // one. The AtomicInteger is used as a mutable holder that the click lambda can change.
        AtomicInteger cardcount = new AtomicInteger();
        //初始大卡
        View addhome_view = LayoutInflater.from(context).inflate(R.layout.moreadd_homeperson_card, null);
        RelativeLayout rl_addhome_view = addhome_view.findViewById(R.id.add_home_root_rl);
        TextView tvHome = addhome_view.findViewById(R.id.card_name_nickname);
        CircleImageView imgHome = addhome_view.findViewById(R.id.card_cir_head);
        ImageView addto_myself = addhome_view.findViewById(R.id.addto_myself);

        // Saves the big card with every text argument empty, including dateTime, since this card
        // has no time picker.
        addto_myself.setOnClickListener(v -> {
            clickCaLLBack.addToHealthArchive(addhome_view, "", "", "", "", null, null, null); //加入到档案
        });

        // Three CardView slots form the visual stack; only one small card moves through them.
        CardView cardviewOne = addhome_view.findViewById(R.id.cardview_one);
        CardView cardviewTwo = addhome_view.findViewById(R.id.cardview_two);
        CardView cardviewThree = addhome_view.findViewById(R.id.cardview_three);
        //单个小卡
        View view = LayoutInflater.from(context).inflate(R.layout.moreadd_homeperson_card_item, null);
        // The close button of the small card drives the slot walk below.
        LinearLayout head_close_ll = view.findViewById(R.id.head_close_ll_item);
        CircleImageView head_potrait = view.findViewById(R.id.card_cir_head_item);
        ImageView addto_myself_item = view.findViewById(R.id.addto_myself_item);


        // First close moves the small card from slot three to slot two and hides slot three; the
        // second moves it to slot one and hides slot two; the third closes the whole big card.
        head_close_ll.setOnClickListener(v -> {
            if (cardcount.get() == 0) {
                cardcount.set(1);
                cardviewThree.setVisibility(GONE);
                // removeView has to come before addView, because Android throws
                // IllegalStateException when a view that still has a parent is added to another
                // one.
                cardviewThree.removeView(view);
                cardviewTwo.addView(view);

            } else if (cardcount.get() == 1) {
                cardcount.set(2);

                cardviewTwo.setVisibility(GONE);
                cardviewTwo.removeView(view);
                cardviewOne.addView(view);
            } else if (cardcount.get() == 2) {
                // Third close: the counter returns to 0, the small card is detached and the big
                // card goes to closeCallBack.
                cardcount.set(0);

                cardviewOne.removeView(view);
                clickCaLLBack.closeCallBack(addhome_view);
            }

        });

        //将小卡放入最上层的卡片
        cardviewThree.addView(view);

        // The small card starts in slot three before the big card is returned.
        return addhome_view;

    }

    /**
     * 添加小记
     */
    public View AddRecordView(final Context context, ClickCaLLBackImpl clickCaLLBack, String contentValue, String nickName, String fileName, boolean flag) {

        //动态加载已经卡片化完成的数据
        View addrecord_view = LayoutInflater.from(context).inflate(R.layout.add_record_card, null);
        // Note card that shows images or a file from contentValue and saves contentValue under the
        // relation named by nickName.
        final String[] showDate = new String[1];
        final String[] dateTwo = new String[1];
        //关闭
        LinearLayout llClose = addrecord_view.findViewById(R.id.head_close_ll);


        //关系
        TextView tvGout = addrecord_view.findViewById(R.id.card_name_nickname);

        TextView current_time_tv = addrecord_view.findViewById(R.id.current_time_tv);
        ImageView fileIv = addrecord_view.findViewById(R.id.iv_file);
        TextView de_tv_title = addrecord_view.findViewById(R.id.tv_file_name);
        LinearLayout ll_file_bottom = addrecord_view.findViewById(R.id.ll_file);

        LinearLayout de_ll_pic_ls = addrecord_view.findViewById(R.id.ll_card_image);
        showDate[0] = DateTimeUtil.getCurrentDate();
        dateTwo[0] = DateTimeUtil.getCurrentDateTwo();
        current_time_tv.setText(showDate[0]);
        ll_file_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(contentValue), "application/*");
                context.startActivity(intent);
            }
        });


        // When contentValue is empty or null nothing is added to either row, and the card offers
        // only the time, the label and the save button.
        if (!StringUtils.isEmpty(contentValue)) {
            //文献、图片按照金刚区展示；
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SystemUtil.dip2px(context,52), SystemUtil.dip2px(context,52));
            // Thumbnails are 52 dp squares with a 20 dp gap after each, converted to pixels by
            // SystemUtil.dip2px; every thumbnail shares this one params object.
            layoutParams.setMarginEnd(SystemUtil.dip2px(context,20));
            if (!StringUtils.isEmpty(contentValue)) {
                // flag false: contentValue holds one image URL or several joined by commas. flag
                // true: it is a single file location, shown as a file row with fileName.
                if (!flag) {
                    if (contentValue.contains(",")) {
                        // Two URLs joined by a comma give two thumbnails, each loaded by Glide and
                        // opening its own URL in ImagePreviewActivity under the imageUrl extra. An
                        // empty piece between two commas still gets a thumbnail, while trailing
                        // empty pieces are dropped by String.split.
                        String[] split = contentValue.split(",");
                        for (int i = 0; i < split.length; i++) {
                            ImageView filePictureIv = new ImageView(context);
                            filePictureIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            filePictureIv.setLayoutParams(layoutParams);
                            Glide.with(context).load(split[i]).into(filePictureIv);
                            // index copies the loop variable because the click lambda can only
                            // capture effectively final locals, and i changes on every pass.
                            int index = i;
                            filePictureIv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                                    intent.putExtra("imageUrl", split[index]);
                                    context.startActivity(intent);
                                }
                            });
                            de_ll_pic_ls.addView(filePictureIv);
                        }

                    } else {
                        // A value without a comma is treated as one image, and its thumbnail opens
                        // the whole contentValue.
                        ImageView filePictureIv = new ImageView(context);
                        filePictureIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        filePictureIv.setLayoutParams(layoutParams);
                        Glide.with(context).load(contentValue).into(filePictureIv);
                        filePictureIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, ImagePreviewActivity.class);
                                intent.putExtra("imageUrl", contentValue);
                                context.startActivity(intent);
                            }
                        });
                        de_ll_pic_ls.addView(filePictureIv);
                    }
                } else {
                    // File mode swaps the image strip for the file row.
                    ll_file_bottom.setVisibility(View.VISIBLE);
                    de_ll_pic_ls.setVisibility(View.GONE);
                    // Only a location ending exactly in .pdf gets the PDF icon; every other
                    // ending, including upper-case .PDF, gets the word icon.
                    if(contentValue.endsWith(".pdf")){
                        fileIv.setImageResource(R.mipmap.pdflogo);
                    }else{
                        fileIv.setImageResource(R.mipmap.wordlogo);
                    }
                    de_tv_title.setText(fileName);
                }
            }
        }

        CircleImageView imgHead = addrecord_view.findViewById(R.id.card_cir_head);

        //------加入到家人或自己健康档案--------------------

        TextView addto_myself = addrecord_view.findViewById(R.id.addto_myself);
        // relationshipMap turns nickName into the relation label, which Html.fromHtml underlines.
        // A nickName missing from the map puts the text null in its place, because string
        // concatenation prints a null reference as null.
        addto_myself.setText(Html.fromHtml("记录到" + "<u>" + YuyueApplication.getInstance().relationshipMap.get(nickName) + "</u>" + "健康档案"));
        LinearLayout current_time_ll = addrecord_view.findViewById(R.id.current_time_ll);

        // Same time picker wiring as the measurement cards.
        current_time_ll.setOnClickListener(v -> {
            CustomDateFivePickerDialog customDatePickerDialog = new CustomDateFivePickerDialog(context, (year, month, day, hour, minite) -> {
                showDate[0] = tranferShowDate(year, month, day, hour, minite);
                dateTwo[0] = tranferDate(year, month, day, hour, minite);
                current_time_tv.setText(showDate[0]);

            });
            customDatePickerDialog.show();

        });


        addto_myself.setOnClickListener(v -> {
            // contentValue is sent unchanged as the value, whether it holds image URLs or a file
            // location.
            clickCaLLBack.addToHealthArchive(addrecord_view, contentValue, "", dateTwo[0], "", null, null, null); //加入到档案

        });

        // Close hands the note card's root to the callback.
        llClose.setOnClickListener(v -> clickCaLLBack.closeCallBack(addrecord_view));
        return addrecord_view;
    }


    /**
     * 记录小记，图片
     */
    public View AddRecordPictureView(final Context context, ClickCaLLBackImpl clickCaLLBack) {

        //动态加载已经卡片化完成的数据
        View addrecordpic_view = LayoutInflater.from(context).inflate(R.layout.add_record_picture_card, null);
        // Picture note card: time picker, save and close; it sends no value.
        final String[] showDate = new String[1];
        final String[] dateTwo = new String[1];
        //关闭
        LinearLayout llClose = addrecordpic_view.findViewById(R.id.head_close_ll);


        //关系
        TextView tvGout = addrecordpic_view.findViewById(R.id.card_name_nickname);

        TextView current_time_tv = addrecordpic_view.findViewById(R.id.current_time_tv);
        showDate[0] = DateTimeUtil.getCurrentDate();
        dateTwo[0] = DateTimeUtil.getCurrentDateTwo();
        current_time_tv.setText(showDate[0]);

        CircleImageView imgHead = addrecordpic_view.findViewById(R.id.card_cir_head);
        ImageView addto_myself = addrecordpic_view.findViewById(R.id.addto_myself);
        //时间
        LinearLayout current_time_ll = addrecordpic_view.findViewById(R.id.current_time_ll);

        // The picked time is the only data this card sends.
        current_time_ll.setOnClickListener(v -> {
            CustomDateFivePickerDialog customDatePickerDialog = new CustomDateFivePickerDialog(context, (year, month, day, hour, minite) -> {
                showDate[0] = tranferShowDate(year, month, day, hour, minite);
                dateTwo[0] = tranferDate(year, month, day, hour, minite);
                current_time_tv.setText(showDate[0]);

            });
            customDatePickerDialog.show();

        });


        addto_myself.setOnClickListener(v -> {
            // Saves with an empty value and the chosen dateTwo.
            clickCaLLBack.addToHealthArchive(addrecordpic_view, "", "", dateTwo[0], "", null, null, null); //加入到档案

        });

        llClose.setOnClickListener(v -> clickCaLLBack.closeCallBack(addrecordpic_view));
        return addrecordpic_view;
    }

    /**
     * 多卡片合并
     */
    public View moreCardView(final Context context, ClickCaLLBackImpl clickCaLLBack, List<ChatAlertResponseBean.Data.CardBean> list,
                             boolean isAlterand, LinearLayout chat_linear_main, ItemClickCaLLBackImpl itemClickCaLLBack) {
        //从最后一张卡片开始展示
        if (isAlterand) {
            // isAlterand starts the walk at the last item: with four items cardCount becomes 3,
            // and each close or save then moves down to items 2, 1 and 0 in turn.
            cardCount = list.size() - 1;
        }
        // Tracks which slot the stack is in for this method's close and remove handlers: 0 for
        // slot three, 1 for slot two, 2 for slot one.
        AtomicInteger atomicInteger = new AtomicInteger();
        //初始大卡
        View addhome_view = LayoutInflater.from(context).inflate(R.layout.more_card, null);

        // The first card is built for list.get(cardCount) and goes into slot three at the end of
        // this method, after all its handlers are set.
        View viewCard = getCardView(context, list, clickCaLLBack, addhome_view, chat_linear_main, itemClickCaLLBack);
        LinearLayout close_ll_home = viewCard.findViewById(R.id.head_close_ll);

        // The three CardView slots are the layers of the stack; the shown card moves from slot
        // three to two to one as earlier ones are closed or saved.
        CardView cardviewOneHome = addhome_view.findViewById(R.id.cardview_one);
        CardView cardviewTwoHome = addhome_view.findViewById(R.id.cardview_two);
        CardView cardviewThreeHome = addhome_view.findViewById(R.id.cardview_three);
        // With exactly two items, slot one is hidden from the start, leaving two visible layers.
        if (list.size() == 2) {
            cardviewOneHome.setVisibility(GONE);
        }
        // This handler replaces any close handler changeMargin set on the first card, since a view
        // holds a single click listener.
        close_ll_home.setOnClickListener(v -> {
            if (cardCount > 0) {
                cardCount--;
                // cardView is freshly inflated for the new index and has no parent yet, so the
                // removeView call finds nothing to remove; the earlier card disappears together
                // with its slot through setVisibility(GONE).
                View cardView = getCardView(context, list, clickCaLLBack, addhome_view, chat_linear_main, itemClickCaLLBack);
                // From slot three the new card goes into slot two, which gets a 280 dp height, a
                // 30 dp start offset, a 22 dp top margin and a 10 dp end margin.
                if (atomicInteger.get() == 0) {
                    atomicInteger.set(1);
                    cardviewThreeHome.setVisibility(GONE);
                    cardviewThreeHome.removeView(cardView);
                    cardviewTwoHome.addView(cardView);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtil.dip2px(context,280));
                    layoutParams.setMarginStart(SystemUtil.dip2px(context,30));
                    layoutParams.setMargins(0, SystemUtil.dip2px(context,22), 0, SystemUtil.dip2px(context,7));
                    layoutParams.setMarginEnd(SystemUtil.dip2px(context,10));
                    cardviewTwoHome.setLayoutParams(layoutParams);

                } else if (atomicInteger.get() == 1) {
                    // Second step: slot two is hidden and the new card goes into slot one, set 38
                    // dp in from the start and 12 dp from the top.
                    atomicInteger.set(2);

                    cardviewTwoHome.setVisibility(GONE);
                    cardviewTwoHome.removeView(cardView);
                    cardviewOneHome.addView(cardView);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtil.dip2px(context,280));
                    layoutParams.setMarginStart(SystemUtil.dip2px(context,38));
                    layoutParams.setMargins(0, SystemUtil.dip2px(context,12), 0, SystemUtil.dip2px(context,7));
                    cardviewOneHome.setLayoutParams(layoutParams);
                } else if (atomicInteger.get() == 2) {
                    // Third step resets the counter and hands the stack root to closeCallBack,
                    // even if items remain below cardCount.
                    atomicInteger.set(0);

                    cardviewOneHome.removeView(cardView);
                    clickCaLLBack.closeCallBack(addhome_view);
                }
            } else {
                // Once cardCount has reached 0, a close only hands the stack to
                // closeCallBack.
                clickCaLLBack.closeCallBack(addhome_view);
            }

        });

        // Fields of the first card. The slot walk above swaps in new cards, but these handlers
        // stay bound to the first card's views.
        TextView addto_add = viewCard.findViewById(R.id.addto_myself);

        //测量数字
        EditText card_num_et = viewCard.findViewById(R.id.card_num_et);
        // card_num_et2 is null for layouts without a second number field; its value then stays
        // empty and is not checked.
        EditText card_num_et2 = viewCard.findViewById(R.id.card_num_et2);

        TextView current_time_tv = viewCard.findViewById(R.id.current_time_tv);
        LinearLayout current_time_ll = viewCard.findViewById(R.id.current_time_ll);
        // The first card's own time strings; changeMargin gave the same views a picker with its
        // own pair, but the handler set below replaces it, so these are what this save sends.
        final String[] dateTwo = new String[1];
        final String[] showDate = new String[1];
        showDate[0] = DateTimeUtil.getCurrentDate();
        dateTwo[0] = DateTimeUtil.getCurrentDateTwo();
        current_time_tv.setText(showDate[0]);

        current_time_ll.setOnClickListener(v -> {
            CustomDateFivePickerDialog customDatePickerDialog = new CustomDateFivePickerDialog(context, (year, month, day, hour, minite) -> {
                showDate[0] = tranferShowDate(year, month, day, hour, minite);
                dateTwo[0] = tranferDate(year, month, day, hour, minite);
                current_time_tv.setText(showDate[0]);
            });
            customDatePickerDialog.show();
        });

        addto_add.setOnClickListener(v -> {
            String contentValueTemp = card_num_et.getText().toString().trim();
            String contentValueTemp2 = "";
            if (card_num_et2 != null) {
                contentValueTemp2 = card_num_et2.getText().toString().trim();

            }
            // Unlike the single cards there is no range check: only emptiness is tested, and both
            // cases show the same toast asking for the indicator to be filled in.
            if (StringUtils.isEmpty(contentValueTemp)) {
                CustomToast.show(context, "请完善健康指标", Toast.LENGTH_SHORT);
                return;
            }
            if (card_num_et2 != null) {
                if (StringUtils.isEmpty(contentValueTemp2)) {
                    CustomToast.show(context, "请完善健康指标", Toast.LENGTH_SHORT);
                    return;
                }
            }
            String arteriotony = "arteriotony";
            // cardCount is read when the button is tapped, not when the card was built. For blood
            // pressure the two numbers are joined high first, so 130 and 85 become 130/85; other
            // items send the first field as is.
            if (arteriotony.equals(list.get(cardCount).getItemCode())) {
                contentValueTemp = (("".equals(contentValueTemp) ? "?" :
                        contentValueTemp) + "/" +
                        ("".equals(contentValueTemp2) ? "?" :
                                contentValueTemp2));
            }

            // The stacked root is passed as homeView together with a RemoveViewListener. remove()
            // advances to the next item the same way the close button does. Once cardCount is
            // at 0 it removes the whole stack from chat_linear_main. The time mean comes from
            // the item at the current index.
            clickCaLLBack.addToHealthArchive(addhome_view, contentValueTemp, list.get(cardCount).getItemCode(), dateTwo[0], "", addhome_view, new RemoveViewListener() {
                @Override
                public void remove() {
                    if (cardCount > 0) {
                        cardCount--;
                        View viewCard = getCardView(context, list, clickCaLLBack, addhome_view, chat_linear_main, itemClickCaLLBack);
                        if (atomicInteger.get() == 0) {
                            atomicInteger.set(1);
                            cardviewThreeHome.setVisibility(GONE);
                            cardviewThreeHome.removeView(viewCard);
                            cardviewTwoHome.addView(viewCard);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtil.dip2px(context,280));
                            layoutParams.setMarginStart(SystemUtil.dip2px(context,30));
                            layoutParams.setMargins(0, SystemUtil.dip2px(context,22), 0, SystemUtil.dip2px(context,7));
                            layoutParams.setMarginEnd(SystemUtil.dip2px(context,10));
                            cardviewTwoHome.setLayoutParams(layoutParams);

                        } else if (atomicInteger.get() == 1) {
                            atomicInteger.set(2);

                            cardviewTwoHome.setVisibility(GONE);
                            cardviewTwoHome.removeView(viewCard);
                            cardviewOneHome.addView(viewCard);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtil.dip2px(context,280));
                            layoutParams.setMarginStart(SystemUtil.dip2px(context,38));
                            layoutParams.setMargins(0, SystemUtil.dip2px(context,12), 0, SystemUtil.dip2px(context,7));
                            cardviewOneHome.setLayoutParams(layoutParams);
                        } else if (atomicInteger.get() == 2) {
                            atomicInteger.set(0);

                            cardviewOneHome.removeView(viewCard);
                            clickCaLLBack.closeCallBack(addhome_view);
                        }
                    } else {
                        chat_linear_main.removeView(addhome_view);
                    }


                }
            }, list.get(cardCount).getTimeMean()); //加入到档案

        });
        // The first card enters the top slot only after every handler is wired.
        cardviewThreeHome.addView(viewCard);

        // The returned root is the view this method passes as homeView and hands to closeCallBack.
        return addhome_view;
    }

    /**
     * 通过索引判断生成哪一个卡片
     *
     * @param context
     * @param list               列表数据
     * @param clickCaLLBack
     * @param addhome_view       最外层View
     * @param chat_linear_main   主布局
     * @param itemClickCaLLBack
     * @return 返回View对象
     */
    private View getCardView(Context context, List<ChatAlertResponseBean.Data.CardBean> list, ClickCaLLBackImpl clickCaLLBack, View addhome_view, LinearLayout chat_linear_main, ItemClickCaLLBackImpl itemClickCaLLBack) {
        // Builds the card for list.get(cardCount) by its item code, reusing each single card's
        // layout but not its builder method; changeMargin adds the stack wiring. An item code that
        // matches no case returns null.
        View view = null;
        // A Java switch on a String throws NullPointerException when itemCode is null.
        String itemCode = list.get(cardCount).getItemCode();
        switch (itemCode) {
            case "hemoglobin":
                view = LayoutInflater.from(context).inflate(R.layout.diet_card, null);
                RelativeLayout rl_gout_Home = view.findViewById(R.id.rl_main);
                changeMargin(context, view, list, rl_gout_Home, null, clickCaLLBack, addhome_view, chat_linear_main, itemClickCaLLBack);
                // The background is removed so the card draws none of its own inside the slot's
                // CardView.
                rl_gout_Home.setBackground(null);
                break;
            // food inflates the sports/food layout, but only changeMargin's common wiring is
            // applied, not addSportAndFoodView's list and meal buttons.
            case "food":
                view = LayoutInflater.from(context).inflate(R.layout.add_sport_foot_card, null);
                RelativeLayout rl_gout_Home_Food = view.findViewById(R.id.rl_main);
                changeMargin(context, view, list, rl_gout_Home_Food, null, clickCaLLBack, addhome_view, chat_linear_main, itemClickCaLLBack);
                rl_gout_Home_Food.setBackground(null);
                break;

            // For uricacid and arteriotony the main container is the LinearLayout ll_main, so it
            // goes in changeMargin's second container argument and the first stays null.
            case "uricacid":
                view = LayoutInflater.from(context).inflate(R.layout.sport_card, null);
                LinearLayout rl_gout_sport_Home = view.findViewById(R.id.ll_main);
                changeMargin(context, view, list, null, rl_gout_sport_Home, clickCaLLBack, addhome_view, chat_linear_main, itemClickCaLLBack);
                rl_gout_sport_Home.setBackground(null);
                break;

            case "height":
                view = LayoutInflater.from(context).inflate(R.layout.height_card, null);
                RelativeLayout rl_height_Home = view.findViewById(R.id.rl_main);
                changeMargin(context, view, list, rl_height_Home, null, clickCaLLBack, addhome_view, chat_linear_main, itemClickCaLLBack);
                rl_height_Home.setBackground(null);
                break;


            case "weight":
                view = LayoutInflater.from(context).inflate(R.layout.weight_card, null);
                RelativeLayout rl_weight_Home = view.findViewById(R.id.rl_main);
                changeMargin(context, view, list, rl_weight_Home, null, clickCaLLBack, addhome_view, chat_linear_main, itemClickCaLLBack);
                rl_weight_Home.setBackground(null);
                break;


            case "ahi":
                view = LayoutInflater.from(context).inflate(R.layout.ahi_card, null);
                RelativeLayout rl_ahi_Home = view.findViewById(R.id.rl_main);
                changeMargin(context, view, list, rl_ahi_Home, null, clickCaLLBack, addhome_view, chat_linear_main, itemClickCaLLBack);
                rl_ahi_Home.setBackground(null);
                break;

            case "spo2":
                view = LayoutInflater.from(context).inflate(R.layout.blood_oxygen_card, null);
                RelativeLayout rl_spo2_Home = view.findViewById(R.id.rl_main);
                changeMargin(context, view, list, rl_spo2_Home, null, clickCaLLBack, addhome_view, chat_linear_main, itemClickCaLLBack);
                rl_spo2_Home.setBackground(null);
                break;
            case "glucose":
                view = LayoutInflater.from(context).inflate(R.layout.blood_glucose_card, null);
                RelativeLayout rl_glucose_Home = view.findViewById(R.id.rl_main);
                changeMargin(context, view, list, rl_glucose_Home, null, clickCaLLBack, addhome_view, chat_linear_main, itemClickCaLLBack);
                rl_glucose_Home.setBackground(null);
                break;
            case "heartRate":
                view = LayoutInflater.from(context).inflate(R.layout.pulse_card, null);
                RelativeLayout rl_heartRate_Home = view.findViewById(R.id.rl_main);
                changeMargin(context, view, list, rl_heartRate_Home, null, clickCaLLBack, addhome_view, chat_linear_main, itemClickCaLLBack);
                rl_heartRate_Home.setBackground(null);
                break;
            case "temperature":
                view = LayoutInflater.from(context).inflate(R.layout.temperature_card, null);
                RelativeLayout rl_temperature_Home = view.findViewById(R.id.rl_main);
                changeMargin(context, view, list, rl_temperature_Home, null, clickCaLLBack, addhome_view, chat_linear_main, itemClickCaLLBack);
                rl_temperature_Home.setBackground(null);
                break;
            // Blood pressure: changeMargin fills both number fields when the item's value holds
            // exactly one slash.
            case "arteriotony":
                view = LayoutInflater.from(context).inflate(R.layout.blood_pressure_card, null);
                LinearLayout rl_pressure_Home = view.findViewById(R.id.ll_main);
                changeMargin(context, view, list, null, rl_pressure_Home, clickCaLLBack, addhome_view, chat_linear_main, itemClickCaLLBack);
                rl_pressure_Home.setBackground(null);
                break;


        }
        return view;
    }

    //修改卡片样式，隐藏头像并调整边距
    private void changeMargin(Context context, View view, List<ChatAlertResponseBean.Data.CardBean> list, RelativeLayout rl_glucose, LinearLayout rl_pressure_Home, ClickCaLLBackImpl clickCaLLBack, View addhome_view, LinearLayout chat_linear_main, ItemClickCaLLBackImpl itemClickCaLLBack) {
        // Every layout passed here must contain img_head; hiding it removes the avatar from
        // stacked cards.
        View view1 = view.findViewById(R.id.img_head);
        view1.setVisibility(GONE);//隐藏
        // A fresh counter for this card's own close and remove handlers, so every card built by
        // getCardView starts at 0.
        AtomicInteger atomicInteger = new AtomicInteger();

        LinearLayout.LayoutParams layoutParamsGlucoseHome = null;
        if (rl_glucose != null) {
            // The cast requires the container's parent to be a LinearLayout, since getLayoutParams
            // returns the params type its parent created.
            layoutParamsGlucoseHome = (LinearLayout.LayoutParams) rl_glucose.getLayoutParams();
        } else if (rl_pressure_Home != null) {
            layoutParamsGlucoseHome = (LinearLayout.LayoutParams) rl_pressure_Home.getLayoutParams();
        }
        // No negative end margin: the card would reach under its row's right padding, which clips it.
        layoutParamsGlucoseHome.setMargins(0, 0, 0, 0);
        layoutParamsGlucoseHome.setMarginEnd(0);

        // Setting the params again requests a new layout, so the zeroed margins take effect.
        if (rl_glucose != null) {
            rl_glucose.setLayoutParams(layoutParamsGlucoseHome);
        } else if (rl_pressure_Home != null) {
            rl_pressure_Home.setLayoutParams(layoutParamsGlucoseHome);
        }
        //测量数字
        EditText card_num_et = view.findViewById(R.id.card_num_et);
        // card_num_et2 is null where the layout has no second number field.
        EditText card_num_et2 = view.findViewById(R.id.card_num_et2);

        TextView current_time_tv = view.findViewById(R.id.current_time_tv);
        LinearLayout current_time_ll = view.findViewById(R.id.current_time_ll);

        //血糖时间选项
        List<String> strings = new ArrayList<>();
        // Only glucose items that carry time options get a chip grid; card_time_rl in other
        // layouts is left untouched.
        if ("glucose".equals(list.get(cardCount).getItemCode()) && list.get(cardCount).getTimeOption() != null) {
            RecyclerView rvTimeHome = view.findViewById(R.id.card_time_rl);
            GridLayoutManager gmHome = new GridLayoutManager(context, 4);
            SpacingItemOneDecoration soidHome = new SpacingItemOneDecoration(4, context.getResources().getDimensionPixelSize(R.dimen.dp_5));
            if (list != null && list.size() > 0) {
                strings.addAll(list.get(cardCount).getTimeOption());
            }

            rvTimeHome.setLayoutManager(gmHome);
            rvTimeHome.addItemDecoration(soidHome);
            // The first chip text is what this card's save sends as timeOption.
            PressureTimeAdapter adapter = new PressureTimeAdapter(strings);
            rvTimeHome.setAdapter(adapter);
            adapter.setOnItemClickListener(s -> {
                itemClickCaLLBack.itemClickListener(s);
            });
        }

        // Own time strings for this card; on the first card of a stack, moreCardView replaces this
        // picker handler with its own.
        final String[] dateTwo = new String[1];
        final String[] showDate = new String[1];
        showDate[0] = DateTimeUtil.getCurrentDate();
        dateTwo[0] = DateTimeUtil.getCurrentDateTwo();
        current_time_tv.setText(showDate[0]);

        current_time_ll.setOnClickListener(v -> {
            CustomDateFivePickerDialog customDatePickerDialog = new CustomDateFivePickerDialog(context, (year, month, day, hour, minite) -> {
                showDate[0] = tranferShowDate(year, month, day, hour, minite);
                dateTwo[0] = tranferDate(year, month, day, hour, minite);
                current_time_tv.setText(showDate[0]);
            });
            customDatePickerDialog.show();
        });

        // Prefill from the item's value: one part fills the first field, and two parts split on
        // the slash fill both, so 120/80 gives 120 and 80. Three or more parts leave both fields
        // empty.
        String[] split = list.get(cardCount).getValue().split("/");
        if (split.length == 1) {
            card_num_et.setText(split[0]);
        } else if (split.length == 2) {
            card_num_et.setText(split[0]);
            card_num_et2.setText(split[1]);

        }
        // The label names the household member by looking up the member's relationship code in
        // relationshipMap, underlined through Html.fromHtml.
        String householdMember = list.get(cardCount).getHouseholdMember().getRelationshipCode();
        TextView tv_aaa = view.findViewById(R.id.addto_myself);
        tv_aaa.setText(Html.fromHtml("记录到" + "<u>" + YuyueApplication.getInstance().relationshipMap.get(householdMember) + "</u>" + "健康档案"));
        // The card at the last index gets no handlers here; moreCardView builds that card first
        // when isAlterand is true and wires it itself. Every card built after cardCount has
        // dropped gets the handlers below.
        if (cardCount != (list.size() - 1)) {
            LinearLayout close_ll_home = view.findViewById(R.id.head_close_ll);
            CardView cardviewOneHome = addhome_view.findViewById(R.id.cardview_one);
            CardView cardviewTwoHome = addhome_view.findViewById(R.id.cardview_two);
            List<String> finalStrings = strings;
            close_ll_home.setOnClickListener(v -> {
                // This walk stops at index 0 (cardCount > 0), as moreCardView's does. At index 0 a
                // close hands the whole stack to closeCallBack.
                if (cardCount > 0) {
                    cardCount--;

                    View viewCard = getCardView(context, list, clickCaLLBack, addhome_view, chat_linear_main, itemClickCaLLBack);
                    if (atomicInteger.get() == 0) {
                        // From its starting 0 the counter goes straight to 2, so the first close
                        // moves the next card into slot one with a 30 dp start, 12 dp top and 20
                        // dp end margin.
                        atomicInteger.set(2);
                        cardviewTwoHome.setVisibility(GONE);
                        cardviewTwoHome.removeView(viewCard);
                        cardviewOneHome.addView(viewCard);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtil.dip2px(context,280));
                        layoutParams.setMarginStart(SystemUtil.dip2px(context,30));
                        layoutParams.setMargins(0, SystemUtil.dip2px(context,12), 0, SystemUtil.dip2px(context,7));
                        layoutParams.setMarginEnd(SystemUtil.dip2px(context,20));
                        cardviewOneHome.setLayoutParams(layoutParams);

                    } else if (atomicInteger.get() == 1) {
                        atomicInteger.set(0);

                        cardviewOneHome.removeView(viewCard);
                        clickCaLLBack.closeCallBack(viewCard);
                    }
                } else {
                    clickCaLLBack.closeCallBack(addhome_view);
                }
            });

            //加入到档案
            tv_aaa.setOnClickListener(v -> {
                // Same emptiness checks and slash joining as moreCardView's save. The differences
                // are the first chip text sent as timeOption and this card's own view sent as
                // homeView.
                String contentValueTemp = card_num_et.getText().toString().trim();
                String contentValueTemp2 = "";
                if (card_num_et2 != null) {
                    contentValueTemp2 = card_num_et2.getText().toString().trim();

                }
                if (StringUtils.isEmpty(contentValueTemp)) {
                    CustomToast.show(context, "请完善健康指标", Toast.LENGTH_SHORT);
                    return;
                }
                if (card_num_et2 != null) {
                    if (StringUtils.isEmpty(contentValueTemp2)) {
                        CustomToast.show(context, "请完善健康指标", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                String arteriotony = "arteriotony";
                // Blood pressure values are joined high first, so 140 and 90 become 140/90.
                if (arteriotony.equals(list.get(cardCount).getItemCode())) {
                    contentValueTemp = (("".equals(contentValueTemp) ? "?" :
                            contentValueTemp) + "/" +
                            ("".equals(contentValueTemp2) ? "?" :
                                    contentValueTemp2));
                }

                // The remove listener repeats the close step: it lowers cardCount and places the
                // next card in slot one, or at index 0 detaches the stack root from
                // chat_linear_main.
                clickCaLLBack.addToHealthArchive(addhome_view, contentValueTemp, list.get(cardCount).getItemCode(), dateTwo[0], finalStrings.size() > 0 ? finalStrings.get(0) : "", view, new RemoveViewListener() {
                    @Override
                    public void remove() {
                        if (cardCount > 0) {

                            cardCount--;
                            View viewCard = getCardView(context, list, clickCaLLBack, addhome_view, chat_linear_main, itemClickCaLLBack);
                            if (atomicInteger.get() == 0) {
                                atomicInteger.set(2);
                                cardviewTwoHome.setVisibility(GONE);
                                cardviewTwoHome.removeView(viewCard);
                                cardviewOneHome.addView(viewCard);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtil.dip2px(context,280));
                                layoutParams.setMarginStart(SystemUtil.dip2px(context,30));
                                layoutParams.setMargins(0, SystemUtil.dip2px(context,12), 0, SystemUtil.dip2px(context,7));
                                layoutParams.setMarginEnd(SystemUtil.dip2px(context,20));
                                cardviewOneHome.setLayoutParams(layoutParams);

                            } else if (atomicInteger.get() == 1) {
                                atomicInteger.set(0);

                                cardviewOneHome.removeView(viewCard);
                                clickCaLLBack.closeCallBack(viewCard);
                            }
                        } else {
                            chat_linear_main.removeView(addhome_view);
                        }
                    }
                }, list.get(cardCount).getTimeMean()); //加入到档案


            });
        }

    }

    /**
     * 运动食物卡片设计
     *
     * @param context
     * @param clickCaLLBack      事件回调
     * @param foodBeans          数据
     * @param option             标识是运动还是食物
     * @param nsv                Nested滑动控件（动态展开布局时滑动到最底部）
     * @param sportAndFoodItemListener listview item数据改变回调
     * @param meal               默认用餐类型
     * @return 包含数据的卡片布局
     */
    public View addSportAndFoodView(final Context context, ClickCaLLBackImpl clickCaLLBack, List<ChatAlertResponseBean.Data.CardBean.FoodBean> foodBeans,
                                    String option,NestedScrollView nsv,  SportAndFoodItemListener sportAndFoodItemListener,String meal) {
        //动态加载已经卡片化完成的数据
        View add_foot_view = LayoutInflater.from(context).inflate(R.layout.add_sport_foot_card, null);
        // tv_expand is the addto_myself button: it saves the card, and the adapter is also given
        // it.
        TextView tv_expand = add_foot_view.findViewById(R.id.addto_myself);
        // Meal radio group, shown only when option is food.
        RadioGroup rg_timeOptions = add_foot_view.findViewById(R.id.rg_food_time_options);
        //记录时间
        TextView current_time_tv = add_foot_view.findViewById(R.id.current_time_tv);
        //展开及收起listview
        TextView tvExpand = add_foot_view.findViewById(R.id.tv_expand_listview);
        ImageView ivExpand = add_foot_view.findViewById(R.id.iv_expand_arrow);
        RadioButton rb_morning = add_foot_view.findViewById(R.id.rb_breakfast);
        RadioButton rb_launch = add_foot_view.findViewById(R.id.rb_launch);
        RadioButton rb_dinner = add_foot_view.findViewById(R.id.rb_dinner);
        RadioButton rb_add = add_foot_view.findViewById(R.id.rb_add_food);
        LinearLayout ll_expandList = add_foot_view.findViewById(R.id.ll_expand_listview);
        // NoScrollListView inside the NestedScrollView; expanding the list and scrolling to the
        // bottom are handled below.
        NoScrollListView listView = add_foot_view.findViewById(R.id.lv_sports_food);
        // Breakfast starts highlighted; the meal preselection below can move or remove the
        // highlight.
        rb_morning.setBackgroundResource(R.drawable.rb_bg);

        CardSportsAndFoodAdapter cardSportsAndFoodAdapter = null;
        // Only option food shows the meal buttons. Any other value, such as a sports card, hides
        // them, and optionString then changes only if meal matches a button's label.
        if ("food".equals(option)) {
            rg_timeOptions.setVisibility(View.VISIBLE);
        } else {
            rg_timeOptions.setVisibility(View.GONE);
        }
        // With null or empty foodBeans no adapter is created, the list stays empty, and save skips
        // the edit-map check.
        if (foodBeans != null && foodBeans.size() > 0) {
            // More than three entries show the expand row; that row and the save button are handed
            // to the adapter.
            if (foodBeans.size() > 3) {
                ll_expandList.setVisibility(View.VISIBLE);
            } else {
                ll_expandList.setVisibility(View.GONE);
            }
            foodBeans.forEach(new Consumer<ChatAlertResponseBean.Data.CardBean.FoodBean>() {
                @Override
                public void accept(ChatAlertResponseBean.Data.CardBean.FoodBean foodBean) {
                    // recordValue keeps only its number through CommonUtils.extractNumbers, and
                    // ratio is calorie divided by that number, rounded half up to 2 decimals. For
                    // example, a number of 150 with calorie 100 gives 0.67, stored on the bean
                    // with the bare number. Beans missing either value keep their original
                    // recordValue and get no ratio.
                    String recordValue = CommonUtils.extractNumbers(foodBean.getRecordValue());
                    String calorieValue = foodBean.getCalorieValue();
                    if (!StringUtils.isEmpty(recordValue) && !StringUtils.isEmpty(calorieValue)) {
                        BigDecimal recordValueB = new BigDecimal(recordValue);
                        BigDecimal calorieValueB = new BigDecimal(calorieValue);
                        BigDecimal ratio = calorieValueB.divide(recordValueB, 2, RoundingMode.HALF_UP);
                        foodBean.setRatio(ratio);
                        foodBean.setRecordValue(recordValue);

                    }

                }
            });
            cardSportsAndFoodAdapter = new CardSportsAndFoodAdapter(context, option, ll_expandList, tv_expand, foodBeans);
            listView.setAdapter(cardSportsAndFoodAdapter);

            // Once the adapter reports that its rows are shown, the scroll view moves to its
            // bottom; post defers the scroll until the pending layout has updated
            // getMeasuredHeight.
            cardSportsAndFoodAdapter.setDataShowFinishListener(() -> {
                nsv.post(() -> {
                    nsv.smoothScrollTo(0,nsv.getChildAt(0).getMeasuredHeight());
                });
            });
            CardSportsAndFoodAdapter finalCardSportsAndFoodAdapter = cardSportsAndFoodAdapter;
            // Toggles the adapter's expand state with the matching icon and text, then redraws and
            // scrolls to the bottom so newly shown rows are visible.
            ll_expandList.setOnClickListener(v -> {
                if (finalCardSportsAndFoodAdapter.isExpand()) {
                    finalCardSportsAndFoodAdapter.setExpand(false);
                    ivExpand.setImageResource(R.mipmap.icon_expand);
                    tvExpand.setText(context.getResources().getString(R.string.expand_listview));

                } else {
                    finalCardSportsAndFoodAdapter.setExpand(true);
                    tvExpand.setText(context.getResources().getString(R.string.collapse_listview));
                    ivExpand.setImageResource(R.mipmap.icon_shouqi);
                }
                finalCardSportsAndFoodAdapter.notifyDataSetChanged();
                nsv.post(() -> {
                    nsv.smoothScrollTo(0,nsv.getChildAt(0).getMeasuredHeight());
                });
            });

        }


        //时间按钮
        LinearLayout current_time_ll = add_foot_view.findViewById(R.id.current_time_ll);
        //关闭
        LinearLayout llClose = add_foot_view.findViewById(R.id.head_close_ll);

        // The array follows the radio group's children by position; the loop below runs over the
        // group's child count and indexes this array.
        RadioButton[] rbOptions = new RadioButton[]{rb_morning, rb_launch, rb_dinner, rb_add};
        if (!StringUtils.isEmpty(meal)) {
            for (int i = 0; i < rg_timeOptions.getChildCount(); i++) {
                // Preselection compares meal with each button's label: a match checks that button,
                // highlights it and copies its label into optionString.
                if (meal.equals(rbOptions[i].getText().toString())) {
                    // The checked-change listener is only set after this loop, so checking a
                    // button here does not reach it, and optionString has to be filled by hand.
                    rbOptions[i].setChecked(true);
                    rbOptions[i].setBackgroundResource(R.drawable.rb_bg);
                    optionString = rbOptions[i].getText().toString();
                } else {
                    // Buttons whose label differs lose their background, so a meal matching none
                    // of them clears every highlight, including breakfast's initial one.
                    rbOptions[i].setBackground(null);
                }
            }
        }
        RadioButton rb_morningFina = rb_morning;
        // Keeps one highlighted button in step with the checked one and copies its label into
        // optionString; the last branch covers rb_add and any other id.
        rg_timeOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_breakfast) {
                    rb_morningFina.setBackgroundResource(R.drawable.rb_bg);
                    rb_launch.setBackground(null);
                    rb_dinner.setBackground(null);
                    rb_add.setBackground(null);
                    optionString = rb_morningFina.getText().toString();

                } else if (checkedId == R.id.rb_launch) {
                    rb_launch.setBackgroundResource(R.drawable.rb_bg);
                    rb_morningFina.setBackground(null);
                    rb_dinner.setBackground(null);
                    rb_add.setBackground(null);
                    optionString = rb_launch.getText().toString();

                } else if (checkedId == R.id.rb_dinner) {
                    rb_dinner.setBackgroundResource(R.drawable.rb_bg);
                    rb_launch.setBackground(null);
                    rb_morningFina.setBackground(null);
                    rb_add.setBackground(null);
                    optionString = rb_dinner.getText().toString();

                } else {
                    rb_add.setBackgroundResource(R.drawable.rb_bg);
                    rb_dinner.setBackground(null);
                    rb_launch.setBackground(null);
                    rb_morningFina.setBackground(null);
                    optionString = rb_add.getText().toString();
                }

            }
        });


        // Same shown and saved time strings and picker as the measurement cards.
        final String[] dateTwo = new String[1];
        final String[] showDate = new String[1];
        showDate[0] = DateTimeUtil.getCurrentDate();
        dateTwo[0] = DateTimeUtil.getCurrentDateTwo();
        current_time_tv.setText(showDate[0]);
        current_time_ll.setOnClickListener(v -> {
            CustomDateFivePickerDialog customDatePickerDialog = new CustomDateFivePickerDialog(context, (year, month, day, hour, minite) -> {
                showDate[0] = tranferShowDate(year, month, day, hour, minite);
                dateTwo[0] = tranferDate(year, month, day, hour, minite);
                current_time_tv.setText(showDate[0]);
            });
            customDatePickerDialog.show();
        });
        CardSportsAndFoodAdapter finalCardSportsAndFoodAdapter1 = cardSportsAndFoodAdapter;
        tv_expand.setOnClickListener(v -> {
            //有未填写的条目时不提交
            if (finalCardSportsAndFoodAdapter1 != null && finalCardSportsAndFoodAdapter1.getEditTextMap().size() > 0) {
                // Keys 0 up to size minus 1 are checked; a missing key or an empty value blocks
                // the save without any message.
                Map<Integer, String> editTextMap = finalCardSportsAndFoodAdapter1.getEditTextMap();
                boolean isTrue = false;
                for (int i = 0; i < editTextMap.size(); i++) {
                    if (StringUtils.isEmpty(editTextMap.get(i))) {
                        isTrue = true;
                        break;
                    }
                }
                if (isTrue) {
                    return;
                }
            }
            // The listener receives foodBeans, with ratios and bare record numbers already set,
            // before the archive call.
            sportAndFoodItemListener.item(foodBeans);
            // option goes in the fileUrl slot and the meal in timeOption. optionString is then
            // cleared, so the next food card sends no meal unless one is chosen or preset.
            clickCaLLBack.addToHealthArchive(add_foot_view, "", option, dateTwo[0], optionString, null, null, null); //加入到档案
            optionString = "";
        });
        // Close hands this card's root to the callback.
        llClose.setOnClickListener(v -> {
            clickCaLLBack.closeCallBack(add_foot_view);
        });
        return add_foot_view;
    }

    /**
     * Fetches the time options valid at the given dateTwo-style time and applies them to a glucose
     * chip adapter. It also writes the shared timeMean field. Failures leave the chips and
     * timeMean as they were.
     */
    public void getOptionsByTime(String time, PressureTimeAdapter adapter) {
        // The request runs on the IO scheduler and the result arrives on the Android main thread,
        // which the adapter update needs. The empty error consumer at the end keeps a failed
        // request from reaching RxJava's global error handler.
        YuyueApplication.apiService(ApiService.class)
                .getOptionsByTime(time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optionByTimeResponseBean -> {
                    // Only a reply with code 200 and non-null time options updates the adapter and
                    // timeMean.
                    if (optionByTimeResponseBean != null && optionByTimeResponseBean.getCode() == 200) {
                        Log.e("getOptionsByTime", optionByTimeResponseBean.getData().getTimeOption().toString() + "," + optionByTimeResponseBean.getData().getTimeMean());
                        if (optionByTimeResponseBean.getData() != null && optionByTimeResponseBean.getData().getTimeOption() != null) {
                            adapter.setData(optionByTimeResponseBean.getData().getTimeOption());
                            // The fetched time mean is stored in the field that GlucoseView's save
                            // prefers over the response item's own value.
                            timeMean = optionByTimeResponseBean.getData().getTimeMean();
                        }

                    }


                }, throwable -> {

                });
    }

    /**
     * 切换写入档案用的回调
     */
    public interface ClickCaLLBackImpl {

        /**
         * Usually receives the root of the card being closed; stacked cards pass their stack root,
         * so the caller can remove the whole stack at once.
         */
        void closeCallBack(View v);

        /**
         * 添加到档案
         */
        void addToHealthArchive(View v, String value, String fileUrl, String dateTime, String timeOption, View homeView, RemoveViewListener removeViewListener, String timeMean);

        /**
         * 选中时选择条目的回调
         * @param name
         */
        void timeSelectedListener(String name);
    }


    /**
     * 条目点击的回调
     */

    public interface ItemClickCaLLBackImpl {

        /**
         * Receives the text of a tapped glucose time chip, both from GlucoseView and from stacked
         * glucose cards built in changeMargin.
         */
        void itemClickListener(String name);

    }

    /**
     * Called with the food or sports entries just before a sports/food card is saved, after their
     * ratio and bare record number have been set.
     */
    public interface SportAndFoodItemListener {
        void item(List<ChatAlertResponseBean.Data.CardBean.FoodBean> list);

    }
}
