package com.norvefen.aichat.utils;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;

import com.norvefen.aichat.R;
import com.norvefen.aichat.base.YuyueApplication;

/**
 * Styles the lines of the health report. level 0 is a top heading (drawn 2sp larger), level 1 a
 * bullet line and level 2 a sub-bullet indented by one text size. textSize is in sp.
 */
public class SpannedUtils {
    private static volatile SpannedUtils instance;

    private SpannedUtils() {
    }

    public static SpannedUtils getInstance() {
        if (instance == null) {
            synchronized (SpannedUtils.class) {
                if (instance == null) {
                    instance = new SpannedUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The whole line in color; characters [0, boldEnd) bold, so 0 means no bold part.
     */
    public SpannableString setCommonSpanType(StringBuilder text, int boldEnd, int level, int color, int textSize) {
        SpannableString spannable = new SpannableString(text.toString());
        applyLine(spannable, level, color, textSize);
        int end = Math.min(boldEnd, spannable.length());
        if (end > 0) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * An indicator line: the name up to the first middle mark is bold, the value runs to the last
     * end mark, and the status words (state, then state2) are added in brackets at the line end,
     * red when they say 异常 and green otherwise.
     */
    public SpannableString setSpanType(StringBuilder text, String state, String state2, String middle, String end, int level, int color, int textSize) {
        String line = text.toString();
        String lineBreak = line.endsWith("\n") ? "\n" : "";
        line = line.substring(0, line.length() - lineBreak.length());
        int statusStart = line.length();
        StringBuilder builder = new StringBuilder(line);
        for (String status : new String[]{state, state2}) {
            if (status != null && !status.isEmpty()) {
                builder.append("【").append(status).append("】");
            }
        }
        builder.append(lineBreak);

        SpannableString spannable = new SpannableString(builder.toString());
        applyLine(spannable, level, color, textSize);

        int nameStart = line.indexOf("•") >= 0 ? line.indexOf("•") + 1 : 0;
        int nameEnd = middle == null || middle.isEmpty() ? -1 : line.indexOf(middle, nameStart);
        if (nameEnd > nameStart) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), nameStart, nameEnd + middle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int statusEnd = builder.length() - lineBreak.length();
        if (statusEnd > statusStart) {
            boolean abnormal = (state != null && state.contains("异常")) || (state2 != null && state2.contains("异常"));
            int statusColor = YuyueApplication.app.getColor(abnormal ? R.color.abnormal : R.color.select_true);
            spannable.setSpan(new ForegroundColorSpan(statusColor), statusStart, statusEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The value between the name and the end mark takes the status color as well.
            int valueEnd = end == null || end.isEmpty() ? -1 : line.lastIndexOf(end);
            int valueStart = nameEnd > nameStart ? nameEnd + middle.length() : nameStart;
            if (abnormal && valueEnd > valueStart) {
                spannable.setSpan(new ForegroundColorSpan(statusColor), valueStart, valueEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    private void applyLine(SpannableString spannable, int level, int color, int textSize) {
        int length = spannable.length();
        spannable.setSpan(new ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int sizePx = (int) ((level == 0 ? textSize + 2 : textSize) * Resources.getSystem().getDisplayMetrics().scaledDensity);
        spannable.setSpan(new AbsoluteSizeSpan(sizePx, false), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (level >= 2) {
            int indent = (int) (textSize * (level - 1) * Resources.getSystem().getDisplayMetrics().scaledDensity);
            spannable.setSpan(new LeadingMarginSpan.Standard(indent), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }
}
