/*
 * Shows a paged list of hemoglobin records, requesting 15 rows per call from getIndexMeanData with
 * the "hemoglobin" type. Rows come back as BloodPressureListBean rows and feed HemoglobinAdapter.
 * loadData, called by LazyFragment, starts a first-page load. After that, reaching the end of the
 * list calls loadMoreData for the next page. isLoading and isLastPage keep requests one at a time
 * and stop paging after a short or empty page. The request's Disposable is disposed when the view
 * is destroyed.
 */
package com.norvefen.aichat.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.IndexMeanActivity;
import com.norvefen.aichat.adapter.HemoglobinAdapter;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.IndicatorHintPopup;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.BloodPressureListBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 血红蛋白 Fragment
 */

public class HemogLobinFragment extends LazyFragment{
    private View bloodView;
    private TextView textTitle;
    private RecyclerView titleValueRv;
    private ImageView warn;
    private HemoglobinAdapter hemoglobinAdapter;
    private LinearLayoutManager layoutManager;
    private LinearLayout list_item_ll,no_data_ll;
    private static final int PAGE_SIZE = 15; // 每次加载的数据量
    private static final int FIRST_PAGE = 1; // 第一页页码
    /**
     * Obtained by casting getActivity in onCreateView, so the host must be an IndexMeanActivity or
     * a ClassCastException is thrown.
     */
    private IndexMeanActivity context;
    /**
     * 1-based page last requested; decremented when a later page fails, so the next scroll retries
     * that page.
     */
    private int currentPage = 1;
    /**
     * Guards against overlapping requests from repeated scroll callbacks while one is in flight.
     */
    private boolean isLoading = false;
    /**
     * Becomes true on an empty or short page and is cleared only by a first-page load.
     */
    private boolean isLastPage = false;
    /**
     * Holds the subscription from the latest initData call; each call replaces it, and
     * onDestroyView disposes whatever it then holds.
     */
    private Disposable disposable;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bloodView = inflater.inflate(R.layout.fragment_hemog_lobin,container,false);
            context = (IndexMeanActivity) getActivity();
            initView();
        return bloodView;
    }

    private void initView() {
        textTitle = bloodView.findViewById(R.id.text_title);
        textTitle.setText(getResources().getString(R.string.hemoglobin));
        warn = bloodView.findViewById(R.id.warn);
        list_item_ll = bloodView.findViewById(R.id.list_item_ll);
        no_data_ll = bloodView.findViewById(R.id.no_data_ll);
        warn.setOnClickListener(v -> setupPopupWindow());
        titleValueRv = bloodView.findViewById(R.id.title_value_rv);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        titleValueRv.setLayoutManager(layoutManager);
        hemoglobinAdapter = new HemoglobinAdapter(context);
        titleValueRv.setAdapter(hemoglobinAdapter);
        InterceptSlipEvent();
        // 设置滚动监听
        titleValueRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (!isLoading && !isLastPage) {
                    // The last item must be visible: 15 items, 6 on screen, first at position 9
                    // gives 6 + 9 = 15 >= 15. A -1 first position (empty layout) or fewer than
                    // PAGE_SIZE items blocks the request.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                        loadMoreData();
                    }
                }
            }
        });
    }
    private void loadMoreData() {
        if (!isLoading && !isLastPage) {
            // Incremented before the request, so the error paths below must decrement it.
            currentPage++;
            initData(currentPage, false); // 加载下一页数据
        }
    }
    /**
     * 去除刷新动画
     */
    private void endLoad(){
        isLoading = false;
        hemoglobinAdapter.setLoading(false);
    }
    /**
     * 获取数据
     * @param page
     * @param isFirst 是否第一次加载
     */
    private void initData(int page,boolean isFirst){
        isLoading = true;
        // 如果是首次加载，重置数据
        if (isFirst) {
            hemoglobinAdapter.clear();
            isLastPage = false;
            // The page argument is overridden, and the adapter emptied, so a first load always
            // shows page 1 from scratch.
            page = currentPage = FIRST_PAGE;
        } else {
            hemoglobinAdapter.addLoadingFooter(); // 在底部添加正在加载中组件
        }
        disposable = YuyueApplication.apiService(ApiService.class)
                .getIndexMeanData("hemoglobin", PAGE_SIZE, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(hemoglobinListBean -> {
                    // Called on every response, first loads included, and before any rows are
                    // added.
                    hemoglobinAdapter.removeLoadingFooter();
                    isLoading = false;
                    if(hemoglobinListBean.getCode() == 200){
                        List<BloodPressureListBean.RowsBean> rowsBeans = hemoglobinListBean.getRows();
                        if (rowsBeans.isEmpty()) {
                            if (isFirst) {
                                no_data_ll.setVisibility(View.VISIBLE);
                                list_item_ll.setVisibility(View.GONE);
                            }
                            // 没有更多数据
                            isLastPage = true;
                        } else {
                            no_data_ll.setVisibility(View.GONE);
                            list_item_ll.setVisibility(View.VISIBLE);
                            // 如果加载的数据量小于 PAGE_SIZE，说明已经到达最后一页
                            if (rowsBeans.size() < PAGE_SIZE) {
                                isLastPage = true;
                            }
                            if(isFirst) {
                                hemoglobinAdapter.addItems(rowsBeans);
                            }else {
                                // New rows are kept only while the adapter has fewer items than
                                // the server's total. Otherwise they are discarded, the footer
                                // text changes, and endLoad runs after 1500 ms.
                                if(hemoglobinAdapter.getItemCount() < hemoglobinListBean.getTotal()){
                                    hemoglobinAdapter.addItems(rowsBeans);
                                }else {
                                    hemoglobinAdapter.setLoadingText("我是有底部的。");
                                    titleValueRv.postDelayed(this::endLoad, 1500);
                                }
                            }
                        }
                    }else {
                        // A code other than 200 hides the list only on a first load; a later
                        // page is asked for again on the next scroll.
                        if (isFirst) {
                            no_data_ll.setVisibility(View.VISIBLE);
                            list_item_ll.setVisibility(View.GONE);
                        } else {
                            // Reverses loadMoreData's increment: a failed page 2 leaves
                            // currentPage at 1, so page 2 is requested again.
                            currentPage--;
                        }
                        Log.e("bloodPressureListBean.getMsg()",hemoglobinListBean.getMsg());
                    }
                }, throwable -> {
                    // Reached when the request itself fails; a later page also loses its footer
                    // and page step, and endLoad clears isLoading in both cases.
                    DataErrorDeal.dealErrorData(throwable.toString(),context);
                    if (!isFirst) {
                        hemoglobinAdapter.removeLoadingFooter();
                        currentPage--;
                    }
                    endLoad();
                });
    }
    //拦截滑动事件
    public void InterceptSlipEvent() {
        titleValueRv.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE) {
                    // Down and move events keep the parent from taking the gesture, so drags
                    // scroll the list; other actions hand interception back. Returning false
                    // leaves the RecyclerView's own handling unchanged.
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    rv.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Do nothing
            }
        });
    }
    /**
     * 展示血红蛋白预警范围
     */
    private void setupPopupWindow() {
        String str = "男性正常：120-160（包含）女性正常：110-150（包含）";
        // Anchored to the warn icon, showing separate ranges for men and women.
        IndicatorHintPopup popupWindow = new IndicatorHintPopup(context,warn,str);
        popupWindow.show();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    protected void loadData() {
        // Reloads from page 1; LazyFragment calls it at most once for each created view.
        initData(FIRST_PAGE, true);
    }
}
