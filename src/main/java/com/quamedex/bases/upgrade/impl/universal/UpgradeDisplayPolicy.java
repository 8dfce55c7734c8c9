/*
 * Decides whether an upgrade result is shown. Forced sessions and forced upgrades always show.
 * Otherwise an available upgrade shows only until onReady has run once.
 */
package com.quamedex.bases.upgrade.impl.universal;

import com.quamedex.bases.upgrade.BaseUpgradeResult;
import com.quamedex.bases.upgrade.UpgradeListener;
import com.quamedex.bases.upgrade.UpgradeSession;

public class UpgradeDisplayPolicy implements UpgradeListener {

    /**
     * The flag is static, so after the first onReady in the process no instance offers an optional
     * upgrade again.
     */
    private static boolean shown = false;

    @Override
    public boolean shouldShow(UpgradeSession session, BaseUpgradeResult result) {
        UpgradeResult customResult = (UpgradeResult) result;
        boolean forceUpdate = session.isForced() || (customResult.getResponse() !=null && customResult.getResponse().getUpgradeInfo() != null && customResult.getResponse().getUpgradeInfo().isForce());

        if (forceUpdate)
            return true;

        return result.isUpgradeAvailable() ? !shown : false;
    }

    @Override
    public void onReady() {
        shown = true;
    }
}
