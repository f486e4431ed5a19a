package com.norvefen.aichat.fragment;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.activity.HealthDynamicActivity;
import com.norvefen.aichat.activity.ImagePreviewActivity;
import com.norvefen.aichat.activity.LoginActivity;
import com.norvefen.aichat.adapter.RandomQuesitionRecyclerAdapter;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.constants.FileType;
import com.norvefen.aichat.constants.ImageUploadState;
import com.norvefen.aichat.customview.CircleRagImageView;
import com.norvefen.aichat.dialog.PopupWindowUtils;
import com.norvefen.aichat.markdown.MarkDownManager;
import com.norvefen.aichat.model.ImageBean;
import com.norvefen.aichat.model.MsgBean;
import com.norvefen.aichat.model.RandomQuestionBean;
import com.norvefen.aichat.utils.SystemUtil;

import io.noties.markwon.Markwon;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Chat screen whose messages are rows of ll_listview. Each row is built from a MsgBean by
 * addMessageView, and some rows are later found again by their view tags.
 */
public class ChatFragment extends Fragment implements View.OnClickListener{

    private RandomQuesitionRecyclerAdapter chatQuestionAdapter;
    private ChatMainActivity context;//上下文
    public ImageView img_head;
    private EditText inputText;
    private LinearLayout ll_image_all;
    private LinearLayout ll_listview;
    private LinearLayout ll_new_chat;
    private LinearLayout ll_new_chat1;
    private RecyclerView lv_random_question;
    private MarkDownManager markDownManager;
    private List<RandomQuestionBean.DataBean> randomQuestionList;
    /**
     * False until the first chunk of the current live answer is drawn. It decides whether a chunk
     * creates the bubble or updates it.
     */
    private boolean start = false;
    public boolean isFromHistory;
    /**
     * Full text of the live answer so far, drawn again on every chunk.
     */
    private StringBuffer chatContentStringBuffer;
    private String singleChatMessageSaveSuccessId;
    private boolean answerStop;
    public String pdfName;
    public String attachmentType;
    public boolean uploadFileFromGuide;
    public boolean isTalking;
    /**
     * When true, the next type 2 or 3 message updates the row tagged 666 instead of adding one.
     */
    private boolean isRefreshImage;
    public boolean isFastSave;

