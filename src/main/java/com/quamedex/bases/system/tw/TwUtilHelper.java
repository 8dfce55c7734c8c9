/*
 * Opens the tw command channel once and fans incoming command messages out to registered handlers.
 * getInstance builds the singleton, through a configured provider when one yields an instance. The
 * first counted call runs register, which opens the wrapper with the computed id list and, on
 * success, attaches one main-looper Handler. That Handler looks up listeners by msg.what in a
 * shared map that addHandler fills, keyed by each event's getType. Subclasses can narrow or extend
 * the opened ids through getInitialIds and getExtraIds.
 */
package com.quamedex.bases.system.tw;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.security.KeyProvider;
import app.security.SecurityManager;
import app.util.LogUtils;

import com.quamedex.bases.system.tw.event.TwEvent;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 包装了 TwUtil 的包装类, 便于统一进行初始化工作.
 */
public class TwUtilHelper {
  private static volatile TwUtilHelper instance;

  public static TwUtilHelper getInstance() {
    if (instance == null) {
      synchronized (TwUtilHelper.class) {
        if (instance == null) {
          TwUtilHelper helper = null;
          // A provider may supply a subclass, for example one overriding the id hooks; a null
          // provider or null result falls back to this class.
          KeyProvider provider = SecurityManager.getInstance().settings.twUtilHelperProvider;
          if (provider != null) {
              helper = provider.create();
          }
          LogUtils.debug("TwUtilHelper","outer create TwUtilHelper:" + helper);
          instance = helper == null ? new TwUtilHelper() : helper;
        }
      }
    }
    TwUtilHelper helper = instance;
    // When register() fails it drops the count back to 0, so the next getInstance() call tries
    // again; the lock keeps other callers from counting past the failed open.
    synchronized (TwUtilHelper.class) {
      if (helper.refCount.getAndIncrement() == 0) {
        helper.register();
      }
    }
    return helper;
  }

  protected final TwUtilWrapper twUtil;
  /**
   * Counts getInstance calls; only the step from 0 to 1 triggers register.
   */
  private final AtomicInteger refCount = new AtomicInteger();
  private final Handler handler;
  /**
   * Maps a command type (msg.what) to its listeners; lists are copy-on-write so dispatch can
   * iterate while addHandler appends.
   */
  private final ConcurrentHashMap<Integer, List<CommandHandler>> handlers =
      new ConcurrentHashMap<>();

  public TwUtilHelper() {
    twUtil = new TwUtilWrapper();
    TwFlags twUtilFlags = SecurityManager.getInstance().settings.twFlags;
    // Sampled once at construction, so later changes to the flags do not affect this Handler's
    // logging.
    final boolean logEnabled = twUtilFlags != null && twUtilFlags.opened;
    handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        List<CommandHandler> handlers = TwUtilHelper.this.handlers.get(msg.what);
        if (logEnabled) {
          LogUtils.debug("TwUtilHelper","tw cmd Handler receive:0x" + Integer.toHexString(msg.what));
        }
        if (handlers == null || handlers.size() <= 0) {
          return;
        }
        for (CommandHandler handler : handlers) {
          handler.onMessage(msg);
        }
      }
    };
  }

  // 打开 TwUtil 并注册消息 Handler.
  private void register() {
    if (open() == 0) {
      // Removing under the fixed key before adding keeps one registration of this Handler if
      // register runs again after a retry.
      final String key = TwUtilHelper.class.getSimpleName();
      synchronized (TwUtilHelper.class) {
        twUtil.removeHandler(key);
        twUtil.addHandler(key, handler);
      }
    } else {
      refCount.decrementAndGet();
    }
  }
  // 构建一个包含全部命令的 id 数组.
  private short[] buildAllIds() {
    final TwCommand[] commands = TwCommand.values();
    final short[] result = new short[commands.length];
    int i = 0;
    for (TwCommand command : commands) {
      result[i++] = command.commandId;
    }
    return result;
  }

  /**
   * Returns the wrapper's open result, where 0 means opened and started. Example: with no
   * overrides the 8 TwCommand ids are opened; two extra ids make a 10-element array with the
   * extras last.
   */
  public int open() {
    short[] result = getInitialIds();
    if (result == null) {
      // 如果当前没有提供自定义 ID, 那么将全部打开.
      result = buildAllIds();
    }
    // 拼接额外的 Id.
    short[] extraIds = getExtraIds();
    if (extraIds != null) {
      final short[] tmp = result;
      result = new short[tmp.length + extraIds.length];
      for (int i = 0; i < result.length; ++i) {
        if (i < tmp.length) {
          result[i] = tmp[i];
        } else {
          result[i] = extraIds[i - tmp.length];
        }
      }
    }
    LogUtils.error("TwUtilHelper","open ids:" + Arrays.toString(result));
    return twUtil.open(result);
  }

  /**
   * 返回要打开的 id, 为 null 时打开全部命令.
   */
  public short[] getInitialIds() {
    return null;
  }

  /**
   * 返回需要额外打开的 id.
   */
  public short[] getExtraIds() {
    return null;
  }

  public void addHandler(CommandHandler handler, TwEvent... events) {
    // Each event goes through getType, so MediaInfo registers under 40704 rather than its negative
    // short code.
    int[] cmds = new int[events.length];
    for (int i = 0; i < events.length; ++i) {
      cmds[i] = events[i].getType();
    }
    addHandler(handler, cmds);
  }

  public void addHandler(CommandHandler handler, int... cmds) {
    if (handler == null) {
      throw new IllegalArgumentException("cmd handler can not be null.");
    }
    // Locking the map makes get-then-put atomic, so two threads adding the first handler for a
    // command cannot each create a list and lose one.
    synchronized (handlers) {
      for (int cmd : cmds) {
        List<CommandHandler> handlers = this.handlers.get(cmd);
        if (handlers == null) {
          handlers = new CopyOnWriteArrayList<>();
          handlers.add(handler);
          this.handlers.put(cmd, handlers);
        } else if (!handlers.contains(handler)) {
          handlers.add(handler);
        }
      }
    }
  }

  /**
   * 定义抽象的 "消息处理器" 接口, 用于处理 tw 下发的命令.
   */
  public interface CommandHandler {
    void onMessage(Message message);
  }
}
