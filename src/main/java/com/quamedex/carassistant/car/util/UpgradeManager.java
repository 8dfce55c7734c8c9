/*
 * Starts an upgrade check through the shared upgrade library and keeps the resulting session so it
 * can be unbound later. startUpgrade unbinds any earlier session first, then builds a request with
 * a fixed strategy id and with info and result URLs on AppConfig's overseas host.
 */
package com.quamedex.carassistant.car.util;

import com.quamedex.bases.upgrade.UpgradeSession;
import com.quamedex.bases.upgrade.impl.universal.UpgradeCheckRequest;
import com.quamedex.bases.upgrade.impl.universal.UpgradeDialogHelper;
import com.quamedex.carassistant.car.app.AppConfig;

public class UpgradeManager {

    /**
     * The last session started; cancelUpgrade reads it but does not reset it.
     */
    private static UpgradeSession upgradeTask;

    public static void startUpgrade(boolean noPopMsg) {
        // Unbinding the previous session first means at most one session from this class stays
        // bound.
        cancelUpgrade();
        String strategyId = "CarMate-TW";
        UpgradeCheckRequest.UpgradeCheckRequestBuilder builder = new UpgradeCheckRequest.UpgradeCheckRequestBuilder();
        builder.setStrategyId(strategyId);
        builder.setInfoUrl(AppConfig.overseasHost + "/carmatecar/api/upgradeauto/upinfo");
        builder.setResultUrl(AppConfig.overseasHost + "/carmatecar/api/upgradeauto/upresult");
        // noPopMsg is passed to the dialog helper unchanged, together with the built request.
        upgradeTask = UpgradeDialogHelper.createUpgradeTask(noPopMsg, builder.build());
    }

    public static void cancelUpgrade() {
        if (upgradeTask != null) {
            com.quamedex.bases.upgrade.UpgradeManager.getInstance().unbindSession(upgradeTask);
        }
    }
}
