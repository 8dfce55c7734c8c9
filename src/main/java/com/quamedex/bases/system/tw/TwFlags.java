package com.quamedex.bases.system.tw;

/**
 * Read once by the TwUtilHelper constructor, so later changes to opened are ignored.
 */
public class TwFlags {
  /**
   * 为 true 时输出收到的 tw 命令日志.
   */
  boolean opened;
  boolean ready;
}
