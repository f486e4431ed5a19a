package com.norvefen.aichat.fragment;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.activity.LoginActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.constants.ChatTypeEnum;
import com.norvefen.aichat.constants.ImageUploadState;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.listener.ChatContentCheckResultListener;
import com.norvefen.aichat.model.ImageBean;
import com.norvefen.aichat.model.MsgBean;
import com.norvefen.aichat.utils.FastClickUtil;
import com.norvefen.aichat.utils.SnackBarUtil;
import com.norvefen.aichat.utils.SystemUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;

/**
 * Chat input screen hosted by ChatMainActivity: text or voice input, picture and file attachments,
 * and a send button that turns into a stop button while an answer is being produced. Attachment
 * lists and upload flags live on the activity (context) and are shared with it.
 */
public class ChatFragment extends Fragment implements View.OnClickListener {

    private  TextView pressed_voice_text;
    private ImageView img_add;
    private LinearLayout ll_choose_pic_file;
    private LinearLayout ll_new_chat;
    private boolean start = false;
    private boolean isInitVoiceState = false;
    private LinearLayout ll_new_chat1;
    private OkHttpClient client;
    public ImageView img_head;
    public boolean choosePdf = false;
    private LinearLayout ll_choose_file;
    private LinearLayout ll_choose_picture;
    private LinearLayout ll_camera;
    public int CHAT_FLOW_STATE;
    private int yes_or_no_send;
    private LinearLayout send_voice_ll, send_cancel_ll, send_text_ll;
    private ImageView img_input_select;
    private EditText inputText;
    public boolean input_type_select = false;

    private boolean modelEventError;


    private boolean answerStop;

    public boolean uploadFileFromGuide;

    private ChatMainActivity context;

    private ActivityResultLauncher<Intent> filePickerLauncher;

    public boolean isFastSave;

    public String chatType;
    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_choose_file:
                isFastSave = false;
                if (context != null) {
                    // A document and images are exclusive. With images present nothing else may be
                    // attached. With none present, a non-empty chatImageUrl means a file is
                    // already chosen and only one is allowed.
                    if(!(context.imageBeanList.size() > 0)) {
                        if (!StringUtils.isEmpty(context.chatImageUrl)) {
                            CustomToast.show(context, getResources().getString(R.string.file_upload_max_one), 1);

                            return;
                        }
                    }else {
                        CustomToast.show(context, getResources().getString(R.string.cant_upload_and_file), 1);

                        return;
                    }
                }

                // While CHAT_FLOW_STATE is 0, every attach action does nothing.
                if (CHAT_FLOW_STATE == 0) {
                    return;
                }

                uploadFileFromGuide = false;


                // clearData runs only when the picker will actually launch. Without the
                // permission, the current attachments stay as they are.
                if (XXPermissions.isGranted(context, Permission.MANAGE_EXTERNAL_STORAGE)) {
                    context.clearData();

                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                    try {
                        filePickerLauncher.launch(Intent.createChooser(intent, getString(R.string.choose_file)));
                    } catch (Exception ignored) {
                    }
                } else {
                    Snackbar snackbar = SnackBarUtil.show(context, ll_choose_picture, "文件读写权限说明", "文件读写权限用于拍报告、拍饮食运动、AI问答等场景");
                    // On grant this only dismisses the explanation. The picker opens on the next
                    // tap.
                    openFileBrowser(snackbar);
                }


