/*
 * Lists BloodPressureListBean rows with their formatted creation time and their value in 次/小时, and
 * shows the value in red when the row's exception flag is 1. It also supports a "load more"
 * footer. The footer is a placeholder RowsBean appended to itemList while isLoadingAdded is set,
 * and getItemViewType then renders the last position as a loading row that shows isLoadingText.
 * Callers page through addLoadingFooter, setLoadingText and removeLoadingFooter. Because addItems
 * appends after whatever entry is last, the footer has to be removed before a page is added, or
 * the placeholder ends up in the middle of the data.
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

public class AhiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    /**
     * Holds the real rows and, while a footer is shown, one trailing placeholder, so getItemCount
     * includes the footer.
     */
    private List<BloodPressureListBean.RowsBean> itemList;
    private boolean isLoadingAdded = false;
    private String isLoadingText = "正在加载更多...";
    private Context context;

    public AhiAdapter(Context context) {
        itemList = new ArrayList<>();
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            BloodPressureListBean.RowsBean item = itemList.get(position);
            // Every field, including the fixed unit, is set on each bind because recycled holders
            // keep whatever a previous row set.
            String createTime = DateTimeUtil.strFormatStr(item.getCreateTime());
            itemViewHolder.date.setText(createTime);
            itemViewHolder.indexValue.setText(item.getValue());
            itemViewHolder.unit.setText("次/小时");
            // Both branches set a color so that a recycled holder that showed an exception row
            // does not stay red.
            if (item.getIsException() == 1) {
                itemViewHolder.indexValue.setTextColor(context.getResources().getColor(R.color.red));
            } else {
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
        // Only the last position is a loading row, and only while the flag is set. With 10 data
        // rows plus the placeholder the size is 11, and position 10 is the footer.
        return (position == itemList.size() - 1 && isLoadingAdded) ? TYPE_LOADING : TYPE_ITEM;
    }

    /**
     * Appends after the current last entry and rebinds all rows.
     */
    public void addItems(List<BloodPressureListBean.RowsBean> items) {
        itemList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The flag and the placeholder are set together, so the placeholder is drawn by
     * LoadingViewHolder rather than as an empty data row.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        itemList.add(new BloodPressureListBean.RowsBean("",""));
        notifyItemInserted(itemList.size() - 1);
    }

    public void setLoadingText(String loadingText) {
        isLoadingText = loadingText;
        // Only the last position is refreshed, which is the footer while one is present.
        notifyItemChanged(itemList.size() - 1);
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Removes whatever entry is last, so this call should follow addLoadingFooter. On an empty
        // list the position is -1 and nothing is removed.
        int position = itemList.size() - 1;
        if (position >= 0) {
            itemList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setLoading(boolean b){
        // True marks the current last entry as the footer without adding a placeholder and
        // refreshes only that row. False rebinds everything, so that entry shows as data again.
        isLoadingAdded = b;
        if (b){
            notifyItemChanged(itemList.size() - 1);
        }else {
            notifyDataSetChanged();
        }
    }

    //清空
    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView date,indexValue,unit;
        public ItemViewHolder(View itemView) {
            super(itemView);
            date =itemView.findViewById(R.id.date);
            indexValue =itemView.findViewById(R.id.indexValue);
            unit =  itemView.findViewById(R.id.unit);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView tv_show;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            tv_show =  itemView.findViewById(R.id.tv_show);
        }
    }
}
