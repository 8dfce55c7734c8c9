package com.quamedex.bases.ad;

/**
 * Loads an advert's image and downloads an advert's file for AdManager.
 */
public interface AdListener {

    void load(AdManager.FileDownloadCallback fileDownloadCallback);

    void load(AdManager.ImageTarget target);
}
