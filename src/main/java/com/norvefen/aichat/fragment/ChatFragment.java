package com.norvefen.aichat.fragment;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.activity.LoginActivity;
import com.norvefen.aichat.adapter.RandomQuesitionRecyclerAdapter;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.constants.ChatStopStatus;
import com.norvefen.aichat.constants.FileType;
import com.norvefen.aichat.customview.CopyPopup;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.markdown.MarkDownManager;
import com.norvefen.aichat.model.BubbleResponse;
import com.norvefen.aichat.model.ChatAlertResponseBean;
import com.norvefen.aichat.model.MimeTypeBean;
import com.norvefen.aichat.model.MsgBean;
import com.norvefen.aichat.model.RandomQuestionBean;
import com.norvefen.aichat.model.SmsResponseBean;
import com.norvefen.aichat.realtime.RealTencentUtil;
import com.norvefen.aichat.utils.CreateCardViewUtils;
import com.norvefen.aichat.utils.FileUtils;
import com.norvefen.aichat.utils.SystemUtil;
import com.norvefen.aichat.viewmodel.RealTencentViewModel;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

public class ChatFragment extends Fragment implements View.OnClickListener{
    private static final long FILE_CHECK_TIME_OUT =1000;
    public ImageView img_head;
    private ImageView img_add, recording_show, text_tansform, voice_cancel;
    private TextView pressed_voice_text;
    private RelativeLayout ll_record, voice_text_ll, write_text_ll;
    private LinearLayout send_voice_ll, send_cancel_ll, send_text_ll, ll_new_chat, ll_new_chat1, control_ll, ll_image_all, ll_input_all, ll_choose_file, ll_camera,ll_choose_pic_file,ll_choose_picture;
    private EditText inputText, record_text_show;
    private TextView send_text, send_voice, send_cancel;
    private RandomQuesitionRecyclerAdapter chatQuestionAdapter;
    private LinearLayout ll_listview;
    private RecyclerView lv_random_question;
    private NestedScrollView nsv;
    private boolean start = false;
    private CopyPopup popup;
    private ChatMainActivity context;
    private View chatView;
    private boolean isInitVoiceState = false;
    public boolean input_type_select, choosePdf = false, chooseWav = false;
    public final int CHAT_FLOW_START = 0;
    public final int CHAT_FLOW_END = 1;
    /**
     * The fragment starts in the END state, so the keyboard listener is active until a workflow
     * starts.
     */
    public int CHAT_FLOW_STATE = CHAT_FLOW_END;
    private LinearLayout recording_show_ll;
    private RelativeLayout rl_chat_main;
    private List<RandomQuestionBean.DataBean> randomQuestionList;
    private float y1, x2, y2, x1, x3;
    private Map<String, String> chatMsgMap;
    private boolean guide_camera_state;
    private boolean guide_report_state = false;
    private EventSource eventSource;
    private OkHttpClient client;
    private Disposable disposable;
    private ImageView img_input_select;
    private int yes_or_no_send = -1;
    private List<ChatAlertResponseBean.Data.CardBean.FoodBean> foodOrSportList;
    private float y3 = 0;
    private ChatAlertResponseBean chatAlertResponseBean = null;
    private String currentTimer = "";
    private CountDownTimer timer;
    private String currentVoice;
    private ActivityResultLauncher<Intent> filePickerLauncher;
    public boolean isFromHistory = false;
    public boolean showHistory = false;
    private String boloodSugarValue = "", bloodOxygenSaturation = "", bloodUricAcid = "", hemoglobin = "", heartRate = "",
            weight = "", bodyTemperature = "", ahi = "", lowArteriotony = "", highArteriotony = "";
    private boolean isMoreCard = false;
    private RealTencentUtil realTencentUtil;
    private String height="";
    private String pickViewSelectedTime="";
    private String conversation_id = "";//会话id
    private String message_id = "";
    private String task_id = "";
    private String questionContent = "";
    /**
     * The buffer holds the whole streamed answer. It is checked on failure to decide between
     * showing an error and marking the answer as stopped.
     */
    private StringBuffer chatContentStringBuffer = new StringBuffer();
    private String initChatId="";
    private String singleChatMessageSaveSuccessId = "";
    private CreateCardViewUtils createCardViewUtils;
    private final ArrayList<ImageView> currentPlayView = new ArrayList<>();
    private RealTencentViewModel realTencentViewModel;
    private boolean upScroll = true;
    public String pdfName = "", pdfSize = "", attachmentType = "", wavName = "", wavSize = "";
    public boolean uploadFileFromGuide = false,isTalking = false;
    private boolean isRefreshImage=false;
    private String opstionsItem="";
    private int lastRenderedLength = 0;
    private int lastLineCount = 0;
    private MarkDownManager markDownManager;

