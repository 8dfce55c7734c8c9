package com.quamedex.carassistant.car.util;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.r.i.f_2;
import com.bumptech.glide.r.j.b;
import com.quamedex.bases.ad.AdManager.ImageTarget;

/**
 * Passes an image result to ImageTarget. The one-argument a overload passes null, so onImageLoaded
 * must accept null.
 */
class DrawableTarget extends f_2<Drawable> {

    final ImageTarget callback;

    DrawableTarget(AdManager.AdListenerImpl adListenerImpl, ImageTarget callback) {
        this.callback = callback;
    }

    @Override
    public void c(Drawable placeholder) {
    }

    @Override
    public void a(Drawable resource, b<? super Drawable> b) {
        callback.onImageLoaded(resource);
    }

    @Override
    public void a(Drawable error) {
        callback.onImageLoaded(null);
    }
}
