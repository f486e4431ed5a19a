/*
 * Gesture listener that owns its own GestureDetector. The owning view forwards touch events
 * through onTouchEvent, and when the detector recognises a long press, the raw screen coordinates
 * go to the registered LocationListener.
 */
package com.norvefen.aichat.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class LongPressGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final Context context;
    private final GestureDetector gestureDetector;
    //长按时长
    private static final long LONG_PRESS_TIME = ViewConfiguration.getLongPressTimeout();

    public LongPressGestureListener(Context context) {
        this.context = context;
        gestureDetector = new GestureDetector(context, this);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event lets the owner return true for it, so the later events the
        // detector needs to time a long press keep arriving.
        return true;
    }


    @Override
    public void onLongPress(MotionEvent e) {
        float x = e.getRawX();
        float y = e.getRawY();
        listener.getLocation(x, y);
    }

    public void setLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    public LocationListener listener;

    public interface  LocationListener {
        void getLocation(float x, float y);
    }
}
