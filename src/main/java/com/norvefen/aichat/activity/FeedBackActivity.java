/*
 * Collects a feedback report: the user toggles one or more preset complaint types, may write
 * details and attach up to three gallery images, then submits everything as one JSON post. Each
 * picked image becomes an UpImageBean with a thumbnail view in ll_feedback_img, and the view is
 * tagged with its bean's hashCode so close buttons and upload results can find it. Uploads run one
 * at a time as a chain: putImageToService reads uriList at currentPosition, getPicture compresses
 * the file, getSign fetches a presigned URL, and uploadFileUrl sends the file. On a response,
 * uploadFileUrl advances currentPosition and upLoadImagePosition together and calls
 * putImageToService again. Submitting sends only the beans whose upload succeeded.
 */
package com.norvefen.aichat.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.norvefen.aichat.R;
import com.norvefen.aichat.adapter.FeedBackRecyclerAdapter;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.constants.ImageUploadState;
import com.norvefen.aichat.customview.CircleRagImageView;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.UpImageBean;
import com.norvefen.aichat.utils.FileUtils;
import com.norvefen.aichat.utils.SnackBarUtil;
import com.norvefen.aichat.utils.SystemUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FeedBackActivity extends BaseActivity {
    /**
     * Owns the choice state: its chooseHashMap is keyed by item position, and the positions match
     * questionList.
     */
    private FeedBackRecyclerAdapter feedBackRecyclerAdapter;
    /**
     * Order matters because submitData maps chooseHashMap positions back to these names.
     */
    private List<String> questionList;
    /**
     * Rebuilt on every submit as a comma-joined list of the chosen names.
     */
    private StringBuffer chooseQuestion;
    /**
     * Rebuilt on every submit as a comma-joined list of remote URLs, one for each successfully
     * uploaded bean.
     */
    private StringBuffer feedBackImageUrl;
    private EditText et_question;
    private RelativeLayout rl_add_image;
    private LinearLayout ll_feedback_img;
    private TextView tv_image_number;
    /**
     * Null until the first pick; afterwards it holds the upload queue that putImageToService
     * walks.
     */
    private List<Uri> uriList;
    private ActivityResultLauncher<PickVisualMediaRequest> albumLauncher;

    /**
     * The picker caps this at three entries, and entries leave it only through removeImageBean or
     * clearData.
     */
    public List<UpImageBean> imageBeanList = new ArrayList<>();
    /**
     * Indexes uriList, which holds the current pick after any images of an earlier pick still
     * waiting to upload. upLoadImagePosition indexes
     * imageBeanList, which holds all images, and the two advance together after each upload
     * response.
     */
    int currentPosition = 0;// 当前正在上传的图片
    /**
     * Set when an upload step starts; notifyFragmentChange recomputes it from the beans' states.
     */
    public boolean UPLOADING = false;
    public int upLoadImagePosition = 0;
    /**
     * Remote URL of the most recent successful upload; it is reset to "" once no thumbnails
     * remain.
     */
    public String chatImageUrl = "";
    // Changes whenever the upload queue restarts, so responses of an earlier run are ignored.
    private int uploadChain = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {
        setHeadName("建议/举报", true);
        initTopBar(findViewById(R.id.ll_bar));

        RecyclerView lv_question = (RecyclerView) findViewById(R.id.lv_feedback_question);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        lv_question.setLayoutManager(flexboxLayoutManager);
        questionList = new ArrayList<>();
        questionList.add("页面闪退");
        questionList.add("页面错误");
        questionList.add("回答不准确");
        questionList.add("回答速度慢");
        questionList.add("操作麻烦");
        questionList.add("信息看不清");
        questionList.add("举报：内容有害/色情低俗/违法犯罪");
        questionList.add("其他");
        TextView tv_submit = (TextView) findViewById(R.id.tv_submit);
        feedBackRecyclerAdapter = new FeedBackRecyclerAdapter(questionList);
        lv_question.setAdapter(feedBackRecyclerAdapter);
        feedBackRecyclerAdapter.setOnItemClickListener(new FeedBackRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Map<Integer, Boolean> map = feedBackRecyclerAdapter.getChooseHashMap();
                // Toggles the tapped type, so tapping twice deselects it.
                boolean isSelect = map.get(position);
                boolean isEnable = false;
                map.put(position, !isSelect);
                feedBackRecyclerAdapter.setChooseHashMap(map);
                feedBackRecyclerAdapter.notifyDataSetChanged();
                // Keys run from 0 to size-1 because the map is keyed by item position.
                for (int i = 0; i < map.size(); i++) {
                    if (map.get(i)) {
                        isEnable = true;
                        break;
                    }
                }
                // Only the button background changes; the button stays clickable, and submitData
                // repeats the check.
                if (isEnable) {
                    tv_submit.setBackgroundResource(R.drawable.shape_button_blue);
                } else {
                    tv_submit.setBackgroundResource(R.drawable.shape_button_blue_gray);
                }
            }
        });
        et_question = (EditText) findViewById(R.id.et_question);
        rl_add_image = (RelativeLayout) findViewById(R.id.rl_add_image);
        ll_feedback_img = (LinearLayout) findViewById(R.id.ll_feedback_img);
        tv_image_number = (TextView) findViewById(R.id.tv_image_number);

        tv_submit.setOnClickListener(v -> {
            submitData();
        });

        rl_add_image.setOnClickListener(v -> {
            // Without the permission, an explanatory snackbar is shown first and handed to
            // chooseImage, so it can be dismissed once the request resolves.
            if (XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                choseImageFromGallery();
            } else {
                Snackbar snackbar = SnackBarUtil.show(this, v, "照片存储权限说明", "照片存储权限用于上传图片");
                chooseImage(snackbar);
            }
        });
        // registerForActivityResult must run before the activity reaches STARTED, which is why the
        // launcher is set up here, inside onCreate.
        initCameraAndAlbum();
    }

    private void submitData() {
        chooseQuestion = new StringBuffer();
        Map<Integer, Boolean> map = feedBackRecyclerAdapter.getChooseHashMap();
        boolean isEnable = false;
        for (int i = 0; i < map.size(); i++) {
            if (map.get(i)) {
                isEnable = true;
                break;
            }
        }
        if (!isEnable) {
            CustomToast.show(this, "请选择反馈类型", Toast.LENGTH_SHORT);
            return;
        }

        // Walks the names in list order, so with positions 0 and 2 chosen the result is the first
        // and third names joined by a single comma.
        for (int i = 0; i < questionList.size(); i++) {
            if (map.get(i)) {
                // Commas go between the chosen names only.
                if (chooseQuestion.length() > 0) {
                    chooseQuestion.append(",");
                }
                chooseQuestion.append(questionList.get(i));
            }
        }
        if (StringUtils.isEmpty(chooseQuestion.toString())) {
            CustomToast.show(this, "请填写要返回的类型", Toast.LENGTH_SHORT);
            return;
        }

        // Each bean's uri is replaced by the remote url once its upload succeeds. Only beans
        // whose upload succeeded are submitted.
        feedBackImageUrl = new StringBuffer();
        if (imageBeanList != null && imageBeanList.size() > 0) {
            for (int i = 0; i < imageBeanList.size(); i++) {
                if (imageBeanList.get(i).getImageUploadState() != ImageUploadState.UPLOADSUCCESS) {
                    continue;
                }
                if (feedBackImageUrl.length() > 0) {
                    feedBackImageUrl.append(",");
                }
                feedBackImageUrl.append(imageBeanList.get(i).getUri());
            }
        }
        // feedBackPostData reads both buffers built above, so it must run after them.
        feedBackPostData();
    }

    @Override
    public void setHeadName(String str, boolean home) {
        head_tv = (TextView) findViewById(R.id.head_tv);
        head_tv.setText(str);
        back_home_ll = (LinearLayout) findViewById(R.id.back_home_ll);
        if (home) {
            // The home button opens ChatMainActivity with the ACTION_KEY extra and then closes
            // this screen.
            back_home_ll.setOnClickListener(v -> {

                Intent intent = new Intent(this, ChatMainActivity.class);
                intent.putExtra("ACTION_KEY", "BACK_TO_HOME_MAIN");
                startActivity(intent);
                finish();
            });
        } else {
            back_home_ll.setVisibility(View.GONE);
        }
        LinearLayout bacl_ll = (LinearLayout) findViewById(R.id.bacl_ll);
        bacl_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button runs the normal back handling and then also finishes the
                // activity.
                onBackPressed();
                FeedBackActivity.this.finish();
            }
        });
    }


    public void feedBackPostData() {
        showLoadingDialog();
        // The server receives four string fields: chosen names, image URLs (possibly empty), free
        // text and a fixed platform tag.
        Map<String, Object> data = new HashMap<>();
        data.put("feedbackNames", chooseQuestion.toString());
        data.put("feedbackUrls", feedBackImageUrl.toString());
        data.put("feedbackDetail", et_question.getText().toString());
        data.put("platformType", "android");
        String jsonString = new Gson().toJson(data);
        Log.e("feedBackPostData", jsonString);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        YuyueApplication.apiService(ApiService.class)
                .feedBackPostData(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // On code 200 the activity thanks the user and finishes. Any other code only
                    // hides the loading dialog, so the form stays filled in.
                    if (bean != null && bean.getCode() == 200) {
                        CustomToast.show(this, "感谢您的反馈", Toast.LENGTH_LONG);
                        finish();
                    }
                    loadingDismiss();
                }, throwable -> {
                    DataErrorDeal.dealErrorData(throwable.toString(), this);
                    loadingDismiss();
                });
    }

    public void chooseImage(Snackbar snackbar) {
        XXPermissions.with(this)
                // 申请单个权限
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        if (snackbar != null && snackbar.isShown()) {
                            snackbar.dismiss();
                        }
                        // If only some of the permissions were granted, the picker is not opened.
                        if (!all) {

                            return;
                        }
                        choseImageFromGallery();
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        OnPermissionCallback.super.onDenied(permissions, never);
                        if (snackbar != null && snackbar.isShown()) {
                            snackbar.dismiss();
                        }

                    }
                });
    }

    public void choseImageFromGallery() {
        // albumLauncher was registered with PickMultipleVisualMedia(3), so the picker allows up to
        // three items, and this request limits them to images.
        albumLauncher.launch(
                new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build()
        );
    }

    private void initCameraAndAlbum() {
        albumLauncher = registerForActivityResult(
                new ActivityResultContracts.PickMultipleVisualMedia(3), uris -> {
                    // Offline, clearData resets both indexes and empties imageBeanList and uriList
                    // before the pick is dropped.
                    if (!SystemUtil.hasNetwork(this)) {
                        CustomToast.show(this, getString(R.string.net_work_error), Toast.LENGTH_SHORT);
                        clearData();
                        return;
                    }
                    // Images of an earlier pick that are not uploaded yet stay queued ahead of the
                    // new ones.
                    List<Uri> pendingUris = new ArrayList<>();
                    if (uriList != null && currentPosition < uriList.size()) {
                        pendingUris.addAll(uriList.subList(currentPosition, uriList.size()));
                    }
                    // The queue is rebuilt from scratch, so currentPosition restarts at its head.
                    currentPosition = 0;
                    uriList = new ArrayList<>();
                    // On API 33 and later the cap counts images already attached: with 1 held and
                    // 3 picked, only the first 2 are taken. On older versions the cap also counts
                    // images already attached, and extra images are dropped with a toast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (!uris.isEmpty()) {
                            // With three images already held, nothing from this pick is taken and
                            // only the limit toast is shown.
                            if (imageBeanList.size() == 3) {
                                CustomToast.show(this, getString(R.string.image_max_nums_3), Toast.LENGTH_SHORT);
                            } else {
                                for (int i = 0; i < uris.size(); i++) {
                                    if (uriList.size() + imageBeanList.size() < 3) {
                                        uriList.add(uris.get(i));
                                    }
                                }
                            }
                        }
                    } else {
                        // room is clamped at 0, so subList never gets a negative end. For example,
                        // with 2 held and 3 picked, room is 1 and only the first pick is kept.
                        int room = Math.max(0, 3 - imageBeanList.size());
                        if (uris.size() <= room) {
                            uriList.addAll(uris);
                        } else {
                            uriList.addAll(uris.subList(0, room));
                            CustomToast.show(this, getString(R.string.image_max_nums_3), Toast.LENGTH_LONG);
                        }
                    }
                    if (uriList.size() > 0) {
                        for (int i = 0; i < uriList.size(); i++) {
                            // Each new bean starts in INIT with the local uri string as both its
                            // uri and its local URL. On success, uploadFileUrl replaces the uri
                            // with the remote URL.
                            UpImageBean upImageBean = new UpImageBean(uriList.get(i).toString()
                                    , null, 0, i);
                            upImageBean.setImageUploadState(ImageUploadState.INIT);
                            upImageBean.setLocalUrl(uriList.get(i).toString());
                            imageBeanList.add(upImageBean);
                            // Each call adds views only for beans that have no matching tagged
                            // child yet, so calling it inside the loop adds each thumbnail once.
                            notifyFragmentChange(0, true, i);
                        }
                        // Pending uris go in front, so uriList lines up with imageBeanList from
                        // upLoadImagePosition onward. The image that was in flight sits at the
                        // head and is sent again from currentPosition 0, because bumping
                        // uploadChain discards its old response.
                        uriList.addAll(0, pendingUris);
                        uploadChain++;
                        putImageToService();
                    } else {
                        // The running chain is not restarted. Its next advance moves
                        // currentPosition from 0 to 1, which is the same uri it would have reached
                        // before, because pendingUris starts at the old position.
                        uriList = pendingUris;
                    }
                });
    }

    public void putImageToService() {
        // The chain stops once every uri in uriList has been handled.
        if (uriList != null && currentPosition < uriList.size()) {
            getPicture(uriList.get(currentPosition));
        }
    }

    private void getPicture(Uri uri) {
        // Marked before the file is read, so UPLOADING is already true while compression runs.
        UPLOADING = true;
        try {
            File file = FileUtils.getFileFromUri(this, uri);
            // Target size 7 * 1024 * 1000 = 7,168,000 bytes. If the file cannot be read or
            // compressed, the image is marked as failed, the user is told, and the chain moves on.
            FileUtils.compressBmpFileToTargetSize(file, 7 * 1024 * 1000);
            getSign(file, false);
        } catch (Exception e) {
            e.printStackTrace();
            CustomToast.show(this, "图片读取失败", Toast.LENGTH_SHORT);
            // State 2 is paired with UPLOADFAIL, the same pairing uploadFileUrl uses for an empty
            // response.
            imageBeanList.get(upLoadImagePosition).setState(2);
            imageBeanList.get(upLoadImagePosition).setImageUploadState(ImageUploadState.UPLOADFAIL);
            // Both indexes advance together, keeping the bean and its uri in step before the next
            // image starts.
            currentPosition++;
            upLoadImagePosition++;
            putImageToService();
        }
    }

    //本地图片上传
    public void getSign(File file, boolean show) {
        UPLOADING = true;
        // The chain value is captured at request time and compared when the response arrives.
        int chain = uploadChain;
        // With addLoading false and position -1, this looks for a child tagged -1 and then
        // recomputes UPLOADING.
        notifyFragmentChange(0, show, -1);
        YuyueApplication.apiService(ApiService.class)
                .getPresignedUrl(file.getName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(presignBean -> {
                    if (chain != uploadChain) {
                        return;
                    }
                    if (presignBean != null && presignBean.getCode() == 200) {
                        // The presign data supplies both the upload target and the public URL that
                        // is later stored on the bean.
                        String uploadUrl = presignBean.getData().getUploadUrl();
                        Log.e("gtz_msg", presignBean.getData().getUploadUrl());
                        uploadFileUrl(file, uploadUrl, presignBean.getData().getUrl());
                    }
                }, throwable -> {
                    DataErrorDeal.dealErrorData(throwable.toString(), this);
                });
    }

    //上传文件
    public void uploadFileUrl(File file, String uploadUrl, String chatFileUri) {
        RequestBody requestBody1 = RequestBody.create(MediaType.parse("image/*"), file);
        int chain = uploadChain;
        YuyueApplication.apiService(ApiService.class).uploadFile(uploadUrl, requestBody1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    // A response from a chain that was restarted by a new pick or a removal is
                    // dropped without touching any bean.
                    if (responseBody == null || chain != uploadChain) {
                        return;
                    }
                    // upLoadImagePosition still points at the image being uploaded, because
                    // removeImageBean shifts it when an earlier bean is removed.
                    imageBeanList.get(upLoadImagePosition).setUri(chatFileUri);
                    imageBeanList.get(upLoadImagePosition).setName(file.getName());
                    imageBeanList.get(upLoadImagePosition).setSize(String.valueOf(file.length()));
                    imageBeanList.get(upLoadImagePosition).setType("image");
                    // Success is judged only by the response body's toString being non-empty.
                    if (!"".equals(responseBody.toString())) {
                        imageBeanList.get(upLoadImagePosition).setState(1);
                        chatImageUrl = chatFileUri;
                        imageBeanList.get(upLoadImagePosition).setImageUploadState(ImageUploadState.UPLOADSUCCESS);
                        // identify 1 with the bean's hashCode finds its thumbnail, hides the
                        // progress overlay and installs the close listener for uploaded images.
                        notifyFragmentChange(1, false, imageBeanList.get(upLoadImagePosition).hashCode());
                        // The count comes from the thumbnail views. For example, three views give
                        // "3/3" and hide the add button.
                        tv_image_number.setText(ll_feedback_img.getChildCount() + "/3");
                        if (ll_feedback_img.getChildCount() < 3) {
                            rl_add_image.setVisibility(View.VISIBLE);
                        } else {
                            rl_add_image.setVisibility(View.GONE);
                        }
                    } else {
                        imageBeanList.get(upLoadImagePosition).setState(2);
                        imageBeanList.get(upLoadImagePosition).setImageUploadState(ImageUploadState.UPLOADFAIL);
                    }
                    // Advancing here, after the bean is updated, is what moves the chain on to the
                    // next queued uri.
                    currentPosition++;
                    upLoadImagePosition++;
                    putImageToService();
                }, throwable -> {
                    DataErrorDeal.dealErrorData(throwable.toString(), this);
                });
    }

    /**
     * Updates the thumbnail row. With addLoading false, identify 2 clears every view; any other
     * identify finds the child tagged with position, hides its progress and sets its close button,
     * and identify 3 also shows the not-allowed icon. With addLoading true, it inflates a view for
     * each bean that has none.
     */
    public void notifyFragmentChange(int identify, boolean addLoading, int position) {
        View imageAddView = null;
        if (!addLoading) {
            // 修改指定View
            if (identify == 2) {
                ll_feedback_img.removeAllViews();
                return;
            } else {
                for (int i = 0; i < ll_feedback_img.getChildCount(); i++) {
                    // Every child gets an int tag when it is inflated below, so the cast holds for
                    // views added here.
                    if ((int) ll_feedback_img.getChildAt(i).getTag() == position) {
                        imageAddView = ll_feedback_img.getChildAt(i);
                    }
                }
            }

            if (imageAddView != null) {
                View finalImageAddView1 = imageAddView;
                RelativeLayout progress = imageAddView.findViewById(R.id.rl_progress);
                ImageView iv_close = imageAddView.findViewById(R.id.iv_close);
                CircleRagImageView imageView = imageAddView.findViewById(R.id.iv_upload);
                // setOnClickListener replaces the listener set when the view was inflated. After
                // upload, closing an image also restores the add button and count, and removing
                // the last image resets upLoadImagePosition and the row.
                iv_close.setOnClickListener(v -> {
                    for (int i = 0; i < imageBeanList.size(); i++) {
                        int imageHashCode = imageBeanList.get(i).hashCode();
                        if ((int) finalImageAddView1.getTag() == imageHashCode) {
                            removeImageBean(i);
                        }
                    }
                    for (int i = 0; i < ll_feedback_img.getChildCount(); i++) {
                        // Here position is the same hashCode that was used as the tag, so this
                        // removes the view whose button was tapped.
                        if ((int) ((LinearLayout) ll_feedback_img.getChildAt(i)).getTag() == position) {
                            ll_feedback_img.removeViewAt(i);
                        }
                    }
                    tv_image_number.setText(ll_feedback_img.getChildCount() + "/3");
                    rl_add_image.setVisibility(View.VISIBLE);
                    if (ll_feedback_img.getChildCount() == 0) {
                        upLoadImagePosition = 0;
                        chatImageUrl = "";
                        clearUploadUi();
                    }
                });
                progress.setVisibility(View.GONE);
                if (identify == 3) {
                    imageView.setImageResource(R.mipmap.icon_image_not_allow);
                }
            }
            // Stops at the first bean not in CHECKSUCCESS and sets UPLOADING true. UPLOADING ends
            // false only if every bean is in CHECKSUCCESS; an empty list leaves it unchanged.
            for (int i = 0; i < imageBeanList.size(); i++) {
                if (imageBeanList.get(i).getImageUploadState() != ImageUploadState.CHECKSUCCESS) {
                    UPLOADING = true;
                    return;
                } else {
                    UPLOADING = false;

                }
            }
            return;
        }
        // childCount is read once, so views added during this call are not rescanned; each bean is
        // compared only with the children that existed before.
        int childCount = ll_feedback_img.getChildCount();
        for (int i = 0; i < imageBeanList.size(); i++) {
            int imageHashCode = imageBeanList.get(i).hashCode();
            boolean isAdd = false;
            for (int i1 = 0; i1 < childCount; i1++) {
                if (imageHashCode == (int) ll_feedback_img.getChildAt(i1).getTag()) {
                    isAdd = true;
                }
            }
            if (childCount == 0 || !isAdd) {
                View imageLayout = LayoutInflater.from(FeedBackActivity.this).inflate(R.layout.layout_image_upload, null);
                LinearLayout ll_image = imageLayout.findViewById(R.id.ll_image);
                ImageView iv_close = imageLayout.findViewById(R.id.iv_close);
                CircleRagImageView imageView = imageLayout.findViewById(R.id.iv_upload);
                // Each thumbnail is a 65dp square with 8dp margins on the top, right and bottom.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SystemUtil.dip2px(this, 65), SystemUtil.dip2px(this, 65));
                layoutParams.setMargins(0, SystemUtil.dip2px(this, 8), SystemUtil.dip2px(this, 8), SystemUtil.dip2px(this, 8));
                ll_image.setLayoutParams(layoutParams);
                // At this point getUri still holds the local content uri, so the preview loads
                // from the device.
                Glide.with(this).load(imageBeanList.get(i).getUri()).into(imageView);
                imageLayout.setTag(imageBeanList.get(i).hashCode());
                ll_feedback_img.addView(imageLayout);

                View finalImageAddView = imageLayout;
                iv_close.setOnClickListener(v -> {
                    for (int j = 0; j < imageBeanList.size(); j++) {
                        int imageHashCode1 = imageBeanList.get(j).hashCode();
                        if ((int) finalImageAddView.getTag() == imageHashCode1) {
                            removeImageBean(j);
                        }
                    }
                    for (int k = 0; k < ll_feedback_img.getChildCount(); k++) {
                        LinearLayout imageLayout1 = (LinearLayout) ll_feedback_img.getChildAt(k);
                        // The tag is checked for null before the int cast.
                        if (imageLayout1.getTag() != null) {
                            if ((int) imageLayout1.getTag() == (int) finalImageAddView.getTag()) {
                                ll_feedback_img.removeViewAt(k);
                            }
                        }
                    }
                    // Unlike the post-upload listener, this one resets only chatImageUrl when the
                    // row empties.
                    if (ll_feedback_img.getChildCount() == 0) {
                        chatImageUrl = "";
                    }

                });
            }
        }
    }

    /**
     * Removes the bean at index and keeps the upload queue in step with imageBeanList. Removing
     * the image being uploaded drops its pending response and moves on to the next one.
     */
    private void removeImageBean(int index) {
        // Bean indexes map onto uriList by the offset between the two cursors. For example, with
        // beans [A done, B uploading, C queued], upLoadImagePosition 1, currentPosition 0 and
        // uriList [B, C], removing C gives uriIndex 0+2-1 = 1.
        int uriIndex = currentPosition + index - upLoadImagePosition;
        imageBeanList.remove(index);
        // Removing an already-processed bean shifts the bean cursor back, so it still points at
        // the image in flight; uriList is untouched.
        if (index < upLoadImagePosition) {
            upLoadImagePosition--;
        } else if (uriList != null && uriIndex < uriList.size()) {
            uriList.remove(uriIndex);
            // The removed uri was the one in flight. Bumping the chain drops its response, and the
            // next uri, now at the same index, starts uploading.
            if (uriIndex == currentPosition) {
                uploadChain++;
                putImageToService();
            }
        }
    }

    /**
     * Resets only the views; the bean list and the upload queue are left as they are.
     */
    public void clearUploadUi() {
        if (null != ll_feedback_img) {
            ll_feedback_img.removeAllViews();
        }
        rl_add_image.setVisibility(View.VISIBLE);
        tv_image_number.setText("0/3");
    }

    /**
     * Resets the state but not the thumbnail views or uploadChain.
     */
    public void clearData() {
        chatImageUrl = "";
        currentPosition = 0;
        upLoadImagePosition = 0;
        imageBeanList.clear();
        if (uriList != null) {
            uriList.clear();
        }

    }
}
