/*
 * An ImageView that draws its image as usual and then fills the whole canvas with translucent
 * black. The result is a fixed darkening tint over every picture it shows.
 */
package com.lornelio.hdcast.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class MaskImageView extends ImageView {

    public MaskImageView(Context context) {
        super(context);
    }

    public MaskImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskImageView(Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ARGB black with alpha 0x33 (51 of 255, about 20%). It is drawn after super.onDraw so
        // that it covers the image rather than sitting beneath it.
        canvas.drawColor(0x33000000);
    }
}
