/*
 * Maps a package name to its provider authority by appending ".ExportedProvider".
 */
package com.quamedex.carassistant.car.util;

public final class ProviderAuthority {

    public static String authorityOf(String packageName) {
        return packageName + ".ExportedProvider";
    }
}
