/*
 * Shows a paged list of index readings in a RecyclerView. Each row has a formatted creation time,
 * the value labelled in μmol/L, and red text when the record is marked as an exception. The
 * "loading more" row is a placeholder RowsBean stored at the end of itemList. The isLoadingAdded
 * flag tells getItemViewType to render that last element with item_loading. Callers add pages with
 * addItems and manage the footer with addLoadingFooter, setLoadingText, setLoading and
 * removeLoadingFooter, each working on the final index.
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

public class IndexMeanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Readings followed, while a footer is added, by one placeholder element; getItemCount returns
     * its size.
     */
    private List<BloodPressureListBean.RowsBean> itemList = new ArrayList<>();
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;
    private Context context;
    /**
     * Marks that the final element is the loading footer.
     */
    private boolean isLoadingAdded = false;
    /**
     * Label bound into the footer's tv_show; setLoadingText updates it.
     */
    private String isLoadingText = "正在加载更多...";

    public IndexMeanAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, so at most one position, the last, gets the
        // loading layout.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_index_mean, parent, false);
            return new IndexMeanAdapter.ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
            return new IndexMeanAdapter.LoadingViewHolder(view);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            IndexMeanAdapter.ItemViewHolder viewHolder = (IndexMeanAdapter.ItemViewHolder) holder;
            // Only non-footer positions get here, so the placeholder's empty fields are not
            // rendered as a reading.
            BloodPressureListBean.RowsBean item = itemList.get(position);
            String time = DateTimeUtil.strFormatStr(item.getCreateTime());
            viewHolder.date.setText(time);
            viewHolder.indexValue.setText(item.getValue());
            viewHolder.unit.setText("μmol/L");
            // An isException of 1 gives red and any other value gives the default colour. Setting
            // both branches prevents a recycled row from keeping the red of an earlier reading.
            if (item.getIsException() == 1) {
                viewHolder.indexValue.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                viewHolder.indexValue.setTextColor(context.getResources().getColor(R.color.textColor));
            }
        } else {
            IndexMeanAdapter.LoadingViewHolder loadingViewHolder = (IndexMeanAdapter.LoadingViewHolder) holder;
            loadingViewHolder.tv_show.setText(isLoadingText);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is recognised by position alone. For example, with 8 elements and the flag
        // on, index 7 is TYPE_LOADING; with the flag off, every index is TYPE_ITEM.
        return (position == itemList.size() - 1 && isLoadingAdded) ? TYPE_LOADING : TYPE_ITEM;
    }

    public void addItems(List<BloodPressureListBean.RowsBean> items) {
        // Adds the page to the end of the current list and redraws all rows.
        itemList.addAll(items);
        notifyDataSetChanged();
    }

    public void addLoadingFooter() {
        // Set first so that the insertion notified below binds as TYPE_LOADING.
        isLoadingAdded = true;
        // Add loading item at the end
        itemList.add(new BloodPressureListBean.RowsBean("",""));
        // The placeholder's index; for example 4 after the list grows to 5 elements.
        notifyItemInserted(itemList.size() - 1);
    }
    public void setLoadingText(String text){
        isLoadingText = text;
        // Rebinds only the final row so the new label appears in the footer.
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
        // Changes only which layout the last element uses; no element is inserted or removed.
        this.isLoadingAdded = isLoadingAdded;
        if (isLoadingAdded){
            notifyItemChanged(itemList.size() - 1);
        } else {
            // A full refresh so the last position is rebound as a reading again.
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
        // Empties readings and placeholder alike; isLoadingAdded is left as it was.
        itemList.clear();
        notifyDataSetChanged();
    }
}