    private String chatSendMessageTime = "";
    public boolean isFastSave = false;
    private String stopStatus = ChatStopStatus.NO_STOP.getValue();
    public String chatType = "";
    public String voiceTimes = "";
    private boolean isRefreshChatData = false;
    public boolean agreeState = false;
    boolean isScrollingByUser = false;
    boolean alertFinished = false;
    private EventSourceListener eventSourceListener = new EventSourceListener() {
        @Override
        public void onOpen(EventSource eventSource, Response response) {
            super.onOpen(eventSource, response);
            Log.e("gtz_logmsggg001",eventSource.toString());
        }

        @Override
        public void onEvent(EventSource eventSource, String id, String type, String data) {
            super.onEvent(eventSource, id, type, data);
            Log.e("gtz_logmsg002","data = "+data);
                // A "401" type clears the stored token and opens the login screen. It returns
                // before any parsing, so nothing from this event is shown.
                if("401".equals(type)){
                YuyueApplication.getInstance().setToken("");
                context.startActivity(new Intent(context, LoginActivity.class));
                return;
               }
                // Any SSE type other than "message" marks the stream as failed but parsing still
                // goes on. At message_end the flag then suppresses the cards and the health label.
                if(!"message".equals(type)){
                    modelEventError = true;
                }
                if(!data.contains("{")){
                    return;
                }
                // Everything before the first "{" is dropped so only the JSON object is parsed;
                // for example "data: {\"event\":\"message\"}" becomes "{\"event\":\"message\"}".
                // Chunks with no "{" at all are ignored.
                String jsonData = data.substring(data.indexOf("{"), data.length());

                SmsResponseBean smsResponseBean = new Gson().fromJson(jsonData, SmsResponseBean.class);
                Log.e("gtz_logmsg",smsResponseBean.toString());
                String event = smsResponseBean.getEvent();
                // The node_finished and workflow_finished branches below are reached only when the
                // answer is empty, and they do nothing.
                if(!StringUtils.isEmpty(smsResponseBean.getAnswer())){
                    if("message".equals(event)){
                        conversation_id=smsResponseBean.getConversation_id();
                        message_id=smsResponseBean.getMessage_id();
                        task_id=smsResponseBean.getTask_id();
                        // Chunks containing the data-stream title text are neither buffered nor
                        // shown, but the conversation, message and task ids are still updated from
                        // them.
                        if(!smsResponseBean.getAnswer().contains(getResources().getString(R.string.data_stream_title))){
                            chatContentStringBuffer.append(smsResponseBean.getAnswer());
                            MsgBean msgBean = new MsgBean(smsResponseBean.getAnswer(),0);
                            // The answerStop check runs when the UI task executes, not when the
                            // chunk arrives. A stop between the two still hides the chunk,
                            // although it has already been appended to the buffer.
                            context.runOnUiThread(() -> {
                                if(!answerStop){
                                    addMessageView(msgBean);
                                }
                            });
                        }
                    }
                }else if("node_finished".equals(event)){

                }else if("workflow_finished".equals(event)){

                }

                // The state is set to END on the stream thread before the UI task runs, so the
                // keyboard listener resumes from this point.
                if("message_end".equals(event)){
                    CHAT_FLOW_STATE = CHAT_FLOW_END;
                    context.runOnUiThread(() -> {
                        Log.e("CHAT_FLOW_STATE","CHAT_FLOW_STATE");
                        inputText.requestFocus();
                        initEditTextStatus(true);
                        MsgBean msgBean = new MsgBean("",0);
                        addMessageView(msgBean);
                        img_add.setImageResource(R.mipmap.img_add);
                        img_head.setImageResource(R.mipmap.icon_send_up_ok);
                        // Cards appear only when the alert has not finished, the user did not stop
                        // the answer and no error event came. showChatCard wins unless isFastSave
                        // is set. A non-empty alert list gives a save notification. Otherwise
                        // isFastSave is reset and the activity data is cleared.
                        if(!alertFinished&&!answerStop&&!modelEventError){
                            if(!isFastSave&&chatAlertResponseBean!=null&&chatAlertResponseBean.getData()!=null&&chatAlertResponseBean.getData().isShow()){
                                showChatCard();
                            }else if(chatAlertResponseBean!=null){
                                if(chatAlertResponseBean.getCode()==200&&chatAlertResponseBean.getData()!=null&&chatAlertResponseBean.getData().getList()!=null
                                        &&chatAlertResponseBean.getData().getList().size()>0){
                                    addCardSaveNotification("","");
                                }else{
                                    Log.e("isFastSave",isFastSave+"003");
                                    isFastSave=false;
                                    context.clearData();
                                }
                            }
                        }
                        //健康标签处理
                        if(!labelHasShow&&!answerStop&&!modelEventError&&labelBean!=null&&labelBean.getCode()==200&&!StringUtils.isEmpty(labelBean.getData())){
                            MsgBean msgBeanLabel = new MsgBean("",7);
                            msgBeanLabel.setHealthActionId(labelBean.getData());
                            msgBeanLabel.setItemName("\u6807\u7b7e");
                            addMessageView(msgBeanLabel);
                            labelHasShow=true;
                        }
                    });
                    // This runs on the stream thread, outside the UI task, so the save can start
                    // before the UI updates above. It is skipped when there is no initial chat id
                    // or the answer was stopped.
                    if(!StringUtils.isEmpty(initChatId)){
                        Log.e("saveSingleChatDataToService","saveSingleChatDataToService001");
                        if(!answerStop){
                            saveSingleChatDataToService(true);
                        }

                    }
                }

                // The START state makes the keyboard listener ignore layout changes while an
                // answer is being produced.
                if("workflow_started".equals(event)||"node_started".equals(event)){
                    CHAT_FLOW_STATE = CHAT_FLOW_START;
                }

                if("error".equals(event)){
                    modelEventError = true;
                    context.runOnUiThread(() -> {
                        if(context!=null){
                            context.clearData();
                            removeLoadingStatus();
                            CHAT_FLOW_STATE = CHAT_FLOW_END;
                            img_add.setImageResource(R.mipmap.img_add);
                            initEditTextStatus(true);
                            MsgBean msgBean = new MsgBean(getString(R.string.service_bussiness),777);
                            addMessageView(msgBean);
                        }
                    });
                }
        }

        @Override
        public void onClosed(EventSource eventSource) {
            super.onClosed(eventSource);
            // Input is re-enabled both on close and on failure, so it comes back however the
            // stream ends.
            initEditTextStatus(true);
            Log.e("gtz_logmsggg003",eventSource.toString());
        }

        @Override
        public void onFailure(EventSource eventSource, Throwable t, Response response) {
            super.onFailure(eventSource, t, response);
            initEditTextStatus(true);
            Log.e("gtz_logmsggg004",eventSource.toString());
            modelEventError = true;
            // On-screen feedback happens only when a response object exists. A failure without one
            // only sets the error flag and restores input.
            if(context!=null&&response!=null&&context!=null){
                context.runOnUiThread(() -> {

                    img_head.setImageResource(R.mipmap.icon_send_up_ok);
                    String contentString;
                    // Without a network the message says the answer stopped; otherwise the generic
                    // answer-failure text is used.
                    if(!SystemUtil.hasNetwork(context)){
                        contentString=getString(R.string.answer_stop);
                    }else{
                        contentString=getString(R.string.question_answer);
                    }
                    // If nothing has streamed yet, the failure text is appended to the buffer and
                    // shown as the answer. If partial content exists, answerStop is set instead,
                    // which hides later chunks and blocks the save and cards at message_end.
                    if(StringUtils.isEmpty(chatContentStringBuffer.toString())){
                        MsgBean msgBeanText = new MsgBean(chatContentStringBuffer.append(contentString).toString(),0);
                        addMessageView(msgBeanText);
                    }else{
                        answerStop=true;
                        MsgBean msgBeanText = new MsgBean("",0);
                        addMessageView(msgBeanText);
                    }
                    removeLoadingStatus();
                });
            }

        }
    };
    private boolean isFirstInput = true;
    boolean labelHasShow = false;
    BubbleResponse labelBean = null;
    private boolean fileIsNotAllow = false;

