/*
 * Draws up to 15 tag labels as round bubbles, scattered at random without overlap, painted
 * straight onto the canvas with no child views. addItem puts the newest tag at the head of a deque
 * and evicts the tail; it and onSizeChanged then re-place every bubble from scratch. Tapping a
 * bubble plays a GIF clipped to that bubble's circle, and 500 ms after the GIF loads the click
 * listener is called. removeItemWithEffect bursts particles from the removed bubble and lays out
 * the rest again after 500 ms. Each frame paints backgrounds, then the GIF, then labels and the
 * "new" badge, then particles.
 */
package com.norvefen.aichat.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norvefen.aichat.R;
import com.norvefen.aichat.model.TagItemListBean;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class BubbleCloudView extends ViewGroup {

    /**
     * Cap on bubbles; addItem drops the oldest one before adding a sixteenth.
     */
    private static final int MAX_ITEMS = 15;

    /**
     * Head is the newest tag; addItem gives the head position 0 and raises every older position by
     * one.
     */
    private final Deque<TagItemListBean.RowsBean> items = new ArrayDeque<>();
    private final Random random = new Random();
    private final Paint textPaint = new Paint();
    private final Handler handler = new Handler();
    private OnBubbleClickListener clickListener;
    private Drawable currentGifDrawable;
    /**
     * Raised on every tap, so a delayed hide only clears GIF state if no newer tap has started
     * since.
     */
    private int gifToken;
    private boolean isGifAnimating = false;
    private com.norvefen.aichat.model.TagItemListBean.RowsBean currentAnimatingItem;
    private Rect gifRect;
    /**
     * Advanced and drawn only while isAnimating is true.
     */
    private List<Particle> particles = new ArrayList<>();
    private boolean isAnimating = false;
    private int viewWidth;
    private int viewHeight;
    //单图标内边框最小距离
    private final float minSpacingPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_PX, 20, getResources().getDisplayMetrics());

    /**
     * COMPLEX_UNIT_PX returns its value unchanged, so this and minSpacingPx are both 20 raw pixels
     * whatever the screen density; this padding is added on each side of the label when sizing a
     * bubble.
     */
    private final float textPaddingPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_PX, 20, getResources().getDisplayMetrics());

    /**
     * Decoded once with the view and reused on every frame for all bubbles.
     */
    private Bitmap bubbleBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_bg);
    private Bitmap newIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.news);

    public BubbleCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        setWillNotDraw(false); // 确保会调用onDraw
    }

    private void initPaint() {
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(getResources().getColor(R.color.color_blue));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 不需要处理子View布局
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Positions depend on width and height, so all bubbles are placed again whenever the size
        // changes.
        relayoutAllBubbles();
    }

    public void setOnBubbleClickListener(OnBubbleClickListener listener) {
        this.clickListener = listener;
    }

    public void addItem(String icon, String labels, String dates) {
        // 如果达到最大容量，移除链表尾部的最旧元素
        if (items.size() >= MAX_ITEMS) {
            // With 15 items the oldest one is dropped here, so the count stays at 15 after the new
            // head is inserted.
            items.removeLast();
        }

        // 创建新元素并设置为首位(position=0)
        com.norvefen.aichat.model.TagItemListBean.RowsBean newItem = new com.norvefen.aichat.model.TagItemListBean.RowsBean(icon, labels, dates);
        newItem.isNew = true;
        newItem.setPosition(0);

        // 更新所有现有元素的position
        for (com.norvefen.aichat.model.TagItemListBean.RowsBean item : items) {
            item.isNew = false;
            item.setPosition(item.getPosition() + 1);
        }

        // 将新元素添加到链表头部
        items.addFirst(newItem);

        // Re-placing is random, so existing bubbles jump to new spots as well, not only the new
        // one.
        relayoutAllBubbles(); // 重新布局所有气泡
        invalidate();
    }

    /**
     * No relayout happens here; the other bubbles keep their places and the gap stays until the
     * next relayout.
     */
    public void removeItem(com.norvefen.aichat.model.TagItemListBean.RowsBean item) {
        items.remove(item);
        invalidate();
    }

    /**
     * Removes every bubble, so that a list loaded again is not added on top of the old one.
     */
    public void clearItems() {
        items.clear();
        invalidate();
    }

    /**
     * Rebuilds the deque one bubble at a time, so positionBubble checks each bubble only against
     * those already placed in this pass; order is kept, so the head stays the newest.
     */
    private void relayoutAllBubbles() {
        // 重新布局时更新所有气泡状态
        Deque<com.norvefen.aichat.model.TagItemListBean.RowsBean> tempQueue = new ArrayDeque<>(items);
        // Cleared first; otherwise each bubble would be tested against its own old position and
        // the stale positions of the others.
        items.clear();

        tempQueue.stream().forEach(item -> {
            item.isNew = false;
            positionBubble(item);
            items.add(item);
        });

        // 标记最新的气泡（第一个）
        if (!items.isEmpty()) {
            // Restores the badge on the newest bubble after the loop cleared every flag.
            items.getFirst().isNew = true;
        }
    }

    /**
     * Sizes the bubble from its label, then tries random centres, and falls back to a grid scan
     * when 500 tries all collide.
     */
    private void positionBubble(com.norvefen.aichat.model.TagItemListBean.RowsBean newItem) {
        // 根据文本长度计算半径
        Rect bounds = new Rect();

        textPaint.setTextSize(newItem.getTextSize());
        textPaint.getTextBounds(newItem.getLabels(), 0, newItem.getLabels().length(), bounds);

        // Radius is half the label width plus padding on both sides, e.g. a 100 px label gives
        // (100 + 40) / 2 = 70.
        newItem.setRadius((bounds.width() + textPaddingPx * 2) / 2f);

        boolean placed = false;
        // The whole bubble is kept inside the view. For example, a width of 1000 and radius 70
        // give x in [70, 930).
        float safeWidth = viewWidth - 2 * newItem.getRadius(); // 可用区域宽度
        float safeHeight = viewHeight - 2 * newItem.getRadius();
        // This offset always equals the radius: (w - (w - 2r)) / 2 = r, so centres start one
        // radius in from each edge.
        float xLeft = (viewWidth - safeWidth)/2f;
        float yLeft = (viewHeight - safeHeight)/2f;

        // The first candidate that keeps at least minSpacingPx of gap to every bubble placed so
        // far is taken.
        for (int i = 0; i < 500 && !placed; i++) {
            float newX = random.nextFloat() * safeWidth + xLeft;
            float newY = random.nextFloat() * safeHeight + yLeft;

            boolean overlap = false;
            for (com.norvefen.aichat.model.TagItemListBean.RowsBean existing : items) {
                float distance = (float) Math.hypot(newX - existing.getCx(), newY - existing.getCy());
                // Example: radii 70 and 50 plus 20 px spacing need centres at least 140 apart.
                if (distance < newItem.getRadius() + existing.getRadius() + minSpacingPx) {
                    overlap = true;
                    break;
                }
            }
            if (!overlap) {
                newItem.setCx(newX);
                newItem.setCy(newY);
                placed = true;
            }
        }

        // 如果找不到合适位置，使用确定性布局方案
        if (!placed) {
            findNonOverlapPosition(newItem);
        }
    }

    // 确定性布局方案
    private void findNonOverlapPosition(com.norvefen.aichat.model.TagItemListBean.RowsBean newItem) {
        // 使用网格布局方式，确保不会重叠
        float cellSize = newItem.getRadius() * 2 + minSpacingPx;
        // A cell fits one bubble plus spacing, e.g. radius 70 gives 160, and a 1000 px width gives
        // 6 columns because the cast drops 6.25 to 6.
        int cols = (int)(viewWidth / cellSize);
        int rows = (int)(viewHeight / cellSize);

        // 尝试找到一个空位
        for (int i = 0; i < cols; i++) {
            // Cells are scanned column by column, top to bottom, and the first free one wins.
            for (int j = 0; j < rows; j++) {
                // Cell centres sit half a cell in, e.g. 80, 240, 400 for a 160 px cell.
                float x = i * cellSize + cellSize/2;
                float y = j * cellSize + cellSize/2;

                // 检查这个位置是否可用
                boolean available = true;
                for (com.norvefen.aichat.model.TagItemListBean.RowsBean existing : items) {
                    float distance = (float) Math.hypot(x - existing.getCx(), y - existing.getCy());
                    // Unlike the random pass, no spacing is required here; bubbles may touch as
                    // long as they do not overlap.
                    if (distance < newItem.getRadius() + existing.getRadius()) {
                        available = false;
                        break;
                    }
                }

                if (available) {
                    newItem.setCx(x);
                    newItem.setCy(y);
                    return;
                }
            }
        }

        // 最后的手段：使用随机位置（可能会有轻微重叠）
        newItem.setCx(newItem.getRadius() + random.nextFloat() * (viewWidth - 2 * newItem.getRadius()));
        // Same range as the random pass: each centre lies at least one radius inside the view.
        newItem.setCy(newItem.getRadius() + random.nextFloat() * (viewHeight - 2 * newItem.getRadius()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 1. 绘制所有气泡背景和GIF
        for (com.norvefen.aichat.model.TagItemListBean.RowsBean item : items) {
            // 如果是正在显示GIF的气泡，特殊处理
            if (currentAnimatingItem == item && isGifAnimating) {
                // GIF在下面单独绘制
                continue;
            }

            // The bubble that is playing the GIF skips its background, so the clipped GIF takes
            // its place.
            drawBubbleBackground(canvas, item);
        }

        // 2. 绘制动画
        if (isGifAnimating && currentGifDrawable != null) {
            // Saving and restoring keeps the circular clip limited to the GIF; the later text and
            // particles draw unclipped.
            int saveCount = canvas.save();

            // 计算圆形裁剪路径
            Path clipPath = new Path();
            // gifRect is square, so clipping to the bubble's circle hides the GIF's corners.
            clipPath.addCircle(
                    currentAnimatingItem.getCx(),
                    currentAnimatingItem.getCy(),
                    currentAnimatingItem.getRadius(),
                    Path.Direction.CW
            );
            canvas.clipPath(clipPath);

            // 直接使用setBounds方式绘制，不需要canvas变换
            currentGifDrawable.draw(canvas);

            canvas.restoreToCount(saveCount);
        }

        // 3. 绘制所有气泡文本（在GIF上方）
        for (com.norvefen.aichat.model.TagItemListBean.RowsBean item : items) {
            // Labels are drawn after the GIF so they stay visible on top of it.
            drawBubbleText(canvas, item);

            // 绘制"new"图标
            if (item.isNew) {
                drawNewIcon(canvas, item);
            }
        }
        // While particles run, each frame moves every particle one step and asks for another
        // frame; at 5 alpha lost per frame a particle dies after 255 / 5 = 51 frames.
        if (isAnimating) {
            Iterator<Particle> iterator = particles.iterator();
            while (iterator.hasNext()) {
                Particle p = iterator.next();
                p.update();
                p.draw(canvas);
                if (!p.isAlive()) {
                    iterator.remove();
                }
            }
            invalidate(); // 继续绘制下一帧
        }
    }

    /**
     * Starts the tap feedback; the click is reported only after the GIF has loaded and 500 ms have
     * passed.
     */
    private void showGifAnimation(com.norvefen.aichat.model.TagItemListBean.RowsBean item) {
        currentAnimatingItem = item;
        isGifAnimating = true;
        final int token = ++gifToken;

        // 计算GIF显示区域
        gifRect = new Rect(
                (int)(item.getCx() - item.getRadius()),
                (int)(item.getCy() - item.getRadius()),
                (int)(item.getCx() + item.getRadius()),
                (int)(item.getCy() + item.getRadius())
        );

        // gifRect is the square around the bubble; the GIF is loaded at that diameter and drawn
        // with those bounds in onDraw.
        Glide.with(getContext())
                .load(R.drawable.bubble_gif)
                .override((int)(item.getRadius() * 2), (int)(item.getRadius() * 2))
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        currentGifDrawable = resource;
                        // Bounds are set before drawing because onDraw draws the drawable without
                        // moving the canvas.
                        currentGifDrawable.setBounds(gifRect);

                        if (currentGifDrawable instanceof Animatable) {
                            ((Animatable) currentGifDrawable).start();
                        }

                        invalidate(); // 触发重绘

                        // 500毫秒后隐藏GIF
                        handler.postDelayed(() -> {
                            // Only the latest tap clears the GIF state; an older timer still
                            // redraws and still calls the listener for its own bubble.
                            if (token == gifToken) {
                                isGifAnimating = false;
                                currentGifDrawable = null;
                            }
                            invalidate(); // 触发重绘
                            if (clickListener != null) {
                                clickListener.onBubbleClick(item, item.getPosition());
                            }
                        }, 500);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // Dropping the drawable stops onDraw from painting the GIF.
                        currentGifDrawable = null;
                    }
                });
    }

    /**
     * Scales by width only, so the bitmap's aspect ratio is kept; e.g. a 200 px wide bitmap and
     * radius 70 give a scale of 0.7.
     */
    private void drawBubbleBackground(Canvas canvas, com.norvefen.aichat.model.TagItemListBean.RowsBean item) {
        // 计算缩放比例
        float scale = (item.getRadius() * 2) / bubbleBgBitmap.getWidth();

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(
                item.getCx() - item.getRadius(),
                item.getCy() - item.getRadius()
        );

        canvas.drawBitmap(bubbleBgBitmap, matrix, null);
    }

    private void drawBubbleText(Canvas canvas, com.norvefen.aichat.model.TagItemListBean.RowsBean item) {
        // 保存原始Paint状态
        int originalColor = textPaint.getColor();
        float originalSize = textPaint.getTextSize();

        // 设置当前气泡的文字属性
        textPaint.setTextSize(item.getTextSize());
        textPaint.setColor(getResources().getColor(R.color.bubble));

        // 计算文本位置（居中显示）
        float textX = item.getCx();
        // Ascent is negative and descent positive, so subtracting their half-sum centres the text
        // on cy; e.g. ascent -30 and descent 8 give textY = cy + 11.
        float textY = item.getCy() - (textPaint.descent() + textPaint.ascent()) / 2;

        // 绘制文本
        canvas.drawText(item.getLabels(), textX, textY, textPaint);

        // 恢复Paint状态
        textPaint.setShadowLayer(0, 0, 0, 0);
        // Restored so the shared paint carries no per-bubble size or color into later calls.
        textPaint.setColor(originalColor);
        textPaint.setTextSize(originalSize);
    }

    private void drawNewIcon(Canvas canvas, com.norvefen.aichat.model.TagItemListBean.RowsBean item) {
        // 计算图标位置和大小（放在气泡右上方）
        float iconSize = item.getRadius() * 0.6f;
        // Badge sits near the top-right edge; e.g. radius 70 gives size 42, x = cx + 40.6 and y =
        // cy - 57.4.
        float iconX = item.getCx() + item.getRadius() - iconSize * 0.7f;
        float iconY = item.getCy() - item.getRadius() + iconSize * 0.3f;

        Matrix matrix = new Matrix();
        // Width is stretched 1.5 times against the height, so the badge is drawn wider than it is
        // tall.
        matrix.postScale(iconSize / newIconBitmap.getWidth() * 1.5f, iconSize / newIconBitmap.getHeight());
        matrix.postTranslate(iconX, iconY);

        canvas.drawBitmap(newIconBitmap, matrix, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled; bubbles are tested newest first, and the first one that
        // contains the point is consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();

            for (com.norvefen.aichat.model.TagItemListBean.RowsBean item : items) {
                float distance = (float) Math.hypot(x - item.getCx(), y - item.getCy());
                if (distance <= item.getRadius() && distance <= item.getRadius()) {
                    showGifAnimation(item);
                    return true;
                }
            }
        }
        // Touches that hit no bubble fall through to the default ViewGroup handling.
        return super.onTouchEvent(event);
    }
    // 添加粒子效果（带过渡动画的removeItem方法）
    public void removeItemWithEffect(com.norvefen.aichat.model.TagItemListBean.RowsBean item) {
        // 添加消失效果
        int color = getResources().getColor(R.color.color_blue);
        // Fifteen particles start at the removed bubble's centre and spread out from there.
        for (int i = 0; i < 15; i++) {
            particles.add(new Particle(item.getCx(), item.getCy(), color));
        }

        // 立即从列表中移除
        items.remove(item);

        // Keeps onDraw requesting frames until the delayed callback below turns it off and clears
        // the particles.
        isAnimating = true;
        // 设置延迟以便粒子动画完成
        postDelayed(() -> {
            // Once the burst ends, the remaining bubbles are placed again from scratch.
            relayoutAllBubbles();
            isAnimating = false;
            particles.clear();
        }, 500);

        invalidate();
    }

    // 粒子类
    private class Particle {
        float x, y;
        float size;
        float speedX, speedY;
        float alpha = 255;
        Paint paint = new Paint();

        /**
         * Size is random in 5 to 15 px, and the speed on each axis is random in ±10 px per frame.
         */
        Particle(float x, float y, int color) {
            this.x = x;
            this.y = y;
            this.size = random.nextFloat() * 10 + 5;
            this.speedX = (random.nextFloat() - 0.5f) * 20;
            this.speedY = (random.nextFloat() - 0.5f) * 20;
            paint.setColor(color);
            paint.setAntiAlias(true);
        }

        void update() {
            x += speedX;
            y += speedY;
            // Adds 0.2 px per frame to the downward speed, so particles curve toward the bottom.
            speedY += 0.2f; // 重力效果
            alpha -= 5; // 淡出效果
            paint.setAlpha((int) alpha);
        }

        void draw(Canvas canvas) {
            canvas.drawCircle(x, y, size, paint);
        }

        boolean isAlive() {
            return alpha > 0;
        }
    }

    /**
     * Receives the tapped bubble and its position field, once the GIF delay has passed.
     */
    public interface OnBubbleClickListener {
        void onBubbleClick(com.norvefen.aichat.model.TagItemListBean.RowsBean item, int position);
    }

    public static class BubbleItem {
        public String text;
        public float textSize;
        public float radius;
        public float cx, cy;
        public boolean isNew; // 标记是否为最新气泡
        public int position;

        public BubbleItem(String text) {
            this.text = text;
            // Font size is 14 sp plus one sp for each character, e.g. a 6-character text gives 20
            // sp.
            this.textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    14 + text.length(),
                    Resources.getSystem().getDisplayMetrics()
            );
        }
    }
}
