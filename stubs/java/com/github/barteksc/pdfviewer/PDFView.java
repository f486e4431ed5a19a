// Stand-in for com.github.barteksc.pdfviewer.PDFView (android-pdf-viewer). The served library
// renders through the native pdfium library, which can't load on the JVM. This view reads the
// document it is given, checks that it is a PDF, counts its pages and shows one blank page per page
// with its number, in a scrolling list (vertical, or horizontal with swipeHorizontal(true)). The
// renderer is a plain stand-in: page contents are not drawn. Only the members the app calls.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends FrameLayout {
    private static final String TAG = "PDFView";
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8E8E8);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public class Configurator {
        private final InputStream stream;
        private int defaultPage = 0;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal = false;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        /**
         * Called on the UI thread; reads the whole stream on a background thread, then shows the
         * pages on the UI thread.
         */
        public void load() {
            new Thread(() -> {
                byte[] bytes;
                try {
                    bytes = readAll(stream);
                } catch (IOException e) {
                    Log.e(TAG, "load failed", e);
                    return;
                }
                int pageCount = countPages(bytes);
                if (pageCount <= 0) {
                    Log.e(TAG, "load failed: not a PDF document");
                    return;
                }
                // The main looper's handler, since View.post from another thread can be lost
                // while the view is being attached.
                new Handler(Looper.getMainLooper()).post(() -> showPages(pageCount, defaultPage, enableSwipe, swipeHorizontal));
            }).start();
        }
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    // 0 when the bytes are no PDF; at least 1 for a PDF whose page objects sit in compressed streams.
    private static int countPages(byte[] bytes) {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        int header = text.indexOf("%PDF-");
        if (header < 0 || header > 1024) {
            return 0;
        }
        Matcher matcher = PAGE_OBJECT.matcher(text);
        int pages = 0;
        while (matcher.find()) {
            pages++;
        }
        return Math.max(pages, 1);
    }

    private void showPages(int pageCount, int defaultPage, boolean enableSwipe, boolean horizontal) {
        removeAllViews();
        ViewGroup scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        LinearLayout pages = new LinearLayout(getContext());
        pages.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        int margin = dp(8);
        for (int i = 0; i < pageCount; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    horizontal ? Math.max(getWidth() - 2 * margin, dp(100)) : ViewGroup.LayoutParams.MATCH_PARENT,
                    horizontal ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            pages.addView(new PageView(getContext(), i + 1, pageCount, horizontal), params);
        }
        scroller.addView(pages);
        if (!enableSwipe) {
            scroller.setOnTouchListener((v, event) -> true);
        }
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int page = Math.max(0, Math.min(defaultPage, pageCount - 1));
        scroller.post(() -> {
            View target = pages.getChildAt(page);
            scroller.scrollTo(horizontal ? target.getLeft() - margin : 0, horizontal ? 0 : target.getTop() - margin);
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // One page: white sheet of A4 proportions with "n / total" in its middle.
    private static class PageView extends View {
        private final String label;
        private final boolean horizontal;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PageView(Context context, int number, int total, boolean horizontal) {
            super(context);
            this.label = number + " / " + total;
            this.horizontal = horizontal;
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (horizontal) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, width * 297 / 210);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawText(label, getWidth() / 2f, getHeight() / 2f, paint);
        }
    }
}
