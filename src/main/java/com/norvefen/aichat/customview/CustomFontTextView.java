/*
 * TextView that applies a typeface looked up through CommonUtils by the name in the tfont
 * attribute. It keeps the default typeface when no name is given or the lookup returns null. Fonts
 * are not loaded in the layout editor preview.
 */
package com.norvefen.aichat.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.utils.CommonUtils;

/**
 * 使用 assets/fonts 下自定义字体的TextView，字体文件名由 app:tfont 指定。
 * 字体加载失败时保留默认字体。
 */
public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
        String fontName = a.getString(R.styleable.CustomFontTextView_tfont);
        a.recycle();
        if (fontName != null && !isInEditMode()) {
            setFont(fontName);
        }
    }

    /**
     * Public so code can switch fonts later; a null lookup result leaves the current typeface in
     * place.
     */
    public void setFont(String fontName) {
        Typeface typeface = CommonUtils.getInstance().getTypeface(fontName, getContext());
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
