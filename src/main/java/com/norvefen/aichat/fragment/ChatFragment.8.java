package com.norvefen.aichat.fragment;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.listener.CardDataSaveSuccessListener;
import com.norvefen.aichat.listener.RemoveViewListener;
import com.norvefen.aichat.model.ChatAlertResponseBean;
import com.norvefen.aichat.model.MsgBean;
import com.norvefen.aichat.utils.CreateCardViewUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述 聊天fragment
 */
public class ChatFragment extends Fragment implements View.OnClickListener {
    /**
     * Cards are appended to this container in arrival order. Each card's close callback removes
     * only its own view.
     */
    private LinearLayout ll_listview;
    /**
     * Cards are built against this activity. Report cards read its image URL once, when they are
     * built.
     */
    private ChatMainActivity context;

    /**
     * Reset to false for every card added. Set to true only when a more-card entry is saved, and
     * it stays true until the next addCard call.
     */
    private boolean isMoreCard = false;
    private RelativeLayout rl_chat_main;
    private NestedScrollView nsv;
    private CreateCardViewUtils createCardViewUtils;
    /**
     * Replaced with a fresh copy each time a food or sport card reports a non-null selection. A
     * null report keeps the previous list.
     */
    private List<ChatAlertResponseBean.Data.CardBean.FoodBean> foodOrSportList;
    private ChatAlertResponseBean chatAlertResponseBean;
    /**
     * Each of these holds the last value entered on its card kind, written just before the save
     * request. Blood pressure is split into high and low halves, and a half entered as a question
     * mark becomes an empty string.
     */
    private String boloodSugarValue;
    private String bloodOxygenSaturation;
    private String bloodUricAcid;
    private String hemoglobin;
    private String heartRate;
    private String weight;
    private String bodyTemperature;
    private String ahi;
    private String lowArteriotony;
    private String highArteriotony;
    /**
     * Read only when a report card is built, so changing these afterwards does not affect report
     * cards already shown.
     */
    public String pdfName;
    public boolean choosePdf = false;

    /**
     * Shared by every card and set by option pickers and item clicks. On save only an empty string
     * falls back to the card's own program value; null is kept as null.
     */
    private String opstionsItem;
    private String height;

    /**
     * Shared across all cards, so a time picked on one card is also used when another card is
     * saved. On save only an empty string is replaced by the card's default time; null stays null.
     */
    private String pickViewSelectedTime;

