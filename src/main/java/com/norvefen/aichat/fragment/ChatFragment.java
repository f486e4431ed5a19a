/*
 * Runs one chat screen inside ChatMainActivity. A question is typed, spoken or picked from the
 * guide's suggestions, passes a content check, and is drawn as a row in ll_listview. It is then
 * sent as a GET to a server-sent event stream; eventSourceListener appends each chunk to
 * chatContentStringBuffer and redraws it as one Markdown bubble. Each turn is saved twice by
 * saveSingleChatDataToService, before the stream and at message_end. The first save's id feeds the
 * card check, the label request and the like buttons. Attachment lists, upload flags and clearData
 * live on the activity, and CHAT_FLOW_STATE gates most input while an answer streams.
 */
package com.norvefen.aichat.fragment;
import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.activity.HealthDynamicActivity;
import com.norvefen.aichat.activity.ImagePreviewActivity;
import com.norvefen.aichat.activity.LoginActivity;
import com.norvefen.aichat.adapter.RandomQuesitionRecyclerAdapter;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.constants.ChatFileImageTypeEnum;
import com.norvefen.aichat.constants.ChatStopStatus;
import com.norvefen.aichat.constants.ChatTypeEnum;
import com.norvefen.aichat.constants.FileType;
import com.norvefen.aichat.constants.ImageUploadState;
import com.norvefen.aichat.customview.CircleImageView;
import com.norvefen.aichat.customview.CircleRagImageView;
import com.norvefen.aichat.customview.CopyPopup;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.dialog.PopupWindowUtils;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.http.UrlCollection;
import com.norvefen.aichat.listener.CardDataSaveSuccessListener;
import com.norvefen.aichat.listener.ChatContentCheckResultListener;
import com.norvefen.aichat.listener.RemoveViewListener;
import com.norvefen.aichat.markdown.MarkDownManager;
import com.norvefen.aichat.model.BubbleResponse;
import com.norvefen.aichat.model.CardImageAndPdfInfoBean;
import com.norvefen.aichat.model.ChatAlertResponseBean;
import com.norvefen.aichat.model.ChatMessageDetailSaveParamsBean;
import com.norvefen.aichat.model.ChatRecordDetailBean;
import com.norvefen.aichat.model.ChatSaveBean;
import com.norvefen.aichat.model.ImageBean;
import com.norvefen.aichat.model.MimeTypeBean;
import com.norvefen.aichat.model.MsgBean;
import com.norvefen.aichat.model.RandomQuestionBean;
import com.norvefen.aichat.model.SingleChatMessageSaveBean;
import com.norvefen.aichat.model.SmsResponseBean;
import com.norvefen.aichat.model.UpImageBean;
import com.norvefen.aichat.model.UserBeanInfo;
import com.norvefen.aichat.realtime.RealTencentUtil;
import com.norvefen.aichat.utils.CommonUtils;
import com.norvefen.aichat.utils.CreateCardViewUtils;
import com.norvefen.aichat.utils.FastClickUtil;
import com.norvefen.aichat.utils.FileUtils;
import com.norvefen.aichat.utils.SnackBarUtil;
import com.norvefen.aichat.utils.SystemUtil;
import com.norvefen.aichat.viewmodel.RealTencentViewModel;
import io.noties.markwon.Markwon;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

/**
 * 对话形式fragment.
 *
 * Chat input screen that turns a voice recording or its transcript into a chat message. It also
 * attaches the current images or PDF.
 *
 * Chat input screen hosted by ChatMainActivity: text or voice input, picture and file attachments,
 * and a send button that turns into a stop button while an answer is being produced. Attachment
 * lists and upload flags live on the activity (context) and are shared with it.
 *
 * Chat screen that sends each question over a server-sent event stream, then checks whether a
 * consultation card should follow the answer.
 *
 * Chat screen whose messages are rows of ll_listview. Each row is built from a MsgBean by
 * addMessageView, and some rows are later found again by their view tags.
 *
 * 聊天chatFragment
 *
 * Chat screen: shows upload previews, resets and starts chats, and saves each question and answer
 * with its attachments to the server.
 *
 * Hosts one chat screen: messages are added as child views of ll_listview, answers arrive over an
 * EventSource stream, and past sessions can be replayed from history. Most callbacks run on the
 * main thread because every request below observes on AndroidSchedulers.mainThread().
 *
 * @描述 聊天fragment
 */
public class ChatFragment extends Fragment implements View.OnClickListener{
    private static final long FILE_CHECK_TIME_OUT =1000;
    public ImageView img_head;
    private ImageView img_add, recording_show, text_tansform, voice_cancel;
    private TextView pressed_voice_text;
    // voice_text_ll: 放大后的将语音转换为文字的布局
    // write_text_ll: 切换到写文字状态下触摸语音布局变为的文字编辑布局
    private RelativeLayout ll_record, voice_text_ll, write_text_ll;
    // control_ll: 按住说话下的布局
    // UI
    private LinearLayout send_voice_ll, send_cancel_ll, send_text_ll, ll_new_chat, ll_new_chat1, control_ll, ll_image_all, ll_input_all, ll_choose_file, ll_camera,ll_choose_pic_file,ll_choose_picture;
    //打字
    private EditText inputText, record_text_show;
    private TextView send_text, send_voice, send_cancel;
    private RandomQuesitionRecyclerAdapter chatQuestionAdapter;
    //对话UI
    private LinearLayout ll_listview;
    private RecyclerView lv_random_question;
    private NestedScrollView nsv;
    /**
     * False before a turn's first answer chunk, so addMessageView swaps the trailing loading row
     * for a new answer bubble. True afterwards, so later chunks and the end marker redraw that
     * same last row. sendRecording, legalContentKeepSend and the suggestion click set it back to
     * false before a new question is sent.
     */
    private boolean start = false;
    private CopyPopup popup;
    private ChatMainActivity context; //上下文
    private View chatView;
    private boolean isInitVoiceState = false;
    /**
     * input_type_select is false while the text box shows and true while the hold-to-talk button
     * shows; changeVoiceUiState flips it after switching views. choosePdf and chooseWav mark that
     * the turn carries a document or a recorded WAV, which decides the chat type and which file
     * entries the turn's save sends.
     */
    public boolean input_type_select, choosePdf = false, chooseWav = false;
    public final int CHAT_FLOW_START = 0;
    public final int CHAT_FLOW_END = 1;
    // 各种状态
    // 当前发送到AI的会话过程的状态
    public int CHAT_FLOW_STATE = CHAT_FLOW_END; // 输入流程状态标识
    private LinearLayout recording_show_ll; // pressed_voice_text 内部线性布局
    private RelativeLayout rl_chat_main;
    private List<RandomQuestionBean.DataBean> randomQuestionList;
    /**
     * Touch positions of the hold-to-talk gesture: x1 and y1 at the press, x2 and y2 while moving,
     * x3 and y3 at the release. The upward distance y1 minus the later y, compared with 130 px,
     * decides whether the gesture still means send or has moved into the slide actions.
     */
    private float y1, x2, y2, x1, x3;
    /**
     * Snapshot of the current question's user, text, conversation id and attachment URL, taken in
     * sendDataToService just before the stream opens. alertCardCheck reads it later, after the
     * first save returns, so the card check is built from the values this turn was sent with.
     */
    private Map<String, String> chatMsgMap;
    private boolean guide_camera_state;
    private boolean guide_report_state = false;
    private EventSource eventSource;
    private OkHttpClient client;
    private Disposable disposable;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private ImageView img_input_select;
    /**
     * The existing codes are joined by 2, set by the editor's send-as-text button, which sends the
     * edited transcript as a typed question. optionSendVoice switches on this value, and the touch
     * listener rewrites it on each move so the release acts on the last zone the finger was in.
     */
    private int yes_or_no_send = -1; // -1 :取消发送, 0:正常发送 , 1:转换为文字, 3:编辑文字
    private List<ChatAlertResponseBean.Data.CardBean.FoodBean> foodOrSportList; //饮食,运动详情的列表
    private float y3 = 0;
    /**
     * Latest card-check reply. alertCardCheck replaces it when the server answers. Before a card
     * saves, getAlertData swaps in the reply tagged on that card, so addHealthTargerToService
     * reads the item list the card was built from, even after later turns replaced this field.
     */
    private ChatAlertResponseBean chatAlertResponseBean = null;
    /**
     * Elapsed seconds of the current recording followed by two quote marks, written on every timer
     * tick; e.g. after 15 s it reads 15''. initSendVoiceState resets it to empty.
     */
    private String currentTimer = "";
    /**
     * Set when the 60 s timer ends the recording by itself. The later finger release sees it,
     * clears it and returns, so the recording is not ended or cancelled a second time.
     */
    private boolean isAutoFinshSend;
    private CountDownTimer timer;
    /**
     * Full path of the last finished WAV, built as directory plus file name by the speech
     * callback. optionSendVoice checks that this file exists before a voice question is sent.
     */
    private String currentVoice;
    private ActivityResultLauncher<Intent> filePickerLauncher;
    public boolean isFromHistory = false; //当前是否在展示历史记录
    //是否展示历史记录
    public boolean showHistory = false; //是否展示过历史记录
    /**
     * Values of the card being saved. The card callbacks or addHealthArchiveByType fill them,
     * addHealthTargerToService writes all of them into the request body, empty ones included, and
     * clearValue resets them right after the body is serialised.
     */
    private String boloodSugarValue = "", bloodOxygenSaturation = "", bloodUricAcid = "", hemoglobin = "", heartRate = "",
            weight = "", bodyTemperature = "", ahi = "", lowArteriotony = "", highArteriotony = "";
    /**
     * True while a save from the multi-item card (kind 13) is running. On success that card stays
     * in the list and only the saved item's row is removed through its listener; the flag is reset
     * after the reply.
     */
    private boolean isMoreCard = false;
    private RealTencentUtil realTencentUtil;
    private String height="";
    /**
     * Time picked on a card's picker. Empty means the card's own default time is used at save.
     * clearValue empties it after each save so the next card starts from its default again.
     */
    private String pickViewSelectedTime="";
    // 当前用户的某一次和AI交互的会话id
    private String conversation_id = "";//会话id
    /**
     * Message id of the latest chunk. It is refreshed with the other ids on every message event,
     * and clearChatData resets it.
     */
    private String message_id = ""; //本次所属的会话id
    /**
     * Set from each message chunk and reset by a workflow_started event. Empty therefore means the
     * current answer has produced no chunk yet, and stopOutPutData then closes the stream locally
     * instead of asking the server to stop a task.
     */
    private String task_id = ""; //AI响应数据的任务编号
    /*第一次发送的内容*/
    private String questionContent = ""; //提交给AI的问题
    /**
     * Full text of the live answer so far, drawn again on every chunk.
     *
     * The buffer holds the whole streamed answer. It is checked on failure to decide between
     * showing an error and marking the answer as stopped.
     */
    private StringBuffer chatContentStringBuffer = new StringBuffer(); //模型响应内容拼接
    //聊天记录id
    private String initChatId=""; //首次会话开始时获得的会话记录ID
    /*单次对话数据保存后返回的ID*/
    private String singleChatMessageSaveSuccessId = ""; //单次聊天成功每个子项的ID
    /* The current turn's first save, replayed to the turn's later saves (they need its id). */
    private Observable<SingleChatMessageSaveBean> turnFirstSave = Observable.empty();
    private CreateCardViewUtils createCardViewUtils;
    /**
     * Holds at most one play icon, the one from the newest voice row: addVoice drops the previous
     * entry before adding. onStop pauses playback through that icon.
     */
    private final ArrayList<ImageView> currentPlayView = new ArrayList<>();
    private RealTencentViewModel realTencentViewModel;
    /**
     * While false, pullNsvToTop does nothing, so the list does not jump while the user reads older
     * rows. Scrolling up by hand clears it. Reaching the bottom without dragging, a send, an open
     * keyboard or a finished Markdown layout sets it again.
     */
    private boolean upScroll = true;
    //保存的时候需要文件的路径、大小、名称
    public String pdfName = "", pdfSize = "", attachmentType = "", wavName = "", wavSize = "";
    // uploadFileFromGuide: 上传的图片是否来自智能引导页面
    public boolean uploadFileFromGuide = false,isTalking = false;
    /**
     * When true, the next image or PDF bean updates the row tagged TYPE_SENT_REFRESH_IMAGE instead
     * of adding a new row. putImageToServiceNoWait sets it for calls that carry a check result,
     * and addMessageView clears it after use.
     */
    private boolean isRefreshImage=false; //是否刷新图片
    /**
     * Measurement point chosen on a card, sent as surveyPoint. When it is empty, the card's
     * program value is used as the fallback at save.
     */
    private String opstionsItem="";
    private int lastRenderedLength = 0;
    /**
     * Largest line count of record_text_show seen so far; the transcript box scrolls only when the
     * count goes past it.
     */
    private int lastLineCount = 0;
    private MarkDownManager markDownManager;

    /**
     * Time the current question was sent, as produced by SystemUtil.MillsToData; saveBubbleData
     * sends it with the question.
     */
    private String chatSendMessageTime = "";
    /*本次对话是否保存*/
    public boolean isFastSave = false;
    /**
     * Reset to NO_STOP at each send. It becomes CANCEL when the user stops before any chunk came,
     * and STOP when the server confirmed a stop. The value goes into the save as answerStop, and
     * history replay reads it back to show the stop row.
     */
    private String stopStatus = ChatStopStatus.NO_STOP.getValue(); //本轮响应停止状态
    /**
     * Chat type code of the current question, chosen from its kind of input and attachments. A
     * voice entry in the save sends it as that file's type.
     */
    public String chatType = "";
    /**
     * 语音消息
     */
    public String voiceTimes = "";
    /**
     * Last mode passed to saveSingleChatDataToService: false for a first save, true for the update
     * at the end of the answer.
     */
    private boolean isRefreshChatData = false;
    /**
     * Privacy-policy state read in onViewCreated; with no token and no agreement the activity
     * shows its hint.
     */
    public boolean agreeState = false;
    // 监听滚动条状态变更
    boolean isScrollingByUser = false;
    /**
     * Set once a card was shown for the turn, by showChatCard. The message_end handler and the
     * card-check reply can each try to show the card, and this flag keeps the second one from
     * adding it again.
     */
    boolean alertFinished = false;
    /**
     * Receives the answer stream on OkHttp's thread. UI work is posted with runOnUiThread, while
     * the ids, the flags and the answer buffer are updated directly on the stream thread.
     */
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
                // An event of type 401 clears the stored token and opens the login screen; nothing
                // else of that event is read.
                if("401".equals(type)){
                YuyueApplication.getInstance().setToken("");
                context.startActivity(new Intent(context, LoginActivity.class));
                return;
               }
                // Any type other than message marks the turn as failed, which later suppresses
                // cards and labels at message_end. Parsing still goes on for the same event.
                if(!"message".equals(type)){
                    modelEventError = true;
                }
                // Data without a JSON object is skipped. The object is cut from the first brace to
                // the end, so a prefixed payload such as data: {...} still parses with Gson.
                if(!data.contains("{")){
                    return;
                }
                String jsonData = data.substring(data.indexOf("{"), data.length());

                SmsResponseBean smsResponseBean = new Gson().fromJson(jsonData, SmsResponseBean.class);
                Log.e("gtz_logmsg",smsResponseBean.toString());
                String event = smsResponseBean.getEvent();
                if(!StringUtils.isEmpty(smsResponseBean.getAnswer())){
                    // Each message chunk refreshes the conversation, message and task ids. The
                    // conversation id lets the next question continue this server conversation,
                    // and the task id lets a stop name this answer.
                    if("message".equals(event)){
                        conversation_id=smsResponseBean.getConversation_id();
                        message_id=smsResponseBean.getMessage_id();
                        task_id=smsResponseBean.getTask_id();
                        // Chunks containing the data_stream_title text are neither stored nor
                        // drawn. Other chunks are appended, and the posted addMessageView redraws
                        // the whole buffer; the bean's text only marks that this is not the end of
                        // the answer.
                        if(!smsResponseBean.getAnswer().contains(getResources().getString(R.string.data_stream_title))){
                            chatContentStringBuffer.append(smsResponseBean.getAnswer());
                            MsgBean msgBean = new MsgBean(smsResponseBean.getAnswer(),MsgBean.TYPE_RECEIVED);
                            context.runOnUiThread(() -> {
                                // After a stop, chunks already in flight are still appended to the
                                // buffer but no longer drawn.
                                if(!answerStop){
                                    addMessageView(msgBean);
                                }
                            });
                        }
                    }
                }else if("node_finished".equals(event)){

                }else if("workflow_finished".equals(event)){

                }

