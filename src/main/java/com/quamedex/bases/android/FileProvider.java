package com.quamedex.bases.android;

/**
 * The app's own FileProvider (authority "<package>.FileProvider"), which hands the downloaded
 * upgrade APK to the installer as a content URI.
 */
public class FileProvider extends android.support.v4.content.FileProvider {
}
