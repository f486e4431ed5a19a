package com.norvefen.aichat.fragment;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.constants.ChatTypeEnum;
import com.norvefen.aichat.constants.FileType;
import com.norvefen.aichat.constants.ImageUploadState;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.listener.ChatContentCheckResultListener;
import com.norvefen.aichat.model.ImageBean;
import com.norvefen.aichat.model.MsgBean;
import com.norvefen.aichat.realtime.RealTencentUtil;
import com.norvefen.aichat.utils.CommonUtils;
import com.norvefen.aichat.viewmodel.RealTencentViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat input screen that turns a voice recording or its transcript into a chat message. It also
 * attaches the current images or PDF.
 */
public class ChatFragment extends Fragment implements View.OnClickListener  {




    private EditText record_text_show;
    private ImageView text_tansform;
    public ImageView img_head;

    private ImageView img_add;
    private boolean isInitVoiceState=false;

    public boolean choosePdf=false;
    public boolean chooseWav=false;


    public int CHAT_FLOW_STATE;

    private int yes_or_no_send;
    private ChatMainActivity context;

    private LinearLayout control_ll;
    private RelativeLayout write_text_ll,voice_text_ll;
    private RelativeLayout ll_record;
    private ImageView voice_cancel;
    private LinearLayout recording_show_ll;



    private RealTencentUtil realTencentUtil;
    private RealTencentViewModel realTencentViewModel;


    private String currentTimer;
    public String wavName,wavSize,chatType;
    private String currentVoice;





    private boolean start = false;


