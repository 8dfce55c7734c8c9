/*
 * Wraps a TwUtil instance: it prefers the platform class loaded by reflection and falls back to
 * TwUtilImpl. It remembers the last open result, so handler calls are ignored until an open has
 * returned 0.
 */
package com.quamedex.bases.system.tw;

import android.os.Handler;

import app.util.LogUtils;
import lib.reflect.Reflector;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 对 {@link TwUtil} 的包装, 保证 {@link TwUtil} 被安全实例化.
 */
public class TwUtilWrapper {
  private final TwUtil twUtil;
  private final AtomicInteger openResult = new AtomicInteger();

  TwUtilWrapper() {
    TwUtil impl;
    try {
      // 通过反射创建系统的 TWUtil, 失败时使用本地实现.
      impl = Reflector.forName("android.tw.john.TWUtil").newInstance().proxy(TwUtil.class);
    } catch (Exception e) {
      impl = new TwUtilImpl();
    }
    twUtil = impl;
  }

  /**
   * The result is stored before readiness is checked, so start() runs only after a successful
   * open. A failed reopen also turns addHandler and removeHandler into no-ops.
   */
  private int openIds(short... ids) {
    int result = twUtil.open(ids);
    openResult.set(result);
    if (isReady()) {
      twUtil.start();
    } else {
      LogUtils.error("TWUtilWrapper", "open TwUtil fail...");
    }
    return openResult.get();
  }

  /**
   * 返回当前 {@link TwUtil} 是否已经准备就绪.
   */
  public boolean isReady() {
    return twUtil != null && openResult.get() == 0;
  }

  public void addHandler(String key, Handler handler) {
    if (isReady()) {
      twUtil.addHandler(key, handler);
    }
  }

  public void removeHandler(String key) {
    if (isReady()) {
      twUtil.removeHandler(key);
    }
  }

  public int open(short... ids) {
    return openIds(ids);
  }
}
