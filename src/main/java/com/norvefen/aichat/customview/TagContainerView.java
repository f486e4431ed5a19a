/*
 * Shows up to nine orange circular tags: the first list entry sits centered with a small icon at
 * its upper right, and the rest are spaced evenly on a circle around it. setTags removes all child
 * views and rebuilds them from the list. The ring positions depend on the view's current size, so
 * the list is kept in a field and rebuilt after each size change.
 */
package com.norvefen.aichat.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.norvefen.aichat.R;

import java.util.List;

public class TagContainerView extends FrameLayout {

    /**
     * One center tag plus up to eight around it; later entries are ignored.
     */
    private static final int MAX_TAGS = 9;
    private static final float DEFAULT_RADIUS_RATIO = 0.6f;
    /**
     * Kept only so onSizeChanged can rebuild with the same list.
     */
    private List<String> tags;

    public TagContainerView(Context context) {
        super(context);
    }

    public TagContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTags(List<String> list) {
        tags = list;
        removeAllViews();

        // A null or empty list leaves the view empty and is stored as-is, so later rebuilds also
        // add nothing.
        if (list == null || list.isEmpty()) return;

        int count = Math.min(list.size(), MAX_TAGS);

        // 中心位置的标签
        String centerTag = list.get(0);
        addCenterTag(centerTag);


        // 周边标签布局
        for (int i = 1; i < count; i++) {
            String tag = list.get(i);
            // Positions 0 to count-2 share 2π over count-1 slots. E.g. five tags put four at 0°,
            // 90°, 180° and 270°.
            addSurroundingTag(tag, i - 1, count - 1);
        }
    }

    private void addCenterTag(String tag) {
        TextView textView = createTagTextView(tag, true);
        LayoutParams params = new LayoutParams(
                dp(80),
                dp(80),
                Gravity.CENTER
        );
        addView(textView, params);

        ImageView centerImageView = new ImageView(getContext());
        Drawable drawable = ContextCompat.getDrawable(getContext(),R.drawable.news);
        centerImageView.setImageDrawable(drawable);
        LayoutParams imageViewParams = new LayoutParams(
                dp(16),
                dp(16),
                Gravity.CENTER
        );
        // With centered gravity, the left margin moves the icon right by 30dp and the negative top
        // margin moves it up by 30dp.
        imageViewParams.setMargins(dp(30),dp(-30),0,0);
        addView(centerImageView,imageViewParams);

    }

    private void addSurroundingTag(String tag, int index, int total) {
        TextView textView = createTagTextView(tag, false);
        // Added without params so the FrameLayout's default LayoutParams exist to be cast and
        // edited below.
        addView(textView);

        // Angle 0 points right; with screen y pointing down, larger angles go clockwise.
        double angle = (index * 2 * Math.PI / total);
        // This uses the current size, which is 0 before layout; onSizeChanged places the tags again
        // once the size is known. A smaller side of 300 px gives a radius of 90 px.
        int radius = (int) (Math.min(getWidth(), getHeight()) * DEFAULT_RADIUS_RATIO / 2);

        LayoutParams params = (LayoutParams) textView.getLayoutParams();
        params.width = dp(60);

        params.height = dp(60);

        params.gravity = Gravity.CENTER;
        // Under centered gravity the margins offset the tag from the center. E.g. radius 90 at
        // angle π/2 gives left 0 and top 90, directly below.
        params.leftMargin = (int) (radius * Math.cos(angle));
        params.topMargin = (int) (radius * Math.sin(angle));
        textView.setLayoutParams(params);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted, since views can't be added during layout.
        post(() -> setTags(tags));
    }

    private TextView createTagTextView(String tag, boolean isCenter) {
        TextView textView = new TextView(getContext());
        textView.setText(tag);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextColor(Color.WHITE);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxLines(1);

        // Sizes are in sp; center tags get larger text and padding.
        float textSize = isCenter ? 14 : 12;
        int padding = dp(isCenter ? 16 : 12);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setPadding(padding, padding, padding, padding);

        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(getTagColor());
        textView.setBackground(bg);

        return textView;
    }

    private int getTagColor() {
        return Color.rgb(255, 150, 0);
    }

    /**
     * Converts dp to pixels, truncating; at density 2.0, dp(80) is 160.
     */
    private int dp(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
    }
}
