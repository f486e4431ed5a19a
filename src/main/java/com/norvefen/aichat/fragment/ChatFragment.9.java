package com.norvefen.aichat.fragment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.constants.FileType;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.listener.CardDataSaveSuccessListener;
import com.norvefen.aichat.model.CardImageAndPdfInfoBean;
import com.norvefen.aichat.model.ChatAlertResponseBean;
import com.norvefen.aichat.model.MsgBean;
import com.norvefen.aichat.model.UpImageBean;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 聊天chatFragment
 */
public class ChatFragment extends Fragment implements View.OnClickListener {

    private NestedScrollView nsv;
    private ChatMainActivity context;
    private LinearLayout ll_listview;
    private boolean upScroll;
    public boolean isFastSave;
    private boolean isMoreCard;
    private String weight;
    private String height;
    private String bloodUricAcid;
    private String bodyTemperature;
    private String hemoglobin;
    private String bloodOxygenSaturation;
    private String boloodSugarValue;
    private String heartRate;
    private String ahi;
    private String highArteriotony;
    private String lowArteriotony;
    private ChatAlertResponseBean chatAlertResponseBean;
    public String pdfName;
    public String pdfSize;
    public String attachmentType;
    private String pickViewSelectedTime;
    private String opstionsItem;
    private String initChatId;
    private String singleChatMessageSaveSuccessId;
    private List<ChatAlertResponseBean.Data.CardBean.FoodBean> foodOrSportList; //饮食,运动详情的列表
    /**
     * 设置卡片的图片和PDF信息
     */
    private void setCardData() {
        CardImageAndPdfInfoBean cardImageAndPdfInfoBean = new CardImageAndPdfInfoBean();
        cardImageAndPdfInfoBean.setCardImageBeanList(context.imageBeanList);
        cardImageAndPdfInfoBean.setImageUrl(context.chatImageUrl);
        //有图片时文件类型为相册,否则为PDF/文档
        if (context.imageBeanList != null && context.imageBeanList.size() > 0) {
            cardImageAndPdfInfoBean.setFileType(FileType.ALBUM);
        } else {
            cardImageAndPdfInfoBean.setFileType(FileType.PDF_DOCX);
        }
        // PdfBean is an inner class, so a spare outer instance is made only to create it. PDF info
        // is attached even when images are present.
        CardImageAndPdfInfoBean.PdfBean pdf = new CardImageAndPdfInfoBean().new PdfBean();
        pdf.setPdfName(pdfName);
        pdf.setPdfSize(pdfSize);
        pdf.setPdfType(attachmentType);
        cardImageAndPdfInfoBean.setPdfBean(pdf);
        chatAlertResponseBean.setCardImageAndPdfInfoBean(cardImageAndPdfInfoBean);
    }