    /**
     * 增加一个卡片填充
     *
     * @param msg
     * @param key
     */
    private void addCard(MsgBean msg, int key) {
        // Adds one card for the message and schedules a scroll after the card is laid out. key is
        // the index of the card's entry in the alert bean's list. Every branch and every save
        // callback reads that entry, so the bean must still hold more than key entries when a card
        // is saved. A null message adds nothing and schedules no scroll.
        if (msg == null) {
            return;
        }

        // Reset for each new card so a flag left by an earlier more-card save does not carry over.
        isMoreCard = false;
        //等待组件绘制完毕后去滚动
        ll_listview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                    pullNsvToTop();
                    ll_listview.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
        // Only type 5 messages carry a card. The helper is created on the first one and reused for
        // later cards.
        if (msg.getType() == 5) {
            if (createCardViewUtils == null) {
                createCardViewUtils = new CreateCardViewUtils();
            }
            // A kind of -1, or any kind outside 0 to 13, adds no view.
            if (msg.getTypekind() != -1) {
                View cardView;
                switch (msg.getTypekind()) {
                    case 0://血糖
                        // Only the glucose card takes the full data, the index and an option
                        // callback, so its program option can be set from inside the card.
                        cardView = createCardViewUtils.GlucoseView(context, new CreateCardViewUtils.ClickCaLLBackImpl() {
                            @Override
                            public void closeCallBack(View view) {
                                ll_listview.removeView(view);
                            }

                            @Override
                            public void addToHealthArchive(View view, String value, String itemName, String time, String program, View view1, RemoveViewListener removeViewListener, String cardDetail) {
                                getAlertData("glucose");
                                //如果没有选中时间，就取默认时间
                                pickViewSelectedTime = "".equals(pickViewSelectedTime) ? time : pickViewSelectedTime;
                                opstionsItem = "".equals(opstionsItem) ? program : opstionsItem;
                                // The entry is looked up through the field when the save fires,
                                // not captured when the card was built.
                                String name = chatAlertResponseBean.getData().getList().get(key).getItemName();
                                String itemCode = chatAlertResponseBean.getData().getList().get(key).getItemCode();
                                if (!StringUtils.isEmpty(value)) {
                                    boloodSugarValue = value;
                                    addHealthTargerToService(key, view, itemCode, null, cardDetail, "");
                                } else {
                                    CustomToast.show(context, name + getString(R.string.value_not_null), 1);
                                }
                            }

                            @Override
                            public void timeSelectedListener(String time) {
                                // Any card's picker overwrites the shared time.
                                pickViewSelectedTime = time;
                            }
                        }, chatAlertResponseBean.getData(), key,
                                program -> opstionsItem = program, rl_chat_main);

                        EditText cardNumEt = cardView.findViewById(R.id.card_num_et);
                        TextView cardAddtoMyselff = cardView.findViewById(R.id.addto_myself);
                        // Prefills the input with the stored value for this entry.
                        cardNumEt.setText(chatAlertResponseBean.getData().getList().get(key).getValue());
                        String relationshipCode = chatAlertResponseBean.getData().getList().get(key)
                                .getHouseholdMember().getRelationshipCode();
                        String relationship = YuyueApplication.getInstance().relationshipMap.get(relationshipCode);

                        // The relationship code of the entry's household member is mapped to a
                        // display name, which is underlined in the label.
                        cardAddtoMyselff.setText(Html.fromHtml("记录到<u>" + relationship + "</u>健康档案"));
                        // The same bean object is tagged on every card. Its self-defined item code
                        // always reflects the card added last, not necessarily the card holding
                        // the tag.
                        chatAlertResponseBean.setSelfDefindItemCode(chatAlertResponseBean.getData().
                                getList().get(key).getItemCode());
                        cardView.setTag(chatAlertResponseBean);
                        ll_listview.addView(cardView);
                        break;
                    case 1://血压
                        // The pressure card has two inputs, high and low, joined with a slash in
                        // the value it reports.
                        cardView = createCardViewUtils.PressureView(context, new CreateCardViewUtils.ClickCaLLBackImpl() {
                            @Override
                            public void closeCallBack(View view) {
                                ll_listview.removeView(view);
                            }

                            @Override
                            public void addToHealthArchive(View view, String value, String typeCode, String time, String program, View view1, RemoveViewListener removeViewListener, String cardDetail) {
                                getAlertData("arteriotony");

                                pickViewSelectedTime = "".equals(pickViewSelectedTime) ? time : pickViewSelectedTime;

                                // A value of exactly ?/? means neither half was entered and is
                                // rejected. A question mark in one half is stored as empty: 120/?
                                // gives high 120 and an empty low.
                                if (!StringUtils.isEmpty(value) && !"?/?".equals(value)) {
                                    // Index 0 is the high reading and index 1 the low one.
                                    String[] strings = value.split("/");
                                    highArteriotony = ("?".equals(strings[0])) ? "" : strings[0];
                                    lowArteriotony = ("?".equals(strings[1])) ? "" : strings[1];
                                    String itemCode = chatAlertResponseBean.getData().getList().get(key).getItemCode();
                                    addHealthTargerToService(key, view, itemCode, null, cardDetail, "");
                                } else {
                                    CustomToast.show(context, value + getString(R.string.value_not_null), 1);
                                }
                            }

                            @Override
                            public void timeSelectedListener(String time) {
                                pickViewSelectedTime = time;
                            }
                        }, rl_chat_main);


                        try {

                            EditText cardNumEt1 = cardView.findViewById(R.id.card_num_et);
                            EditText cardNumEt2 = cardView.findViewById(R.id.card_num_et2);
                            // Splits the stored reading across the two inputs. 120/80 fills both,
                            // 120 fills only the first, and any other number of parts leaves both
                            // empty.
                            String[] values = chatAlertResponseBean.getData().getList().get(key).getValue().split("/");
                            if (values.length == 1) {
                                cardNumEt1.setText(values[0]);
                            } else if (values.length == 2) {
                                cardNumEt1.setText(values[0]);
                                cardNumEt2.setText(values[1]);
                            }
                            String relationshipCode1 = chatAlertResponseBean.getData().getList().get(key)
                                    .getHouseholdMember().getRelationshipCode();
                            String relationship1 = YuyueApplication.getInstance().relationshipMap.get(relationshipCode1);

                            TextView cardAddtoMyself = cardView.findViewById(R.id.addto_myself);
                            cardAddtoMyself.setText(Html.fromHtml("记录到<u>" + relationship1 + "</u>健康档案"));
                            chatAlertResponseBean.setSelfDefindItemCode(chatAlertResponseBean.getData().getList().get(key).
                                    getItemCode());
                            cardView.setTag(chatAlertResponseBean);
                            ll_listview.addView(cardView);
                        } catch (Exception e) {
                        }
                        break;
                    case 2://血尿酸
                        cardView = createCardViewUtils.SportView(context, new CreateCardViewUtils.ClickCaLLBackImpl() {
                            @Override
                            public void closeCallBack(View view) {
                                ll_listview.removeView(view);
                            }

                            @Override
                            public void addToHealthArchive(View view, String value, String typeCode, String time, String program, View view1, RemoveViewListener removeViewListener, String cardDetail) {
                                getAlertData("uricacid");

                                pickViewSelectedTime = "".equals(pickViewSelectedTime) ? time : pickViewSelectedTime;

                                if (!StringUtils.isEmpty(value)) {
                                    bloodUricAcid = value;
                                    String itemCode = chatAlertResponseBean.getData().getList().get(key).getItemCode();
                                    addHealthTargerToService(key, view, itemCode, null, cardDetail, "");
                                } else {
                                    CustomToast.show(context, getString(R.string.blood_uric_cid_value_not_null), 1);
                                }

                            }

                            @Override
                            public void timeSelectedListener(String time) {
                                pickViewSelectedTime = time;
                            }
                        }, rl_chat_main);

                        String uricAcidValue = chatAlertResponseBean.getData().getList().get(key).getValue();
                        EditText cardNumEt1 = cardView.findViewById(R.id.card_num_et);
                        cardNumEt1.setText(uricAcidValue);

                        String relationshipCode10 = chatAlertResponseBean.getData().getList().get(key)
                                .getHouseholdMember().getRelationshipCode();
                        String relationship10 = YuyueApplication.getInstance().relationshipMap.get(relationshipCode10);

                        TextView cardAddtoMyself = cardView.findViewById(R.id.addto_myself);
                        cardAddtoMyself.setText(Html.fromHtml("记录到<u>" + relationship10 + "</u>健康档案"));
                        chatAlertResponseBean.setSelfDefindItemCode(chatAlertResponseBean.getData().getList().get(key).
                                getItemCode());
                        cardView.setTag(chatAlertResponseBean);
                        ll_listview.addView(cardView);

                        break;
                    case 3://血红蛋白
                        cardView = createCardViewUtils.DietView(context, new CreateCardViewUtils.ClickCaLLBackImpl() {
                            @Override
                            public void closeCallBack(View view) {
                                ll_listview.removeView(view);
                            }

                            @Override
                            public void addToHealthArchive(View view, String value, String typeCode, String time, String program, View view1, RemoveViewListener removeViewListener, String cardDetail) {
                                getAlertData("hemoglobin");
                                pickViewSelectedTime = "".equals(pickViewSelectedTime) ? time : pickViewSelectedTime;
                                if (!StringUtils.isEmpty(value)) {
                                    hemoglobin = value;
                                    String itemCode = chatAlertResponseBean.getData().getList().get(key).getItemCode();
                                    addHealthTargerToService(key, view, itemCode, null, cardDetail, "");
                                } else {
                                    CustomToast.show(context, getString(R.string.hemoglobin_value_not_null), 1);
                                }

                            }

                            @Override
                            public void timeSelectedListener(String time) {
                                pickViewSelectedTime = time;
                            }
                        }, rl_chat_main);

                        String hemoglobinValue = chatAlertResponseBean.getData().getList().get(key).getValue();
                        EditText cardNumEt3 = cardView.findViewById(R.id.card_num_et);
                        cardNumEt3.setText(hemoglobinValue);

                        String relationshipCode3 = chatAlertResponseBean.getData().getList().get(key)
                                .getHouseholdMember().getRelationshipCode();
                        String relationship3 = YuyueApplication.getInstance().relationshipMap.get(relationshipCode3);

                        TextView cardAddtoMyself3 = cardView.findViewById(R.id.addto_myself);
                        cardAddtoMyself3.setText(Html.fromHtml("记录到<u>" + relationship3 + "</u>健康档案"));
                        chatAlertResponseBean.setSelfDefindItemCode(chatAlertResponseBean.getData().getList().get(key).
                                getItemCode());
                        cardView.setTag(chatAlertResponseBean);
                        ll_listview.addView(cardView);

                        break;
                    case 4://脉率
                        // Unlike the other kinds, the pulse card fetches alert data once when it
                        // is built, not on each save.
                        getAlertData("heartRate");
                        cardView = createCardViewUtils.PulseView(context, new CreateCardViewUtils.ClickCaLLBackImpl() {
                            @Override
                            public void closeCallBack(View view) {
                                ll_listview.removeView(view);
                            }

                            @Override
                            public void addToHealthArchive(View view, String value, String typeCode, String time, String program, View view1, RemoveViewListener removeViewListener, String cardDetail) {
                                pickViewSelectedTime = "".equals(pickViewSelectedTime) ? time : pickViewSelectedTime;
                                if (!StringUtils.isEmpty(value)) {
                                    heartRate = value;
                                    String itemCode = chatAlertResponseBean.getData().getList().get(key).getItemCode();
                                    addHealthTargerToService(key, view, itemCode, null, cardDetail, "");
                                } else {
                                    CustomToast.show(context, getString(R.string.heart_rate_value_not_null), 1);
                                }
                            }

                            @Override
                            public void timeSelectedListener(String time) {
                                pickViewSelectedTime = time;
                            }
                        }, rl_chat_main);

                        String heartRateValue = chatAlertResponseBean.getData().getList().get(key).getValue();
                        EditText cardNumEt2 = cardView.findViewById(R.id.card_num_et);
                        cardNumEt2.setText(heartRateValue);

                        String relationshipCode2 = chatAlertResponseBean.getData().getList().get(key)
                                .getHouseholdMember().getRelationshipCode();
                        String relationship2 = YuyueApplication.getInstance().relationshipMap.get(relationshipCode2);

                        TextView cardAddtoMyself2 = cardView.findViewById(R.id.addto_myself);
                        cardAddtoMyself2.setText(Html.fromHtml("记录到<u>" + relationship2 + "</u>健康档案"));
                        chatAlertResponseBean.setSelfDefindItemCode(chatAlertResponseBean.getData().getList().get(key).
                                getItemCode());
                        cardView.setTag(chatAlertResponseBean);
                        ll_listview.addView(cardView);


                        break;
                    case 5://血氧饱和度
                        cardView = createCardViewUtils.BloodOxygenView(context, new CreateCardViewUtils.ClickCaLLBackImpl() {
                            @Override
                            public void closeCallBack(View view) {
                                ll_listview.removeView(view);
                            }

                            @Override
                            public void addToHealthArchive(View view, String value, String typeCode, String time, String program, View view1, RemoveViewListener removeViewListener, String cardDetail) {
                                getAlertData("spo2");
                                pickViewSelectedTime = "".equals(pickViewSelectedTime) ? time : pickViewSelectedTime;

                                if (!StringUtils.isEmpty(value)) {
                                    bloodOxygenSaturation = value;
                                    String itemCode = chatAlertResponseBean.getData().getList().get(key).getItemCode();
                                    addHealthTargerToService(key, view, itemCode, null, cardDetail, "");
                                } else {
                                    CustomToast.show(context, getString(R.string.spo_value_not_null), 1);
                                }
                            }

                            @Override
                            public void timeSelectedListener(String time) {
                                pickViewSelectedTime = time;
                            }
                        }, rl_chat_main);

                        String valueOxygen = chatAlertResponseBean.getData().getList().get(key).getValue();
                        EditText cardNumEt4 = cardView.findViewById(R.id.card_num_et);
                        cardNumEt4.setText(valueOxygen);

                        String relationshipCode4 = chatAlertResponseBean.getData().getList().get(key)
                                .getHouseholdMember().getRelationshipCode();
                        String relationship4 = YuyueApplication.getInstance().relationshipMap.get(relationshipCode4);

                        TextView cardAddtoMyself4 = cardView.findViewById(R.id.addto_myself);
                        cardAddtoMyself4.setText(Html.fromHtml("记录到<u>" + relationship4 + "</u>健康档案"));
                        chatAlertResponseBean.setSelfDefindItemCode(chatAlertResponseBean.getData().getList().get(key).
                                getItemCode());
                        cardView.setTag(chatAlertResponseBean);
                        ll_listview.addView(cardView);
                        break;
                    case 6://体重
                        cardView = createCardViewUtils.WeightView(context, new CreateCardViewUtils.ClickCaLLBackImpl() {
                            @Override
                            public void closeCallBack(View view) {
                                ll_listview.removeView(view);
                            }

                            @Override
                            public void addToHealthArchive(View view, String value, String typeCode, String time, String program, View view1, RemoveViewListener removeViewListener, String cardDetail) {
                                getAlertData("weight");
                                pickViewSelectedTime = "".equals(pickViewSelectedTime) ? time : pickViewSelectedTime;

                                if (!StringUtils.isEmpty(value)) {
                                    weight = value;
                                    String itemCode = chatAlertResponseBean.getData().getList().get(key).getItemCode();
                                    addHealthTargerToService(key, view, itemCode, null, cardDetail, "");
                                } else {
                                    CustomToast.show(context, value + getString(R.string.value_not_null), 1);
                                }
                            }

                            @Override
                            public void timeSelectedListener(String time) {
                                pickViewSelectedTime = time;
                            }
                        }, rl_chat_main);

                        String weghtValue = chatAlertResponseBean.getData().getList().get(key).getValue();
                        EditText cardNumEt5 = cardView.findViewById(R.id.card_num_et);
                        cardNumEt5.setText(weghtValue);

                        String relationshipCode5 = chatAlertResponseBean.getData().getList().get(key)
                                .getHouseholdMember().getRelationshipCode();
                        String relationship5 = YuyueApplication.getInstance().relationshipMap.get(relationshipCode5);

                        TextView cardAddtoMyself5 = cardView.findViewById(R.id.addto_myself);
                        cardAddtoMyself5.setText(Html.fromHtml("记录到<u>" + relationship5 + "</u>健康档案"));
                        chatAlertResponseBean.setSelfDefindItemCode(chatAlertResponseBean.getData().getList().get(key).
                                getItemCode());
                        cardView.setTag(chatAlertResponseBean);
                        ll_listview.addView(cardView);

                        break;

                    case 7://体温
                        cardView = createCardViewUtils.TemperatureView(context, new CreateCardViewUtils.ClickCaLLBackImpl() {
                            @Override
                            public void closeCallBack(View view) {
                                ll_listview.removeView(view);
                            }

                            @Override
                            public void addToHealthArchive(View view, String value, String typeCode, String time, String program, View view1, RemoveViewListener removeViewListener, String cardDetail) {
                                getAlertData("temperature");
                                pickViewSelectedTime = "".equals(pickViewSelectedTime) ? time : pickViewSelectedTime;
                                if (!StringUtils.isEmpty(value)) {
                                    bodyTemperature = value;
                                    String itemCode = chatAlertResponseBean.getData().getList().get(key).getItemCode();
                                    addHealthTargerToService(key, view, itemCode, null, cardDetail, "");
                                } else {
                                    CustomToast.show(context, getString(R.string.body_temp_value_not_null), 1);
                                }
                            }

                            @Override
                            public void timeSelectedListener(String time) {
                                pickViewSelectedTime = time;
                            }
                        }, rl_chat_main);

                        String temperatureValue = chatAlertResponseBean.getData().getList().get(key).getValue();
                        EditText cardNumEt6 = cardView.findViewById(R.id.card_num_et);
                        cardNumEt6.setText(temperatureValue);

                        String relationshipCode6 = chatAlertResponseBean.getData().getList().get(key)
                                .getHouseholdMember().getRelationshipCode();
                        String relationship6 = YuyueApplication.getInstance().relationshipMap.get(relationshipCode6);

                        TextView cardAddtoMyself6 = cardView.findViewById(R.id.addto_myself);
                        cardAddtoMyself6.setText(Html.fromHtml("记录到<u>" + relationship6 + "</u>健康档案"));
                        chatAlertResponseBean.setSelfDefindItemCode(chatAlertResponseBean.getData().getList().get(key).
                                getItemCode());
                        cardView.setTag(chatAlertResponseBean);
                        ll_listview.addView(cardView);

                        break;
                    case 8://睡眠
                        cardView = createCardViewUtils.AhiView(context, new CreateCardViewUtils.ClickCaLLBackImpl() {
                            @Override
                            public void closeCallBack(View view) {
                                ll_listview.removeView(view);
                            }

                            @Override
                            public void addToHealthArchive(View view, String value, String typeCode, String time, String program, View view1, RemoveViewListener removeViewListener, String cardDetail) {
                                getAlertData("ahi");
                                pickViewSelectedTime = "".equals(pickViewSelectedTime) ? time : pickViewSelectedTime;
                                if (!StringUtils.isEmpty(value)) {
                                    ahi = value;
                                    String itemCode = chatAlertResponseBean.getData().getList().get(key).getItemCode();
                                    addHealthTargerToService(key, view, itemCode, null, cardDetail, "");
                                } else {
                                    CustomToast.show(context, getString(R.string.ahi_value_not_null), 1);
                                }
                            }

                            @Override
                            public void timeSelectedListener(String time) {
                                pickViewSelectedTime = time;
                            }
                        }, rl_chat_main);

                        String ahiValue = chatAlertResponseBean.getData().getList().get(key).getValue();
                        EditText cardNumEt7 = cardView.findViewById(R.id.card_num_et);
                        cardNumEt7.setText(ahiValue);

                        String relationshipCode7 = chatAlertResponseBean.getData().getList().get(key)
                                .getHouseholdMember().getRelationshipCode();
                        String relationship7 = YuyueApplication.getInstance().relationshipMap.get(relationshipCode7);

                        TextView cardAddtoMyself7 = cardView.findViewById(R.id.addto_myself);
                        cardAddtoMyself7.setText(Html.fromHtml("记录到<u>" + relationship7 + "</u>健康档案"));
                        chatAlertResponseBean.setSelfDefindItemCode(chatAlertResponseBean.getData().getList().get(key).
                                getItemCode());
                        cardView.setTag(chatAlertResponseBean);
                        ll_listview.addView(cardView);
                        break;
                    case 9://报告
                        // Read before the card is built because the report view takes the
                        // relationship code itself rather than a prefilled label.
                        String relationshipCode16 = chatAlertResponseBean.getData().getList().get(key)
                                .getHouseholdMember().getRelationshipCode();
                        cardView = createCardViewUtils.AddRecordView(context, new CreateCardViewUtils.ClickCaLLBackImpl() {
                            @Override
                            public void closeCallBack(View view) {
                                ll_listview.removeView(view);
                            }

                            @Override
                            public void addToHealthArchive(View view, String value, String typeCode, String time, String program, View view1, RemoveViewListener removeViewListener, String cardDetail) {
                                getAlertData("report");
                                pickViewSelectedTime = "".equals(pickViewSelectedTime) ? time : pickViewSelectedTime;
                                // Reports are saved under the fixed code report, with the entered
                                // value passed as the last argument. No empty check is made on
                                // that value here.
                                addHealthTargerToService(key, view, "report", null, cardDetail, value);
                            }

                            @Override
                            public void timeSelectedListener(String time) {
                                pickViewSelectedTime = time;

                            }
                        }, context.chatImageUrl, relationshipCode16, pdfName, choosePdf);
                        chatAlertResponseBean.setSelfDefindItemCode(chatAlertResponseBean.getData().getList().get(key).
                                getItemCode());
                        // Called only for report cards and food or sport cards, after the item
                        // code is set on the bean.
                        setCardData();
                        cardView.setTag(chatAlertResponseBean);
                        ll_listview.addView(cardView);
                        break;
                    case 10://运动
                    case 11://食物
                        // Kinds 10 and 11 share one branch. Which list fills the card depends on
                        // the entry's item code, not on the kind.
                        String itemCode_final = chatAlertResponseBean.getData().getList().get(key).getItemCode();
                        // A fresh list, so the card gets its own copy of the entries.
                        List foodorsport = new ArrayList<>();
                        //食物列表
                        if ("food".equals(itemCode_final)) {
                            foodorsport.addAll(chatAlertResponseBean.getData().getList().get(key).getFoodList());
                        }
                        //运动列表
                        else {
                            foodorsport.addAll(chatAlertResponseBean.getData().getList().get(key).getSportList());
                        }
                        //食物和运动共用同一个卡片界面
                        cardView = createCardViewUtils.addSportAndFoodView(context, new CreateCardViewUtils.ClickCaLLBackImpl() {

                            @Override
                            public void closeCallBack(View view) {
                                ll_listview.removeView(view);
                            }

                            @Override
                            public void addToHealthArchive(View view, String value, String typeCode, String time, String program, View view1, RemoveViewListener removeViewListener, String cardDetail) {
                                // The alert key follows the message kind, while the list shown
                                // follows the item code. Both must agree for the card and its
                                // alert to match.
                                if (msg.getTypekind() == 10) {
                                    getAlertData("sport");
                                } else {
                                    getAlertData("food");
                                }
                                pickViewSelectedTime = "".equals(pickViewSelectedTime) ? time : pickViewSelectedTime;
                                opstionsItem = "".equals(opstionsItem) ? program : opstionsItem;
                                // Uses the item code captured when the card was built, not one
                                // read again from the bean.
                                addHealthTargerToService(key, view, itemCode_final, null, cardDetail, "");
                            }

                            @Override
                            public void timeSelectedListener(String time) {
                                pickViewSelectedTime = time;
                            }
                        }, foodorsport, itemCode_final, nsv, textList -> {
                            // A null selection keeps the last list. Otherwise the field gets a
                            // fresh copy.
                            if (textList != null) {
                                foodOrSportList = new ArrayList<>();
                                foodOrSportList.addAll(textList);
                            }
                        }, chatAlertResponseBean.getData().getList().get(key).getRecordPoint());

                        String relationshipCode8 = chatAlertResponseBean.getData().getList().get(key)
                                .getHouseholdMember().getRelationshipCode();
                        String relationship8 = YuyueApplication.getInstance().relationshipMap.get(relationshipCode8);

                        TextView cardAddtoMyself8 = cardView.findViewById(R.id.addto_myself);
                        // Food and sport cards record to the life archive rather than the health
                        // archive.
                        cardAddtoMyself8.setText(Html.fromHtml("记录到<u>" + relationship8 + "</u>生活档案"));
                        chatAlertResponseBean.setSelfDefindItemCode(chatAlertResponseBean.getData().getList().get(key).
                                getItemCode());
                        setCardData();
                        cardView.setTag(chatAlertResponseBean);
                        ll_listview.addView(cardView);
                        break;

                    case 12://身高
                        cardView = createCardViewUtils.HeightView(context, new CreateCardViewUtils.ClickCaLLBackImpl() {
                            @Override
                            public void closeCallBack(View view) {
                                ll_listview.removeView(view);
                            }

                            @Override
                            public void addToHealthArchive(View view, String value, String typeCode, String time, String program, View view1, RemoveViewListener removeViewListener, String cardDetail) {
                                getAlertData("height");
                                pickViewSelectedTime = "".equals(pickViewSelectedTime) ? time : pickViewSelectedTime;

                                if (!StringUtils.isEmpty(value)) {
                                    height = value;
                                    String itemCode = chatAlertResponseBean.getData().getList().get(key).getItemCode();
                                    addHealthTargerToService(key, view, itemCode, null, cardDetail, "");
                                } else {
                                    CustomToast.show(context, value + getString(R.string.value_not_null), 1);
                                }
                            }

                            @Override
                            public void timeSelectedListener(String time) {
                                pickViewSelectedTime = time;
                            }
                        }, rl_chat_main);

                        String heightValue = chatAlertResponseBean.getData().getList().get(key).getValue();
                        EditText cardNumEt8 = cardView.findViewById(R.id.card_num_et);
                        cardNumEt8.setText(heightValue);

                        String relationshipCode9 = chatAlertResponseBean.getData().getList().get(key)
                                .getHouseholdMember().getRelationshipCode();
                        String relationship9 = YuyueApplication.getInstance().relationshipMap.get(relationshipCode9);

                        TextView cardAddtoMyself9 = cardView.findViewById(R.id.addto_myself);
                        cardAddtoMyself9.setText(Html.fromHtml("记录到<u>" + relationship9 + "</u>健康档案"));
                        chatAlertResponseBean.setSelfDefindItemCode(chatAlertResponseBean.getData().getList().get(key).
                                getItemCode());
                        cardView.setTag(chatAlertResponseBean);
                        ll_listview.addView(cardView);

                        break;
                    case 13://更多卡片
                        cardView = createCardViewUtils.moreCardView(context, new CreateCardViewUtils.ClickCaLLBackImpl() {

                            @Override
                            public void closeCallBack(View view) {
                                ll_listview.removeView(view);
                            }

                            @Override
                            public void addToHealthArchive(View view, String value, String typeCode, String time, String program, View view1, RemoveViewListener removeViewListener, String cardDetail) {
                                getAlertData("morecard");
                                pickViewSelectedTime = "".equals(pickViewSelectedTime) ? time : pickViewSelectedTime;
                                opstionsItem = "".equals(opstionsItem) ? program : opstionsItem;
                                // Set before the save so the request sees the more-card flag.
                                isMoreCard = true;
                                // The card's own type code selects both the value field and the
                                // save code, since this card covers several items.
                                addHealthArchiveByType(typeCode, value);
                                // The card is removed only from the success callback, so a save
                                // that never reports success leaves it on screen.
                                addHealthTargerToService(key, view, typeCode, new CardDataSaveSuccessListener() {
                                    @Override
                                    public void success() {
                                        removeViewListener.remove();
                                    }
                                }, cardDetail, "");
                            }

                            @Override
                            public void timeSelectedListener(String time) {
                                pickViewSelectedTime = time;
                            }
                        }, chatAlertResponseBean.getData().getList(), true,
                                ll_listview, new CreateCardViewUtils.ItemClickCaLLBackImpl() {
                                    @Override
                                    public void itemClickListener(String opstions) {
                                        // Overwrites the shared option, even if it was picked on
                                        // another card.
                                        opstionsItem = opstions;
                                    }
                                });
                        // Tagged with a fixed code instead of an entry's item code because this
                        // card is not tied to a single entry.
                        chatAlertResponseBean.setSelfDefindItemCode("morecard");
                        cardView.setTag(chatAlertResponseBean);
                        ll_listview.addView(cardView);
                        break;
                }
            }
        }


    }
}
