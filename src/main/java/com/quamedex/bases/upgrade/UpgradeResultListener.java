/*
 * Receives each check result the notifier dispatches.
 */
package com.quamedex.bases.upgrade;

public interface UpgradeResultListener {
    void onUpgradeResult(BaseUpgradeResult result);
}
