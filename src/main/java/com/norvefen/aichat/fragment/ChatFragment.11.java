package com.norvefen.aichat.fragment;

import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.constants.ChatStopStatus;
import com.norvefen.aichat.constants.FileType;
import com.norvefen.aichat.constants.ImageUploadState;
import com.norvefen.aichat.customview.CircleImageView;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.listener.ChatContentCheckResultListener;
import com.norvefen.aichat.model.ChatAlertResponseBean;
import com.norvefen.aichat.model.ChatRecordDetailBean;
import com.norvefen.aichat.model.ChatSaveBean;
import com.norvefen.aichat.model.ImageBean;
import com.norvefen.aichat.model.MsgBean;
import com.norvefen.aichat.model.UpImageBean;
import com.norvefen.aichat.utils.CommonUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.sse.EventSource;

/**
 * Hosts one chat screen: messages are added as child views of ll_listview, answers arrive over an
 * EventSource stream, and past sessions can be replayed from history. Most callbacks run on the
 * main thread because every request below observes on AndroidSchedulers.mainThread().
 */
public class ChatFragment extends Fragment implements View.OnClickListener {
    private LinearLayout ll_listview;
    private LinearLayout ll_input_all;
    public ImageView img_head;
    private Disposable disposable;
    private EventSource eventSource;
    private String conversation_id;  //当前用户的某一次和AI交互的会话id
    private String message_id; //本次所属的会话id
    private String task_id;   //AI响应数据的任务编号
    private ChatMainActivity context;
    private String questionContent;   //提交给AI的问题
    private StringBuffer chatContentStringBuffer; //模型响应内容拼接
    private String initChatId;  //首次会话开始时获得的会话记录ID
    private String singleChatMessageSaveSuccessId;    //单次聊天成功每个子项的ID
    private LinearLayout ll_new_chat;
    private LinearLayout ll_new_chat1;
    private boolean modelEventError; //模型响应是否出错
    public int CHAT_FLOW_STATE; //当前发送到AI的会话过程的状态
    public boolean isFromHistory; //当前是否在展示历史记录
    public boolean showHistory;   //是否展示过历史记录
    private boolean answerStop;   //记录本轮对话是正常结束还是取消按钮结束
    public boolean uploadFileFromGuide;  //上传的图片是否来自智能引导页面
    private boolean isRefreshImage; //是否刷新图片
    private String stopStatus;   //本轮响应停止状态
    private boolean fileIsNotAllow; //当前文件的内容不允许

