package com.quamedex.bases.upgrade;

public interface UpgradeListener {
    /**
     * 是否显示本次升级提示框
     *
     * @param result 升级检测的结果
     * @return false表示拦截此次升级提示，true表示放行
     */
    boolean shouldShow(UpgradeSession session, BaseUpgradeResult result);

    void onReady();
}