                // message_end closes the turn. The flow state becomes END here on the stream
                // thread, before the UI work below is posted.
                if("message_end".equals(event)){
                    CHAT_FLOW_STATE = CHAT_FLOW_END;
                    // This runs on the stream thread before the UI task below is posted, so the
                    // save reads this round's attachments before that task can clear them. It is
                    // skipped when there is no initial chat id or the answer was stopped.
                    if(!StringUtils.isEmpty(initChatId)){
                        Log.e("saveSingleChatDataToService","saveSingleChatDataToService001");
                        if(!answerStop){
                            saveSingleChatDataToService(true);
                        }

                    }
                    // UI part of the end: the text box is unlocked and focused, and the send icon
                    // comes back.
                    context.runOnUiThread(() -> {
                        Log.e("CHAT_FLOW_STATE","CHAT_FLOW_STATE");
                        inputText.requestFocus();
                        initEditTextStatus(true);
                        // The empty received bean is the end marker. addMessageView draws the
                        // final Markdown and the like, copy or stopped row under the last bubble,
                        // because start is already true.
                        MsgBean msgBean = new MsgBean("",MsgBean.TYPE_RECEIVED);
                        addMessageView(msgBean);
                        img_add.setImageResource(R.mipmap.img_add);
                        img_head.setImageResource(R.mipmap.icon_send_up_ok);
                        // Cards follow only a turn that ended normally and has not shown one yet.
                        // A reply marked show without quick save adds the card. Otherwise a reply
                        // with items becomes save notices, and an empty one ends the quick save. A
                        // null reply means the card check has not answered yet; alertCardCheck
                        // acts on it when it does.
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
                            MsgBean msgBeanLabel = new MsgBean("",MsgBean.TYPE_CARD_RECORD_NOTIFICATION);
                            msgBeanLabel.setHealthActionId(labelBean.getData());
                            msgBeanLabel.setItemName("\u6807\u7b7e");
                            addMessageView(msgBeanLabel);
                            labelHasShow=true;
                        }
                    });
                }

                // These events mean the server is producing an answer; START locks the input and
                // turns the send button into stop.
                if("workflow_started".equals(event)||"node_started".equals(event)){
                    CHAT_FLOW_STATE = CHAT_FLOW_START;
                }
                // A new answer has no task id until its first chunk; the last one belongs to an ended answer.
                if("workflow_started".equals(event)){
                    // Cleared here so that a stop before this answer's first chunk cancels locally
                    // instead of stopping an ended task.
                    task_id = "";
                }

                // An error event ends the turn: the attachments are cleared, the loading row is
                // dropped, input is unlocked and the service message is shown as a plain row.
                if("error".equals(event)){
                    modelEventError = true;
                    context.runOnUiThread(() -> {
                        if(context!=null){
                            context.clearData();
                            removeLoadingStatus();
                            CHAT_FLOW_STATE = CHAT_FLOW_END;
                            img_add.setImageResource(R.mipmap.img_add);
                            initEditTextStatus(true);
                            MsgBean msgBean = new MsgBean(getString(R.string.service_bussiness),MsgBean.TYPE_SENT_CANCEL);
                            addMessageView(msgBean);
                        }
                    });
                }
        }

        @Override
        public void onClosed(EventSource eventSource) {
            super.onClosed(eventSource);
            // A normal close only unlocks the text box; the rest of the end was done by
            // message_end. initEditTextStatus posts to the main thread, so it can be called here.
            initEditTextStatus(true);
            Log.e("gtz_logmsggg003",eventSource.toString());
        }

        @Override
        public void onFailure(EventSource eventSource, Throwable t, Response response) {
            super.onFailure(eventSource, t, response);
            // Every failure unlocks input and sets the error flag. The screen is updated only when
            // an HTTP response came with the failure.
            initEditTextStatus(true);
            Log.e("gtz_logmsggg004",eventSource.toString());
            modelEventError = true;
            if(context!=null&&response!=null&&context!=null){
                context.runOnUiThread(() -> {
                    // The cancel in onDestroy also ends here; a destroyed fragment shows nothing.
                    if(!isAdded()){
                        return;
                    }
                    // The send icon replaces the stop icon whatever text is shown below.
                    img_head.setImageResource(R.mipmap.icon_send_up_ok);
                    String contentString;
                    // With no network the answer_stop text is used; otherwise the question_answer
                    // text.
                    if(!SystemUtil.hasNetwork(context)){
                        contentString=getString(R.string.answer_stop);
                    }else{
                        contentString=getString(R.string.question_answer);
                    }
                    // With nothing streamed, the notice is appended to the buffer and drawn as the
                    // answer, which replaces the loading row because start is still false. With
                    // partial text, the turn counts as stopped, and the end marker draws the
                    // stopped row under the text.
                    if(StringUtils.isEmpty(chatContentStringBuffer.toString())){
                        MsgBean msgBeanText = new MsgBean(chatContentStringBuffer.append(contentString).toString(),MsgBean.TYPE_RECEIVED);
                        addMessageView(msgBeanText);
                    }else{
                        answerStop=true;
                        MsgBean msgBeanText = new MsgBean("",MsgBean.TYPE_RECEIVED);
                        addMessageView(msgBeanText);
                    }
                    // The loading row has already been replaced, so this mainly resets the flow
                    // state and the error flag, clears the activity's attachments and restores the
                    // send icon.
                    removeLoadingStatus();
                });
            }

        }
    };
    /**
     * True until the guide's text choice sets its example hint; createNewChat sets it back to
     * true.
     */
    private boolean isFirstInput = true;
    //标签
    boolean labelHasShow = false;
    /**
     * Reply of saveBubbleData for the current turn, or null until it comes. message_end shows it
     * if it came first, and sendDataToService resets it.
     */
    BubbleResponse labelBean = null;
    /**
     * contentLegalityCheck sets it, and putImageToServiceNoWait copies it into the next PDF bean
     * before resetting it to false.
     */
    private boolean fileIsNotAllow = false; //当前文件的内容不允许

    public ChatFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters. Views are bound before listeners are set. The file picker is registered
        // here, because registerForActivityResult has to be called before the fragment starts.
        // createChatConnect requests the chat record id the first send needs.
        chatView = inflater.inflate(R.layout.fragment_chat, container, false);
        context = (ChatMainActivity) getActivity();
        initView();
        initListener();
        createChatConnect();
        registerPdfFileListener();
        initMarkDown();
        registerKeyBoardChange();
        return chatView;
    }

    /**
     * When the Markdown renderer reports a finished layout, auto-scroll is turned back on and the
     * list scrolls to its end, so a tall answer that just finished laying out stays in view.
     */
    private void initMarkDown() {
        markDownManager = new MarkDownManager();
        markDownManager.setMarkDownLayoutListener(() -> {
            upScroll = true;
            pullNsvToTop();
        });
    }

    // 软键盘弹出时滚动内容，避免被遮挡
    private void registerKeyBoardChange() {
        // The keyboard height is the content view's height minus the visible window frame. E.g.
        // 2200 px of content and a 1400 px visible frame give 800, and nsv scrolls to y 800.
        // Nothing happens while CHAT_FLOW_STATE is START.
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
        // Kept in a field so onDestroyView can remove it from the activity's content view, which
        // outlives this fragment's views.
        keyboardListener = listener;
    }

    /**
     * Shows the copy popup anchored on the long-pressed text; content is the popup's label and
     * extra the text that is copied.
     */
    private void setupPopupWindowCopy(String content, View anchorView, String extra) {
        popup = new CopyPopup(context, anchorView, content, extra);
        popup.show();
    }

    /**
     * Handles the system picker's result. Without network it clears data and stops. A cancelled
     * result or a missing URI does nothing, and a type outside context.mimeMap gets a toast. An
     * allowed file is turned into a File by FileUtils, named from the provider's display name,
     * sized and typed, then passed to context.getSign as PDF_DOCX.
     */
    private void registerPdfFileListener() {
        filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (!SystemUtil.hasNetwork(context)) {
                CustomToast.show(context, getString(R.string.net_work_error), Toast.LENGTH_SHORT);
                context.clearData();
                return;
            }
            // A quick save started from the guide switches the bottom bar back to text input
            // before the file is handled.
            if (isFastSave) {
                changeVoiceUiStateSelf();
            }
            try {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            MimeTypeBean allowFile = FileUtils.isAllowFile(context, uri, context.mimeMap);
                            if (allowFile == null) {
                                CustomToast.show(context, getString(R.string.only_pdf_or_doc), Toast.LENGTH_LONG);
                            } else {
                                // The display name comes from the provider query. The cursor is
                                // closed in finally, also on the early return when no File could
                                // be made.
                                String[] projection = {"_display_name"};
                                File pdfFile = FileUtils.getPdfFileFromUri(context, uri);
                                Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
                                try {
                                    if (pdfFile == null) {
                                        return;
                                    }
                                    if (cursor != null && cursor.moveToFirst()) {
                                        pdfName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                                    }
                                } finally {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }
                                // Size is the byte count as text, e.g. 20480 for a 20 KB file; it
                                // goes into the turn's save and the report card.
                                pdfSize = "" + pdfFile.length();
                                attachmentType = allowFile.getMimeTypeValue();
                                choosePdf = true;
                                // A guide upload first adds the document row with its spinner to
                                // the chat, before the file goes to getSign.
                                if (uploadFileFromGuide) {
                                    putImageToServiceNoWait("pdf", true, null);
                                }
                                // getSign runs after pdfName, pdfSize, attachmentType and
                                // choosePdf are set, since the preview and the save read those
                                // fields.
                                context.getSign(pdfFile, FileType.PDF_DOCX, true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the picked file ends with the choose_allow_file toast.
                Log.e("file_pick_error", e.toString());
                CustomToast.show(context, getString(R.string.choose_allow_file), Toast.LENGTH_LONG);
            }
        });
    }

    private boolean modelEventError = false; //模型响应是否出错
    private boolean answerStop = false; //记录本轮对话是正常结束还是取消按钮结束

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // A user with no token who has not agreed to the privacy policy sees the activity's hint
    // first.
    String token = YuyueApplication.getInstance().getToken();
    agreeState = YuyueApplication.getInstance().isPrivacyPolicyStatus();
    if (StringUtils.isEmpty(token) && !agreeState) {
      context.showInfoProtectHint();
    }
    initViewModel();
    initRealTencent();
    initSendVoiceState();
    ChatSaveBean chatId = YuyueApplication.getInstance().getChatId();
    // The guide row goes in before any history request, so a replayed history, which empties the
    // list, replaces it.
    addMessageView(new MsgBean(getString(R.string.loading_tips), MsgBean.TYPE_GUIDE));
    // A stored chat record id for a logged-in user means a chat was going on. The chat is marked
    // active and its detail is requested from the activity.
    if (context != null && !StringUtils.isEmpty(token) && chatId != null
        && !StringUtils.isEmpty(chatId.getInitChatId())) {
      // 是否正在对话中
      isTalking = true;
      // 获取历史对话详情
      context.getChatHistoryDetailData(chatId.getInitChatId());
    }
    super.onViewCreated(view, savedInstanceState);
  }

  private void initViewModel() {
    // The recognised speech arrives through this LiveData. A blank result is shown as the 未识别到文字
    // placeholder, which the send code compares by exact text.
    realTencentViewModel = new ViewModelProvider(this).get(RealTencentViewModel.class);
    realTencentViewModel.realTencentData.observe(getViewLifecycleOwner(), s -> {
      if (TextUtils.isEmpty(s.trim())) {
        record_text_show.setText("未识别到文字");
      } else {
        record_text_show.setText(s.trim());
      }
    });
  }

  private void initView() {
    // Binds every view of the input bar, the voice overlay and the message list; the later
    // listeners rely on these fields being set.
    inputText = chatView.findViewById(R.id.input_text);
    rl_chat_main = chatView.findViewById(R.id.rl_chat_main);
    img_head = chatView.findViewById(R.id.img_head);
    img_add = chatView.findViewById(R.id.img_add);
    ll_choose_pic_file = chatView.findViewById(R.id.ll_choose_pic_file);
    ll_camera = chatView.findViewById(R.id.ll_camera);
    ll_choose_picture = chatView.findViewById(R.id.ll_choose_picture);
    ll_choose_file = chatView.findViewById(R.id.ll_choose_file);
    ll_image_all = chatView.findViewById(R.id.ll_image_all);
    ll_listview = chatView.findViewById(R.id.ll_listview);
    nsv = chatView.findViewById(R.id.nsv);
    img_input_select = chatView.findViewById(R.id.img_input_select);
    pressed_voice_text = chatView.findViewById(R.id.pressed_voice_text);
    record_text_show = chatView.findViewById(R.id.record_text_show);
    ll_record = chatView.findViewById(R.id.ll_record);
    voice_text_ll = chatView.findViewById(R.id.voice_text_ll);
    control_ll = chatView.findViewById(R.id.control_ll);
    write_text_ll = chatView.findViewById(R.id.write_text_ll);
    send_text_ll = chatView.findViewById(R.id.send_text_ll);
    send_voice_ll = chatView.findViewById(R.id.send_voice_ll);
    send_cancel_ll = chatView.findViewById(R.id.send_cancel_ll);
    send_text = chatView.findViewById(R.id.send_text);
    send_voice = chatView.findViewById(R.id.send_voice);
    send_cancel = chatView.findViewById(R.id.send_cancel);
    recording_show = chatView.findViewById(R.id.recording_show);
    recording_show_ll = chatView.findViewById(R.id.recording_show_ll);
    // The recording animation is loaded once here; the overlay only toggles its visibility
    // afterwards.
    Glide.with(this).load(R.drawable.light_voice_wave3).into(recording_show);
    text_tansform = chatView.findViewById(R.id.text_tansform);
    voice_cancel = chatView.findViewById(R.id.voice_cancel);
    ll_input_all = chatView.findViewById(R.id.ll_input_all);
    ll_new_chat = chatView.findViewById(R.id.ll_new_chat);
    ll_new_chat1 = chatView.findViewById(R.id.ll_new_chat1);

    // 监听软键盘的show 和 hide
    rl_chat_main.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
      // A visible frame more than 200 px shorter than the root view is taken as an open keyboard.
      // Auto-scroll is then enabled and the list scrolls to its end.
      Rect r = new Rect();
      rl_chat_main.getWindowVisibleDisplayFrame(r);
      int screenHeight = rl_chat_main.getRootView().getHeight();
      int heightDifference = screenHeight - (r.bottom - r.top);
      if (heightDifference > 200) {
        upScroll = true;
        pullNsvToTop();
      }
    });

    nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
      private int scrollY;
      @Override
      public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
          int oldScrollX, int oldScrollY) {
        // Scrolling up while a finger drags stops auto-scroll. Reaching the exact bottom while not
        // dragging starts it again. The bottom is child height minus viewport, e.g. 3000 - 1800 =
        // 1200.
        if (scrollY < oldScrollY
            && ChatFragment.this.isScrollingByUser) { //向上滚动
          upScroll = false;
        } else if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()
            && !ChatFragment.this.isScrollingByUser) {
          //滚动到底部
          upScroll = true;
        }
        this.scrollY = scrollY;
      }
    });

    // Returns false so nsv still scrolls; the listener only records whether a finger is moving.
    nsv.setOnTouchListener((v, event) -> {
      switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
          isScrollingByUser = true;
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          isScrollingByUser = false;
          break;

        default:
          break;
      }
      return false;
    });
  }

  private void getGuideRandomQuestion() {
    // lv_random_question and chatQuestionAdapter belong to the guide row, so this runs after
    // addMessageView has built that row: from its own build and from its refresh button.
    if (context != null) {                                        //为列表设置chatQuestionAdapter 适配器。
      lv_random_question.setAdapter(chatQuestionAdapter);
    }
    YuyueApplication.apiService(ApiService.class).getRandomQuestion()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(randomQuestionBean -> {
          // Data replaces the adapter's list and the new-chat bar is hidden; a null reply changes
          // nothing, and errors go to DataErrorDeal.
          if (randomQuestionBean != null && randomQuestionBean.getData() != null) {
            ll_new_chat.setVisibility(View.GONE);
            randomQuestionList = randomQuestionBean.getData();
            chatQuestionAdapter.setItemList(randomQuestionList);
            chatQuestionAdapter.notifyItemRangeChanged(0, chatQuestionAdapter.getItemCount());
          }
        }, throwable -> DataErrorDeal.dealErrorData(throwable.toString(), context));
  }

  private void initRealTencent() {
    // Hooks the speech helper. A finished recording reports its WAV directory and name, and
    // optionSendVoice then acts on the choice made by the gesture. An abnormal end cancels the
    // recording and resets the overlay.
    realTencentUtil = new RealTencentUtil();
    realTencentUtil.initRealTencent(getActivity(), realTencentViewModel, new RealTencentUtil.realTencentImpl() {
      @Override
      public void VoiceSendCallBack(String dir, String fileName) {
        currentVoice =
            dir + "/" + fileName;
        optionSendVoice();
      }

      @Override
      public void VoiceStateCallBack(String TAG) {
        switch (TAG) {
          case "EXCEPTION_END":
            realTencentUtil.cancel();
            initSendVoiceState();
            break;
          case "SUCCESS":
            Log.d("VoiceStateCallBack", "-----SUCCESS");
            break;
          case "END":
            Log.d("VoiceStateCallBack", "-----END");
            break;
        }
      }
    });
  }

  private void initListener() {
    // Every button below goes through onClick, which drops taps inside FastClickUtil's window.
    img_head.setOnClickListener(this);
    img_add.setOnClickListener(this);
    ll_camera.setOnClickListener(this);
    ll_choose_picture.setOnClickListener(this);
    ll_choose_file.setOnClickListener(this);
    img_input_select.setOnClickListener(this);
    send_text_ll.setOnClickListener(this);
    send_voice_ll.setOnClickListener(this);
    send_cancel_ll.setOnClickListener(this);
    ll_new_chat.setOnClickListener(this);
    ll_new_chat1.setOnClickListener(this);

    // Input is capped at 500 characters by the filter; the watcher shows a toast once the cap is
    // reached.
    InputFilter[] filters = {new InputFilter.LengthFilter(500)};
    inputText.setFilters(filters);
    inputText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
      @Override
      public void afterTextChanged(Editable s) {
        // Non-blank text hides the voice toggle, adds left padding and shows the active send icon.
        // Blank text restores the toggle, removes the padding and shows the idle icon.
        if (s.toString().trim().length() > 0) {
          img_input_select.setVisibility(View.GONE);
          inputText.setPadding(CommonUtils.getInstance().dp2px(12)
              , CommonUtils.getInstance().dp2px(15), 0, CommonUtils.getInstance().dp2px(15));
          img_head.setImageResource(R.mipmap.icon_send_up);
        } else {
          inputText.setPadding(0, CommonUtils.getInstance().dp2px(15), 0, CommonUtils.getInstance().dp2px(15));
          img_input_select.setVisibility(View.VISIBLE);
          img_head.setImageResource(R.mipmap.icon_send_up_ok);
        }
        if (s.length() >= 500) {
          CustomToast.show(context, "最多数据500字", Toast.LENGTH_SHORT);
        }
      }
    });
    record_text_show.setMovementMethod(new ScrollingMovementMethod());
    record_text_show.addTextChangedListener(new TextWatcher() {                             // 语音内容编辑
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        int lineCount = record_text_show.getLineCount();
        // The view scrolls only when the line count exceeds the highest count recorded so far. The
        // scroll is posted so the layout already contains the new text, then brings the last
        // line's bottom to the box's bottom (a line that fits leaves the box unscrolled).
        if (lineCount > lastLineCount) {
          record_text_show.post(() -> {
                record_text_show.setSelection(record_text_show.getText().length());
                record_text_show.scrollTo(0, Math.max(0, record_text_show.getLayout().getLineBottom(lineCount - 1)
                    - record_text_show.getHeight() + record_text_show.getTotalPaddingTop() + record_text_show.getTotalPaddingBottom()));
              });
          lastLineCount = lineCount;
        }
      }
    });

    // Hold-to-talk gesture. It is refused without network, during a streamed answer (a rapid
    // repeat skips the wait toast) or while an attachment uploads. Each refusal consumes the
    // event.
    pressed_voice_text.setOnTouchListener((v, event) -> {
      if (!SystemUtil.hasNetwork(context)) {
        CustomToast.show(context, getString(R.string.net_work_error), Toast.LENGTH_SHORT);
        context.clearData();
        return true;
      }
      if (CHAT_FLOW_STATE == CHAT_FLOW_START) {
        if (FastClickUtil.isFastClick()) {
          return true;
        }
        CustomToast.show(context, getResources().getString(R.string.please_wait_model_output_finish), Toast.LENGTH_SHORT);
        return true;
      }

      if (context.UPLOADING) {
        return true;
      }
      // Keeps nsv from taking the gesture over while the finger slides up to the action zones.
      pressed_voice_text.getParent().requestDisallowInterceptTouchEvent(true);
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        isAutoFinshSend = false;
        // A 60 s limit ticking each second. The tick with 6 to 7 s left warns about the limit, and
        // the finish ends the recording as a normal send.
        timer = new CountDownTimer(60000, 1000) {
          @Override
          public void onTick(long millisUntilFinished) {
            if (millisUntilFinished > 6000 && millisUntilFinished < 7000) {
              CustomToast.show(context, "最长录制时间是60秒", Toast.LENGTH_SHORT);
            }
            // E.g. 45000 ms left gives (60000 - 45000) / 1000 = 15, stored as 15''.
            currentTimer = ((60000 - millisUntilFinished) / 1000) + "''";
          }

          @Override
          public void onFinish() {                                                          // 如果是有回调，结束是在回调里面，这里这可以设置变量标识变更一下
            isAutoFinshSend = true;
            isInitVoiceState = true;
            realTencentUtil.end();
          }
        };
        timer.start();

        // Sets CommonUtils' fast-click window to 1000 ms for the isTooFast check made at release,
        // and starts the press in cancel mode until a move picks a zone.
        CommonUtils.getInstance().setFastClickTime(1000);
        yes_or_no_send = -1;
        ll_record.setVisibility(View.VISIBLE);
        x1 = event.getX();
        y1 = event.getY();
        realTencentUtil.start(getActivity());
      } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        x2 = event.getX();
        y2 = event.getY();
        // Sliding up more than 130 px leaves send mode. Left of the screen centre minus 150 px
        // selects convert-to-text, anywhere else cancel. On a 1080 px wide screen the split is at
        // 540 - 150 = 390 px.
        if (y1 - y2 > 130) {
          if (x2 < context.getResources().getDisplayMetrics().widthPixels / 2.0f - 150) {
            yes_or_no_send = 1;
            Glide.with(this).load(R.mipmap.light_voice_totext).into(text_tansform);
            Glide.with(this).load(R.mipmap.dead_voice_close).into(voice_cancel);
            recording_show_ll.setBackgroundResource(R.mipmap.dead_voice_wave2);
            voice_text_ll.setVisibility(View.VISIBLE);
          } else {
            yes_or_no_send = -1;
            Glide.with(this).load(R.mipmap.dead_voice_totext).into(text_tansform);
            Glide.with(this).load(R.mipmap.light_voice_close).into(voice_cancel);
            recording_show_ll.setBackgroundResource(R.mipmap.dead_voice_wave2);
            voice_text_ll.setVisibility(View.GONE);
          }
        } else {
          // Within 130 px of the start the press still means send; the wave turns light and the
          // transcript panel hides.
          yes_or_no_send = 0;
          Glide.with(this).load(R.mipmap.dead_voice_totext).into(text_tansform);
          Glide.with(this).load(R.mipmap.dead_voice_close).into(voice_cancel);
          recording_show_ll.setBackgroundResource(R.mipmap.light_voice_wave2);
          voice_text_ll.setVisibility(View.GONE);
        }
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
        // The limit timer stops on release whatever happens next.
        if (timer != null) {
          timer.cancel();
        }

        // A press judged too short cancels the recording and resets the overlay. The toast shows
        // only on the main thread.
        if (CommonUtils.getInstance().isTooFast(true)) {
          if (Looper.myLooper() == Looper.getMainLooper()) {
            CustomToast.show(context, "说话时长过短", Toast.LENGTH_SHORT);
          }
          yes_or_no_send = -1;
          realTencentUtil.cancel();
          optionSendVoice();
          return true;
        }
        // When the timer already ended the recording, its callback does the send; the release only
        // clears the flag.
        if (isAutoFinshSend) {
          // 触发时长倒计时结束的逻辑直接走回调处理
          isAutoFinshSend = false;
          return true;
        }
        x3 = event.getX();
        y3 = event.getY();
        // Release within 130 px of the start sends. Release high on the left opens the transcript
        // editor. Release high elsewhere cancels.
        if (y1 - y3 <= 130) {
          yes_or_no_send = 0;
          realTencentUtil.end();
          isInitVoiceState = true;
        } else if (x3 < context.getResources().getDisplayMetrics().widthPixels / 2.0f - 150) {
          yes_or_no_send = 3;
          showWriteView();
          realTencentUtil.end();
        } else {
          yes_or_no_send = -1;
          realTencentUtil.cancel();
          optionSendVoice();
        }
      }
      return true;
    });
  }

  // 显示可编辑文本编辑框
  private void showWriteView() {
    // The placeholder is cleared so the user edits from an empty box instead of deleting it.
    if (record_text_show.getText().toString().equals("未识别到文字")) {
      record_text_show.setText("");
    }
    record_text_show.setVisibility(View.VISIBLE);
    control_ll.setVisibility(View.GONE);
    write_text_ll.setVisibility(View.VISIBLE);
  }

    /**
     * Resets the recording overlay and its data to idle. Setting the LiveData to the placeholder
     * also writes it into record_text_show through the observer.
     */
    private void initSendVoiceState(){
        isInitVoiceState=false;
        currentVoice="";
        currentTimer="";
        control_ll.setVisibility(View.VISIBLE);
        write_text_ll.setVisibility(View.GONE);
        voice_text_ll.setVisibility(View.GONE);
        ll_record.setVisibility(View.GONE);
        realTencentViewModel.realTencentData.setValue("未识别到文字");

        Glide.with(this).load(R.mipmap.dead_voice_totext).into(text_tansform);
        Glide.with(this).load(R.mipmap.dead_voice_close).into(voice_cancel);
        recording_show_ll.setBackgroundResource(R.mipmap.light_voice_wave2);


    }

    /**
     * Acts on yes_or_no_send. 0 sends the recording as a voice question with its transcript, 2
     * sends the edited transcript as text, 1 and 3 open the editor, and -1 resets.
     */
    private void optionSendVoice() {
        switch (yes_or_no_send) {
            case -1://取消发送
                initSendVoiceState();
                break;
            case 0://发送语音
                // The same too-short check as on release, for sends coming from the editor's voice
                // button; it switches to cancel and runs this method again.
                if (CommonUtils.getInstance().isTooFast(true)){
                    if (Looper.myLooper() == Looper.getMainLooper()){
                        CustomToast.show(context,"说话时长过短",Toast.LENGTH_SHORT);
                    }
                    yes_or_no_send=-1;
                    realTencentUtil.cancel();
                    optionSendVoice();
                    return;
                }

                String transferTextContent = record_text_show.getText().toString();
                File file = new File(currentVoice);
                // With a usable transcript and an existing WAV, the file upload starts and the
                // voice row is added once the content check passes or cannot be made; refused text
                // only resets the overlay.
                if (!TextUtils.isEmpty(transferTextContent) && !transferTextContent.equals("未识别到文字") && file.exists()) {
                    chooseWav=true;
                    wavSize=String.valueOf(file.length());
                    wavName=file.getName();

                    context.getSign(file, FileType.VOICE,true);
                    MsgBean msgBean = new MsgBean("", MsgBean.TYPE_SENT_VOICE);
                    msgBean.setMusicPath(currentVoice);

                    String voiceTimer = currentTimer;
                    Log.d("addVoice","-----"+voiceTimer);
                    msgBean.setVoiceType("0");


                    // Chat type of a voice question: images without a document give CHAT_8, a
                    // document with its URL gives CHAT_9, anything else CHAT_5.
                    if (!StringUtils.isEmpty(context.chatImageUrl) && context.imageBeanList.size()>0 && !choosePdf) {
                        chatType= ChatTypeEnum.CHAT_8.getValue();
                    }else if(choosePdf && !StringUtils.isEmpty(context.chatImageUrl)){
                        chatType= ChatTypeEnum.CHAT_9.getValue();
                    }else {
                        chatType= ChatTypeEnum.CHAT_5.getValue();
                    }

                    contentLegalityCheck("content", transferTextContent, null, new ChatContentCheckResultListener() {
                        @Override
                        public void checkLegal() {
                            //编辑后的文本发送专用(过了合法性校验的)语音显示
                            addVoice(msgBean);
                            // The transcript goes out as the question after the WAV upload, so
                            // that turn's save can carry the voice URL.
                            sendAfterVoiceUpload(() -> sendRecording(transferTextContent,false));
                            img_add.setVisibility(View.GONE);
                            img_head.setVisibility(View.VISIBLE);
                            img_head.setImageResource(R.mipmap.icon_stop);
                            initSendVoiceState();
                        }

                        @Override
                        public void checkIllegality() {
                            CustomToast.show(context,getResources().getString(R.string.content_not_allow),Toast.LENGTH_SHORT);
                            initSendVoiceState();
                        }

                        @Override
                        public void checkFail() {
                            addVoice(msgBean);
                            sendAfterVoiceUpload(() -> sendRecording(transferTextContent,false));
                            initSendVoiceState();
//                            鉴定失败直接调用后台接口
                        }

                    });
                } else if (!isInitVoiceState && !transferTextContent.equals("未识别到文字") && TextUtils.isEmpty(transferTextContent) && file.exists()) {
                    chooseWav=true;
                    wavSize=String.valueOf(file.length());
                    wavName=file.getName();

                    context.getSign(file, FileType.VOICE,true);
                    MsgBean msgBean = new MsgBean("", MsgBean.TYPE_SENT_VOICE);
                    msgBean.setMusicPath(currentVoice);

                    String voiceTimer = currentTimer;
                    Log.d("addVoice","-----"+voiceTimer);


                    if (!StringUtils.isEmpty(context.chatImageUrl) && context.imageBeanList.size()>0 && !choosePdf) {
                        chatType= ChatTypeEnum.CHAT_8.getValue();
                    }else if(choosePdf && !StringUtils.isEmpty(context.chatImageUrl)){
                        chatType= ChatTypeEnum.CHAT_9.getValue();
                    }else {
                        chatType= ChatTypeEnum.CHAT_5.getValue();
                    }

                    contentLegalityCheck("content", transferTextContent, null, new ChatContentCheckResultListener() {
                        @Override
                        public void checkLegal() {
                            img_add.setVisibility(View.GONE);
                            img_head.setVisibility(View.VISIBLE);
                            img_head.setImageResource(R.mipmap.icon_stop);
                            msgBean.setVoiceType("0");
                            addVoice(msgBean);
                            String recognized = realTencentViewModel.realTencentData.getValue();
                            sendAfterVoiceUpload(() -> sendRecording(recognized,false));
                            initSendVoiceState();
                        }

                        @Override
                        public void checkIllegality() {
                            CustomToast.show(context,getResources().getString(R.string.content_not_allow),Toast.LENGTH_SHORT);
                            initSendVoiceState();
                        }

                        @Override
                        public void checkFail() {
                            msgBean.setVoiceType("0");
                            addVoice(msgBean);
                            String recognized = realTencentViewModel.realTencentData.getValue();
                            sendAfterVoiceUpload(() -> sendRecording(recognized,false));
                            initSendVoiceState();
                        }

                    });
                } else {
                    // No usable transcript or file: the overlay resets when the recording had
                    // ended, and a toast says content is empty.
                    if (isInitVoiceState) initSendVoiceState();
                    CustomToast.show(context, "内容不能为空喔", Toast.LENGTH_SHORT);
                }

                break;

            case 1:
                // The convert-to-text zone opens the editor and ends the recording, so its
                // transcript fills the box.
                showWriteView();
                realTencentUtil.end();
                break;

            case 2://语音切文字
                // Sends the edited transcript as a text question. Chat types: images give CHAT_6,
                // a document with its URL CHAT_7, else CHAT_4. A check that cannot be made still
                // sends.
                String transferTextContent2 = record_text_show.getText().toString();
                if (transferTextContent2.isEmpty() || transferTextContent2.equals("未识别到文字")) {
                    CustomToast.show(context, "内容不能为空喔", Toast.LENGTH_SHORT);
                    break;
                }


//        非空 设置安全审核
                contentLegalityCheck("content", transferTextContent2, null, new ChatContentCheckResultListener() {
                        @Override
                        public void checkLegal() {
                            //文本发送专用(过了合法性校验的)
                            if (!StringUtils.isEmpty(context.chatImageUrl) && context.imageBeanList.size()>0 && !choosePdf) {
                                chatType=ChatTypeEnum.CHAT_6.getValue();
                            }else if(choosePdf && !StringUtils.isEmpty(context.chatImageUrl)){
                                chatType=ChatTypeEnum.CHAT_7.getValue();
                            }else {
                                chatType=ChatTypeEnum.CHAT_4.getValue();
                            }

                            img_add.setVisibility(View.GONE);
                            img_head.setVisibility(View.VISIBLE);
                            img_head.setImageResource(R.mipmap.icon_stop);

                            sendRecording(transferTextContent2,true);
                            initSendVoiceState();

                        }

                        @Override
                        public void checkIllegality() {
                            CustomToast.show(context,getResources().getString(R.string.content_not_allow),Toast.LENGTH_SHORT);
                            initSendVoiceState();
                        }
                        @Override
                        public void checkFail() {
                            if (!StringUtils.isEmpty(context.chatImageUrl) && context.imageBeanList.size()>0 && !choosePdf) {
                                chatType=ChatTypeEnum.CHAT_6.getValue();
                            }else if(choosePdf && !StringUtils.isEmpty(context.chatImageUrl)){
                                chatType=ChatTypeEnum.CHAT_7.getValue();
                            }else {
                                chatType=ChatTypeEnum.CHAT_4.getValue();
                            }
                            sendRecording(transferTextContent2,true);
                            initSendVoiceState();

                        }
                    });
                break;

            case 3:
                // The release in the left zone already ended the recording, so only the editor
                // opens.
                showWriteView();
                break;

        }
    }

    /**
     * Sends a voice question once its WAV is uploaded (at once when it already is), so the
     * question's save carries the file. The upload callback then goes back to doing nothing.
     */
    private void sendAfterVoiceUpload(Runnable send) {
        if (!StringUtils.isEmpty(context.voiceImageUrl)) {
            send.run();
            return;
        }
        context.setCallBackImpl(() -> {
            // The handler resets itself to a no-op before sending, so a later upload that finishes
            // does not send this question again.
            context.setCallBackImpl(() -> {
            });
            send.run();
        });
    }

    /**
     * Draws the sent attachments, and for typed text its text row, then starts the stream and adds
     * the loading row. Stream chunks are posted to the main thread, so they are handled after this
     * method returns and find the loading row last.
     */
    private void sendRecording(String text, boolean isText) {

        // A second question while one streams is dropped.
        if (CHAT_FLOW_STATE==CHAT_FLOW_START) return;

        if (!choosePdf){
            // Without a document, chatImageUrl is rebuilt from the image URIs joined by commas,
            // e.g. a,b,c for three images; with a document its uploaded URL is kept.
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < context.imageBeanList.size(); i++) {
                if (i != context.imageBeanList.size() - 1) {
                    buffer.append(context.imageBeanList.get(i).getUri()).append(",");
                } else {
                    buffer.append(context.imageBeanList.get(i).getUri());
                }
            }

            context.chatImageUrl = buffer.toString();
        }

        if (!StringUtils.isEmpty(context.chatImageUrl) && !choosePdf){
            // Images are drawn from their uploaded URIs with CHECKSUCCESS, and from local copies
            // for the previews.
            MsgBean msgBean = new MsgBean(text,MsgBean.TYPE_SENT_IMAGE);

            List<ImageBean> imageBeanList = new ArrayList<>();
            List<String> localImgUrlList = new ArrayList<>();
            for (int i = 0; i < context.imageBeanList.size(); i++) {
                ImageBean bean = new ImageBean();
                bean.setFileUrl(context.imageBeanList.get(i).getUri());
                bean.setFileUploadState(ImageUploadState.CHECKSUCCESS);

                imageBeanList.add(bean);
                localImgUrlList.add(context.imageBeanList.get(i).getLocalUrl());

            }
            msgBean.setImgUrlList(imageBeanList);
            msgBean.setLocalImgUrlList(localImgUrlList);
            addMessageView(msgBean);
        }else if(choosePdf){
            addMessageView(new MsgBean(text,MsgBean.TYPE_SENT_PDF));

        }

        if (isText){
            addMessageView(new MsgBean(text.trim(),MsgBean.TYPE_SENT_TEXT));
        }

        // Reset so the first chunk replaces the loading row added below.
        start=false;
        sendDataToService(text);
        addMessageView(new MsgBean(getString(R.string.loading_tips),MsgBean.TYPE_LOADING));
    }

    @Override
    public void onClick(View v) {
        // One guard serves all buttons of this screen.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_choose_file:
                isFastSave = false;
                if (context != null) {
                    // A document is allowed only with no images and no URL already set; each toast
                    // names the rule that stopped it.
                    if(!(context.imageBeanList.size() > 0)) {
                        if (!StringUtils.isEmpty(context.chatImageUrl)) {
                            CustomToast.show(context, getResources().getString(R.string.file_upload_max_one), Toast.LENGTH_LONG);

                            return;
                        }
                    }else {
                        CustomToast.show(context, getResources().getString(R.string.cant_upload_and_file), Toast.LENGTH_LONG);

                        return;
                    }
                }

                if (CHAT_FLOW_STATE == CHAT_FLOW_START) {
                    return;
                }

                uploadFileFromGuide = false;


                if (XXPermissions.isGranted(context, Permission.MANAGE_EXTERNAL_STORAGE)) {
                    // Pending data on the activity is cleared before the picker opens. A picker
                    // start that throws is ignored.
                    context.clearData();

                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                    try {
                        filePickerLauncher.launch(Intent.createChooser(intent, getString(R.string.choose_file)));
                    } catch (Exception ignored) {
                    }
                } else {
                    // Without storage permission a snackbar explains it and the permission is
                    // requested; the picker is not opened in that path.
                    Snackbar snackbar = SnackBarUtil.show(context, ll_choose_picture, "文件读写权限说明", "文件读写权限用于拍报告、拍饮食运动、AI问答等场景");
                    openFileBrowser(snackbar);
                }


                break;
            case R.id.img_add:
                // Logged-in users toggle the attachment panel and its icon; others go to login.
                if ((YuyueApplication.getInstance().getToken() != null && !YuyueApplication.getInstance().getToken().equals(""))) {
                    Log.e("modelEventError", CHAT_FLOW_STATE + "," + modelEventError);

                    if (ll_choose_pic_file.getVisibility() == View.GONE) {
                        ll_choose_pic_file.setVisibility(View.VISIBLE);
                        Glide.with(this).load(R.mipmap.img_add_close).into(img_add);
                    } else {
                        ll_choose_pic_file.setVisibility(View.GONE);
                        Glide.with(this).load(R.mipmap.img_add).into(img_add);
                    }
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                    Log.e("--------addOnPageChangeListener", "未登录");
                }
                break;
            case R.id.img_head:

                if ((YuyueApplication.getInstance().getToken() != null && !YuyueApplication.getInstance().getToken().equals(""))) {
                    Log.e("uploadFileFromGuide", isFastSave + "," + context.UPLOADING);
                    // During a quick save with an upload running, the tap is ignored.
                    if (isFastSave && context.UPLOADING) {
                        return;
                    }
                    // While streaming, the send button stops the answer. After a stream error it
                    // only marks the turn stopped and drops the loading state.
                    if (CHAT_FLOW_STATE == CHAT_FLOW_START) {
                        if (!modelEventError) {
                            stopOutPutData();

                        } else {
                            answerStop = true;
                            removeLoadingStatus();

                        }
                        return;
                    }
                    if (!SystemUtil.hasNetwork(context)) {
                        CustomToast.show(context, getString(R.string.net_work_error), Toast.LENGTH_SHORT);


                        return;
                    }


                    inputText.setHint(getResources().getText(R.string.question_hint));
                    // UPLOADING ends true if any image is not CHECKSUCCESS. For states
                    // [CHECKSUCCESS, INIT] the first pass sets false, and the second sets true and
                    // breaks. An empty list leaves the flag as it was.
                    for (int i = 0; i < context.imageBeanList.size(); i++) {
                        if (context.imageBeanList.get(i).getImageUploadState() != ImageUploadState.CHECKSUCCESS) {
                            context.UPLOADING = true;
                            break;
                        }
                        context.UPLOADING = false;
                    }


                    // An image that failed the check blocks the send with a toast; otherwise
                    // chatImageUrl is rebuilt from the image URIs.
                    if (!choosePdf) {
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < context.imageBeanList.size(); i++) {

                            if (context.imageBeanList.get(i).getImageUploadState() == ImageUploadState.CHECKFAIL) {
                                CustomToast.show(context, getResources().getString(R.string.image_content_not_allow), Toast.LENGTH_SHORT);
                                return;
                            }
                            if (i != context.imageBeanList.size() - 1) {
                                buffer.append(context.imageBeanList.get(i).getUri()).append(",");
                            } else {
                                buffer.append(context.imageBeanList.get(i).getUri());

                            }
                        }
                        context.chatImageUrl = buffer.toString();

                    }

                    String content = inputText.getText().toString().trim();


                    // No text and no attachment: nothing is sent. A streaming turn or a running
                    // upload also stops here.
                    if (StringUtils.isEmpty(content) && StringUtils.isEmpty(context.chatImageUrl)) {
                        return;

                    } else {
                        if (CHAT_FLOW_STATE == CHAT_FLOW_START) {
                            return;
                        }
                        if (context != null && context.UPLOADING) {
                            CustomToast.show(context, "文件正在上传中，请稍后", Toast.LENGTH_LONG);
                            return;
                        }

                    }


                    // Text goes through the content check, and a pass or a check that could not be
                    // made sends it. Attachments without text are not sent from this button.
                    if (!StringUtils.isEmpty(content)) {
                        contentLegalityCheck("content", content, null, new ChatContentCheckResultListener() {
                            @Override
                            public void checkLegal() {
                                legalContentKeepSend(content);

                            }

                            @Override
                            public void checkIllegality() {
                                CustomToast.show(context, getString(R.string.content_not_allow), Toast.LENGTH_LONG);


                            }

                            @Override
                            public void checkFail() {
                                legalContentKeepSend(content);

                            }
                        });

                    }



                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                    Log.e("--------addOnPageChangeListener", "未登录");
                }


                break;
            case R.id.ll_camera:
                isFastSave = false;
                if (context != null) {
                    // Camera: at most three images, and no image with a document already uploaded.
                    if (context.imageBeanList.size() == 3) {
                        CustomToast.show(context, getResources().getString(R.string.image_max_three), Toast.LENGTH_LONG);
                        return;
                    }

                    if (!StringUtils.isEmpty(context.chatImageUrl) && choosePdf) {
                        CustomToast.show(context, getResources().getString(R.string.cant_upload_and_file), Toast.LENGTH_LONG);
                        return;
                    }

                }


                if (CHAT_FLOW_STATE == CHAT_FLOW_START) {
                    return;
                }

                uploadFileFromGuide = false;


                // With camera and storage permission the activity opens the camera; otherwise a
                // snackbar explains both and the activity asks for them.
                if (XXPermissions.isGranted(context, Permission.CAMERA, Permission.MANAGE_EXTERNAL_STORAGE)) {
                    if (context != null) {
                        context.choseHeadImageFromCameraCapture();
                    }
                } else {
                    Snackbar snackbar = SnackBarUtil.show(context, ll_choose_picture, "相机拍照权限和文件存储权限说明", "相机拍照权限和文件存储权用于拍报告、拍饮食运动、AI问答等场景");
                    context.takePhoto(snackbar);

                }


                break;

            case R.id.ll_choose_picture:
                isFastSave = false;
                if (context != null) {
                    // Gallery follows the same rules as the camera: three images at most and none
                    // with a document.
                    if (context.imageBeanList.size() >= 3) {
                        CustomToast.show(context, getResources().getString(R.string.image_max_three), Toast.LENGTH_LONG);

                        return;
                    }

                    if (choosePdf) {
                        CustomToast.show(context, getResources().getString(R.string.cant_upload_and_file), Toast.LENGTH_LONG);

                        return;
                    }

                }


                if (CHAT_FLOW_STATE == CHAT_FLOW_START) {
                    return;
                }

                uploadFileFromGuide = false;


                if (XXPermissions.isGranted(context, Permission.MANAGE_EXTERNAL_STORAGE)) {
                    context.choseImageFromGallery();
                } else {
                    Snackbar snackbar = SnackBarUtil.show(context, ll_choose_picture, "照片存储权限说明", "照片存储权限用于设置头像、指标速记、拍报告、拍饮食运动、AI问答等场景");
                    context.chooseImage(snackbar);
                }

                break;

            case R.id.ll_new_chat:
            case R.id.ll_new_chat1:
                createNewChat();
                break;

            // The transcript editor's buttons set the matching yes_or_no_send code and reuse
            // optionSendVoice.
            case R.id.send_voice_ll:
                yes_or_no_send = 0;
                isInitVoiceState = false;

                optionSendVoice();
                break;
            case R.id.send_cancel_ll:
                yes_or_no_send = -1;
                optionSendVoice();
                break;
            case R.id.send_text_ll:
                yes_or_no_send = 2;
                optionSendVoice();
                break;

            case R.id.img_input_select:
                if ((YuyueApplication.getInstance().getToken() != null && !YuyueApplication.getInstance().getToken().equals(""))) {
                    // Switching input while an answer streams is refused with a toast; rapid
                    // repeats skip the toast.
                    if (CHAT_FLOW_STATE == CHAT_FLOW_START) {
                        if (FastClickUtil.isFastClick()) {
                            return;
                        }

                        CustomToast.show(context, getResources().getString(R.string.please_wait_model_output_finish), Toast.LENGTH_SHORT);
                        return;
                    }


                    // Switching to voice needs microphone and storage permission. A request
                    // explains it in a snackbar and switches only when all are granted; a denial
                    // only closes the snackbar.
                    if (XXPermissions.isGranted(context, Permission.RECORD_AUDIO, Permission.MANAGE_EXTERNAL_STORAGE)) {
                        changeVoiceUiState();
                    } else {
                        Snackbar snackbar = SnackBarUtil.show(context, img_input_select, "麦克风，存储权限说明", "麦克风，存储权限用于语音输入，语音录入存储，AI问答等场景");
                        XXPermissions.with(this)
                                .permission(Permission.RECORD_AUDIO)
                                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                                .request(new OnPermissionCallback() {

                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        if (snackbar != null && snackbar.isShown())
                                            snackbar.dismiss();

                                        if (!all) {

                                            return;
                                        }


                                        changeVoiceUiState();


                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {
                                        if (snackbar != null && snackbar.isShown())
                                            snackbar.dismiss();
                                        OnPermissionCallback.super.onDenied(permissions, never);

                                    }
                                });

                    }
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                    Log.e("--------语音", "未登录");
                }
                break;

        }
    }

    /**
     * Toggles between the text box with its send button and the hold-to-talk button. Going to
     * voice hides the soft keyboard from the focused view first.
     */
    public void changeVoiceUiState() {

        img_add.setVisibility(View.VISIBLE);

        if (input_type_select) {//展示文本输入键盘

            img_head.setVisibility(View.VISIBLE);
            inputText.setVisibility(View.VISIBLE);
            pressed_voice_text.setVisibility(View.GONE);
            Glide.with(context).load(R.mipmap.img_voice_flower).into(img_input_select);




        } else {//展示语音输入框
            InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
            View v = context.getCurrentFocus();   // 关闭键盘
            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            img_head.setVisibility(View.GONE);
            inputText.setVisibility(View.GONE);
            pressed_voice_text.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.mipmap.img_text).into(img_input_select);

        }
        input_type_select = !input_type_select;
    }

    /**
     * Forces text input without flipping input_type_select.
     */
    public void changeVoiceUiStateSelf() {

        img_head.setVisibility(View.VISIBLE);
        inputText.setVisibility(View.VISIBLE);
        pressed_voice_text.setVisibility(View.GONE);
        Glide.with(context).load(R.mipmap.img_voice_flower).into(img_input_select);

    }

    /**
     * Draws the question with its attachments and sends it. Chat types: images with text give
     * CHAT_2, a document with text CHAT_3, text alone CHAT_1. A document whose URL is not set yet
     * stops with a toast.
     */
    private void legalContentKeepSend(String content) {
        start = false;

        MsgBean msgBean = null;
        if (!StringUtils.isEmpty(context.chatImageUrl) && !StringUtils.isEmpty(content) && !choosePdf) {
            chatType = ChatTypeEnum.CHAT_2.getValue();

            // Images come first as their own row; the text follows as a second row.
            msgBean = new MsgBean(content, MsgBean.TYPE_SENT_IMAGE);
            List<ImageBean> imageBeans = new ArrayList<>();
            List<String> localUrls = new ArrayList<>();
            for (int i = 0; i < context.imageBeanList.size(); i++) {
                ImageBean imageBean = new ImageBean();
                imageBean.setFileUrl(context.imageBeanList.get(i).getUri());
                imageBean.setFileUploadState(ImageUploadState.CHECKSUCCESS);
                imageBeans.add(imageBean);
                localUrls.add(context.imageBeanList.get(i).getLocalUrl());
            }
            msgBean.setImgUrlList(imageBeans);
            msgBean.setLocalImgUrlList(localUrls);
            addMessageView(msgBean);

            msgBean = new MsgBean(content, MsgBean.TYPE_SENT_TEXT);


        } else if (choosePdf && !StringUtils.isEmpty(content)) {
            if (StringUtils.isEmpty(context.chatImageUrl)) {
                CustomToast.show(context, getString(R.string.choose_allow_file), Toast.LENGTH_LONG);
                return;
            }
            msgBean = new MsgBean(content, MsgBean.TYPE_SENT_PDF);
            addMessageView(msgBean);
            msgBean = new MsgBean(content, MsgBean.TYPE_SENT_TEXT);
            chatType = ChatTypeEnum.CHAT_3.getValue();
        } else if (!StringUtils.isEmpty(content)) {
            chatType = ChatTypeEnum.CHAT_1.getValue();
            msgBean = new MsgBean(content, MsgBean.TYPE_SENT_TEXT);
        } else if ((!choosePdf && StringUtils.isEmpty(content))) {
            CustomToast.show(context, getString(R.string.please_input_content), Toast.LENGTH_LONG);
            return;
        } else if (!StringUtils.isEmpty(context.chatImageUrl) && StringUtils.isEmpty(content)) {
            CustomToast.show(context, getString(R.string.please_input_content), Toast.LENGTH_LONG);
            return;
        } else {
            msgBean = null;
        }
        addMessageView(msgBean);

        // Clears the box, then adds the loading row that the first chunk will replace.
        inputText.setText("");
        addMessageView(new MsgBean(getString(R.string.loading_tips), MsgBean.TYPE_LOADING));

        ll_choose_pic_file.setVisibility(View.GONE);
        scopeInput();

        // Cards left from an earlier turn are removed before this turn starts.
        removeCard();
        sendDataToService(content);
        img_head.setImageResource(R.mipmap.icon_stop);
        // The stop icon shows and the text box stays locked until the stream ends.
        initEditTextStatus(false);
    }

    /**
     * Hides the soft keyboard from whichever view has focus; with no focused view nothing happens.
     */
    private void scopeInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        View v = context.getCurrentFocus();   // 关闭键盘
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Asks for storage permission. Both outcomes only close the explanation snackbar; the picker
     * is not opened here.
     */
    private void openFileBrowser(Snackbar snackbar) {

        XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (snackbar != null && snackbar.isShown())
                            snackbar.dismiss();

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        OnPermissionCallback.super.onDenied(permissions, never);
                        if (snackbar != null && snackbar.isShown())
                            snackbar.dismiss();
                    }
                });
    }

    public void createChatConnect() {
        // Requests a chat record id and builds the stream client. The 10 min read timeout allows
        // long gaps between chunks; connect and write use 10 s and 50 s.
        saveInitChatToService("", null);
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(50, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.MINUTES)
                .build();

    }

    /**
     * Starts one turn. Per-turn state is reset first, so the previous turn's card reply, label,
     * stop flags, save id and answer text cannot carry over.
     */
    private void sendDataToService(String message) {
        uploadFileFromGuide = false;
        questionContent = message;
        context.UPLOADING = false;
        alertFinished = false;
        isFromHistory = false;
        chatAlertResponseBean = null;
        stopStatus = ChatStopStatus.NO_STOP.getValue();
        answerStop = false;
        labelBean = null;
        labelHasShow = false;
        singleChatMessageSaveSuccessId = "";
        //设置AI回复初始参数
        chatContentStringBuffer.setLength(0);
        upScroll = true;
        chatSendMessageTime = SystemUtil.MillsToData(System.currentTimeMillis());
        try {
            String phone = YuyueApplication.getInstance().getPhone();
            // No stored phone clears the token, opens login and closes the activity.
            if (StringUtils.isEmpty(phone)) {
                YuyueApplication.getInstance().setToken("");
                context.startActivity(new Intent(context, LoginActivity.class));
                context.finish();
                return;
            }
            // Without a chat record id one is requested first, and the same message is resent once
            // it arrives; if the request fails the message stays unsent.
            if (StringUtils.isEmpty(initChatId)) {
                saveInitChatToService("", () -> sendDataToService(message));
                return;
            }
            // The question is URL-encoded as UTF-8 and sent with the phone as user and the current
            // conversation id.
            String url = UrlCollection.sseUrl() + "?" +
                    "user=" + phone +
                    "&content=" + URLEncoder.encode(message, "UTF-8") +
                    "&conversationId=" + conversation_id;
            // Attachment URLs go as the url parameter when chatImageUrl is not empty.
            if (!"".equals(context.chatImageUrl)) {
                //图片语音链接
                url += "&url=" + context.chatImageUrl;
            }
            // Snapshot read by alertCardCheck after the first save.
            chatMsgMap = new HashMap<>();
            chatMsgMap.put("user", phone);
            chatMsgMap.put("content", message);
            chatMsgMap.put("conversation_id", conversation_id);
            chatMsgMap.put("url", context.chatImageUrl);
            // 单次对话 会话记录保存
            saveSingleChatDataToService(false);
            // The first save above starts before the stream opens; the end-of-answer save waits on
            // its cached reply for the record id.
            EventSource.Factory factory = EventSources.createFactory(client);
            // The stored token goes as a Bearer authorization header.
            Request request = new Request.Builder().url(url).addHeader("authorization", "Bearer " + YuyueApplication.getInstance().getToken()).get().build();
            eventSource = factory.newEventSource(request, eventSourceListener);
            eventSource.request();
            // Stores the ids so onViewCreated can reload this chat after a restart.
            saveChatIdInfoToMMKV(initChatId, conversation_id);
        } catch (Exception e) {
            Log.e("chat_error", e.toString());
        }
    }

    /**
     * Posts to the main thread, so stream callbacks may call it. Locking removes focusability and
     * the cursor; unlocking restores them and takes focus.
     */
    public void initEditTextStatus(boolean canInput) {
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

    /**
     * Ends the turn locally. It resets the flow and error flags and drops the last row only if its
     * tag is TYPE_LOADING. Then it clears the activity's attachments and restores the send icon.
     * Failures are printed and ignored.
     */
    private void removeLoadingStatus() {
        CHAT_FLOW_STATE = CHAT_FLOW_END;
        modelEventError = false;
        try {
            if (ll_listview != null && ll_listview.getChildCount() > 0) {
                View lastMsgView = ll_listview.getChildAt(ll_listview.getChildCount() - 1);
                if (lastMsgView.getTag() != null && (int) lastMsgView.getTag() == MsgBean.TYPE_LOADING) {
                    ll_listview.removeViewAt(ll_listview.getChildCount() - 1);
                }
            }
            context.clearData();
            img_head.setImageResource(R.mipmap.icon_send_up_ok);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the card as shown and adds it. Several items where the first is not report give the
     * multi-item card (kind 13) with key size - 1. Otherwise the first item's kind comes from
     * cardMap, with key 0; e.g. items [glucose, weight] give kind 13 with key 1.
     */
    private void showChatCard() {
        MsgBean msg;
        try {
            if (chatAlertResponseBean != null) {
                alertFinished = true;
            }
            if (chatAlertResponseBean != null && chatAlertResponseBean.getData() != null && chatAlertResponseBean.getData().isShow() &&
                    chatAlertResponseBean.getData().getList() != null && chatAlertResponseBean.getData().getList().size() > 0) {
                if (chatAlertResponseBean.getData().getList().size() > 1 && !"report".equals(chatAlertResponseBean.getData().getList().get(0).getItemCode())) {
                    msg = new MsgBean("", MsgBean.TYPE_SENT_CARD);
                    msg.setTypekind(13);
                    addCard(msg, chatAlertResponseBean.getData().getList().size() - 1);
                } else {
                    msg = new MsgBean("", MsgBean.TYPE_SENT_CARD);
                    msg.setTypekind(YuyueApplication.getInstance().cardMap.get(chatAlertResponseBean.getData().getList().get(0).getItemCode()));
                    addCard(msg, 0);
                }
            }
        } catch (Exception e) {
            Log.e("addCardException", e.toString());
        } finally {
            // Attachment data is cleared in finally, also when building the card threw.
            context.clearData();
        }
    }

    // 判断问诊卡是否要展示
    private void alertCardCheck() {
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
                        if (alertFinished || CHAT_FLOW_STATE != CHAT_FLOW_END || answerStop || modelEventError) {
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
        // Hides the keyboard, then after 200 ms shows the guide's popup anchored on the tapped
        // entry. Camera, picture and file choices start a quick save and are refused while an
        // answer streams. The text choice switches to text input.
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
                        // Camera and file choices keep uploadFileFromGuide set, so their upload
                        // goes into the chat as it is checked.
                        isFastSave = true;
                        uploadFileFromGuide = true;
                        answerStop = false;
                        //有流式对话 不进行选中
                        if (CHAT_FLOW_STATE == CHAT_FLOW_START) {
                            return;
                        }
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
                        if (CHAT_FLOW_STATE == CHAT_FLOW_START) {
                            return;
                        }
                        // The picture choice clears uploadFileFromGuide again before opening the
                        // gallery, so its images go to the preview area.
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
                        if (CHAT_FLOW_STATE == CHAT_FLOW_START) {
                            return;
                        }
                        if (XXPermissions.isGranted(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                            // Pending data is cleared before the file picker opens, as with the
                            // panel's file button.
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
                        // The example hint is set on the first text choice, until createNewChat
                        // resets isFirstInput.
                        if (isFirstInput) {
                            inputText.setHint("我的血压是 120/80");
                            isFirstInput = false;
                        }
                        if (input_type_select) {
                            img_head.setVisibility(View.VISIBLE);
                            inputText.setVisibility(View.VISIBLE);
                            pressed_voice_text.setVisibility(View.GONE);
                            Glide.with(context).load(R.mipmap.img_voice_flower).into(img_input_select);
                        }
                        // The text choice starts a quick save and forces text input; focus and the
                        // keyboard follow after the delay.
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
                                // The 500 ms delay before focus and
                                // showing the keyboard lets the popup close first.
                                inputManager.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }, 500);
                    }
                });
            }
        }, 200);
    }

    /**
     * Builds one row from a MsgBean and appends it, or for refresh beans updates an existing row.
     * The row's tag records its type so later code can find it. Exceptions are swallowed, and the
     * list scrolls to its end after success.
     */
    private void addMessageView(final MsgBean bean) {
        View inflate = null;
        try {
            if (bean.getType() == MsgBean.TYPE_GUIDE ||  (!"".equals(bean.getContent()))) {
            }
            // Outside history replay, the first added message removes the guide row at index 0.
            // When a conversation already shows, the new-chat bar is shown and the chat is marked
            // active.
            if (ll_listview.getChildCount() > 0 && !isFromHistory) {
                View view = ll_listview.getChildAt(0);
                if (view.getTag() != null && (int)view.getTag() == MsgBean.TYPE_GUIDE) {
                    ll_listview.removeViewAt(0);
                } else {
                    ll_new_chat.setVisibility(View.VISIBLE);
                    ll_new_chat1.setVisibility(View.GONE);
                    isTalking = true;
                }
            }
            if (bean == null)
                return;
            // The loading row is tagged TYPE_LOADING, which removeLoadingStatus checks before
            // removing the last row.
            if (bean.getType() == MsgBean.TYPE_LOADING) {
                inflate = LayoutInflater.from(context).inflate(R.layout.item_rece, null);
                inflate.setTag(bean.getType());
                ProgressBar pb_chat = inflate.findViewById(R.id.progressbar);
                pb_chat.setVisibility(View.VISIBLE);
                TextView mTextView = inflate.findViewById(R.id.richTextView);
                mTextView.setText(bean.getContent());
                ll_listview.addView(inflate);
            } else if (bean.getType() == MsgBean.TYPE_GUIDE) {//引导页
                // The guide page: three entry buttons open the popup with one, two or three
                // choices, and a flexbox list shows suggested questions.
                inflate = LayoutInflater.from(context).inflate(R.layout.item_guide, null);
                RelativeLayout ll_guide = inflate.findViewById(R.id.ll_guide);
                LinearLayout ll_testself_chose = inflate.findViewById(R.id.ll_testself_chose);
                LinearLayout ll_report_chose = inflate.findViewById(R.id.ll_report_chose);
                LinearLayout ll_camera_chose = inflate.findViewById(R.id.ll_camera_chose);
                ll_testself_chose.setOnClickListener(v -> {
                    if (YuyueApplication.getInstance().getToken() != null && !YuyueApplication.getInstance().getToken().equals("")) {
                        showPopupAndCallBack(ll_testself_chose, PopupWindowUtils.PopupType.ONE_BUTTON);
                    } else {
                        startActivity(new Intent(context, LoginActivity.class));
                        Log.e("--------指标速记", "未登录");
                    }
                });
                ll_report_chose.setOnClickListener(v -> {
                    if (YuyueApplication.getInstance().getToken() != null && !YuyueApplication.getInstance().getToken().equals("")) {
                        showPopupAndCallBack(ll_report_chose, PopupWindowUtils.PopupType.TWO_BUTTON);
                    } else {
                        startActivity(new Intent(context, LoginActivity.class));
                        Log.e("--------度报告", "未登录");
                    }
                });
                ll_camera_chose.setOnClickListener(v -> {
                    if (YuyueApplication.getInstance().getToken() != null && !YuyueApplication.getInstance().getToken().equals("")) {
                        showPopupAndCallBack(ll_camera_chose, PopupWindowUtils.PopupType.THREE_BUTTON);
                    } else {
                        startActivity(new Intent(context, LoginActivity.class));
                        Log.e("--------记生活", "未登录");
                    }
                });
                // A fresh empty list for the new adapter; getGuideRandomQuestion later replaces it
                // with the server's questions.
                randomQuestionList = new ArrayList();
                lv_random_question = inflate.findViewById(R.id.lv_random_question);
                TextView tv_replace = inflate.findViewById(R.id.tv_replace);
                tv_replace.setOnClickListener(v -> {
                    inputText.setHint("给小安agent提健康问题");
                    getGuideRandomQuestion();
                });
                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
                lv_random_question.setLayoutManager(flexboxLayoutManager);
                chatQuestionAdapter = new RandomQuesitionRecyclerAdapter(randomQuestionList);
                chatQuestionAdapter.setOnItemClickListener(new RandomQuesitionRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // A suggested question empties the list and is sent at once without the
                        // content check, with its loading row and the stop icon, like typed text.
                        if (YuyueApplication.getInstance().getToken() != null && !YuyueApplication.getInstance().getToken().equals("")) {
                            ll_listview.removeAllViews();
                            MsgBean msgBean = new MsgBean(randomQuestionList.get(position).getQuestion(), MsgBean.TYPE_SENT_TEXT);
                            addMessageView(msgBean);
                            start = false;
                            isFastSave = false;
                            sendDataToService(randomQuestionList.get(position).getQuestion());
                            MsgBean bean = new MsgBean(getString(R.string.loading_tips), MsgBean.TYPE_LOADING);
                            addMessageView(bean);
                            img_head.setImageResource(R.mipmap.icon_stop);
                            initEditTextStatus(false);
                        } else {
                            startActivity(new Intent(context, LoginActivity.class));
                            Log.e("--------addOnPageChangeListener", "未登录");
                        }
                    }
                });
                lv_random_question.setAdapter(chatQuestionAdapter);
                ll_guide.setTag(bean.getType());
                ll_listview.addView(inflate);
                getGuideRandomQuestion();
            } else if (bean.getType() == MsgBean.TYPE_RECEIVED) {// bot回答文字
                if (!isFromHistory) {
                    Markwon markwon = markDownManager.initMarkDown(true, context);
                    // First chunk: the last row, the loading row, is removed and a new bubble
                    // draws the buffer.
                    if (!start) {
                        ll_listview.removeViewAt(ll_listview.getChildCount() - 1);
                        inflate = LayoutInflater.from(context).inflate(R.layout.item_rece, null);
                        TextView mTextView = inflate.findViewById(R.id.richTextView);
                        markwon.setMarkdown(mTextView, chatContentStringBuffer.toString());
                        ProgressBar pb_chat = inflate.findViewById(R.id.progressbar);
                        pb_chat.setVisibility(View.GONE);
                        ll_listview.addView(inflate);
                    } else {//回复完成以后，显示两者的并存状态
                        // Later chunks and the end marker redraw the last row with the whole
                        // buffer.
                        inflate = ll_listview.getChildAt(ll_listview.getChildCount() - 1);
                        TextView mTextView = inflate.findViewById(R.id.richTextView);
                        if (markwon != null) {
                            markwon.setMarkdown(mTextView, chatContentStringBuffer.toString());
                        }
                        LinearLayout lin_emo = inflate.findViewById(R.id.lin_emo);
                        LinearLayout ll_stop = inflate.findViewById(R.id.ll_chat_stop_tips);
                        LinearLayout ll_like_copy = inflate.findViewById(R.id.ll_like_copy);
                        ImageView iv_like = inflate.findViewById(R.id.iv_like);
                        ImageView iv_unlike = inflate.findViewById(R.id.iv_unlike);
                        ProgressBar pb_chat = inflate.findViewById(R.id.progressbar);
                        ImageView iv_copy = inflate.findViewById(R.id.iv_copy);
                        iv_copy.setOnClickListener(v -> copyChatText(mTextView));
                        pb_chat.setVisibility(View.GONE);
                        if (mTextView == null) return;
                        bean.setLikeState(getString(R.string.unknow));
                        iv_like.setImageResource(R.mipmap.icon_like_null);
                        iv_like.setTag(false);
                        iv_unlike.setImageResource(R.mipmap.img_unlike);
                        iv_unlike.setTag(false);
                        // The stop flag is frozen on the like row's tag, so taps on the ratings of
                        // a stopped answer are ignored.
                        ll_like_copy.setTag(answerStop);
                        // The id of this answer, taken when it renders; a later turn replaces the field.
                        String answerId = singleChatMessageSaveSuccessId;
                        // A tapped rating that is on clears it with an empty evaluate; one that is
                        // off sends like. Unlike works the same way.
                        iv_like.setOnClickListener(v -> {
                            if ((boolean) ll_like_copy.getTag()) {
                                return;
                            }
                            if (((boolean) iv_like.getTag())) {
                                likeResponseToService(answerId, "", iv_like, iv_unlike);
                            }else{
                                likeResponseToService(answerId, getString(R.string.like), iv_like, iv_unlike);
                            }
                        });
                        iv_unlike.setOnClickListener(v -> {
                            if ((boolean) ll_like_copy.getTag()) {
                                return;
                            }
                            if ((boolean) iv_unlike.getTag()){
                                likeResponseToService(answerId, "", iv_like, iv_unlike);
                            }else{
                                likeResponseToService(answerId, getString(R.string.unlike), iv_like, iv_unlike);
                            }
                        });
                        // The end marker, outside a guide upload, shows the rating, copy and stop
                        // row; chunks with text keep it hidden.
                        if ("".equals(bean.getContent()) && !uploadFileFromGuide) {
                            if ("思考中...".equals(bean.getContent())) {
                                lin_emo.setVisibility(View.GONE);
                            } else {
                                lin_emo.setVisibility(View.VISIBLE);
                                if (answerStop) {
                                    ll_stop.setVisibility(View.VISIBLE);
                                    iv_like.setImageResource(R.mipmap.prise_disable);
                                    iv_unlike.setImageResource(R.mipmap.cancel_prise_disable);
                                } else {
                                    ll_like_copy.setVisibility(View.VISIBLE);
                                }

                                Markwon finalMarkwon = markDownManager.initMarkDown(false, context);
                                if (finalMarkwon != null) {
                                    // Table blocks are removed from the final text; since . does
                                    // not match line breaks here, only tables written on one line
                                    // are matched.
                                    String finalString = chatContentStringBuffer.toString().replaceAll("<table>.*?</table>", "");
                                    Log.e("finalString", finalString);
                                    finalMarkwon.setMarkdown(mTextView, finalString);
                                    // The listener removes itself after the first layout pass of
                                    // the list, so pullNsvToTop runs once for this answer.
                                    ll_listview.getViewTreeObserver().addOnGlobalLayoutListener(
                                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                                @Override
                                                public void onGlobalLayout() {
                                                    pullNsvToTop();
                                                    ll_listview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                }
                                            }
                                    );
                                }
                            }
                        } else {
                            lin_emo.setVisibility(View.GONE);
                        }

                    }
                    // From here on, chunks update this bubble until the next send resets start.
                    start = true;
                } else {
                    //标识消息是从历史页面过来的,此时只显示单独的几条消息
                    ll_listview.setPadding(0, 0, 0, 0);
                    // History answers render their own stored text and are never redrawn from the
                    // live buffer.
                    inflate = LayoutInflater.from(context).inflate(R.layout.item_rece, null);
                    TextView mTextView = inflate.findViewById(R.id.richTextView);
                    ImageView imgCopy = inflate.findViewById(R.id.iv_copy);
                    LinearLayout llChatStop = inflate.findViewById(R.id.ll_chat_stop_tips);
                    ProgressBar pb_chat = inflate.findViewById(R.id.progressbar);
                    pb_chat.setVisibility(View.GONE);
                    Markwon markwon = markDownManager.initMarkDown(false, context);
                    markwon.setMarkdown(mTextView, bean.getContent());
                    ll_listview.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    pullNsvToTop();
                                    ll_listview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            }
                    );
                    LinearLayout lin_emo = inflate.findViewById(R.id.lin_emo);
                    ImageView iv_like = inflate.findViewById(R.id.iv_like);
                    ImageView iv_unlike = inflate.findViewById(R.id.iv_unlike);
                    lin_emo.setVisibility(View.VISIBLE);
                    imgCopy.setOnClickListener(v -> copyChatText(mTextView));
                    // The tags hold each button's on state, taken from the stored rating: like,
                    // unlike or neither.
                    if (getResources().getString(R.string.like).equals(bean.getLikeState())) {
                        iv_like.setTag(true);
                        iv_unlike.setTag(false);
                        iv_like.setImageResource(R.mipmap.icon_like);
                        iv_unlike.setImageResource(R.mipmap.icon_unlike);
                    } else if (getResources().getString(R.string.unlike).equals(bean.getLikeState())) {
                        iv_like.setImageResource(R.mipmap.icon_like_null);
                        iv_unlike.setImageResource(R.mipmap.icon_unlike_sure);
                        iv_like.setTag(false);
                        iv_unlike.setTag(true);
                    } else {
                        iv_like.setImageResource(R.mipmap.icon_like_null);
                        iv_unlike.setImageResource(R.mipmap.icon_unlike);
                        iv_like.setTag(false);
                        iv_unlike.setTag(false);
                    }
                    // The record's id becomes the current save id and is captured for these
                    // buttons.
                    singleChatMessageSaveSuccessId = !StringUtils.isEmpty(bean.getSingleSaveDataId()) ? bean.getSingleSaveDataId() : "";
                    String answerId = singleChatMessageSaveSuccessId;
                    iv_like.setOnClickListener(v -> {
                        if ((boolean) iv_like.getTag()) {//已经被点选过，点击以后要取消
                            likeResponseToService(answerId, "", iv_like, iv_unlike);
                        } else {
                            likeResponseToService(answerId, getString(R.string.like), iv_like, iv_unlike);
                        }
                    });
                    iv_unlike.setOnClickListener(v -> {
                        if ((boolean) iv_unlike.getTag()) {//已经被点选过，点击以后要取消
                            likeResponseToService(answerId, "", iv_like, iv_unlike);
                        } else {
                            likeResponseToService(answerId, getString(R.string.unlike), iv_like, iv_unlike);
                        }
                    });
                    if (!StringUtils.isEmpty(bean.getAnswerStop())) {
                        //是,否,取消
                        if ("是".equals(bean.getAnswerStop())) {
                            llChatStop.setVisibility(View.VISIBLE);
                            iv_like.setImageResource(R.mipmap.prise_disable);
                            iv_unlike.setImageResource(R.mipmap.cancel_prise_disable);
                        } else if ("否".equals(bean.getAnswerStop())) {
                            lin_emo.setVisibility(View.VISIBLE);
                        } else if ("取消".equals(bean.getAnswerStop())) {
                            lin_emo.setVisibility(View.GONE);
                        }
                    }
                    ll_listview.addView(inflate);
                }
            } else if (bean.getType() == MsgBean.TYPE_SENT_TEXT || bean.getType() == MsgBean.TYPE_SENT_IMAGE) {// 用户发送文字或图片
                // Sent text and image rows share one layout; text hides the image strip, and
                // images hide the text.
                inflate = LayoutInflater.from(context).inflate(R.layout.item_send, null);
                setHeadIcon(inflate.findViewById(R.id.img_head));
                LinearLayout ll_image_right_layout = inflate.findViewById(R.id.ll_image_right_layout);
                LinearLayout right_layout = inflate.findViewById(R.id.right_layout);
                TextView tv_right_msg = inflate.findViewById(R.id.right_msg);
                if (bean.getType() == MsgBean.TYPE_SENT_TEXT) {//发送文字
                    tv_right_msg.setVisibility(View.VISIBLE);
                    right_layout.setVisibility(View.VISIBLE);
                    ll_image_right_layout.setVisibility(View.GONE);
                    tv_right_msg.setText(bean.getContent(), TextView.BufferType.NORMAL);
                    // A long press opens the copy popup for the sent text; returning false lets
                    // the platform handle the press as well.
                    tv_right_msg.setOnLongClickListener(v -> {
                        setupPopupWindowCopy(getResources().getString(R.string.copy), tv_right_msg, bean.getContent());
                        return false;
                    });
                } else {
                    // Outside a guide upload, a sent image clears the upload previews under the
                    // input box.
                    if (!uploadFileFromGuide) {
                        notifyFragmentChange(2,FileType.CAMERA,false,-1) ;
                    }

                    tv_right_msg.setVisibility(View.GONE);
                    ll_image_right_layout.setVisibility(View.VISIBLE);
                    if (bean.getType() == MsgBean.TYPE_SENT_IMAGE) {
                        if (!isFromHistory) {
                            // Refresh of a guide upload. The row tagged TYPE_SENT_REFRESH_IMAGE is
                            // found, and the image whose URL matches gets its check result: a
                            // refused icon, or a preview click once passed.
                            if (isRefreshImage) {
                                View resultView = null;
                                for (int i = 0; i < ll_listview.getChildCount(); i++) {
                                    if (ll_listview.getChildAt(i).getTag() != null && MsgBean.TYPE_SENT_REFRESH_IMAGE == (int) ll_listview.getChildAt(i).getTag()) {
                                        resultView = ll_listview.getChildAt(i);
                                        break;
                                    }
                                }
                                //找到正在上传的图片所在的布局
                                if (resultView != null) {
                                    LinearLayout resultLayout = resultView.findViewById(R.id.ll_image_right_layout);
                                    resultLayout.setVisibility(View.VISIBLE);

                                    ((TextView) resultView.findViewById(R.id.right_msg)).setVisibility(View.GONE);
                                    for (int i1 = 0; i1 < resultLayout.getChildCount(); i1++) {
                                        RelativeLayout localImageBackview = (RelativeLayout) resultLayout.getChildAt(i1);
                                        ImageBean imageBean1 = (ImageBean) localImageBackview.getTag();
                                        if (imageBean1 != null && !StringUtils.isEmpty(imageBean1.getFileUrl()) && bean.getImageBean() != null &&
                                                imageBean1.getFileUrl().equals(bean.getImageBean().getFileUrl())) {
                                            CircleRagImageView iv_send_image = localImageBackview.findViewById(R.id.cri_send_image);
                                            ProgressBar pb_loading = localImageBackview.findViewById(R.id.pb_loading);
                                            pb_loading.setVisibility(View.GONE);
                                            imageBean1.setFileUploadState(bean.getImageBean().getFileUploadState());
                                            if (bean.getImageBean().getFileUploadState() == ImageUploadState.CHECKFAIL) {//安全审核未通过
                                                iv_send_image.setImageResource(R.mipmap.icon_image_not_allow);
                                            } else if (bean.getImageBean().getFileUploadState() == ImageUploadState.CHECKSUCCESS) {//安全审核已通过
                                                iv_send_image.setOnClickListener(v -> {
                                                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                                                    intent.putExtra("imageUrl", bean.getImageBean().getFileUrl());
                                                    startActivity(intent);
                                                });
                                            }
                                            break;
                                        }
                                    }
                                    // allImageAllow ends true only if every tagged image is
                                    // CHECKSUCCESS; one failed or pending image makes it false.
                                    // E.g. [CHECKSUCCESS, INIT] gives false.
                                    boolean allImageAllow = false;//所有的图片都状态都被确定后
                                    for (int i1 = 0; i1 < resultLayout.getChildCount(); i1++) {
                                        ImageBean imageBean1 = (ImageBean) ((RelativeLayout) resultLayout.getChildAt(i1)).getTag();
                                        if (imageBean1 != null) {
                                            Log.e("allImageAllow", "" + imageBean1.getFileUploadState());
                                            if (imageBean1.getFileUploadState() == ImageUploadState.CHECKSUCCESS) {
                                                allImageAllow = true;
                                            } else {
                                                allImageAllow = false;
                                                break;
                                            }
                                        }
                                    }
                                    // When all passed and the turn was not stopped, the joined
                                    // URLs are sent as a question with empty text.
                                    if (allImageAllow) {//所有的图片都状态都被确定后,流式调用接口
                                        StringBuffer stringBuffer = new StringBuffer();
                                        for (int i1 = 0; i1 < context.imageBeanList.size(); i1++) {
                                            if (i1 != (context.imageBeanList.size() - 1)) {
                                                stringBuffer.append(context.imageBeanList.get(i1).getUri()).append(",");
                                            } else {
                                                stringBuffer.append(context.imageBeanList.get(i1).getUri());
                                            }
                                        }
                                        context.chatImageUrl = stringBuffer.toString();//取到多个图片url的拼接
                                        Log.e("allImageAllow", "" + answerStop);
                                        if (!answerStop) {
                                            context.UPLOADING = false;
                                            img_head.setImageResource(R.mipmap.icon_stop);
                                            sendDataToService("");
                                        }
                                    }
                                }
                            } else {
                                try {
                                    // A new image row. Each image is tagged with a new ImageBean
                                    // in INIT state so later check results can update it. Outside
                                    // a guide upload, the previews open on tap and show no
                                    // spinner.
                                    if (!bean.getImgUrlList().isEmpty()) {
                                        //本地拼装
                                        for (int i = 0; i < bean.getImgUrlList().size(); i++) {
                                            View inflate1 = LayoutInflater.from(context).inflate(R.layout.layout_more_image, null);
                                            //创建一个新ImageBean用于存储上传该图片的安全审核结果状态
                                            ImageBean imageBean = new ImageBean();
                                            imageBean.setFileUrl(bean.getImgUrlList().get(i).getFileUrl());
                                            imageBean.setFileUploadState(ImageUploadState.INIT);
                                            inflate1.setTag(imageBean);
                                            CircleRagImageView iv_send_image = inflate1.findViewById(R.id.cri_send_image);
                                            ProgressBar pb_loading = inflate1.findViewById(R.id.pb_loading);
                                            int width = SystemUtil.dip2px(context, 80);
                                            int marginStart = SystemUtil.dip2px(context, 8);
                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
                                            params.setMarginStart(marginStart);
                                            inflate1.setLayoutParams(params);
                                            if (bean.getLocalImgUrlList() != null) {
                                                Glide.with(context).load(bean.getLocalImgUrlList().get(i)).into(iv_send_image);
                                            }
                                            if (!uploadFileFromGuide) {
                                                int finalI = i;
                                                iv_send_image.setOnClickListener(v -> {
                                                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                                                    intent.putExtra("imageUrl", bean.getLocalImgUrlList().get(finalI));
                                                    startActivity(intent);
                                                });
                                                pb_loading.setVisibility(View.GONE);
                                            }
                                            ll_image_right_layout.addView(inflate1);
                                        }
                                        // The tag lets a later refresh find this row.
                                        inflate.setTag(MsgBean.TYPE_SENT_REFRESH_IMAGE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {//图片展示
                            try {
                                // History images load from their remote URLs and open them in
                                // ImagePreviewActivity.
                                if (!bean.getImgUrlList().isEmpty()) {
                                    for (int i = 0; i < bean.getImgUrlList().size(); i++) {
                                        View inflate1 = LayoutInflater.from(context).inflate(R.layout.layout_more_image, null);
                                        CircleRagImageView iv_send_image = inflate1.findViewById(R.id.cri_send_image);
                                        ProgressBar pb_loading = inflate1.findViewById(R.id.pb_loading);
                                        int width = SystemUtil.dip2px(context, 80);
                                        int marginStart = SystemUtil.dip2px(context, 8);
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
                                        params.setMarginStart(marginStart);
                                        inflate1.setLayoutParams(params);
                                        Log.e("getFileUrl", bean.getImgUrlList().get(i).getFileUrl());
                                        Glide.with(context).load(bean.getImgUrlList().get(i).getFileUrl()).into(iv_send_image);
                                        int finalI = i;
                                        iv_send_image.setOnClickListener(v -> {
                                            Intent intent = new Intent(context, ImagePreviewActivity.class);
                                            intent.putExtra("imageUrl", bean.getImgUrlList().get(finalI).getFileUrl());
                                            startActivity(intent);
                                        });
                                        pb_loading.setVisibility(View.GONE);
                                        ll_image_right_layout.addView(inflate1);
                                    }
                                    ll_listview.addView(inflate);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // A refresh updated the old row, so no row is added; history rows without text are
                // not added here.
                if (!isRefreshImage) {//除了上传新图片外，其他都会走这里
                    if (!isFromHistory) {
                        ll_listview.addView(inflate);
                    } else {
                        //标识消息是从历史页面过来的
                        if (!StringUtils.isEmpty(bean.getContent())) {
                            ll_listview.addView(inflate);
                        }
                    }
                }
                isRefreshImage = false;
            } else if (bean.getType() == MsgBean.TYPE_SENT_PDF) {//上传PDF页面或者docx
                // The pending document row is found by its tag. An allowed file hides the spinner
                // and sends the turn with empty text; a refused one shows the refused icon and
                // ends the loading state. Both clear the tag so the next refresh cannot find this
                // row.
                if (isRefreshImage) {
                    View inflate1 = null;
                    for (int i = 0; i < ll_listview.getChildCount(); i++) {
                        if (ll_listview.getChildAt(i).getTag() != null && (int) ll_listview.getChildAt(i).getTag() == MsgBean.TYPE_SENT_REFRESH_IMAGE) {
                            inflate1 = ll_listview.getChildAt(i);
                            break;
                        }
                    }
                    if (inflate1 != null) {
                        RelativeLayout ll_pdf_content = inflate1.findViewById(R.id.ll_pdf_right_content);
                        // The row keeps the URL as it is now, so a later clear of chatImageUrl
                        // does not change what it opens.
                        ll_pdf_content.setTag(context.chatImageUrl);
                        RelativeLayout rl_pdf = inflate1.findViewById(R.id.rl_pdf);
                        if (!bean.isFileIsNotAllow()) {
                            RelativeLayout rl_progress = (RelativeLayout) inflate1.findViewById(R.id.rl_progress);
                            rl_progress.setVisibility(View.GONE);
                            inflate1.setTag(null);
                            img_head.setImageResource(R.mipmap.icon_stop);
                            context.UPLOADING = false;
                            sendDataToService("");
                        } else {
                            ImageView iv_file_not_allow = inflate1.findViewById(R.id.iv_file_not_allow);
                            ProgressBar pb_loading = inflate1.findViewById(R.id.pb_loading);
                            pb_loading.setVisibility(View.GONE);
                            iv_file_not_allow.setVisibility(View.VISIBLE);
                            inflate1.setTag(null);
                            removeLoadingStatus();
                        }
                        AtomicReference<String> fileUrls = new AtomicReference<>("");
                        rl_pdf.setOnClickListener(v -> {
                            if (bean.getImgUrlList() == null) {
                                fileUrls.set((String) ll_pdf_content.getTag());
                            } else if (bean.getImgUrlList().get(0).getIsFromHistory()) {
                                fileUrls.set(bean.getImgUrlList().get(0).getFileUrl());
                            } else {
                                fileUrls.set((String) ll_pdf_content.getTag());
                            }
                            if (!StringUtils.isEmpty(fileUrls.get())) {
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse(fileUrls.get()), "application/*");
                                startActivity(intent);
                            }
                        });
                    }
                } else {
                    // A new document row, tagged so a refresh can find it.
                    inflate = LayoutInflater.from(context).inflate(R.layout.layout_pdf_docx, null);
                    setHeadIcon(inflate.findViewById(R.id.img_head));
                    RelativeLayout ll_pdf_content = inflate.findViewById(R.id.ll_pdf_right_content);
                    ll_pdf_content.setTag(context.chatImageUrl);
                    RelativeLayout rl_pdf = inflate.findViewById(R.id.rl_pdf);
                    AtomicReference<String> fileUrl = new AtomicReference<>("");
                    rl_pdf.setOnClickListener(v -> {
                        if (bean.getImgUrlList() == null) {
                            fileUrl.set((String) ll_pdf_content.getTag());
                        } else if (bean.getImgUrlList().get(0).getIsFromHistory()) {
                            fileUrl.set(bean.getImgUrlList().get(0).getFileUrl());
                        } else {
                            fileUrl.set((String) ll_pdf_content.getTag());
                        }
                        if (!StringUtils.isEmpty(fileUrl.get())) {
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(fileUrl.get()), "application/*");
                            startActivity(intent);
                        }
                    });
                    inflate.setTag(MsgBean.TYPE_SENT_REFRESH_IMAGE);//用于外部找到此view再进行遍历的条件
                    ImageView iv_pdf_type = inflate.findViewById(R.id.iv_pdf_or_docx_type);
                    RelativeLayout rl_progress = inflate.findViewById(R.id.rl_progress);
                    TextView iv_file_name = inflate.findViewById(R.id.tv_file_name);
                    //isNull证明是本地产生的，不是从history调接口得到的
                    if (bean.getImgUrlList() == null || bean.getImgUrlList().size() == 0) {//本地新增
                        if (!uploadFileFromGuide) {
                            rl_progress.setVisibility(View.GONE);
                        } else {
                            rl_progress.setVisibility(View.VISIBLE);
                        }
                        if ("pdf".equals(attachmentType)) {
                            iv_pdf_type.setImageResource(R.mipmap.pdf);
                        } else if ("doc".equals(attachmentType) || "docx".equals(attachmentType)) {
                            iv_pdf_type.setImageResource(R.mipmap.word);
                        } else if ("xls".equals(attachmentType) || "xlsx".equals(attachmentType)) {
                            iv_pdf_type.setImageResource(R.mipmap.excel);
                        }
                        iv_file_name.setText(pdfName);
                        ll_image_all.removeAllViews();
                    } else {
                        rl_progress.setVisibility(View.GONE);
                        String fileUrl1 = bean.getImgUrlList().get(0).getFileUrl();
                        if (!StringUtils.isEmpty(fileUrl1)) {
                            if (fileUrl1.endsWith(".pdf")) {
                                iv_pdf_type.setImageResource(R.mipmap.pdf);
                            } else if (fileUrl1.endsWith(".doc") || fileUrl1.endsWith(".docx")) {
                                iv_pdf_type.setImageResource(R.mipmap.word);
                            } else if (fileUrl1.endsWith(".xls") || fileUrl1.endsWith(".xlsx")) {
                                iv_pdf_type.setImageResource(R.mipmap.excel);
                            }
                            iv_file_name.setText(bean.getImgUrlList().get(0).getFileName());
                        }
                    }
                    ll_listview.addView(inflate);
                }
                isRefreshImage = false;
            } else if (bean.getType() == MsgBean.TYPE_CARD_RECORD_NOTIFICATION) {
                // Notice that a card's data was saved.
                inflate = LayoutInflater.from(context).inflate(R.layout.layout_card_save_notification, null);
                TextView tv_itemName = inflate.findViewById(R.id.tv_itemName);
                TextView tv_report_time = inflate.findViewById(R.id.tv_report_time);
                TextView tv_go_detail = inflate.findViewById(R.id.tv_go_detail);
                // A health_report item shows the report time and leads to the second tab. Other
                // items open HealthDynamicActivity with the saved action id.
                if (!StringUtils.isEmpty(bean.getItemCode()) && "health_report".equals(bean.getItemCode())) {
                    LinearLayout ll_health_report = inflate.findViewById(R.id.ll_report_time);
                    ll_health_report.setVisibility(View.VISIBLE);
                    tv_itemName.setText(getString(R.string.health_report_created));
                    tv_report_time.setText(bean.getItemName());
                    tv_go_detail.setOnClickListener(v -> context.tabLayout.getTabAt(1).select());
                } else {
                    tv_itemName.setText(bean.getItemName() + "已记录");
                    tv_go_detail.setOnClickListener(v -> {
                        Intent intent = new Intent(context, HealthDynamicActivity.class);
                        intent.putExtra("chatRecordId", bean.getHealthActionId());
                        intent.putExtra("fromCard", true);
                        startActivity(intent);
                    });
                }
                ll_listview.addView(inflate);
            } else if (bean.getType() == MsgBean.TYPE_SENT_CANCEL) {//实时翻译过来的文本，普通文本
                // Plain, non-Markdown text row used for cancel and error notices.
                inflate = LayoutInflater.from(context).inflate(R.layout.item_rece, null);
                TextView mTextView = inflate.findViewById(R.id.richTextView);
                ProgressBar pb_chat = inflate.findViewById(R.id.progressbar);
                pb_chat.setVisibility(View.GONE);
                mTextView.setText(bean.getContent());
                ll_listview.addView(inflate);
            }
            // Every added row ends with a scroll to the bottom, which upScroll can suppress.
            pullNsvToTop();
        } catch (Exception e) {
            e.toString();
        }

    }

    /**
     * Copies the bubble's shown text, not its Markdown source, to the clipboard and confirms with
     * a toast.
     */
    private void copyChatText(TextView textView) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        ClipData clipData = ClipData.newPlainText("Label", textView.getText().toString());
        cmb.setPrimaryClip(clipData);
        CustomToast.show(context, getString(R.string.text_has_copy), Toast.LENGTH_LONG);
    }

    /**
     * Adds a voice row. Cards and the guide row are removed first, and a null bean stops after the
     * cards are removed.
     */
    public void addVoice(final MsgBean msgBean) {
        removeCard();
        if (msgBean == null) return;
        if (ll_listview.getChildCount() > 0) {
            if (ll_listview.getChildAt(0).getTag() != null && (int) ll_listview.getChildAt(0).getTag() == MsgBean.TYPE_GUIDE)
                ll_listview.removeViewAt(0);
        }

        if (msgBean.getType() == MsgBean.TYPE_SENT_VOICE) {
            final View view = LayoutInflater.from(context).inflate(R.layout.talk_voice_message, null);
            RelativeLayout voice_play_rl = view.findViewById(R.id.voice_play_show_rl);
            final ImageView voice_play_iv = view.findViewById(R.id.voice_play_iv);
            CircleImageView circleImageView = view.findViewById(R.id.img_head);
            setHeadIcon(circleImageView);

            TextView voice_time = view.findViewById(R.id.voice_time);

            // Duration in whole seconds: 4500 ms gives 4, shown as 4''. Type 0 reads a local file,
            // type 1 a remote URL; the player is released afterwards. The result is also kept in
            // voiceTimes for the save.
            if (msgBean.getVoiceType().equals("0")) {
                try {
                    MediaPlayer mp = new MediaPlayer();
                    try (FileInputStream fis = new FileInputStream(new File(msgBean.getMusicPath()))) {
                        FileDescriptor fd = fis.getFD();
                        mp.setDataSource(fd);
                        mp.prepare();
                        voiceTimes = String.valueOf(mp.getDuration() / 1000);
                        voice_time.setText(voiceTimes + "''");
                    } finally {
                        mp.release();
                    }
                } catch (Exception e) {
                }
            } else if (msgBean.getVoiceType().equals("1")) {
                try {
                    MediaPlayer mp = new MediaPlayer();
                    mp.setDataSource(msgBean.getMusicPath());
                    mp.prepare();
                    voiceTimes = String.valueOf(mp.getDuration() / 1000);
                    voice_time.setText(voiceTimes + "''");
                    mp.release();
                } catch (Exception e) {

                }
            }

            // Keeps only the newest row's play icon for onStop.
            if (currentPlayView.size() == 0) {
                currentPlayView.add(voice_play_iv);
            } else {
                currentPlayView.remove(0);
                currentPlayView.add(voice_play_iv);
            }

            // Playing one voice row resets the play icon of the other rows whose tag prints as 6.
            voice_play_rl.setOnClickListener(v -> CommonUtils.getInstance().playMusic(msgBean, view, voice_play_iv, new CommonUtils.CallBackClass() {
                @Override
                public void playMusicCallBack(final View playingView) {
                    // Reset the play icon of every other voice message
                    int count = ll_listview.getChildCount();
                    for (int i = 0; i < count; i++) {
                        final View childView = ll_listview.getChildAt(i);
                        if (childView.getTag() != null && childView.getTag().toString().equals(String.valueOf(6))
                                && playingView != childView) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(view.getContext()).load(R.mipmap.voice_play).into((ImageView) childView.findViewById(R.id.voice_play_iv));
                                }
                            });
                        }
                    }
                }
            }));
            view.setTag(MsgBean.TYPE_SENT_VOICE);
            ll_listview.addView(view);
        }
        pullNsvToTop();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (currentPlayView.size() > 0) {
            ImageView imageView = currentPlayView.get(0);
            if (imageView != null) CommonUtils.getInstance().pauseMedia(imageView);
        }
    }

    /**
     * 增加一个卡片填充
     *
     * @param msg
     * @param key
     */
    private void addCard(MsgBean msg, int key) {
        if (msg == null) {
            return;
        }

        isMoreCard = false;
        //等待组件绘制完毕后去滚动
        ll_listview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                    pullNsvToTop();
                    ll_listview.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
        if (msg.getType() == MsgBean.TYPE_SENT_CARD) {
            if (createCardViewUtils == null) {
                createCardViewUtils = new CreateCardViewUtils();
            }
            if (msg.getTypekind() != -1) {
                View cardView;
                switch (msg.getTypekind()) {
                    case 0://血糖
                        cardView = createCardViewUtils.GlucoseView(context, new CreateCardViewUtils.ClickCaLLBackImpl() {
                            @Override
                            public void closeCallBack(View view) {
                                ll_listview.removeView(view);
                            }

                            @Override
                            public void addToHealthArchive(View view, String value, String itemName, String time, String program, View view1, RemoveViewListener removeViewListener, String cardDetail) {
                                // getAlertData restores the reply this card was built from, so key
                                // still indexes the right item list.
                                getAlertData("glucose");
                                //如果没有选中时间，就取默认时间
                                pickViewSelectedTime = "".equals(pickViewSelectedTime) ? time : pickViewSelectedTime;
                                // An empty measurement point takes the card's program value.
                                opstionsItem = "".equals(opstionsItem) ? program : opstionsItem;
                                String name = chatAlertResponseBean.getData().getList().get(key).getItemName();
                                String itemCode = chatAlertResponseBean.getData().getList().get(key).getItemCode();
                                if (!StringUtils.isEmpty(value)) {
                                    boloodSugarValue = value;
                                    addHealthTargerToService(key, view, itemCode, null, cardDetail, "");
                                } else {
                                    CustomToast.show(context, name + getString(R.string.value_not_null), Toast.LENGTH_LONG);
                                }
                            }

                            @Override
                            public void timeSelectedListener(String time) {
                                pickViewSelectedTime = time;
                            }
                        }, chatAlertResponseBean.getData(), key,
                                program -> opstionsItem = program, rl_chat_main);

                        EditText cardNumEt = cardView.findViewById(R.id.card_num_et);
                        TextView cardAddtoMyselff = cardView.findViewById(R.id.addto_myself);
                        // The card opens with the value the server read from the question.
                        cardNumEt.setText(chatAlertResponseBean.getData().getList().get(key).getValue());
                        String relationshipCode = chatAlertResponseBean.getData().getList().get(key)
                                .getHouseholdMember().getRelationshipCode();
                        // The owner label comes from relationshipMap by the item's household
                        // member code.
                        String relationship = YuyueApplication.getInstance().relationshipMap.get(relationshipCode);

                        cardAddtoMyselff.setText(Html.fromHtml("记录到<u>" + relationship + "</u>健康档案"));
                        // The item code is stored on the reply, which is then tagged on the card;
                        // getAlertData finds cards by this code.
                        chatAlertResponseBean.setSelfDefindItemCode(chatAlertResponseBean.getData().
                                getList().get(key).getItemCode());
                        cardView.setTag(chatAlertResponseBean);
                        ll_listview.addView(cardView);
                        break;
                    case 1://血压
                        cardView = createCardViewUtils.PressureView(context, new CreateCardViewUtils.ClickCaLLBackImpl() {
                            @Override
                            public void closeCallBack(View view) {
                                ll_listview.removeView(view);
                            }

                            @Override
                            public void addToHealthArchive(View view, String value, String typeCode, String time, String program, View view1, RemoveViewListener removeViewListener, String cardDetail) {
                                getAlertData("arteriotony");

                                pickViewSelectedTime = "".equals(pickViewSelectedTime) ? time : pickViewSelectedTime;

                                // Pressure is split at the slash: 120/80 gives high 120 and low
                                // 80, ?/80 gives an empty high. ?/? counts as no value.
                                if (!StringUtils.isEmpty(value) && !"?/?".equals(value)) {
                                    String[] strings = value.split("/");
                                    highArteriotony = ("?".equals(strings[0])) ? "" : strings[0];
                                    lowArteriotony = ("?".equals(strings[1])) ? "" : strings[1];
                                    String itemCode = chatAlertResponseBean.getData().getList().get(key).getItemCode();
                                    addHealthTargerToService(key, view, itemCode, null, cardDetail, "");
                                } else {
                                    CustomToast.show(context, value + getString(R.string.value_not_null), Toast.LENGTH_LONG);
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
                            // One value fills the first box; two fill both.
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
                        cardView = createCardViewUtils.BloodUricAcidView(context, new CreateCardViewUtils.ClickCaLLBackImpl() {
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
                                    CustomToast.show(context, getString(R.string.blood_uric_cid_value_not_null), Toast.LENGTH_LONG);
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
                        cardView = createCardViewUtils.HemoglobinView(context, new CreateCardViewUtils.ClickCaLLBackImpl() {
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
                                    CustomToast.show(context, getString(R.string.hemoglobin_value_not_null), Toast.LENGTH_LONG);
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
                        // For pulse, the reply is looked up when the card is built, not in the
                        // save callback.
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
                                    CustomToast.show(context, getString(R.string.heart_rate_value_not_null), Toast.LENGTH_LONG);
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
                                    CustomToast.show(context, getString(R.string.spo_value_not_null), Toast.LENGTH_LONG);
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
                                    CustomToast.show(context, value + getString(R.string.value_not_null), Toast.LENGTH_LONG);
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
                                    CustomToast.show(context, getString(R.string.body_temp_value_not_null), Toast.LENGTH_LONG);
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
                                    CustomToast.show(context, getString(R.string.ahi_value_not_null), Toast.LENGTH_LONG);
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
                        // The report card gets the attachment URL, the owner code, the document
                        // name and whether a document was chosen.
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
                                addHealthTargerToService(key, view, "report", null, cardDetail, value);
                            }

                            @Override
                            public void timeSelectedListener(String time) {
                                pickViewSelectedTime = time;

                            }
                        }, context.chatImageUrl, relationshipCode16, pdfName, choosePdf);
                        chatAlertResponseBean.setSelfDefindItemCode(chatAlertResponseBean.getData().getList().get(key).
                                getItemCode());
                        // setCardData copies the attachments into the reply, so the save can still
                        // send them after the activity's data is cleared.
                        setCardData();
                        cardView.setTag(chatAlertResponseBean);
                        ll_listview.addView(cardView);
                        break;
                    case 10://运动
                    case 11://食物
                        // Food and sport share one card; the item code decides which list fills
                        // it.
                        String itemCode_final = chatAlertResponseBean.getData().getList().get(key).getItemCode();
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
                                if (msg.getTypekind() == 10) {
                                    getAlertData("sport");
                                } else {
                                    getAlertData("food");
                                }
                                pickViewSelectedTime = "".equals(pickViewSelectedTime) ? time : pickViewSelectedTime;
                                opstionsItem = "".equals(opstionsItem) ? program : opstionsItem;
                                addHealthTargerToService(key, view, itemCode_final, null, cardDetail, "");
                            }

                            @Override
                            public void timeSelectedListener(String time) {
                                pickViewSelectedTime = time;
                            }
                        }, foodorsport, itemCode_final, nsv, textList -> {
                            if (textList != null) {
                                foodOrSportList = new ArrayList<>();
                                foodOrSportList.addAll(textList);
                            }
                        }, chatAlertResponseBean.getData().getList().get(key).getRecordPoint());

                        String relationshipCode8 = chatAlertResponseBean.getData().getList().get(key)
                                .getHouseholdMember().getRelationshipCode();
                        String relationship8 = YuyueApplication.getInstance().relationshipMap.get(relationshipCode8);

                        TextView cardAddtoMyself8 = cardView.findViewById(R.id.addto_myself);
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
                                    CustomToast.show(context, value + getString(R.string.value_not_null), Toast.LENGTH_LONG);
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
                                isMoreCard = true;
                                // The item's value goes into the field for its type. On success
                                // only that item's row is removed, and the card stays.
                                addHealthArchiveByType(typeCode, value);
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
                                        opstionsItem = opstions;
                                    }
                                });
                        // The multi-item card is found under the code morecard.
                        chatAlertResponseBean.setSelfDefindItemCode("morecard");
                        cardView.setTag(chatAlertResponseBean);
                        ll_listview.addView(cardView);
                        break;
                }
            }
        }


    }

    /**
     * 设置卡片的图片和PDF信息
     */
    private void setCardData() {
        // Records the turn's images, URL and document details on the reply. ALBUM when images
        // exist, else PDF_DOCX; addHealthTargerToService reads this to choose the file entries.
        CardImageAndPdfInfoBean cardImageAndPdfInfoBean = new CardImageAndPdfInfoBean();
        cardImageAndPdfInfoBean.setCardImageBeanList(context.imageBeanList);
        cardImageAndPdfInfoBean.setImageUrl(context.chatImageUrl);
        //有图片时文件类型为相册,否则为PDF/文档
        if (context.imageBeanList != null && context.imageBeanList.size() > 0) {
            cardImageAndPdfInfoBean.setFileType(FileType.ALBUM);
        } else {
            cardImageAndPdfInfoBean.setFileType(FileType.PDF_DOCX);
        }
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
        // Walks the rows and makes chatAlertResponseBean the reply tagged on a card with the given
        // code. With several matches the last one wins; with none the field keeps its value.
        for (int i = 0; i < ll_listview.getChildCount(); i++) {
            if (ll_listview.getChildAt(i).getTag() == null) {
                continue;
            }
            if (ll_listview.getChildAt(i).getTag() instanceof ChatAlertResponseBean) {
                ChatAlertResponseBean alertBean = (ChatAlertResponseBean) ll_listview.getChildAt(i).getTag();
                String code = alertBean.getSelfDefindItemCode();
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
        // Quick save gives one notice per item the server saved, named through cardMap_ch.
        // Otherwise one notice for the given id, and an empty id adds none. Both paths end the
        // quick save and clear the attachment data.
        if (isFastSave){//快捷保存数据处理
            if (chatAlertResponseBean!=null&&chatAlertResponseBean.getData()!=null&&chatAlertResponseBean.getData().getItemResult()!=null&&chatAlertResponseBean.getData().getItemResult().size()>0){
                List<ChatAlertResponseBean.Data.ItemBean> itemBean = chatAlertResponseBean.getData().getItemResult();
                for (int i = 0; i < chatAlertResponseBean.getData().getItemResult().size(); i++) {
                    MsgBean msgBean = new MsgBean("", MsgBean.TYPE_CARD_RECORD_NOTIFICATION);
                    msgBean.setHealthActionId(itemBean.get(i).getHealthActionId());
                    String itemCode = YuyueApplication.getInstance().cardMap_ch.get(itemBean.get(i).getItemCode());
                    msgBean.setItemName(itemCode);
                    addMessageView(msgBean);
                }
            }
        }else {
            if (!StringUtils.isEmpty(success_id)) {
                MsgBean msgBean = new MsgBean("", MsgBean.TYPE_CARD_RECORD_NOTIFICATION);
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
        // Saves one card to the health record. The owner is the item's household member at
        // position. The body carries every health field with the chat record and the turn's save
        // id; food and sport add their rows, and a report adds its files.
        String fatherId = chatAlertResponseBean.getData().getList().get(position).getHouseholdMember().getId();
        String itemName = YuyueApplication.getInstance().cardMap_ch.get(item);
        HashMap<String, Object> map = new HashMap<>();
        map.put("memberId", fatherId);
        map.put("item", item);
        map.put("chatRecordId", initChatId);
        map.put("messageId", singleChatMessageSaveSuccessId);
        map.put("platformType", "android");
        map.put("dataType", "chat");
        // Seconds are appended to the picked time, e.g. one ending in 08:30 becomes 08:30:00. The
        // same value is sent as measureTime.
        map.put("surveyTime", pickViewSelectedTime+":00");
        map.put("surveyPoint", opstionsItem);
        map.put("createTime", "");
        // The card's detail text goes as timeMean only when not empty.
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
        // Food and sport send each row's name, value, calories and both picture URLs as
        // surveyValue; with no rows the key is left out.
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
                // A card made for pictures (one or several) sends the entries of its image list,
                // not pictureUrl itself. Otherwise pictureUrl is sent as the single PDF or
                // document URL with the stored name, size and type.
                if (chatAlertResponseBean != null && chatAlertResponseBean.getCardImageAndPdfInfoBean() != null
                        && chatAlertResponseBean.getCardImageAndPdfInfoBean().getFileType() == FileType.ALBUM) {//图片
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
                map.put("fileUrls",fileUrlsList);
            }
        }

        map.put("bloodPressure", "");
        map.put("bloodOxygenSaturation", bloodOxygenSaturation);
        map.put("hemoglobin", hemoglobin);//血红蛋白
        Gson gson = new Gson();
        String requestJson = gson.toJson(map);
        Log.e("bloodOxygenSaturation",requestJson);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson);
        // Fields are reset after serialising, so the request keeps them and the next card starts
        // empty.
        clearValue();
        YuyueApplication.apiService(ApiService.class)
                .saveFamilyMemberData(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(familyMemberDatabean -> {
                    // On code 200 the card is removed; for the multi-item card only the saved row
                    // goes. The returned action id becomes a notice. Other codes leave the card
                    // for another try.
                    if (familyMemberDatabean != null && familyMemberDatabean.getCode() == 200) {
                        CustomToast.show(context, getString(R.string.save_success), Toast.LENGTH_SHORT);
                        if (!isMoreCard) {
                            ll_listview.removeView(view);
                        }else {
                            if (listener!=null){
                                listener.success();
                            }
                        }
                        isMoreCard = false;
                        if (familyMemberDatabean.getData()!=null){
                            String success_id_add = familyMemberDatabean.getData().getHealthActionId();
                            addCardSaveNotification(success_id_add,itemName);
                        }
                    }
                }, error -> {
                    DataErrorDeal.dealErrorData(error.toString(), context);
                });
        pullNsvToTop();
    }

    /**
     * Sets the field matching a card type code; unknown codes change nothing.
     */
    private void addHealthArchiveByType(String type, String arg) {

        Log.e("valuellll",arg);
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
        // Posted so the new row is measured first. Scrolling to the child's full height is clamped
        // by NestedScrollView to the bottom.
        if (!upScroll) {
            return;
        }
        nsv.post(() -> {
            nsv.scrollTo(0, nsv.getChildAt(0).getMeasuredHeight());
        });
    }

    /**
     * Empties every card field, the picked time and the food or sport rows.
     */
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
        if (foodOrSportList!=null){
            foodOrSportList.clear();
        }
    }

    /**
     * 刷新上传区域：isAdd为true时添加预览，否则更新上传结果（state为2时清空，为3时表示内容违规）
     */
    public void notifyFragmentChange(int state, FileType type, boolean isAdd, int viewTag) {
        if (isAdd) {
            // Adding: a document gets one preview with a spinner; camera or album adds a preview
            // for each image not yet shown.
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
                    // Previews are keyed by the bean's hashCode; a bean whose code already tags a
                    // preview is skipped.
                    int hashCode = context.imageBeanList.get(i).hashCode();
                    boolean isShown = false;
                    for (int j = 0; j < childCount; j++) {
                        if (hashCode == ((Integer) ll_image_all.getChildAt(j).getTag()).intValue()) {
                            isShown = true;
                        }
                    }
                    if (childCount == 0 || !isShown) {//只添加尚未显示的图片
                        View imageView = LayoutInflater.from(context).inflate(R.layout.layout_image_upload, null);
                        LinearLayout llImage = (LinearLayout) imageView.findViewById(R.id.ll_image);
                        ImageView ivClose = (ImageView) imageView.findViewById(R.id.iv_close);
                        CircleRagImageView ivUpload = (CircleRagImageView) imageView.findViewById(R.id.iv_upload);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SystemUtil.dip2px(context, 65.0F),
                                SystemUtil.dip2px(context, 65.0F));
                        params.setMargins(0, SystemUtil.dip2px(context, 8.0F), SystemUtil.dip2px(context, 8.0F),
                                SystemUtil.dip2px(context, 8.0F));
                        llImage.setLayoutParams(params);
                        Glide.with(context).load(context.imageBeanList.get(i).getUri()).into(ivUpload);
                        imageView.setTag(Integer.valueOf(context.imageBeanList.get(i).hashCode()));
                        ll_image_all.addView(imageView);
                        // Close removes the bean and its preview by that key; once the last
                        // preview is gone, chatImageUrl is cleared.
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
            if (context == null) {
                return;
            }
            // State 2 only empties the preview area.
            if (state == 2) {
                ll_image_all.removeAllViews();
                return;
            }
            if (type != FileType.PDF_DOCX) {//图片上传结果
                // The preview tagged with viewTag, the bean's hashCode, loses its spinner and
                // shows the refused image for state 3. Its close button now also resets
                // upLoadImagePosition: to the remaining count, or to 0 with the upload UI cleared
                // when none remain.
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
                    rlProgress.setVisibility(View.GONE);
                    if (state == 3) {//图片违规
                        ivUpload.setImageResource(R.mipmap.icon_image_not_allow);
                    }
                }
                //仍有未校验通过的图片则视为上传中
                for (int i = 0; i < context.imageBeanList.size(); i++) {
                    // [CHECKSUCCESS, CHECKFAIL] leaves UPLOADING true, and an empty list leaves it
                    // as it was.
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
            // Deleting the document clears its URL, its preview and choosePdf, so images can be
            // picked again.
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
    public void onDestroyView() {
        // Removes the keyboard listener from the activity's content view, which outlives this
        // fragment's views.
        if (keyboardListener != null && context != null) {
            context.findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            keyboardListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the speech helper and the media player, stops the limit timer and cancels the
        // stream; the cancel ends in onFailure.
        realTencentUtil.release();
        CommonUtils.getInstance().releaseMedia();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (eventSource != null) {
            eventSource.cancel();
        }
        super.onDestroy();
    }

    public void clearUploadUi() {
        if (ll_image_all != null) {
            ll_image_all.removeAllViews();
        }
    }

    /**
     * Refused while an answer streams. It clears the stored chat id, the rows and the per-chat
     * state, shows the guide again and requests a new chat record.
     */
    public void createNewChat() {
        if (ll_listview == null || CHAT_FLOW_STATE == CHAT_FLOW_START) {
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
        YuyueApplication.getInstance().clearChatId();
        ll_input_all.setVisibility(View.VISIBLE);
        ll_new_chat.setVisibility(View.GONE);//隐藏聊天输入按钮框
        ll_new_chat1.setVisibility(View.GONE);//隐藏新建聊天框
        ll_listview.removeAllViews();
        clearChatData();
        addMessageView(new MsgBean(getString(R.string.loading_tips), MsgBean.TYPE_GUIDE));//复原第一页

        if (context != null) {
            context.clearData();
        }    //防止数据未完全清空
        saveInitChatToService("", null);
    }

    /**
     * Creates a chat record with an empty id and type as title. The returned id becomes
     * initChatId, and then runs only when that id is not empty; a null reply leaves initChatId as
     * it was.
     */
    private void saveInitChatToService(final String type, Runnable then) {
        HashMap<String, String> testMap = new HashMap<>();
        testMap.put("platformType", "android");
        testMap.put("id", "");
        testMap.put("title", type);
        String testMessage = new Gson().toJson(testMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), testMessage);

        YuyueApplication.apiService(ApiService.class).saveInitChatToService(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(chatMessageSaveSuccessBean -> {
            if (chatMessageSaveSuccessBean != null) {
                initChatId = chatMessageSaveSuccessBean.getData();
                if (then != null && !StringUtils.isEmpty(initChatId)) {
                    then.run();
                }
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
        // saved record by id: it waits for its own turn's first save and takes the id from it.
        this.isRefreshChatData = isRefreshChatData;
        ChatMessageDetailSaveParamsBean testMessageDetailSaveParamsBean = new ChatMessageDetailSaveParamsBean();
        testMessageDetailSaveParamsBean.setChatRecordId(initChatId);
        testMessageDetailSaveParamsBean.setPlatformType("android");
        testMessageDetailSaveParamsBean.setConversationId(conversation_id);
        if (answerStop && StringUtils.isEmpty(chatContentStringBuffer.toString())) {//点击停止并且无输出则默认提示
            testMessageDetailSaveParamsBean.setAnswer("您取消了本次会话");
        } else {
            testMessageDetailSaveParamsBean.setAnswer(chatContentStringBuffer.toString());
        }
        testMessageDetailSaveParamsBean.setQuestion(questionContent);
        testMessageDetailSaveParamsBean.setThought("");
        testMessageDetailSaveParamsBean.setAnswerStop(stopStatus);

        // With a voice file, the entries are the voice URL with type chatType and voiceTimes, then
        // the document or each image. The type is taken from the URL after its last dot: .../a.pdf
        // gives pdf, and a URL with no dot gives the whole URL.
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
        ApiService api = YuyueApplication.apiService(ApiService.class);
        // A first save starts the turn's save chain; a refresh save goes out once that first save
        // has answered, with its id, whichever comes first.
        Observable<SingleChatMessageSaveBean> firstSave = isRefreshChatData ? turnFirstSave
                : (turnFirstSave = api.saveSingleChatDataToService(body).cache());
        // E.g. turn A's first save is cached as O1. At message_end the refresh waits on O1 and, if
        // that returned 200, sends the update with O1's id; a non-200 first save sends no update.
        // If turn B starts first, turnFirstSave becomes O2, and A's late reply is dropped below.
        Observable<SingleChatMessageSaveBean> save = !isRefreshChatData ? firstSave : firstSave.filter(first -> first.getCode() == 200).flatMap(first -> {
            testMessageDetailSaveParamsBean.setId(first.getData());
            return api.saveSingleChatDataToService(RequestBody.create(body.contentType(), new Gson().toJson(testMessageDetailSaveParamsBean)));
        });

        // Only code 200 of the current turn stores the returned id (a reply of an earlier turn
        // changes nothing here). After a first save the label card check runs; after a refresh
        // save the activity data is cleared. Non-200, null and failed responses also clear it.
        save.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(singleChatMessageSaveBean -> {
            if (firstSave != turnFirstSave) {
                return;
            }
            if (singleChatMessageSaveBean != null) {
                if (singleChatMessageSaveBean.getCode() == 200) {
                    singleChatMessageSaveSuccessId = singleChatMessageSaveBean.getData();
                    Log.e("singleChatMessageSaveBean", isFastSave + "," + isRefreshChatData + "," + singleChatMessageSaveSuccessId);
                    if (!isRefreshChatData) {//首次保存后检查标签卡片
                        alertCardCheck();
                        saveBubbleData();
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
        // Sends the question, its send time and the first save's id to get a label. The label is
        // drawn here only when the answer already ended normally; otherwise message_end draws it
        // from labelBean.
        Log.e("chatContentStringBuffer", chatSendMessageTime + "," + questionContent);
        YuyueApplication.apiService(ApiService.class).saveBubbleData(questionContent, chatSendMessageTime, "android", singleChatMessageSaveSuccessId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bubbleResponse -> {
            labelBean = bubbleResponse;
            if (labelBean != null) {
                if (labelBean.getCode() == 200) {
                    if (!StringUtils.isEmpty(labelBean.getData())) {
                        if (!labelHasShow) {//显示标签
                            if (!answerStop && !modelEventError && CHAT_FLOW_STATE == CHAT_FLOW_END) {//点击取消或者出现异常则不显示标签
                                MsgBean labelMsg = new MsgBean("", MsgBean.TYPE_CARD_RECORD_NOTIFICATION);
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

    /**
     * Stops the current answer and unlocks the text box at once.
     */
    private void stopOutPutData() {
        initEditTextStatus(true);
        try {
            //重置图片
            img_head.setImageResource(R.mipmap.icon_send_up);
            answerStop = true;
            Log.e("task_iddddddd", task_id);
            // No chunk yet, so no task exists to stop on the server. The stream is closed and the
            // turn saved as CANCEL with the cancel notice.
            if ("".equals(task_id)) {
                if (eventSource != null) {
                    //关闭链接
                    eventSource.cancel();
                }
                removeLoadingStatus();
                stopStatus = ChatStopStatus.CANCEL.getValue();
                //保存聊天内容
                Log.e("saveSingleChatDataToService", "saveSingleChatDataToService002");
                saveSingleChatDataToService(true);
                addMessageView(new MsgBean("您取消了本次会话", MsgBean.TYPE_SENT_CANCEL));
                context.UPLOADING = false;
                return;
            }
        } catch (Exception e) {
            Log.e("stop_chat_exception", e.toString());
        }
        // Otherwise the server is asked to stop this task; only a 200 reply marks STOP, closes the
        // stream and saves the turn.
        YuyueApplication.apiService(ApiService.class).stopOutputData(task_id, YuyueApplication.getInstance().getPhone())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    if (baseResponse != null) {
                        if (baseResponse.getCode() == 200) {
                            Log.e("saveSingleChatDataToService", "stopout");
                            stopStatus = ChatStopStatus.STOP.getValue();
                            answerStop = true;
                            CHAT_FLOW_STATE = CHAT_FLOW_END;
                            //关闭channel
                            if (eventSource != null)
                                eventSource.cancel();
                            //保存聊天内容
                            Log.e("saveSingleChatDataToService", "saveSingleChatDataToService004");
                            saveSingleChatDataToService(true);
                            // The loading placeholder is replaced by the cancel notice only when
                            // nothing was streamed. Partial answer text stays on screen and gets
                            // its stop row here: the stream may have closed already, and then no
                            // onFailure comes to close the bubble.
                            if (StringUtils.isEmpty(chatContentStringBuffer.toString())) {
                                removeLoadingStatus();
                                addMessageView(new MsgBean("您取消了本次会话", MsgBean.TYPE_SENT_CANCEL));
                            } else {
                                addMessageView(new MsgBean("", MsgBean.TYPE_RECEIVED));
                            }
                            Log.e("clearData", "clearData006");
                            context.clearData();
                        }
                    }
                }, throwable -> {
                    DataErrorDeal.dealErrorData(throwable.toString(), context);
                });
    }

    /**
     * 聊天记录详情展示
     **/
    public void showChatHistoryFromList(ChatRecordDetailBean.Data responseData) {
        List<ChatRecordDetailBean.Data.ChatHistoryDetailBean> chatHistoryDetailBeans;
        chatHistoryDetailBeans = responseData.getRows();
        if (chatHistoryDetailBeans == null) return;
        //根据是否有当前会话切换输入框显示
        if (context.haveCurrentTalk) {
            ll_new_chat.setVisibility(View.VISIBLE);
            ll_new_chat1.setVisibility(View.GONE);
            ll_input_all.setVisibility(View.VISIBLE);
        } else {
            ll_new_chat.setVisibility(View.GONE);
            ll_new_chat1.setVisibility(View.VISIBLE);
            ll_input_all.setVisibility(View.GONE);
        }
        clearChatData();
        ll_listview.removeAllViews();
        MsgBean msgBean = null;
        //开始的时候放入问题，如果问题有照片就展示照片，如果有答案就展示答案
        isFromHistory = true;
        showHistory = true;
        //销毁音频
        CommonUtils.getInstance().releaseMedia();
        for (int i = 0; i < chatHistoryDetailBeans.size(); i++) {
            String question = chatHistoryDetailBeans.get(i).getQuestion();
            String answer = chatHistoryDetailBeans.get(i).getAnswer();
            boolean hasVoice = false;
            List<ChatRecordDetailBean.Data.ChatHistoryDetailBean.FileBean> fileBeans = chatHistoryDetailBeans.get(i).getFileUrls();
            if (fileBeans != null) {
                List<ImageBean> imgs = new ArrayList<>();
                if (fileBeans.size() > 0) {
                    msgBean = null;
                    for (int j = 0; j < fileBeans.size(); j++) {
                        String fileType = fileBeans.get(j).getType();
                        // Document types are tested first, then the voice codes 5, 8 and 9, then
                        // image types. A record with several files ends with one row holding the
                        // documents or images found.
                        if (fileType.contains("pdf") || fileType.contains("docx") || fileType.contains("doc") || fileType.contains("xlsx") || fileType.contains("xls") || fileType.equals("3")) {
                            //文件按照顺序展示
                            msgBean = new MsgBean(question, MsgBean.TYPE_SENT_PDF);
                            ImageBean imageBean1 = new ImageBean();
                            imageBean1.setFileUrl(fileBeans.get(j).getUrl());
                            imageBean1.setIsFromHistory(isFromHistory);
                            imageBean1.setFileUploadState(ImageUploadState.CHECKSUCCESS);
                            imageBean1.setFileName(fileBeans.get(j).getName());
                            imageBean1.setFileType(fileType);
                            imgs.add(imageBean1);
                            msgBean.setImgUrlList(imgs);
                        } else if (fileType.equals("5") || fileType.equals("8") || fileType.equals("9")) {
                            hasVoice = true;
                            msgBean = new MsgBean("", MsgBean.TYPE_SENT_VOICE);
                            msgBean.setMusicPath(fileBeans.get(j).getUrl());
                            msgBean.setVoiceType("1");
                            addVoice(msgBean);
                            msgBean.setImgUrlList(imgs);
                        } else if (fileType.contains("jpg") || fileType.contains("jpeg") || fileType.contains("png") || fileType.contains("2") || fileType.contains("image")) {
                            //文件按照顺序展示
                            msgBean = new MsgBean(question, MsgBean.TYPE_SENT_IMAGE);
                            ImageBean imageBean1 = new ImageBean();
                            imageBean1.setFileUrl(fileBeans.get(j).getUrl());
                            imageBean1.setFileUploadState(ImageUploadState.CHECKSUCCESS);
                            imageBean1.setFileName(fileBeans.get(j).getName());
                            imgs.add(imageBean1);
                        }

                    }
                    //一条记录可能会存在多个图片的情况
                    if (msgBean != null) {
                        msgBean.setImgUrlList(imgs);
                        addMessageView(msgBean);
                    }
                }
            }
            // The question text row is skipped for voice records and for questions ending in a
            // file name.
            if (!question.endsWith(".jpg") && !question.endsWith(".pdf") && !question.endsWith(".docx") && !hasVoice) {
                msgBean = new MsgBean(question, MsgBean.TYPE_SENT_TEXT);
                addMessageView(msgBean);
            }
            if (!StringUtils.isEmpty(answer)) {
                msgBean = new MsgBean(answer, MsgBean.TYPE_RECEIVED);
                msgBean.setAnswerStop(chatHistoryDetailBeans.get(i).getAnswerStop());
                if (!StringUtils.isEmpty(chatHistoryDetailBeans.get(i).getEvaluate())) {
                    msgBean.setLikeState(chatHistoryDetailBeans.get(i).getEvaluate());
                } else {
                    msgBean.setLikeState("未知");
                }
                msgBean.setSingleSaveDataId(chatHistoryDetailBeans.get(i).getId());

                addMessageView(msgBean);
            }
            //获取StopStatus
            String stopStatus = chatHistoryDetailBeans.get(i).getAnswerStop();
            //卡片
            if (chatHistoryDetailBeans.get(i).getItemResult() != null && chatHistoryDetailBeans.get(i).getItemResult().size() > 0 && ChatStopStatus.NO_STOP.getValue().equals(stopStatus)) {
                List<ChatRecordDetailBean.Data.ChatHistoryDetailBean.ItemResultBean> cardList = chatHistoryDetailBeans.get(i).getItemResult();
                for (int k = 0; k < cardList.size(); k++) {
                    String cardTitle = "";
                    if (!"health_report".equals(cardList.get(k).getItemCode())) {
                        cardTitle = YuyueApplication.getInstance().cardMap_ch.get(cardList.get(k).getItemCode());
                    } else {
                        cardTitle = cardList.get(k).getItemName();
                    }
                    MsgBean registerCardBean = new MsgBean(cardTitle, MsgBean.TYPE_CARD_RECORD_NOTIFICATION);
                    registerCardBean.setItemName(cardTitle);
                    registerCardBean.setItemCode(cardList.get(k).getItemCode());
                    registerCardBean.setHealthActionId(cardList.get(k).getHealthActionId());
                    addMessageView(registerCardBean);
                }
            }
            // The last record's ids remain, so a new question continues this conversation.
            conversation_id = chatHistoryDetailBeans.get(i).getConversationId();
            initChatId = chatHistoryDetailBeans.get(i).getChatRecordId();
        }
        // Live rendering resumes for rows added after the replay.
        isFromHistory = false;
    }

    /**
     * 设置字体间距
     **/
    public void setTextHorSpace(TextView textView) {
        // Sets the view's paint to its own text size with letter spacing 0.1 em.
        Paint textPaint = textView.getPaint();
        textPaint.setTextSize(textView.getTextSize());
        textPaint.setLetterSpacing(0.1f);
    }

    /**
     * 提交点赞/点踩评价，成功后刷新按钮状态
     * */
    private void likeResponseToService(String id, String evaluate, ImageView imageViewLike, ImageView imageViewUnlike) {
        HashMap<String, String> likeRequest = new HashMap<>();
        likeRequest.put("id", id);
        likeRequest.put("evaluate", evaluate);
        Gson gson = new Gson();
        String jsonLike = gson.toJson(likeRequest);
        RequestBody likeBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonLike);
        YuyueApplication.apiService(ApiService.class).likeChatResponse(likeBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    if (baseResponse != null) {
                        if (baseResponse.getCode() == 200) {
                            if (getString(R.string.like).equals(evaluate)) {
                                //点赞成功
                                imageViewLike.setImageResource(R.mipmap.icon_like);
                                imageViewUnlike.setImageResource(R.mipmap.icon_unlike);
                                imageViewLike.setTag(true);
                                imageViewUnlike.setTag(false);
                            } else if (getString(R.string.unlike).equals(evaluate)) {
                                //点踩成功
                                imageViewLike.setImageResource(R.mipmap.icon_like_null);
                                imageViewUnlike.setImageResource(R.mipmap.icon_unlike_sure);
                                imageViewLike.setTag(false);
                                imageViewUnlike.setTag(true);
                            } else if ("".equals(evaluate)) {
                                //点空
                                imageViewLike.setImageResource(R.mipmap.icon_like_null);
                                imageViewUnlike.setImageResource(R.mipmap.icon_unlike);
                                imageViewLike.setTag(false);
                                imageViewUnlike.setTag(false);
                            }
                        }
                    }
                }, throwable -> {
                    DataErrorDeal.dealErrorData(throwable.toString(), context);
                });
    }

    /**
     * 清空数据
     **/
    private void clearChatData() {
        conversation_id = "";
        message_id = "";
        task_id = "";
        questionContent = "";
        if (chatContentStringBuffer != null) {
            chatContentStringBuffer.setLength(0);
        }
        modelEventError = false;
        initChatId = "";
        singleChatMessageSaveSuccessId = "";
    }

    /**
     * Age buckets are 0–17, 18–39, 40–59 and 60 and over, for each sex string resource. E.g. age
     * 45 with the man string gives icon_z_man. Negative ages or another sex value give the default
     * avatar.
     */
    public void setIconAvatar(int age, String sex, CircleImageView circleImageView) {
        if (age < 18 && age >= 0 && sex.equals(getString(R.string.man))) {
            //小男
            circleImageView.setImageResource(R.drawable.icon_x_man);
        } else if (age >= 18 && age < 40 && sex.equals(getString(R.string.man))) {
            //青男
            circleImageView.setImageResource(R.drawable.icon_q_man);
        } else if (age >= 40 && age < 60 && sex.equals(getString(R.string.man))) {
            //壮男
            circleImageView.setImageResource(R.drawable.icon_z_man);
        } else if (age >= 60 && sex.equals(getString(R.string.man))) {
            //老男
            circleImageView.setImageResource(R.drawable.icon_l_man);
        } else if (age < 18 && age >= 0 && sex.equals(getString(R.string.woman))) {
            //小女
            circleImageView.setImageResource(R.drawable.icon_x_woman);
        } else if (age >= 18 && age < 40 && sex.equals(getString(R.string.woman))) {
            //青女
            circleImageView.setImageResource(R.drawable.icon_q_woman);
        } else if (age >= 40 && age < 60 && sex.equals(getString(R.string.woman))) {
            //壮女
            circleImageView.setImageResource(R.drawable.icon_z_woman);
        } else if (age >= 60 && sex.equals(getString(R.string.woman))) {
            //老女
            circleImageView.setImageResource(R.drawable.icon_l_woman);
        } else {
            circleImageView.setImageResource(R.drawable.default_avatar);
        }
    }

    /**
     * Adds a guide upload to the chat without a send tap and locks the flow. A camera batch or the
     * first document call adds a new row plus a loading row; a call with a check result refreshes
     * the pending row.
     */
    public void putImageToServiceNoWait(String imgType, boolean uploadImageFromCamera, UpImageBean upImageBean) {
        CHAT_FLOW_STATE = CHAT_FLOW_START;
        if (context != null) {
            MsgBean msgBean;
            if ("image".equals(imgType)) {
                //图片上传
                msgBean = new MsgBean("", MsgBean.TYPE_SENT_IMAGE);
                if (uploadImageFromCamera) {
                    List<ImageBean> imageBeans = new ArrayList<>();
                    List<String> localImageBeans = new ArrayList<>();
                    for (int i = 0; i < context.imageBeanList.size(); i++) {
                        ImageBean imageBean = new ImageBean();
                        imageBean.setFileUrl(context.imageBeanList.get(i).getUri());
                        imageBean.setFileUploadState(ImageUploadState.CHECKSUCCESS);
                        imageBeans.add(imageBean);
                        localImageBeans.add(context.imageBeanList.get(i).getLocalUrl());
                    }
                    msgBean.setImgUrlList(imageBeans);
                    msgBean.setLocalImgUrlList(localImageBeans);
                } else {
                    //从本地选取图片需要判定非法图片
                    if (upImageBean != null) {
                        ImageBean imageBean = new ImageBean();
                        imageBean.setFileUrl(upImageBean.getLocalUrl());
                        imageBean.setFileUploadState(upImageBean.getImageUploadState());
                        msgBean.setImageBean(imageBean);
                    }
                }
            } else {
                //文件上传
                msgBean = new MsgBean("", MsgBean.TYPE_SENT_PDF);
                List<ImageBean> imageBeans = new ArrayList<>();
                ImageBean imageBean = new ImageBean();
                if (upImageBean != null) {
                    imageBean.setFileUrl(upImageBean.getUri());
                    imageBeans.add(imageBean);
                    msgBean.setImgUrlList(imageBeans);
                }
                // The check result for the document is copied into the bean, then reset for the
                // next file.
                msgBean.setFileIsNotAllow(fileIsNotAllow);
                //对图片和文件的状态进行重置为默认正常
                fileIsNotAllow = false;
            }
            // Calls carrying a check result refresh the existing row; camera calls add a new one.
            if (!uploadImageFromCamera) {
                isRefreshImage = true;
            } else {
                isRefreshImage = false;
            }
            addMessageView(msgBean);
            if (uploadImageFromCamera) {
                addMessageView(new MsgBean(getString(R.string.loading_tips), MsgBean.TYPE_LOADING));
            }
        }
    }

    //文档、图片、内容 合规性检查
    public void contentLegalityCheck(String checkType, String content, UpImageBean upImageBean, ChatContentCheckResultListener checkResultListener) {
        // checkType is content, picture or document. A 200 reply whose data code is success
        // passes; another data code refuses. A non-200 or null reply, or a request error, counts
        // as a failed check. Files report to the preview or, in a guide upload, to the chat row;
        // text reports to the listener.
        AtomicBoolean canUpload = new AtomicBoolean(false);
        HashMap<String, String> imageCheckRequest = new HashMap<>();
        imageCheckRequest.put("checkType", checkType);
        imageCheckRequest.put("content", content);
        imageCheckRequest.put("serviceType", "");
        imageCheckRequest.put("dataId", "");
        imageCheckRequest.put("referer", "");
        Gson gson = new Gson();
        String jsonLike = gson.toJson(imageCheckRequest);
        RequestBody likeBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonLike);
        disposable = YuyueApplication.apiService(ApiService.class).contentLegalityCheck(likeBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponseForText -> {
                    if (baseResponseForText != null && baseResponseForText.getCode() == 200) {
                        if ("success".equals(baseResponseForText.getData().getCode())) {
                            fileIsNotAllow = false;
                            //检测成功
                            canUpload.set(true);
                            //文件检测正常上传
                            if ("document".equals(checkType)) {
                                if (uploadFileFromGuide) {
                                    //不需要点击按钮直接上传
                                    putImageToServiceNoWait("pdf", false, upImageBean);
                                } else {
                                    //文件校验成功
                                    notifyFragmentChange(1, FileType.PDF_DOCX, false, -1);
                                }
                            } else if ("picture".equals(checkType)) {
                                // The image is marked passed before its preview or chat row is
                                // updated.
                                upImageBean.setImageUploadState(ImageUploadState.CHECKSUCCESS);
                                if (uploadFileFromGuide) {
                                    putImageToServiceNoWait("image", false, upImageBean);
                                } else {
                                    //图片上传校验成功
                                    notifyFragmentChange(1, FileType.CAMERA, false, upImageBean.hashCode());
                                }
                            } else if ("content".equals(checkType)) {
                                //内容检测正常
                                if (checkResultListener != null) {
                                    checkResultListener.checkLegal();
                                    context.UPLOADING = false;
                                }
                            }
                        } else {
                            // A refused file or image is marked refused and the attachment URL is
                            // cleared.
                            if (!"content".equals(checkType)) {
                                //非法文件
                                fileIsNotAllow = true;
                                //清空图片地址
                                context.chatImageUrl = "";
                                // A document comes without a bean: its preview, or the guide's
                                // file row, is marked as refused instead.
                                if ("document".equals(checkType)) {
                                    CustomToast.show(context, getResources().getString(R.string.file_content_not_allow), Toast.LENGTH_SHORT);
                                    if (uploadFileFromGuide) {
                                        putImageToServiceNoWait("pdf", false, null);
                                    } else {
                                        notifyFragmentChange(3, FileType.PDF_DOCX, false, -1);
                                    }
                                    return;
                                }
                                //图片检测不合法
                                upImageBean.setImageUploadState(ImageUploadState.CHECKFAIL);
                                CustomToast.show(context, getResources().getString(R.string.image_content_not_allow), Toast.LENGTH_SHORT);
                                if (uploadFileFromGuide) {
                                    //将图片上传给智能引导进行处理
                                    upImageBean.setImageUploadState(ImageUploadState.CHECKFAIL);
                                    putImageToServiceNoWait("image", false, upImageBean);
                                } else {
                                    //图片上传校验失败
                                    notifyFragmentChange(3, FileType.CAMERA, false, upImageBean.hashCode());
                                }
                            } else {
                                //非法内容
                                context.UPLOADING = false;
                                if (checkResultListener != null) {
                                    checkResultListener.checkIllegality();
                                }
                            }
                        }
                    } else {
                        // A failed check of a file marks it refused and clears the URL, but no
                        // preview or chat row is updated.
                        if (!"content".equals(checkType)) {
                            //非法文件
                            fileIsNotAllow = true;
                            //清空图片地址
                            context.chatImageUrl = "";
                            //图片检测不合法（文档没有 bean）
                            if (upImageBean != null) upImageBean.setImageUploadState(ImageUploadState.CHECKFAIL);
                        } else {
                            if (checkResultListener != null) {
                                context.UPLOADING = false;
                                checkResultListener.checkFail();
                            }
                        }
                    }
                }, throwable -> {
                    DataErrorDeal.dealErrorData(throwable.toString(), context);
                    if (!"content".equals(checkType)) {
                        //非法文件
                        fileIsNotAllow = true;
                        //图片检测不合法（文档没有 bean）
                        if (upImageBean != null) upImageBean.setImageUploadState(ImageUploadState.CHECKFAIL);
                        //清空图片地址
                        context.chatImageUrl = "";
                    } else {
                        context.UPLOADING = false;
                        //监测失败
                        checkResultListener.checkFail();
                    }
                });
    }

    /**
     * 停止请求
     **/
    public static void cancelRequest(Disposable disposable) {
        // Disposes the subscription when it is still active; null or disposed ones are left alone.
        if (null != disposable && !disposable.isDisposed()) disposable.dispose();
    }

    /**
     * 更新头像
     **/
    public void refreshListUserHeadIcon() {
        if (ll_listview != null) {
            for (int i = 0; i < ll_listview.getChildCount(); i++) {
                ViewGroup viewGroup = (ViewGroup) ll_listview.getChildAt(i);
            }
        }
    }

    /**
     * 移除卡片
     **/
    public void removeCard() {
        // Removes rows tagged with a card-check reply, i.e. unsaved cards.
        for (int i = 0; i < ll_listview.getChildCount(); i++) {
            if (ll_listview.getChildAt(i).getTag() != null && ll_listview.getChildAt(i).getTag() instanceof ChatAlertResponseBean) {
                ll_listview.removeViewAt(i);
            }
        }
    }

    //存储chat聊天ID到mmkv
    public void saveChatIdInfoToMMKV(String chatRecordId, String conversationId) {
        // Merges into the stored ChatSaveBean: empty arguments keep the stored values. E.g. an
        // empty conversation id before the first chunk leaves the stored one.
        ChatSaveBean chatSaveBean = YuyueApplication.getInstance().getChatId();
        if (chatSaveBean == null) {
            chatSaveBean = new ChatSaveBean();
        }
        if (!StringUtils.isEmpty(chatRecordId)) {
            chatSaveBean.setInitChatId(chatRecordId);
        }
        if (!StringUtils.isEmpty(conversationId)) {
            chatSaveBean.setConversation_id(conversationId);
        }
        Gson gson = new Gson();
        String json = gson.toJson(chatSaveBean);
        YuyueApplication.getInstance().setChatId(json);
    }

    private void setHeadIcon(CircleImageView circleImageView) {
        // The stored user's age and gender pick the head icon, as on the profile screens; with
        // no stored gender the default icon.
        UserBeanInfo userInfo = YuyueApplication.getInstance().getUserInfoBean();
        if (userInfo == null || userInfo.getSex() == null) {
            circleImageView.setImageResource(R.drawable.default_avatar);
        } else {
            setIconAvatar(userInfo.getAge(), userInfo.getSex(), circleImageView);
        }
    }
}
