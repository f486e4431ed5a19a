/*
 * Shows a feed of health records in a RecyclerView, choosing a card layout for each row from the
 * record's dataType and, for reports, from the first file's extension. Every card holder extends
 * BaseAcidViewHolder, so onBindViewHolder first fills the shared header (title, date, delete
 * button) and then the body for that type. The adapter keeps the caller's list by reference and
 * changes it in place: setItemList appends and a successful delete removes. The constructor,
 * setItemList and any delete that leaves rows rerun addListShowTime, so a date header shows only
 * where the calendar day changes. A footer row is added while setLoading(true) is in effect, and
 * row taps and the deletion of the last row are reported through OnItemClickListener.
 */
package com.norvefen.aichat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.OpenFileActivity;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CustomFontTextView;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.decoration.SpacingItemOneDecoration;
import com.norvefen.aichat.dialog.AlexDialogUtils;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.DeleteBean;
import com.norvefen.aichat.model.ListHealthActionBean;
import com.norvefen.aichat.utils.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HealthDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //血尿酸
    private final int TYPE_0 = 0;
    //血压
    private final int TYPE_1 = 1;
    //读报告
    private final int TYPE_2 = 2;
    //记运动
    private final int TYPE_3 = 3;
    //记生活手机1点图
    private final int TYPE_4 = 4;
    //记生活手机标签
    private final int TYPE_5 = 5;
    //记生活文本内容的
    private final int TYPE_6 = 6;
    /**
     * Held by reference, not copied, so every append and removal made here changes the caller's
     * list too.
     */
    private List<ListHealthActionBean.RowsDTO> itemList;
    /**
     * When true, getItemCount reports one extra position, itemList.size(), which getItemViewType
     * turns into the footer.
     */
    private boolean isLoading; // 添加加载状态变量
    /**
     * Host activity, used as the context for the delete dialog, toasts, error handling and the
     * intents that open files and images.
     */
    private Activity mActivity;
    /**
     * Receives "" on a row tap and "delete" when the last row has been deleted; it may be null,
     * and each call site checks for that.
     */
    private OnItemClickListener listener;
    /**
     * Footer view type; it must stay distinct from TYPE_0 to TYPE_6 and from the 999999 returned
     * for an empty list.
     */
    private final int TYPE_FOOTER = 999;
    /**
     * Text put on the footer each time it is bound; setLoadingText replaces it.
     */
    private String isLoadingText = "正在加载更多...";

    /**
     * One decoration instance shared by all label rows; it is built once here with the dp_5
     * spacing resolved to pixels.
     */
    private final SpacingItemOneDecoration spacingItemOneDecoration;

    /**
     * Marks the date headers on the initial rows before the first layout asks for them.
     */
    public HealthDynamicAdapter(List<ListHealthActionBean.RowsDTO> itemList, Activity activity) {
        this.itemList = itemList;
        this.mActivity = activity;
        spacingItemOneDecoration = new SpacingItemOneDecoration(3,
                mActivity.getResources().getDimensionPixelSize(R.dimen.dp_5));
        addListShowTime();
    }

    @Override
    public int getItemCount() {
        // Example: ten rows while loading gives 11, and position 10 is the footer.
        return itemList.size() + (isLoading ? 1 : 0); // 添加底部加载项
    }

    /**
     * Counts data rows only, unlike getItemCount, which adds the footer while loading.
     */
    public int getItemSize() {
        return itemList.size();
    }

    /**
     * Despite the name, appends to the existing list instead of replacing it. It then recomputes
     * every row's date flag, because the first new row may share or change the day of the last old
     * one. It does not notify the RecyclerView, so the caller must trigger a redraw, for example
     * through setLoading, which calls notifyDataSetChanged.
     */
    public void setItemList(List<ListHealthActionBean.RowsDTO> list) {
        this.itemList.addAll(list);
        addListShowTime();
    }

    /**
     * Adds or removes the footer row and redraws the whole list, since the item count changes.
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        notifyDataSetChanged();
    }

    /**
     * Changes the footer text and redraws; if the footer is hidden, the new text appears the next
     * time it shows.
     */
    public void setLoadingText(String text) {
        this.isLoadingText = text;
        notifyDataSetChanged();
    }

    /**
     * Sets each row's showTime flag, which onBindViewHolder uses to show the date header. Days are
     * compared by the first 10 characters of surveyTime, and apart from a row that starts a group,
     * each row's flag is written by the iteration for the row before it. Example with days X, Y,
     * Y: i=0 sets row 0 true and, since Y differs from X, row 1 true; i=1 compares Y with Y and
     * sets row 2 false; i=2 has no successor. Result: true, true, false.
     */
    private void addListShowTime() {
        for (int i = 0; i < itemList.size(); i++) {
            // A short time is skipped here, and the row before it does not compare against it.
            if (itemList.get(i).getSurveyTime() == null || itemList.get(i).getSurveyTime().length() <= 10) {
                itemList.get(i).setShowTime(false);
                continue;
            }
            // A row with a long enough time that is first, or follows a short one, always starts a
            // day group. It also sets the flag of its successor, because later iterations only ever
            // write flags on row i+1.
            if (i == 0 || !hasDayPrefix(itemList.get(i - 1))) {
                itemList.get(i).setShowTime(true);
                // The hasDayPrefix check on the successor guards substring(0, 10), which would
                // throw on a time of 10 characters or fewer.
                if (i < itemList.size() - 1 && hasDayPrefix(itemList.get(i + 1)) && !itemList.get(i).getSurveyTime().substring(0, 10)
                        .equals(itemList.get(i + 1).getSurveyTime().substring(0, 10))) {
                    itemList.get(i + 1).setShowTime(true);
                }
            } else if (i < itemList.size() - 1 && hasDayPrefix(itemList.get(i + 1))) {
                if (!itemList.get(i).getSurveyTime().substring(0, 10)
                        .equals(itemList.get(i + 1).getSurveyTime().substring(0, 10))) {
                    itemList.get(i + 1).setShowTime(true);
                } else {
                    itemList.get(i + 1).setShowTime(false);
                }
            }
        }
    }

    /**
     * True when surveyTime is longer than 10 characters, so its first 10 can be taken as the day;
     * a null time counts as false.
     */
    private boolean hasDayPrefix(ListHealthActionBean.RowsDTO row) {
        return row.getSurveyTime() != null && row.getSurveyTime().length() > 10;
    }

    /**
     * Cancels any pending Glide load into the slot, clears its image and drops its click listener,
     * so a recycled holder shows nothing from an earlier row in a slot this row does not use.
     */
    private void clearImageSlot(ImageView slot) {
        Glide.with(slot.getContext()).clear(slot);
        slot.setOnClickListener(null);
    }

    /**
     * Maps dataType to a layout: the nine listed measurement names go to TYPE_0, arteriotony to
     * TYPE_1, report to TYPE_2 or TYPE_4, sport to TYPE_3, food to TYPE_4 or TYPE_6, food2 to
     * TYPE_6, and any other value to TYPE_5.
     */
    @Override
    public int getItemViewType(int position) {
        // With no rows, the only position that can exist is the loading row, and it gets 999999
        // instead of TYPE_FOOTER. onCreateViewHolder sends that code to the label layout, and
        // onBindViewHolder returns before binding it.
        if (itemList.size() == 0) {
            return 999999;
        }
        // Reachable only while isLoading, because only then does getItemCount add this position.
        if (position == itemList.size()) {
            return TYPE_FOOTER;
        }
        if (itemList.get(position).getDataType().equals("glucose") ||
                itemList.get(position).getDataType().equals("uricacid") ||
                itemList.get(position).getDataType().equals("hemoglobin") ||
                itemList.get(position).getDataType().equals("heartRate") ||
                itemList.get(position).getDataType().equals("spo2") ||
                itemList.get(position).getDataType().equals("weight") ||
                itemList.get(position).getDataType().equals("height") ||
                itemList.get(position).getDataType().equals("temperature") ||
                itemList.get(position).getDataType().equals("ahi")) {
            return TYPE_0;
        } else if (itemList.get(position).getDataType().equals("arteriotony")) {
            return TYPE_1;
        } else if (itemList.get(position).getDataType().equals("report")) {
            // A report whose first file ends in png or jpg is drawn with the image card (TYPE_4)
            // rather than the file card; a report without files gets the file card.
            if (itemList.get(position).getFileUrls() != null && !itemList.get(position).getFileUrls().isEmpty() &&
                    (CommonUtils.getInstance().getCharactersAfterDot(itemList.get(position).getFileUrls().get(0).getUrl()).contains("png") ||
                            CommonUtils.getInstance().getCharactersAfterDot(itemList.get(position).getFileUrls().get(0).getUrl()).contains("jpg"))) {
                return TYPE_4;
            } else {
                return TYPE_2;
            }
        } else if (itemList.get(position).getDataType().equals("sport")) {
            return TYPE_3;
        } else if (itemList.get(position).getDataType().equals("food")) {
            // Any non-null fileUrls, even an empty list, selects the image card; in that case
            // onBindViewHolder clears all three image slots.
            if (itemList.get(position).getFileUrls() != null) {
                return TYPE_4;
            } else {
                return TYPE_6;
            }
        } else if (itemList.get(position).getDataType().equals("food2")) {
            return TYPE_6;
        } else {
            // Unknown dataType values fall back to the label card, which lists the record names.
            return TYPE_5;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.health_dynamic_item0, parent, false);
            return new bloodUricAcidViewHolder(view);
        } else if (viewType == TYPE_1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.health_dynamic_item1, parent, false);
            return new bloodPressureViewHolder(view);
        } else if (viewType == TYPE_2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.health_dynamic_item2, parent, false);
            return new readReportViewHolder(view);
        } else if (viewType == TYPE_3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.health_dynamic_item3, parent, false);
            return new momerySportViewHolder(view);
        } else if (viewType == TYPE_4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.health_dynamic_item4, parent, false);
            return new momeryLifeViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_view, parent, false);
            return new FooterViewHolder(view);
        } else if (viewType == TYPE_6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.health_dynamic_item6, parent, false);
            return new momeryLifeTextViewHolder(view);
        } else {
            // Reached for TYPE_5 and also for the 999999 code of an empty list.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.health_dynamic_item5, parent, false);
            return new momeryLabelViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The footer has no data row; after its text is set, the position == itemList.size() check
        // below ends the bind.
        if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).tv_show.setText(isLoadingText);
        }

        if (itemList == null || itemList.size() == 0 || position == itemList.size()) {
            return;
        }
        ListHealthActionBean.RowsDTO item = itemList.get(position);
        // 所有数据类型的holder都继承BaseAcidViewHolder，先绑定公共的头部内容
        if (item != null && holder instanceof BaseAcidViewHolder) {
            BaseAcidViewHolder baseHolder = (BaseAcidViewHolder) holder;
            // The title is passed through AddColorString with #4988FD and the result is parsed as
            // HTML.
            baseHolder.head_tv1.setText(Html.fromHtml(CommonUtils.getInstance().AddColorString(item.getTitle(), "#4988FD")));
            // The listener captures this row's item, not its position, so a delete removes the
            // right row even after earlier rows have moved.
            baseHolder.head_close_ll.setOnClickListener(v -> {
                AlexDialogUtils.getInstance().showSureAndCancelDialog(mActivity,
                        "确认删除这条动态吗？", new AlexDialogUtils.callBackClass() {
                            @Override
                            public void Sure() {
                                // Integer.parseInt needs the row id to be numeric text. The
                                // request runs on the io scheduler and its result is handled on
                                // the main thread, where the list and the views may be changed.
                                YuyueApplication.apiService(ApiService.class)
                                        .deleteDynamicTalk(Integer.parseInt(item.getId()))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<DeleteBean>() {
                                            @Override
                                            public void accept(@NonNull DeleteBean deleteBean) throws Exception {
                                                if (deleteBean.getCode() == 200) {
                                                    // Removes by object, matching the captured item
                                                    // rather than an index.
                                                    itemList.remove(item);
                                                    // When rows remain, the flags are recomputed because
                                                    // the removed row may have opened its day (with A
                                                    // and B on one day, deleting A makes B show the
                                                    // header), and then the whole list is redrawn. When
                                                    // the last row goes, the adapter neither redraws nor
                                                    // toasts: the listener gets "delete".
                                                    if (itemList.size() > 0) {
                                                        addListShowTime();
                                                        notifyDataSetChanged();
                                                        CustomToast.show(mActivity, "删除成功", Toast.LENGTH_SHORT);
                                                    } else {
                                                        if (listener != null) {
                                                            listener.onCallBack("delete");
                                                        }
                                                    }

                                                } else {
                                                    // Any code other than 200 leaves the list untouched
                                                    // and shows the server's message.
                                                    CustomToast.show(mActivity, deleteBean.getMsg(), Toast.LENGTH_SHORT);
                                                }
                                            }
                                        }, throwable -> {
                                            // Network or parsing failures are passed as text,
                                            // together with the activity, to DataErrorDeal.
                                            DataErrorDeal.dealErrorData(throwable.toString(), mActivity);
                                        });
                            }
                        });
            });
            // transferDate supplies the month, day, hour and minute keys; an empty map clears the
            // texts so a recycled header does not keep another row's date.
            Map<String, String> dateMap = CommonUtils.getInstance().transferDate(item.getSurveyTime());
            if (dateMap.size() > 0) {
                baseHolder.img_head1.setText(dateMap.get("month"));
                baseHolder.img_head3.setText(dateMap.get("day"));
                baseHolder.hour_time.setText(dateMap.get("hour") + ":" + dateMap.get("minute"));
            } else {
                baseHolder.img_head1.setText("");
                baseHolder.img_head3.setText("");
                baseHolder.hour_time.setText("");
            }
            Log.e("HealthDynamicAdapter", "------" + itemList.get(position).getShowTime());
            // A null flag counts as hidden; the header shows only where addListShowTime marked a
            // new day.
            if (itemList.get(position).getShowTime() != null && itemList.get(position).getShowTime()) {
                baseHolder.date_ll.setVisibility(View.VISIBLE);
            } else {
                baseHolder.date_ll.setVisibility(View.GONE);
            }
            List<ListHealthActionBean.RowsDTO.HealthContentDTO> healthContentlist = itemList.get(position).getHealthContent();
            List<ListHealthActionBean.RowsDTO.FileUrlsDTO> fileList = itemList.get(position).getFileUrls();
            // The TYPE_0 card shows only the first record: its name, its value, and a unit looked
            // up from the name.
            if (holder instanceof bloodUricAcidViewHolder) {
                if (healthContentlist != null && healthContentlist.size() > 0) {
                    bloodUricAcidViewHolder viewHolder = (bloodUricAcidViewHolder) holder;
                    viewHolder.card_name.setText(healthContentlist.get(0).getRecordName());
                    viewHolder.card_num_et.setText(healthContentlist.get(0).getRecordValue());
                    viewHolder.card_unit_tv.setText(CommonUtils.getInstance().transferUnit(healthContentlist.get(0).getRecordName()));
                }
                if (fileList != null && fileList.size() > 0) {
                    //有图片
                }
            } else if (holder instanceof bloodPressureViewHolder) {
                // Needs at least two records: the first value goes to card_num_et and the second
                // to dynamic_num_et; with fewer records these texts are not set.
                if (healthContentlist != null && healthContentlist.size() > 1) {
                    bloodPressureViewHolder viewHolder = (bloodPressureViewHolder) holder;
                    viewHolder.card_num_et.setText(healthContentlist.get(0).getRecordValue());
                    viewHolder.dynamic_num_et.setText(healthContentlist.get(1).getRecordValue());
                    // Both ways, as a recycled holder keeps the previous row's state.
                    viewHolder.dynamic_unit_tv.setVisibility(TextUtils.isEmpty(healthContentlist.get(0).getRecordValue()) ? View.GONE : View.VISIBLE);
                    viewHolder.card_unit_tv.setVisibility(TextUtils.isEmpty(healthContentlist.get(1).getRecordValue()) ? View.GONE : View.VISIBLE);
                }
                if (fileList != null && fileList.size() > 0) {
                    //有图片
                }
            } else if (holder instanceof readReportViewHolder) {
                if (healthContentlist != null && healthContentlist.size() > 0) {
                    //有文字
                }
                // Only the first file is shown: its name, and an icon chosen by extension; an
                // extension other than pdf, docx or xlsx sets no icon.
                if (fileList != null && fileList.size() > 0) {
                    //有图片
                    String fileUrl = fileList.get(0).getUrl();
                    String fileType = CommonUtils.getInstance().getCharactersAfterDot(fileUrl);
                    readReportViewHolder reportHolder = (readReportViewHolder) holder;
                    reportHolder.dynamic_file_name.setText(fileList.get(0).getName());
                    if (fileType.contains("pdf")) {
                        Glide.with(holder.itemView.getContext())
                                .load(R.mipmap.pdf)
                                .into(reportHolder.pdf_logo_iv);
                    } else if (fileType.contains("docx")) {
                        Glide.with(holder.itemView.getContext())
                                .load(R.mipmap.word)
                                .into(reportHolder.pdf_logo_iv);
                    } else if (fileType.contains("xlsx")) {
                        Glide.with(holder.itemView.getContext())
                                .load(R.mipmap.excel)
                                .into(reportHolder.pdf_logo_iv);
                    }

                    reportHolder.input_data_rl.setOnClickListener(v -> {
                        String clickedUrl = fileList.get(0).getUrl();
                        String fileType1 = CommonUtils.getInstance().getCharactersAfterDot(clickedUrl);
                        if (fileType1.contains("pdf")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(clickedUrl);
                            intent.setDataAndType(uri, "application/*");
                            mActivity.startActivity(intent);
                        } else if (fileType1.contains("docx")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(clickedUrl);
                            intent.setDataAndType(uri, "application/*");
                            mActivity.startActivity(intent);
                        } else if (fileType1.contains("xlsx")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(clickedUrl);
                            intent.setDataAndType(uri, "application/*");
                            mActivity.startActivity(intent);
                        }

                    });

                }
            } else if (holder instanceof momerySportViewHolder) {
                if (healthContentlist != null && healthContentlist.size() > 0) {
                    // A new inner adapter and a three-column grid are built on every bind, so the
                    // inner list always reflects the row being bound.
                    DynamicFourItemAdapter itemAdapter = new DynamicFourItemAdapter(healthContentlist);
                    GridLayoutManager manager = new GridLayoutManager(holder.itemView.getContext(), 3);
                    momerySportViewHolder viewHolder = (momerySportViewHolder) holder;
                    viewHolder.sport_logo_rl.setLayoutManager(manager);
                    viewHolder.sport_logo_rl.setAdapter(itemAdapter);
                    itemAdapter.setOnItemClickListener(new DynamicFourItemAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(String type) {

                        }
                    });
                }
                if (fileList != null && fileList.size() > 0) {
                    //有图片
                }
            } else if (holder instanceof momeryLifeTextViewHolder) {
                if (healthContentlist != null && healthContentlist.size() > 0) {
                    // Built like the sport card, but with DynamicSixItemAdapter in a two-column
                    // grid.
                    DynamicSixItemAdapter itemAdapter = new DynamicSixItemAdapter(healthContentlist);
                    GridLayoutManager manager = new GridLayoutManager(holder.itemView.getContext(), 2);
                    momeryLifeTextViewHolder viewHolder = (momeryLifeTextViewHolder) holder;
                    viewHolder.sport_logo_rl.setLayoutManager(manager);
                    viewHolder.sport_logo_rl.setAdapter(itemAdapter);
                    itemAdapter.setOnItemClickListener(new DynamicSixItemAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(String type) {

                        }
                    });
                }
                if (fileList != null && fileList.size() > 0) {
                    //有图片
                }
            } else if (holder instanceof momeryLifeViewHolder) {
                if (healthContentlist != null && healthContentlist.size() > 0) {
                    //有文字

                }
                // Every thumbnail is center-cropped first and then given dp_8 rounded corners, so
                // the rounding applies to the cropped image.
                if (fileList != null && fileList.size() > 0) {
                    //有图片
                    RequestOptions options = new RequestOptions()
                            .transform(new CenterCrop(), new RoundedCorners(holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_8))); // 应用 CenterCrop 转换
                    // All URLs, not only the three shown, go to OpenFileActivity as filePath,
                    // together with the tapped slot's position as the String extra index ("0", "1"
                    // or "2").
                    List<String> data = new ArrayList<>();
                    for (int k = 0; k < fileList.size(); k++) {
                        data.add(fileList.get(k).getUrl());
                    }
                    // Only the first three files have slots; later files are not drawn but stay in
                    // data.
                    for (int i = 0; i < fileList.size(); i++) {
                        if (i == 0) {
                            Glide.with(holder.itemView.getContext())
                                    .load(fileList.get(i).getUrl())
                                    .apply(options)
                                    .into(((momeryLifeViewHolder) holder).diet_image1);
                            ((momeryLifeViewHolder) holder).diet_image1.setOnClickListener(v -> {
                                Intent intent = new Intent(mActivity, OpenFileActivity.class);
                                intent.putStringArrayListExtra("filePath", (ArrayList<String>) data);
                                intent.putExtra("index", "0");
                                mActivity.startActivity(intent);
                            });
                        } else if (i == 1) {
                            Glide.with(holder.itemView.getContext())
                                    .load(fileList.get(i).getUrl())
                                    .apply(options)
                                    .into(((momeryLifeViewHolder) holder).diet_image2);
                            ((momeryLifeViewHolder) holder).diet_image2.setOnClickListener(v -> {
                                Intent intent = new Intent(mActivity, OpenFileActivity.class);
                                intent.putStringArrayListExtra("filePath", (ArrayList<String>) data);
                                intent.putExtra("index", "1");
                                mActivity.startActivity(intent);
                            });
                        } else if (i == 2) {
                            Glide.with(holder.itemView.getContext())
                                    .load(fileList.get(i).getUrl())
                                    .apply(options)
                                    .into(((momeryLifeViewHolder) holder).diet_image3);
                            ((momeryLifeViewHolder) holder).diet_image3.setOnClickListener(v -> {
                                Intent intent = new Intent(mActivity, OpenFileActivity.class);
                                intent.putStringArrayListExtra("filePath", (ArrayList<String>) data);
                                intent.putExtra("index", "2");
                                mActivity.startActivity(intent);
                            });
                        }
                    }


                }
                // Clears the slots this row leaves empty. Example: two files give fileCount 2, so
                // only diet_image3 is cleared; null or empty fileUrls clear all three.
                int fileCount = fileList == null ? 0 : fileList.size();
                if (fileCount < 1) {
                    clearImageSlot(((momeryLifeViewHolder) holder).diet_image1);
                }
                if (fileCount < 2) {
                    clearImageSlot(((momeryLifeViewHolder) holder).diet_image2);
                }
                if (fileCount < 3) {
                    clearImageSlot(((momeryLifeViewHolder) holder).diet_image3);
                }
            } else if (holder instanceof momeryLabelViewHolder) {
                if (healthContentlist != null && healthContentlist.size() > 0) {
                    // The label card shows record names only, laid out by FlexboxLayoutManager.
                    List<String> data = new ArrayList<>();
                    for (int i = 0; i < healthContentlist.size(); i++) {
                        data.add(healthContentlist.get(i).getRecordName());
                    }
                    DynamicFiveItemAdapter itemAdapter = new DynamicFiveItemAdapter(data);
                    FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(holder.itemView.getContext());
                    momeryLabelViewHolder viewHolder = (momeryLabelViewHolder) holder;
                    viewHolder.talk_logo_rl.setLayoutManager(flexboxLayoutManager);
                    if (viewHolder.talk_logo_rl.getItemDecorationCount() == 0) {
                        viewHolder.talk_logo_rl.addItemDecoration(spacingItemOneDecoration);
                    }
                    viewHolder.talk_logo_rl.setAdapter(itemAdapter);

                    itemAdapter.setOnItemClickListener(new DynamicFiveItemAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(String type) {

                        }
                    });
                }
                if (fileList != null && fileList.size() > 0) {
                    //有图片
                }
            }
            // A tap anywhere on the card reports an empty type string, distinct from the "delete"
            // sent after the last deletion. The listener field is read at tap time, so a listener
            // set later still applies.
            holder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onCallBack(""); // 触发回调
                }
            });
        }
    }

    /**
     * Callback to the host: type is "" for a row tap and "delete" when a deletion empties the
     * list.
     */
    public interface OnItemClickListener {
        void onCallBack(String type);
    }

    /**
     * Replaces any earlier listener; passing null silences both callbacks.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Card for TYPE_0; besides the shared header it holds the record's name, value and unit.
     */
    private static class bloodUricAcidViewHolder extends BaseAcidViewHolder {
        TextView card_name, card_num_et, card_unit_tv;

        public bloodUricAcidViewHolder(@NonNull View itemView) {
            super(itemView);
            card_name = itemView.findViewById(R.id.card_name);
            card_num_et = itemView.findViewById(R.id.card_num_et);
            card_unit_tv = itemView.findViewById(R.id.card_unit_tv);
        }

    }

    /**
     * Card for TYPE_1, with two value fields and their unit labels.
     */
    private static class bloodPressureViewHolder extends BaseAcidViewHolder {
        TextView card_num_et, dynamic_num_et, card_unit_tv, dynamic_unit_tv;

        bloodPressureViewHolder(@NonNull View itemView) {
            super(itemView);
            card_num_et = itemView.findViewById(R.id.card_num_et);
            dynamic_num_et = itemView.findViewById(R.id.dynamic_num_et);
            card_unit_tv = itemView.findViewById(R.id.card_unit_tv);
            dynamic_unit_tv = itemView.findViewById(R.id.dynamic_unit_tv);
        }

    }

    /**
     * Card for TYPE_2: the file icon, the file name, and the tappable area that opens the file.
     */
    private static class readReportViewHolder extends BaseAcidViewHolder {
        ImageView pdf_logo_iv;
        TextView dynamic_file_name;
        RelativeLayout input_data_rl;

        readReportViewHolder(@NonNull View itemView) {
            super(itemView);
            dynamic_file_name = itemView.findViewById(R.id.dynamic_file_name);
            input_data_rl = itemView.findViewById(R.id.input_data_rl);
            pdf_logo_iv = itemView.findViewById(R.id.pdf_logo_iv);
        }

    }

    /**
     * Card for TYPE_3; its inner RecyclerView gets a new grid adapter on each bind.
     */
    private static class momerySportViewHolder extends BaseAcidViewHolder {
        private RecyclerView sport_logo_rl;

        momerySportViewHolder(@NonNull View itemView) {
            super(itemView);
            sport_logo_rl = itemView.findViewById(R.id.sport_logo_rl);
        }

    }

    /**
     * Card for TYPE_4, with three fixed image slots filled in file order.
     */
    private static class momeryLifeViewHolder extends BaseAcidViewHolder {
        ImageView diet_image1, diet_image2, diet_image3;

        momeryLifeViewHolder(@NonNull View itemView) {
            super(itemView);
            diet_image1 = itemView.findViewById(R.id.diet_image1);
            diet_image2 = itemView.findViewById(R.id.diet_image2);
            diet_image3 = itemView.findViewById(R.id.diet_image3);
        }

    }

    /**
     * Footer row; it does not extend BaseAcidViewHolder, so the header binding skips it.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView tv_show;

        FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_show = itemView.findViewById(R.id.tv_show);
        }

    }

    /**
     * Card for TYPE_6, laid out like the sport card with its own inner list.
     */
    private static class momeryLifeTextViewHolder extends BaseAcidViewHolder {
        private RecyclerView sport_logo_rl;

        momeryLifeTextViewHolder(@NonNull View itemView) {
            super(itemView);
            sport_logo_rl = itemView.findViewById(R.id.sport_logo_rl);
        }

    }

    /**
     * Card for TYPE_5 and for the empty-list code 999999.
     */
    private static class momeryLabelViewHolder extends BaseAcidViewHolder {
        private RecyclerView talk_logo_rl;

        momeryLabelViewHolder(@NonNull View itemView) {
            super(itemView);
            talk_logo_rl = itemView.findViewById(R.id.talk_logo_rl);
        }
    }

    //这是所有类的的父类型的ViewHolder，用来定义都有的数据
    private static class BaseAcidViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views that every card shares: title, date parts, time, delete button, and the date
         * header container whose visibility follows showTime.
         */
        TextView head_tv1, hour_time;
        CustomFontTextView img_head1, img_head3;
        LinearLayout head_close_ll, date_ll;

        /**
         * Looks these ids up in each card layout; findViewById gives null for any id a layout
         * lacks, so every card layout needs all six.
         */
        public BaseAcidViewHolder(@NonNull View itemView) {
            super(itemView);
            head_tv1 = itemView.findViewById(R.id.head_tv1);
            img_head1 = itemView.findViewById(R.id.img_head1);
            img_head3 = itemView.findViewById(R.id.img_head3);
            hour_time = itemView.findViewById(R.id.hour_time);
            head_close_ll = itemView.findViewById(R.id.head_close_ll);
            date_ll = itemView.findViewById(R.id.date_ll);
        }

    }

}
