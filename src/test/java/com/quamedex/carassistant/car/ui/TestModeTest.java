/*
 * Runs the dashboard with test mode on and checks that the manual lamp and panel controls work. A
 * rule writes the test-mode file to mounted external storage before the Host rule runs. Each
 * control is toggled on and then off, and the test checks the animator sets and icons.
 */
package com.quamedex.carassistant.car.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import com.quamedex.carassistant.car.R;
import com.quamedex.carassistant.car.app.AppApplication;
import com.quamedex.carassistant.car.binding.BaseLayoutBinding;
import com.quamedex.carassistant.car.util.TestConfig;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A head unit in test mode: TestConfig's file on external storage turns it on. This class runs in a sandbox of
 * its own (its instrumented-packages setting names TestConfig), a process where TestConfig reads the file as it
 * first loads. The dashboard path taken here never reaches AppConfig.AdConfig, whose test host is a fixed IP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class, instrumentedPackages = "com.quamedex.carassistant.car.util.TestConfig")
@LazyApplication(LazyLoad.ON)
public class TestModeTest {
  /**
   * Order 0 makes this rule run before Host, so the file exists before TestConfig first loads.
   */
  @Rule(order = 0) public ExternalResource testModeFile = new ExternalResource() {
    @Override
    protected void before() throws Throwable {
      ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
      File card = new File(Environment.getExternalStorageDirectory(), "ExampleCo/Card");
      card.getParentFile().mkdirs();
      // The JSON turns on apiTestEnable and turns off logEnable.
      Files.writeString(card.toPath(), "{\"apiTestEnable\":true,\"logEnable\":false}");
    }
  };
  @Rule(order = 1) public Host host = new Host();

  @Test
  public void testModeControlsBlinkTheLampsAndOpenThePanel() {
    Host.carInfo();
    MainActivity main = Host.dashboard();
    BaseLayoutBinding b = main.getBinding();
    // The test first checks that test mode really is on, so a failure below points to the controls
    // and not the setup.
    assertTrue(TestConfig.apiTestEnabled);

    b.btnLeftTurn.performClick();
    assertEquals("left", MainActivityTest.blinking(main));
    // Pressing right while left is blinking switches to right only. Pressing right again turns it
    // off.
    b.btnRightTurn.performClick();
    assertEquals("right", MainActivityTest.blinking(main));
    b.btnRightTurn.performClick();
    assertEquals("", MainActivityTest.blinking(main));
    // The hazard button blinks both lamps and shows the hazard_on icon. A second press stops both.
    b.ivHazard.performClick();
    assertEquals("left right", MainActivityTest.blinking(main));
    assertEquals(R.mipmap.hazard_on, MainActivityTest.image(b.ivHazard));
    b.ivHazard.performClick();
    assertEquals("", MainActivityTest.blinking(main));

    // The open switch shows the panel with the open icon. A second tap hides it and shows the
    // closed icon.
    b.ivOpenSwitch.performClick();
    assertEquals(View.VISIBLE, b.layoutOpenPanel.getVisibility());
    assertEquals(R.mipmap.panel_open, MainActivityTest.image(b.ivOpenSwitch));
    b.ivOpenSwitch.performClick();
    assertEquals(View.GONE, b.layoutOpenPanel.getVisibility());
    assertEquals(R.mipmap.panel_closed, MainActivityTest.image(b.ivOpenSwitch));
  }
}
