/*
 * Wraps an ImageRequestBuilder in a chainable call. A static factory starts a request from a URL
 * or a resource id, and each option method sets that option on the same builder and returns this
 * loader. into then hands the target view to the builder. Each loader owns one builder, so its
 * options belong to that single request only.
 */
package com.velrodor.base.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.imageload.ImageRequestBuilder;

/**
 * 图片加载入口, 把请求交给 ImageRequestBuilder
 */
public final class ImageLoader {
    private final ImageRequestBuilder builder;

    private ImageLoader(ImageRequestBuilder builder) {
        this.builder = builder;
    }

    public static ImageLoader load(Context context, String url) {
        return new ImageLoader(ImageRequestBuilder.loadUrl(context, url));
    }

    public static ImageLoader load(Context context, int resId) {
        return new ImageLoader(ImageRequestBuilder.loadResource(context, resId));
    }

    /**
     * Builds the same request as load(context, url), and with is a further alias of it.
     */
    public static ImageLoader loadUrl(Context context, String url) {
        return load(context, url);
    }

    public static ImageLoader loadResource(Context context, int resId) {
        return load(context, resId);
    }

    public static ImageLoader with(Context context, String url) {
        return load(context, url);
    }

    public ImageLoader placeholder(int drawableId) {
        builder.placeholder(drawableId);
        return this;
    }

    public ImageLoader error(int drawableId) {
        builder.error(drawableId);
        return this;
    }

    /**
     * Forwards the width and height to the builder's override.
     */
    public ImageLoader resize(int width, int height) {
        builder.override(width, height);
        return this;
    }

    /** 解码格式, 加载器按默认格式解码 */
    public ImageLoader config(Bitmap.Config config) {
        return this;
    }

    public void into(ImageView view) {
        builder.into(view);
    }
}
