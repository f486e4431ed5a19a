package com.norvefen.aichat.fragment;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.adapter.RandomQuesitionRecyclerAdapter;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.ChatSaveBean;
import com.norvefen.aichat.model.MsgBean;
import com.norvefen.aichat.model.RandomQuestionBean;
import com.norvefen.aichat.realtime.RealTencentUtil;
import com.norvefen.aichat.utils.CommonUtils;
import com.norvefen.aichat.utils.FastClickUtil;
import com.norvefen.aichat.utils.SystemUtil;
import com.norvefen.aichat.viewmodel.RealTencentViewModel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.List;

/**
 * 对话形式fragment.
 */
public class ChatFragment extends Fragment implements View.OnClickListener {

  private View chatView;
  private ChatMainActivity context;
  public ImageView img_head;
  private LinearLayout ll_camera;
  private LinearLayout ll_choose_picture;
  private LinearLayout ll_choose_file;
  private LinearLayout ll_choose_pic_file;
  private EditText inputText;
  private LinearLayout ll_input_all;
  private ImageView img_add;
  private RelativeLayout rl_chat_main;
  private LinearLayout ll_listview;
  private LinearLayout ll_image_all;
  private NestedScrollView nsv;
  private ImageView img_input_select;
  private EditText record_text_show;
  private TextView pressed_voice_text;
  private RelativeLayout ll_record;
  private ImageView text_tansform;
  private ImageView voice_cancel;
  private TextView send_text;
  private TextView send_voice;
  private TextView send_cancel;
  private LinearLayout send_text_ll;
  private LinearLayout send_voice_ll;
  private LinearLayout send_cancel_ll;
  private ImageView recording_show;
  private LinearLayout recording_show_ll;                 // pressed_voice_text 内部线性布局
  private RelativeLayout voice_text_ll;                   // 放大后的将语音转换为文字的布局
  private RelativeLayout write_text_ll;                   // 切换到写文字状态下触摸语音布局变为的文字编辑布局
  private LinearLayout control_ll;                        // 按住说话下的布局
  private RecyclerView lv_random_question;
  private RealTencentViewModel realTencentViewModel;
  private RandomQuesitionRecyclerAdapter chatQuestionAdapter;
  private boolean start = false;
  private boolean isInitVoiceState = false;
  public int CHAT_FLOW_STATE;                               // 输入流程状态标识
  private float y1;
  private float y2;
  private int yes_or_no_send;                               // -1 :取消发送, 0:正常发送 , 1:转换为文字, 3:编辑文字
  private String currentVoice;
  private List<RandomQuestionBean.DataBean> randomQuestionList;
  private LinearLayout ll_new_chat;
  private LinearLayout ll_new_chat1;
  private RealTencentUtil realTencentUtil;
  private float x1;
  private float y3;
  private float x2;
  private float x3;
  private boolean isAutoFinshSend;
  private CountDownTimer timer;
  private String currentTimer;
  public boolean isTalking;
  private int lastLineCount;
  private boolean upScroll;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    String token = YuyueApplication.getInstance().getToken();
    agreeState = YuyueApplication.getInstance().isPrivacyPolicyStatus();
    // The privacy hint appears only when there is no token and the policy has not been agreed.
    if (StringUtils.isEmpty(token) && !agreeState) {
      context.showInfoProtectHint();
    }
    initViewModel();
    initRealTencent();
    initSendVoiceState();
    ChatSaveBean chatId = YuyueApplication.getInstance().getChatId();
    // The loading-tips message is added before any history request.
    addMessageView(new MsgBean(getString(R.string.loading_tips), -2));
    // History is requested only when a token and a non-empty saved chat id both exist. In that
    // case the fragment marks itself as talking.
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
    // The ViewModel is scoped to this fragment. Observing with the view lifecycle owner drops the
    // observer when the view is destroyed.
    realTencentViewModel = new ViewModelProvider(this).get(RealTencentViewModel.class);
    realTencentViewModel.realTencentData.observe(getViewLifecycleOwner(), s -> {
      // Blank recognition results show a placeholder instead of empty text; other results are
      // shown trimmed.
      if (TextUtils.isEmpty(s.trim())) {
        record_text_show.setText("未识别到文字");
      } else {
        record_text_show.setText(s.trim());
      }
    });
  }

  private void initView() {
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
    Glide.with(this).load(R.drawable.light_voice_wave3).into(recording_show);
    text_tansform = chatView.findViewById(R.id.text_tansform);
    voice_cancel = chatView.findViewById(R.id.voice_cancel);
    ll_input_all = chatView.findViewById(R.id.ll_input_all);
    ll_new_chat = chatView.findViewById(R.id.ll_new_chat);
    ll_new_chat1 = chatView.findViewById(R.id.ll_new_chat1);

    // 监听软键盘的show 和 hide
    rl_chat_main.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
      Rect r = new Rect();
      rl_chat_main.getWindowVisibleDisplayFrame(r);
      int screenHeight = rl_chat_main.getRootView().getHeight();
      int heightDifference = screenHeight - (r.bottom - r.top);
      // The keyboard is treated as shown when the visible frame is more than 200 px shorter than
      // the root view. For example, 2340 - 1500 = 840 counts.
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
        // Auto-follow (upScroll) is switched off only by an upward scroll the user drags. It is
        // switched back on when the view rests at the maximum scroll offset, which is child height
        // minus viewport height, for example 3000 - 1800 = 1200.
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

    // This only records whether the user's finger is moving. Returning false lets NestedScrollView
    // still handle the scroll itself.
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

  // 监听滚动条状态变更
  boolean isScrollingByUser;

  public boolean agreeState;

  private void getGuideRandomQuestion() {
    if (context != null) {                                        //为列表设置chatQuestionAdapter 适配器。
      lv_random_question.setAdapter(chatQuestionAdapter);
    }
    YuyueApplication.apiService(ApiService.class).getRandomQuestion()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(randomQuestionBean -> {
          // A null response or null data leaves the list and the new-chat entry unchanged.
          if (randomQuestionBean != null && randomQuestionBean.getData() != null) {
            ll_new_chat.setVisibility(View.GONE);
            randomQuestionList = randomQuestionBean.getData();
            chatQuestionAdapter.setItemList(randomQuestionList);
            chatQuestionAdapter.notifyItemRangeChanged(0, chatQuestionAdapter.getItemCount());
          }
        }, throwable -> DataErrorDeal.dealErrorData(throwable.toString(), context));
  }

  private void initRealTencent() {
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
          // After an exception-end the recognizer is cancelled and the voice UI is reset to its
          // initial state.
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

    // The filter caps input at 500 characters, so the check below fires when the text is exactly
    // 500 long.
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
        // Whitespace-only input counts as empty, so the select icon stays visible.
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
          CustomToast.show(context, "最多数据500字", 0);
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
        // scroll is posted so the layout already contains the new text, then jumps to the bottom
        // of the last line.
        if (lineCount > lastLineCount) {
          record_text_show.post(() -> {
                record_text_show.setSelection(record_text_show.getText().length());
                record_text_show.scrollTo(0, record_text_show.getLayout().getLineBottom(lineCount - 1));
              });
          lastLineCount = lineCount;
        }
      }
    });

    pressed_voice_text.setOnTouchListener((v, event) -> {
      // Without a network connection the touch is consumed, a toast is shown and clearData runs,
      // so recording never starts.
      if (!SystemUtil.hasNetwork(context)) {
        CustomToast.show(context, getString(R.string.net_work_error), 0);
        context.clearData();
        return true;
      }
      // While CHAT_FLOW_STATE is 0, recording is blocked. The wait toast is skipped when
      // isFastClick reports a repeated tap.
      if (CHAT_FLOW_STATE == 0) {
        if (FastClickUtil.isFastClick()) {
          return true;
        }
        CustomToast.show(context, getResources().getString(R.string.please_wait_model_output_finish), 0);
        return true;
      }

      // While UPLOADING is set, touches are swallowed silently.
      if (context.UPLOADING) {
        return true;
      }
      // This keeps the parent from intercepting the drag, so ACTION_MOVE and ACTION_UP keep
      // reaching this listener while the finger slides up or sideways.
      pressed_voice_text.getParent().requestDisallowInterceptTouchEvent(true);
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        isAutoFinshSend = false;
        // Recording is capped at 60 s with 1 s ticks. Only the tick landing between 6 and 7 s
        // remaining shows the limit toast, so it appears once, about 54 s in. The elapsed label is
        // built as, for example, (60000 - 45000) / 1000 = 15, giving "15''".
        timer = new CountDownTimer(60000, 1000) {
          @Override
          public void onTick(long millisUntilFinished) {
            if (millisUntilFinished > 6000 && millisUntilFinished < 7000) {
              CustomToast.show(context, "最长录制时间是60秒", 0);
            }
            currentTimer = ((60000 - millisUntilFinished) / 1000) + "''";
          }

          @Override
          public void onFinish() {                                                          // 如果是有回调，结束是在回调里面，这里这可以设置变量标识变更一下
            // When the countdown runs out, this flag makes the later ACTION_UP return early, so
            // end or cancel is not called a second time. The send then goes through
            // VoiceSendCallBack.
            isAutoFinshSend = true;
            isInitVoiceState = true;
            realTencentUtil.end();
          }
        };
        timer.start();

        CommonUtils.getInstance().setFastClickTime(1000);
        yes_or_no_send = -1;
        ll_record.setVisibility(View.VISIBLE);
        x1 = event.getX();
        y1 = event.getY();
        realTencentUtil.start(getActivity());
      } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        x2 = event.getX();
        y2 = event.getY();
        // Dragging more than 130 px upward enters the choice zone. Left of half the screen width
        // minus 150 px means convert to text (1); anywhere else up there means cancel (-1). On a
        // 1080 px wide screen the split is at 540 - 150 = 390 px. Otherwise the state stays normal
        // send (0).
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
          yes_or_no_send = 0;
          Glide.with(this).load(R.mipmap.dead_voice_totext).into(text_tansform);
          Glide.with(this).load(R.mipmap.dead_voice_close).into(voice_cancel);
          recording_show_ll.setBackgroundResource(R.mipmap.light_voice_wave2);
          voice_text_ll.setVisibility(View.GONE);
        }
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
        if (timer != null) {
          timer.cancel();
        }

        // A release flagged by isTooFast counts as a cancel: recording is cancelled and
        // optionSendVoice runs with yes_or_no_send at -1. The threshold used here is the 1000 set
        // on ACTION_DOWN.
        if (CommonUtils.getInstance().isTooFast(true)) {
          // The toast is shown only when this runs on the main looper.
          if (Looper.myLooper() == Looper.getMainLooper()) {
            CustomToast.show(context, "说话时长过短", 0);
          }
          yes_or_no_send = -1;
          realTencentUtil.cancel();
          optionSendVoice();
          return true;
        }
        if (isAutoFinshSend) {
          // 触发时长倒计时结束的逻辑直接走回调处理
          isAutoFinshSend = false;
          return true;
        }
        x3 = event.getX();
        y3 = event.getY();
        // On release the gesture is classified with the same 130 px and half-width-minus-150
        // thresholds used during the move, using the final touch point.
        if (y1 - y3 <= 130) {
          yes_or_no_send = 0;
          realTencentUtil.end();
          isInitVoiceState = true;
        } else if (x3 < context.getResources().getDisplayMetrics().widthPixels / 2.0f - 150) {
          // Edit mode (3) shows the editable text box before ending the recording.
          yes_or_no_send = 3;
          showWriteView();
          realTencentUtil.end();
        } else {
          yes_or_no_send = -1;
          realTencentUtil.cancel();
          optionSendVoice();
        }
      }
      // Returning true consumes the whole gesture, which is required to receive the later MOVE and
      // UP events.
      return true;
    });
  }

  // 显示可编辑文本编辑框
  private void showWriteView() {
    // The placeholder set by the recognition observer is cleared so it does not end up in the
    // editable text.
    if (record_text_show.getText().toString().equals("未识别到文字")) {
      record_text_show.setText("");
    }
    record_text_show.setVisibility(View.VISIBLE);
    control_ll.setVisibility(View.GONE);
    write_text_ll.setVisibility(View.VISIBLE);
  }

}
