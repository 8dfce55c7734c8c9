/*
 * Wraps the upgrade info from a check reply; UpgradeCheckTask sets it only when the reply has a
 * data object, so getUpgradeInfo can return null.
 */
package com.quamedex.bases.upgrade.impl.universal;

public class UpgradeResponse {

    private UpgradeInfo upgradeInfo;

    public UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public void setUpgradeInfo(UpgradeInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    public void setCode(String code) {

    }

    public void setMsg(String msg) {

    }
}
