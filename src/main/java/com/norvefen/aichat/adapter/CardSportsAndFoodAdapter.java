/*
 * Backs a list of food or sport entries on a chat card, where each row shows a name, an editable
 * amount, a unit and a calorie figure. While collapsed, the list exposes at most three rows; the
 * caller flips the expand flag and refreshes. Typing an amount rewrites the row's bean, setting
 * the amount and the calories derived from the bean's ratio. It also stores the text per position
 * in a shared map and greys the caller's addto_myself view whenever any tracked position is empty.
 * The text watcher is attached only when a row's field gains focus, so the setText calls made
 * while binding do not fire it.
 */
package com.norvefen.aichat.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.norvefen.aichat.R;
import com.norvefen.aichat.customview.CircleRagImageView;
import com.norvefen.aichat.model.ChatAlertResponseBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardSportsAndFoodAdapter extends BaseAdapter {
    /**
     * When false, getCount caps the visible rows at three; the caller must call
     * notifyDataSetChanged after setExpand for the change to show.
     */
    private boolean isExpand = false;
    private Context context;
    private LinearLayout ll_expand_listview;
    private TextView addto_myself;
    private List<ChatAlertResponseBean.Data.CardBean.FoodBean> allFoodList;
    private String itemCode;
    private DataShowFinishListener listener;
    /**
     * Row position to the amount text last seen for it; the button colour check reads keys 0 to
     * size minus 1, and a missing key counts as empty.
     */
    private final Map<Integer, String> editTextMap;

    public CardSportsAndFoodAdapter(
            Context context,
            String itemCode,
            LinearLayout ll_expand_listview,
            TextView addto_myself,
            List<ChatAlertResponseBean.Data.CardBean.FoodBean> allFoodList) {
        this.context = context;
        this.itemCode = itemCode;
        this.ll_expand_listview = ll_expand_listview;
        this.addto_myself = addto_myself;
        this.allFoodList = allFoodList;
        editTextMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        // For example, five entries give 3 rows collapsed and 5 rows expanded.
        if (isExpand) {
            return allFoodList.size();
        } else {
            if (allFoodList.size() > 3) {
                return 3;
            } else {
                return allFoodList.size();
            }
        }
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    @Override
    public Object getItem(int position) {
        return allFoodList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_food_sports_item, null);
            vh = new ViewHolder();
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
            vh.tv_kcal = (TextView) convertView.findViewById(R.id.tv_kcal);
            vh.card_num_et = (EditText) convertView.findViewById(R.id.card_num_et);
            vh.iv_food_img = (CircleRagImageView) convertView.findViewById(R.id.iv_food_img);
            vh.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ChatAlertResponseBean.Data.CardBean.FoodBean bean = allFoodList.get(position);

        // A recycled row may still carry the watcher from its previous position; it is removed
        // first so the setText below does not write into another row's bean.
        if (vh.card_num_et.getTag() instanceof TextWatcher) {
            vh.card_num_et.removeTextChangedListener((TextWatcher) vh.card_num_et.getTag());
        }

        vh.tv_name.setText(bean.getRecordName());
        vh.tv_kcal.setText(bean.getCalorieValue());
        String recordValue = bean.getRecordValue();
        String s = extractNumbers(recordValue);
        vh.card_num_et.setText(s);
        // Seeds the map with the bound value so the button check knows about rows that have not
        // been edited yet.
        editTextMap.put(position, vh.card_num_et.getText().toString());
        vh.card_num_et.clearFocus();

        ViewHolder finalVh = vh;

        MyTextWatcher myTextWatcher =
                new MyTextWatcher(vh){
                    @Override
                    public void beforeTextChanged(
                            CharSequence charSequence, int i, int i1, int i2) {}

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {
                            if (!StringUtils.isEmpty(editable)) {
                                // A lone zero is cleared, which fires this watcher again with
                                // empty text and takes the else branch below.
                                if ("0".equals(editable.toString())) {
                                    finalVh.card_num_et.setText("");
                                    return;
                                }

                                // Amounts of 1001 or more are reset to 1000 for food and to 1440
                                // for sport; the reset fires the watcher again with the capped
                                // value.
                                if ("food".equals(itemCode)) {
                                    if (Integer.parseInt(editable.toString()) >= 1001) {
                                        finalVh.card_num_et.setText("1000");
                                    } else {
                                        // The parse result is unused; text that is not an int, or
                                        // is too large for one, throws NumberFormatException,
                                        // which the empty catch swallows, so the bean and button
                                        // stay unchanged.
                                        Integer.parseInt(editable.toString());
                                    }
                                } else if ("sport".equals(itemCode)) {
                                    if (Integer.parseInt(editable.toString()) >= 1441) {
                                        finalVh.card_num_et.setText("1440");
                                    } else {
                                        Integer.parseInt(editable.toString());
                                    }
                                }
                                finalVh.card_num_et.setSelection(editable.toString().length());
                                // Reads the field rather than the editable so that a capped value
                                // is the one stored.
                                String s = finalVh.card_num_et.getText().toString();
                                bean.setRecordValue(s);

                                // Calories are the amount times the bean's ratio, rounded half up
                                // to a whole number; for example, 150 × 0.25 = 37.5 gives 38.
                                BigDecimal kcal =
                                        new BigDecimal(s).multiply(bean.getRatio()).setScale(
                                                0, RoundingMode.HALF_UP);
                                String kcalPlainString = kcal.toPlainString();

                                bean.setCalorieValue(kcalPlainString);
                                finalVh.tv_kcal.setText(kcalPlainString);

                                editTextMap.put(position, finalVh.card_num_et.getText().toString());
                                Log.e("hasnulllll-1", editTextMap.toString());
                                boolean hasNull = false;
                                int size = editTextMap.size();
                                // Any empty or absent entry among positions 0 to size minus 1
                                // turns the button grey; it turns blue only when every tracked
                                // amount is filled.
                                for (int i = 0; i < size; i++) {
                                    if (StringUtils.isEmpty(editTextMap.get(i))) {
                                        hasNull = true;
                                        break;
                                    }
                                }
                                if (hasNull) {
                                    addto_myself.setBackgroundResource(
                                            R.drawable.shape_button_blue_gray);
                                } else {
                                    addto_myself.setBackgroundResource(R.drawable.shape_button_blue);
                                }
                            } else {
                                // Empty text clears the row's amount and calories and marks the
                                // position empty, so the button goes grey.
                                finalVh.tv_kcal.setText("");
                                editTextMap.put(position, "");
                                bean.setRecordValue("");
                                bean.setCalorieValue("");
                                finalVh.tv_kcal.setText("");
                                Log.e("hasnulllll-2", editTextMap.toString());
                                boolean hasNull = false;
                                int size = editTextMap.size();
                                for (int i = 0; i < size; i++) {
                                    if (StringUtils.isEmpty(editTextMap.get(i))) {
                                        hasNull = true;
                                        break;
                                    }
                                }
                                if (hasNull) {
                                    addto_myself.setBackgroundResource(
                                            R.drawable.shape_button_blue_gray);
                                } else {
                                    addto_myself.setBackgroundResource(R.drawable.shape_button_blue);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                };

        vh.card_num_et.setOnFocusChangeListener(
                new MyOnFocusChangeListener(vh) {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b && view.getId() == R.id.card_num_et) {
                            // Removing before adding keeps repeated focus gains from stacking the
                            // same watcher, and the tag lets the next bind of this view find and
                            // detach it.
                            holder.card_num_et.removeTextChangedListener(myTextWatcher);
                            holder.card_num_et.addTextChangedListener(myTextWatcher);
                            holder.card_num_et.setTag(myTextWatcher);
                        }
                    }
                });

        vh.ll_delete.setOnClickListener(
                view -> {
                    // Uses the position captured at bind time, then drops the map entry keyed by
                    // the new list size, which is the old highest key, so the key count matches
                    // the list length again.
                    allFoodList.remove(position);
                    editTextMap.remove(allFoodList.size());
                    notifyDataSetChanged();
                    // Once three or fewer entries remain, every row is visible, so the expand
                    // control is hidden.
                    if (allFoodList.size() <= 3) {
                        ll_expand_listview.setVisibility(View.GONE);
                    }
                });

        if ("food".equals(itemCode)) {
            vh.tv_unit.setText("g");
            String url = bean.getPictureUrl();
            if (!StringUtils.isEmpty(url)) {
                Glide.with(context).load(url).into(vh.iv_food_img);
            } else {
                vh.iv_food_img.setImageResource(R.mipmap.icon_food_default);
            }
            vh.iv_food_img.setVisibility(View.VISIBLE);
        } else {
            vh.tv_unit.setText("分钟");
            vh.iv_food_img.setVisibility(View.GONE);
        }

        // The listener fires only when the last entry is bound, which needs the list to be
        // expanded or to hold at most three entries.
        if (position == (allFoodList.size() - 1)) {
            if (listener != null) {
                listener.onShow();
            }
        }

        // Delete is hidden when a single entry remains, so deleting can never empty the list.
        if (allFoodList.size() < 2) {
            vh.ll_delete.setVisibility(View.GONE);
        } else {
            vh.ll_delete.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * True only for a string made wholly of one or more ASCII digits; an empty string gives false.
     */
    public static boolean isNumeric(String str) {
        return str.matches("\\d+");
    }

    /**
     * Joins every digit run in the input, so "100g" gives "100" and "1.5" gives "15".
     */
    private String extractNumbers(String input) {
        // 定义匹配数字的正则表达式
        String regex = "\\d+";

        // 创建 Pattern 对象
        Pattern pattern = Pattern.compile(regex);

        // 创建 Matcher 对象
        Matcher matcher = pattern.matcher(input);

        // 使用 StringBuilder 来构建结果字符串
        StringBuilder numbers = new StringBuilder();

        // 查找并追加所有匹配的数字
        while (matcher.find()) {
            numbers.append(matcher.group());
        }

        return numbers.toString();
    }

    /**
     * Returns the live map, not a copy, so the caller sees later edits and any change it makes
     * affects the button check.
     */
    public Map<Integer, String> getEditTextMap() {
        return editTextMap;
    }

    public class ViewHolder {
        private TextView tv_name; // 食品名
        private TextView tv_unit; // 单位
        private TextView tv_kcal; // 卡路里
        private EditText card_num_et; // 数量
        private LinearLayout ll_delete; // 删除
        private CircleRagImageView iv_food_img; // 食物图片
    }

    /**
     * Base listener holding the row's ViewHolder; getView overrides onFocusChange to attach the
     * watcher.
     */
    class MyOnFocusChangeListener implements View.OnFocusChangeListener {

        ViewHolder holder;

        public MyOnFocusChangeListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onFocusChange(View view, boolean b) {}
    }

    /**
     * No-op watcher holding its ViewHolder; getView subclasses it with the real afterTextChanged
     * logic.
     */
    class MyTextWatcher implements TextWatcher {

        ViewHolder holder;

        public MyTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void afterTextChanged(Editable editable) {}
    }

    /**
     * Called each time the last entry's row is bound.
     */
    public interface DataShowFinishListener {
        void onShow();
    }

    public void setDataShowFinishListener(DataShowFinishListener listener) {
        this.listener = listener;
    }
}
