/*
 * Starts CarService from the intent that startForegroundService recorded, after installing
 * CarInfoService into the Robolectric application. A dynamic proxy implements
 * CarDataReceiver.Listener and records each callback in order as "name[args]", keeping the last
 * arguments per method name. Each test then drives readings through carInfo and compares the
 * recorded events.
 */
package com.quamedex.carassistant.car.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import com.quamedex.carassistant.car.data.CarDataReceiver;
import com.tw.carinfoservice.CarInfoService;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** CarService, started as AppApplication starts it, carries the car info service's readings to its data listener. */
@RunWith(RobolectricTestRunner.class)
public class CarServiceTest {
  /**
   * Each callback as its method name plus Arrays.toString of its arguments, such as onSpeed[60],
   * in arrival order.
   */
  private final List<String> events = new ArrayList<>();
  /**
   * Holds only the latest arguments per method name; later calls overwrite earlier ones.
   */
  private final Map<String, Object[]> arguments = new HashMap<>();
  private CarInfoService carInfo;
  private ServiceController<CarService> controller;

  @Before
  public void startCarService() {
    Application app = RuntimeEnvironment.getApplication();
    // Installed before the service starts, so the binding CarService makes can reach it.
    carInfo = CarInfoService.install(app);
    app.startForegroundService(new Intent(app, CarService.class));
    // startCommand(0, 1) runs onStartCommand with start id 1 after create, as the system would.
    controller = Robolectric.buildService(CarService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    shadowOf(Looper.getMainLooper()).idle();
    // The invocation handler returns null for every method, which suits the void callbacks it
    // receives.
    controller.get().addDataListener((CarDataReceiver.Listener) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[]{CarDataReceiver.Listener.class}, (proxy, method, args) -> {
          events.add(method.getName() + Arrays.toString(args));
          arguments.put(method.getName(), args);
          return null;
        }));
  }

  @Test
  public void readingsArriveAtTheDataListenerAsNamedEvents() throws Exception {
    // The timestamps around the two speed readings bracket the interval over which the trip
    // distance is accumulated.
    long beforeFirst = System.currentTimeMillis();
    carInfo.speed(60);
    long afterFirst = System.currentTimeMillis();
    Thread.sleep(50);
    long beforeSecond = System.currentTimeMillis();
    carInfo.speed(60);
    long afterSecond = System.currentTimeMillis();
    carInfo.fuel(45.5f, "L");
    carInfo.range(320f, "km");
    carInfo.mileage(12345f, "km");
    carInfo.outsideTemperature(21.5f, "°C");
    carInfo.tyreState(1, 1, 0);
    carInfo.tyrePressure(2, 2.4f, "bar");
    carInfo.turnSignal(2);
    carInfo.locked(true);

    double distance = (Double) arguments.get("onTripDistance")[0];
    // Distance is speed times elapsed hours: at 60 per hour over about 50 ms, 0.05 / 3600 * 60 ≈
    // 0.00083. The lower bound uses the shortest possible gap between the two speed calls and the
    // upper bound the longest.
    assertTrue(distance >= (beforeSecond - afterFirst) / 1000.0 * 60 / 3600);
    assertTrue(distance <= (afterSecond - beforeFirst) / 1000.0 * 60 / 3600);
    // onTripDistance varies with timing, so it is removed after the range check above.
    events.removeIf(event -> event.startsWith("onTripDistance"));
    // tyreState(1, 1, 0) is expected as onTireOneState[1, 0], pressure for tyre 2 as
    // onTireTwoValue, and locked(true) as onOnline[true].
    assertEquals(Arrays.asList("onSpeed[60]", "onSpeed[60]", "onFuel[45.5, L]", "onRange[320.0, km]",
        "onTotalMileage[12345.0, km]", "onOutsideTemperature[21.5, °C]", "onTireOneState[1, 0]", "onTireTwoValue[2.4, bar]", "onTurnSignal[2]",
        "onOnline[true]"), events);
  }

  @Test
  public void nullUnitKeepsTheLastTextAndReachesTheListener() {
    carInfo.tyrePressure(1, 2.4f, "bar");
    carInfo.tyrePressure(1, 2.5f, null);

    // Index 1 is the second pressure event. The null unit reaches the listener unchanged, while
    // the stored reading keeps its earlier text "bar".
    assertEquals("onTireOneValue[2.5, null]", events.get(1));
    assertEquals(2.5f, controller.get().getCarManager().getCarData().getReadingOne().getValue(), 0f);
    assertEquals("bar", controller.get().getCarManager().getCarData().getReadingOne().getText());
  }

  @Test
  public void readingsArriveAgainAfterTheCarInfoServiceRestarts() {
    Application app = RuntimeEnvironment.getApplication();
    // Takes the first bound connection as CarService's link to the car info service and calls its
    // callbacks directly.
    ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
    ComponentName name = new ComponentName("com.tw.carinfoservice", "com.tw.carinfoservice.CarService");
    // The car info service's process dies; the system reconnects with the service started again.
    connection.onServiceDisconnected(name);
    CarInfoService restarted = CarInfoService.install(app);
    // A new CarInfoService instance is delivered; a reading from it reaching the listener shows
    // that CarService registers again on reconnect.
    connection.onServiceConnected(name, restarted);
    restarted.speed(50);

    assertTrue(events.contains("onSpeed[50]"));
  }

  @Test
  public void stoppedServiceNoLongerReceivesReadings() {
    carInfo.speed(30);
    // After destroy, the reading of 40 must produce no event, so the list holds only the reading
    // sent earlier.
    controller.destroy();
    shadowOf(Looper.getMainLooper()).idle();
    carInfo.speed(40);

    assertEquals(Arrays.asList("onSpeed[30]"), events);
  }
}
