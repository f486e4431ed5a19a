/*
 * Lists family members followed by one trailing add button. The item count is the member count
 * plus one, and the position equal to the member count gets the add-button type. Member rows show
 * the nickname, a border colour marking selectedPosition and an avatar chosen by gender. Every
 * row, the add button included, sends clicks through the adapter's onClick, which passes the
 * tagged position to OnItemClickListener. The add button's own image also forwards taps to
 * OnAddButtonClickListener.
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

import com.norvefen.aichat.R;
import com.norvefen.aichat.customview.CircleImageView;
import com.norvefen.aichat.model.FamilyMemberListBean;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener = null;
    private OnAddButtonClickListener listener;
    private Context _context;
    private List<FamilyMemberListBean.RowsBean> itemList;
    private static final int TYPE_MEMBER = 0;
    private static final int TYPE_ADD_BUTTON = 1;
    /**
     * -1 matches no position, so every member border starts with the unselected colour.
     */
    private int selectedPosition = -1;

    public UserListAdapter(Context context, List<FamilyMemberListBean.RowsBean> itemList) {
        _context = context;
        this.itemList = itemList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
    }

    /**
     * Only stores the index; borders change when rows are rebound, so the caller has to notify the
     * adapter.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The type comes from getItemViewType: the slot after the last member inflates the add
        // button, every other slot a member row.
        if (viewType == TYPE_ADD_BUTTON) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_button, parent, false);
            return new AddButtonViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.user_list_item_list, parent, false);
            return new UserListViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mViewHolder, int position) {
        if (mViewHolder instanceof UserListViewHolder) {
            UserListViewHolder viewHolder = (UserListViewHolder) mViewHolder;
            viewHolder.tv_user.setText(itemList.get(position).getNickName());

            // Exactly one member, the one at selectedPosition, gets the chosen border colour; the
            // rest get the unchosen one.
            if (selectedPosition == position) {
                viewHolder.cir_head.setBorderColor(_context.getColor(R.color.shape_img_choose));
            } else {
                viewHolder.cir_head.setBorderColor(_context.getColor(R.color.shape_img_unchoose));
            }

            // Gender is compared with the localized man and woman strings. Anything else gets the
            // default avatar, as does no gender yet (onboarding left before it).
            if (_context.getResources().getString(R.string.man).equals(itemList.get(position).getGender())) {
                viewHolder.cir_head.setImageResource(R.drawable.icon_man);
            } else if (_context.getResources().getString(R.string.woman).equals(itemList.get(position).getGender())) {
                viewHolder.cir_head.setImageResource(R.drawable.icon_woman);
            } else {
                viewHolder.cir_head.setImageResource(R.drawable.default_avatar);
            }

        } else if (mViewHolder instanceof AddButtonViewHolder) {
            AddButtonViewHolder viewHolder = (AddButtonViewHolder) mViewHolder;
            // Passes the listener field as it is at bind time; the click lambda captures that
            // value, so setting a new one later takes effect only after a rebind.
            viewHolder.bind(listener);
        }

        // Set on every row type, so tapping the add-button row outside its image reports position
        // itemList.size(), for example 3 with three members.
        mViewHolder.itemView.setOnClickListener(this);
        mViewHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // The extra slot is the add button, so an empty member list still shows one row, the
        // button at position 0.
        return itemList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With three members, positions 0 to 2 are members and position 3 is the add button.
        return position == itemList.size() ? TYPE_ADD_BUTTON : TYPE_MEMBER;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class UserListViewHolder extends RecyclerView.ViewHolder {
        CircleImageView cir_head;
        TextView tv_user;

        public UserListViewHolder(@NonNull View itemView) {
            super(itemView);
            cir_head = itemView.findViewById(R.id.cir_head);
            tv_user = itemView.findViewById(R.id.tv_user);
        }
    }
    public void setOnAddButtonClickListener(OnAddButtonClickListener listener) {
        this.listener = listener;
    }

    class AddButtonViewHolder extends RecyclerView.ViewHolder {
        ImageView btnAdd;

        public AddButtonViewHolder(@NonNull View itemView) {
            super(itemView);
            btnAdd = itemView.findViewById(R.id.btn_add_member);
        }

        public void bind(OnAddButtonClickListener listener) {
            btnAdd.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onAddButtonClick();
                }
            });
        }
    }

    public interface OnAddButtonClickListener {
        void onAddButtonClick();
    }
}
