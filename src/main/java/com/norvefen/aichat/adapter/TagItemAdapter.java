/*
 * Shows up to nine tag "balls", each with its label, an optional new marker and an endless
 * vertical bob. Each ball is sized from its label length. Tapping a ball opens a full-screen
 * dimmed popup with the label and remark; its delete button opens a second confirm popup.
 * Confirming calls the delete API; on code 200 the row is removed, an explosion runs over the ball
 * and OnDataChangedListener is told. The constructor keeps the first nine items after swapping the
 * first and fifth; updateData sorts newest first and flags the fifth as new. Both keep a subList
 * view, so removals also reach the caller's list.
 */
package com.norvefen.aichat.adapter;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.animation.ExplosionField;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.DeleteTagItemListBean;
import com.norvefen.aichat.model.TagItemListBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TagItemAdapter extends RecyclerView.Adapter<TagItemAdapter.ViewHolder> {

    /**
     * Told after each successful delete, once the row is gone from mData.
     */
    private OnDataChangedListener listener;
    private List<TagItemListBean.RowsBean> mData;
    /**
     * Caps how many tags are shown, in the constructor and in updateData.
     */
    private static final int MAX_ITEMS = 9;
    private static final int[] POSITION_MAPPING = {9, 8, 7, 6, 1, 5, 4, 3, 2};
    private Context mContext;

    public TagItemAdapter(Context context, List<TagItemListBean.RowsBean> data) {
        mContext = context;
        mData = processDisplayOrder(data);
    }

    /**
     * Empty input yields a fresh empty list. With five or more items the swap changes the caller's
     * list itself, then a subList view of at most nine is returned: for A..L that is
     * E,B,C,D,A,F,G,H,I.
     */
    private List<TagItemListBean.RowsBean> processDisplayOrder(List<TagItemListBean.RowsBean> originalData) {
        List<TagItemListBean.RowsBean> displayData = new ArrayList<>();
        if (originalData.size() < 1) {
            return displayData;
        }

        if (originalData.size() >= 5) {
            // 交换索引0和4
            Collections.swap(originalData, 0, 4);
        }

        // 取前9条数据并保持交换后的顺序
        return originalData.subList(0, Math.min(originalData.size(), MAX_ITEMS));
    }

    @NonNull
    @Override
    public TagItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TagItemAdapter.ViewHolder holder, int position) {
        // The new marker shows only for items whose isNew flag is set, which updateData sets on
        // index 4.
        holder.itemText.setText(mData.get(position).getLabels());
        holder.ivNew.setVisibility(mData.get(position).isNew() ? View.VISIBLE : View.GONE);
        // Runs on every bind; startPulseAnimation cancels the animator stored on the view before
        // starting another.
        startPulseAnimation(holder.ballView);

        // The handler captures the bind-time position, and the popup reads mData at that index
        // when it is tapped.
        holder.itemView.setOnClickListener(v -> {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View popupView = inflater.inflate(R.layout.popup_layout, null);
                    TextView tagName = popupView.findViewById(R.id.tag_name);
                    TextView tagText = popupView.findViewById(R.id.tag_text);
                    TextView yes = popupView.findViewById(R.id.yes);
                    TextView delete = popupView.findViewById(R.id.delete_tv);
                    tagName.setText(mData.get(position).getLabels());
                    tagText.setText(mData.get(position).getRemark());
                    // MATCH_PARENT for both width and height. Focusable true routes back
                    // presses and outside taps to the popup. The #80000000 background dims the
                    // screen with half-transparent black.
                    PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    // 设置背景
                    popup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
                    // 点击确定按钮时关闭PopupWindow
                    yes.setOnClickListener(v1 -> popup.dismiss());
                    // 点击删除按钮时关闭PopupWindow并弹出删除确认框
                    delete.setOnClickListener(v1 -> {
                                // The detail popup closes before the confirm popup opens, so only
                                // one dim layer is on screen.
                                popup.dismiss();

                                LayoutInflater inflater1 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View popupView1 = inflater1.inflate(R.layout.delete_tag_popup_layout, null);

                                TextView cancel = popupView1.findViewById(R.id.cancel);
                                TextView ok = popupView1.findViewById(R.id.ok);

                                // Same full-screen, focusable, dimmed setup as the detail popup.
                                PopupWindow popup1 = new PopupWindow(popupView1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                                // 设置背景
                                popup1.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));

                                // 点击取消按钮时关闭PopupWindow
                                cancel.setOnClickListener(v2 -> popup1.dismiss());

                                // The request runs on the io scheduler and its result on the main
                                // thread, so the list edits, notifications and toasts below happen
                                // on the UI thread.
                                ok.setOnClickListener(v2 -> {
                                    YuyueApplication.apiService(ApiService.class)
                                            .deleteTagItemListData(mData.get(position).getId())
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<DeleteTagItemListBean>() {
                                                @SuppressLint("WrongConstant")
                                                @Override
                                                public void accept(DeleteTagItemListBean bean) throws Exception {
                                                    // 200 is the success code. Any other code shows the
                                                    // server's message and closes the confirm popup. A
                                                    // thrown error goes to DataErrorDeal and leaves the
                                                    // popup open.
                                                    if (bean.getCode() == 200) {
                                                        CustomToast.show(mContext, "删除成功", Toast.LENGTH_SHORT);

                                                        // Removes through the subList view, so the backing
                                                        // list loses the item too. notifyItemRangeChanged
                                                        // rebinds the rows after it so their captured
                                                        // positions move down: deleting index 2 of 6 makes
                                                        // old rows 3 to 5 rebind as 2 to 4.
                                                        mData.remove(position);
                                                        notifyItemRemoved(position);
                                                        notifyItemRangeChanged(position, mData.size());
                                                        // Runs ExplosionField's explode on the deleted row's
                                                        // ball view.
                                                        ExplosionField mExplosionField = new ExplosionField(mContext);
                                                        mExplosionField.explode(holder.ballView, null);

                                                        // Called after mData and the RecyclerView are
                                                        // updated, so the listener sees the shorter list.
                                                        if (listener != null) {
                                                            listener.onDataChanged();
                                                        }

                                                        popup1.dismiss();
                                                    } else {
                                                        CustomToast.show(mContext, bean.getMsg(), Toast.LENGTH_SHORT);
                                                        popup1.dismiss();
                                                    }
                                                }
                                            }, e -> {
                                                DataErrorDeal.dealErrorData(e.toString(), mContext);
                                            });
                                });

                                // 设置PopupWindow的属性并居中显示
                                popup1.setOutsideTouchable(true);
                                // Outside taps and back presses dismiss the confirm popup.
                                popup1.setFocusable(true);
                                // Centred in the window of the tapped ball's view.
                                popup1.showAtLocation(v, Gravity.CENTER, 0, 0);
                            }
                    );
                    // 设置PopupWindow的属性并居中显示
                    popup.setOutsideTouchable(true);
                    popup.setFocusable(true);
                    popup.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
        );

        // Fires on later changes to the label text; this bind's setText ran before the watcher was
        // added, so the block below sizes the ball for this bind.
        holder.itemText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 20 dp per character plus 60 dp, equal width and height: a 3-character label
                // gives 3 * 20 + 60 = 120 dp.
                int length = holder.itemText.getText().length();
                int size = (length * dpToPx(20)) + dpToPx(60);
                ViewGroup.LayoutParams params = holder.ballView.getLayoutParams();
                params.width = size;
                params.height = size;
                holder.ballView.setLayoutParams(params);
            }
        });

        // Bind-time sizing uses 10 dp per character: a 3-character label gives 3 * 10 + 60 = 90 dp
        // square.
        int length = holder.itemText.getText().length();
        int size = (length * dpToPx(10)) + dpToPx(60);
        ViewGroup.LayoutParams params = holder.ballView.getLayoutParams();
        params.width = size;
        params.height = size;
        holder.ballView.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Sorts the caller's list in place; Long.compare with the arguments reversed puts larger
     * timestamps first. It keeps a subList view of up to nine items without the first and fifth
     * swap, flags index 4 as new when there are more than four, and rebinds every row.
     */
    public void updateData(List<TagItemListBean.RowsBean> data) {
        // 根据时间从新到旧排序
        Collections.sort(data, (o1, o2) -> Long.compare(o2.getTimestamp(), o1.getTimestamp()));
        // 获取最多9条数据
        int endIndex = Math.min(data.size(), MAX_ITEMS);
        mData = data.subList(0, endIndex);
        if (mData.size() > 4) {
            mData.get(4).setNew(true);
        }

        notifyDataSetChanged();
    }

    /**
     * Scales by the screen density and truncates: at density 2.0, 20 dp becomes 40 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Moves the view up and down by 10 px (translationY is in pixels) over a 2-second cycle,
     * repeating forever. The view keeps its animator in its tag, so a rebind cancels the one it
     * had before starting a new one.
     */
    private void startPulseAnimation(View view) {
        if (view.getTag() instanceof ObjectAnimator) {
            ((ObjectAnimator) view.getTag()).cancel();
        }
        // 创建一个 ObjectAnimator 来改变视图的垂直平移值
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, -10, 0, 10, 0);
        animator.setDuration(2000); // 动画持续时间设置为2秒
        animator.setRepeatCount(ObjectAnimator.INFINITE); // 设置无限循环
        animator.setRepeatMode(ObjectAnimator.RESTART); // 动画重复模式为重新开始
        animator.start(); // 启动动画
        view.setTag(animator);
    }

    /**
     * Caches the ball, label and new-marker views found once when the holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View ballView;
        TextView itemText;
        ImageView ivNew;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ballView = itemView.findViewById(R.id.ball_view);
            itemText = itemView.findViewById(R.id.item_text);
            ivNew = itemView.findViewById(R.id.iv_new);
        }
    }

    // 定义接口
    public interface OnDataChangedListener {
        /**
         * Called on the main thread after a delete succeeds.
         */
        void onDataChanged();
    }

    // 设置接口的方法
    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }
}
