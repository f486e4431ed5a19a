/*
 * Shows a paged list of heart-rate records, requesting 15 rows per call from getIndexMeanData with
 * the "heartRate" type. LazyFragment calls loadData once the fragment is visible, and that call
 * starts a first-page load. Scrolling to the end calls loadMoreData, which advances currentPage
 * and asks for the next page. isLoading and isLastPage are shared by the scroll listener and the
 * response handlers, so only one request runs at a time and paging stops after a short or empty
 * page. Requests are gathered in a CompositeDisposable that is cleared when the view is destroyed.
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
import com.norvefen.aichat.adapter.HeartRateAdapter;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.IndicatorHintPopup;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.BloodPressureListBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 心率 fragment
 */

public class HeartRateFragment extends LazyFragment {

    private View bloodView;
    private TextView textTitle;
    private RecyclerView titleValueRv;
    private ImageView warn;
    private HeartRateAdapter heartRateAdapter;
    private LinearLayoutManager layoutManager;
    private LinearLayout list_item_ll,no_data_ll;
    private static final int PAGE_SIZE = 15; // 每次加载的数据量
    private static final int FIRST_PAGE = 1; // 第一页页码
    /**
     * Set by casting getActivity in onCreateView, so the host must be an IndexMeanActivity or the
     * cast throws ClassCastException.
     */
    private IndexMeanActivity context;
    /**
     * 1-based number of the page last requested; it is stepped back by one when a later page
     * fails, so the same page is requested again.
     */
    private int currentPage = 1;
    /**
     * True from the start of initData until a response or error arrives, which keeps scroll events
     * from starting a second request.
     */
    private boolean isLoading = false;
    /**
     * Set when a page comes back empty or short; only a first-page load resets it.
     */
    private boolean isLastPage = false;
    /**
     * clear() disposes every request added here, so no callback reaches the views after
     * onDestroyView.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bloodView = inflater.inflate(R.layout.fragment_blood_pressure,container,false);
            context = (IndexMeanActivity) getActivity();
            initView();
        return bloodView;
    }

    private void initView(){
        textTitle = bloodView.findViewById(R.id.text_title);
        textTitle.setText(getResources().getString(R.string.heart_rate));
        list_item_ll = bloodView.findViewById(R.id.list_item_ll);
        no_data_ll = bloodView.findViewById(R.id.no_data_ll);
        warn = bloodView.findViewById(R.id.warn);
        warn.setOnClickListener(v -> setupPopupWindow());

        titleValueRv = bloodView.findViewById(R.id.title_value_rv);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        titleValueRv.setLayoutManager(layoutManager);
        heartRateAdapter = new HeartRateAdapter(context);
        titleValueRv.setAdapter(heartRateAdapter);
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
                    // Fires when the last item is on screen: with 15 items, 8 visible and the
                    // first at position 7, 8 + 7 = 15 >= 15. firstVisibleItemPosition is -1 when
                    // nothing is laid out, and the PAGE_SIZE floor stops a list shorter than one
                    // page from asking for more.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                        loadMoreData();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }
    private void loadMoreData() {
        if (!isLoading && !isLastPage) {
            // currentPage is advanced before the request is made, so each failure path has to step
            // it back.
            currentPage++;
            initData(currentPage, false); // 加载下一页数据
        }
    }
    /**
     * 去除刷新动画
     */
    private void endLoad(){
        isLoading = false;
        heartRateAdapter.setLoading(false);
    }
    /**
     * 获取数据
     * @param page
     * @param isFirst
     */
    private void initData(int page,boolean isFirst){
        isLoading = true;
        // 如果是首次加载，重置数据
        if (isFirst) {
            heartRateAdapter.clear();
            isLastPage = false;
            // A first load always asks for page 1, whatever page was passed in, and the adapter is
            // emptied first, so a reload replaces the list instead of appending to it.
            page = currentPage = FIRST_PAGE;
        } else {
            heartRateAdapter.addLoadingFooter(); // 在底部添加正在加载中组件
        }
        disposables.add(YuyueApplication.apiService(ApiService.class)
                .getIndexMeanData("heartRate", PAGE_SIZE, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bloodPressureListBean -> {
                    // Runs on every response, including first loads where no footer was added, and
                    // always before any rows are appended.
                    heartRateAdapter.removeLoadingFooter();
                    isLoading = false;
                    if(bloodPressureListBean.getCode() == 200){
                        List<BloodPressureListBean.RowsBean> rowsBeans = bloodPressureListBean.getRows();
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
                                heartRateAdapter.addItems(rowsBeans);
                            }else {
                                // Rows are appended only while the adapter holds fewer items than
                                // the server's total. Otherwise they are dropped, the footer text
                                // is changed, and endLoad runs 1500 ms later.
                                if(heartRateAdapter.getItemCount() < bloodPressureListBean.getTotal()){
                                    heartRateAdapter.addItems(rowsBeans);
                                }else {
                                    heartRateAdapter.setLoadingText("我是有底部的。");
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
                            // Undoes the increment from loadMoreData: a failed page 3 sets
                            // currentPage back to 2, so the next scroll asks for page 3 again.
                            currentPage--;
                        }
                        Log.e("bloodPressureListBean.getMsg()",bloodPressureListBean.getMsg());
                    }
                }, throwable -> {
                    // Failures of the request itself land here, not in the code check; isLoading
                    // is reset through endLoad rather than at the top of this handler.
                    DataErrorDeal.dealErrorData(throwable.toString(),context);
                    if (!isFirst) {
                        heartRateAdapter.removeLoadingFooter();
                        currentPage--;
                    }
                    endLoad();
                }));
    }
    //拦截滑动事件
    public void InterceptSlipEvent() {
        titleValueRv.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                int action = e.getAction();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    // While a finger is down or moving, the parent is told not to intercept, so
                    // the list keeps vertical drags. On up or cancel the parent may intercept
                    // again, and returning false leaves RecyclerView's own scrolling as it is.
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
     * 展示心率预警范围
     */
    private void setupPopupWindow() {
        String str = "正常范围：60-100（包含）";
        // The popup is anchored to the warn icon and shows a fixed range text.
        IndicatorHintPopup popupWindow = new IndicatorHintPopup(context,warn,str);
        popupWindow.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    protected void loadData() {
        // Always a full reload from page 1; LazyFragment calls this at most once for each created
        // view.
        initData(FIRST_PAGE, true);
    }
}
