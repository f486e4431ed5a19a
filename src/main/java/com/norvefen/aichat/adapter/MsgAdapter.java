/*
 * Shows a chat transcript in a RecyclerView with a guide row, received messages on the left, and
 * sent text or image messages on the right. The MsgBean type is used directly as the view type. A
 * streamed reply grows in place: appendToLast sends the new text as a payload for the last
 * position, and the payload bind appends it to the received bubble instead of rebinding the row.
 * Stable ids are taken from each message's hashCode.
 */
package com.norvefen.aichat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.model.MsgBean;

import java.util.List;

public class MsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's own list; the adapter only reads it, so additions are made through that
     * reference and then notified.
     */
    private List<MsgBean> mMsgListBean;


    public MsgAdapter(List<MsgBean> msgListBean) {
        mMsgListBean = msgListBean;
        // Must be called before the adapter is attached, because RecyclerView rejects the change
        // once observers are registered.
        setHasStableIds(true); // 设置稳定的 ID
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the four MsgBean type constants are handled; any other type throws.
        if (viewType == MsgBean.TYPE_GUIDE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide, parent, false);
            return new GuideViewHolder(view);
        } else if (viewType == MsgBean.TYPE_RECEIVED) {
            // 左侧消息
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rece, parent, false);
            return new ReceViewHolder(view);
        } else if (viewType == MsgBean.TYPE_SENT_TEXT || viewType == MsgBean.TYPE_SENT_IMAGE) {
            // 右侧消息
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_send, parent, false);
            return new SendViewHolder(view);
        } else {
            throw new IllegalArgumentException("Invalid view type");
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Full bind: received and sent-text rows get their content, and a guide row needs no data.
        MsgBean msg = mMsgListBean.get(position);
        // Sent text shows the text view and hides the image area, and sent image does the reverse.
        // Both visibilities are set each time because a holder may be recycled from the other
        // kind.
        if (msg.getType() == MsgBean.TYPE_GUIDE) {

            //提示
        } else if(msg.getType() == MsgBean.TYPE_RECEIVED){
            //左侧
            ((ReceViewHolder) holder).left_msg.setText(msg.getContent());
        }else if(msg.getType() == MsgBean.TYPE_SENT_TEXT||msg.getType() == MsgBean.TYPE_SENT_IMAGE){
            //右侧
            if (msg.getType() == MsgBean.TYPE_SENT_TEXT){
                //文本
                ((SendViewHolder) holder).right_msg.setVisibility(View.VISIBLE);
                ((SendViewHolder) holder).ll_image_right_layout.setVisibility(View.GONE);
                ((SendViewHolder) holder).right_msg.setText(msg.getContent());
            }else {
                //图文
                ((SendViewHolder) holder).right_msg.setVisibility(View.GONE);
                ((SendViewHolder) holder).ll_image_right_layout.setVisibility(View.VISIBLE);
            }
        }else if(msg.getType() == MsgBean.TYPE_SENT_TEXT){
            //右侧
            ((SendViewHolder) holder).right_msg.setText(msg.getContent());
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Runs for every bind; a payload is present when notifyItemChanged carried one, such as a
        // chunk from appendToLast.
        MsgBean msg = mMsgListBean.get(position);
        if (msg.getType() == MsgBean.TYPE_GUIDE) {
            // A guide row with a payload is left as is; without a payload it goes to the full
            // bind.
            if(payloads.isEmpty()){
                super.onBindViewHolder(holder, position, payloads);
            }
        }else if(msg.getType() == MsgBean.TYPE_RECEIVED){
            // Each payload is a text chunk appended to what the bubble already shows, in order.
            // For example, a bubble showing "Hel" with pending payloads "lo" and "!" ends up
            // showing "Hello!".
            if (!payloads.isEmpty()) {
                for (Object payload : payloads) {
                    ((ReceViewHolder) holder).left_msg.append((String) payload);
                }
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }else if(msg.getType() == MsgBean.TYPE_SENT_TEXT||msg.getType() == MsgBean.TYPE_SENT_IMAGE){
                // Sent rows ignore payloads and always take the full bind, which super forwards to
                // the two-argument method.
                super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * The chunk reaches only the bound view as a payload; the stored MsgBean content is not
     * changed here. If the last message is not a received one, the payload bind does not append
     * the chunk.
     */
    public void appendToLast(String content) {
        // With no messages there is no row to append to, so the call does nothing.
        if (!mMsgListBean.isEmpty()) {
            int position = mMsgListBean.size() - 1;
            StringBuffer oldContent = new StringBuffer(mMsgListBean.get(position).getContent());
            notifyItemChanged(position, content);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Because the type constants double as view types, onCreateViewHolder receives them
        // unchanged.
        MsgBean msg = mMsgListBean.get(position);
        return msg.getType(); // Return the type based on the MsgBean
    }

    @Override
    public int getItemCount() {
        return mMsgListBean.size();
    }

    @Override
    public long getItemId(int position) {
        // With stable ids enabled, RecyclerView uses this value to match a row across change
        // notifications.
        return mMsgListBean.get(position).hashCode();
    }


     public class ReceViewHolder extends RecyclerView.ViewHolder {

        /**
         * Left bubble text; the payload bind appends streamed chunks to it.
         */
        TextView left_msg;
        LinearLayout lin_emo,lin_bottom;

        public ReceViewHolder(@NonNull View itemView) {
            super(itemView);
            left_msg = itemView.findViewById(R.id.left_msg);
            lin_emo = itemView.findViewById(R.id.lin_emo);
            lin_bottom = itemView.findViewById(R.id.lin_bottom);
        }
    }

    class GuideViewHolder extends RecyclerView.ViewHolder {

        public GuideViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

     class SendViewHolder extends RecyclerView.ViewHolder {

        /**
         * After a full bind, exactly one of right_msg and ll_image_right_layout is visible.
         */
        TextView right_msg;
        LinearLayout ll_image_right_layout;

        public SendViewHolder(@NonNull View itemView) {
            super(itemView);
            right_msg = itemView.findViewById(R.id.right_msg);
            ll_image_right_layout = itemView.findViewById(R.id.ll_image_right_layout);
        }
    }
}
