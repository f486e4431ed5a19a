/*
 * Feeds an ExpandableListView whose groups are the strings in timeList and whose children are the
 * strings in childList at the same group index. Both lists are kept by reference, and views are
 * reused through holder objects stored as view tags. Ids are plain positions, and the very first
 * child of the first group gets a highlighted background.
 */
package com.norvefen.aichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvefen.aichat.R;

import java.util.List;

public class ChatListExpandListViewAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> timeList;
    private List<List<String>> childList;

    public ChatListExpandListViewAdapter(Context context, List<String> timeList, List<List<String>> childList) {
        this.context = context;
        this.timeList = timeList;
        this.childList = childList;
    }

    @Override
    public int getGroupCount() {
        return timeList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // childList needs an entry for every group index, or this throws
        // IndexOutOfBoundsException.
        return childList.get(i).size();
    }

    @Override
    public Object getGroup(int i) {
        return timeList.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return childList.get(i).get(i1);
    }

    /**
     * Ids are just indexes and change when items move, which is why hasStableIds returns false.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupHolder groupHolder;
        // A new view gets a holder stored as its tag; a recycled view gives its holder back, which
        // avoids repeated findViewById calls.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.group_item, null);
            groupHolder = new GroupHolder();
            groupHolder.tv_group_item = (TextView) view.findViewById(R.id.tv_group_item);
            view.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) view.getTag();
        }
        groupHolder.tv_group_item.setText(timeList.get(i));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.child_item, null);
            childHolder = new ChildHolder();
            childHolder.tv_child_item = (TextView) convertView.findViewById(R.id.tv_child_item);
            childHolder.ll_child_item = (LinearLayout) convertView.findViewById(R.id.ll_child_item);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        childHolder.tv_child_item.setText(childList.get(groupPosition).get(childPosition));

        // 判断是否是第一项并设置背景
        if (groupPosition == 0 && childPosition == 0) {
            childHolder.ll_child_item.setBackgroundResource(R.drawable.chat_history_search_bg);
        } else {
            // 清除任何已有的背景
            childHolder.ll_child_item.setBackgroundResource(0);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Every child can be selected, so child click listeners on the list receive events.
        return true;
    }

    private class GroupHolder {
        TextView tv_group_item;
    }

    private class ChildHolder {
        LinearLayout ll_child_item;
        TextView tv_child_item;
    }
}
