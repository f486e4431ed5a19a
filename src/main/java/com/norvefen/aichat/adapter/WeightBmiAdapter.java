/*
 * Adapts a list of weight records for a scrolling list, with an optional "loading more" row at the
 * bottom. Each data row shows a formatted creation time, the recorded value and the BMI, with the
 * value drawn in red when the record is marked abnormal. The loading row is an empty placeholder
 * record added to the end of the same list that holds the data, so positions and counts need no
 * extra arithmetic. A flag decides whether the last row is drawn as a data row or as the loading
 * row.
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

public class WeightBmiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;
    /**
     * While true, the last entry of itemList is drawn as the loading row rather than as a record.
     */
    private boolean isLoadingAdded = false;
    /**
     * Holds the data rows and, while the footer is shown, one trailing placeholder record, so
     * getItemCount counts the footer too.
     */
    private List<BloodPressureListBean.RowsBean> itemList = new ArrayList<>();
    /**
     * Text shown in the loading row; setLoadingText replaces it, for example once nothing more
     * remains to load.
     */
    private String isLoadingText="正在加载更多...";
    private  Context context;

    public WeightBmiAdapter(Context context) {
        this.context=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == TYPE_ITEM) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_index_mean, parent, false);
            return new ItemViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            BloodPressureListBean.RowsBean item = itemList.get(position);
            String time = DateTimeUtil.strFormatStr(item.getCreateTime());
            itemHolder.date.setText(time);
            itemHolder.indexValue.setText(item.getValue());
            // The "unit" view is filled with the record's BMI string, not with a unit label.
            itemHolder.unit.setText(item.getBmi());
            // Only the value 1 turns the value red; any other value restores the normal text
            // colour, which matters because recycled holders keep the colour from their previous
            // row.
            if (item.getIsException() == 1) {
                itemHolder.indexValue.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                itemHolder.indexValue.setTextColor(context.getResources().getColor(R.color.textColor));
            }
        } else {
            LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
            loadingHolder.tv_show.setText(isLoadingText);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 10 records plus the footer give a size of 11, so position 10 is TYPE_LOADING
        // and positions 0 to 9 are TYPE_ITEM; with the flag false, position 10 would be bound as a
        // record.
        return (position == itemList.size() - 1 && isLoadingAdded) ? TYPE_LOADING : TYPE_ITEM;
    }

    /**
     * New records are appended after whatever is last, so the footer should be removed first to
     * keep the placeholder at the end of the list.
     */
    public void addItems(List<BloodPressureListBean.RowsBean> items) {
        itemList.addAll(items);
        notifyDataSetChanged();
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // An empty record fills the footer's position, so getItemCount and itemList.get stay
        // consistent without separate footer handling.
        itemList.add(new BloodPressureListBean.RowsBean("", ""));
        notifyItemInserted(itemList.size() - 1);
    }
    public void setLoadingText(String isLoadingText) {
        this.isLoadingText = isLoadingText;
        // Refreshes only the last row, which is the footer row while it is present.
        notifyItemChanged(itemList.size() - 1);
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = itemList.size() - 1;
        // On an empty list, position is -1 and nothing is removed; otherwise the last row is
        // removed, whether or not it is the placeholder.
        if (position >= 0) {
            itemList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setLoading(boolean isLoadingAdded) {
        this.isLoadingAdded = isLoadingAdded;
        // Turning the flag on redraws only the last row as the loading row; turning it off rebinds
        // every row so the last one is drawn as a record again.
        if (isLoadingAdded) {
            notifyItemChanged(itemList.size() - 1);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Drops the records and any placeholder but leaves isLoadingAdded as it was.
     */
    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView date,indexValue,unit;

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
}
