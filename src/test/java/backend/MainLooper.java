/*
 * Polls a condition from the test thread and fails with "timed out" if it never holds. Between
 * checks it sleeps 25 ms and drains the Robolectric main looper, so callbacks posted there get to
 * run.
 */
package backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.function.BooleanSupplier;

/** Waits for what the app's threads hand to the main thread: runs the main looper until the condition holds. */
public final class MainLooper {

  private MainLooper() {
  }

  /** Gives up after the given number of 25 ms rounds. */
  public static void await(BooleanSupplier condition, int rounds) throws InterruptedException {
    // The condition is checked before each round, so one that is already true returns with no
    // sleep; 200 rounds wait at most about 5 s.
    for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // One last check after the final idle, so a result posted during the last round still counts.
    assertTrue("timed out", condition.getAsBoolean());
  }
}
