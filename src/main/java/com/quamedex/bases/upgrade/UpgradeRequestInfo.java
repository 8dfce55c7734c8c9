/*
 * Supplies the URL, header value and ids used in the download report.
 */
package com.quamedex.bases.upgrade;

public interface UpgradeRequestInfo {
    String getUrl();

    String getOriginFlag();

    String getCid();

    String getStrategyId();

    String getInfoUrl();
}
