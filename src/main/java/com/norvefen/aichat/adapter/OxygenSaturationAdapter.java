/*
 * Shows pages of oxygen saturation readings, each row with its formatted creation time and its
 * value followed by a percent sign, in red when the reading is flagged as an exception. A loading
 * footer is a placeholder RowsBean appended to the list together with the isLoadingAdded flag, and
 * getItemViewType treats the last position as the footer only while that flag is set. addItems
 * appends after whatever is last, so calling removeLoadingFooter before adding a page keeps the
 * footer at the end instead of leaving the placeholder mid-list.
 */
package com.norvefen.aichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.model.BloodPressureListBean;
import com.norvefen.aichat.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class OxygenSaturationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;
    private boolean isLoadingAdded = false;
    /**
     * The footer's text; setLoadingText replaces it and rebinds the last row.
     */
    private String isLoadingText = "正在加载更多...";

    /**
     * Holds the readings plus, while loading, one trailing placeholder bean, which getItemCount
     * also counts.
     */
    private List<BloodPressureListBean.RowsBean> itemList = new ArrayList<>();

    public OxygenSaturationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oxygen_saturation, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type chooses the cast, and a LoadingViewHolder is created only for
        // TYPE_LOADING, so both casts match what onCreateViewHolder built.
        if (getItemViewType(position) == TYPE_ITEM) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            BloodPressureListBean.RowsBean item = itemList.get(position);

            // The raw createTime string is reformatted by DateTimeUtil.strFormatStr before
            // display.
            String dateStr = DateTimeUtil.strFormatStr(item.getCreateTime());

            itemViewHolder.date.setText(dateStr);
            itemViewHolder.indexValue.setText(item.getValue() + "%");

            // Only an isException value of 1 turns the value red; every other value resets it to
            // textColor, which recycled rows need.
            if (item.getIsException() == 1){
                itemViewHolder.indexValue.setTextColor(context.getResources().getColor(R.color.red));
            }else {
                itemViewHolder.indexValue.setTextColor(context.getResources().getColor(R.color.textColor));
            }
        } else {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.tv_show.setText(isLoadingText);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 readings plus the footer, size is 11 and position 10 is TYPE_LOADING while the
        // flag is true; with the flag false, the same placeholder binds as an ordinary item.
        return (position == itemList.size() - 1 && isLoadingAdded) ? TYPE_LOADING : TYPE_ITEM;
    }

    public void addItems(List<BloodPressureListBean.RowsBean> items) {
        itemList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The placeholder is built from two empty strings, and notifyItemInserted animates only the
     * new last row.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        itemList.add(new BloodPressureListBean.RowsBean("",""));
        notifyItemInserted(itemList.size() - 1);
    }

    public void setLoadingText(String loadingText) {
        this.isLoadingText = loadingText;
        notifyItemChanged(itemList.size() - 1);
    }

    /**
     * Clears the flag and drops the last entry whatever it holds; the size check only guards
     * against an empty list.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = itemList.size() - 1;
        if (position >= 0) {
            itemList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Toggles the flag without adding or removing the placeholder; true rebinds just the last row,
     * and false redraws everything.
     */
    public void setLoading(boolean loading) {
        isLoadingAdded = loading;
        if(isLoadingAdded){
            notifyItemChanged(itemList.size() - 1);
        }else{
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the readings and any placeholder but leaves isLoadingAdded as it was.
     */
    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView date,indexValue;

        public ItemViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.date);
            indexValue = (TextView) view.findViewById(R.id.indexValue);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        TextView tv_show;
        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            tv_show = (TextView) view.findViewById(R.id.tv_show);
        }
    }
}
