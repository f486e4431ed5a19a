/*
 * Shows a paged list of blood-oxygen readings fetched from the API under the index "spo2", and
 * swaps in a no-data view when the first page is empty or fails. loadData asks for page 1 with
 * showDialog true, which clears the adapter. Scrolling near the end calls loadMoreData, which
 * advances currentPage and asks for the next page behind a loading footer. The scroll listener and
 * the RxJava callbacks, which run on the main thread, share isLoading, isLastPage and currentPage.
 * A request therefore starts only when none is in flight and more rows may exist. The warn icon
 * opens a popup that shows the normal range.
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
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.IndexMeanActivity;
import com.norvefen.aichat.adapter.OxygenSaturationAdapter;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.IndicatorHintPopup;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.BloodPressureListBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class OxygenSaturationFragment extends LazyFragment {
    /**
     * Host activity, cast in onCreateView and handed to the layout manager, adapter, error handler
     * and popup, so any other host activity makes the cast throw ClassCastException.
     */
    private IndexMeanActivity context;
    private View bloodView;
    private TextView textTitle;
    private ImageView warn;
    private RecyclerView titleValueRv;
    private LinearLayout list_item_ll, no_data_ll;
    private LinearLayoutManager layoutManager;
    private int currentPage = FIRST_PAGE; // 当前页码，初始为第一页
    /**
     * True from the start of initData until a response or error arrives; neither the scroll
     * listener nor loadMoreData starts a request while it is set.
     */
    private boolean isLoading = false;
    /**
     * Set when a page returns no rows or fewer than PAGE_SIZE rows; only a first-page load in
     * initData clears it again.
     */
    private boolean isLastPage = false;
    private OxygenSaturationAdapter oxygenSaturationAdapter;
    /**
     * Subscription of the latest request, kept so onDestroyView can dispose it.
     */
    private Disposable disposable;
    private static final int PAGE_SIZE = 15; // 每页数据量
    private static final int FIRST_PAGE = 1; // 第一页
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        bloodView=inflater.inflate(R.layout.fragment_oxygen_saturation,container,false);
        // The cast must happen before initView, which passes context to the layout manager and
        // adapter.
        context=(IndexMeanActivity) getActivity();
        initView();
        return bloodView;
    }

    private void initView() {
        textTitle=bloodView.findViewById(R.id.text_title);
        textTitle.setText(getResources().getString(R.string.blood_oxygen_saturation));
       list_item_ll = bloodView.findViewById(R.id.list_item_ll);
       no_data_ll = bloodView.findViewById(R.id.no_data_ll);
        warn = bloodView.findViewById(R.id.warn);
        warn.setOnClickListener(v -> setupPopupWindow());
        titleValueRv=bloodView.findViewById(R.id.title_value_rv);
        layoutManager=new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        titleValueRv.setLayoutManager(layoutManager);
        oxygenSaturationAdapter=new OxygenSaturationAdapter(context);
        titleValueRv.setAdapter(oxygenSaturationAdapter);
        InterceptSlipEvent();
        titleValueRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Worked example: with 15 rows, 6 children on screen and first visible position 9,
                // 6 + 9 = 15 reaches the total, so page 2 is requested; with only 10 rows the
                // PAGE_SIZE check blocks it.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (!isLoading && !isLastPage) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0
                            && totalItemCount >= PAGE_SIZE) {//总数大于等于15，才触发下拉事件
                        loadMoreData();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void loadMoreData() {
        if (!isLoading && !isLastPage) {
            // The page number is advanced before the request; the failure paths in initData step
            // it back so the same page is asked for again.
            currentPage++;
            initData(currentPage, false);
        }
    }


    /**
     * Clears both the fragment's and the adapter's loading state; runs after errors and, 1500 ms
     * late, after the end-of-list text is shown.
     */
    private void endLoad() {
        isLoading = false;
        oxygenSaturationAdapter.setLoading(false);
    }

    /**
     * showDialog marks a first-page load, which ignores pageNum and resets paging; later pages
     * keep existing rows and show a loading footer instead.
     */
    private void initData(int pageNum, boolean showDialog) {
        isLoading = true;
        if (showDialog) {//加载第一页
            oxygenSaturationAdapter.clear();
            isLastPage=false;
            // Forcing both values to FIRST_PAGE makes a reload restart paging from the top,
            // whatever page had been reached.
            pageNum = currentPage = FIRST_PAGE;
        } else {
            oxygenSaturationAdapter.addLoadingFooter();
        }
        String index="spo2";
        disposable = YuyueApplication.apiService(ApiService.class).getIndexMeanData(index,PAGE_SIZE,pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bloodPressureListBean -> {
                    // The footer goes and the flag clears before the code is checked, so every
                    // response lets the scroll listener load again.
                    oxygenSaturationAdapter.removeLoadingFooter();
                    isLoading = false;
                    if (bloodPressureListBean.getCode() == 200) {
                        List<BloodPressureListBean.RowsBean> rows = bloodPressureListBean.getRows();
                        // An empty page ends paging; only on the first page does it hide the list,
                        // so rows from earlier pages stay visible.
                        if (rows.isEmpty()) {
                            if (showDialog) {
                                no_data_ll.setVisibility(View.VISIBLE);
                                list_item_ll.setVisibility(View.GONE);
                            }
                            isLastPage = true;
                            return;
                        }
                        no_data_ll.setVisibility(View.GONE);
                        list_item_ll.setVisibility(View.VISIBLE);
                        // A short page, e.g. 7 rows against PAGE_SIZE 15, means nothing further
                        // exists, so no more scroll loads start.
                        if (rows.size() < PAGE_SIZE)
                            isLastPage = true;
                        if (showDialog) {//加载第一页
                            oxygenSaturationAdapter.addItems(rows);
                        } else {
                            // Later pages are appended only while the adapter holds fewer items
                            // than the server's total; otherwise the footer gets end-of-list text
                            // and endLoad runs 1500 ms later.
                            if (oxygenSaturationAdapter.getItemCount()<bloodPressureListBean.getTotal()){
                                oxygenSaturationAdapter.addItems(rows);
                            }else {//显示到底部，我是有底线的
                                oxygenSaturationAdapter.setLoadingText("我是有底部的。");
                                titleValueRv.postDelayed(this::endLoad,1500l);
                            }
                        }
                    } else {
                        // A non-200 code hides the list only on the first page; a later page is retried on the next scroll.
                        if (showDialog) {
                            no_data_ll.setVisibility(View.VISIBLE);
                            list_item_ll.setVisibility(View.GONE);
                        } else {
                            currentPage--;
                        }
                        Log.e("bloodPressureListBean.getMsg()", bloodPressureListBean.getMsg());
                    }
                }, throwable -> {
                    // A network or parse error goes to the shared handler first; on a later page
                    // currentPage is rolled back so the next scroll repeats it, and endLoad frees
                    // the loading state.
                    DataErrorDeal.dealErrorData(throwable.toString(),context);
                    oxygenSaturationAdapter.removeLoadingFooter();
                    if (!showDialog) {
                        currentPage--;
                    }
                    endLoad();
                });
    }
    /*拦截RecyclerView滑动事件，解决滑动冲突*/
    public void InterceptSlipEvent() {
        // On press and move the parent is asked not to intercept, so the list keeps its drags; any
        // other action hands interception back, and returning false leaves normal touch handling
        // to the RecyclerView.
        titleValueRv.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE) {
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    rv.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }
        });



    }
    private void setupPopupWindow() {
        // Anchors the hint popup to the warn icon with the normal-range text.
        IndicatorHintPopup popup = new IndicatorHintPopup(context, warn,"正常范围：95-100%(包含)");
        popup.show();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onDestroyView() {
        // Disposing stops a pending callback from touching views after they are destroyed;
        // resetting isLoading lets a recreated view start loading again.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        isLoading = false;
        super.onDestroyView();
    }
    @Override
    protected void loadData() {
        // Starts the first-page load; the showDialog branch in initData clears the adapter and
        // resets paging.
        initData(FIRST_PAGE,true);
    }
}
