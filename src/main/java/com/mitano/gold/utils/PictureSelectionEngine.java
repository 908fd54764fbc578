/*
 * Glide-backed ImageEngine for the picture selector library, shared as a lazily created singleton.
 * Every load goes through Glide.with(context), so requests follow that context's lifecycle and
 * pause or resume with it. Grid images and album covers share one 200 by 200 center-cropped load
 * with cross-fade, full images cross-fade at natural size, and the sized overload loads with Glide
 * defaults.
 */
package com.mitano.gold.utils;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.luck.picture.lib.engine.ImageEngine;

public class PictureSelectionEngine implements ImageEngine {

    private PictureSelectionEngine() {

    }

    private static PictureSelectionEngine INSTANCE;

    /**
     * Double-checked creation builds the instance on the first call and returns it afterwards.
     */
    public static PictureSelectionEngine getInstance() {
        if (INSTANCE == null) {
            synchronized (PictureSelectionEngine.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PictureSelectionEngine();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 暂停所有请求
     *
     * @param context
     */
    @Override
    public void pauseRequests(Context context) {
        // Affects only requests from the RequestManager of this context.
        Glide.with(context).pauseRequests();

    }

    /**
     * 重新开始所有请求
     *
     * @param context
     */
    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();

    }

    /**
     * @param context   上下文
     * @param url       资源url
     * @param imageView 图片承载控件
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // With cross-fade enabled the previous drawable fades out while the new one fades in,
        // rather than the new image being drawn over it.
        DrawableCrossFadeFactory drawableCrossFadeFactory =
                new DrawableCrossFadeFactory.Builder()
                        .setCrossFadeEnabled(true)
                        .build();

        Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade(drawableCrossFadeFactory))
                .into(imageView);
    }



    /**
     * @param context   上下文
     * @param imageView 图片承载控件
     * @param url       资源url
     * @param maxWidth  最大宽度
     * @param maxHeight 最大高度
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull String url, int maxWidth, int maxHeight) {

        // Loads with Glide's default sizing and no transition.
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /**
     * 加载相册目录封面
     *
     * @param context   上下文
     * @param url       资源url
     * @param imageView 图片承载控件
     */
    @Override
    public void loadAlbumCover(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Reuses grid loading, so covers get the same 200 by 200 crop and cross-fade.
        loadGridImage(context, url, imageView);

    }

    /**
     * 加载图片列表图片
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 承载图片ImageView
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        DrawableCrossFadeFactory drawableCrossFadeFactory =
                new DrawableCrossFadeFactory.Builder()
                        .setCrossFadeEnabled(true)
                        .build();
        // override decodes at 200 by 200 pixels and centerCrop scales to fill, then crops; a 400
        // by 300 image scales to 267 by 200 and loses 33 or 34 pixels on each side.
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().override(200, 200).centerCrop())
                .transition(DrawableTransitionOptions.withCrossFade(drawableCrossFadeFactory))
                .into(imageView);
    }

}
