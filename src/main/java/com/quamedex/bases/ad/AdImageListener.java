/*
 * Declares the callback that receives a loaded drawable for an advert.
 */
package com.quamedex.bases.ad;

import android.graphics.drawable.Drawable;

interface AdImageListener {

    void onImageLoaded(Advert info, Drawable drawable);
}
