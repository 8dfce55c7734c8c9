package com.quamedex.bases.ad;

/**
 * Callback for the result of an advert file download or image load.
 */
public interface AdListener {

    void onSuccess(AdManager.FileDownloadCallback fileDownloadCallback);

    void onError(AdManager.ImageTarget target);
}
