/*
 * Reports every load attempt, success or failure, through the caller's Logger. The context is used
 * only to name the native library directory in the failure message.
 */
package app.linker.core;

import android.content.Context;

/**
 * Loads native libraries with System.loadLibrary. A library that cannot be loaded is reported to
 * the logger instead of thrown, so the caller goes on without it.
 */
public final class LibraryLinker {

    public interface Logger {
        void log(String message);
    }

    private final Logger logger;

    private LibraryLinker(Logger logger) {
        this.logger = logger;
    }

    public static LibraryLinker withLogger(Logger logger) {
        return new LibraryLinker(logger);
    }

    public void loadLibrary(Context context, String library) {
        try {
            System.loadLibrary(library);
            logger.log(library + " loaded");
        } catch (UnsatisfiedLinkError | SecurityException e) {
            logger.log("could not load " + library + " from " + context.getApplicationInfo().nativeLibraryDir + ": " + e.getMessage());
        }
    }
}
