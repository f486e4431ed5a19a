/*
 * Shows a paged list of uric-acid index records fetched from the API, with an empty-state view and
 * a popup that gives the normal range. onCreateView inflates the layout, and initView wires up the
 * RecyclerView, its adapter, a touch listener and a scroll listener. loadData starts a reset fetch
 * of page 1, and scrolling to the end calls loadMoreData for the next page. currentPage, isLoading
 * and isLastPage are shared by the scroll listener and the response callbacks, and they decide
 * when a scroll may start a request. Pending requests are held in a CompositeDisposable, which is
 * cleared when the view is destroyed.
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
import com.norvefen.aichat.adapter.IndexMeanAdapter;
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
 * Describe: 血尿酸主页
 */

public class BloodUricAcidFragment extends LazyFragment {
    private View bloodView;
    /**
     * Host activity, cast in onCreateView. Hosting this fragment in any other activity throws
     * ClassCastException there.
     */
    private IndexMeanActivity context;
    private RecyclerView titleValueRv;
    private static final int FIRST_PAGE = 1;
    private static final int PAGE_SIZE = 15; // 每页加载的数据量
    /**
     * The page last requested. A reset fetch sets it back to 1, and it is rolled back by one when
     * a later page fails.
     */
    private int currentPage = FIRST_PAGE;
    /**
     * True from the start of a request until its response or error is handled. While it is true,
     * scroll-triggered loads are blocked.
     */
    private boolean isLoading = false;
    /**
     * Set once a page comes back empty or shorter than PAGE_SIZE. It stops scroll-triggered loads
     * until the next reset.
     */
    private boolean isLastPage = false;
    private IndexMeanAdapter indexMeanAdapter;
    private TextView textTitle;
    private ImageView warn;
    private LinearLayoutManager layoutManager;
    private LinearLayout list_item_ll, no_data_ll;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BloodUricAcidFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bloodView = inflater.inflate(R.layout.fragment_blood_uric_acid, container, false);
        context = (IndexMeanActivity) getActivity();
        initView();
        return bloodView;
    }

    private void initView() {
        textTitle = bloodView.findViewById(R.id.text_title);
        textTitle.setText(getResources().getString(R.string.blood_uric_acid));
        warn = bloodView.findViewById(R.id.warn);
        list_item_ll = bloodView.findViewById(R.id.list_item_ll);
        no_data_ll = bloodView.findViewById(R.id.no_data_ll);
        warn.setOnClickListener(v -> setupPopupWindow());
        titleValueRv = bloodView.findViewById(R.id.title_value_rv);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        titleValueRv.setLayoutManager(layoutManager);
        indexMeanAdapter = new IndexMeanAdapter(context);
        titleValueRv.setAdapter(indexMeanAdapter);
        InterceptSlipEvent();
        titleValueRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (!isLoading && !isLastPage) {
                    // Loads when the last item is visible. Example: with 15 items, first visible
                    // at 8 and 7 on screen, 8+7=15 ≥ 15, so page 2 is fetched. The PAGE_SIZE check
                    // keeps a first page with fewer than 15 items from triggering.
                    // firstVisibleItemPosition is -1 when nothing is laid out.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0
                            && totalItemCount >= PAGE_SIZE) {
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
            // Advances the page before the call. The error paths in initData undo this increment,
            // so the same page is asked for again.
            currentPage++;
            initData(currentPage, false);
        }
    }

    /**
     * Clears the loading flag and passes it on to the adapter. Runs after an error, and with a
     * delay once the last item is reached.
     */
    private void endLoad() {
        isLoading = false;
        indexMeanAdapter.setLoading(isLoading);
    }

    @Override
    protected void loadData() {
        // Reset fetch: clears the adapter, restarts at page 1 and clears isLastPage before asking
        // for the first page.
        initData(1, true);
    }

    /**
     * The currentPage parameter is the page requested and shadows the field, so field updates use
     * this.currentPage. A reset clears the old rows first; a later page shows the adapter's
     * loading footer while it waits.
     */
    private void initData(int currentPage, boolean isReset) {
        isLoading = true; // 设置正在加载数据的标志
        if (isReset) {
            indexMeanAdapter.clear();
            this.currentPage = 1;
            isLastPage = false;
        } else {
            indexMeanAdapter.addLoadingFooter();
        }
        // Fetches PAGE_SIZE rows of the uricacid index for the page on an IO thread. The result is
        // handled on the main thread, since the callbacks touch views.
        disposables.add(YuyueApplication.apiService(ApiService.class)
                .getIndexMeanData("uricacid", PAGE_SIZE, currentPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bloodPressureListBean -> {
                    indexMeanAdapter.removeLoadingFooter();
                    isLoading = false; // 重置正在加载数据的标志
                    int code = bloodPressureListBean.getCode();
                    if (code == 200) {
                        List<BloodPressureListBean.RowsBean> lists = bloodPressureListBean.getRows();
                        // An empty page marks the end. Only a reset switches to the no-data view,
                        // so an empty later page keeps the rows already shown.
                        if (lists.isEmpty()) {
                            if (isReset) {
                                no_data_ll.setVisibility(View.VISIBLE);
                                list_item_ll.setVisibility(View.GONE);
                            }
                            isLastPage = true;
                            return;
                        } else {
                            no_data_ll.setVisibility(View.GONE);
                            list_item_ll.setVisibility(View.VISIBLE);
                        }
                        // A short page is the last one, e.g. 9 rows with PAGE_SIZE 15.
                        if (lists.size() < PAGE_SIZE) {
                            isLastPage = true;
                        }
                        if (isReset) {
                            indexMeanAdapter.addItems(lists);
                        } else {
                            // Later pages are appended only while the adapter holds fewer items
                            // than the server's total. Otherwise a bottom text is shown and
                            // endLoad runs after 1500 ms.
                            if (indexMeanAdapter.getItemCount() < bloodPressureListBean.getTotal()) {
                                indexMeanAdapter.addItems(lists);
                            } else {
                                indexMeanAdapter.setLoadingText("我是有底部的。");
                                titleValueRv.postDelayed(this::endLoad, 1500);
                            }
                        }
                    } else {
                        // A non-200 code replaces the list with the empty-state view only on a
                        // reset; a later page is asked for again on the next scroll.
                        if (isReset) {
                            no_data_ll.setVisibility(View.VISIBLE);
                            list_item_ll.setVisibility(View.GONE);
                        } else {
                            this.currentPage--;
                        }
                        Log.e("bloodPressureListBean.getMsg()", bloodPressureListBean.getMsg());
                    }

                }, throwable -> {
                    // The footer and the page increment belong to later pages only, so a failed
                    // reset leaves both alone.
                    if (!isReset) {
                        indexMeanAdapter.removeLoadingFooter();
                        this.currentPage--;
                    }
                    DataErrorDeal.dealErrorData(throwable.toString(), context);
                    endLoad();
                }));
    }

    private void setupPopupWindow() {
        // Anchors a hint popup to the warn icon, showing the normal-range text.
        IndicatorHintPopup indicatorHintPopup = new IndicatorHintPopup(context, warn, "正常范围： 180-420（包含）");
        indicatorHintPopup.show();
    }

    /**
     * While a finger is down or moving on the list, ancestors are asked not to intercept the
     * gesture; any other action releases them. Returning false leaves normal RecyclerView handling
     * in place.
     */
    public void InterceptSlipEvent() {
        titleValueRv.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE) {
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    rv.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // clear() disposes pending requests so no callback touches the destroyed views. The
        // composite stays usable for the next view.
        disposables.clear();
        super.onDestroyView();
    }
}
