/*
 * Image view that clips its image to a circle or a rounded rectangle, chosen by the type attribute
 * (0 for a circle, 1 for a rounded rectangle). It defaults to a rounded rectangle with an 8dp
 * corner radius. onDraw renders the normal image into an offscreen layer, then erases everything
 * outside the shape with an inverse-filled path drawn in DST_OUT mode.
 */
package com.norvefen.aichat.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.norvefen.aichat.R;

/**
 * 圆形或圆角图片（app:type = circle / round，圆角半径 app:borderRadius）。
 * 默认是圆角，半径 8dp，图片的缩放方式由 scaleType 决定。
 */
public class CircleRagImageView extends AppCompatImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int type = TYPE_ROUND;
    private float borderRadius;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();

    public CircleRagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        borderRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        if (attrs != null) {
            // Any type other than 0 is drawn as a rounded rectangle, since onDraw tests only for
            // TYPE_CIRCLE.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.circ);
            // The 8dp value already in borderRadius is the fallback, so only an explicit
            // borderRadius attribute replaces it.
            borderRadius = a.getDimension(R.styleable.circ_borderRadius, borderRadius);
            type = a.getInt(R.styleable.circ_type, TYPE_ROUND);
            a.recycle();
        }
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The layer bounds match the view, so the DST_OUT mask erases only this image's own
        // pixels.
        int save = canvas.saveLayer(0, 0, width, height, null);
        super.onDraw(canvas);
        maskPath.reset();
        if (type == TYPE_CIRCLE) {
            // The shape uses the full view size, not the padded area. Example: a 120x80 view gets
            // a circle of radius 40 centred at (60, 40).
            maskPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        } else {
            maskPath.addRoundRect(0, 0, width, height, borderRadius, borderRadius, Path.Direction.CW);
        }
        // Everything outside the circle or rounded rectangle is cleared.
        canvas.drawPath(maskPath, maskPaint);
        canvas.restoreToCount(save);
    }
}
