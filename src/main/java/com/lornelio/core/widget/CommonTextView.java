/*
 * A TextView whose gravity is forced to center in every constructor, with two setters that replace
 * the text or only the left drawable.
 */
package com.lornelio.core.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 文字居中、可带左侧图标的按钮行（文字总是居中）。XML 中用 android:text、android:drawableLeft/drawableTop 设置内容。
 */
public class CommonTextView extends AppCompatTextView {

    public CommonTextView(Context context) {
        this(context, null);
    }

    public CommonTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle keeps the usual TextView appearance for the default style.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CommonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set after super, so it overrides any gravity given in XML.
        setGravity(Gravity.CENTER);
    }

    public void setCenterTextString(CharSequence text) {
        setText(text);
    }

    /**
     * Replaces the left drawable and keeps the others.
     */
    public void setCenterDrawableLeft(Drawable drawable) {
        Drawable[] drawables = getCompoundDrawables();
        // Indices 0 to 3 are left, top, right and bottom; the new drawable is sized to its
        // intrinsic bounds.
        setCompoundDrawablesWithIntrinsicBounds(drawable, drawables[1], drawables[2], drawables[3]);
    }
}
