/*
 * Loads an image URL with Glide. On an IO thread it saves the bitmap to a file, compresses it with
 * Luban and moves the result back over the saved path. The file is then decoded on the main thread
 * for display. Each bitmap set on the view resizes the view's height so the image keeps its aspect
 * ratio at full screen width. Screen size is read once at construction. A failed download shows a
 * placeholder drawable, and a failed save or compress shows the uncompressed bitmap.
 */
package com.lornelio.hdcast.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lornelio.core.util.ScreenUtil;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.io.FileHelper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import top.zibin.luban.Luban;

public class ScaleImageView extends AppCompatImageView {
    /**
     * Screen width in pixels, captured in init and used as the display width when sizing the view.
     */
    private int screenW;
    private int screenH;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        screenW = ScreenUtil.getScreenWidth(getContext());
        screenH = ScreenUtil.getScreenHeight(getContext());
    }

    public void setUrl(String url){

        // Glide loads asynchronously and hands the decoded bitmap to onResourceReady, which passes
        // it on for saving and compression.
        Glide.with(getContext())
                .load(url)
                .asBitmap()
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        compress2Load(resource);
                    }
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // 加载失败时显示默认图片
                        setImageResource(R.drawable.ic_home_personbg);
                    }


                });
    }


    @SuppressLint("CheckResult")
    private void compress2Load(Bitmap bitmap){
        // subscribeOn moves the save and the compression onto the IO scheduler. observeOn brings
        // the resulting path back to the main thread, since views may only be changed there.
        Flowable.just(bitmap)
                .subscribeOn(Schedulers.io())
                .map(new Function<Bitmap, String>() {
                    @Override
                    public String apply(@NonNull Bitmap bitmap) throws Exception {
                        // 先保存到本地，根据图片路径，进行二次读取
                        String path = FileHelper.saveBitmap("indexPic.png", bitmap);
                        // 压缩图片
                        File file = Luban.with(getContext())
                                .ignoreBy(100)
                                .setTargetDir(FileHelper.EXTERNAL_FILE_DIR)
                                .get(path);

                        // Moves Luban's output onto the saved path so that the returned path names
                        // the compressed file.
                        file.renameTo(new File(path));
                        return path;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        // Decoding from the path yields the compressed file's dimensions, which
                        // setImageBitmap then uses for sizing.
                        Bitmap bitmap = BitmapFactory.decodeFile(s);
                        setImageBitmap(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        // Saving, compressing or reading back failed: the loaded bitmap is shown
                        // as it is.
                        setImageBitmap(bitmap);
                    }
                });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Floats keep the fraction of the ratio. For example, on a 1080-pixel-wide screen an
        // 800×600 bitmap gives a scale of 0.75 and a height of 810.
        float width = bm.getWidth();
        float height = bm.getHeight();

        float scale = height / width;
        // Needs non-null layout params. Only the height is changed; the width is left to the
        // parent layout.
        getLayoutParams().height  = (int) (screenW * scale);
        // Passing the same params object back through setLayoutParams requests a new layout, so
        // the new height takes effect.
        setLayoutParams(getLayoutParams());


    }
}
