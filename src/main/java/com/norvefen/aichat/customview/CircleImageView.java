/*
 * Image view that draws its image centre-cropped inside a circle, with an optional filled
 * background circle and an optional stroked ring. The attributes are read once in init; afterwards
 * only the border colour can be changed. onDraw paints the background and image into an offscreen
 * layer and erases everything outside the image circle. It then draws the ring outside that layer,
 * so the mask does not cut it.
 */
package com.norvefen.aichat.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.norvefen.aichat.R;

/**
 * 圆形头像：图片按 centerCrop 裁成圆形，可带描边和圆形底色。
 * civ_border_overlay 为 false 时图片缩进到描边以内，为 true 时描边压在图片上。
 */
public class CircleImageView extends AppCompatImageView {

    private int borderColor = Color.BLACK;
    private int borderWidth = 0;
    private boolean borderOverlay = false;
    private int circleBackgroundColor = Color.TRANSPARENT;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
            borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
            borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK);
            borderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
            // civ_fill_color is the older name of civ_circle_background_color.
            int fillColor = a.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT);
            // If civ_circle_background_color is absent, civ_fill_color is used instead. If both
            // are absent the background stays transparent and onDraw skips it.
            circleBackgroundColor = a.getColor(R.styleable.CircleImageView_civ_circle_background_color, fillColor);
            a.recycle();
        }
        // Fixed to CENTER_CROP so the image fills the whole content box and the circular mask
        // leaves no empty areas inside the circle.
        super.setScaleType(ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStyle(Paint.Style.FILL);
        // DST_OUT combined with an inverse-filled circle path erases every pixel outside the
        // circle from the layer and keeps the inside.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    public void setBorderColor(int borderColor) {
        // An unchanged colour returns early and skips a redraw.
        if (this.borderColor == borderColor) {
            return;
        }
        this.borderColor = borderColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (contentWidth <= 0 || contentHeight <= 0) {
            return;
        }
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        // Example: a 100x80 content box with border 4 and no overlay gives outerRadius 40 and
        // imageRadius 36. The ring stroke is centred at 38, so its 4px width spans 36 to 40 and
        // just meets the image edge.
        float outerRadius = Math.min(contentWidth, contentHeight) / 2f;
        float imageRadius = borderOverlay ? outerRadius : outerRadius - borderWidth;

        // The offscreen layer matters: without it, DST_OUT would also erase whatever was drawn
        // behind this view.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        if (circleBackgroundColor != Color.TRANSPARENT) {
            backgroundPaint.setColor(circleBackgroundColor);
            canvas.drawCircle(cx, cy, imageRadius, backgroundPaint);
        }
        super.onDraw(canvas);
        // Everything outside the image circle is cleared.
        maskPath.reset();
        // Math.max keeps the radius from going negative when the border is wider than the outer
        // radius.
        maskPath.addCircle(cx, cy, Math.max(imageRadius, 0), Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
        canvas.restoreToCount(save);

        // Drawn after the layer is restored, so the ring is not erased and in overlay mode sits on
        // top of the image.
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawCircle(cx, cy, outerRadius - borderWidth / 2f, borderPaint);
        }
    }
}
