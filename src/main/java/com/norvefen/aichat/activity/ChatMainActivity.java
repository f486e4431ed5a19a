/*
 * Runs the app's main screen: a two-page ViewPager (chat and health) under a TabLayout, a left
 * drawer menu kept locked shut, and the attachment upload pipeline for the chat page. Picked or
 * captured images become UpImageBean entries in imageBeanList. They are then compressed, given a
 * presigned URL by getSign and sent by uploadFileUrl one at a time, with currentPosition walking
 * the current batch and upLoadImagePosition walking imageBeanList. Upload results are written back
 * into the beans and handed to ChatFragment for a content check, while voice uploads finish
 * through a settable upFileCallBack. A history row chosen in the drawer is loaded only after the
 * drawer has finished closing.
 */
package com.norvefen.aichat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.nineoldandroids.view.ViewHelper;
import com.norvefen.aichat.R;
import com.norvefen.aichat.adapter.FragmentAdapter;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.constants.FileType;
import com.norvefen.aichat.constants.ImageUploadState;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.eventbus.EventMessage;
import com.norvefen.aichat.fragment.ChatFragment;
import com.norvefen.aichat.fragment.HealthFragment;
import com.norvefen.aichat.fragment.MainMenuLeftFragment;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.ChatRecordListBean;
import com.norvefen.aichat.model.UpImageBean;
import com.norvefen.aichat.utils.FileUtils;
import com.norvefen.aichat.utils.SystemUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatMainActivity extends BaseActivity {
    /**
     * Declared here but not read anywhere in this class; image results arrive through the
     * ActivityResult launchers instead.
     */
    private static final int REQUEST_CODE_SELECT_IMAGE = 6666;
    public TabLayout tabLayout;
    public ChatFragment chatFragment; // 把ChatFragment实例保存在MainActivity中
    private MainMenuLeftFragment leftMenuFragment;
    private ImageView nav_userImg;
    public ImageView iv_new_chat;
    public DrawerLayout mDrawerLayout;
    public Disposable getSignDisposable;
    public Disposable uploadDispose;
    /**
     * Holds the public URL of the last image or document whose upload response was non-empty;
     * clearData and a failed document upload reset it to an empty string.
     */
    public String chatImageUrl = "";

     private RelativeLayout tab_container;
    /**
     * Accumulates one bean per image across picks and camera shots until clearData empties it, so
     * its indices can run ahead of the current uriList.
     */
    public List<UpImageBean> imageBeanList = new ArrayList<>();
    /**
     * Index into uriList of the image being uploaded now; reset to 0 at the start of every picker
     * result.
     */
    public int currentPosition = 0;
    /**
     * Index into imageBeanList of the bean the next upload result is written to. It must equal the
     * position of the first bean still waiting, because results are stored by this index rather
     * than by the bean that started the upload.
     */
    public int upLoadImagePosition = 0;

    /**
     * Set together with rowsBean by closeDrawerLayout, then consumed and cleared in onDrawerClosed
     * so a later close does not reload the same history.
     */
    private boolean slingChatHistory = false;
    private ChatRecordListBean.Data.RowsBean rowsBean;
    private ActivityResultLauncher<Intent> takePhotoLauncher;
    /**
     * Camera output URI, kept in a field because the capture result carries no data when
     * EXTRA_OUTPUT is used, so the result callback reads the file back from here.
     */
    private Uri fileUri;
    private ActivityResultLauncher<PickVisualMediaRequest> albumLauncher;
    /**
     * The images of the current picker batch after the count cap is applied; putImageToService
     * walks it with currentPosition.
     */
    private List<Uri> uriList;

    public boolean haveCurrentTalk = false;
    private int choosePosition = 0;
    public String voiceImageUrl = "";

    /**
     * Filled by initFileMimeType with five MIME types, each mapped to its file-extension string;
     * lookups with any other type return null.
     */
    public Map<String, String> mimeMap; //mimetype与fileType的映射表
    private ViewPager viewPager;
    private int pagePosition = 0;
    /**
     * Read once when the picker contract is built in initCameraAndAlbum, so changing it later
     * alters the callback's checks but not the picker's own limit.
     */
    int imageMaxNumbers = 3;
    /**
     * Implemented by callers through setCallBackImpl; uploadFileUrl invokes it only after a VOICE
     * upload response arrives.
     */
    public interface upFileCallBack{
        void callBackSuccess();//文件上传成功
    }
    /**
     * Defaults to a no-op so uploadFileUrl can call it without a null check before any caller has
     * set its own.
     */
    private upFileCallBack upFileCallBack = () -> {
    };
    /**
     * Set to true when getPicture or getSign starts; in this class only the failure branch of
     * getPicture sets it back to false.
     */
    public boolean UPLOADING=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.main_activity);
        // registerForActivityResult must run before the activity reaches STARTED, so the launchers
        // are created here ahead of the views.
        initCameraAndAlbum();
        initView();
        // 注册EventBus
        EventBus.getDefault().register(this);
        initFileMimeType();
        initTopBar(findViewById(R.id.ll_bar));
        initTopBar(findViewById(R.id.fragment_leftmenu));
    }

    private void initFileMimeType() {
        // A fresh map is built on every onCreate, so a recreated activity never shares entries
        // with an earlier instance.
        mimeMap = new HashMap<>();
        mimeMap.put("application/pdf", "pdf");
        mimeMap.put("application/msword", "doc");
        mimeMap.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx");
        mimeMap.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx");
        mimeMap.put("application/vnd.ms-excel", "xls");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10022) {
            if (grantResults.length > 0) {
                int grantResult = grantResults[0];
            }
        }
    }


    /**
     * An intent carrying the extra ACTION_KEY with value BACK_TO_HOME_MAIN returns the pager to
     * the chat page and closes the drawer if it is open; any other intent only reaches the
     * superclass.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getStringExtra("ACTION_KEY");
        // 在这里判断Activity的启动方式
        if (action != null && action.equals("BACK_TO_HOME_MAIN")) {
            viewPager.setCurrentItem(0);
            if (mDrawerLayout.isOpen()){
                mDrawerLayout.close();
            }
        }
        super.onNewIntent(intent);
    }

    /**
     * Looks up the views, wires the new-chat button, locks the drawer, then builds the tabs and
     * pager before initEvent attaches listeners to the views found here.
     */
    private void initView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        nav_userImg = findViewById(R.id.nav_user);
        iv_new_chat = findViewById(R.id.iv_new_chat);
        tab_container = findViewById(R.id.tab_container);
        tab_container.setBackgroundResource(R.color.white);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
        mDrawerLayout.setBackgroundColor(getColor(R.color.white));
        iv_new_chat.setOnClickListener(v -> {
            // 在按钮点击事件中更新Fragment的内容
            if (chatFragment != null) {
                // Switching back to the chat tab first makes the new conversation visible;
                // createNewChat runs whether or not the switch was needed.
                if (tabLayout != null && tabLayout.getTabAt(1).isSelected()) {
                    tabLayout.getTabAt(0).select();
                }
                chatFragment.createNewChat(); // 调用Fragment中的方法来更新内容
            }
        });
        // 锁定左侧抽屉，禁止滑动打开
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
        // The left menu is a fragment declared in the layout, so it is fetched from the fragment
        // manager rather than created here.
        leftMenuFragment = (MainMenuLeftFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_leftmenu);
        initTabAndFragment();
        initEvent();
    }

    /**
     * Builds the two result launchers. The picker path caps how many images are taken and queues
     * them for upload, while the camera path adds one captured image and uploads it directly
     * through getPicture.
     */
    private void initCameraAndAlbum() {
        // The picker limit and the callback's checks both come from imageMaxNumbers.
        albumLauncher = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(imageMaxNumbers), uris -> {
            // Without a network the whole pending attachment state is wiped, including beans
            // queued earlier, and nothing from this pick is kept.
            if (!SystemUtil.hasNetwork(ChatMainActivity.this)) {
                CustomToast.show(ChatMainActivity.this, getString(R.string.net_work_error), Toast.LENGTH_SHORT);
                clearData();
                return;
            }
            if (chatFragment != null && chatFragment.isFastSave) {
                chatFragment.changeVoiceUiStateSelf();
            }
            // Each pick starts a new batch: currentPosition goes back to 0 and uriList is rebuilt,
            // while imageBeanList and upLoadImagePosition carry over.
            currentPosition = 0;
            uriList = new ArrayList<>();
            //Android 13
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On Android 13 and above, an empty result adds nothing. With 1 bean already held
                // and 3 images picked, the loop keeps adding while uriList.size()+1 < 3, so it
                // takes 2 images.
                if (!uris.isEmpty()) {
                    if (imageBeanList.size()== imageMaxNumbers) {
                        CustomToast.show(ChatMainActivity.this, getString(R.string.image_max_nums_3), Toast.LENGTH_SHORT);
                    } else {
                        // Images past the cap are silently dropped here; the toast only appears
                        // when the list was already full.
                        for (int i = 0; i < uris.size(); i++) {
                            if (uriList.size()+ imageBeanList.size() < imageMaxNumbers) {
                                uriList.add(uris.get(i));
                            }
                        }
                    }
                }
            } else {
                //低版本 避免提前越界
                if (uris.size() + imageBeanList.size() <= imageMaxNumbers) {
                    // Below Android 13, a pick that fits is taken whole.
                    uriList.addAll(uris);
                } else {
                    // Otherwise only the free slots are taken: with 1 bean held and 3 picked,
                    // subList(0, max(0, 3-1)) keeps 2. Math.max keeps the end index at 0 rather
                    // than negative when the list already holds more than the cap.
                    uriList.addAll(uris.subList(0, Math.max(0, imageMaxNumbers - imageBeanList.size())));
                    CustomToast.show(ChatMainActivity.this, getString(R.string.image_max_nums_3), Toast.LENGTH_LONG);
                }
            }
            // Beans are only created when something survived the cap and the chat fragment exists
            // to display them.
            if (uriList.size() > 0 && chatFragment != null) {
                for (int i = 0; i < uriList.size(); i++) {
                    UpImageBean upImageBean=new UpImageBean(uriList.get(i).toString(), null, 0, i);
                    upImageBean.setImageUploadState(ImageUploadState.INIT);
                    upImageBean.setLocalUrl(uriList.get(i).toString());
                    // In guide mode the bean is filled with its local URI and image type straight
                    // away and the fragment is told once after the loop. Otherwise the fragment is
                    // told per image with its batch index i.
                    if ((chatFragment!=null) && chatFragment.uploadFileFromGuide) {//幼悦指导直接跟在1之后
                        upImageBean.setUri(uriList.get(i).toString());
                        upImageBean.setName("");
                        upImageBean.setSize("");
                        upImageBean.setType("image");
                    }
                    imageBeanList.add(upImageBean);
                    if ((chatFragment!=null) && !chatFragment.uploadFileFromGuide) {//未处于幼悦指导，使用多张图片位置
                        chatFragment.notifyFragmentChange(0, FileType.ALBUM, true,i);
                    }
                }
                if ((chatFragment!=null) && chatFragment.uploadFileFromGuide) {
                    chatFragment.putImageToServiceNoWait("image",true,null);
                }
                // Starts the sequential upload at currentPosition 0; each success or failure calls
                // putImageToService again to move to the next image.
                putImageToService();
            }

        });
        takePhotoLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // A cancelled or failed capture returns before touching any state, so
                        // beans already queued stay as they are.
                        if (result.getResultCode() != Activity.RESULT_OK) {
                            return;
                        }
                        if (!SystemUtil.hasNetwork(ChatMainActivity.this)) {
                            CustomToast.show(ChatMainActivity.this, getString(R.string.net_work_error), Toast.LENGTH_SHORT);
                            clearData();
                            return;
                        }
                        if (chatFragment != null && chatFragment.isFastSave) {
                            chatFragment.changeVoiceUiStateSelf();
                        }
                        try {
                            if (chatFragment != null) {
                                // The captured image is appended as one more bean and uploaded
                                // through getPicture, so its result lands at upLoadImagePosition.
                                // That index matches this bean only if every earlier bean has
                                // already been processed.
                                UpImageBean upImageBean=new UpImageBean(fileUri.toString(), null, 0, 0);
                                upImageBean.setLocalUrl(fileUri.toString());
                                imageBeanList.add(upImageBean);
                                if (!chatFragment.uploadFileFromGuide) {
                                    chatFragment.notifyFragmentChange(0, FileType.CAMERA, true,0);
                                }// 加载初始化布局
                                if ((chatFragment!=null) && chatFragment.uploadFileFromGuide) {//幼悦指导直接跟在1之后
                                    // These fields are set on the captured bean, so a picture
                                    // already waiting in the list keeps its own.
                                    upImageBean.setUri(fileUri.toString());
                                    upImageBean.setName("");
                                    upImageBean.setSize("");
                                    upImageBean.setType("image");

                                    chatFragment.putImageToServiceNoWait("image",true,null);


                                }

                                // Runs after the bean and the guide-mode notification are in
                                // place, so the fragment has the bean before its upload begins.
                                getPicture(fileUri, FileType.CAMERA);
                            }
                        } catch (Exception e) {
                            // Any exception in this block is logged and swallowed. A bean added
                            // before the failure stays in imageBeanList.
                            Log.e("edddssss", e.toString());
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * Uploads the image at currentPosition, or does nothing once currentPosition reaches
     * uriList.size(), which is how the batch loop ends. For a batch of 2, it runs for positions 0
     * and 1 and stops at 2.
     */
    public void putImageToService() {//循环上传图片s
        if (uriList != null && currentPosition < uriList.size()) {
            getPicture(uriList.get(currentPosition), FileType.ALBUM);
        }
    }
    /**
     * Converts the URI to a File, compresses it with a target argument of 700*1024*10 = 7,168,000,
     * then hands it to getSign. Any exception marks the current bean failed and moves on, so one
     * unreadable image does not stop the rest of the batch.
     */
    private void getPicture(Uri fileUri, FileType type) {
        UPLOADING=true;
        try {
            File imageFile = FileUtils.getFileFromUri(this, fileUri);
            // 压缩图片后再上传到服务器
           FileUtils.compressBmpFileToTargetSize(imageFile,700 * 1024 * 10);//注意图片大小

            // Passes false for refreshImage, so the fragment notification in getSign does not ask
            // for an image refresh.
            getSign(imageFile, type, false);
        } catch (Exception e) {
            // Both indices advance together so the failed bean is skipped and the next uriList
            // entry pairs with the next bean.
            e.printStackTrace();
            UPLOADING=false;
            imageBeanList.get(upLoadImagePosition).setState(2);
            imageBeanList.get(upLoadImagePosition).setImageUploadState(ImageUploadState.UPLOADFAIL);
            currentPosition = currentPosition + 1;
            upLoadImagePosition = upLoadImagePosition + 1;
            putImageToService();
        }
    }

    /**
     * 设置文件上传成功的回调
     */
    public void setCallBackImpl(upFileCallBack implB){
        this.upFileCallBack=implB;
    }
    /**
     * First step of every upload: asks the server for a presigned upload URL for the file name,
     * then passes both the upload URL and the resulting public URL on to uploadFileUrl. Outside
     * guide mode, the fragment is told first with index -1.
     */
    public void getSign(File file, FileType type,boolean refreshImage) {
        UPLOADING=true;
        if (chatFragment != null && !chatFragment.uploadFileFromGuide) {
            chatFragment.notifyFragmentChange(0, type,refreshImage, -1);
        }

        //正常文件请求
        getSignDisposable = YuyueApplication.apiService(ApiService.class).getPresignedUrl(file.getName())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(dataBean -> {
                    // Only a response with code 200 continues to the upload. Any other code ends
                    // the request here, and no index advances.
                    if (dataBean != null && dataBean.getCode() == 200) {
                        String uploadUrl = dataBean.getData().getUploadUrl();
                        uploadFileUrl(file, type, uploadUrl, dataBean.getData().getUrl());
                    }
                }, e -> {
                    DataErrorDeal.dealErrorData(e.toString(), ChatMainActivity.this);
                });
    }

    /**
     * Sends the file body to the presigned URL, then records the result by type. Images update the
     * bean at upLoadImagePosition and continue the batch, documents set chatImageUrl, and voice
     * sets voiceImageUrl and fires upFileCallBack.
     */
    public void uploadFileUrl(File file, FileType type,String uploadUrl,String imageUrl) {
        MediaType m = MediaType.parse("image/*");
        if(type == FileType.PDF_DOCX) {
            m = MediaType.parse("application/*");
        }
        RequestBody fileRequestBody;
        fileRequestBody = RequestBody.create(m, file);
        uploadDispose = YuyueApplication.apiService(ApiService.class).uploadFile(uploadUrl, fileRequestBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // A null body ends the handler without advancing either index.
                    if (s == null) {
                        return;
                    }
                    // Name, size and public URL are written to the bean before success is judged,
                    // so a failed bean still carries them.
                    if (type == FileType.CAMERA || type == FileType.ALBUM) {
                        imageBeanList.get(upLoadImagePosition).setUri(imageUrl);
                        imageBeanList.get(upLoadImagePosition).setName(file.getName());
                        imageBeanList.get(upLoadImagePosition).setSize(file.length() + "");
                        imageBeanList.get(upLoadImagePosition).setType("image");
                        // The upload counts as successful only when the response's string form is
                        // non-empty; an empty string marks the bean with state 2 and UPLOADFAIL.
                        if (!"".equals(s.toString())) {
                            imageBeanList.get(upLoadImagePosition).setState(1);
                            chatImageUrl = imageUrl;
                            imageBeanList.get(upLoadImagePosition).setImageUploadState(ImageUploadState.UPLOADSUCCESS);
                        } else {
                            imageBeanList.get(upLoadImagePosition).setState(2);
                            imageBeanList.get(upLoadImagePosition).setImageUploadState(ImageUploadState.UPLOADFAIL);
                        }
                        // The check runs for failed beans too, and always receives the public URL
                        // obtained from getSign.
                        chatFragment.contentLegalityCheck("picture", imageUrl, imageBeanList.get(upLoadImagePosition),null);
                        // Advancing both indices and calling putImageToService is what chains the
                        // batch. A camera upload takes this path as well.
                        currentPosition = currentPosition + 1;
                        upLoadImagePosition = upLoadImagePosition + 1;
                        putImageToService();
                    } else if (type == FileType.PDF_DOCX) {
                        if (!"".equals(s.toString())) {
                            chatImageUrl = imageUrl;
                            Log.e("chatImageUrl", imageUrl);
                        } else {
                            chatImageUrl = "";
                        }
                        chatFragment.contentLegalityCheck("document", imageUrl, null,null);
                    } else if (type == FileType.VOICE) {
                        if (!"".equals(s.toString())) {
                            voiceImageUrl = imageUrl;
                            Log.e("chatImageUrl", imageUrl);
                        } else {
                            voiceImageUrl = "";
                        }
                        if (chatFragment != null && !chatFragment.uploadFileFromGuide) {
                            chatFragment.notifyFragmentChange(1, type,false,-1);
                        }
                        if ((chatFragment!=null) && chatFragment.uploadFileFromGuide) {
                        }
                        // The chat screen's callback sends a voice question waiting for its WAV.
                        upFileCallBack.callBackSuccess();
                    }
                }, e -> DataErrorDeal.dealErrorData(e.toString(), ChatMainActivity.this));
    }


    /**
     * Only acts while the health page is showing (pagePosition 1), setting the tab bar to the
     * image background; setHeightBack2 is the solid-colour counterpart.
     */
    public void setHeightBack() {
        if (pagePosition == 1) {
            tab_container.setBackgroundResource(R.mipmap.health_purple_icon);
        }
    }

    public void setHeightBack2() {
        if (pagePosition == 1) {
            tab_container.setBackgroundResource(R.color.health_purple);
        }
    }

    /**
     * Same window setup as the public goneStateBar below, but with a caller-chosen status bar
     * colour resource.
     */
    private void goneStateBar(int color) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, color));
    }


    /**
     * Builds the chat and health fragments in that order, so pager position 0 is chat and 1 is
     * health. The page listener here restyles the tab bar, drawer background and status bar on
     * every page change.
     */
    private void initTabAndFragment() {
        FragmentManager fManager = getSupportFragmentManager();
        List<Fragment> fragments = new ArrayList<>();

        chatFragment = new ChatFragment();
        HealthFragment healthFragment = new HealthFragment();

        fragments.add(chatFragment);
        fragments.add(healthFragment);

        List<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.chat));
        titles.add(getResources().getString(R.string.health));

        tabLayout = findViewById(R.id.tab_layout);
        // The first colour is for unselected tabs and the second for the selected tab; the page
        // listener swaps both on every change.
        tabLayout.setTabTextColors(YuyueApplication.getInstance().getColor(R.color.gray5), YuyueApplication.getInstance().getColor(R.color.health_diet_blue6));

        FragmentAdapter adapter = new FragmentAdapter(fManager, fragments, titles);
        // 在MainActivity中获取ViewPager
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);


        tabLayout.setSelectedTabIndicatorColor(getColor(R.color.health_diet_blue6));
        // setupWithViewPager fills the tabs from the adapter's page titles, which come from the
        // titles list built above.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Without a stored token, the health page opens LoginActivity and returns before
                // the health styling is applied. setCurrentItem(0) then brings the pager back to
                // chat, and this listener restores the chat styling for position 0.
                if (position == 1) {
                    if (YuyueApplication.getInstance().getToken() == null || YuyueApplication.getInstance().getToken().equals("")) {
                        ChatMainActivity.this.startActivity(new Intent(ChatMainActivity.this, LoginActivity.class));
                        Log.e("--------addOnPageChangeListener", "未登录");
                        viewPager.setCurrentItem(0);
                        return;
                    }
                }
                super.onPageSelected(position);
                if (position == 1) {
                    pagePosition = 1;
                    tabLayout.setTabTextColors(YuyueApplication.getInstance().getColor(R.color.black3), YuyueApplication.getInstance().getColor(R.color.white));
                    tabLayout.setSelectedTabIndicatorColor(getColor(R.color.white));
                    // currentHeight picks between the image background and the solid purple one;
                    // both setters only act because pagePosition was set to 1 just above.
                    if (healthFragment.currentHeight) {
                        setHeightBack();
                    } else {
                        setHeightBack2();
                    }
                    mDrawerLayout.setBackgroundResource(R.drawable.chat_main_background);
                    purpleStateBar();
                    nav_userImg.setVisibility(View.GONE);
                    //关闭软件盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    View currentFocus = getCurrentFocus();
                    if (currentFocus != null) {
                        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                    // The health data is refreshed on every visit to page 1, after the keyboard is
                    // hidden.
                    healthFragment.refreshData();

                } else {
                    // Returning to chat restores the white backgrounds, blue tab colours and white
                    // status bar, and shows the user icon that page 1 hid.
                    pagePosition = 0;
                    tab_container.setBackgroundResource(R.color.white);
                    tabLayout.setTabTextColors(YuyueApplication.getInstance().getColor(R.color.gray), YuyueApplication.getInstance().getColor(R.color.health_diet_blue6));
                    tabLayout.setSelectedTabIndicatorColor(getColor(R.color.health_diet_blue6));
                    mDrawerLayout.setBackgroundColor(getColor(R.color.white));
                    goneStateBar();
                    nav_userImg.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    private void addTab(TabLayout tabLayout, String tabTitle) {
        TabLayout.Tab tab = tabLayout.newTab();
        View customView = LayoutInflater.from(this).inflate(R.layout.custom_tab_item, null);
        TextView tabText = customView.findViewById(R.id.tab_text);
        tabText.setText(tabTitle);
        tab.setCustomView(customView);
        tabLayout.addTab(tab);
    }

    /**
     * Requests dark status bar icons, immersive sticky mode and a hidden navigation bar, then
     * paints the status bar white.
     */
    @Override
    public void goneStateBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
    }

    private void initEvent() {
        //打开左侧菜单，模型输出中时提示先停止
        nav_userImg.setOnClickListener(view -> {
            // The menu opens only while CHAT_FLOW_STATE is non-zero; when it is 0, the toast is
            // shown and the drawer stays shut.
            if (chatFragment != null && chatFragment.CHAT_FLOW_STATE != 0) {
                OpenLeftMenu();
                return;
            }
            CustomToast.show(ChatMainActivity.this,"请先停止模型输出",Toast.LENGTH_SHORT);
        });
        // Drives the drawer's look and data. Opening loads the menu's lists, and closing clears
        // them, locks the drawer again and loads any history row chosen through closeDrawerLayout.
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            /**
             * 当抽屉滑动状态改变的时候被调用 状态值是
             * STATE_IDLE（闲置--0）
             * 正在被拖动（1） STATE_DRAGGING
             * 拖放动作结束后（2）STATE_SETTLING
             */
            @Override
            public void onDrawerStateChanged(int arg0) {

            }

            /**
             * 当抽屉被滑动的时候调用 参一 表示抽屉 view. 参二表示 是 0~1 的浮点数
             */
            @Override
            public void onDrawerSlide(View view, float slideOffSet) {
                // 得到 content view
                View content = mDrawerLayout.getChildAt(0);
                // The drawer view's tag decides the effect, and a drawer view without a tag would
                // throw here.
                if (view.getTag().equals("LEFT")) {
                    // Alpha runs from 0.6 to 1.0 as the drawer opens: slideOffSet 0 gives 0.6, 0.5
                    // gives 0.8 and 1 gives 1.0.
                    ViewHelper.setAlpha(view, slideOffSet * 0.4f + 0.6f);
                    content.invalidate();
                } else {
                    // Any other drawer pushes the content left by its own width times the offset,
                    // so a 300px drawer at 0.5 shifts the content by -150px.
                    ViewHelper.setTranslationX(content, -view.getMeasuredWidth() * slideOffSet);
                    content.invalidate();
                }
            }

            @Override
            public void onDrawerOpened(View view) {
                // 界面打开能够进行操作，记录数据
                if (view.getTag().equals("LEFT")) {
                    // Data is loaded each time the left drawer opens, starting from history page
                    // 1, and is cleared again in onDrawerClosed.
                    leftMenuFragment.setDefaultDatas();
                    leftMenuFragment.getChatHistoryDataList(1, false);
                    leftMenuFragment.getFamilyMemberList();
                }

            }

            @Override
            public void onDrawerClosed(View view) {
                leftMenuFragment.closeManger();
                leftMenuFragment.clearAdapter();
                // Relocking keeps the drawer from being swiped open again; only OpenLeftMenu
                // unlocks it.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
                // Loading waits until the drawer has finished closing. Passing an empty id makes
                // getChatHistoryDetailData use the stored row's id.
                if (rowsBean != null && slingChatHistory) {
                    getChatHistoryDetailData("");
                    slingChatHistory = false;
                }
            }
        });
    }

    /**
     * A missing chat fragment on resume sends the user to SplashActivity; this activity itself is
     * not finished here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (chatFragment == null) {
            this.startActivity(new Intent(this, SplashActivity.class));
        }

    }


    public void getChatHistoryDetailData(String chatId) {
        String id = chatId;
        // A stored row with a non-empty id overrides the chatId argument, so the argument is used
        // only when no row was picked.
        if (rowsBean != null && !StringUtils.isEmpty(rowsBean.getId())) {
            id = rowsBean.getId();
        }
        // With no usable id, no request is made.
        if (StringUtils.isEmpty(id)) {
            return;
        }
        Log.e("chatFragment", "" + chatId);

        YuyueApplication.apiService(ApiService.class).getChatHistoryDetailData(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(dataBean -> {
                    // Only a 200 response whose data has at least one row reaches the fragment; an
                    // empty history leaves the chat view unchanged.
                    if (dataBean != null && dataBean.getCode() == 200) {
                        if (dataBean.getData() != null
                                && dataBean.getData().getRows() != null
                                && dataBean.getData().getRows().size() > 0) {
                            if (chatFragment != null) {
                                chatFragment.showChatHistoryFromList(dataBean.getData());
                            }
                        }
                    }
                }, e -> {
                    DataErrorDeal.dealErrorData(e.toString(), ChatMainActivity.this);
                });
    }

    /**
     * Without a stored token, LoginActivity is opened and the drawer stays locked. Otherwise the
     * drawer is opened and unlocked until onDrawerClosed locks it again.
     */
    public void OpenLeftMenu() {
        if (YuyueApplication.getInstance().getToken() == null || YuyueApplication.getInstance().getToken().equals("")) {
            this.startActivity(new Intent(ChatMainActivity.this, LoginActivity.class));
            Log.e("--------OpenLeftMenu", "未登录");
            return;

        }
        mDrawerLayout.openDrawer(Gravity.LEFT);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);

    }

    /**
     * The snackbar is dismissed on both grant and denial, but the camera opens only when every
     * requested permission was granted.
     */
    public void takePhoto(Snackbar tipSnackBar) {
        XXPermissions.with(ChatMainActivity.this).permission(Permission.MANAGE_EXTERNAL_STORAGE).
                permission(Permission.CAMERA).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (tipSnackBar != null && tipSnackBar.isShown()) {
                            tipSnackBar.dismiss();
                        }
                        if (!all) {
                            return;
                        }
                        choseHeadImageFromCameraCapture();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        OnPermissionCallback.super.onDenied(permissions, never);
                        if (tipSnackBar != null && tipSnackBar.isShown()) {
                            tipSnackBar.dismiss();
                        }

                    }
                });
    }

    //拍照
    public void choseHeadImageFromCameraCapture() {
        // Creates the target file and a content URI for it, then launches the camera. The
        // authority string must match the one declared for the app's FileProvider, or
        // getUriForFile throws.
        File imageFile = buildTemporaryFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fileUri = FileProvider.getUriForFile(ChatMainActivity.this, getPackageName() + ".fileProvider", imageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        takePhotoLauncher.launch(intent);
    }

    /**
     * Prefers the app's external files directory when storage is mounted and the directory exists;
     * otherwise falls back to internal storage.
     */
    public static String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    //创建文件
    public File buildTemporaryFile() {
        File imageFile;
        // From Android 10 the file goes in the public Pictures directory, and below it in the
        // app's external cache. Either way it is named by the current time in milliseconds with a
        // .jpg extension.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        } else {
            imageFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        }
        return imageFile;
    }

    //选择图片
    public void chooseImage(Snackbar tipSnackBar) {
        // Same grant rules as takePhoto, but only the storage permission is requested before
        // opening the picker.
        XXPermissions.with(ChatMainActivity.this).permission(Permission.MANAGE_EXTERNAL_STORAGE).
                request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {

                        if (tipSnackBar != null && tipSnackBar.isShown()) {
                            tipSnackBar.dismiss();
                        }

                        if (!all) {
                            return;
                        }
                        choseImageFromGallery();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        OnPermissionCallback.super.onDenied(permissions, never);
                        if (tipSnackBar != null && tipSnackBar.isShown()) {
                            tipSnackBar.dismiss();
                        }

                    }
                });
    }

    //相册
    public void choseImageFromGallery() {
        // The picker is limited to images; its maximum count was fixed when albumLauncher was
        // registered.
        albumLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
    }

    /**
     * A null itemData just closes the drawer. Otherwise the row and its flags are stored, and
     * closing the drawer triggers onDrawerClosed, which loads that row's history.
     */
    public void closeDrawerLayout(ChatRecordListBean.Data.RowsBean itemData, boolean haveCurrentTalk,int choosePosition) {
        if (itemData != null) {
            this.rowsBean = itemData;
            this.slingChatHistory = true;
            this.haveCurrentTalk = haveCurrentTalk;
            this.choosePosition = choosePosition;
        }
        mDrawerLayout.close();
    }

    /**
     * Resets every piece of pending-attachment state: URLs, both indices, the bean and URI lists,
     * and the fragment's attachment fields and upload UI. A new pick therefore starts from an
     * empty list and index 0.
     */
    public void clearData() {
        chatImageUrl = "";
        voiceImageUrl = "";
        currentPosition = 0;
        upLoadImagePosition = 0;
        imageBeanList.clear();
        if (uriList != null) {
            uriList.clear();
        }
        if (chatFragment != null) {
            chatFragment.choosePdf = false;
            chatFragment.chooseWav = false;
            chatFragment.clearUploadUi();
            chatFragment.chatType = "";
            chatFragment.voiceTimes = "";
            chatFragment.pdfName = "";
            chatFragment.pdfSize = "";
            chatFragment.attachmentType = "";
        }
    }

    /**
     * 订阅方法
     *
     * @param event 事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showEventMessage(EventMessage event) {
        if (event == null) return;

        event.getEventType();
    }

    /**
     * Unregisters from EventBus and disposes the two most recent network requests, so their
     * callbacks do not touch views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        albumLauncher.unregister();
        if (getSignDisposable != null) {
            getSignDisposable.dispose();
        }
        if (uploadDispose != null) {
            uploadDispose.dispose();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (outState == null) {
            System.exit(0); // 完全关闭应用程序
        }
        Log.e("outState", outState == null ? "outstate=null" : outState.toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shows a consent sheet that cannot be dismissed by back or an outside tap. Either button
     * stores the choice through setPrivacyPolicyStatus, and declining also exits the app.
     */
    public void showInfoProtectHint() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        // 加载布局文件
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_info_protect_hint, null);
        Button buttonNo = dialogView.findViewById(R.id.protect_no_bt);
        Button buttonYes = dialogView.findViewById(R.id.protect_yes_bt);
        TextView hintTv = dialogView.findViewById(R.id.agreementTextViews);

        // The two clickable ranges set below are character offsets into this sentence, so changing
        // its wording means recounting them.
        String fullText = "1.为向你提供服务，我们会按照相关法律法规的规定、《隐私政策》和《用户协议》，遵守正当、合法、必要原则收集和使用你的个人信息。";

        // 创建一个 SpannableString
        SpannableString spannableString = new SpannableString(fullText);

        // 设置《用户协议》和《隐私政策》的点击事件
        setClickableSpan(spannableString, 25, 31, "#6096FC");
        setClickableSpan(spannableString, 32, 38, "#6096FC");


        hintTv.setText(spannableString);

        // 使 TextView 可点击
        hintTv.setMovementMethod(LinkMovementMethod.getInstance());

        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        // 设置按钮事件
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice is stored on the fragment first, and that same value is then
                // persisted.
                chatFragment.agreeState = false;
                YuyueApplication.getInstance().setPrivacyPolicyStatus(chatFragment.agreeState);

                bottomSheetDialog.dismiss();
                AppUtils.exitApp();
            }
        });

        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chatFragment.agreeState = true;
                YuyueApplication.getInstance().setPrivacyPolicyStatus(chatFragment.agreeState);

                bottomSheetDialog.dismiss();
            }
        });

        // 将视图添加到对话框中
        bottomSheetDialog.setContentView(dialogView);

        // 显示对话框
        bottomSheetDialog.show();
    }

    /**
     * Colours a range and makes it clickable, with no underline. The click handler reads back the
     * text of its own range to pick which page to open.
     */
    private void setClickableSpan(SpannableString spannableString, int start, int end, String colorHex) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(colorHex));
        spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The range text, not its position, picks the page; a range containing neither
                // label does nothing on click.
                String clickedText = spannableString.subSequence(start, end).toString();
                // 处理点击事件
                if (clickedText.contains("用户协议")) {
                    openWebPage("https://app.example/agreement/userAgreement.html");
                } else if (clickedText.contains("隐私政策")) {
                    openWebPage("https://app.example/agreement/an-privacyAgreement.html");
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);  // 设置为不显示下划线
            }
        };
        // Both spans share the same range, so the coloured text is exactly the clickable text.
        spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Pages open inside the app's WebViewActivity, which receives the address through the url
     * extra.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(ChatMainActivity.this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }


}
