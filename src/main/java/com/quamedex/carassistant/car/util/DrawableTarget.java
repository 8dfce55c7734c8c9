/*
 * Glide target that AdListenerImpl.load(ImageTarget) creates for each image, so a Glide load can
 * report to the ad library's ImageTarget.
 */
package com.quamedex.carassistant.car.util;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quamedex.bases.ad.AdManager.ImageTarget;

/**
 * Passes an image result to ImageTarget. A failed load passes null, so onImageLoaded
 * must accept null.
 */
class DrawableTarget extends CustomTarget<Drawable> {

    /**
     * The library callback that receives every outcome of this load.
     */
    final ImageTarget callback;

    DrawableTarget(AdManager.AdListenerImpl adListenerImpl, ImageTarget callback) {
        this.callback = callback;
    }

    /**
     * No drawable is kept here, so there is nothing to release when Glide clears the load.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        callback.onImageLoaded(resource);
    }

    @Override
    public void onLoadFailed(Drawable error) {
        callback.onImageLoaded(null);
    }
}
