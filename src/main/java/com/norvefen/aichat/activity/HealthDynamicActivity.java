/*
 * Lists health-action records in a RecyclerView: either a paged list of all records or, when
 * started with fromCard, the one record named by the chatRecordId extra. Each request is wrapped
 * by toLoad and endLoad, which keep isLoading and the adapter's loading state in step.
 * Subscriptions are gathered in compositeDisposable and disposed in onDestroy, so results arriving
 * after the screen closes are not delivered. A delete reported by the adapter either sends card
 * mode back home or reloads the first page.
 */
package com.norvefen.aichat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.norvefen.aichat.R;
import com.norvefen.aichat.adapter.HealthDynamicAdapter;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.ListHealthActionBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HealthDynamicActivity extends BaseActivity {
    private RecyclerView health_dynamic_rl;
    private HealthDynamicAdapter healthDynamicAdapter;
    private LinearLayout no_talk_ll;
    private LinearLayoutManager layoutManager;
    /**
     * Stays empty in list mode; in card mode it comes from the extras and must parse as a long for
     * the by-id request.
     */
    private String chatRecordId = "";
    /**
     * Blocks a second request while one is running, since scroll-state callbacks keep arriving
     * during a load.
     */
    private boolean isLoading = false;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private boolean fromCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_dynamic);
        setHeadName("健康动态", true);
        initTopBar(findViewById(R.id.rl_health_main));
        LinearLayout bacl_ll = findViewById(R.id.bacl_ll);
        bacl_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        health_dynamic_rl = findViewById(R.id.health_dynamic_rl);
        no_talk_ll = findViewById(R.id.no_talk_ll);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        health_dynamic_rl.setLayoutManager(layoutManager);

        ArrayList<ListHealthActionBean.RowsDTO> listHealth=new ArrayList<>();
        healthDynamicAdapter=new HealthDynamicAdapter(listHealth,this);
        health_dynamic_rl.setAdapter(healthDynamicAdapter);
        healthDynamicAdapter.setOnItemClickListener(new HealthDynamicAdapter.OnItemClickListener() {
            @Override
            public void onCallBack(String str) {
                // In card mode the single record is gone, so the screen returns home; in list mode
                // the first page of 15 is fetched again.
                if (str.equals("delete")){
                    if (fromCard){
                        Intent homeIntent=new Intent(HealthDynamicActivity.this, ChatMainActivity.class);
                        homeIntent.putExtra("ACTION_KEY", "BACK_TO_HOME_MAIN");
                        startActivity(homeIntent);
                        finish();
                    }else {
                        getHealthActionQueryList("", 15, 1);
                    }
                }
            }
        });

        // Read before the scroll listener and the first load below, which both branch on it; the
        // delete callback only runs later, on user action.
        fromCard = getIntent().getBooleanExtra("fromCard", false);
        if (fromCard){
            chatRecordId = getIntent().getStringExtra("chatRecordId");
        }

        health_dynamic_rl.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checking on DRAGGING as well as IDLE lets a drag at the bottom of a list that
                // cannot scroll further still start a load.
                if(newState==RecyclerView.SCROLL_STATE_IDLE ||
                        newState==RecyclerView.SCROLL_STATE_DRAGGING){
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Fires when the last adapter position is on screen: with 16 items, a last
                    // visible position of 15 passes, 14 does not.
                    if (!isLoading && lastVisibleItem >= layoutManager.getItemCount() - 1
                            && checkItemHeight()) {
                        loadMoreData();
                    }
                }
            }
        });

        if (!fromCard){
            getHealthActionQueryList("", 15, 1);
        }else {
           getHealthActionQueryById();
        }

    }

    /**
     * Estimates content height as the height of the item at position 0 times the item count. With
     * 120 px items, 5 items give 600 px against a 1000 px list minus dp_20, so it returns false
     * and no load starts. It returns true when there is no layout manager, no items, or position 0
     * is off screen, since findViewByPosition then returns null.
     */
    private boolean checkItemHeight() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) health_dynamic_rl.getLayoutManager();
        if (layoutManager != null) {
            int itemCount = layoutManager.getItemCount();
            if (itemCount > 0) {
                View firstVisibleItem = layoutManager.findViewByPosition(0);
                if (firstVisibleItem != null) {
                    int itemHeight = firstVisibleItem.getHeight();
                    return itemHeight * itemCount >= health_dynamic_rl.getHeight()
                            - getResources().getDimensionPixelSize(R.dimen.dp_20);
                }
            }
        }
        return true;
    }

    private void loadMoreData() {
        // The rows after those loaded: page 2 with a page as large as what is loaded, so a row
        // deleted in the list moves no record past the next page.
        if (fromCard) {
            getHealthActionQueryById();
        } else {
            // In list mode chatRecordId is still its empty default here, so the keyword argument
            // is empty.
            getHealthActionQueryList(chatRecordId, healthDynamicAdapter.getItemSize(), 2); // 加载更多数据
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing first cancels pending requests so no callback touches the views of a destroyed
        // activity.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Sets the flag and the adapter's loading state together, then scrolls toward the end of the
     * list.
     */
    private void toLoad() {
        isLoading = true;
        healthDynamicAdapter.setLoading(true);
        health_dynamic_rl.smoothScrollToPosition(healthDynamicAdapter.getItemCount());
    }

    /**
     * Every outcome of both request methods reaches this, including errors and non-200 codes; a
     * missed call would leave isLoading set and stop all further scroll loading.
     */
    private void endLoad() {
        isLoading = false;
        healthDynamicAdapter.setLoading(false);
    }

    private void getHealthActionQueryList(String keywords, int pageSize, int page){
        toLoad();
        compositeDisposable.add(YuyueApplication.apiService(ApiService.class)
                .getHealthActionQueryList(keywords,pageSize,page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(healthActionQueryBean -> {
                    if(healthActionQueryBean!=null){
                        if(healthActionQueryBean.getCode()==200){
                            if(Integer.parseInt(healthActionQueryBean.getTotal())>0){
                                no_talk_ll.setVisibility(View.GONE);
                                health_dynamic_rl.setVisibility(View.VISIBLE);
                                // When the adapter already holds total rows or more, nothing new
                                // is shown: the end text is set and endLoad waits 1500 ms, keeping
                                // isLoading set so scrolling cannot refire at once. E.g. total 15
                                // with 15 held ends here; with 10 held the rows are passed on.
                                if (healthDynamicAdapter.getItemSize() >= Integer.parseInt(healthActionQueryBean.getTotal())){
                                    healthDynamicAdapter.setLoadingText("我是有底部的。");
                                    health_dynamic_rl.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            endLoad();
                                        }
                                    }, 1500);
                                }else {
                                    healthDynamicAdapter.setItemList(healthActionQueryBean.getRows());
                                    endLoad();
                                }
                            }else{
                                // A total of zero swaps the list for the no_talk_ll empty view.
                                no_talk_ll.setVisibility(View.VISIBLE);
                                health_dynamic_rl.setVisibility(View.GONE);
                                endLoad();
                            }
                        }else{
                            endLoad();
                        }
                    }else{
                        endLoad();
                    }
                },throwable -> {
                    endLoad();
                    DataErrorDeal.dealErrorData(throwable.toString(), this);
                }));
    }

    private void getHealthActionQueryById(){
        // Returns before toLoad, so a missing id leaves isLoading and the adapter untouched.
        if (StringUtils.isEmpty(chatRecordId)) {
            return;
        }
        toLoad();
        compositeDisposable.add(YuyueApplication.apiService(ApiService.class)
                .getHealthActionQueryById(Long.parseLong(chatRecordId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(healthActionQueryBean -> {
                    if(healthActionQueryBean!=null){
                        if(healthActionQueryBean.getCode()==200){
                            if (healthActionQueryBean.getData() != null){
                                // Card mode shows one record at most, so once one is held every
                                // later load only shows the end text.
                                if (healthDynamicAdapter.getItemSize() >= 1){
                                    healthDynamicAdapter.setLoadingText("我是有底部的。");
                                    health_dynamic_rl.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            endLoad();
                                        }
                                    }, 1500);
                                }else {
                                    List<ListHealthActionBean.RowsDTO> listHealth=new ArrayList<>();
                                    listHealth.add(healthActionQueryBean.getData());
                                    healthDynamicAdapter.setItemList(listHealth);
                                    endLoad();
                                }
                            }else {
                                no_talk_ll.setVisibility(View.VISIBLE);
                                health_dynamic_rl.setVisibility(View.GONE);
                                endLoad();
                            }
                        }else{
                            // The server's msg is shown as a toast before loading ends.
                            CustomToast.show(HealthDynamicActivity.this, healthActionQueryBean.getMsg(), Toast.LENGTH_SHORT);
                            endLoad();
                        }
                    }else{
                        endLoad();
                    }
                },throwable -> {
                    endLoad();
                    DataErrorDeal.dealErrorData(throwable.toString(), this);
                }));
    }
}
