package com.vivo.newsreader.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.c_2;
import com.bumptech.glide.d.m;
import com.bumptech.glide.j;
import com.bumptech.glide.k;

public class GlideRequestManager extends k {

    @Override
    public j a(Class resourceClass) {
        return as(resourceClass);
    }

    @Override
    public j a(String url) {
        return load(url);
    }

    @Override
    public j h() {
        return asBitmap();
    }

    @Override
    public j i() {
        return asGif();
    }

    @Override
    public j j() {
        return asDrawable();
    }

    public GlideRequestManager(c_2 glide, com.bumptech.glide.d.h lifecycle, m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void a(com.bumptech.glide.g.h requestOptions) {
        // Guarantees the base only ever receives a RequestOptions. Options of any other type are
        // copied into a new RequestOptions through apply.
        if (requestOptions instanceof RequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new RequestOptions().apply(requestOptions));
        }
    }

    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        // Builds the GlideRequest directly instead of through super, so every request from as has
        // the GlideRequest type.
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    public GlideRequest<Bitmap> asBitmap() {
        // The cast throws ClassCastException if the base returns a request that is not a
        // GlideRequest.
        return (GlideRequest<Bitmap>) super.h();
    }

    public GlideRequest<com.bumptech.glide.load.d.e.c> asGif() {
        return (GlideRequest<com.bumptech.glide.load.d.e.c>) super.i();
    }

    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.j();
    }

    public GlideRequest<Drawable> load(String url) {
        return (GlideRequest<Drawable>) super.a(url);
    }

}
