/*
 * Lets callers chain Glide request settings and keep the narrower GlideRequest type, rather than
 * falling back to the base builder type after each call. Every override forwards to the same base
 * method and casts the result back, adding no behavior of its own. Instances can only be made
 * inside this package, by the request manager's as method, and that factory is what makes the
 * casts hold at run time.
 */
package com.vivo.newsreader.imageloader;

import android.content.Context;
import android.graphics.Bitmap;


import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;

/**
 * Request builder whose option methods return this type (the shape of Glide's generated request
 * class, on Glide 4.12's own names).
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so code outside this package gets a GlideRequest from the manager rather
     * than by construction; all arguments pass straight to the base builder.
     */
    GlideRequest(Glide glide, RequestManager manager, Class<TranscodeType> resourceClass, Context context) {
        super(glide, manager, resourceClass, context);
    }

    /**
     * This is a covariant return: the override narrows the declared type. The cast relies on the
     * base method returning this builder or a copy of it, and a copy shares the runtime class
     * GlideRequest.
     */
    @Override
    public GlideRequest<TranscodeType> sizeMultiplier(float value) {
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(value);
    }

    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(boolean value) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(value);
    }

    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy value) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(value);
    }

    @Override
    public GlideRequest<TranscodeType> priority(Priority value) {
        return (GlideRequest<TranscodeType>) super.priority(value);
    }

    @Override
    public GlideRequest<TranscodeType> placeholder(int value) {
        return (GlideRequest<TranscodeType>) super.placeholder(value);
    }

    @Override
    public GlideRequest<TranscodeType> error(int value) {
        return (GlideRequest<TranscodeType>) super.error(value);
    }

    @Override
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean value) {
        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(value);
    }

    @Override
    public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @Override
    public GlideRequest<TranscodeType> fallback(int value) {
        return (GlideRequest<TranscodeType>) super.fallback(value);
    }

    @Override
    public GlideRequest<TranscodeType> signature(Key value) {
        return (GlideRequest<TranscodeType>) super.signature(value);
    }

    /**
     * The type parameter Y ties the value to the option's declared type, so a mismatched key and
     * value fail to compile.
     */
    @Override
    public <Y> GlideRequest<TranscodeType> set(Option<Y> key, Y value) {
        return (GlideRequest<TranscodeType>) super.set(key, value);
    }

    @Override
    public GlideRequest<TranscodeType> decode(Class<?> type) {
        return (GlideRequest<TranscodeType>) super.decode(type);
    }

    @Override
    public GlideRequest<TranscodeType> format(DecodeFormat value) {
        return (GlideRequest<TranscodeType>) super.format(value);
    }

    @Override
    public GlideRequest<TranscodeType> downsample(DownsampleStrategy value) {
        return (GlideRequest<TranscodeType>) super.downsample(value);
    }

    @Override
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @Override
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    @Override
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    @Override
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    @Override
    public GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    /**
     * This form takes one transformation; the varargs overload below takes several in a single
     * call.
     */
    @Override
    public GlideRequest<TranscodeType> transform(Transformation<Bitmap> value) {
        return (GlideRequest<TranscodeType>) super.transform(value);
    }

    @SafeVarargs
    @Override
    public final GlideRequest<TranscodeType> transform(Transformation<Bitmap>... values) {
        return (GlideRequest<TranscodeType>) super.transform(values);
    }

    @Override
    public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> other) {
        return (GlideRequest<TranscodeType>) super.apply(other);
    }

    /**
     * Glide's listener replaces any listener set earlier on this builder instead of adding another
     * one.
     */
    @Override
    public GlideRequest<TranscodeType> listener(RequestListener<TranscodeType> value) {
        return (GlideRequest<TranscodeType>) super.listener(value);
    }

    /**
     * Overload resolution is static, so a String argument typed as Object goes to this overload,
     * not to load(String).
     */
    @Override
    public GlideRequest<TranscodeType> load(Object model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    /**
     * A String argument whose static type is String resolves here at compile time, while every
     * other model type goes to the Object overload above.
     */
    @Override
    public GlideRequest<TranscodeType> load(String model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    /**
     * Returns a GlideRequest, so the copy can be changed and chained without touching the original
     * builder's settings.
     */
    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }
}
