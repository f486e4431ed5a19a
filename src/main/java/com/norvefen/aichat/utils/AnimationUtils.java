/*
 * Lazily created singleton that spins one ImageView at a time through a full turn every 5 seconds,
 * repeating without end at constant speed. startAnimation does nothing while the current animator
 * is running, stopAnimation ends and discards it so the next start builds a new one, and
 * pauseAnimation cancels it in place. currentValue mirrors the latest rotation angle.
 */
package com.norvefen.aichat.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class AnimationUtils {
    float currentValue = 0;
    private ObjectAnimator objAnim = null;
    private static AnimationUtils animationSpin;

    public static AnimationUtils getInstance() {
        if (animationSpin == null) {
            animationSpin = new AnimationUtils();
        }
        return animationSpin;
    }

    private AnimationUtils() {
    }

    public void startAnimation(ImageView view) {
        //因为可语音和打字部分是同时存在的所以动画这边只能是有一个在播放，如果上次未停止则不在重复播放
        if(null != objAnim && objAnim.isStarted()){
            return;
        }
        // Ending at 359 rather than 360 keeps the last frame from matching the first, which shows
        // the same orientation on RESTART.
        objAnim = ObjectAnimator.ofFloat(view, "rotation", 0f,359f);
        long duration  = 5000;
        objAnim.setDuration(duration);  // 动画持续时间
        objAnim.setRepeatMode(ValueAnimator.RESTART);//设置动画的重复模式：从头播放
        objAnim.setRepeatCount(ValueAnimator.INFINITE);//设置动画重复次数：无限
        objAnim.setInterpolator(new LinearInterpolator());//匀速
        objAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //得到每一次动画更新的值
                currentValue = (Float) animation.getAnimatedValue();
            }
        });
        objAnim.start();
    }

    public void stopAnimation(){
        if(null != objAnim){
            objAnim.end();
            objAnim = null;
            currentValue = 0;
        }
    }
    public void pauseAnimation(){
        if(null != objAnim){
            // The animator stays set after cancel, but isStarted turns false, so a later
            // startAnimation replaces it with a new animator that begins again from 0 degrees.
            objAnim.cancel();
        }
    }
}
