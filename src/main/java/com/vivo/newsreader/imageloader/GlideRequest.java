package com.vivo.newsreader.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.c_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.j;
import com.bumptech.glide.k;
import com.bumptech.glide.load.d.a.l;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.n;

/**
 * Request builder whose option methods return this type.
 */
public class GlideRequest<TranscodeType> extends j implements Cloneable {
    /**
     * Same pattern as RequestOptions: each short-named override forwards to a named method that
     * calls super and casts. That method must call super, or it will recurse into this override.
     */
    @Override
    public com.bumptech.glide.g.a_2 a(float value) {
        return with(value);
    }

    @Override
    public com.bumptech.glide.g.a_2 a(int value) {
        return withFirstInt(value);
    }

    @Override
    public com.bumptech.glide.g.a_2 a(g_2 value) {
        return with(value);
    }

    @Override
    public com.bumptech.glide.g.a_2 a(com.bumptech.glide.load.b.j value) {
        return with(value);
    }

    @Override
    public com.bumptech.glide.g.a_2 a(com.bumptech.glide.load.b_2 value) {
        return with(value);
    }

    @Override
    public com.bumptech.glide.g.a_2 a(l value) {
        return with(value);
    }

    @Override
    public com.bumptech.glide.g.a_2 a(com.bumptech.glide.load.g value) {
        return with(value);
    }

    @Override
    public com.bumptech.glide.g.a_2 a(i key, Object value) {
        return with(key, value);
    }

    @Override
    public com.bumptech.glide.g.a_2 a(n value) {
        return with(value);
    }

    @Override
    public com.bumptech.glide.g.a_2 a(Class type) {
        return with(type);
    }

    @Override
    public com.bumptech.glide.g.a_2 a(boolean value) {
        return withFirstFlag(value);
    }

    @Override
    public com.bumptech.glide.g.a_2 a(n[] values) {
        return with(values);
    }

    /**
     * In this base, the no-arg a is the copy and a(a_2) is the apply. d() and b(a_2) are routed to
     * the same copy and apply methods.
     */
    @Override
    public j a() {
        return copy();
    }

    @Override
    public j a(com.bumptech.glide.g.a_2 other) {
        return apply(other);
    }

    @Override
    public j a(com.bumptech.glide.g.g value) {
        return with(value);
    }

    /**
     * Overload resolution is static, so a String argument typed as Object goes to this overload,
     * not to a(String).
     */
    @Override
    public j a(Object model) {
        return load(model);
    }

    @Override
    public j a(String model) {
        return load(model);
    }

    @Override
    public com.bumptech.glide.g.a_2 b(int value) {
        return withSecondInt(value);
    }

    @Override
    public com.bumptech.glide.g.a_2 b(com.bumptech.glide.g.a_2 other) {
        return apply(other);
    }

    @Override
    public com.bumptech.glide.g.a_2 b(boolean value) {
        return withSecondFlag(value);
    }

    @Override
    public com.bumptech.glide.g.a_2 c(int value) {
        return withThirdInt(value);
    }

    @Override
    public com.bumptech.glide.g.a_2 c(int first, int second) {
        return with(first, second);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public com.bumptech.glide.g.a_2 d() {
        return copy();
    }

    @Override
    public com.bumptech.glide.g.a_2 g() {
        return firstPreset();
    }

    @Override
    public com.bumptech.glide.g.a_2 h() {
        return secondPreset();
    }

    @Override
    public com.bumptech.glide.g.a_2 i() {
        return thirdPreset();
    }

    @Override
    public com.bumptech.glide.g.a_2 j() {
        return fourthPreset();
    }

    @Override
    public com.bumptech.glide.g.a_2 k() {
        return fifthPreset();
    }

    /**
     * Package-private, so instances are built inside this package, for example by
     * GlideRequestManager.as.
     */
    GlideRequest(c_2 glide, k manager, Class resourceClass, Context context) {
        super(glide, manager, resourceClass, context);
    }

    public GlideRequest<TranscodeType> with(float value) {
        // The casts are unchecked. Erasure means TranscodeType is never verified at run time, and
        // only a base result of another class throws ClassCastException.
        return (GlideRequest) super.a(value);
    }

    public GlideRequest<TranscodeType> withFirstFlag(boolean value) {
        return (GlideRequest) super.a(value);
    }

    public GlideRequest<TranscodeType> with(com.bumptech.glide.load.b.j value) {
        return (GlideRequest) super.a(value);
    }

    public GlideRequest<TranscodeType> with(g_2 value) {
        return (GlideRequest) super.a(value);
    }

    public GlideRequest<TranscodeType> withFirstInt(int value) {
        return (GlideRequest) super.a(value);
    }

    public GlideRequest<TranscodeType> withSecondInt(int value) {
        return (GlideRequest) super.b(value);
    }

    public GlideRequest<TranscodeType> withSecondFlag(boolean value) {
        return (GlideRequest) super.b(value);
    }

    public GlideRequest<TranscodeType> with(int first, int second) {
        return (GlideRequest) super.c(first, second);
    }

    public GlideRequest<TranscodeType> withThirdInt(int value) {
        return (GlideRequest) super.c(value);
    }

    public GlideRequest<TranscodeType> with(com.bumptech.glide.load.g value) {
        return (GlideRequest) super.a(value);
    }

    public <Y> GlideRequest<TranscodeType> with(i<Y> key, Y value) {
        return (GlideRequest) super.a(key, value);
    }

    public GlideRequest<TranscodeType> with(Class<?> type) {
        return (GlideRequest) super.a(type);
    }

    public GlideRequest<TranscodeType> with(com.bumptech.glide.load.b_2 value) {
        return (GlideRequest) super.a(value);
    }

    public GlideRequest<TranscodeType> with(l value) {
        return (GlideRequest) super.a(value);
    }

    public GlideRequest<TranscodeType> firstPreset() {
        return (GlideRequest) super.g();
    }

    public GlideRequest<TranscodeType> secondPreset() {
        return (GlideRequest) super.h();
    }

    public GlideRequest<TranscodeType> thirdPreset() {
        return (GlideRequest) super.i();
    }

    public GlideRequest<TranscodeType> fourthPreset() {
        return (GlideRequest) super.j();
    }

    public GlideRequest<TranscodeType> fifthPreset() {
        return (GlideRequest) super.k();
    }

    public GlideRequest<TranscodeType> with(n<Bitmap> value) {
        return (GlideRequest) super.a(value);
    }

    public GlideRequest<TranscodeType> with(n<Bitmap>... values) {
        return (GlideRequest) super.a(values);
    }

    public GlideRequest<TranscodeType> apply(com.bumptech.glide.g.a_2<?> other) {
        return (GlideRequest) super.a(other);
    }

    /**
     * The argument's type parameter must match this request's TranscodeType.
     */
    public GlideRequest<TranscodeType> with(com.bumptech.glide.g.g<TranscodeType> value) {
        return (GlideRequest) super.a(value);
    }

    public GlideRequest<TranscodeType> load(Object model) {
        return (GlideRequest) super.a(model);
    }

    public GlideRequest<TranscodeType> load(String model) {
        return (GlideRequest) super.a(model);
    }

    /**
     * Copies through the no-arg super.a(), not through d().
     */
    public GlideRequest<TranscodeType> copy() {
        return (GlideRequest) super.a();
    }
}
