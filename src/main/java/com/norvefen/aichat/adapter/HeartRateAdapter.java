/*
 * Shows a paged list of heart-rate readings in a RecyclerView. Each row has a formatted time, the
 * value in beats per minute, and red text when the reading is flagged abnormal. Pages arrive
 * through addItems, and the "loading more" footer is a placeholder element appended to the same
 * list, so getItemCount includes it. The isLoadingAdded flag decides whether the last element is
 * drawn with the loading layout, and every footer method works on the last index of itemList.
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

public class HeartRateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the readings and, while a footer is added, one trailing placeholder row; its size is
     * the adapter count.
     */
    private List<BloodPressureListBean.RowsBean> itemList = new ArrayList<>();
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;
    private Context context;
    /**
     * True while the last list element is drawn as the loading footer instead of as a reading.
     */
    private boolean isLoadingAdded = false;
    /**
     * Text shown in the footer; setLoadingText replaces it and rebinds the last row.
     */
    private String isLoadingText = "正在加载更多...";

    public HeartRateAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, so only the last position, with the flag set,
        // gets the loading layout.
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
            // Only TYPE_ITEM positions reach here, so the placeholder footer is never formatted as
            // a reading.
            BloodPressureListBean.RowsBean item = itemList.get(position);
            String time = DateTimeUtil.strFormatStr(item.getCreateTime());
            viewHolder.date.setText(time);
            viewHolder.indexValue.setText(item.getValue());
            viewHolder.unit.setText("次/分");
            // An isException of 1 colours the value red and any other value uses the normal
            // colour. Both branches are needed because a recycled holder keeps the colour of the
            // row it showed last.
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
        // Only the last index can be the footer, and only while the flag is set. For example, with
        // 5 elements and the flag on, position 4 is TYPE_LOADING and positions 0 to 3 are
        // TYPE_ITEM.
        return (position == itemList.size() - 1 && isLoadingAdded) ? TYPE_LOADING : TYPE_ITEM;
    }

    public void addItems(List<BloodPressureListBean.RowsBean> items) {
        // New rows go after whatever the list already holds, and the whole list is redrawn.
        itemList.addAll(items);
        notifyDataSetChanged();
    }

    public void addLoadingFooter() {
        // The flag is set before the insert so that binding the new last position already reports
        // TYPE_LOADING.
        isLoadingAdded = true;
        // Add loading item at the end
        itemList.add(new BloodPressureListBean.RowsBean("",""));
        // Index of the placeholder just appended, for example 11 when the list now has 12
        // elements.
        notifyItemInserted(itemList.size() - 1);
    }
    public void setLoadingText(String text){
        isLoadingText = text;
        // Only the last position is rebound, which shows the new text if that row is currently the
        // footer.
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
        // This only changes how the last element is drawn; no row is added or removed.
        this.isLoadingAdded = isLoadingAdded;
        if (isLoadingAdded){
            notifyItemChanged(itemList.size() - 1);
        } else {
            // A full refresh rebinds the former footer position with the item layout.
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
        // Drops every reading and any placeholder; the loading flag keeps its current value.
        itemList.clear();
        notifyDataSetChanged();
    }
}
