/*
 * Backs a RecyclerView of chat-history rows with an optional loading footer, a parallel list of
 * checkbox flags, date-group headers and a long-press delete popup. addList appends rows and the
 * same number of false flags to selectedList, then runs addListShowTime from the first new index
 * so only the new rows are grouped. The three group flags persist across addList calls until
 * initDatePositon clears them, so one page's header is not repeated on the next page. Binding
 * indexes selectedList by row position and casts the host activity to ChatMainActivity to read
 * chatFragment.isTalking for row 0. Clicks, selection summaries and delete results go out through
 * OnItemClickListener, and deleteHisory sends one request per id.
 */
package com.norvefen.aichat.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.dialog.AlexDialogUtils;
import com.norvefen.aichat.fragment.MainMenuLeftFragment;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.ChatRecordListBean;
import com.norvefen.aichat.utils.CommonUtils;
import com.norvefen.aichat.utils.DateTimeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ChatHistoryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this default with the caller's list, so addList appends into the
     * caller's own list object.
     */
    private List<ChatRecordListBean.Data.RowsBean> itemList = new ArrayList<>();
    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOTER = 1;
    private final int TYPE_DATE = 2;
    private boolean isLoading;
    private String isLoadingText = "正在加载更多...";
    /**
     * Holds one flag per row at the same index as itemList; it only grows in addList, so rows
     * passed through the constructor have no flag until added that way.
     */
    private final List<Boolean> selectedList = new ArrayList<>(); // 存储勾选状态的列表
    /**
     * Scratch values used only inside the checkbox click handler; both are reset to false after
     * each onSelectClick call.
     */
    private boolean isSelectItem = false; // 是否有选中
    private boolean isAllSelectItem = false; // 是否有未选中项
    private final Activity mContext;

    private OnItemClickListener listener;
    private boolean showChoice;
    /**
     * Each flag becomes true once a row in its group has been given the header, and stays true
     * across later addList calls.
     */
    private boolean TodayPosition;
    private boolean WeekPosition;
    private boolean OldPosition;

    public ChatHistoryRecyclerViewAdapter(List<ChatRecordListBean.Data.RowsBean> itemList, Activity mContext) {
        this.itemList = itemList;
        this.mContext = mContext;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer exists only at index size and only with a non-empty list; with an empty list
        // and isLoading true, position 0 is typed as an item and onBindViewHolder returns early
        // for it.
        if (position == itemList.size() && itemList.size() > 0) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer only while isLoading is true.
        return itemList.size() + (isLoading ? 1 : 0);
    }

    public List<ChatRecordListBean.Data.RowsBean> getList() {
        return itemList;
    }

    /**
     * Returns the live flag list, so changes made by the caller affect binding directly.
     */
    public List<Boolean> getChoceList() {
        return selectedList;
    }

    public int getItemSize() {
        return itemList.size();
    }

    /**
     * Call before reloading from the start; otherwise groups already marked give no header to any
     * row of the new data.
     */
    public void initDatePositon() {
        TodayPosition = false;
        WeekPosition = false;
        OldPosition = false;
    }

    // 添加数据加载时底部视图
    public void addLoadingFooter() {
        isLoading = true;
        notifyDataSetChanged();
    }

    // 移除加载底部视图
    public void removeLoadFooter() {
        isLoading = false;
        notifyDataSetChanged();
    }

    public void setLoadingText(String loadingText) {
        this.isLoadingText = loadingText;
        notifyDataSetChanged();
    }

    /**
     * Example: with 10 rows present and 5 arriving, oldSize is 10, five false flags are appended,
     * and only indices 10 to 14 are grouped.
     */
    public void addList(List<ChatRecordListBean.Data.RowsBean> list) {
        int oldSize = itemList.size();
        itemList.addAll(list);
        // 为新列表中的每一项添加一个默认的勾选状态，例如 false 表示未勾选
        List<Boolean> newList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            newList.add(false);
        }
        selectedList.addAll(newList);
        // 更新列表后重新检查需要显示时间的数据项
        addListShowTime(oldSize);
        // 通知适配器数据集发生了变化
        notifyDataSetChanged();
    }

    // 全选
    public void allSelectYes() {
        for (int i = 0; i < selectedList.size(); i++) {
            selectedList.set(i, true);
        }
        notifyDataSetChanged();
    }

    public void allSelectNo() {
        for (int i = 0; i < selectedList.size(); i++) {
            selectedList.set(i, false);
        }
        notifyDataSetChanged();
    }

    public void showChoice() {
        showChoice = true;
        notifyDataSetChanged();
    }

    public void closeChoice() {
        showChoice = false;
        notifyDataSetChanged();
    }

    /**
     * Each row is classed by comparing the first 10 characters of createTime with
     * DateTimeUtil.getCurrentTime(), then by CommonUtils.isWithinOneWeek, else as older; only the
     * first row met in each class gets showTime true and a label, the rest get false and an empty
     * label. Example: rows dated today, today, three days ago give labels "今天", none, "近一周" if the
     * week check accepts the third. An exception stops the loop, leaving the remaining rows of
     * that batch with whatever flags they had.
     */
    private void addListShowTime(int index) {
        try {
            String today = DateTimeUtil.getCurrentTime();
            for (int i = index; i < itemList.size(); i++) {
                // substring throws when createTime is null or shorter than 10 characters, which
                // lands in the catch below.
                String itemTime = itemList.get(i).getCreateTime().substring(0, 10);
                if (itemTime.equals(today)) {
                    if (TodayPosition) {
                        itemList.get(i).setShowTime(false);
                        itemList.get(i).setTimeType("");
                    } else {
                        TodayPosition = true;
                        itemList.get(i).setShowTime(true);
                        itemList.get(i).setTimeType("今天");
                    }
                } else if (CommonUtils.getInstance().isWithinOneWeek(itemList.get(i).getCreateTime())) {
                    if (WeekPosition) {
                        itemList.get(i).setShowTime(false);
                        itemList.get(i).setTimeType("");
                    } else {
                        WeekPosition = true;
                        itemList.get(i).setShowTime(true);
                        itemList.get(i).setTimeType("近一周");
                    }
                } else {
                    if (OldPosition) {
                        itemList.get(i).setShowTime(false);
                        itemList.get(i).setTimeType("");
                    } else {
                        OldPosition = true;
                        itemList.get(i).setShowTime(true);
                        itemList.get(i).setTimeType("更早");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Every type other than TYPE_ITEM, including TYPE_DATE, inflates the footer layout.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_item, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_view, parent, false);
            return new FooterViewHolder(view);
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n","NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            // Skips binding when there are no rows, when the position is the footer slot, or when
            // no flags exist yet.
            if (itemList == null || itemList.size() == 0) {
                return;
            } else if (position == itemList.size()) {
                return;
            } else if (selectedList.size() == 0) {
                return;
            }

            if (selectedList.get(position)) {
                ((ViewHolder) holder).choice_button_iv.setSelected(true);
            } else {
                ((ViewHolder) holder).choice_button_iv.setSelected(false);
            }

            // The choice column shows only in selection mode, and row 0 keeps its space but hides
            // its box while a conversation is in progress.
            if (showChoice) {
                // Requires mContext to be a ChatMainActivity; any other Activity passed to the
                // constructor fails here with a ClassCastException.
                if (((ChatMainActivity)mContext).chatFragment.isTalking && position == 0) {
                    ((ViewHolder)holder).choice_button_ll.setVisibility(View.INVISIBLE);
                } else {
                    ((ViewHolder)holder).choice_button_ll.setVisibility(View.VISIBLE);
                }
            } else ((ViewHolder)holder).choice_button_ll.setVisibility(View.GONE);

            ChatRecordListBean.Data.RowsBean bean = itemList.get(position);
            if (bean != null) {
                ((ViewHolder) holder).tv_child_item.setText(bean.getTitle());
                if (bean.isShowTime()) {
                    ((ViewHolder) holder).date_day_ll.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).date_day_tv.setText(bean.getTimeType());
                } else {
                    ((ViewHolder) holder).date_day_ll.setVisibility(View.GONE);
                }
                // Marks row 0 as the current conversation while chatFragment.isTalking is true,
                // matching the hidden checkbox above.
                if (((ChatMainActivity)mContext).chatFragment.isTalking && position == 0) {
                    ((ViewHolder) holder).current_talk_iv.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolder) holder).current_talk_iv.setVisibility(View.GONE);
                }
            }
            // 监听子项选中点击具体位置
            ((ViewHolder) holder).choice_button_ll.setOnClickListener(v -> {
                // Toggles the flag for the position this holder was bound at and mirrors it on the
                // icon without a full refresh.
                selectedList.set(position, !selectedList.get(position));
                Log.e("ChatHistoryRecycler", "------" + position + "-----" + selectedList.get(position));
                ((ViewHolder) holder).choice_button_iv.setSelected(selectedList.get(position));
                // 遍历数据集合以找到哪些项目被勾选了
                if (listener != null) {
                    // After the loop, isSelectItem means at least one row is ticked and
                    // isAllSelectItem means at least one is not. Example: flags [true, false] give
                    // onSelectClick(true, true), flags [true, true] give (true, false).
                    for (int i = 0; i < selectedList.size(); i++) {
                        if (selectedList.get(i) && !isSelectItem) {
                            isSelectItem = true;
                        }
                        if (!selectedList.get(i) && !isAllSelectItem) {
                            isAllSelectItem = true;
                        }
                    }
                    listener.onSelectClick(isSelectItem, isAllSelectItem);
                    // Reset so the next click recomputes from scratch instead of keeping a true
                    // from an earlier scan.
                    isSelectItem = false;
                    isAllSelectItem = false;
                }
            });
            // 监听子项总体点击具体位置
            ((ViewHolder) holder).ll_child_item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
            // 为RecyclerView项的布局设置长按监听器
            ((ViewHolder) holder).ll_child_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopupWindow(v,position);
                    return true;// 表示事件已被消费
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).tv_show.setText(isLoadingText);
        } else if (holder instanceof DateViewHolder) {

        }
    }

    /**
     * Shows a delete popup above the pressed row; deleting asks for confirmation, then removes
     * that row's id on the server and reports through deleteCallBack.
     */
    private void showPopupWindow(View view,int position) {
        // 获取LayoutInflater对象
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // 使用inflate方法将XML布局文件转换为一个View对象
        View popupView = inflater.inflate(R.layout.popup1_layout, null);

        // 创建一个PopupWindow实例
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // 找到删除按钮并为之设置点击监听器
        LinearLayout deleteButton = popupView.findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(v -> {
            // 处理删除操作
            popupWindow.dismiss();
            AlexDialogUtils.getInstance().showTwoButtonDeleteDialog(mContext, new AlexDialogUtils.callBackClass(){
                @Override
                public void SureAndContent(String content) {
                    super.SureAndContent(content);
                    List<Integer> idlist = new ArrayList<>();
                    // getId must hold a decimal integer; anything else throws
                    // NumberFormatException inside the dialog callback.
                    idlist.add(Integer.parseInt(itemList.get(position).getId()));
                    // The dialog returns its choice as text, and only the exact string "true" sets
                    // isRecord.
                    deleteHisory(idlist, content.equals("true"), new MainMenuLeftFragment.DeleteCall() {
                        @Override
                        public void deleteBack() {
                            if (listener != null) {
                                listener.deleteCallBack();
                            }
                        }
                    });
                }
            });
        });

        int[] location = new int[2];

        view.getLocationOnScreen(location);

        Point point = new Point(location[0], location[1]);

        // Measuring with UNSPECIFIED gives the popup its natural size before it is shown, which
        // the centring offset needs.
        popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Example: row width 1000 and popup width 300 give xOffset 350; a row whose top is at
        // screen y 800 with height 150 places the popup at (350, 650).
        int xOffset = (view.getWidth() - popupView.getMeasuredWidth()) / 2; // 水平中心偏移
        int yOffset = -view.getHeight(); // 向上偏移一个 View 的高度

        // 在点击的 View 上方显示 PopupWindow
        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, point.x + xOffset, point.y + yOffset);
    }

    /**
     * Starts one independent request per id on the IO scheduler and handles each result on the
     * main thread; deleteCall runs once per response with code 200, so several ids can trigger it
     * several times, and nothing waits for all requests to finish.
     */
    public void deleteHisory(List<Integer> idlist, boolean isRecord, MainMenuLeftFragment.DeleteCall deleteCall) {
        // 循环调用每个 id 的删除操作
        for (int i = 0 ; i < idlist.size() ; i++) {
            int id = idlist.get(i);
            YuyueApplication.apiService(ApiService.class)
                    .deleteHistoryTalk(id, isRecord)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(deleteBean -> {
                        if (deleteBean.getCode() == 200) {
                            deleteCall.deleteBack();
                            CustomToast.show(mContext, "删除成功",Toast.LENGTH_SHORT);
                        } else {
                            CustomToast.show(mContext, deleteBean.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }, throwable -> {
                // Network or parsing failures are passed as text to DataErrorDeal and do not call
                // deleteCall.
                DataErrorDeal.dealErrorData(throwable.toString(), mContext);
            });
        }
    }

    /**
     * Holds the views of one child_item row; it is looked up once per created holder and reused on
     * every rebind.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        // 子项的 TextView 等
        TextView tv_child_item;
        LinearLayout choice_button_ll;
        ImageView choice_button_iv;
        TextView date_day_tv;
        RelativeLayout date_day_ll;
        ImageView current_talk_iv;
        RelativeLayout ll_child_item;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_child_item = itemView.findViewById(R.id.tv_child_item);
            choice_button_ll = itemView.findViewById(R.id.choice_button_ll);
            date_day_tv = itemView.findViewById(R.id.date_day_tv);
            choice_button_iv = itemView.findViewById(R.id.choice_button_iv);
            date_day_ll = itemView.findViewById(R.id.date_day_ll);
            current_talk_iv = itemView.findViewById(R.id.current_talk_iv);
            ll_child_item = itemView.findViewById(R.id.ll_child_item);
        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        // 底部视图中的控件声明
        TextView tv_show;

        FooterViewHolder(View view) {
            super(view);
            tv_show = view.findViewById(R.id.tv_show);
        }
    }

    private static class DateViewHolder extends RecyclerView.ViewHolder {
        // 子项的 TextView 等
        TextView date_day_tv;

        DateViewHolder(View view) {
            super(view);
            date_day_tv = view.findViewById(R.id.date_day_tv);
        }
    }

    /**
     * onItemClick gets the row position, onSelectClick gets whether any row is ticked and whether
     * any row is unticked, and deleteCallBack runs after each successful delete.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onSelectClick(boolean isSelect, boolean isAllSelect);

        void deleteCallBack();
    }

    // 用于设置监听器的方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
