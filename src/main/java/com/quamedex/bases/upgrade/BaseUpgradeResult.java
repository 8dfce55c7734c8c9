/*
 * Carries the outcome of an upgrade check: whether it succeeded, its exception, and whether an
 * upgrade is available.
 */
package com.quamedex.bases.upgrade;

/**
 * 返回检测结果.
 */
public class BaseUpgradeResult {
  /**
   * error may be null; upgradeAvailable stays false until setUpgradeAvailable(true) is called.
   */
  private Exception error;
  private boolean success;
  private boolean upgradeAvailable;

  /**
   * success and error are fixed here; only upgradeAvailable changes later, through its setter.
   */
  public BaseUpgradeResult(boolean success, Exception error) {
    this.success = success;
    this.error = error;
  }

  public void setUpgradeAvailable(boolean upgradeAvailable) {
    this.upgradeAvailable = upgradeAvailable;
  }

  public boolean isSuccess() {
    return success;
  }

  public boolean isUpgradeAvailable() {
    return upgradeAvailable;
  }

  public Exception getError() {
    return error;
  }
}
