/*
 * Checks PrefsUtils on an empty preferences file and then after writes. A missing string reads as
 * null, and a missing boolean reads as false unless a default is given. Values put are read back
 * by the same key and are stored in the preferences file named base_sp.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Values written through PrefsUtils are read back by the getters as their callers name them. */
@RunWith(RobolectricTestRunner.class)
public class PrefsUtilsTest {

  @Test
  public void valuesRoundTripInTheBaseFile() {
    Context context = RuntimeEnvironment.getApplication();
    // The getters run before any put, so these asserts show the empty-file results and the
    // defaults.
    assertNull(PrefsUtils.getString(context, "KeyServerBindConfig"));
    assertFalse(PrefsUtils.getBoolean(context, "hide_company"));
    assertTrue(PrefsUtils.getBoolean(context, "KeyTrackSwitch", true));

    PrefsUtils.putString(context, "KeyServerBindConfig", "{\"bind\":1}");
    PrefsUtils.putBoolean(context, "hide_company", true);
    PrefsUtils.putBoolean(context, "KeyTrackSwitch", false);

    assertEquals("{\"bind\":1}", PrefsUtils.getString(context, "KeyServerBindConfig", ""));
    assertTrue(PrefsUtils.getBoolean(context, "hide_company"));
    assertFalse(PrefsUtils.getBoolean(context, "KeyTrackSwitch", true));
    // Reading the raw SharedPreferences shows the value lives in base_sp, opened in private mode.
    assertEquals("{\"bind\":1}",
        context.getSharedPreferences("base_sp", Context.MODE_PRIVATE).getString("KeyServerBindConfig", null));
  }
}
