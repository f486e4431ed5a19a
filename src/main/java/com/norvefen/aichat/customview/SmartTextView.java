/*
 * Shows chat text that arrives in chunks and, once the last chunk comes, re-renders the whole
 * buffered text as rich text. Non-final chunks are appended as plain text. The final call turns
 * image URLs into img tags and other URLs into anchors, then parses the result with Html.fromHtml.
 * Images load through Glide into placeholder drawables that resize and redraw the text when ready.
 * Anchor spans are swapped for click spans that call the URL listener, so listeners should be set
 * before the final appendContent call.
 */
package com.norvefen.aichat.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class SmartTextView extends AppCompatTextView {
    /**
     * Holds every chunk given to appendContent; nothing in this class clears it, so each final
     * render rebuilds from all chunks since construction.
     */
    private final StringBuilder contentBuilder = new StringBuilder();
    private OnUrlClickListener onUrlClickListener;
    private ImageLoadFinishListener imageLoadFinishListener;

    public SmartTextView(Context context) {
        super(context);
        init();
    }

    public SmartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmartTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnImageLoadSuccessListener(ImageLoadFinishListener listener) {
        this.imageLoadFinishListener = listener;
    }

    // 点击接口
    public interface OnUrlClickListener {
        void onUrlClicked(String url);
    }

    // 图片加载完成接口
    public interface ImageLoadFinishListener {
        void onSuccess();
    }

    // 设置点击监听
    public void setOnUrlClickListener(OnUrlClickListener listener) {
        this.onUrlClickListener = listener;
    }

    private void init() {
        // 启用链接点击功能
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    // 追加内容主入口
    public void appendContent(String content, boolean isFinal) {
        // Appended before the branch so the final chunk is part of finalText too.
        contentBuilder.append(content);
        if (!isFinal) {
            // Partial chunks get no link or image handling; the final render replaces this plain
            // text entirely.
            append(content);
        } else {
            // 最终内容处理
            String finalText = contentBuilder.toString();
            Log.e("contentBuilder", contentBuilder.toString());
            String processed = processText(finalText);
            renderProcessedText(processed);
        }
    }

    // 文本处理流水线
    private String processText(String content) {
        // 图片URL处理
        content = content.replaceAll(
                "(https?://\\S+?\\.(?:png|jpg|jpeg|gif|webp)(?:\\?\\S*)?)",
                "<img src=\"$1\"/>"
        );

        // 链接处理
        content = content.replaceAll("(?<!src=\")(https?://[\\w-]+(\\.[\\w-]+)+([\\w.,@?^=%&:/~+#-]*[\\w@?^=%&/~+#-])?)", "<a href=\"$1\">$1</a>");
        return content;
    }

    // 富文本渲染
    private void renderProcessedText(String processedText) {
        // For each img tag, fromHtml calls the getter at once and uses the returned placeholder;
        // the bitmap fills it in later.
        Spanned spanned = Html.fromHtml(
                processedText,
                new GlideImageGetter(this),
                null
        );
        // A mutable copy is needed so anchor spans can be removed and replaced.
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
        // 处理链接点击
        int textLength = ssb.length();
        URLSpan[] urlSpans = ssb.getSpans(0, textLength, URLSpan.class);
        for (URLSpan span : urlSpans) {
            int start = ssb.getSpanStart(span);
            int end = ssb.getSpanEnd(span);
            String url = span.getURL();
            // Each URLSpan is removed; it is only replaced when a listener is set, so without one
            // the link text is not clickable.
            ssb.removeSpan(span);
            if (onUrlClickListener != null) {
                Log.e("URLSpan", url + "," + onUrlClickListener.toString());
            } else {
                Log.e("URLSpan", url);
            }
            // 创建自定义Span
            if (onUrlClickListener != null) {
                // The new span covers the same range as the removed URLSpan.
                ssb.setSpan(new CustomUrlSpan(url, onUrlClickListener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The LinkMovementMethod set in init routes taps on the text to CustomUrlSpan.onClick.
        setText(ssb);
    }

    // Glide图片加载处理器
    private class GlideImageGetter implements Html.ImageGetter {
        private final SmartTextView textView;

        GlideImageGetter(SmartTextView tv) {this.textView = tv;}

        @Override
        public Drawable getDrawable(String source) {
            // Returned right away with empty bounds, so the image takes no space until Glide
            // delivers it.
            final BitmapDrawablePlaceHolder placeholder = new BitmapDrawablePlaceHolder();
            // Alias used in onLoadCleared, whose parameter named placeholder hides the outer
            // variable.
            final BitmapDrawablePlaceHolder holder = placeholder;

            Glide.with(getContext())
                    .asBitmap()
                    .load(source)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            float scale = calculateScale(resource);
                            int w = (int) (resource.getWidth() * scale);
                            int h = (int) (resource.getHeight() * scale);

                            // The drawable's bounds are set to the scaled size, so a wide bitmap
                            // is drawn shrunk rather than cropped.
                            Drawable drawable = new BitmapDrawable(getResources(), resource);
                            drawable.setBounds(0, 0, w, h);
                            placeholder.setDrawable(drawable);
                            placeholder.setBounds(0, 0, w, h);
                            // Setting the same text again makes the TextView measure the spans
                            // again and pick up the placeholder's new bounds.
                            textView.setText(textView.getText()); // 触发重绘
                            if (imageLoadFinishListener != null) {
                                imageLoadFinishListener.onSuccess();
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            Log.e("GlideImageGetter", "Load failed: " + source);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // Clearing the inner drawable makes draw paint nothing; the bounds
                            // keep their last size.
                            holder.setDrawable(null);
                            textView.invalidate();
                        }
                    });
            return placeholder;
        }
    }

    // 图片占位Drawable
    private static class BitmapDrawablePlaceHolder extends BitmapDrawable {
        /**
         * Null until the bitmap loads or after it is cleared; draw is a no-op then.
         */
        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        void setDrawable(Drawable drawable) {this.drawable = drawable;}
    }

    // 自定义链接点击类
    private static class CustomUrlSpan extends ClickableSpan {
        private final String url;
        private final OnUrlClickListener listener;

        CustomUrlSpan(String url, OnUrlClickListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (listener != null) listener.onUrlClicked(url);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Link color and underline come from the paint, matching standard link styling.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(true);
        }
    }

    // 计算图片适配缩放
    private float calculateScale(Bitmap bitmap) {
        // Content width without padding. E.g. width 500 and bitmap width 1000 give 0.5, so
        // 1000x600 draws at 500x300. Before layout the width is 0, so scale is 1.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (viewWidth > 0 && bitmap.getWidth() > viewWidth) {
            return (float) viewWidth / bitmap.getWidth();
        }
        return 1f;
    }
}
