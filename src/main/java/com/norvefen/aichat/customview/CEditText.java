/*
 * EditText that lets its owner take over paste. When the context menu's paste or
 * paste-as-plain-text is chosen and a callback is set, the trimmed text of the first clipboard
 * item goes to the callback first. Only a result of Boolean.TRUE stops the default paste; false or
 * null lets it run as usual.
 */
package com.norvefen.aichat.customview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 可拦截粘贴的EditText：粘贴时先把剪贴板文本交给 OnPasteCallback，
 * 回调返回 true 表示已处理，不再执行默认粘贴。
 */
public class CEditText extends AppCompatEditText {

    private OnPasteCallback onPasteCallback;

    public interface OnPasteCallback {
        Boolean onPaste(String content);
    }

    public CEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPasteCallback(OnPasteCallback onPasteCallback) {
        this.onPasteCallback = onPasteCallback;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if ((id == android.R.id.paste || id == android.R.id.pasteAsPlainText) && onPasteCallback != null) {
            Boolean handled = onPasteCallback.onPaste(getClipboardText());
            // The callback returns a Boolean object that may be null, so it is checked before
            // unboxing to avoid a NullPointerException.
            if (handled != null && handled) {
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }

    private String getClipboardText() {
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing or empty clipboard gives an empty string instead of null, so the callback
        // never receives null.
        if (cm == null || !cm.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText turns a non-text item, such as a URI or an intent, into text; only the
        // first item is read.
        CharSequence text = clip.getItemAt(0).coerceToText(getContext());
        return text == null ? "" : text.toString().trim();
    }
}
