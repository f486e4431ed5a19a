/*
 * Runs the side drawer of ChatMainActivity: it shows the user's phone and avatar, a paged list of
 * past chats, and a manage mode for multi-select deletion. initView, called from
 * onActivityCreated, binds the views, creates the adapter and wires every listener. onResume then
 * calls initEvent only when a non-empty token exists. getChatHistoryDataList fetches pages of 15
 * and shares page, isLoading and the adapter's row and choice lists with startLoad, stopLoad and
 * the scroll listener, which calls loadMoreData at the bottom. Both delete paths confirm through a
 * dialog and then reload page 1. Listeners reach into the host's chatFragment and mDrawerLayout
 * directly.
 */
package com.norvefen.aichat.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.activity.SettingsActivity;
import com.norvefen.aichat.adapter.ChatHistoryRecyclerViewAdapter;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CircleImageView;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.decoration.SpacingItemBottomDecoration;
import com.norvefen.aichat.dialog.AlexDialogUtils;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.ChatRecordListBean;
import com.norvefen.aichat.model.ResponseBaseBean;
import com.norvefen.aichat.utils.AgeCalculatorUtils;
import com.norvefen.aichat.utils.CommonUtils;
import com.norvefen.aichat.utils.FastClickUtil;
import com.norvefen.aichat.utils.NetRequestUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MainMenuLeftFragment extends Fragment {
    private static final String TAG = "MainMenuLeftFragment";
    /**
     * Cast in onCreateView, so a host that is not a ChatMainActivity throws ClassCastException
     * there; listeners rely on its chatFragment and mDrawerLayout fields.
     */
    private ChatMainActivity context;
    private TextView tv_left_title;
    private TextView phoneTv;
    private ImageView settings_image;
    private RecyclerView lv_history;
    private LinearLayout no_talk_ll;
    private EditText search_button;
    private RelativeLayout history_rl;
    private RelativeLayout manager_head_rl;
    private TextView manager_history_tv;
    private LinearLayout cancel_ll, choice_button_ll;
    private TextView delete_tv;
    private TextView onekey_delete_tv;
    private LinearLayout new_talk_ll;
    private ChatHistoryRecyclerViewAdapter chatHistoryAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Last page number requested, 1-based. loadMoreData increments it before asking, the failure
     * paths decrement it back, and startLoad(false) resets it to 1.
     */
    private int page = 1;
    /**
     * Set by startLoad and cleared by stopLoad; the scroll listener will not start a load-more
     * while it is true.
     */
    private boolean isLoading = false;
    private boolean allChose = false;//是否全选
    private ImageView choice_button_iv;//全选按钮
    private SwipeRefreshLayout lv_history_SL;
    private CircleImageView ci_head_woman;
    private LinearLayout ll_left;
    /**
     * Root view from onCreateView; initView finds every child through it, so initView must run
     * after onCreateView.
     */
    private View myView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //指定布局
        context = (ChatMainActivity) getActivity();
        // Passing false leaves attaching to the fragment manager, which adds the returned view to
        // the container itself.
        myView = inflater.inflate(R.layout.fragment_home_left_menu, container,
                false);

        return myView;
    }

    /**
     * initView runs here because both the inflated view and the context field exist by this point.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        initView();
    }
    /**
     * With no token this only logs, so the avatar and phone text stay as initView left them;
     * otherwise initEvent refreshes them on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // The null check comes first so that equals is never called on a null token.
        if(YuyueApplication.getInstance().getToken()==null|| YuyueApplication.getInstance().getToken().equals(""))
        {
            Log.e("--------侧边栏","未登录");

        }
        else
        {
            initEvent();
        }

    }

    /**
     * chatHistoryAdapter is created here, so closeManger, clearAdapter and getChatHistoryDataList
     * need this method to have run first.
     */
    private void initView() {
        phoneTv = myView.findViewById(R.id.phone_tv);
        phoneTv.setText(CommonUtils.getInstance().replaceChars(YuyueApplication.getInstance().getPhone()));
        settings_image = myView.findViewById(R.id.settings_image);
        settings_image.setOnClickListener(v -> {
            Intent intent = new Intent(context, SettingsActivity.class);
            startActivity(intent);
        });
        tv_left_title = myView.findViewById(R.id.tv_left_title);
        lv_history = myView.findViewById(R.id.lv_history);
        lv_history_SL = myView.findViewById(R.id.lv_history_SL);
        no_talk_ll = myView.findViewById(R.id.no_talk_ll);
        search_button = myView.findViewById(R.id.search_button);

        //删除历史记录按钮
        history_rl = myView.findViewById(R.id.history_rl);
        manager_head_rl = myView.findViewById(R.id.manager_head_rl);
        manager_history_tv = myView.findViewById(R.id.manager_history_tv);
        cancel_ll = myView.findViewById(R.id.cancel_ll);
        delete_tv = myView.findViewById(R.id.delete_tv);
        ci_head_woman = myView.findViewById(R.id.ci_head_woman);
        new_talk_ll = myView.findViewById(R.id.new_talk_ll);
        onekey_delete_tv = myView.findViewById(R.id.onekey_delete_tv);
        // The drawer is closed first either way; a new chat is made only while the chat fragment
        // is talking or showing history, otherwise a toast is shown.
        new_talk_ll.setOnClickListener(v -> {
            context.mDrawerLayout.close();
            if (context.chatFragment.isTalking||context.chatFragment.showHistory) {
                context.chatFragment.createNewChat();
            } else {

                CustomToast.show(context, "已经是新会话啦", Toast.LENGTH_SHORT);
            }

        });
        onekey_delete_tv.setOnClickListener(v -> {


            // The dialog hands back a string, and only the exact value "true" becomes a true flag
            // for putAppRecordClear. On success a new chat is started and page 1 is reloaded,
            // which clears the list first.
            AlexDialogUtils.getInstance().showTwoButtonDeleteDialog(context, new AlexDialogUtils.callBackClass() {
                @Override
                public void SureAndContent(String data) {
                    super.SureAndContent(data);
                    NetRequestUtils.getInstance().putAppRecordClear("", data.equals("true"), new NetRequestUtils.CallBack() {
                        @Override
                        public void Success(ResponseBaseBean responseBaseBean) {
                            CustomToast.show(context, "删除成功", Toast.LENGTH_SHORT);
                            context.chatFragment.createNewChat();
                            getChatHistoryDataList(1, false);
                        }

                        @Override
                        public void Fail(ResponseBaseBean responseBaseBean) {
                            CustomToast.show(context, responseBaseBean.getMsg(), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void Error(String error) {
                            DataErrorDeal.dealErrorData(error, context);
                        }
                    });

                }
            });
        });
        delete_tv.setOnClickListener(v -> {
            // Repeated taps within FastClickUtil's window are dropped, so one tap cannot open two
            // dialogs.
            if (FastClickUtil.isFastClick()) return;
            List<ChatRecordListBean.Data.RowsBean> list = chatHistoryAdapter.getList();
            List<Boolean> choceList = chatHistoryAdapter.getChoceList();
            ArrayList<Integer> deleteList = new ArrayList<>();
            // The row list and choice list share indexes: entry i true means row i is selected.
            // Ids are parsed with Integer.parseInt, so a non-numeric id throws. For example,
            // choices [true, false, true] with ids "7", "8", "9" give deleteList [7, 9].
            for (int i = 0; i < choceList.size(); i++) {
                if (choceList.get(i)) {
                    int id = Integer.parseInt(list.get(i).getId());
                    deleteList.add(id);
                }
            }
            // Returning before the dialog matters because deleteHisory with an empty list never
            // calls back, so nothing would reload.
            if (deleteList.size() == 0) return;
            AlexDialogUtils.getInstance().showTwoButtonDeleteDialog(context, new AlexDialogUtils.callBackClass() {
                @Override
                public void SureAndContent(String data) {
                    super.SureAndContent(data);
                    // The reload starts only after the delete callback, so the list is fetched
                    // after every delete has returned.
                    deleteHisory(deleteList, data.equals("true"), () -> getChatHistoryDataList(1, false));
                }
            });
        });
        // The delete button's selected state marks whether any row is chosen; it starts
        // unselected.
        delete_tv.setSelected(false);
        choice_button_iv = myView.findViewById(R.id.choice_button_iv);
        choice_button_ll = myView.findViewById(R.id.choice_button_ll);
        // The branch reads allChose before flipping it. The first tap, with allChose false,
        // selects every row and the icons, then sets allChose to true.
        choice_button_ll.setOnClickListener(v -> {
            if (allChose) {
                delete_tv.setSelected(false);
                choice_button_iv.setSelected(false);
                chatHistoryAdapter.allSelectNo();
            } else {
                delete_tv.setSelected(true);
                choice_button_iv.setSelected(true);
                chatHistoryAdapter.allSelectYes();
            }
            allChose = !allChose;
        });
        cancel_ll.setOnClickListener(v -> {
            if (FastClickUtil.isFastClick()) return;
            closeManger();

        });
        // Enters manage mode: the normal header is hidden, the manage header is shown, and the
        // adapter shows its choice controls.
        manager_history_tv.setOnClickListener(v -> {
            if (FastClickUtil.isFastClick()) return;
            history_rl.setVisibility(View.GONE);
            manager_head_rl.setVisibility(View.VISIBLE);
            chatHistoryAdapter.showChoice();


        });
        //侧滑栏不能点击
        myView.setOnClickListener(v -> {
        });
        layoutManager = new LinearLayoutManager(getContext());
        lv_history.setLayoutManager(layoutManager);
        // The adapter starts empty; rows arrive only through addList in getChatHistoryDataList.
        chatHistoryAdapter = new ChatHistoryRecyclerViewAdapter(new ArrayList<ChatRecordListBean.Data.RowsBean>(), context);
        SpacingItemBottomDecoration spacingItemBottomDecoration = new SpacingItemBottomDecoration(1, getResources().getDimensionPixelSize(R.dimen.dp_10));
        lv_history.addItemDecoration(spacingItemBottomDecoration);
        lv_history.setAdapter(chatHistoryAdapter);
        chatHistoryAdapter.setOnItemClickListener(new ChatHistoryRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Position 0 while the chat fragment is talking closes the drawer here and passes
                // true; every other tap passes false. The size check covers only an empty list,
                // while pos comes from the adapter.
                if (pos == 0 && context.chatFragment.isTalking) {
                    context.mDrawerLayout.close();
                    //新会话也没有内容，直接跳到首页
                    context.closeDrawerLayout(chatHistoryAdapter.getList().get(pos), true, pos);
                } else {

                    if (chatHistoryAdapter.getList().size() > 0) {
                        context.closeDrawerLayout(chatHistoryAdapter.getList().get(pos), false, pos);
                    }
                }

            }

            @Override
            public void onSelectClick(boolean yes, boolean allyes) {
                delete_tv.setSelected(yes);
                choice_button_iv.setSelected(!allyes);
            }

            @Override
            public void deleteCallBack() {
                getChatHistoryDataList(1, false);
            }
        });
        lv_history.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // 判断是否滚动到底部
                    if (!isLoading && lastVisibleItemPosition >= layoutManager.getItemCount() - 1 && checkItemHeight()) {
                        // 加载更多
                        loadMoreData();

                    }
                }


            }
        });
        //监听键盘搜索
        search_button.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是“完成”键或回车键
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() ==
                                KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    Log.e(TAG, "-----输入的文本是: " + v.getText().toString());

                    //防止执行两次
                    return true;
                }
                return false;
            }
        });

        // Pull-to-refresh is switched off, so paging relies on the scroll listener alone.
        lv_history_SL.setEnabled(false);

    }

    /**
     * This and the lifecycle overrides below only log and call super.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        Log.e(TAG, "onAttach");
        super.onAttach(context);
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }

    @Override
    public void onDetach() {
        Log.e(TAG, "onDetach");
        super.onDetach();
    }

    /**
     * Estimates the content height as the first row's height times the item count, which holds
     * only if rows are equally tall. It returns true when there is no layout manager, no items, or
     * row 0 is not laid out (scrolled away), so load-more is not blocked then. For example, 5 rows
     * of 120 px give 600; with a 1000 px list and dp_20 at 40 px, 600 < 960 returns false.
     */
    private boolean checkItemHeight() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) lv_history.getLayoutManager();
        if (layoutManager != null) {
            int itemCount = layoutManager.getItemCount();
            if (itemCount > 0) {
                View firstChild = layoutManager.findViewByPosition(0);
                if (firstChild != null) {
                    int childHeight = firstChild.getHeight();
                    int totalHeight = childHeight * itemCount;
                    // 判断一页展示不下recyclerview中全部条目的高度时才进行上翻主动触发加载更多
                    return totalHeight >= lv_history.getHeight() - getResources().getDimensionPixelSize(R.dimen.dp_20);
                }
            }
        }
        return true;
    }

    private void loadMoreData() {
        // Pre-increment, so page already holds the requested number; from page 1 this asks for
        // page 2.
        getChatHistoryDataList(++page, true);

    }

    /**
     * For load-more, a footer is added and scrolled into view. For a refresh, page, rows and
     * choices are reset before the request returns, so the list is empty while it is in flight.
     */
    private void startLoad(boolean loadMore) {

        isLoading = true;
        if (loadMore) {
            chatHistoryAdapter.addLoadingFooter();
            lv_history.smoothScrollToPosition(chatHistoryAdapter.getItemCount());
        } else {
            //刷新队列初始化
            page = 1;
            chatHistoryAdapter.getList().clear();
            chatHistoryAdapter.getChoceList().clear();
            chatHistoryAdapter.initDatePositon();
        }
    }

    private void stopLoad(boolean loadMore) {
        isLoading = false;
        // Only load-more adds a footer, so only load-more removes one.
        if (loadMore) chatHistoryAdapter.removeLoadFooter();
    }

    /**
     * Requests "android", 15 rows and pageNo on the io scheduler, with results handled on the main
     * thread. A response counts as valid only with code 200 and non-null data and rows.
     */
    public void getChatHistoryDataList(int pageNo, boolean loadMore) {

        startLoad(loadMore);

        YuyueApplication.apiService(ApiService.class)
                .getChatHistoryList("android", 15, pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(chatHistoryListBean -> {
                    //请求完数据，关闭加载中view
                    if (chatHistoryListBean != null && chatHistoryListBean.getCode()==200&&chatHistoryListBean.getData() != null && chatHistoryListBean.getData().getRows() != null) {

                        ChatRecordListBean.Data dataBean = chatHistoryListBean.getData();
                        // total is a string parsed per response. When it is zero, the empty view
                        // replaces the list and the one-key delete button is hidden.
                        if (Integer.parseInt(dataBean.getTotal()) == 0) {

                            no_talk_ll.setVisibility(View.VISIBLE);
                            lv_history.setVisibility(View.GONE);
                            onekey_delete_tv.setVisibility(View.GONE);
                            stopLoad(loadMore);

                            return;
                        } else {
                            onekey_delete_tv.setVisibility(View.VISIBLE);
                            no_talk_ll.setVisibility(View.GONE);
                            lv_history.setVisibility(View.VISIBLE);
                        }
                        // The list already holds total or more rows, so nothing is appended. For
                        // example, with total 20 and 20 rows held, a load-more changes the footer
                        // text and removes it after 1500 ms; isLoading stays true until then, so
                        // scrolling cannot start another request.
                        if (chatHistoryAdapter.getList().size() >= Integer.parseInt(dataBean.getTotal())) {
                            //需要显示到底部，而不是加载，
                            if (loadMore) {
                                chatHistoryAdapter.setLoadingText("我是有底部的。");

                                //延迟隐藏加载中
                                lv_history.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopLoad(true);
                                    }
                                }, 1500);
                            } else {


                                stopLoad(false);

                            }
                            return;
                        }
                        // An empty page just ends the load without touching the list.
                        if (dataBean.getRows().size() == 0) {
                            stopLoad(loadMore);
                            return;
                        }
                        // The footer is removed before addList, so the new rows are not placed
                        // after it.
                        stopLoad(loadMore);
                        chatHistoryAdapter.addList(dataBean.getRows());

                    } else {
                        //配置响应异常关闭加载中。
                        if (loadMore) page--;
                        // For an invalid response, page was already stepped back above for a
                        // load-more, so the next scroll asks for the same page again.
                        stopLoad(loadMore);
                    }

                }, e -> {
                    // On a network or parse error the page is rolled back, loading stops, and the
                    // error text goes to DataErrorDeal.
                    if (loadMore) page--;
                    stopLoad(loadMore);
                    DataErrorDeal.dealErrorData(e.toString(), context);

                });


    }

    /**
     * Fetches getUserData and sets ci_head_woman. A non-empty avatar URL is loaded with Glide;
     * otherwise a bundled icon is chosen from age and gender. initEvent calls this on each resume
     * that has a token.
     */
    public void getFamilyMemberList() {

        YuyueApplication.apiService(ApiService.class).getUserData().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(responseBaseBean -> {
                    if (responseBaseBean.getCode() == 200) {

                        if (responseBaseBean.getData().getAvatar() != null && !responseBaseBean.getData().getAvatar().equals("")) {
                            Glide.with(context).load(responseBaseBean.getData().getAvatar()).into(ci_head_woman);
                        } else {
                            // The birthday is read with the pattern "yyyy-M-d". A null gender
                            // becomes "", which matches neither gender string, so the default
                            // avatar is used.
                            int age = AgeCalculatorUtils.calculateAge(responseBaseBean.getData().getBirthday(), "yyyy-M-d");
                            setIconAvatar(age, responseBaseBean.getData().getGender() == null ? "" : responseBaseBean.getData().getGender());
                        }

                    } else {
                        // A non-200 code shows a generic toast, and the server message goes only
                        // to the log.
                        CustomToast.show(context, "系统繁忙", Toast.LENGTH_SHORT);
                        Log.e(TAG, responseBaseBean.getMsg());
                    }

                }, e -> {

                    DataErrorDeal.dealErrorData(e.toString(), context);

                });
    }
    /**
     * Sends one request per id, all in flight at once. deleteBack fires once every request has
     * returned, whatever order the responses arrive in; the success toast shows only if all
     * returned 200. Failures are reported per id. An empty list sends nothing and never calls back.
     */
    public void deleteHisory(List<Integer> ids, boolean isAll, DeleteCall deleteCall) {

        // One-element arrays let the lambdas change these counters, since lambdas capture only
        // effectively final locals. Every callback runs on the main thread, so the decrements do
        // not race.
        int[] pending = {ids.size()};
        boolean[] failed = {false};
        for (int i = 0; i < ids.size(); i++) {
            int finalI = i;
            YuyueApplication.apiService(ApiService.class).deleteHistoryTalk(ids.get(i), isAll).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(deleteBean -> {

                        if (deleteBean.getCode() != 200) {
                            failed[0] = true;
                            CustomToast.show(context, deleteBean.getMsg(), Toast.LENGTH_SHORT);
                        }
                        // For example, with 3 ids pending goes 3, 2, 1, 0; the response that
                        // brings it to 0, whichever id it belongs to, fires deleteBack.
                        if (--pending[0] == 0) {
                            deleteCall.deleteBack();
                            if (!failed[0]) CustomToast.show(context, "删除成功", Toast.LENGTH_SHORT);
                        }

                    }, e -> {
                        // An error also sets failed, so one failing id suppresses the final
                        // success toast even when the others returned 200.
                        failed[0] = true;
                        DataErrorDeal.dealErrorData(e.toString(), context);
                        if (--pending[0] == 0) deleteCall.deleteBack();
                    });
        }
    }


    /**
     * Callback deleteHisory fires once per batch; the delete button passes a lambda that reloads
     * page 1.
     */
    public interface DeleteCall {
        public void deleteBack();
    }

    /**
     * Age brackets are 0–17, 18–39, 40–59 and 60 and up, and sex is compared with the man and
     * woman strings. For example, age 25 with the man string gives icon_q_man. A negative age or
     * any other sex gives default_avatar.
     */
    @SuppressLint("ResourceType")
    public void setIconAvatar(int age, String sex) {
        if (age < 18 && age >= 0 && sex.equals(getString(R.string.man))) {
            ci_head_woman.setImageResource(R.drawable.icon_x_man);
        } else if (age >= 18 && age < 40 && sex.equals(getString(R.string.man))) {
            ci_head_woman.setImageResource(R.drawable.icon_q_man);
        } else if (age >= 40 && age < 60 && sex.equals(getString(R.string.man))) {
            ci_head_woman.setImageResource(R.drawable.icon_z_man);
        } else if (age >= 60 && sex.equals(getString(R.string.man))) {
            ci_head_woman.setImageResource(R.drawable.icon_l_man);
        } else if (age < 18 && age >= 0 && sex.equals(getString(R.string.woman))) {
            ci_head_woman.setImageResource(R.drawable.icon_x_woman);
        } else if (age >= 18 && age < 40 && sex.equals(getString(R.string.woman))) {
            ci_head_woman.setImageResource(R.drawable.icon_q_woman);
        } else if (age >= 40 && age < 60 && sex.equals(getString(R.string.woman))) {
            ci_head_woman.setImageResource(R.drawable.icon_z_woman);
        } else if (age >= 60 && sex.equals(getString(R.string.woman))) {
            ci_head_woman.setImageResource(R.drawable.icon_l_woman);
        } else {
            ci_head_woman.setImageResource(R.drawable.default_avatar);
        }
    }
    /**
     * Leaves manage mode: selections and both icons are reset, and allChose goes back to false so
     * the next select-all tap selects every row.
     */
    public void closeManger() {
        chatHistoryAdapter.closeChoice();
        chatHistoryAdapter.allSelectNo();
        choice_button_iv.setSelected(false);
        delete_tv.setSelected(false);
        allChose = false;

        history_rl.setVisibility(View.VISIBLE);
        manager_head_rl.setVisibility(View.GONE);
    }
    /**
     * Empties the rows, restores the footer's loading text, and redraws the list.
     */
    public void clearAdapter() {
        chatHistoryAdapter.getList().clear();
        chatHistoryAdapter.setLoadingText("正在加载更多...");
        chatHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * Re-reads the phone from YuyueApplication on every resume, after the avatar request has been
     * started.
     */
    private void initEvent() {
        getFamilyMemberList();
        phoneTv.setText(CommonUtils.getInstance().replaceChars(YuyueApplication.getInstance().getPhone()));

    }

    public void setDefaultDatas() {

    }


}
