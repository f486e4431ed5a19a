package com.norvefen.aichat.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.hjq.permissions.XXPermissions;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.activity.LoginActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.constants.ChatStopStatus;
import com.norvefen.aichat.dialog.PopupWindowUtils;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.BubbleResponse;
import com.norvefen.aichat.model.ChatAlertResponseBean;
import com.norvefen.aichat.model.MsgBean;
import com.norvefen.aichat.utils.SnackBarUtil;
import com.norvefen.aichat.utils.SystemUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

/**
 * Chat screen that sends each question over a server-sent event stream, then checks whether a
 * consultation card should follow the answer.
 */
public class ChatFragment extends Fragment implements View.OnClickListener {
    public int CHAT_FLOW_STATE;
    public ImageView img_head;
    private ImageView img_input_select;
    private EditText inputText;
    private TextView pressed_voice_text;
    /*第一次发送的内容*/
    private String questionContent;
    private ChatAlertResponseBean chatAlertResponseBean;
    private StringBuffer chatContentStringBuffer;
    private String conversation_id;
    private String initChatId;
    /*单次对话数据保存后返回的ID*/
    private String singleChatMessageSaveSuccessId;
    private Map<String, String> chatMsgMap;
    private boolean modelEventError;
    private EventSourceListener eventSourceListener;
    private EventSource eventSource;
    private OkHttpClient client;
    private ChatMainActivity context;
    public boolean isFromHistory;
    public boolean input_type_select;
    boolean alertFinished;
    private boolean answerStop;
    private String stopStatus;
    private boolean isFirstInput;
    private boolean upScroll;
    private LinearLayout ll_listview;
    private ActivityResultLauncher<Intent> filePickerLauncher;
    private LinearLayout ll_choose_picture;
    public boolean uploadFileFromGuide;
    private String chatSendMessageTime;
    BubbleResponse labelBean;
    boolean labelHasShow;
    /*本次对话是否保存*/
    public boolean isFastSave;

    private void sendDataToService(String message) {
        // A chat with no initChatId yet is saved first, before the message is sent.
        if (StringUtils.isEmpty(initChatId)) {
            saveInitChatToService("");
        }
        uploadFileFromGuide = false;
        questionContent = message;
        context.UPLOADING = false;
        alertFinished = false;
        isFromHistory = false;
        // The previous answer's alert response, stop state and label are cleared so they do not
        // carry into this message.
        chatAlertResponseBean = null;
        stopStatus = ChatStopStatus.NO_STOP.getValue();
        answerStop = false;
        labelBean = null;
        labelHasShow = false;
        //设置AI回复初始参数
        chatContentStringBuffer.setLength(0);
        upScroll = true;
        chatSendMessageTime = SystemUtil.MillsToData(System.currentTimeMillis());
        try {
            String phone = YuyueApplication.getInstance().getPhone();
            // With no stored phone the token is cleared and the user is sent to login; nothing is
            // sent.
            if (StringUtils.isEmpty(phone)) {
                YuyueApplication.getInstance().setToken("");
                context.startActivity(new Intent(context, LoginActivity.class));
                context.finish();
                return;
            }
            // The content is URL-encoded as UTF-8 because it is free text; the encoding call can
            // throw, which the catch below handles.
            String url = "https://api.example/prod-api/chatApp/streamGet?" +
                    "user=" + phone +
                    "&content=" + URLEncoder.encode(message, "UTF-8") +
                    "&conversationId=" + conversation_id;
            // The url parameter is added only for a non-empty chatImageUrl, but chatMsgMap stores
            // it either way.
            if (!"".equals(context.chatImageUrl)) {
                //图片语音链接
                url += "&url=" + context.chatImageUrl;
            }
            // alertCardCheck reads user, content and url from this map, so it must be filled
            // before the alert check runs.
            chatMsgMap = new HashMap<>();
            chatMsgMap.put("user", phone);
            chatMsgMap.put("content", message);
            chatMsgMap.put("conversation_id", conversation_id);
            chatMsgMap.put("url", context.chatImageUrl);
            // 单次对话 会话记录保存
            saveSingleChatDataToService(false);
            EventSource.Factory factory = EventSources.createFactory(client);
            // The token goes in a Bearer authorization header; stream events go to
            // eventSourceListener.
            Request request = new Request.Builder().url(url).addHeader("authorization", "Bearer " + YuyueApplication.getInstance().getToken()).get().build();
            eventSource = factory.newEventSource(request, eventSourceListener);
            eventSource.request();
            saveChatIdInfoToMMKV(initChatId, conversation_id);
        } catch (Exception e) {
            Log.e("chat_error", e.toString());
        }
    }

