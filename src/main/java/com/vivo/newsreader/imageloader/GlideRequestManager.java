/*
 * Makes every request built through this manager a GlideRequest, and keeps its default options in
 * this package's RequestOptions type.
 */
package com.vivo.newsreader.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * A plain Glide options object is copied onto a fresh RequestOptions through apply, so the
     * stored options always have the subclass type; an object already of that type is stored as
     * given.
     */
    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions requestOptions) {
        if (requestOptions instanceof RequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new RequestOptions().apply(requestOptions));
        }
    }

    /**
     * Each request this manager creates is built here, and the casts in asBitmap, asGif,
     * asDrawable and load below rely on the base methods reaching this factory.
     */
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequest<Drawable> load(String url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

}
