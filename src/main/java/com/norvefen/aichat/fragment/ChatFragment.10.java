package com.norvefen.aichat.fragment;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.constants.ChatFileImageTypeEnum;
import com.norvefen.aichat.constants.ChatTypeEnum;
import com.norvefen.aichat.constants.FileType;
import com.norvefen.aichat.constants.ImageUploadState;
import com.norvefen.aichat.customview.CircleRagImageView;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.BubbleResponse;
import com.norvefen.aichat.model.ChatMessageDetailSaveParamsBean;
import com.norvefen.aichat.model.MsgBean;
import com.norvefen.aichat.realtime.RealTencentUtil;
import com.norvefen.aichat.utils.CommonUtils;
import com.norvefen.aichat.utils.SystemUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Chat screen: shows upload previews, resets and starts chats, and saves each question and answer
 * with its attachments to the server.
 */
public class ChatFragment extends Fragment implements View.OnClickListener {
    private ChatMainActivity context;
    //打字
    private EditText inputText;
    // UI
    private LinearLayout ll_image_all;
    private LinearLayout ll_input_all;
    //对话UI
    private LinearLayout ll_listview;
    private LinearLayout ll_new_chat, ll_new_chat1;
    private RealTencentUtil realTencentUtil;
    private CountDownTimer timer;
    public boolean choosePdf = false, chooseWav = false;
    // 各种状态
    public int CHAT_FLOW_STATE;
    public boolean isFromHistory;
    //是否展示历史记录
    public boolean showHistory = false;
    private String conversation_id;
    private String questionContent;
    private StringBuffer chatContentStringBuffer;
    //聊天记录id
    private String initChatId;
    private String singleChatMessageSaveSuccessId;
    private boolean modelEventError;
    private boolean answerStop;
    public String pdfName;
    public String pdfSize;
    public String attachmentType;
    //保存的时候需要文件的路径、大小、名称
    public String wavName;
    public String wavSize;
    public boolean isTalking;
    private String chatSendMessageTime;
    public boolean isFastSave;
    private String stopStatus;
    public String chatType;
    public String voiceTimes;
    private boolean isRefreshChatData;
    private boolean isFirstInput;
    //标签
    boolean labelHasShow;
    BubbleResponse labelBean;

