/*
 * Shows a paged list of hemoglobin readings in a RecyclerView, each row showing a formatted time,
 * the value in g/L, and red text for an abnormal reading. The loading footer is not a separate
 * count: it is a placeholder RowsBean appended to itemList. isLoadingAdded makes getItemViewType
 * draw the last element with the loading layout. addItems, addLoadingFooter, setLoadingText,
 * removeLoadingFooter, setLoading and clear all edit that one list or flag and then notify the
 * RecyclerView.
 */
package com.norvefen.aichat.adapter;

import android.annotation.SuppressLint;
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

public class HemoglobinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Readings plus, while a footer is added, one trailing placeholder; the adapter count is its
     * size.
     */
    private List<BloodPressureListBean.RowsBean> itemList = new ArrayList<>();
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;
    private Context context;
    /**
     * When true, the element at the last index is rendered by LoadingViewHolder.
     */
    private boolean isLoadingAdded = false;
    /**
     * Footer label; replaced through setLoadingText.
     */
    private String isLoadingText = "正在加载更多...";

    public HemoglobinAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_ITEM inflates the reading row; every other type, in practice TYPE_LOADING, inflates
        // the loading row.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_index_mean, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // Reached only for TYPE_ITEM, so the empty placeholder is never passed to the date
            // formatter here.
            BloodPressureListBean.RowsBean item = itemList.get(position);
            String time = DateTimeUtil.strFormatStr(item.getCreateTime());
            viewHolder.date.setText(time);
            viewHolder.indexValue.setText(item.getValue());
            viewHolder.unit.setText("g/L");
            // Both colours are set explicitly because holders are reused; isException equal to 1
            // gives red and anything else gives the normal colour.
            if (item.getIsException() == 1) {
                viewHolder.indexValue.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                viewHolder.indexValue.setTextColor(context.getResources().getColor(R.color.textColor));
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
        // For example, with 3 elements and the flag set, position 2 is the footer; with the flag
        // cleared, all three bind as readings.
        return (position == itemList.size() - 1 && isLoadingAdded) ? TYPE_LOADING : TYPE_ITEM;
    }

    public void addItems(List<BloodPressureListBean.RowsBean> items) {
        // Appends the page after the current contents and redraws everything.
        itemList.addAll(items);
        notifyDataSetChanged();
    }

    public void addLoadingFooter() {
        // Raised before the insert so that the inserted position binds as the footer.
        isLoadingAdded = true;
        // Add loading item at the end
        itemList.add(new BloodPressureListBean.RowsBean("",""));
        // The newly appended placeholder sits at size minus one.
        notifyItemInserted(itemList.size() - 1);
    }
    public void setLoadingText(String text){
        isLoadingText = text;
        // Rebinds just the last row, where the footer label is shown.
        notifyItemChanged(itemList.size() - 1);
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        // Remove loading item from the end
        int position = itemList.size() - 1;
        if (position >= 0) {
            itemList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setLoading(boolean isLoadingAdded){
        // Toggles only the rendering of the last element; the list itself is unchanged.
        this.isLoadingAdded = isLoadingAdded;
        if (isLoadingAdded){
            notifyItemChanged(itemList.size() - 1);
        } else {
            // Full rebind so the former footer position switches back to the item layout.
            notifyDataSetChanged();
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView date, indexValue, unit;
        public ItemViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            indexValue = itemView.findViewById(R.id.indexValue);
            unit = itemView.findViewById(R.id.unit);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView tv_show;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            tv_show = itemView.findViewById(R.id.tv_show);
        }
    }

    public void clear() {
        // Empties the list, including any placeholder, without touching isLoadingAdded.
        itemList.clear();
        notifyDataSetChanged();
    }
}
