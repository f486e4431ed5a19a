/*
 * Shows a paged list of glucose readings from the server, with a no-data panel and two icons that
 * each open their own normal-range popup. onCreateView inflates and wires the RecyclerView.
 * loadData starts a first-page load with clearAll, and the scroll listener requests later pages
 * through loadMoreData. initData is the one request path, and it shares currentPage, isLoading and
 * isLastPage with the listener and the main-thread Rx callbacks. onDestroyView disposes any
 * request still running.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.IndexMeanActivity;
import com.norvefen.aichat.adapter.BloodSugerAdapter;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.IndicatorHintPopup;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.BloodPressureListBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BloodSugarFragment extends LazyFragment {

  private View bloodView;
  private TextView textTitle;

  /**
   * Comes from casting getActivity(), so any host other than IndexMeanActivity makes onCreateView
   * throw ClassCastException.
   */
  private IndexMeanActivity context;
  private BloodSugerAdapter bloodSugerAdapter;

  private RecyclerView titleValueRv;
  private ImageView warn;
  /**
   * Second hint icon. It anchors the popup for the second range, while warn anchors the first.
   */
  private ImageView warnTwo;
  private LinearLayoutManager layoutManager;
  /**
   * Page currently loaded. It is incremented before each load-more request and decremented when
   * that request fails or returns a non-200 code, so the same page is retried.
   */
  private int currentPage = 1;
  private static final int FIRST_PAGE = 1;
  private static final int PAGE_SIZE = 15;
  /**
   * isLoading blocks overlapping requests from the time initData starts until a callback finishes.
   * isLastPage blocks paging after an empty or short page.
   */
  private boolean isLoading = false;
  private boolean isLastPage = false;
  private LinearLayout list_item_ll;
  private LinearLayout no_data_ll;
  /**
   * Keeps all request subscriptions so they can be disposed as one when the view is destroyed.
   */
  private final CompositeDisposable disposables = new CompositeDisposable();


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    bloodView = inflater.inflate(R.layout.fragment_blood_sugar, container, false);
    context = (IndexMeanActivity) getActivity();
    initView();
    return bloodView;
  }

  private void initView() {
    textTitle = bloodView.findViewById(R.id.text_title);
    textTitle.setText(getResources().getString(R.string.blood_sugar));
    list_item_ll = bloodView.findViewById(R.id.list_item_ll);
    no_data_ll = bloodView.findViewById(R.id.no_data_ll);
    warn = bloodView.findViewById(R.id.warn);
    warnTwo = bloodView.findViewById(R.id.warnTwo);
    warn.setOnClickListener((view) -> { setupPopupWindowOne(); });
    warnTwo.setOnClickListener((view) -> { setupPopupWindowTwo(); });
    titleValueRv = bloodView.findViewById(R.id.title_value_rv);
    layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    titleValueRv.setLayoutManager(layoutManager);
    bloodSugerAdapter = new BloodSugerAdapter(context);
    titleValueRv.setAdapter(bloodSugerAdapter);
    InterceptSlipEvent();
    titleValueRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (!isLoading
                && !isLastPage && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0
                && totalItemCount >= PAGE_SIZE) {
          loadMoreData();
        }
      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }
    });
  }

  private void loadMoreData() {
    // Repeats the flag check, so a call arriving while a request runs or after the last page does
    // nothing.
    if (!isLoading && !isLastPage){
      initData(++currentPage, false);
    }
  }

  private void endLoad(){
    isLoading = false;
    bloodSugerAdapter.setLoading(false);
  }

  /**
   * With clearAll, it empties the adapter, resets paging and fetches page 1 regardless of the
   * argument. Otherwise it appends a loading footer before the request and removes it in the
   * callback.
   */
  private void
  initData(int page, boolean clearAll){
    isLoading = true;
    if (clearAll){
      bloodSugerAdapter.clear();
      page = currentPage = FIRST_PAGE;
      isLastPage = false;
    }else{
      bloodSugerAdapter.addLoadingFooter();
    }
    disposables.add(YuyueApplication.apiService(ApiService.class)
            .getIndexMeanData("glucose",PAGE_SIZE,page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(bloodPressureListBean -> {
              bloodSugerAdapter.removeLoadingFooter();
              isLoading = false;
              if (bloodPressureListBean.getCode() == 200){
                List<BloodPressureListBean.RowsBean> items = bloodPressureListBean.getRows();
                // An empty response stops paging. Only on a first load does it show the no-data
                // panel, so earlier rows stay on screen after an empty later page.
                if (items.isEmpty()){
                  if (clearAll){
                    no_data_ll.setVisibility(View.VISIBLE);
                    list_item_ll.setVisibility(View.GONE);
                  }
                  isLastPage = true;
                  return;
                }
                no_data_ll.setVisibility(View.GONE);
                list_item_ll.setVisibility(View.VISIBLE);
                // A short page is the final one. For example, 11 rows is fewer than 15, so
                // isLastPage is set and scrolling loads nothing further.
                if (items.size() < PAGE_SIZE){
                  isLastPage = true;
                }
                if (clearAll){
                  bloodSugerAdapter.addItems(items);
                }else{
                  // A later page is added only while the adapter holds fewer items than the server
                  // total. Otherwise the footer text is changed and endLoad runs after 1500 ms.
                  if (bloodSugerAdapter.getItemCount() < bloodPressureListBean.getTotal()){
                    bloodSugerAdapter.addItems(items);
                  }else{
                    bloodSugerAdapter.setLoadingText("我是有底部的。");
                    titleValueRv.postDelayed(()-> endLoad(), 1500);
                  }
                }
              }else{
                // A non-200 code hides the list only on a first load; a later page is asked for
                // again on the next scroll.
                if (clearAll){
                  no_data_ll.setVisibility(View.VISIBLE);
                  list_item_ll.setVisibility(View.GONE);
                }else{
                  currentPage--;
                }
                Log.e("bloodPressureListBean.getMsg()", bloodPressureListBean.getMsg());
              }
            }, throwable -> {
              DataErrorDeal.dealErrorData(throwable.toString(), context);
              // After a failed later page, the footer is removed and the count goes back one. A
              // failed page 4 leaves currentPage at 3, so the next scroll asks for 4 again.
              if (!clearAll) {
                bloodSugerAdapter.removeLoadingFooter();
                currentPage--;
              }
              endLoad();
            }));
  }

  /**
   * Shows the first normal-range hint beside warn, building a fresh popup on each tap.
   */
  private void setupPopupWindowOne() {
    IndicatorHintPopup IndicatorHintPopup = new IndicatorHintPopup(context, warn,"正常范围：＞70%");
    IndicatorHintPopup.show();
  }

  /**
   * Shows the second normal-range hint beside warnTwo, also creating a new popup per tap.
   */
  private void setupPopupWindowTwo() {
    IndicatorHintPopup IndicatorHintPopup = new IndicatorHintPopup(context, warnTwo,"正常范围：3.9--10（包含）");
    IndicatorHintPopup.show();
  }


  /**
   * During DOWN and MOVE, the parent is asked not to intercept, so vertical drags scroll this
   * list. Other actions let the parent intercept again. Returning false leaves events to
   * RecyclerView.
   */
  public void InterceptSlipEvent() {
    titleValueRv.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
      @Override
      public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE) {
          rv.getParent().requestDisallowInterceptTouchEvent(true);// 请求父布局不要拦截触摸事件
        } else {
          rv.getParent().requestDisallowInterceptTouchEvent(false);// 让父布局拦截触摸事件
        }
        return false;
      }
      @Override
      public void onTouchEvent(RecyclerView rv, MotionEvent e) { }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroyView() {
    // Disposing here stops late responses from updating destroyed views. clear() keeps the
    // container available for a recreated view.
    disposables.clear();
    super.onDestroyView();
  }

  @Override
  protected void loadData() {
    // With clearAll set, initData overwrites the passed page with FIRST_PAGE.
    initData(currentPage,true);
  }
}