    /**
     * Stops the current answer. An empty task_id is handled locally with CANCEL status and no
     * server call. Any other task_id asks the server to stop, and STOP status is applied only
     * after it answers with code 200.
     */
    private void stopOutPutData() {
        // This runs before the try block, so input is restored even if the local cancel path
        // throws.
        initEditTextStatus(true);
        try {
            //重置图片
            img_head.setImageResource(R.mipmap.icon_send_up);
            answerStop = true;
            Log.e("task_iddddddd", task_id);
            // Only an empty string takes the local path. A null task_id goes on to the server
            // request below.
            if ("".equals(task_id)) {
                if (eventSource != null) {
                    //关闭链接
                    eventSource.cancel();
                }
                removeLoadingStatus();
                stopStatus = ChatStopStatus.CANCEL.getValue();
                //保存聊天内容
                Log.e("saveSingleChatDataToService", "saveSingleChatDataToService002");
                // The partial answer is saved before the cancel notice is appended, so the notice
                // is not part of the saved answer.
                saveSingleChatDataToService(true);
                addMessageView(new MsgBean("您取消了本次会话", 777));
                // The return skips the server stop request when the stream was cancelled locally.
                context.UPLOADING = false;
                return;
            }
        } catch (Exception e) {
            Log.e("stop_chat_exception", e.toString());
        }
        YuyueApplication.apiService(ApiService.class).stopOutputData(task_id, YuyueApplication.getInstance().getPhone())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    if (baseResponse != null) {
                        if (baseResponse.getCode() == 200) {
                            Log.e("saveSingleChatDataToService", "stopout");
                            stopStatus = ChatStopStatus.STOP.getValue();
                            answerStop = true;
                            // This is set only after the server confirms the stop. On a failed
                            // request, stopStatus and CHAT_FLOW_STATE keep their values.
                            CHAT_FLOW_STATE = 1;
                            //关闭channel
                            if (eventSource != null)
                                eventSource.cancel();
                            //保存聊天内容
                            Log.e("saveSingleChatDataToService", "saveSingleChatDataToService004");
                            saveSingleChatDataToService(true);
                            // The loading placeholder is replaced by the cancel notice only when
                            // nothing was streamed. Partial answer text stays on screen.
                            if (StringUtils.isEmpty(chatContentStringBuffer.toString())) {
                                removeLoadingStatus();
                                addMessageView(new MsgBean("您取消了本次会话", 777));
                            }
                            Log.e("clearData", "clearData006");
                            // The activity data is cleared after the save call, so the save reads
                            // the ids of this round first.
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
        // This must come before the loop. The loop leaves conversation_id and initChatId set to
        // the last row's values, and clearing afterwards would wipe them.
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
                // All files of one row share this list, so the last bean created for the row
                // carries every document and image in it.
                List<ImageBean> imgs = new ArrayList<>();
                if (fileBeans.size() > 0) {
                    // This reset keeps a bean from an earlier row from being reused.
                    msgBean = null;
                    for (int j = 0; j < fileBeans.size(); j++) {
                        String fileType = fileBeans.get(j).getType();
                        // Documents are checked first. Types "5", "8" and "9" must match exactly,
                        // while the image test uses contains, so any type containing "2", such as
                        // "12", is shown as an image.
                        if (fileType.contains("pdf") || fileType.contains("docx") || fileType.contains("doc") || fileType.contains("xlsx") || fileType.contains("xls") || fileType.equals("3")) {
                            //文件按照顺序展示
                            msgBean = new MsgBean(question, 3);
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
                            msgBean = new MsgBean("", 6);
                            msgBean.setMusicPath(fileBeans.get(j).getUrl());
                            msgBean.setVoiceType("1");
                            addVoice(msgBean);
                            msgBean.setImgUrlList(imgs);
                        } else if (fileType.contains("jpg") || fileType.contains("jpeg") || fileType.contains("png") || fileType.contains("2") || fileType.contains("image")) {
                            //文件按照顺序展示
                            msgBean = new MsgBean(question, 2);
                            ImageBean imageBean1 = new ImageBean();
                            imageBean1.setFileUrl(fileBeans.get(j).getUrl());
                            imageBean1.setFileUploadState(ImageUploadState.CHECKSUCCESS);
                            imageBean1.setFileName(fileBeans.get(j).getName());
                            imgs.add(imageBean1);
                        }

                    }
                    //一条记录可能会存在多个图片的情况
                    msgBean.setImgUrlList(imgs);
                    addMessageView(msgBean);
                }
            }
            // A question ending in .jpg, .pdf or .docx, or a row with a voice file, is not
            // repeated as text. For example, "scan.jpg" shows only the file message.
            if (!question.endsWith(".jpg") && !question.endsWith(".pdf") && !question.endsWith(".docx") && !hasVoice) {
                msgBean = new MsgBean(question, 1);
                addMessageView(msgBean);
            }
            if (!StringUtils.isEmpty(answer)) {
                msgBean = new MsgBean(answer, 0);
                msgBean.setAnswerStop(chatHistoryDetailBeans.get(i).getAnswerStop());
                if (!StringUtils.isEmpty(chatHistoryDetailBeans.get(i).getEvaluate())) {
                    msgBean.setLikeState(chatHistoryDetailBeans.get(i).getEvaluate());
                } else {
                    // A missing evaluation is stored as the literal "未知".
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
                    // health_report cards use the item's own name. Other codes are looked up in
                    // cardMap_ch, and a code missing from that map gives a null title.
                    if (!"health_report".equals(cardList.get(k).getItemCode())) {
                        cardTitle = YuyueApplication.getInstance().cardMap_ch.get(cardList.get(k).getItemCode());
                    } else {
                        cardTitle = cardList.get(k).getItemName();
                    }
                    MsgBean registerCardBean = new MsgBean(cardTitle, 7);
                    registerCardBean.setItemName(cardTitle);
                    registerCardBean.setItemCode(cardList.get(k).getItemCode());
                    registerCardBean.setHealthActionId(cardList.get(k).getHealthActionId());
                    addMessageView(registerCardBean);
                }
            }
            conversation_id = chatHistoryDetailBeans.get(i).getConversationId();
            initChatId = chatHistoryDetailBeans.get(i).getChatRecordId();
        }
        isFromHistory = false;
    }

    /**
     * 设置字体间距
     **/
    public void setTextHorSpace(TextView textView) {
        // Letter spacing is set in ems, so 0.1 adds a tenth of the text size between letters. This
        // changes the view's own Paint.
        Paint textPaint = textView.getPaint();
        textPaint.setTextSize(textView.getTextSize());
        textPaint.setLetterSpacing(0.1f);
    }

