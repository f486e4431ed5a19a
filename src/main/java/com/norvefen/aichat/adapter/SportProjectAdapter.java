/*
 * Shows sport projects in a RecyclerView. Each row loads the project image through Glide with
 * rounded corners, then fills type, consume and time text. The time is shown with a minute unit
 * from string resources. The list is held by reference and the constructor's context is used for
 * the image requests.
 */
package com.norvefen.aichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.norvefen.aichat.R;
import com.norvefen.aichat.model.SportProjectBean;

import java.util.List;

public class SportProjectAdapter extends RecyclerView.Adapter<SportProjectAdapter.ViewHolder> {
    private List<SportProjectBean> itemList;
    private Context mContext;

    public SportProjectAdapter(Context context, List<SportProjectBean> itemList) {
        this.mContext = context;
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sport_project_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SportProjectAdapter.ViewHolder holder, int position) {
        SportProjectBean item = itemList.get(position);

        // Glide.with(mContext) ties the request to that context; RoundedCorners takes its radius
        // in pixels, here 7.
        Glide.with(mContext)
                .load(item.getImage())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(7)))
                .into(holder.image);

        holder.type.setText(item.getType());
        holder.consume.setText(item.getConsume());
        // Joins the time value and the time_minute string with no separator, so the unit follows
        // the number directly.
        holder.time.setText(item.getTime() + StringUtils.getString(R.string.time_minute));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView type;
        TextView consume;
        TextView time;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            type = itemView.findViewById(R.id.type);
            consume = itemView.findViewById(R.id.consume);
            time = itemView.findViewById(R.id.time);
        }
    }
}