    public void initEditTextStatus(boolean canInput) {
        // The focus changes are posted to the UI thread, so this method can be called from any
        // thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (canInput) {
                    inputText.setFocusable(true);
                    inputText.setCursorVisible(true);
                    inputText.setFocusableInTouchMode(true);
                    inputText.requestFocus();
                } else {
                    inputText.setCursorVisible(false);
                    inputText.setFocusable(false);
                    inputText.setFocusableInTouchMode(false);
                }
            }
        });
    }

    private void removeLoadingStatus() {
        // The alert callback only shows a card while the state is 1 and modelEventError is false,
        // so both are set here.
        CHAT_FLOW_STATE = 1;
        modelEventError = false;
        try {
            if (ll_listview != null && ll_listview.getChildCount() > 0) {
                View lastMsgView = ll_listview.getChildAt(ll_listview.getChildCount() - 1);
                // The null check must come first, because casting a null tag to int throws. Only a
                // last child tagged -1 is removed.
                if (lastMsgView.getTag() != null && (int) lastMsgView.getTag() == -1) {
                    ll_listview.removeViewAt(ll_listview.getChildCount() - 1);
                }
            }
            context.clearData();
            img_head.setImageResource(R.mipmap.icon_send_up_ok);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showChatCard() {
        MsgBean msg;
        try {
            // Any non-null response marks the alert as handled, even if nothing is shown, so the
            // alert callback will not add a second card.
            if (chatAlertResponseBean != null) {
                alertFinished = true;
            }
            if (chatAlertResponseBean != null && chatAlertResponseBean.getData() != null && chatAlertResponseBean.getData().isShow() &&
                    chatAlertResponseBean.getData().getList() != null && chatAlertResponseBean.getData().getList().size() > 0) {
                // Several items, unless the first is "report", become one typekind 13 card
                // carrying the extra count; three items give size - 1 = 2. One item or a leading
                // "report" uses the typekind mapped from that item code.
                if (chatAlertResponseBean.getData().getList().size() > 1 && !"report".equals(chatAlertResponseBean.getData().getList().get(0).getItemCode())) {
                    msg = new MsgBean("", 5);
                    msg.setTypekind(13);
                    addCard(msg, chatAlertResponseBean.getData().getList().size() - 1);
                } else {
                    msg = new MsgBean("", 5);
                    msg.setTypekind(YuyueApplication.getInstance().cardMap.get(chatAlertResponseBean.getData().getList().get(0).getItemCode()));
                    addCard(msg, 0);
                }
            }
        } catch (Exception e) {
            Log.e("addCardException", e.toString());
        } finally {
            // Runs whether a card was added, skipped or failed, since exceptions above are only
            // logged.
            context.clearData();
        }
    }

    // 判断问诊卡是否要展示
    private void alertCardCheck() {
        // Uses the parameters saved by sendDataToService, so it must only run after a message was
        // sent.
        String content = chatMsgMap.get("content");
        YuyueApplication.apiService(ApiService.class).getChatAlertData(
                        chatMsgMap.get("user"),
                        content,
                        chatMsgMap.get("url"),
                        isFastSave,
                        singleChatMessageSaveSuccessId,
                        "android"
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chatResponseData -> {
                    if (chatResponseData != null) {
                        chatAlertResponseBean = chatResponseData;
                        // The response is stored before this check so a later showChatCard call
                        // can still use it. A card is only shown here if the stream has ended
                        // (state 1), no card was shown yet, and the answer was neither stopped nor
                        // failed.
                        if (alertFinished || CHAT_FLOW_STATE != 1 || answerStop || modelEventError) {
                            return;
                        }
                        //未保存 否则正常条件展示
                        if (!isFastSave && chatAlertResponseBean.getData() != null) {
                            showChatCard();
                        } else {
                            if (chatAlertResponseBean.getData() == null || chatAlertResponseBean.getData().getList() == null || chatAlertResponseBean.getData().getList().size() <= 0) {
                                //无数据 且为500
                                if (chatAlertResponseBean.getData() == null && chatAlertResponseBean.getCode() == 500) {
                                    Log.e("isFastSave", isFastSave + "002");
                                    isFastSave = false;
                                }
                                context.clearData();
                            } else {
                                // With isFastSave true and a non-empty list, a save notification
                                // is added instead of a card.
                                addCardSaveNotification("","");
                                if (chatAlertResponseBean.getCode() != 200) {
                                    Log.e("isFastSave", isFastSave + "001");
                                    isFastSave = false;
                                }
                                context.clearData();
                            }
                        }
                    } else {
                        context.clearData();
                    }
                }, error -> {
                    context.clearData();
                    DataErrorDeal.dealErrorData(error.toString(), context);
                });
    }

    /**
     * 展示弹出窗口 并增加动作监听
     */
    private void showPopupAndCallBack(View view, PopupWindowUtils.PopupType dialogType) {
        // 隐藏键盘
        InputMethodManager systemService = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is only hidden when some view holds focus.
        View currentFocus = context.getCurrentFocus();
        if (currentFocus != null) {
            systemService.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        // 延时选择 确保键盘收起
        // 此处选择相册 或拍照 或拍文件
        inputText.postDelayed(new Runnable() {
            @Override
            public void run() {
                PopupWindowUtils.getInstance().showTakeFileWindow(context, view, dialogType, new PopupWindowUtils.CallBackClass() {
                    @Override
                    public void takeCamera() {
                        // These flags are set before the streaming check, so they change even when
                        // the selection is refused.
                        isFastSave = true;
                        uploadFileFromGuide = true;
                        answerStop = false;
                        //有流式对话 不进行选中
                        if (CHAT_FLOW_STATE == 0) {
                            return;
                        }
                        // Both camera and storage permission are needed; otherwise a snackbar
                        // explains them and goes to takePhoto.
                        if (XXPermissions.isGranted(context, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                            if (context != null) {
                                context.choseHeadImageFromCameraCapture();
                            }
                        } else {
                            Snackbar snackbar = SnackBarUtil.show(context, ll_choose_picture, "相机拍照权限和文件存储权限说明", "相机拍照权限和文件存储权用于拍报告、拍饮食运动、AI问答等场景");
                            context.takePhoto(snackbar);
                        }
                    }

                    @Override
                    public void takePicture() {
                        isFastSave = true;
                        uploadFileFromGuide = true;
                        answerStop = false;
                        //有流式对话 不进行选中
                        if (CHAT_FLOW_STATE == 0) {
                            return;
                        }
                        // Gallery picks clear uploadFileFromGuide again, while camera and file
                        // picks leave it true.
                        uploadFileFromGuide = false;
                        if (XXPermissions.isGranted(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                            context.choseImageFromGallery();
                        } else {
                            Snackbar snackbar = SnackBarUtil.show(context, ll_choose_picture, "照片读写权限说明", "照片读写权限用于拍报告、拍饮食运动、AI问答等场景");
                            context.chooseImage(snackbar);
                        }
                    }

                    @Override
                    public void takeFile() {
                        isFastSave = true;
                        uploadFileFromGuide = true;
                        answerStop = false;
                        //有流式对话 不进行选中
                        if (CHAT_FLOW_STATE == 0) {
                            return;
                        }
                        if (XXPermissions.isGranted(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                            // Data is cleared before the picker opens; a failed launch is ignored.
                            context.clearData();
                            // Trigger file browser
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            try {
                                filePickerLauncher.launch(Intent.createChooser(intent, getString(R.string.choose_file)));
                            } catch (Exception ignored) {

                            }
                        } else {
                            Snackbar snackbar = SnackBarUtil.show(context, ll_choose_picture, "文件读写权限说明", "文件读写权限用于拍报告、拍饮食运动、AI问答等场景");
                            openFileBrowser(snackbar);
                        }
                    }

                    @Override
                    public void takeText() {
                        // The sample hint is only set on the first text selection.
                        if (isFirstInput) {
                            inputText.setHint("我的血压是 120/80");
                            isFirstInput = false;
                        }
                        // Coming from voice input, the text box and send icon are shown again.
                        if (input_type_select) {
                            img_head.setVisibility(View.VISIBLE);
                            inputText.setVisibility(View.VISIBLE);
                            pressed_voice_text.setVisibility(View.GONE);
                            Glide.with(context).load(R.mipmap.img_voice_flower).into(img_input_select);
                        }
                        isFastSave = true;
                        input_type_select = false;
                        inputText.setVisibility(View.VISIBLE);
                        pressed_voice_text.setVisibility(View.GONE);
                        Glide.with(context).load(R.mipmap.img_voice_flower).into(img_input_select);
                        inputText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                inputText.requestFocus();
                                InputMethodManager inputManager = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                // Flag 1 is SHOW_IMPLICIT. The 500 ms delay before focus and
                                // showing the keyboard lets the popup close first.
                                inputManager.showSoftInput(inputText, 1);
                            }
                        }, 500);
                    }
                });
            }
        }, 200);
    }
}
