/*
 * Checks that the device id store hands out one 32-character lowercase hex id and keeps it. A new
 * store instance reads the id back from preferences, or from the file under the storage root once
 * preferences are cleared. An id already in preferences is used as it is and written to that file.
 * setUp mounts external storage and grants write permission so the file copy can be made.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import app.device.uniqueid.DeviceUniqueIdStore;
import app.util.AppUtils;
import app.util.PrefsUtils;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The device "cid": one 32-hex id, kept in prefs and in a file under the storage root. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {
  /**
   * The preferences key the store reads; writing to it seeds an existing id.
   */
  private static final String PREF_KEY = "variety-forever-dataunique-id";
  private Application app;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // The application is registered with AppUtils before any store is created.
    AppUtils.setApplication(app);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  @Test
  public void idIsStableAcrossCallsAndRestartsFromPrefsOrFile() {
    String id = new DeviceUniqueIdStore().getOrCreateId();
    assertTrue(id, id.matches("[0-9a-f]{32}"));

    // A restart reads prefs; with prefs cleared, the file under the storage root.
    assertEquals(id, new DeviceUniqueIdStore().getOrCreateId());
    assertTrue(new DeviceUniqueIdStore().getStoredFile().exists());
    // commit writes synchronously, so the next store finds empty preferences and has only the
    // storage-root file to recover the id from.
    app.getSharedPreferences(PrefsUtils.prefsName, 0).edit().clear().commit();
    assertEquals(id, new DeviceUniqueIdStore().getOrCreateId());
  }

  @Test
  public void idInPrefsWinsAndIsCopiedToTheFile() throws Exception {
    String stored = "0123456789abcdef0123456789abcdef";
    PrefsUtils.putString(app, PREF_KEY, stored);
    DeviceUniqueIdStore store = new DeviceUniqueIdStore();
    assertEquals(stored, store.getOrCreateId());
    // The file holds just the id as UTF-8 text, with nothing around it.
    assertEquals(stored, new String(Files.readAllBytes(store.getStoredFile().toPath()), "UTF-8"));
  }
}
