/*
 * Adds read helpers to AppCompatEditText; the three constructors only pass their arguments
 * through, so inflation from XML and styles still work.
 */
package com.lornelio.core.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 带常用取值方法的 EditText
 */
public class EditTextPro extends AppCompatEditText {

    public EditTextPro(Context context) {
        super(context);
    }

    public EditTextPro(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPro(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 去掉首尾空白的文字，不为 null
     */
    public String getValidText() {
        return getText() == null ? "" : getText().toString().trim();
    }

    public boolean isEmpty() {
        // Judges the trimmed text, so input of only spaces, such as "   ", counts as empty and
        // returns true.
        return getValidText().isEmpty();
    }

    public void clearText() {
        setText("");
    }
}
