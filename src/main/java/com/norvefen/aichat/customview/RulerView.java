/*
 * Horizontal ruler for picking a number. Ticks are lineSpaceWidth apart, tick i stands for
 * minValue + i * perValue, and offset is the pixel distance from the minimum to the fixed centre
 * indicator. setValue sets the range, and moveTo turns a value into an offset. A drag changes
 * offset directly, and a fast release starts a Scroller fling that computeScroll follows frame by
 * frame; both end by snapping offset to the nearest tick. notifyValue turns offset back into a
 * value and calls the listener only when it differs from the last value reported or set.
 */
package com.norvefen.aichat.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.norvefen.aichat.R;

/**
 * 横向滑动的刻度尺（身高、体重）。中间的指示线对准当前值，每 10 格一个长刻度并标注数值，
 * 每 5 格一个中刻度。手指拖动或惯性滑动时按刻度回调当前值（字符串，如 "172.0"），
 * 代码调用 setValue / setSelectedValue 时不回调。
 */
public class RulerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(String value);
    }

    /**
     * Range and step; setValue raises maxValue to at least minValue and replaces a non-positive
     * step with 1.
     */
    private float minValue = 0f;
    private float maxValue = 100f;
    private float perValue = 1f;
    /**
     * Value under the indicator: exact after moveTo, or the tick value rounded to one decimal
     * while the user scrolls.
     */
    private float selectorValue = 50f;

    /**
     * Sizes in pixels; the dp defaults from init can be replaced by XML attributes.
     */
    private float lineSpaceWidth;
    private float lineWidth;
    private float lineMaxHeight;
    private float lineMidHeight;
    private float lineMinHeight;
    private float textMarginTop;
    private float textSize;
    private int lineColor = Color.parseColor("#CCCCCC");
    private int textColor = Color.parseColor("#333333");
    private int selectorValueColor = Color.parseColor("#4988FD");
    private boolean alphaEnable = false;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Tick count with both ends included, and the offset of the last tick; setValue recomputes
     * both.
     */
    private int totalLines;
    private float offset;      // 当前值相对最小值的偏移（像素）
    private float maxOffset;
    private float lastX;
    /**
     * notifyValue compares against this, so a drag across one tick calls the listener once, not on
     * every move event.
     */
    private float lastNotifiedValue;

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private OnValueChangeListener onValueChangeListener;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        lineSpaceWidth = dp(10);
        lineWidth = dp(1.5f);
        lineMaxHeight = dp(40);
        lineMidHeight = dp(30);
        lineMinHeight = dp(20);
        textMarginTop = dp(10);
        // The label size is in sp, so it follows the system font-size setting, unlike the dp tick
        // sizes.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RulerView);
            alphaEnable = a.getBoolean(R.styleable.RulerView_alphaEnable, alphaEnable);
            lineColor = a.getColor(R.styleable.RulerView_lineColor, lineColor);
            lineMaxHeight = a.getDimension(R.styleable.RulerView_lineMaxHeight, lineMaxHeight);
            lineMidHeight = a.getDimension(R.styleable.RulerView_lineMidHeight, lineMidHeight);
            lineMinHeight = a.getDimension(R.styleable.RulerView_lineMinHeight, lineMinHeight);
            lineSpaceWidth = a.getDimension(R.styleable.RulerView_lineSpaceWidth, lineSpaceWidth);
            lineWidth = a.getDimension(R.styleable.RulerView_lineWidth, lineWidth);
            maxValue = a.getFloat(R.styleable.RulerView_maxValue, maxValue);
            minValue = a.getFloat(R.styleable.RulerView_minValue, minValue);
            perValue = a.getFloat(R.styleable.RulerView_perValue, perValue);
            // All attributes are read before setValue runs below, so min, max and step can appear
            // in any order in XML.
            selectorValue = a.getFloat(R.styleable.RulerView_selectorValue, selectorValue);
            selectorValueColor = a.getColor(R.styleable.RulerView_selectorValueColor, selectorValueColor);
            textColor = a.getColor(R.styleable.RulerView_textColor, textColor);
            textMarginTop = a.getDimension(R.styleable.RulerView_textMarginTop, textMarginTop);
            textSize = a.getDimension(R.styleable.RulerView_textSize, textSize);
            a.recycle();
        }
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        selectorPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);

        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        // Validates the range and positions the ruler; the Scroller has to exist first because
        // setValue stops it.
        setValue(selectorValue, minValue, maxValue, perValue);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.onValueChangeListener = listener;
    }

    /**
     * @param selectorValue 当前值
     * @param minValue      最小值
     * @param maxValue      最大值
     * @param perValue      每格代表的值（步长）
     */
    public void setValue(float selectorValue, float minValue, float maxValue, float perValue) {
        this.minValue = minValue;
        this.maxValue = Math.max(maxValue, minValue);
        this.perValue = perValue > 0 ? perValue : 1f;
        // Math.round absorbs float error in the division. Example: min 100, max 250, step 0.5
        // gives 300 spaces, so 301 ticks and a maxOffset of 300 spacings.
        totalLines = Math.round((this.maxValue - this.minValue) / this.perValue) + 1;
        maxOffset = (totalLines - 1) * lineSpaceWidth;
        // Any running fling is stopped so computeScroll cannot move the ruler away from the new
        // value.
        scroller.forceFinished(true);
        moveTo(selectorValue);
    }

    /**
     * 移动到指定值（超出范围时取边界值），不回调监听。
     */
    public void setSelectedValue(float value) {
        float clamped = Math.max(minValue, Math.min(value, maxValue));
        // The listener's own text echo comes back here with the same value; leave a running drag
        // or fling alone then.
        if (clamped == selectorValue) {
            return;
        }
        scroller.forceFinished(true);
        moveTo(clamped);
    }

    public float getSelectedValue() {
        return selectorValue;
    }

    private void moveTo(float value) {
        // Keeps the exact value even between ticks, in which case offset also lies between ticks
        // until the next drag snaps it. Setting lastNotifiedValue here keeps code-driven moves
        // from calling the listener.
        selectorValue = Math.max(minValue, Math.min(value, maxValue));
        lastNotifiedValue = selectorValue;
        offset = (selectorValue - minValue) / perValue * lineSpaceWidth;
        invalidate();
    }

    /**
     * 当前偏移对应的刻度值，保留一位小数。
     */
    private float valueAtOffset() {
        // Example: spacing 20px and offset 67 give index 3 (3.35 rounded); with min 100 and step
        // 0.5 that is 101.5. The last rounding removes float noise such as 0.30000001.
        int index = Math.round(offset / lineSpaceWidth);
        float value = minValue + index * perValue;
        return Math.round(value * 10) / 10f;
    }

    private void notifyValue() {
        float value = valueAtOffset();
        // selectorValue is updated on every call, even when the listener is not called.
        selectorValue = value;
        if (value != lastNotifiedValue) {
            lastNotifiedValue = value;
            if (onValueChangeListener != null) {
                onValueChangeListener.onValueChange(String.valueOf(value));
            }
        }
    }

    private void scrollByPx(float dx) {
        // Clamped to the range from 0 to maxOffset, so dragging past either end stops at the first
        // or last tick.
        offset = Math.max(0, Math.min(offset + dx, maxOffset));
        notifyValue();
        invalidate();
    }

    private void snapToTick() {
        offset = Math.round(offset / lineSpaceWidth) * lineSpaceWidth;
        notifyValue();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // One tracker per gesture, obtained on the first event and recycled on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastX = x;
                // 横向拖动时不让父布局（如底部弹窗）拦截
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX - x means a finger moving right gives a negative dx, so smaller values
                // slide under the indicator, as when dragging a real scale.
                scrollByPx(lastX - x);
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second, capped at the system maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityX = (int) velocityTracker.getXVelocity();
                if (Math.abs(velocityX) > minFlingVelocity) {
                    // The velocity is negated for the same reason as in a drag, and the fling is
                    // bounded to the valid offset range with y fixed at 0. Scroller works in ints,
                    // so the fraction of offset is dropped when the fling starts.
                    scroller.fling((int) offset, 0, -velocityX, 0, 0, (int) maxOffset, 0, 0);
                    // Makes computeScroll run on the next frame to drive the fling.
                    postInvalidateOnAnimation();
                } else {
                    // A slow release, or a cancel below fling speed, settles on the nearest tick
                    // at once.
                    snapToTick();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame copies the scroller position into offset and reports the value. When the
        // fling ends, the position snaps to a tick, which may report one more value.
        if (scroller.computeScrollOffset()) {
            offset = Math.max(0, Math.min(scroller.getCurrX(), maxOffset));
            notifyValue();
            if (scroller.isFinished()) {
                snapToTick();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The height is top padding, the longest tick, the label gap, one line of text and bottom
        // padding; the width always takes the full spec size.
        int desiredHeight = (int) Math.ceil(getPaddingTop() + lineMaxHeight + textMarginTop
                + (fm.descent - fm.ascent) + getPaddingBottom());
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        if (width <= 0 || totalLines <= 0) {
            return;
        }
        float centerX = width / 2f;
        float top = getPaddingTop();
        linePaint.setStrokeWidth(lineWidth);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The baseline is placed so the top of the text's ascent sits textMarginTop below the
        // longest tick.
        float textBaseline = top + lineMaxHeight + textMarginTop - fm.ascent;

        // Only ticks within half a width of the centre, plus one extra on each side, are drawn.
        // Example: width 400, spacing 10 and offset 1000 draw ticks 79 through 121.
        int start = Math.max(0, (int) Math.floor((offset - centerX) / lineSpaceWidth) - 1);
        int end = Math.min(totalLines - 1, (int) Math.ceil((offset + centerX) / lineSpaceWidth) + 1);
        for (int i = start; i <= end; i++) {
            // Tick i sits at centreX when offset equals i * lineSpaceWidth, which is what puts the
            // current value under the indicator.
            float x = centerX + i * lineSpaceWidth - offset;
            int alpha = 255;
            // Example: on a 400px view, a tick 100px from the centre gets alpha 255 * 0.5 = 127.
            if (alphaEnable) {
                // 离中心越远越透明
                alpha = (int) (255 * Math.max(0f, 1f - Math.abs(x - centerX) / centerX));
            }
            float lineHeight;
            // Long and mid ticks are counted from the minimum, not from round numbers: with min 3
            // and step 1, the labels read 3, 13, 23.
            if (i % 10 == 0) {
                lineHeight = lineMaxHeight;
            } else if (i % 5 == 0) {
                lineHeight = lineMidHeight;
            } else {
                lineHeight = lineMinHeight;
            }
            linePaint.setColor(lineColor);
            // The fade multiplies the colour's own alpha, so a semi-transparent lineColor stays
            // fainter in the same proportion.
            linePaint.setAlpha(alpha * Color.alpha(lineColor) / 255);
            canvas.drawLine(x, top, x, top + lineHeight, linePaint);
            if (i % 10 == 0) {
                textPaint.setAlpha(alpha * Color.alpha(textColor) / 255);
                canvas.drawText(formatLabel(minValue + i * perValue), x, textBaseline, textPaint);
            }
        }

        // 中间指示线
        selectorPaint.setColor(selectorValueColor);
        // Drawn last and twice as wide, so the indicator sits on top of the ticks.
        selectorPaint.setStrokeWidth(lineWidth * 2);
        canvas.drawLine(centerX, top, centerX, top + lineMaxHeight, selectorPaint);
    }

    private String formatLabel(float value) {
        float rounded = Math.round(value * 10) / 10f;
        // Whole numbers drop the decimal: 170.0 is shown as 170, while 172.5 stays 172.5.
        if (rounded == (int) rounded) {
            return String.valueOf((int) rounded);
        }
        return String.valueOf(rounded);
    }
}
