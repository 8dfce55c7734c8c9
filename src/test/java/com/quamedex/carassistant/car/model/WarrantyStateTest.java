/*
 * Fetches warranty info through WarrantyInfoModel from the backend rule. It then checks that both
 * WarrantyStateKt's top-level state and the model's LiveData hold the activated result. The device
 * id is written to preferences and DeviceId's static cache is cleared first, so the request
 * carries that id.
 */
package com.quamedex.carassistant.car.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.device.DeviceId;
import app.util.PrefsUtils;
import backend.BackendRule;
import com.quamedex.carassistant.car.app.TestAppApplication;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Warranty status from the server is stored and read back, as the settings screen shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class WarrantyStateTest {

  @Rule public BackendRule backend = new BackendRule();

  @Test
  public void activatedDeviceIsStoredAndReadBack() throws Exception {
    // This head unit's id; stubs/host/warranty/devices.json has it sold and activated.
    PrefsUtils.putString(RuntimeEnvironment.getApplication(), "variety-forever-dataunique-id",
        "0123456789abcdef0123456789abcdef");
    // Clears the static cache so DeviceId reads the id just stored, not one cached by an earlier
    // test in the same process.
    ReflectionHelpers.setStaticField(DeviceId.class, "cachedUniqueId", null);

    WarrantyInfoModel model = new WarrantyInfoModel();
    model.fetchWarrantyInfo();
    // The fetch completes asynchronously; this polls up to 400 times, about ten seconds, until the
    // status reaches 3, idling the main looper so posted results are applied.
    for (int i = 0; i < 400 && WarrantyStateKt.getActivateStatus() != 3; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(25);
    }
    // One more idle after the loop, so anything posted together with the final status, such as the
    // LiveData value, is delivered before the assertions.
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(WarrantyStateKt.isSalesModeOpen());
    assertEquals(3, WarrantyStateKt.getActivateStatus());
    // Days are formatted in a fixed zone, so the expected start and end days do not depend on the
    // host's default time zone.
    SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
    day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
    assertEquals("2025.06.01", day.format(WarrantyStateKt.getActivateStartTime()));
    assertEquals("2099.05.31", day.format(WarrantyStateKt.getActivateEndTime()));
    assertEquals(3, model.getWarrantyInfo().getValue().getStatus());
  }
}