                break;
            case R.id.img_add:
                // A null or empty token counts as logged out and opens LoginActivity instead.
                if ((YuyueApplication.getInstance().getToken() != null && !YuyueApplication.getInstance().getToken().equals(""))) {
                    Log.e("modelEventError", CHAT_FLOW_STATE + "," + modelEventError);

                    // Toggles the attach panel, and the icon switches to a close image while the
                    // panel is open.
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
                    // With isFastSave set, an upload in progress ignores the tap silently instead
                    // of showing the upload toast further down.
                    if (isFastSave && context.UPLOADING) {
                        return;
                    }
                    // While CHAT_FLOW_STATE is 0 the button acts as stop. Without a model event
                    // error, stopOutPutData ends the output; after one, the answer is marked
                    // stopped and only the loading bubble is removed.
                    if (CHAT_FLOW_STATE == 0) {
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
                    // UPLOADING ends up true if any image is not CHECKSUCCESS, otherwise false.
                    // For example, states [CHECKSUCCESS, CHECKFAIL] set it false, then true, then
                    // break. An empty list leaves the previous value untouched.
                    for (int i = 0; i < context.imageBeanList.size(); i++) {
                        if (context.imageBeanList.get(i).getImageUploadState() != ImageUploadState.CHECKSUCCESS) {
                            context.UPLOADING = true;
                            break;
                        }
                        context.UPLOADING = false;
                    }


                    if (!choosePdf) {
                        StringBuffer buffer = new StringBuffer();
                        // Joins image URIs with commas, so a, b, c gives "a,b,c". An empty list
                        // writes "" into chatImageUrl. A CHECKFAIL image returns before
                        // chatImageUrl is overwritten.
                        for (int i = 0; i < context.imageBeanList.size(); i++) {

                            if (context.imageBeanList.get(i).getImageUploadState() == ImageUploadState.CHECKFAIL) {
                                CustomToast.show(context, getResources().getString(R.string.image_content_not_allow), 0);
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


                    if (StringUtils.isEmpty(content) && StringUtils.isEmpty(context.chatImageUrl)) {
                        return;

                    } else {
                        if (CHAT_FLOW_STATE == 0) {
                            return;
                        }
                        if (context != null && context.UPLOADING) {
                            CustomToast.show(context, "文件正在上传中，请稍后", Toast.LENGTH_LONG);
                            return;
                        }

                    }


                    // Only non-empty text goes through the check and the send. checkFail sends
                    // anyway, so a failed check is treated like a pass and only an explicit
                    // illegal verdict blocks the message.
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
                    // The camera refuses at exactly three images. The gallery button below refuses
                    // at three or more.
                    if (context.imageBeanList.size() == 3) {
                        CustomToast.show(context, getResources().getString(R.string.image_max_three), Toast.LENGTH_LONG);
                        return;
                    }

                    // Taking a photo is blocked only when a PDF has already been chosen, not by
                    // existing images.
                    if (!StringUtils.isEmpty(context.chatImageUrl) && choosePdf) {
                        CustomToast.show(context, getResources().getString(R.string.cant_upload_and_file), Toast.LENGTH_LONG);
                        return;
                    }

                }


                if (CHAT_FLOW_STATE == 0) {
                    return;
                }

                uploadFileFromGuide = false;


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
                    if (context.imageBeanList.size() >= 3) {
                        CustomToast.show(context, getResources().getString(R.string.image_max_three), Toast.LENGTH_LONG);

                        return;
                    }

                    if (choosePdf) {
                        CustomToast.show(context, getResources().getString(R.string.cant_upload_and_file), Toast.LENGTH_LONG);

                        return;
                    }

                }


                if (CHAT_FLOW_STATE == 0) {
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

            // yes_or_no_send records the choice for optionSendVoice: 0 send voice, -1 cancel, 2
            // send as text.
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
                    if (CHAT_FLOW_STATE == 0) {
                        // A second fast-click check here, besides the one at the top of onClick.
                        if (FastClickUtil.isFastClick()) {
                            return;
                        }

                        CustomToast.show(context, getResources().getString(R.string.please_wait_model_output_finish), Toast.LENGTH_SHORT);
                        return;
                    }


                    // Both permissions must be granted. A partial grant (all == false) leaves the
                    // input mode unchanged.
                    if (XXPermissions.isGranted(context, Permission.RECORD_AUDIO, Permission.MANAGE_EXTERNAL_STORAGE)) {
                        changeVoiceUiState();
                    } else {
                        Snackbar snackbar = SnackBarUtil.show(context, img_input_select, "麦克风，存储权限说明", "麦克风，存储权限用于语音输入，语音录入存储，AI问答等场景");
                        // The snackbar explains the request while the system dialog is up and is
                        // dismissed on either outcome.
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
     * Toggles between text and voice input. input_type_select is flipped after the UI changes, so
     * a true value after the call means voice input is showing.
     */
    public void changeVoiceUiState() {

        img_add.setVisibility(View.VISIBLE);

        if (input_type_select) {//展示文本输入键盘

            img_head.setVisibility(View.VISIBLE);
            inputText.setVisibility(View.VISIBLE);
            pressed_voice_text.setVisibility(View.GONE);
            Glide.with(context).load(R.mipmap.img_voice_flower).into(img_input_select);




        } else {//展示语音输入框
            // The keyboard is hidden when switching to voice, since the text field becomes GONE.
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
     * Forces the text-input layout without changing input_type_select.
     */
    public void changeVoiceUiStateSelf() {

        img_head.setVisibility(View.VISIBLE);
        inputText.setVisibility(View.VISIBLE);
        pressed_voice_text.setVisibility(View.GONE);
        Glide.with(context).load(R.mipmap.img_voice_flower).into(img_input_select);

    }

    private void legalContentKeepSend(String content) {
        start = false;

        MsgBean msgBean = null;
        // Images with text add a type-2 bubble carrying the images, then a separate type-1 text
        // bubble at the end. A PDF adds type 3 then type 1. Text alone adds only type 1.
        if (!StringUtils.isEmpty(context.chatImageUrl) && !StringUtils.isEmpty(content) && !choosePdf) {
            chatType = ChatTypeEnum.CHAT_2.getValue();

            msgBean = new MsgBean(content, 2);
            List<ImageBean> imageBeans = new ArrayList<>();
            List<String> localUrls = new ArrayList<>();
            for (int i = 0; i < context.imageBeanList.size(); i++) {
                ImageBean imageBean = new ImageBean();
                imageBean.setFileUrl(context.imageBeanList.get(i).getUri());
                // The send path has already returned while any image was not CHECKSUCCESS, so
                // every item copied here has passed its check.
                imageBean.setFileUploadState(ImageUploadState.CHECKSUCCESS);
                imageBeans.add(imageBean);
                localUrls.add(context.imageBeanList.get(i).getLocalUrl());
            }
            msgBean.setImgUrlList(imageBeans);
            msgBean.setLocalImgUrlList(localUrls);
            addMessageView(msgBean);

            msgBean = new MsgBean(content, 1);


        } else if (choosePdf && !StringUtils.isEmpty(content)) {
            if (StringUtils.isEmpty(context.chatImageUrl)) {
                CustomToast.show(context, getString(R.string.choose_allow_file), 1);
                return;
            }
            msgBean = new MsgBean(content, 3);
            addMessageView(msgBean);
            msgBean = new MsgBean(content, 1);
            chatType = ChatTypeEnum.CHAT_3.getValue();
        } else if (!StringUtils.isEmpty(content)) {
            chatType = ChatTypeEnum.CHAT_1.getValue();
            msgBean = new MsgBean(content, 1);
        } else if ((!choosePdf && StringUtils.isEmpty(content))) {
            CustomToast.show(context, getString(R.string.please_input_content), 1);
            return;
        } else if (!StringUtils.isEmpty(context.chatImageUrl) && StringUtils.isEmpty(content)) {
            CustomToast.show(context, getString(R.string.please_input_content), 1);
            return;
        } else {
            // This branch leaves msgBean null, and it is still passed to addMessageView below.
            msgBean = null;
        }
        addMessageView(msgBean);

        // Clears the input before the type -1 loading bubble is added, then hides the attach panel
        // and keyboard. The button becomes a stop icon and editing is disabled only after the
        // request is handed to sendDataToService.
        inputText.setText("");
        addMessageView(new MsgBean(getString(R.string.loading_tips), -1));

        ll_choose_pic_file.setVisibility(View.GONE);
        scopeInput();

        removeCard();
        sendDataToService(content);
        img_head.setImageResource(R.mipmap.icon_stop);
        initEditTextStatus(false);
    }

    private void scopeInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        View v = context.getCurrentFocus();   // 关闭键盘
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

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


    /**
     * Saves the initial chat before the client is built. A read may wait up to 10 minutes, far
     * beyond the 10-second connect limit, so slow model output does not end the call.
     */
    public void createChatConnect() {
        saveInitChatToService("");
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(50, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.MINUTES)
                .build();

    }



}
