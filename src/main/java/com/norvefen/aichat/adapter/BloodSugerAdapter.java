/*
 * Lists BloodPressureListBean rows showing the formatted creation time, getTirValue() with a
 * percent sign and getValue() with mmol/L, and colors only the percentage red when the exception
 * flag is 1. While isLoadingAdded is true, a trailing placeholder RowsBean is rendered as a footer
 * whose text comes from isLoadingText and can be changed with setLoadingText. addLoadingFooter and
 * removeLoadingFooter pair up around each page load, and removal comes before addItems so that the
 * placeholder stays last.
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

public class BloodSugerAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    /**
     * Data rows plus, during paging, one placeholder at the end.
     */
    private List<BloodPressureListBean.RowsBean> itemList;
    private boolean isLoadingAdded = false;
    private String isLoadingText = "正在加载更多...";
    private Context context;

    public BloodSugerAdapter(Context context) {
        itemList = new ArrayList<>();
        this.context =context;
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
            String createTime = DateTimeUtil.strFormatStr(item.getCreateTime());
            itemViewHolder.date.setText(createTime);
            // Concatenation example: a TIR value of "72" shows as "72%", and a value of "6.1"
            // shows as "6.1mmol/L" in the second view.
            itemViewHolder.indexValue.setText(item.getTirValue()+"%");
            itemViewHolder.tirValue.setText(item.getValue()+"mmol/L");
            // Only indexValue changes color, and the mmol/L text keeps its layout color. Both
            // branches set a color so recycled holders are reset.
            if (item.getIsException() == 1){
                itemViewHolder.indexValue.setTextColor(context.getResources().getColor(R.color.red));
            }else {
                itemViewHolder.indexValue.setTextColor(context.getResources().getColor(R.color.textColor));
            }
        } else {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The footer text is applied again on each bind, so setLoadingText takes effect when
            // notifyItemChanged rebinds the last row.
            loadingViewHolder.tv_show.setText(isLoadingText);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test depends on the flag as well as the position. Without the flag, the
        // placeholder at the end would be bound as a data row.
        return (position == itemList.size() - 1 && isLoadingAdded) ? TYPE_LOADING : TYPE_ITEM;
    }

    public void addItems(List<BloodPressureListBean.RowsBean> items) {
        itemList.addAll(items);
        notifyDataSetChanged();
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        itemList.add(new BloodPressureListBean.RowsBean("",""));
        // The placeholder and the flag are set together, so the new last position reports
        // TYPE_LOADING.
        notifyItemInserted(itemList.size() - 1);
    }

    public void setLoadingText(String loadingText) {
        isLoadingText = loadingText;
        notifyItemChanged(itemList.size() - 1);
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = itemList.size() - 1;
        // Guards against an empty list, where size - 1 is -1.
        if (position >= 0) {
            itemList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setLoading(boolean b){
        // True reuses the current last entry as the footer without inserting a placeholder; false
        // rebinds all rows.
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
        TextView date,indexValue,tirValue;
        public ItemViewHolder(View itemView) {
            super(itemView);
            date =itemView.findViewById(R.id.date);
            indexValue =itemView.findViewById(R.id.indexValue);
            // tirValue is the view with id unit, and in binding it receives getValue() plus
            // mmol/L.
            tirValue =  itemView.findViewById(R.id.unit);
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
