/*
 * Shows a paged list of weight and BMI readings fetched from the API under the index "weight",
 * with a no-data view when the first page is empty or fails. loadData asks for page 1 with
 * showDialog true, which clears the adapter and resets paging. The scroll listener calls
 * loadMoreData near the end of the list, which advances currentPage and requests the next page
 * behind a loading footer. isLoading, isLastPage and currentPage are shared by the listener and
 * the main-thread RxJava callbacks, so only one request runs at a time. Every subscription goes
 * into one CompositeDisposable that is cleared when the view is destroyed.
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
import com.norvefen.aichat.adapter.WeightBmiAdapter;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.IndicatorHintPopup;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.BloodPressureListBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class WeightBmiFragment extends LazyFragment {
    /**
     * Host activity cast in onCreateView; the layout manager, adapter, error handler and popup all
     * use it, so a different host activity causes ClassCastException.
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
     * Set by initData and cleared by each response or by endLoad; while true, scrolling starts no
     * new request.
     */
    private boolean isLoading = false;
    /**
     * Becomes true on an empty or short page and stops further scroll loads until a first-page
     * load resets it.
     */
    private boolean isLastPage = false;
    private WeightBmiAdapter weightBmiAdapter;
    /**
     * Collects every request's subscription; clear in onDestroyView disposes them all but leaves
     * the container usable for a recreated view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private static final int PAGE_SIZE = 15; // 每页数据量
    private static final int FIRST_PAGE = 1; // 第一页
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        bloodView=inflater.inflate(R.layout.fragment_weight_bmi,container,false);
        // Cast before initView, which passes context to the layout manager and adapter.
        context=(IndexMeanActivity) getActivity();
        initView();
        return bloodView;
    }

    private void initView() {
        textTitle=bloodView.findViewById(R.id.text_title);
        textTitle.setText(getResources().getString(R.string.weight_mbi));
        warn = bloodView.findViewById(R.id.warn);
       list_item_ll = bloodView.findViewById(R.id.list_item_ll);
       no_data_ll = bloodView.findViewById(R.id.no_data_ll);
       warn.setOnClickListener(v -> setupPopupWindow());
        titleValueRv=bloodView.findViewById(R.id.title_value_rv);
        layoutManager=new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        titleValueRv.setLayoutManager(layoutManager);
        weightBmiAdapter=new WeightBmiAdapter(context);
        titleValueRv.setAdapter(weightBmiAdapter);
        InterceptSlipEvent();
        titleValueRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Worked example: 20 rows, 8 children on screen and first visible position 12 give
                // 8 + 12 = 20 >= 20, so the next page is requested; fewer than PAGE_SIZE rows
                // never trigger it.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (!isLoading && !isLastPage) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0
                            && totalItemCount >= PAGE_SIZE) {
                        // 当前不在加载且不是最后一页时，继续加载下一页数据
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
            // Advanced before the request; failures on later pages decrement it so the same page
            // is fetched again.
            currentPage++;
            initData(currentPage, false);
        }
    }


    /**
     * Frees the fragment's and the adapter's loading state; called on errors and, after a 1500 ms
     * delay, once the end-of-list text is shown.
     */
    private void endLoad() {
        isLoading = false;
        weightBmiAdapter.setLoading(false);
    }
    /**
     * With showDialog true, pageNum is ignored and paging restarts at FIRST_PAGE on an emptied
     * adapter; otherwise a loading footer is appended and rows accumulate.
     */
    private void initData(int pageNum, boolean showDialog) {
        isLoading = true;
        if (showDialog) {
            weightBmiAdapter.clear();
            isLastPage=false;
            pageNum = currentPage = FIRST_PAGE;
        } else {
            weightBmiAdapter.addLoadingFooter();
        }
        String index="weight";
        disposables.add(YuyueApplication.apiService(ApiService.class).getIndexMeanData(index,PAGE_SIZE,pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bloodPressureListBean -> {
                    // Footer removal and clearing the flag come before the code check, so any
                    // response, good or bad, lets scrolling request again.
                    weightBmiAdapter.removeLoadingFooter();
                    isLoading = false;
                    if (bloodPressureListBean.getCode() == 200) {
                        List<BloodPressureListBean.RowsBean> rows = bloodPressureListBean.getRows();
                        // An empty page always ends paging but hides the list only on the first
                        // page, keeping earlier rows on screen.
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
                        // A page with fewer rows than PAGE_SIZE, e.g. 4 of 15, is taken as the
                        // last one.
                        if (rows.size() < PAGE_SIZE)
                            isLastPage = true;
                        if (showDialog) {//加载第一页
                            weightBmiAdapter.addItems(rows);
                        } else {
                            // Later pages are appended only while the adapter count is below the
                            // server total; otherwise the footer shows end-of-list text and
                            // endLoad follows 1500 ms later.
                            if (weightBmiAdapter.getItemCount()<bloodPressureListBean.getTotal()){
                                weightBmiAdapter.addItems(rows);
                            }else {
                                weightBmiAdapter.setLoadingText("我是有底部的。");
                                titleValueRv.postDelayed(this::endLoad,1500l);
                            }
                        }
                    } else {
                        // A non-200 code on the first page shows the no-data view; a later page is
                        // asked for again on the next scroll.
                        if (showDialog) {
                            no_data_ll.setVisibility(View.VISIBLE);
                            list_item_ll.setVisibility(View.GONE);
                        } else {
                            currentPage--;
                        }
                        Log.e("bloodPressureListBean.getMsg()", bloodPressureListBean.getMsg());
                    }
                }, throwable -> {
                    // The error text goes to the shared handler; only later pages added a footer,
                    // so only they remove it and roll currentPage back before endLoad clears the
                    // loading state.
                    DataErrorDeal.dealErrorData(throwable.toString(),context);
                    if (!showDialog) {
                        weightBmiAdapter.removeLoadingFooter();
                        currentPage--;
                    }
                    endLoad();
                }));
    }
    /*拦截RecyclerView滑动事件，解决滑动冲突*/
    public void InterceptSlipEvent() {
        // Press and move ask the parent not to intercept so the list keeps its drag; other actions
        // hand interception back, and false leaves touch handling to the RecyclerView.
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


        // The popup is anchored to the warn icon and carries the normal-range text for this index.
        IndicatorHintPopup popup = new IndicatorHintPopup(context, warn,"正常范围：18.5-23.9（包含）");
        popup.show();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onDestroyView() {
        // Disposes every pending request so no callback touches destroyed views.
        disposables.clear();
        super.onDestroyView();
    }
    @Override
    protected void loadData() {
        // Loads page 1; initData's showDialog branch clears old rows and resets paging state.
        initData(FIRST_PAGE,true);
    }
}
