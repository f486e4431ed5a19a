/*
 * Feeds a ListView-style widget with question rows, each holding the question text and an icon
 * taken from a six-entry list at the row's own index. getView reuses recycled row views through a
 * holder kept in the view's tag. setRandomList shuffles the icons so the next getView calls pair
 * questions with different icons. The question list is kept by reference and read on each call.
 */
package com.norvefen.aichat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.model.RandomQuestionBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RandomQuestionAdapter extends BaseAdapter {

    private Context context;
    private List<RandomQuestionBean.DataBean> randomQuestionList;
    private List<Integer> iconList;
    public RandomQuestionAdapter(Context context, List<RandomQuestionBean.DataBean> randomQuestionList){
        this.context = context;
        this.randomQuestionList = randomQuestionList;
        initIcon();
    }

    /**
     * Six distinct icons, one per row index; getView indexes this list directly.
     */
    private void initIcon(){
        iconList = new ArrayList<>();
        iconList.add(R.mipmap.icon_question_1);
        iconList.add(R.mipmap.icon_question_2);
        iconList.add(R.mipmap.icon_question_3);
        iconList.add(R.mipmap.icon_question_4);
        iconList.add(R.mipmap.icon_question_5);
        iconList.add(R.mipmap.icon_question_6);
    }
    @Override
    public int getCount() {
        return randomQuestionList.size();
    }

    @Override
    public Object getItem(int position) {
        return randomQuestionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row: inflate one, look up its two views once and
        // store them in the tag so later reuse skips findViewById.
        if (convertView==null){
            convertView = View.inflate(context, R.layout.layout_random_question_item,null);
            viewHolder = new ViewHolder();
            viewHolder.iv_question_icon = convertView.findViewById(R.id.iv_question_icon);
            viewHolder.tv_question_content = convertView.findViewById(R.id.tv_question_content);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_question_content.setText(randomQuestionList.get(position).getQuestion());
        // There is no wraparound here, so the question list can feed at most six rows before get
        // throws IndexOutOfBoundsException.
        viewHolder.iv_question_icon.setImageResource(iconList.get(position));

        return convertView;
    }

    public class ViewHolder{
        private TextView tv_question_content;
        private ImageView iv_question_icon;
    }

    /**
     * Reorders the icons in place; visible rows change only when getView runs for them again, for
     * example after notifyDataSetChanged.
     */
    public void setRandomList(){
        Collections.shuffle(iconList);
    }
}