    /**
     * Returns the input bar to its idle state. The placeholder written to realTencentData is the
     * same string that optionSendVoice treats as "nothing recognized", so after a reset no send
     * branch accepts it as content.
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
     * Acts on yes_or_no_send: -1 cancels, 0 sends the recording, 1 opens the text editor and ends
     * recognition, 2 sends the transcript as text, 3 only opens the editor.
     */
    private void optionSendVoice() {
        switch (yes_or_no_send) {
            case -1://取消发送
                initSendVoiceState();
                break;
            case 0://发送语音
                // A recording that is too short is cancelled rather than sent.
                if (CommonUtils.getInstance().isTooFast(true)){
                    // The toast is shown only on the main thread. On any other thread it is
                    // skipped, but the cancel and reset still happen.
                    if (Looper.myLooper() == Looper.getMainLooper()){
                        CustomToast.show(context,"说话时长过短",0);
                    }
                    // Switching to -1 before recursing makes the second call run the cancel branch
                    // and reset the UI. The return skips the rest of this case.
                    yes_or_no_send=-1;
                    realTencentUtil.cancel();
                    optionSendVoice();
                    return;
                }

                String transferTextContent = record_text_show.getText().toString();
                File file = new File(currentVoice);
                // Both the edit box and the recording file must be usable. The recognition
                // placeholder counts as empty.
                if (!TextUtils.isEmpty(transferTextContent) && !transferTextContent.equals("未识别到文字") && file.exists()) {
                    chooseWav=true;
                    // File length in bytes as a string, so a 2048-byte file gives "2048".
                    wavSize=String.valueOf(file.length());
                    wavName=file.getName();

                    // This is called before the content check, so it runs even if the text is
                    // later rejected.
                    context.getSign(file, FileType.VOICE,true);
                    MsgBean msgBean = new MsgBean("", 6);
                    msgBean.setMusicPath(currentVoice);

                    String voiceTimer = currentTimer;
                    Log.d("addVoice","-----"+voiceTimer);
                    msgBean.setVoiceType("0");


                    // Images without a PDF give CHAT_8, a PDF with an image URL gives CHAT_9, and
                    // anything else gives CHAT_5. The decision uses chatImageUrl as it stands
                    // before sendRecording rebuilds it.
                    if (!StringUtils.isEmpty(context.chatImageUrl) && context.imageBeanList.size()>0 && !choosePdf) {
                        chatType= ChatTypeEnum.CHAT_8.getValue();
                    }else if(choosePdf && !StringUtils.isEmpty(context.chatImageUrl)){
                        chatType= ChatTypeEnum.CHAT_9.getValue();
                    }else {
                        chatType= ChatTypeEnum.CHAT_5.getValue();
                    }

                    // Only a definite rejection blocks sending. If the check itself fails, the
                    // message is sent anyway.
                    contentLegalityCheck("content", transferTextContent, null, new ChatContentCheckResultListener() {
                        @Override
                        public void checkLegal() {
                            //编辑后的文本发送专用(过了合法性校验的)语音显示
                            addVoice(msgBean);
                            sendRecording(transferTextContent,false);
                            img_add.setVisibility(View.GONE);
                            img_head.setVisibility(View.VISIBLE);
                            img_head.setImageResource(R.mipmap.icon_stop);
                            initSendVoiceState();
                            // The callback registered here is empty, so a finished upload triggers
                            // nothing more from this screen.
                            context.setCallBackImpl(new ChatMainActivity.upFileCallBack() {
                                @Override
                                public void callBackSuccess() {

                                }
                            });
                        }

                        @Override
                        public void checkIllegality() {
                            CustomToast.show(context,getResources().getString(R.string.content_not_allow),0);
                            initSendVoiceState();
                        }

                        @Override
                        public void checkFail() {
                            addVoice(msgBean);
                            sendRecording(transferTextContent,false);
                            initSendVoiceState();
//                            鉴定失败直接调用后台接口
                            context.setCallBackImpl(new ChatMainActivity.upFileCallBack() {
                                @Override
                                public void callBackSuccess() {

                                }
                            });
                        }

                    });
                } else if (!isInitVoiceState && !transferTextContent.equals("未识别到文字") && TextUtils.isEmpty(transferTextContent) && file.exists()) {
                    // Reached when nothing was recognized but the recording file exists and the
                    // bar has not been reset.
                    chooseWav=true;
                    wavSize=String.valueOf(file.length());
                    wavName=file.getName();

                    context.getSign(file, FileType.VOICE,true);
                    MsgBean msgBean = new MsgBean("", 6);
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
                            // This branch sends the recognition result, not the edit box text.
                            sendRecording(realTencentViewModel.realTencentData.getValue(),false);
                            initSendVoiceState();
                            context.setCallBackImpl(new ChatMainActivity.upFileCallBack() {
                                @Override
                                public void callBackSuccess() {

                                }
                            });
                        }

                        @Override
                        public void checkIllegality() {
                            CustomToast.show(context,getResources().getString(R.string.content_not_allow),0);
                            initSendVoiceState();
                        }

                        @Override
                        public void checkFail() {
                            msgBean.setVoiceType("0");
                            addVoice(msgBean);
                            sendRecording(realTencentViewModel.realTencentData.getValue(),false);
                            initSendVoiceState();
                            context.setCallBackImpl(new ChatMainActivity.upFileCallBack() {
                                @Override
                                public void callBackSuccess() {

                                }
                            });
                        }

                    });
                } else {
                    // Reaching this branch means there was neither text nor a recording file.
                    if (isInitVoiceState) initSendVoiceState();
                    CustomToast.show(context, "内容不能为空喔", 0);
                }

                break;

            // Ends recognition after switching to the editor, so the user can edit what was
            // captured so far.
            case 1:
                showWriteView();
                realTencentUtil.end();
                break;

            case 2://语音切文字
                String transferTextContent2 = record_text_show.getText().toString();
                // An empty box and the recognition placeholder are rejected in the same way.
                if (transferTextContent2.isEmpty() || transferTextContent2.equals("未识别到文字")) {
                    CustomToast.show(context, "内容不能为空喔", 0);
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
                            CustomToast.show(context,getResources().getString(R.string.content_not_allow),0);
                            initSendVoiceState();
                        }
                        @Override
                        public void checkFail() {
                            // A failed check sends the text anyway, with the same type selection
                            // as a passed check.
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
                showWriteView();
                break;

        }
    }

    private void sendRecording(String text, boolean isText) {

        // In flow state 0 nothing is added or sent. Callers still reset the input bar afterwards.
        if (CHAT_FLOW_STATE==0) return;

        // Rebuilds chatImageUrl as a comma-joined list of image URIs, for example "a,b,c" for
        // three images. With no images it becomes "", and no image message is added.
        if (!choosePdf){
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
            MsgBean msgBean = new MsgBean(text,2);

            List<ImageBean> imageBeanList = new ArrayList<>();
            List<String> localImgUrlList = new ArrayList<>();
            for (int i = 0; i < context.imageBeanList.size(); i++) {
                ImageBean bean = new ImageBean();
                bean.setFileUrl(context.imageBeanList.get(i).getUri());
                // These images are added to the message already marked as checked.
                bean.setFileUploadState(ImageUploadState.CHECKSUCCESS);

                imageBeanList.add(bean);
                localImgUrlList.add(context.imageBeanList.get(i).getLocalUrl());

            }
            msgBean.setImgUrlList(imageBeanList);
            msgBean.setLocalImgUrlList(localImgUrlList);
            addMessageView(msgBean);
        }else if(choosePdf){
            addMessageView(new MsgBean(text,3));

        }

        // For a voice send the text is not shown as its own bubble, because the voice bubble was
        // added earlier.
        if (isText){
            addMessageView(new MsgBean(text.trim(),1));
        }

        start=false;
        sendDataToService(text);
        // The loading placeholder is always the last view added, after any image, PDF or text
        // message.
        addMessageView(new MsgBean(getString(R.string.loading_tips),-1));
    }

}
