/*
 * Lists family illness rows, each labelled 家族患病 with a number, a name, a kinship and an onset-age
 * band. The label number comes from the bean's stored position, so it stays right only while
 * updatePositions keeps those positions in step with list order after deletes. Tapping the
 * relation field fetches the kinship dictionary through RxJava, working on an io thread and
 * delivering on the main thread, then offers its labels in a dialog. The age field offers two
 * fixed choices. Both dialogs write the choice into the bean and into the row's text.
 */
package com.norvefen.aichat.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.model.FamilyBean;
import com.norvefen.aichat.model.TagDataBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FamilyAdapter extends RecyclerView.Adapter<FamilyAdapter.ViewHolder> {
    private List<FamilyBean> itemList;
    private Context mContext;

    public FamilyAdapter(List<FamilyBean> itemList, Context mContext) {
        this.itemList = itemList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_info_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FamilyBean bean = itemList.get(position);
        // Reads the bean's stored position rather than the adapter position, so getPosition 2
        // shows 家族患病3; beans must carry positions in list order for the labels to match.
        holder.familyNumber.setText("家族患病" + (bean.getPosition() + 1));
        holder.familyName.setText(bean.getName());
        holder.relation.setText(bean.getRelation());
        holder.family_age.setText(bean.getAge());
        // The handler reads the holder's current adapter position at click time, so it stays in
        // step even before updatePositions has rebound the rows.
        holder.delete.setOnClickListener(view -> {
            // The tap is ignored when the holder no longer has a position, for example during its
            // remove animation.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            itemList.remove(pos);
            notifyItemRemoved(pos);
            notifyItemRangeChanged(pos, itemList.size());
            updatePositions();
        });
        // Both dialogs receive the holder and the position this row was bound with, so they can
        // update the bean and its text without a rebind.
        holder.selectRelation.setOnClickListener(view -> showSelectionRelationDialog(holder, position));
        holder.selectAge.setOnClickListener(view -> showSelectionAgeDialog(holder, position));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView delete;
        TextView familyNumber;
        TextView familyName;
        TextView relation;
        TextView family_age;
        private LinearLayout selectRelation, selectAge;
        ImageView family_name_input;

        @SuppressLint("CutPasteId")
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            delete = itemView.findViewById(R.id.delete);
            familyNumber = itemView.findViewById(R.id.familyNumber);
            familyName = itemView.findViewById(R.id.familyName);
            relation = itemView.findViewById(R.id.relation);
            family_age = itemView.findViewById(R.id.family_age);
            selectRelation = itemView.findViewById(R.id.select_relation);
            selectAge = itemView.findViewById(R.id.select_age);
            family_name_input = itemView.findViewById(R.id.family_name_input);
        }
    }

    /**
     * Each tap fetches the dictionary again, and nothing is cached between dialogs.
     */
    private void showSelectionRelationDialog(ViewHolder holder, int position) {
        //亲属关系字典
        YuyueApplication.apiService(ApiService.class).getTagData("yw_health_family_kinship")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TagDataBean>() {
                    @Override
                    public void accept(TagDataBean tagDataBean) throws Exception {
                        if (tagDataBean != null) {
                            // Labels are copied in dictionary order, so the dialog's which index
                            // maps straight back to the same entry in array.
                            String[] array = new String[tagDataBean.getData().size()];
                            for (int i = 0; i < tagDataBean.getData().size(); i++) {
                                array[i] = tagDataBean.getData().get(i).getDictLabel();
                            }
                            // 创建选择列表的AlertDialog.Builder对象
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle("关系")
                                    .setItems(array, (dialogInterface, which) -> {
                                        // 在此处处理选择列表中的选项
                                        FamilyBean bean = itemList.get(position);
                                        bean.setRelation(array[which]);
                                        holder.relation.setText(array[which]);
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();
                        }
                    }
                }, e -> {
                    // Request or delivery errors go to DataErrorDeal as text along with the
                    // context, and no dialog appears.
                    DataErrorDeal.dealErrorData(e.toString(),mContext);

                });
    }

    private void showSelectionAgeDialog(ViewHolder holder, int position) {
        // The two choices are fixed strings, stored on the bean exactly as shown.
        String[] array = {"50岁之前", "50岁之后"};
        // 创建选择列表的AlertDialog.Builder对象
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("发病年龄")
                .setItems(array, (dialogInterface, which) -> {
                    FamilyBean bean = itemList.get(position);
                    // 在此处处理选择列表中的选项
                    bean.setAge(array[which]);
                    holder.family_age.setText(array[which]);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    //重新调整列表
    private void updatePositions() {
        // Rewrites each bean's position to its list index and then rebinds all rows, so after the
        // second of three rows is deleted the labels read 家族患病1 and 家族患病2.
        for (int i = 0; i < itemList.size(); i++) {
            FamilyBean bean = itemList.get(i);
            bean.setPosition(i);
        }
        notifyDataSetChanged();
    }
}
