/*
 * Banner image loader that stretches each image to fill its view, loads File paths through
 * ImageLoadUtil and decodes String paths directly on the calling thread; any other path type
 * leaves the view's image unchanged.
 */
package com.lornelio.hdcast.ui.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.lornelio.hdcast.utils.ImageLoadUtil;
import com.youth.banner.loader.ImageLoader;

import java.io.File;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

         if (path instanceof File) {
            File file = (File) path;
            ImageLoadUtil.loadFile(file, imageView);
        }else if (path instanceof String) {
            // decodeFile returns null when the file is missing or cannot be decoded, and the view
            // is then left with no image.
            Bitmap bitmap = BitmapFactory.decodeFile((String) path);
            imageView.setImageBitmap(bitmap);
            
        }

    }
}
