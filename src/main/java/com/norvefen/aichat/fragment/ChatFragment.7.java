package com.norvefen.aichat.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.bumptech.glide.Glide;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.customview.CircleImageView;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.model.MsgBean;
import com.norvefen.aichat.utils.CommonUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.ArrayList;

public class ChatFragment extends Fragment implements View.OnClickListener {


    private ChatMainActivity context;



    private LinearLayout ll_listview;
    public ImageView img_head;
    private final ArrayList<ImageView> currentPlayView = new ArrayList<>();

    private void copyChatText(TextView textView) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        ClipData clipData = ClipData.newPlainText("Label", textView.getText().toString());
        cmb.setPrimaryClip(clipData);
        CustomToast.show(context, getString(R.string.text_has_copy), 1);
    }

    /**
     * 语音消息
     */
    public String voiceTimes;

    public void addVoice(final MsgBean msgBean) {
        removeCard();
        if (msgBean == null) return;
        if (ll_listview.getChildCount() > 0) {
            // A leading row tagged -2 is dropped before a voice message is appended; the tag must
            // then be an Integer or this cast throws.
            if (ll_listview.getChildAt(0).getTag() != null && (int) ll_listview.getChildAt(0).getTag() == -2)
                ll_listview.removeViewAt(0);
        }

        if (msgBean.getType() == 6) {
            final View view = LayoutInflater.from(context).inflate(R.layout.talk_voice_message, null);
            RelativeLayout voice_play_rl = view.findViewById(R.id.voice_play_show_rl);
            final ImageView voice_play_iv = view.findViewById(R.id.voice_play_iv);
            CircleImageView circleImageView = view.findViewById(R.id.img_head);
            setHeadIcon(circleImageView);

            TextView voice_time = view.findViewById(R.id.voice_time);

            // Type "0" opens the path through a FileDescriptor; type "1" hands the path string
            // straight to setDataSource.
            if (msgBean.getVoiceType().equals("0")) {
                try {
                    MediaPlayer mp = new MediaPlayer();
                    FileInputStream fis = new FileInputStream(new File(msgBean.getMusicPath()));
                    FileDescriptor fd = fis.getFD();
                    mp.setDataSource(fd);
                    mp.prepare();
                    // Duration is in milliseconds and integer division truncates, so 2999 ms shows
                    // as 2''. If preparing fails, the label keeps its layout text.
                    voiceTimes = String.valueOf(mp.getDuration() / 1000);
                    voice_time.setText(voiceTimes + "''");
                    mp.release();
                } catch (Exception e) {
                }
            } else if (msgBean.getVoiceType().equals("1")) {
                try {
                    MediaPlayer mp = new MediaPlayer();
                    mp.setDataSource(msgBean.getMusicPath());
                    mp.prepare();
                    voiceTimes = String.valueOf(mp.getDuration() / 1000);
                    voice_time.setText(voiceTimes + "''");
                    mp.release();
                } catch (Exception e) {

                }
            }

            // Holds at most one icon, that of the most recently added voice message, and onStop
            // pauses only that one.
            if (currentPlayView.size() == 0) {
                currentPlayView.add(voice_play_iv);
            } else {
                currentPlayView.remove(0);
                currentPlayView.add(voice_play_iv);
            }

            voice_play_rl.setOnClickListener(v -> CommonUtils.getInstance().playMusic(msgBean, view, voice_play_iv, new CommonUtils.CallBackClass() {
                @Override
                public void playMusicCallBack(final View playingView) {
                    // Reset the play icon of every other voice message
                    int count = ll_listview.getChildCount();
                    for (int i = 0; i < count; i++) {
                        final View childView = ll_listview.getChildAt(i);
                        // Tag 6 is set as an Integer below, so it is compared by its string form;
                        // the row now playing is skipped.
                        if (childView.getTag() != null && childView.getTag().toString().equals(String.valueOf(6))
                                && playingView != childView) {
                            // Posts to the UI thread so the Glide load and view update run there
                            // whatever thread calls back.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(view.getContext()).load(R.mipmap.voice_play).into((ImageView) childView.findViewById(R.id.voice_play_iv));
                                }
                            });
                        }
                    }
                }
            }));
            // This tag is what the reset loop matches to find voice rows.
            view.setTag(6);
            ll_listview.addView(view);
        }
        // Runs for every non-null message, including types that add no row.
        pullNsvToTop();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses playback when the fragment is no longer visible.
        if (currentPlayView.size() > 0) {
            ImageView imageView = currentPlayView.get(0);
            if (imageView != null) CommonUtils.getInstance().pauseMedia(imageView);
        }
    }
}
