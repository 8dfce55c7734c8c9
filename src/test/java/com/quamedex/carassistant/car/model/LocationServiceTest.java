/*
 * Tests LocationService end to end against a local MQTT broker and the backend rule. GPS fixes are
 * injected through the shadow LocationManager, the track switch and connectivity are flipped by
 * broadcasts, and the backend's per-device JSONL file is polled to see which fixes arrived. The
 * steps depend on their order: connect, send online, switch off and record, switch on, drop the
 * network and record offline, then reconnect and flush.
 */
package com.quamedex.carassistant.car.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import app.util.PrefsUtils;
import backend.BackendRule;
import backend.MosquittoRule;
import com.quamedex.carassistant.car.app.TestAppApplication;
import com.quamedex.carassistant.car.entity.LocationEntity;
import com.quamedex.carassistant.car.entity.LocationEntity_Table;
import com.quamedex.carassistant.car.mqtt.MqttClientManager;
import com.quamedex.carassistant.car.util.CommonUtil;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * LocationService's GPS and track components: fixes are recorded, and while the track switch is on they reach the
 * stand-in trip server over MQTT, those taken offline once LocationService has reconnected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class LocationServiceTest {

  /**
   * Order 0 makes the broker rule the outer one, so the broker is up before the backend rule
   * starts and goes down after it ends.
   */
  @Rule(order = 0) public MosquittoRule broker = new MosquittoRule();
  @Rule(order = 1) public BackendRule backend = new BackendRule();

  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Polls up to 200 times at 25 ms, about five seconds, and idles the main looper each round so
   * posted callbacks run; the final check fails with "timed out" if the condition never held.
   */
  private static void await(Callable<Boolean> condition) throws Exception {
    for (int i = 0; i < 200 && !condition.call(); i++) {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue("timed out", condition.call());
  }

  /**
   * Builds a fix at a fixed position for the given wall-clock time, with elapsed realtime derived
   * from the same value (1000 ms becomes 1,000,000,000 ns). Consecutive fixes are therefore one
   * second apart on both clocks.
   */
  private void fix(long time) {
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(22.543096);
    location.setLongitude(114.057865);
    location.setSpeed(10f);
    location.setTime(time);
    location.setElapsedRealtimeNanos(time * 1_000_000);
    shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * sendBroadcast only queues delivery; idling the looper runs the receivers before the test
   * continues.
   */
  private void send(Intent intent) {
    app.sendBroadcast(intent);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * The shadow's network state is set before the broadcast, so the receiver sees the new state
   * when it handles CONNECTIVITY_ACTION.
   */
  private void network(boolean connected) {
    shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(connected);
    send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
  }

  private static boolean serverHas(File kept, long time) throws IOException {
    // Looks for the timestamp as whole seconds in quotes; for example, 1700000002000 ms is
    // searched as "timestamp":"1700000002". Fixes must be at least a second apart to be told
    // apart, which is why the test steps by 1000 ms.
    return kept.isFile() && Files.readString(kept.toPath()).contains("\"timestamp\":\"" + time / 1000 + "\"");
  }

  @Test
  public void fixesAreRecordedAndSentWhileTheSwitchIsOnThoseTakenOfflineAfterReconnecting() throws Exception {
    // Stored before create so the service starts with tracking on.
    PrefsUtils.putBoolean(app, "KeyTrackSwitch", true);
    ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
    MqttClientManager mqtt = MqttClientManager.getInstance();
    await(mqtt::isConnected);
    // The file the backend appends this device's fixes to, named after the default identifier.
    File kept = new File("target/backend/gps/device-" + CommonUtil.getDefaultIdentifier() + ".jsonl");
    long start = System.currentTimeMillis();

    fix(start);
    await(() -> serverHas(kept, start));

    send(new Intent("com.quamedex.intent.action.TRACK_SWITCH").putExtra("trackSwitch", false));
    // Taken while the switch is off; the last assertions expect it stored locally but never sent.
    fix(start + 1000);
    send(new Intent("com.quamedex.intent.action.TRACK_SWITCH").putExtra("trackSwitch", true));

    network(false);
    await(() -> !mqtt.isConnected());
    // Taken while disconnected; the next assertion expects exactly one row with trackId 0 for it.
    fix(start + 2000);
    assertEquals(1, SQLite.select().from(LocationEntity.class).where(LocationEntity_Table.trackId.eq(0L)).queryList().size());

    network(true);
    // Waits first for the offline fix to reach the server, then for its trackId 0 row to disappear
    // once it has been sent.
    await(() -> serverHas(kept, start + 2000));
    await(() -> SQLite.select().from(LocationEntity.class).where(LocationEntity_Table.trackId.eq(0L)).queryList().isEmpty());
    assertFalse("a fix taken while the switch was off was sent", serverHas(kept, start + 1000));
    // The track recorder kept all three fixes of this trip.
    assertEquals(3, SQLite.select().from(LocationEntity.class).queryList().size());
    service.destroy();
  }
}
