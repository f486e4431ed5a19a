/*
 * Shows each chat record row as a single line holding its title, reusing inflated rows through a
 * view holder stored in the row's tag.
 */
package com.norvefen.aichat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.model.ChatRecordListBean;

import java.util.List;

public class ChatHistoryListAdapter extends BaseAdapter {
    private Context context;
    private List<ChatRecordListBean.Data.RowsBean> rowBeanList;

    public ChatHistoryListAdapter(
            Context context, List<ChatRecordListBean.Data.RowsBean> rowBeanList) {
        this.context = context;
        this.rowBeanList = rowBeanList;
    }

    @Override
    public int getCount() {
        // Counts the list passed to the constructor, so later changes to it appear after
        // notifyDataSetChanged.
        return rowBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return rowBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // Only a new row is inflated and has its text view looked up; recycled rows reuse the
        // holder from their tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.child_item, null);
            vh = new ViewHolder();
            vh.tv_child_item = (TextView) convertView.findViewById(R.id.tv_child_item);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tv_child_item.setText(rowBeanList.get(position).getTitle());
        return convertView;
    }

    public class ViewHolder {
        private TextView tv_child_item;
    }
}
