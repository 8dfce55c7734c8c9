/*
 * Loads a native library by file name through LibraryLinker, using the application context and
 * logging linker messages at error level under "SoLinker".
 */
package com.quamedex.carassistant.car.util;

import com.quamedex.carassistant.car.app.AppApplication;

import app.linker.core.LibraryLinker;

public final class NativeLibraryLoader {

    public static void loadLibrary(String libFileName) {
        LibraryLinker.withLogger(message -> app.util.LogUtils.error("SoLinker", message))
                .loadLibrary(AppApplication.instance.getApplicationContext(), libFileName);
    }
}
