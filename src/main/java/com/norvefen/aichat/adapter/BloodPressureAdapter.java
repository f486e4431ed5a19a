/*
 * Lists BloodPressureListBean rows as date, value and mmHg, and shows the value in red when the
 * exception flag is 1. For paging, a placeholder RowsBean is added at the end with isLoadingAdded
 * set, and getItemViewType turns that last position into a footer row built from item_loading.
 * Only data rows are bound; footer rows keep their inflated layout. Remove the footer before
 * calling addItems, since appending goes after whatever entry is last.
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

public class BloodPressureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    /**
     * Contains the data rows plus, while paging, one trailing placeholder that getItemCount counts
     * as a row.
     */
    private List<BloodPressureListBean.RowsBean> itemList;
    private boolean isLoadingAdded = false;
    private String isLoadingText = "正在加载更多...";
    private Context context;

    public BloodPressureAdapter(Context context) {
        itemList = new ArrayList<>();
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only two view types exist, so any type other than TYPE_ITEM inflates the loading layout.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_title_value, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is checked again here because the same list position can be data or footer,
        // depending on isLoadingAdded.
        if (getItemViewType(position) == TYPE_ITEM){
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            BloodPressureListBean.RowsBean item = itemList.get(position);
            String createTime = DateTimeUtil.strFormatStr(item.getCreateTime());
            itemViewHolder.date.setText(createTime);
            itemViewHolder.value.setText(item.getValue());
            itemViewHolder.unit.setText("mmHg");
            // Setting both colors keeps a recycled holder from carrying red over to a normal row.
            if (item.getIsException() == 1){
                itemViewHolder.value.setTextColor(context.getResources().getColor(R.color.red));
            }else {
                itemViewHolder.value.setTextColor(context.getResources().getColor(R.color.textColor));
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 20 data rows plus the placeholder give a size of 21, and only position 20 is
        // the footer while the flag is true.
        return (position == itemList.size() - 1 && isLoadingAdded) ? TYPE_LOADING : TYPE_ITEM;
    }

    public void addItems(List<BloodPressureListBean.RowsBean> items) {
        itemList.addAll(items);
        notifyDataSetChanged();
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The placeholder is built with two empty strings and is never bound as data, because its
        // position reports TYPE_LOADING.
        itemList.add(new BloodPressureListBean.RowsBean("",""));
        notifyItemInserted(itemList.size()-1);
    }

    public void setLoadingText(String loadingText) {
        isLoadingText = loadingText;
        notifyItemChanged(itemList.size() - 1);
    }
    public void setLoading(boolean b){
        // With true, the existing last entry becomes the footer and only that row is refreshed;
        // with false, all rows rebind.
        isLoadingAdded = b;
        if (b){
            notifyItemChanged(itemList.size() - 1);
        }else {
            notifyDataSetChanged();
        }
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Drops the last entry whatever it is; an empty list gives -1 and is left alone.
        int position = itemList.size() - 1;
        if (position >= 0) {
            itemList.remove(position);
            notifyItemRemoved(position);
        }
    }

    //清空
    public void clear() {
        // Clearing the list does not reset isLoadingAdded.
        itemList.clear();
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView date,value,unit;
        public ItemViewHolder(View itemView) {
            super(itemView);
            date =itemView.findViewById(R.id.date);
            value =itemView.findViewById(R.id.value);
            unit =  itemView.findViewById(R.id.unit);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
