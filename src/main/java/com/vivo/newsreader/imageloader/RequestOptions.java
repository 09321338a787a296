package com.vivo.newsreader.imageloader;

import android.graphics.Bitmap;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.b.j;
import com.bumptech.glide.load.d.a.l;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.n;

/**
 * Request options whose option methods return this type.
 */
public final class RequestOptions extends com.bumptech.glide.g.h implements Cloneable {
    /**
     * Each override of a short-named base method forwards to a named method that calls super and
     * casts. Callers chaining through the base type therefore still get a RequestOptions back. The
     * named method must call super, not this, or the two will recurse forever.
     */
    @Override
    public com.bumptech.glide.g.a_2 a(float value) {
        return with(value);
    }

    @Override
    public com.bumptech.glide.g.a_2 a(int value) {
        // The one-int overloads map by method name: a goes to withFirstInt, b to withSecondInt, c
        // to withThirdInt. Keep each override paired with the named method that calls the same
        // super method.
        return withFirstInt(value);
    }

    @Override
    public com.bumptech.glide.g.a_2 a(g_2 value) {
        return with(value);
    }

    @Override
    public com.bumptech.glide.g.a_2 a(j value) {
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

    /**
     * The raw key and value are passed to the generic with, so nothing here checks that the value
     * matches the key's type.
     */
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

    /**
     * The raw array reaches the varargs with(n<Bitmap>...) unchecked.
     */
    @Override
    public com.bumptech.glide.g.a_2 a(n[] values) {
        return with(values);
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

    /**
     * Delegates to copy(), which uses super.d(), rather than to Object.clone.
     */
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

    @Override
    public com.bumptech.glide.g.a_2 l() {
        return sixthPreset();
    }

    @Override
    public com.bumptech.glide.g.a_2 m() {
        return seventhPreset();
    }

    public RequestOptions with(float value) {
        // The cast assumes the base method returns a RequestOptions; any other result throws
        // ClassCastException.
        return (RequestOptions) super.a(value);
    }

    public RequestOptions withFirstFlag(boolean value) {
        return (RequestOptions) super.a(value);
    }

    public RequestOptions with(j value) {
        return (RequestOptions) super.a(value);
    }

    public RequestOptions with(g_2 value) {
        return (RequestOptions) super.a(value);
    }

    public RequestOptions withFirstInt(int value) {
        return (RequestOptions) super.a(value);
    }

    public RequestOptions withSecondInt(int value) {
        return (RequestOptions) super.b(value);
    }

    public RequestOptions withSecondFlag(boolean value) {
        return (RequestOptions) super.b(value);
    }

    public RequestOptions with(int first, int second) {
        return (RequestOptions) super.c(first, second);
    }

    public RequestOptions withThirdInt(int value) {
        return (RequestOptions) super.c(value);
    }

    public RequestOptions with(com.bumptech.glide.load.g value) {
        return (RequestOptions) super.a(value);
    }

    public RequestOptions copy() {
        return (RequestOptions) super.d();
    }

    public <Y> RequestOptions with(i<Y> key, Y value) {
        return (RequestOptions) super.a(key, value);
    }

    public RequestOptions with(Class<?> type) {
        return (RequestOptions) super.a(type);
    }

    public RequestOptions with(com.bumptech.glide.load.b_2 value) {
        return (RequestOptions) super.a(value);
    }

    public RequestOptions with(l value) {
        return (RequestOptions) super.a(value);
    }

    public RequestOptions firstPreset() {
        return (RequestOptions) super.g();
    }

    public RequestOptions secondPreset() {
        return (RequestOptions) super.h();
    }

    public RequestOptions thirdPreset() {
        return (RequestOptions) super.i();
    }

    public RequestOptions fourthPreset() {
        return (RequestOptions) super.j();
    }

    public RequestOptions fifthPreset() {
        return (RequestOptions) super.k();
    }

    public RequestOptions with(n<Bitmap> value) {
        return (RequestOptions) super.a(value);
    }

    @SafeVarargs
    public final RequestOptions with(n<Bitmap>... values) {
        return (RequestOptions) super.a(values);
    }

    /**
     * Here the base apply is b. GlideRequest's apply calls super.a instead, so the mapping cannot
     * be copied between the two classes.
     */
    public RequestOptions apply(com.bumptech.glide.g.a_2<?> other) {
        return (RequestOptions) super.b(other);
    }

    public RequestOptions sixthPreset() {
        return (RequestOptions) super.l();
    }

    public RequestOptions seventhPreset() {
        return (RequestOptions) super.m();
    }
}