    /**
     * 根据卡片类型名称获取卡片所接收的数据
     * @param itemCode 卡片类型名称
     */
    private void getAlertData(String itemCode) {
        for (int i = 0; i < ll_listview.getChildCount(); i++) {
            if (ll_listview.getChildAt(i).getTag() == null) {
                continue;
            }
            if (ll_listview.getChildAt(i).getTag() instanceof ChatAlertResponseBean) {
                ChatAlertResponseBean tg = (ChatAlertResponseBean) ll_listview.getChildAt(i).getTag();
                String code = tg.getSelfDefindItemCode();
                // No break, so if several tagged children share the code, the last one wins. Every
                // tagged bean must have a non-null code.
                if (code.equals(itemCode)) {
                    chatAlertResponseBean = (ChatAlertResponseBean) ll_listview.getChildAt(i).getTag();
                }
            }
        }
    }
    /**
     * 添加成功后卡片提示
     * @param success_id 保存成功返回的健康行为id
     * @param item 卡片项目名称
     */
    private void addCardSaveNotification(String success_id,String item){
        // A fast save adds one notice per itemResult entry, named through cardMap_ch, and ignores
        // success_id and item.
        if (isFastSave){//快捷保存数据处理
            if (chatAlertResponseBean!=null&&chatAlertResponseBean.getData()!=null&&chatAlertResponseBean.getData().getItemResult()!=null&&chatAlertResponseBean.getData().getItemResult().size()>0){
                List<ChatAlertResponseBean.Data.ItemBean> itemBean = chatAlertResponseBean.getData().getItemResult();
                for (int i = 0; i < chatAlertResponseBean.getData().getItemResult().size(); i++) {
                    MsgBean msgBean = new MsgBean("", 7);
                    msgBean.setHealthActionId(itemBean.get(i).getHealthActionId());
                    String itemCode = YuyueApplication.getInstance().cardMap_ch.get(itemBean.get(i).getItemCode());
                    msgBean.setItemName(itemCode);
                    addMessageView(msgBean);
                }
            }
        }else {
            if (!StringUtils.isEmpty(success_id)) {
                MsgBean msgBean = new MsgBean("", 7);
                msgBean.setHealthActionId(success_id);
                msgBean.setItemName(item);
                addMessageView(msgBean);
            }
        }
        isFastSave = false;
        context.clearData();
    }
    /**
     * 添加健康档案数据到服务器
     * @param position 卡片数据位置
     * @param view 卡片视图
     * @param item 卡片类型
     */
    private void addHealthTargerToService(int position, View view, String item, CardDataSaveSuccessListener listener, String time,String pictureUrl){
        // Requires chatAlertResponseBean with data and a list that has an entry at position, so
        // getAlertData or setCardData must have set the bean before this call.
        String fatherId = chatAlertResponseBean.getData().getList().get(position).getHouseholdMember().getId();
        String itemName = YuyueApplication.getInstance().cardMap_ch.get(item);
        HashMap<String, Object> map = new HashMap<>();
        map.put("memberId", fatherId);
        map.put("item", item);
        map.put("chatRecordId", initChatId);
        map.put("messageId", singleChatMessageSaveSuccessId);
        map.put("platformType", "android");
        map.put("dataType", "chat");
        // Appends seconds to the picked time, so a value ending in hours and minutes such as
        // "08:30" becomes "08:30:00". An empty time gives ":00".
        map.put("surveyTime", pickViewSelectedTime+":00");
        map.put("surveyPoint", opstionsItem);
        map.put("createTime", "");
        if(!StringUtils.isEmpty(time)){
            map.put("timeMean", time);
        }
        map.put("measureTime", pickViewSelectedTime+":00");
        map.put("weight", weight);
        map.put("height", height);
        map.put("bodyTemperature", bodyTemperature);
        map.put("heartRate", heartRate);
        map.put("ahi", ahi);
        map.put("bloodSugar", boloodSugarValue);
        map.put("bloodUricAcid", bloodUricAcid);
        map.put("gout", "");
        map.put("highArteriotony", highArteriotony);
        map.put("lowArteriotony", lowArteriotony);
        map.put("remark", "");
        map.put("dose", "");
        Log.e("tiemlllll",item);
        // surveyValue is sent only for food or sport with a non-empty list.
        if ("food".equals(item)||"sport".equals(item)){
            if (foodOrSportList!=null&&foodOrSportList.size()>0){
                List<Map<String,String>> foodListMap=new ArrayList<>();
                for (int i = 0; i < foodOrSportList.size(); i++) {
                    Map<String,String> valuMap=new HashMap<>();
                    valuMap.put("recordName",foodOrSportList.get(i).getRecordName());
                    valuMap.put("recordValue",foodOrSportList.get(i).getRecordValue());
                    valuMap.put("calorieValue",foodOrSportList.get(i).getCalorieValue());
                    valuMap.put("pictureUrl",foodOrSportList.get(i).getPictureUrl());
                    valuMap.put("userPictureUrl",foodOrSportList.get(i).getUserPictureUrl());
                    foodListMap.add(valuMap);
                }
                map.put("surveyValue",foodListMap);
            }
        }


        if ("report".equals(item)) {
            List<Map<String,String>> fileUrlsList=new ArrayList<>();
            if (!StringUtils.isEmpty(pictureUrl)) {
                // A comma marks a multi-image upload. The entries then come from the card's image
                // list, not from pictureUrl itself. Without a comma, pictureUrl is sent as the
                // single PDF or document URL with the stored name, size and type.
                if (pictureUrl.contains(",")) {//图片
                    if (chatAlertResponseBean != null && chatAlertResponseBean.getCardImageAndPdfInfoBean() != null && chatAlertResponseBean.getCardImageAndPdfInfoBean().getCardImageBeanList() != null && chatAlertResponseBean.getCardImageAndPdfInfoBean().getCardImageBeanList().size() > 0) {
                        List<UpImageBean> upImageBeanList = chatAlertResponseBean.getCardImageAndPdfInfoBean().getCardImageBeanList();
                        for (int i = 0; i < upImageBeanList.size(); i++) {
                            Map<String,String> map1=new HashMap<>();
                            map1.put("url",upImageBeanList.get(i).getUri());
                            map1.put("name",upImageBeanList.get(i).getName());
                            map1.put("size",upImageBeanList.get(i).getSize());
                            map1.put("type","image");//image/pdf
                            fileUrlsList.add(map1);
                        }
                    }
                } else {//pdf
                    if (chatAlertResponseBean != null && chatAlertResponseBean.getCardImageAndPdfInfoBean() != null && chatAlertResponseBean.getCardImageAndPdfInfoBean().getPdfBean() != null) {
                        CardImageAndPdfInfoBean.PdfBean pdfBean = chatAlertResponseBean.getCardImageAndPdfInfoBean().getPdfBean();
                        Map<String,String> map1=new HashMap<>();
                        map1.put("url",pictureUrl);
                        map1.put("name",pdfBean.getPdfName());
                        map1.put("size",pdfBean.getPdfSize());
                        map1.put("type",pdfBean.getPdfType());
                        fileUrlsList.add(map1);
                    }
                }
                // Sent whenever pictureUrl is non-empty, even if no card info was found and the
                // list stays empty.
                map.put("fileUrls",fileUrlsList);
            }
        }

        map.put("bloodPressure", "");
        map.put("bloodOxygenSaturation", bloodOxygenSaturation);
        map.put("hemoglobin", hemoglobin);//血红蛋白
        Gson gson = new Gson();
        String strCity = gson.toJson(map);
        Log.e("bloodOxygenSaturation",strCity);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strCity);
        // Clearing here is safe because the JSON body is already built and the food or sport
        // entries were copied into new maps. It also empties pickViewSelectedTime and
        // foodOrSportList, so every save needs fresh input; a second save without new input sends
        // empty measures and a time of just ":00".
        clearValue();
        YuyueApplication.apiService(ApiService.class)
                .saveFamilyMemberData(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(familyMemberDatabean -> {
                    if (familyMemberDatabean != null && familyMemberDatabean.getCode() == 200) {
                        CustomToast.show(context, getString(R.string.save_success), 0);
                        // A single card is removed once saved. On a multi-card view it stays and
                        // the listener is told instead. isMoreCard is reset after every successful
                        // save.
                        if (!isMoreCard) {
                            ll_listview.removeView(view);
                        }else {
                            if (listener!=null){
                                listener.success();
                            }
                        }
                        isMoreCard = false;
                        // Without data no notification is added, and isFastSave and the activity
                        // data are not reset either.
                        if (familyMemberDatabean.getData()!=null){
                            String success_id_add = familyMemberDatabean.getData().getHealthActionId();
                            addCardSaveNotification(success_id_add,itemName);
                        }
                    }
                }, error -> {
                    // On failure the card stays and the flags are left unchanged.
                    DataErrorDeal.dealErrorData(error.toString(), context);
                });
        // Runs right after subscribing, before the server has answered.
        pullNsvToTop();
    }
    private void addHealthArchiveByType(String type, String arg) {

        Log.e("valuellll",arg);
        // Unknown types are ignored. Values persist until clearValue, so several types can build
        // up before one save.
        switch (type) {
            case "height"://身高
                this.height = arg;
                break;
            case "weight"://体重
                this.weight = arg;
                break;
            case "temperature"://体温
                this.bodyTemperature = arg;
                break;
            case "heartRate"://心率
                this.heartRate = arg;
                break;
            case "ahi"://睡眠呼吸暂停指数
                this.ahi = arg;
                break;
            case "glucose"://血糖值
                this.boloodSugarValue = arg;
                break;
            case "uricacid"://尿酸
                this.bloodUricAcid = arg;
                break;
            case "hemoglobin"://血红蛋白
                this.hemoglobin = arg;
                break;
            case "arteriotony"://压值90/60
                // arg must hold two non-empty parts around "/", or indexing fails. "?" marks a
                // missing side, e.g. "?/60" gives high "" and low "60".
                String[] arg_arr = arg.split("/");
                String min_value = arg_arr[0];
                String max_value = arg_arr[1];
                this.highArteriotony = (!"?".equals(min_value)) ? min_value : "";//收缩压（高压）90
                this.lowArteriotony = (!"?".equals(max_value)) ? max_value : "";//舒张压（低压）60
                break;
            case "spo2"://血氧
                this.bloodOxygenSaturation = arg;
                break;
        }
    }
    /**
     * nsv滑动到底部
     */
    private void pullNsvToTop() {
        if (!upScroll) {
            return;
        }
        // Posted so the child's measured height is read after the pending layout pass. It does
        // nothing unless upScroll is set.
        nsv.post(() -> {
            nsv.scrollTo(0, nsv.getChildAt(0).getMeasuredHeight());
        });
    }
    private void clearValue() {
        this.boloodSugarValue = "";
        this.bloodOxygenSaturation = "";
        this.bloodUricAcid = "";
        this.hemoglobin = "";
        this.heartRate = "";
        this.weight = "";
        this.height = "";
        this.bodyTemperature = "";
        this.ahi = "";
        this.lowArteriotony = "";
        this.highArteriotony = "";
        this.pickViewSelectedTime="";
        // Cleared in place rather than replaced, so any other holder of this list sees it empty.
        if (foodOrSportList!=null){
            foodOrSportList.clear();
        }
    }

}
