package com.quamedex.bases.upgrade;

/**
 * 返回检测结果.
 */
public class BaseUpgradeResult {
  /**
   * error may be null; finished stays false until setFinished(true) is called.
   */
  private Exception error;
  private boolean success;
  private boolean finished;

  public BaseUpgradeResult(boolean success, Exception error) {
    this.success = success;
    this.error = error;
  }

  public void setFinished(boolean finished) {
    this.finished = finished;
  }

  public boolean isSuccess() {
    return success;
  }

  public boolean isFinished() {
    return finished;
  }

  public Exception getError() {
    return error;
  }
}
