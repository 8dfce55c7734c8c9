/*
 * Checks that a TopWayService keeps the TwFlags opened value it saw when it was constructed. A
 * power event sent through TWUtil after both services exist changes the power state only of the
 * service built while opened was true.
 */
package com.quamedex.bases.system.tw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.tw.john.TWUtil;
import app.security.SecurityManager;
import com.quamedex.bases.system.tw.impl.TopWayService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The TopWay power handler, reached through the head unit's TWUtil, keeps the power state only while the TW flags are open. */
@RunWith(RobolectricTestRunner.class)
public class TopWaySystemTest {

  @Test
  public void powerEventIsKeptOnlyWhenTwFlagsAreOpen() {
    TwFlags flags = new TwFlags();
    SecurityManager.getInstance().settings.twFlags = flags;
    flags.opened = true;
    TopWayService open = new TopWayService();
    // The same flags object is flipped between the two constructions, so later changes to it must
    // not affect a service already built.
    flags.opened = false;
    TopWayService closed = new TopWayService();

    TWUtil.sendEvent(TwCommand.PowerEvent.getType(), 3, 0);
    // Idling the main looper delivers the queued event before the asserts read the power states.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(3, open.getPowerState());
    assertEquals(0, closed.getPowerState());
  }
}
