/*
 * Thin Glide wrappers that load images into ImageViews. Relative paths are resolved through
 * CommonUtil.makeFullUrl, and a drawable is shown while loading and on failure.
 */
package com.lornelio.hdcast.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lornelio.hdcast.R;

import java.io.File;

public class ImageLoadUtil {

	private ImageLoadUtil() {
	}

	/**
	 * 加载中心裁剪图片（默认图正放）
	 */
	public static void load(Context context, String url, ImageView ivImg) {
		load(context, url, R.drawable.ic_default_normal2, ivImg);
	}

	/**
	 * 加载中心裁剪图片
	 */
	public static void load(Context context, String url, int defaultResId, ImageView ivImg) {
		// An empty URL returns without touching the view, so any previous image stays and no
		// placeholder is set.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// Any URL starting with "http" is treated as absolute; other paths go through makeFullUrl.
		if (!url.startsWith("http")) {
			url = CommonUtil.makeFullUrl(url);
		}
		Glide.with(context).load(url).asBitmap()
				.centerCrop()
				.error(defaultResId)
				.placeholder(defaultResId)
				.into(ivImg);
	}

	/**
	 * 加载本地图片
	 */
	public static void loadFile(File file, ImageView ivImg) {
		// Uses the view's own context and sets no placeholder or error drawable.
		Glide.with(ivImg.getContext()).load(file).into(ivImg);
	}

	/**
	 * 加载原图
	 */
	public static void loadFitCenter(Context context, String url, int defaultResId, ImageView ivImg) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (!url.startsWith("http")) {
			url = CommonUtil.makeFullUrl(url);
		}
		// Unlike load, there is no crop, the fade animation is skipped, and only the original
		// source data is cached on disk.
		Glide.with(context).load(url).asBitmap()
				.dontAnimate()
				.error(defaultResId)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.placeholder(defaultResId)
				.into(ivImg);
	}
}