    /**
     * 刷新上传区域：isAdd为true时添加预览，否则更新上传结果（state为2时清空，为3时表示内容违规）
     */
    public void notifyFragmentChange(int state, FileType type, boolean isAdd, int viewTag) {
        if (isAdd) {
            if (type != FileType.CAMERA && type != FileType.ALBUM) {
                if (type == FileType.PDF_DOCX) {//添加文档
                    View documentView = LayoutInflater.from(context).inflate(R.layout.layout_document_upload, null);
                    RelativeLayout rlProgress = (RelativeLayout) documentView.findViewById(R.id.rl_progress);
                    ImageView ivFileType = (ImageView) documentView.findViewById(R.id.iv_pdf_or_docx_type);
                    TextView tvFileName = (TextView) documentView.findViewById(R.id.tv_file_name);
                    rlProgress.setVisibility(View.VISIBLE);
                    if ("pdf".equals(attachmentType)) {
                        ivFileType.setImageResource(R.mipmap.pdflogo);
                    } else if ("doc".equals(attachmentType) || "docx".equals(attachmentType)) {
                        ivFileType.setImageResource(R.mipmap.wordlogo);
                    } else if ("xls".equals(attachmentType) || "xlsx".equals(attachmentType)) {
                        ivFileType.setImageResource(R.mipmap.excel);
                    }
                    tvFileName.setText(pdfName);
                    ll_image_all.addView(documentView);
                }
            } else {//添加图片
                int childCount = ll_image_all.getChildCount();
                for (int i = 0; i < context.imageBeanList.size(); i++) {
                    int hashCode = context.imageBeanList.get(i).hashCode();
                    boolean isShown = false;
                    for (int j = 0; j < childCount; j++) {
                        // Every child of ll_image_all is read as carrying an Integer tag equal to
                        // its image bean's hashCode. Previews are matched to beans by that number
                        // alone.
                        if (hashCode == ((Integer) ll_image_all.getChildAt(j).getTag()).intValue()) {
                            isShown = true;
                        }
                    }
                    // Beans whose hashCode is already a child tag are skipped. Calling this again
                    // after adding to imageBeanList appends only the new previews.
                    if (childCount == 0 || !isShown) {//只添加尚未显示的图片
                        View imageView = LayoutInflater.from(context).inflate(R.layout.layout_image_upload, null);
                        LinearLayout llImage = (LinearLayout) imageView.findViewById(R.id.ll_image);
                        ImageView ivClose = (ImageView) imageView.findViewById(R.id.iv_close);
                        CircleRagImageView ivUpload = (CircleRagImageView) imageView.findViewById(R.id.iv_upload);
                        // Each image preview is a 65dp square with 8dp top, right and bottom
                        // margins.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SystemUtil.dip2px(context, 65.0F),
                                SystemUtil.dip2px(context, 65.0F));
                        params.setMargins(0, SystemUtil.dip2px(context, 8.0F), SystemUtil.dip2px(context, 8.0F),
                                SystemUtil.dip2px(context, 8.0F));
                        llImage.setLayoutParams(params);
                        Glide.with(context).load(context.imageBeanList.get(i).getUri()).into(ivUpload);
                        imageView.setTag(Integer.valueOf(context.imageBeanList.get(i).hashCode()));
                        ll_image_all.addView(imageView);
                        // Removes every bean with the matching hashCode, then its preview. When no
                        // preview is left, chatImageUrl is reset to "".
                        ivClose.setOnClickListener(v -> {
                            for (int k = 0; k < context.imageBeanList.size(); k++) {
                                int beanHashCode = context.imageBeanList.get(k).hashCode();
                                if (((Integer) imageView.getTag()).intValue() == beanHashCode) {
                                    context.imageBeanList.remove(k);
                                }
                            }
                            for (int k = 0; k < ll_image_all.getChildCount(); k++) {
                                LinearLayout child = (LinearLayout) ll_image_all.getChildAt(k);
                                if (child.getTag() != null && ((Integer) child.getTag()).intValue()
                                        == ((Integer) imageView.getTag()).intValue()) {
                                    ll_image_all.removeViewAt(k);
                                }
                            }
                            if (ll_image_all.getChildCount() == 0) {
                                context.chatImageUrl = "";
                            }
                        });
                    }
                }
            }
        } else {
            // Result updates need the activity's lists, so nothing happens when context is null.
            if (context == null) {
                return;
            }
            // State 2 drops every preview, image or document.
            if (state == 2) {
                ll_image_all.removeAllViews();
                return;
            }
            if (type != FileType.PDF_DOCX) {//图片上传结果
                View uploadView = null;
                for (int i = 0; i < ll_image_all.getChildCount(); i++) {
                    if (((Integer) ll_image_all.getChildAt(i).getTag()).intValue() == viewTag) {
                        uploadView = ll_image_all.getChildAt(i);
                    }
                }
                if (uploadView != null) {
                    RelativeLayout rlProgress = (RelativeLayout) uploadView.findViewById(R.id.rl_progress);
                    ImageView ivClose = (ImageView) uploadView.findViewById(R.id.iv_close);
                    CircleRagImageView ivUpload = (CircleRagImageView) uploadView.findViewById(R.id.iv_upload);
                    final View targetView = uploadView;
                    // Replaces the close listener set when the preview was added. This version
                    // also resets upLoadImagePosition to the remaining bean count, and to 0 with
                    // the upload UI cleared once no preview is left.
                    ivClose.setOnClickListener(v -> {
                        for (int k = 0; k < context.imageBeanList.size(); k++) {
                            int beanHashCode = context.imageBeanList.get(k).hashCode();
                            if (((Integer) targetView.getTag()).intValue() == beanHashCode) {
                                context.imageBeanList.remove(k);
                            }
                        }
                        context.upLoadImagePosition = context.imageBeanList.size();
                        for (int k = 0; k < ll_image_all.getChildCount(); k++) {
                            if (((Integer) ((LinearLayout) ll_image_all.getChildAt(k)).getTag()).intValue() == viewTag) {
                                ll_image_all.removeViewAt(k);
                            }
                        }
                        if (ll_image_all.getChildCount() == 0) {
                            context.upLoadImagePosition = 0;
                            context.chatImageUrl = "";
                            clearUploadUi();
                        }
                    });
                    // The spinner is hidden for every result. State 3 additionally replaces the
                    // thumbnail with the not-allowed icon.
                    rlProgress.setVisibility(View.GONE);
                    if (state == 3) {//图片违规
                        ivUpload.setImageResource(R.mipmap.icon_image_not_allow);
                    }
                }
                //仍有未校验通过的图片则视为上传中
                for (int i = 0; i < context.imageBeanList.size(); i++) {
                    if (context.imageBeanList.get(i).getImageUploadState() != ImageUploadState.CHECKSUCCESS) {
                        context.UPLOADING = true;
                        return;
                    }
                    context.UPLOADING = false;
                }
                return;
            }
            //文档上传结果
            LinearLayout documentView = (LinearLayout) ll_image_all.getChildAt(0);
            RelativeLayout rlProgress = (RelativeLayout) documentView.findViewById(R.id.rl_progress);
            ImageView ivDeletePdf = (ImageView) documentView.findViewById(R.id.iv_delete_pdf);
            TextView tvFileName = (TextView) documentView.findViewById(R.id.tv_file_name);
            ImageView ivNotAllow = (ImageView) documentView.findViewById(R.id.iv_content_not_allow);
            if (state != 3) {
                rlProgress.setVisibility(View.GONE);
                ivNotAllow.setVisibility(View.GONE);
            } else {
                rlProgress.setVisibility(View.GONE);
                ivNotAllow.setVisibility(View.VISIBLE);
                tvFileName.setText("文件违规");
            }
            // Deleting the document clears its URL, all previews and choosePdf, so the next save
            // sends no document entry.
            ivDeletePdf.setOnClickListener(v -> {
                context.chatImageUrl = "";
                ll_image_all.removeAllViews();
                choosePdf = false;
            });
            if (context != null) {
                context.UPLOADING = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Speech and media players are released before the timer is cancelled. The timer is nulled
        // so a second cancel is skipped.
        realTencentUtil.release();
        CommonUtils.getInstance().releaseMedia();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    public void clearUploadUi() {
        if (ll_image_all != null) {
            ll_image_all.removeAllViews();
        }
    }

    public void createNewChat() {
        // Refused while the list view is not built or CHAT_FLOW_STATE is 0. The toast asks the
        // user to wait for the model output to finish.
        if (ll_listview == null || CHAT_FLOW_STATE == 0) {
            CustomToast.show(context, getString(R.string.please_wait_model_output_finish), Toast.LENGTH_SHORT);
            return;
        }
        initEditTextStatus(true);
        isFirstInput = true;
        inputText.setHint("给知安agent提健康问题");
        // 状态复位
        isTalking = false;
        context.haveCurrentTalk = false;
        showHistory = false;
        isFromHistory = false;
        isFastSave = false;
        // State flags and the stored chat id are reset before the views, so a new question cannot
        // attach to the old record.
        YuyueApplication.getInstance().clearChatId();
        ll_input_all.setVisibility(View.VISIBLE);
        ll_new_chat.setVisibility(View.GONE);//隐藏聊天输入按钮框
        ll_new_chat1.setVisibility(View.GONE);//隐藏新建聊天框
        ll_listview.removeAllViews();
        clearChatData();
        // The list starts over with only the loading tip, as message type -2.
        addMessageView(new MsgBean(getString(R.string.loading_tips), -2));//复原第一页

        if (context != null) {
            context.clearData();
        }    //防止数据未完全清空
        // Requests a new chat record with an empty id and title. initChatId is replaced only when
        // a response arrives; a null response leaves the previous value.
        saveInitChatToService("");
    }

    private void saveInitChatToService(final String type) {
        HashMap<String, String> testMap = new HashMap<>();
        testMap.put("platformType", "android");
        testMap.put("id", "");
        testMap.put("title", type);
        String testMessage = new Gson().toJson(testMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), testMessage);

        // Runs on the io scheduler and delivers on the main thread. Errors go to DataErrorDeal and
        // do not change initChatId.
        YuyueApplication.apiService(ApiService.class).saveInitChatToService(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(chatMessageSaveSuccessBean -> {
            if (chatMessageSaveSuccessBean != null) {
                initChatId = chatMessageSaveSuccessBean.getData();
            }
        }, throwable -> DataErrorDeal.dealErrorData(throwable.toString(), context));
    }

    /**
     * 保存单次会话数据
     *
     * isRefreshChatData:是否持续请求
     */
    private void saveSingleChatDataToService(boolean isRefreshChatData) {
        // false sends a first save without an id, and the server returns one. true updates that
        // saved record by id. If no id has arrived yet, true returns without any request, so
        // updates before the first save are dropped rather than queued.
        this.isRefreshChatData = isRefreshChatData;
        ChatMessageDetailSaveParamsBean testMessageDetailSaveParamsBean = new ChatMessageDetailSaveParamsBean();
        if (!isRefreshChatData) {
            testMessageDetailSaveParamsBean.setChatRecordId(initChatId);
        } else {
            testMessageDetailSaveParamsBean.setChatRecordId(initChatId);
            if (StringUtils.isEmpty(singleChatMessageSaveSuccessId)) {//首次提交
                return;
            } else {//持续输出内容
                testMessageDetailSaveParamsBean.setId(singleChatMessageSaveSuccessId);
            }
        }
        testMessageDetailSaveParamsBean.setPlatformType("android");
        testMessageDetailSaveParamsBean.setConversationId(conversation_id);
        // A stopped answer with no streamed text is saved with a fixed cancel message, not an
        // empty answer.
        if (answerStop && StringUtils.isEmpty(chatContentStringBuffer.toString())) {//点击停止并且无输出则默认提示
            testMessageDetailSaveParamsBean.setAnswer("您取消了本次会话");
        } else {
            testMessageDetailSaveParamsBean.setAnswer(chatContentStringBuffer.toString());
        }
        testMessageDetailSaveParamsBean.setQuestion(questionContent);
        testMessageDetailSaveParamsBean.setThought("");
        testMessageDetailSaveParamsBean.setAnswerStop(stopStatus);

        // With a voice note attached, every entry's type is the text after the last dot of its
        // URL, e.g. ".../report.pdf" gives "pdf". A URL with no dot yields the whole URL, because
        // lastIndexOf returns -1 and substring starts at 0. Empty URLs keep the enum default.
        if (chooseWav) {
            List<ChatMessageDetailSaveParamsBean.FileUrls> fileUrlsList = new ArrayList<>();
            if (!StringUtils.isEmpty(context.voiceImageUrl)) {//语音
                ChatMessageDetailSaveParamsBean.FileUrls testFileUrls = new ChatMessageDetailSaveParamsBean().new FileUrls();
                testFileUrls.setUrl(context.voiceImageUrl);
                testFileUrls.setName(wavName);
                testFileUrls.setSize(wavSize);
                testFileUrls.setType(chatType);
                testFileUrls.setTimes(voiceTimes);
                fileUrlsList.add(testFileUrls);
            }
            if (choosePdf) {//保存pdf、word
                ChatMessageDetailSaveParamsBean.FileUrls testFileUrls = new ChatMessageDetailSaveParamsBean().new FileUrls();
                testFileUrls.setUrl(context.chatImageUrl);
                testFileUrls.setName(pdfName);
                testFileUrls.setSize(pdfSize);
                String positionStr = context.chatImageUrl;
                String fileType = ChatFileImageTypeEnum.CHAT_4.getValue();
                if (!StringUtils.isEmpty(positionStr)) {
                    fileType = positionStr.substring(positionStr.lastIndexOf(".") + 1, positionStr.length());
                }
                testFileUrls.setType(fileType);
                fileUrlsList.add(testFileUrls);
            } else {//保存图片
                if (context.imageBeanList != null) {
                    if (context.imageBeanList.size() > 0) {
                        for (int i = 0; i < context.imageBeanList.size(); i++) {
                            ChatMessageDetailSaveParamsBean.FileUrls testFileUrls = new ChatMessageDetailSaveParamsBean().new FileUrls();
                            testFileUrls.setUrl(context.imageBeanList.get(i).getUri());
                            testFileUrls.setName(context.imageBeanList.get(i).getName());
                            testFileUrls.setSize(context.imageBeanList.get(i).getSize());
                            String positionStr = context.imageBeanList.get(i).getUri();
                            String fileType = ChatFileImageTypeEnum.FILE_TYPE_1.getValue();
                            if (!StringUtils.isEmpty(positionStr)) {
                                fileType = positionStr.substring(positionStr.lastIndexOf(".") + 1, positionStr.length());
                            }
                            testFileUrls.setType(fileType);
                            fileUrlsList.add(testFileUrls);
                        }
                    }
                }
            }
            testMessageDetailSaveParamsBean.setFileUrls(fileUrlsList);
        } else {
            // Without a voice note the type is a fixed enum value: CHAT_2 for each image, CHAT_3
            // for the document. It is not taken from the URL.
            if (!choosePdf) {//保存图片
                if (context.imageBeanList != null) {
                    if (context.imageBeanList.size() > 0) {
                        List<ChatMessageDetailSaveParamsBean.FileUrls> fileUrlsList = new ArrayList<>();
                        for (int i = 0; i < context.imageBeanList.size(); i++) {
                            ChatMessageDetailSaveParamsBean.FileUrls testFileUrls = new ChatMessageDetailSaveParamsBean().new FileUrls();
                            testFileUrls.setUrl(context.imageBeanList.get(i).getUri());
                            testFileUrls.setName(context.imageBeanList.get(i).getName());
                            testFileUrls.setSize(context.imageBeanList.get(i).getSize());
                            testFileUrls.setType(ChatTypeEnum.CHAT_2.getValue());
                            fileUrlsList.add(testFileUrls);
                        }
                        testMessageDetailSaveParamsBean.setFileUrls(fileUrlsList);
                    }
                }
            } else {//保存pdf
                List<ChatMessageDetailSaveParamsBean.FileUrls> fileUrlsList = new ArrayList<>();
                ChatMessageDetailSaveParamsBean.FileUrls testFileUrls = new ChatMessageDetailSaveParamsBean().new FileUrls();
                testFileUrls.setUrl(context.chatImageUrl);
                testFileUrls.setName(pdfName);
                testFileUrls.setSize(pdfSize);
                testFileUrls.setType(ChatTypeEnum.CHAT_3.getValue());
                fileUrlsList.add(testFileUrls);
                testMessageDetailSaveParamsBean.setFileUrls(fileUrlsList);
            }
        }
        String testMessage = new Gson().toJson(testMessageDetailSaveParamsBean);
        Log.e("chatMesssage", chooseWav + "," + choosePdf + "," + testMessage);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), testMessage);

        // Only code 200 stores the returned id. Later refresh saves send it back as their id.
        // After a first save the label card check runs; after a refresh save the activity data is
        // cleared. Non-200, null and failed responses also clear it.
        YuyueApplication.apiService(ApiService.class).saveSingleChatDataToService(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(singleChatMessageSaveBean -> {
            if (singleChatMessageSaveBean != null) {
                if (singleChatMessageSaveBean.getCode() == 200) {
                    singleChatMessageSaveSuccessId = singleChatMessageSaveBean.getData();
                    Log.e("singleChatMessageSaveBean", isFastSave + "," + isRefreshChatData + "," + singleChatMessageSaveSuccessId);
                    if (!isRefreshChatData) {//首次保存后检查标签卡片
                        alertCardCheck();
                    }
                    if (isRefreshChatData) {//持续输出数据
                        context.clearData();
                    }
                } else {
                    Log.e("clearData", "clearData001");
                    context.clearData();
                }
            } else {
                Log.e("clearData", "clearData002");
                context.clearData();
            }
        }, throwable -> {
            DataErrorDeal.dealErrorData(throwable.toString(), context);
            Log.e("clearData", "clearData003");
            context.clearData();
        });
    }

    /**
     * 保存气泡数据
     */
    private void saveBubbleData() {
        Log.e("chatContentStringBuffer", chatSendMessageTime + "," + questionContent);
        // Sends the question, send time and saved message id. It is meant to run after a save has
        // set singleChatMessageSaveSuccessId.
        YuyueApplication.apiService(ApiService.class).saveBubbleData(questionContent, chatSendMessageTime, "android", singleChatMessageSaveSuccessId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bubbleResponse -> {
            labelBean = bubbleResponse;
            if (labelBean != null) {
                if (labelBean.getCode() == 200) {
                    if (!StringUtils.isEmpty(labelBean.getData())) {
                        if (!labelHasShow) {//显示标签
                            // The label is added at most once, guarded by labelHasShow. It is
                            // skipped when the user stopped the answer, the model reported an
                            // error, or CHAT_FLOW_STATE is not 1.
                            if (!answerStop && !modelEventError && CHAT_FLOW_STATE == 1) {//点击取消或者出现异常则不显示标签
                                MsgBean labelMsg = new MsgBean("", 7);
                                // Label message type 7 carries the bubble data as its health
                                // action id.
                                labelMsg.setHealthActionId(labelBean.getData());
                                labelMsg.setItemName("标签");
                                addMessageView(labelMsg);
                                labelHasShow = true;
                            }
                        }
                    }
                }
            }
        }, throwable -> DataErrorDeal.dealErrorData(throwable.toString(), context));
    }
}