    /**
     * Builds or updates one row in ll_listview depending on the bean type. Any exception ends the
     * call without reaching the caller, and rows added before it stay in the list.
     */
    private void addMessageView(final MsgBean bean) {
        View inflate = null;
        try {
            if (bean.getType() == -2 ||  (!"".equals(bean.getContent()))) {
            }
            // Runs for every type before anything else. A first row tagged -2 is dropped so the
            // new row replaces the guide at the top, and this keeps at most one guide. Any other
            // first row instead switches to the new-chat bar and sets isTalking.
            if (ll_listview.getChildCount() > 0 && !isFromHistory) {
                View view = ll_listview.getChildAt(0);
                if (view.getTag() != null && (int)view.getTag() == -2) {
                    ll_listview.removeViewAt(0);
                } else {
                    ll_new_chat.setVisibility(View.VISIBLE);
                    ll_new_chat1.setVisibility(View.GONE);
                    isTalking = true;
                }
            }
            if (bean == null)
                return;
            // Loading bubble with its progress bar shown. Its tag is -1, and it is expected to be
            // the last row when the first answer chunk arrives.
            if (bean.getType() == -1) {
                inflate = LayoutInflater.from(context).inflate(R.layout.item_rece, null);
                inflate.setTag(bean.getType());
                ProgressBar pb_chat = inflate.findViewById(R.id.progressbar);
                pb_chat.setVisibility(View.VISIBLE);
                TextView mTextView = inflate.findViewById(R.id.richTextView);
                mTextView.setText(bean.getContent());
                ll_listview.addView(inflate);
            } else if (bean.getType() == -2) {//引导页
                inflate = LayoutInflater.from(context).inflate(R.layout.item_guide, null);
                RelativeLayout ll_guide = inflate.findViewById(R.id.ll_guide);
                LinearLayout ll_testself_chose = inflate.findViewById(R.id.ll_testself_chose);
                LinearLayout ll_report_chose = inflate.findViewById(R.id.ll_report_chose);
                LinearLayout ll_camera_chose = inflate.findViewById(R.id.ll_camera_chose);
                ll_testself_chose.setOnClickListener(v -> {
                    // All three guide shortcuts need a non-null, non-empty token. Without one the
                    // login screen opens and no popup is shown.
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
                // A new list is made for every guide. The adapter and the click handler below both
                // use this same instance, so positions line up.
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
                        if (YuyueApplication.getInstance().getToken() != null && !YuyueApplication.getInstance().getToken().equals("")) {
                            // The whole list, guide included, is cleared first. The question row
                            // goes in before the loading bubble so that the bubble is last, which
                            // the first answer chunk removes.
                            ll_listview.removeAllViews();
                            MsgBean msgBean = new MsgBean(randomQuestionList.get(position).getQuestion(), 1);
                            addMessageView(msgBean);
                            // Resetting start makes the next type 0 call build a fresh answer
                            // bubble instead of writing into the question row.
                            start = false;
                            isFastSave = false;
                            sendDataToService(randomQuestionList.get(position).getQuestion());
                            MsgBean bean = new MsgBean(getString(R.string.loading_tips), -1);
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
            } else if (bean.getType() == 0) {// bot回答文字
                // Live answers stream into one bubble. The first type 0 call after start is reset
                // swaps the loading row for a new bubble. Each later call renders the whole of
                // chatContentStringBuffer into the last row again, so the buffer must hold the
                // full answer so far, not just the newest chunk.
                if (!isFromHistory) {
                    Markwon markwon = markDownManager.initMarkDown(true, context);
                    if (!start) {
                        // The last row is removed whatever it is. This relies on the type -1
                        // loading bubble having been added last, right after the question, as the
                        // suggestion click handler does.
                        ll_listview.removeViewAt(ll_listview.getChildCount() - 1);
                        inflate = LayoutInflater.from(context).inflate(R.layout.item_rece, null);
                        TextView mTextView = inflate.findViewById(R.id.richTextView);
                        markwon.setMarkdown(mTextView, chatContentStringBuffer.toString());
                        ProgressBar pb_chat = inflate.findViewById(R.id.progressbar);
                        pb_chat.setVisibility(View.GONE);
                        ll_listview.addView(inflate);
                    } else {//回复完成以后，显示两者的并存状态
                        // Every chunk after the first updates the last row in place. Copy, like
                        // and unlike listeners are bound again on each call, and the like state is
                        // reset to unknown.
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
                        // The tag takes answerStop as it is when this chunk renders. The like and
                        // unlike clicks below do nothing while it is true.
                        ll_like_copy.setTag(answerStop);
                        iv_like.setOnClickListener(v -> {
                            if ((boolean) ll_like_copy.getTag()) {
                                return;
                            }
                            if (((boolean) iv_like.getTag())) {
                                likeResponseToService("", iv_like, iv_unlike);
                            }else{
                                likeResponseToService(getString(R.string.like), iv_like, iv_unlike);
                            }
                        });
                        iv_unlike.setOnClickListener(v -> {
                            if ((boolean) ll_like_copy.getTag()) {
                                return;
                            }
                            if ((boolean) iv_unlike.getTag()){
                                likeResponseToService("", iv_like, iv_unlike);
                            }else{
                                likeResponseToService(getString(R.string.unlike), iv_like, iv_unlike);
                            }
                        });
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
                                    // The final render drops table blocks, matched non-greedily.
                                    // For example "a<table>x</table>b<table>y</table>" becomes
                                    // "ab". Line breaks are not matched by the dot here, so a
                                    // table whose tags sit on different lines is kept.
                                    String finalString = chatContentStringBuffer.toString().replaceAll("<table>.*?</table>", "");
                                    Log.e("finalString", finalString);
                                    finalMarkwon.setMarkdown(mTextView, finalString);
                                    // The listener stays registered, so pullNsvToTop runs on each
                                    // later layout pass of the list, not only once.
                                    ll_listview.getViewTreeObserver().addOnGlobalLayoutListener(
                                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                                @Override
                                                public void onGlobalLayout() {
                                                    pullNsvToTop();
                                                }
                                            }
                                    );
                                }
                            }
                        } else {
                            lin_emo.setVisibility(View.GONE);
                        }

                    }
                    // Set after every live type 0 call, so all following chunks go to the in-place
                    // branch until start is reset.
                    start = true;
                } else {
                    //标识消息是从历史页面过来的,此时只显示单独的几条消息
                    ll_listview.setPadding(0, 0, 0, 0);
                    inflate = LayoutInflater.from(context).inflate(R.layout.item_rece, null);
                    TextView mTextView = inflate.findViewById(R.id.richTextView);
                    ImageView imgCopy = inflate.findViewById(R.id.iv_copy);
                    LinearLayout llChatStop = inflate.findViewById(R.id.ll_chat_stop_tips);
                    ProgressBar pb_chat = inflate.findViewById(R.id.progressbar);
                    pb_chat.setVisibility(View.GONE);
                    // History answers render from the bean's own content, not from the shared
                    // buffer, and each gets its own bubble.
                    Markwon markwon = markDownManager.initMarkDown(false, context);
                    markwon.setMarkdown(mTextView, bean.getContent());
                    ll_listview.getViewTreeObserver().addOnGlobalLayoutListener(
                            () -> pullNsvToTop()
                    );
                    LinearLayout lin_emo = inflate.findViewById(R.id.lin_emo);
                    ImageView iv_like = inflate.findViewById(R.id.iv_like);
                    ImageView iv_unlike = inflate.findViewById(R.id.iv_unlike);
                    lin_emo.setVisibility(View.VISIBLE);
                    imgCopy.setOnClickListener(v -> copyChatText(mTextView));
                    // Like state is matched against the like and unlike string resources. Any
                    // other value, null included, shows neither as chosen.
                    if (getResources().getString(R.string.like).equals(bean.getLikeState())) {
                        // The boolean tags mirror the icons. A click on a true tag sends "" to
                        // clear the choice; a click on a false tag sends the like or unlike
                        // string.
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
                    // Overwritten for every history answer, so after a history load it holds the
                    // last rendered answer's id, or "" when that answer had none.
                    singleChatMessageSaveSuccessId = !StringUtils.isEmpty(bean.getSingleSaveDataId()) ? bean.getSingleSaveDataId() : "";
                    iv_like.setOnClickListener(v -> {
                        if ((boolean) iv_like.getTag()) {//已经被点选过，点击以后要取消
                            likeResponseToService("", iv_like, iv_unlike);
                        } else {
                            likeResponseToService(getString(R.string.like), iv_like, iv_unlike);
                        }
                    });
                    iv_unlike.setOnClickListener(v -> {
                        if ((boolean) iv_unlike.getTag()) {//已经被点选过，点击以后要取消
                            likeResponseToService("", iv_like, iv_unlike);
                        } else {
                            likeResponseToService(getString(R.string.unlike), iv_like, iv_unlike);
                        }
                    });
                    // "是" shows the stop tips with disabled icons, "否" keeps the bar, and "取消"
                    // hides it. An empty value leaves the bar visible.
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
            } else if (bean.getType() == 1 || bean.getType() == 2) {// 用户发送文字或图片
                inflate = LayoutInflater.from(context).inflate(R.layout.item_send, null);
                setHeadIcon(inflate.findViewById(R.id.img_head));
                LinearLayout ll_image_right_layout = inflate.findViewById(R.id.ll_image_right_layout);
                LinearLayout right_layout = inflate.findViewById(R.id.right_layout);
                TextView tv_right_msg = inflate.findViewById(R.id.right_msg);
                if (bean.getType() == 1) {//发送文字
                    tv_right_msg.setVisibility(View.VISIBLE);
                    right_layout.setVisibility(View.VISIBLE);
                    ll_image_right_layout.setVisibility(View.GONE);
                    tv_right_msg.setText(bean.getContent(), TextView.BufferType.NORMAL);
                    tv_right_msg.setOnLongClickListener(v -> {
                        setupPopupWindowCopy(getResources().getString(R.string.copy), tv_right_msg, bean.getContent());
                        return false;
                    });
                } else {
                    if (!uploadFileFromGuide) {
                        notifyFragmentChange(2,FileType.CAMERA,false,-1) ;
                    }

                    tv_right_msg.setVisibility(View.GONE);
                    ll_image_right_layout.setVisibility(View.VISIBLE);
                    if (bean.getType() == 2) {
                        if (!isFromHistory) {
                            // Refresh pass: records the check result for one uploaded image in the
                            // row already on screen.
                            if (isRefreshImage) {
                                View resultView = null;
                                for (int i = 0; i < ll_listview.getChildCount(); i++) {
                                    // Only the first row in list order tagged 666 is updated by a
                                    // refresh call. Thumbnails inside it are matched to the bean
                                    // by fileUrl, so every thumbnail needs a distinct URL for its
                                    // state to land.
                                    if (ll_listview.getChildAt(i).getTag() != null && 666 == (int) ll_listview.getChildAt(i).getTag()) {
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
                                            // A failed check swaps in the not-allowed image. Only
                                            // a passed check enables the full-size preview tap.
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
                                    // This ends true only when every thumbnail carrying an
                                    // ImageBean tag is CHECKSUCCESS; the first other state stops
                                    // the loop at false. States [CHECKSUCCESS, INIT] give false,
                                    // and two CHECKSUCCESS give true. With no tagged thumbnails it
                                    // stays false.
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
                                    if (allImageAllow) {//所有的图片都状态都被确定后,流式调用接口
                                        // Joins the URIs of context.imageBeanList, not of this
                                        // row's thumbnails, with commas and no trailing comma: a,
                                        // b, c gives "a,b,c". An empty list gives "".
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
                                        // The answer request goes out only if the answer was not
                                        // stopped. UPLOADING is cleared and the stop icon set
                                        // before the send.
                                        if (!answerStop) {
                                            context.UPLOADING = false;
                                            img_head.setImageResource(R.mipmap.icon_stop);
                                            sendDataToService("");
                                        }
                                    }
                                }
                            } else {
                                try {
                                    // First pass of a live upload: one thumbnail per imgUrlList
                                    // entry. Each carries a new ImageBean in INIT state keyed by
                                    // fileUrl, which the refresh pass matches and updates later.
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
                                            // Thumbnails are 80 dp squares with an 8 dp start
                                            // margin, the same as the history branch.
                                            int width = SystemUtil.dip2px(context, 80);
                                            int marginStart = SystemUtil.dip2px(context, 8);
                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
                                            params.setMarginStart(marginStart);
                                            inflate1.setLayoutParams(params);
                                            if (bean.getLocalImgUrlList() != null) {
                                                // localImgUrlList is read with the same index as
                                                // imgUrlList, so it must be at least as long. A
                                                // thrown index error is caught below and keeps the
                                                // thumbnails already added.
                                                Glide.with(context).load(bean.getLocalImgUrlList().get(i)).into(iv_send_image);
                                            }
                                            // From the guide, the spinner stays and there is no
                                            // preview tap. The refresh pass hides the spinner once
                                            // the check result arrives.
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
                                        // Marks the row for the refresh pass. It is set only when
                                        // at least one thumbnail was built.
                                        inflate.setTag(666);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {//图片展示
                            try {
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
                // A refresh call only updates an existing row, so nothing is added for it. A
                // history row is added here only when its content is not empty.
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
                // isRefreshImage applies to exactly one call and is cleared after every type 1 or
                // 2 message.
                isRefreshImage = false;
            } else if (bean.getType() == 3) {//上传PDF页面或者docx
                // Type 3 with isRefreshImage updates the file row that is still pending instead of
                // adding a row. In both outcomes the 666 tag is cleared, so the next refresh finds
                // the next pending file row.
                if (isRefreshImage) {
                    View inflate1 = null;
                    for (int i = 0; i < ll_listview.getChildCount(); i++) {
                        if (ll_listview.getChildAt(i).getTag() != null && (int) ll_listview.getChildAt(i).getTag() == 666) {
                            inflate1 = ll_listview.getChildAt(i);
                            break;
                        }
                    }
                    if (inflate1 != null) {
                        RelativeLayout ll_pdf_content = inflate1.findViewById(R.id.ll_pdf_right_content);
                        // The content view keeps the chatImageUrl current at this moment. The tap
                        // handler reads it when tapped, not when bound.
                        ll_pdf_content.setTag(context.chatImageUrl);
                        RelativeLayout rl_pdf = inflate1.findViewById(R.id.rl_pdf);
                        // An allowed file hides the progress and starts the answer request. A
                        // rejected file shows the not-allowed icon and removes the loading state
                        // without sending.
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
                        // Tapping opens the file with ACTION_VIEW. A history entry uses its own
                        // file URL, a null list uses the stored tag, and an empty URL opens
                        // nothing.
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
                    // Tag 666 marks a file row whose check result is still pending. The refresh
                    // pass clears it again.
                    inflate.setTag(666);//用于外部找到此view再进行遍历的条件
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
                        // The pending attachment previews are cleared once the file row is built.
                        ll_image_all.removeAllViews();
                    } else {
                        // For history files the icon comes from the URL suffix. The check is case
                        // sensitive, so ".PDF" keeps the default icon.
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
                // Cleared after every type 3 call as well, so a refresh never carries over into
                // the next message.
                isRefreshImage = false;
            } else if (bean.getType() == 7) {
                inflate = LayoutInflater.from(context).inflate(R.layout.layout_card_save_notification, null);
                TextView tv_itemName = inflate.findViewById(R.id.tv_itemName);
                TextView tv_report_time = inflate.findViewById(R.id.tv_report_time);
                TextView tv_go_detail = inflate.findViewById(R.id.tv_go_detail);
                // Health report cards show the report time from getItemName and jump to tab 1.
                // Every other card opens the dynamic detail page for its healthActionId.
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
            } else if (bean.getType() == 777) {//实时翻译过来的文本，普通文本
                inflate = LayoutInflater.from(context).inflate(R.layout.item_rece, null);
                TextView mTextView = inflate.findViewById(R.id.richTextView);
                ProgressBar pb_chat = inflate.findViewById(R.id.progressbar);
                pb_chat.setVisibility(View.GONE);
                mTextView.setText(bean.getContent());
                ll_listview.addView(inflate);
            }
            // Scrolls after every call, including types that add no row.
            pullNsvToTop();
        } catch (Exception e) {
            e.toString();
        }

    }
}
