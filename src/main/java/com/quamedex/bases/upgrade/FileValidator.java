/*
 * Single-method check on a file, returning true when the file passes.
 */
package com.quamedex.bases.upgrade;

import java.io.File;

public interface FileValidator {
    boolean validate(File file);
}