    /**
     * 提交点赞/点踩评价，成功后刷新按钮状态
     * */
    private void likeResponseToService(String evaluate, ImageView imageViewLike, ImageView imageViewUnlike) {
        HashMap<String, String> likeRequest = new HashMap<>();
        likeRequest.put("id", singleChatMessageSaveSuccessId);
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
        // Ids are reset to empty strings, not null. The buffer is kept but emptied.
        // CHAT_FLOW_STATE, answerStop and stopStatus are not reset here.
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

    public void setIconAvatar(int age, String sex, CircleImageView circleImageView) {
        // Age bands are [0,18), [18,40), [40,60) and 60 or more, so age 40 counts in the middle
        // band. A negative age, or a sex matching neither string, gives the default avatar.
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
     * Puts CHAT_FLOW_STATE back to 0, even when context is null, and then appends an upload
     * message. Any imgType other than "image" is treated as a file.
     */
    public void putImageToServiceNoWait(String imgType, boolean uploadImageFromCamera, UpImageBean upImageBean) {
        CHAT_FLOW_STATE = 0;
        if (context != null) {
            MsgBean msgBean;
            if ("image".equals(imgType)) {
                //图片上传
                msgBean = new MsgBean("", 2);
                // Camera uploads copy every entry of context.imageBeanList as already checked and
                // are followed by a loading placeholder.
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
                msgBean = new MsgBean("", 3);
                List<ImageBean> imageBeans = new ArrayList<>();
                ImageBean imageBean = new ImageBean();
                if (upImageBean != null) {
                    imageBean.setFileUrl(upImageBean.getUri());
                    imageBeans.add(imageBean);
                    msgBean.setImgUrlList(imageBeans);
                }
                // The not-allowed flag applies to this one file message and is then cleared.
                msgBean.setFileIsNotAllow(fileIsNotAllow);
                //对图片和文件的状态进行重置为默认正常
                fileIsNotAllow = false;
            }
            if (!uploadImageFromCamera) {
                isRefreshImage = true;
            } else {
                isRefreshImage = false;
            }
            addMessageView(msgBean);
            if (uploadImageFromCamera) {
                addMessageView(new MsgBean(getString(R.string.loading_tips), -1));
            }
        }
    }

    //文档、图片、内容 合规性检查
    public void contentLegalityCheck(String checkType, String content, UpImageBean upImageBean, ChatContentCheckResultListener checkResultListener) {
        AtomicBoolean canUpload = new AtomicBoolean(false);
        HashMap<String, String> imageCheckRequest = new HashMap<>();
        imageCheckRequest.put("checkType", checkType);
        imageCheckRequest.put("content", content);
        // These fields are always sent empty.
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
                                // From the guide page, the checked file goes straight into the
                                // list. Otherwise the activity is notified with state 1.
                                if (uploadFileFromGuide) {
                                    //不需要点击按钮直接上传
                                    putImageToServiceNoWait("pdf", false, upImageBean);
                                } else {
                                    //文件校验成功
                                    notifyFragmentChange(1, FileType.PDF_DOCX, false, -1);
                                }
                            } else if ("picture".equals(checkType)) {
                                // The picture branch uses upImageBean directly, so a picture check
                                // requires a non-null bean.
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
                                    // UPLOADING is cleared on a content pass only when a listener
                                    // is given.
                                    context.UPLOADING = false;
                                }
                            }
                        } else {
                            // A rejected file or picture clears chatImageUrl, marks the bean
                            // CHECKFAIL and shows a toast. Outside the guide page, state 3 is sent
                            // with the bean's hashCode.
                            if (!"content".equals(checkType)) {
                                //非法文件
                                fileIsNotAllow = true;
                                //清空图片地址
                                context.chatImageUrl = "";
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
                        // When the check itself did not succeed (null response or code other than
                        // 200), files are marked as not allowed without a toast or notification.
                        // For content, checkFail is reported only when a listener exists.
                        if (!"content".equals(checkType)) {
                            //非法文件
                            fileIsNotAllow = true;
                            //清空图片地址
                            context.chatImageUrl = "";
                            //图片检测不合法
                            upImageBean.setImageUploadState(ImageUploadState.CHECKFAIL);
                        } else {
                            if (checkResultListener != null) {
                                context.UPLOADING = false;
                                checkResultListener.checkFail();
                            }
                        }
                    }
                }, throwable -> {
                    // A request error marks files the same way as a failed check. For content,
                    // checkFail is called on the listener here.
                    DataErrorDeal.dealErrorData(throwable.toString(), context);
                    if (!"content".equals(checkType)) {
                        //非法文件
                        fileIsNotAllow = true;
                        //图片检测不合法
                        upImageBean.setImageUploadState(ImageUploadState.CHECKFAIL);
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
        // Safe to call with null or an already disposed subscription.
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
        for (int i = 0; i < ll_listview.getChildCount(); i++) {
            if (ll_listview.getChildAt(i).getTag() != null && ll_listview.getChildAt(i).getTag() instanceof ChatAlertResponseBean) {
                ll_listview.removeViewAt(i);
            }
        }
    }

    //存储chat聊天ID到mmkv
    public void saveChatIdInfoToMMKV(String chatRecordId, String conversationId) {
        // Merges with the stored record. An empty argument keeps the value saved before, so the
        // conversation id can be updated alone.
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
    }

}