    public ChatFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        chatView = inflater.inflate(R.layout.fragment_chat, container, false);
        // context must be assigned before the init calls below, because they and the stream
        // callbacks use it.
        context = (ChatMainActivity) getActivity();
        initView();
        initListener();
        createChatConnect();
        // registerForActivityResult has to be called before the fragment reaches STARTED, which
        // onCreateView satisfies.
        registerPdfFileListener();
        initMarkDown();
        registerKeyBoardChange();
        return chatView;
    }

    private void initMarkDown() {
        markDownManager = new MarkDownManager();
        markDownManager.setMarkDownLayoutListener(() -> {
            upScroll = true;
            pullNsvToTop();
        });
    }

    // 软键盘弹出时滚动内容，避免被遮挡
    private void registerKeyBoardChange() {
        // The keyboard height is the content height minus the visible frame height. For example,
        // 2000 minus 1200 gives a scroll to y = 800. A result of zero or below means no keyboard,
        // so no scroll happens.
        ViewTreeObserver.OnGlobalLayoutListener listener = () -> {
            if (CHAT_FLOW_STATE == CHAT_FLOW_START) {
                return;
            }
            int contentHeight = context.findViewById(android.R.id.content).getHeight();
            Rect rect = new Rect();
            context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int keyboardHeight = contentHeight - rect.height();
            if (keyboardHeight > 0) {
                nsv.smoothScrollTo(0, keyboardHeight);
            }
        };
        context.findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    private void setupPopupWindowCopy(String content, View anchorView, String extra) {
        popup = new CopyPopup(context, anchorView, content, extra);
        popup.show();
    }

    private void registerPdfFileListener() {
        filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // With no network the picked file is discarded even when the user chose one, and the
            // activity data is cleared.
            if (!SystemUtil.hasNetwork(context)) {
                CustomToast.show(context, getString(R.string.net_work_error), 0);
                context.clearData();
                return;
            }
            if (isFastSave) {
                changeVoiceUiStateSelf();
            }
            try {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // Only files whose MIME type matches the activity's mimeMap are
                            // accepted; anything else shows a toast.
                            MimeTypeBean allowFile = FileUtils.isAllowFile(context, uri, context.mimeMap);
                            if (allowFile == null) {
                                CustomToast.show(context, getString(R.string.only_pdf_or_doc), 1);
                            } else {
                                String[] projection = {"_display_name"};
                                File pdfFile = FileUtils.getPdfFileFromUri(context, uri);
                                Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
                                // Returning here leaves pdfName, pdfSize, attachmentType and
                                // choosePdf unchanged.
                                if (pdfFile == null) {
                                    return;
                                }
                                // If the cursor is null or empty, pdfName keeps its previous
                                // value.
                                if (cursor != null && cursor.moveToFirst()) {
                                    pdfName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                                    cursor.close();
                                }
                                // The size is the file length in bytes as a decimal string; for
                                // example, a 2048-byte file gives "2048".
                                pdfSize = "" + pdfFile.length();
                                attachmentType = allowFile.getMimeTypeValue();
                                choosePdf = true;
                                // When the upload starts from the guide, putImageToServiceNoWait
                                // is called before the signing request below.
                                if (uploadFileFromGuide) {
                                    putImageToServiceNoWait("pdf", true, null);
                                }
                                context.getSign(pdfFile, FileType.PDF_DOCX, true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        });
    }

    /**
     * Both flags are set from the stream callbacks and read at message_end to decide whether
     * cards, labels and the save should run.
     */
    private boolean modelEventError = false;
    private boolean answerStop = false;

}
