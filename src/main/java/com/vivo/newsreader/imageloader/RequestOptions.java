/*
 * Lets callers chain settings on request options while keeping this package's RequestOptions type.
 * Each method forwards to Glide's implementation and narrows the return type, with no added
 * behavior. GlideRequestManager converts any base options it receives into this type, so the
 * stored defaults always offer these narrowed methods.
 */
package com.vivo.newsreader.imageloader;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Request options whose option methods return this type (the shape of Glide's generated options
 * class, on Glide 4.12's own names). Each override calls super and casts, so callers chaining
 * through the base type still get a RequestOptions back.
 */
public final class RequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {
    /**
     * The cast holds because the base method returns this options object or a copy of it, and a
     * copy made by clone keeps the runtime class RequestOptions.
     */
    @Override
    public RequestOptions sizeMultiplier(float value) {
        return (RequestOptions) super.sizeMultiplier(value);
    }

    @Override
    public RequestOptions skipMemoryCache(boolean value) {
        return (RequestOptions) super.skipMemoryCache(value);
    }

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy value) {
        return (RequestOptions) super.diskCacheStrategy(value);
    }

    @Override
    public RequestOptions priority(Priority value) {
        return (RequestOptions) super.priority(value);
    }

    @Override
    public RequestOptions placeholder(int value) {
        return (RequestOptions) super.placeholder(value);
    }

    @Override
    public RequestOptions error(int value) {
        return (RequestOptions) super.error(value);
    }

    @Override
    public RequestOptions onlyRetrieveFromCache(boolean value) {
        return (RequestOptions) super.onlyRetrieveFromCache(value);
    }

    @Override
    public RequestOptions override(int width, int height) {
        return (RequestOptions) super.override(width, height);
    }

    @Override
    public RequestOptions fallback(int value) {
        return (RequestOptions) super.fallback(value);
    }

    @Override
    public RequestOptions signature(Key value) {
        return (RequestOptions) super.signature(value);
    }

    /**
     * Y ties each option key to the type of its value, so a wrong pairing is caught by the
     * compiler.
     */
    @Override
    public <Y> RequestOptions set(Option<Y> key, Y value) {
        return (RequestOptions) super.set(key, value);
    }

    @Override
    public RequestOptions decode(Class<?> type) {
        return (RequestOptions) super.decode(type);
    }

    @Override
    public RequestOptions format(DecodeFormat value) {
        return (RequestOptions) super.format(value);
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy value) {
        return (RequestOptions) super.downsample(value);
    }

    @Override
    public RequestOptions centerCrop() {
        return (RequestOptions) super.centerCrop();
    }

    @Override
    public RequestOptions fitCenter() {
        return (RequestOptions) super.fitCenter();
    }

    @Override
    public RequestOptions centerInside() {
        return (RequestOptions) super.centerInside();
    }

    @Override
    public RequestOptions circleCrop() {
        return (RequestOptions) super.circleCrop();
    }

    @Override
    public RequestOptions dontTransform() {
        return (RequestOptions) super.dontTransform();
    }

    @Override
    public RequestOptions transform(Transformation<Bitmap> value) {
        return (RequestOptions) super.transform(value);
    }

    /**
     * dontAnimate and optionalCenterCrop are narrowed here but not on GlideRequest, so when called
     * on a request builder they return the base builder type, and chaining from there loses the
     * narrowed methods.
     */
    @Override
    public RequestOptions dontAnimate() {
        return (RequestOptions) super.dontAnimate();
    }

    @Override
    public RequestOptions optionalCenterCrop() {
        return (RequestOptions) super.optionalCenterCrop();
    }

    /**
     * Merges another options object into this one; GlideRequestManager calls this on a fresh
     * instance to convert plain Glide options.
     */
    @Override
    public RequestOptions apply(BaseRequestOptions<?> other) {
        return (RequestOptions) super.apply(other);
    }

    @SafeVarargs
    @Override
    public final RequestOptions transform(Transformation<Bitmap>... values) {
        return (RequestOptions) super.transform(values);
    }

    /**
     * Delegates to Glide's clone, which copies the options, rather than to Object.clone.
     */
    @Override
    public RequestOptions clone() {
        return (RequestOptions) super.clone();
    }
}
