package android.tw.john;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the TopWay head unit's android.tw.john.TWUtil, which the app creates by
 * reflection (TwUtilWrapper). open() takes the command ids to receive, start() starts delivery,
 * and every event that a run or test sends with sendEvent reaches the handlers added under their
 * names as a Message whose what is the command id and whose arg1 and arg2 are the event values.
 * write(index) answers the head unit's value at that index (the OEM id at 0xfff1), as a run sets it.
 */
public class TWUtil {
  private static final List<TWUtil> started = new CopyOnWriteArrayList<>();
  private static final Map<Integer, Integer> values = new ConcurrentHashMap<>();

  private final List<Integer> openedIds = new ArrayList<>();
  private final Map<String, Handler> handlers = new ConcurrentHashMap<>();

  /** Sends one event from the head unit to every started TWUtil that opened its command id. */
  public static void sendEvent(int commandId, int value1, int value2) {
    for (TWUtil twUtil : started) {
      if (twUtil.openedIds.contains(commandId)) {
        for (Handler handler : twUtil.handlers.values()) {
          handler.obtainMessage(commandId, value1, value2).sendToTarget();
        }
      }
    }
  }

  /** Sets the head unit's value at this index (0xfff1 is the OEM id), which write answers. */
  public static void setValue(int index, int value) {
    values.put(index, value);
  }

  /** Returns 0 when the ids are opened; null opens none. */
  public int open(short[] ids) {
    if (ids != null) {
      for (short id : ids) {
        openedIds.add(id & 0xFFFF);
      }
    }
    return 0;
  }

  /** The head unit's value at this index, 0 when none is set. */
  public int write(int index) {
    return values.getOrDefault(index, 0);
  }

  public void close() {
    started.remove(this);
  }

  public void start() {
    started.add(this);
  }

  public void addHandler(String name, Handler handler) {
    handlers.put(name, handler);
  }

  public void removeHandler(String name) {
    handlers.remove(name);
  }
}
