/*
 * Marker interface with no methods, implemented by UpgradeSession.
 */
package com.quamedex.bases.upgrade;

public interface UpgradeSessionAware {
}
