/*
 * Checks the screen-scaling helpers and the app's view wrappers on a 1280x720 landscape mdpi
 * device. It covers per-axis scaling of numbers and layout params, the XML attribute that turns
 * scaling off, how the wrappers treat text sizes given with a unit, and locale conversion of shown
 * text. Before each test, the cached scale and screen fields are reset by reflection, so each test
 * computes them from its own configured screen.
 */
package com.quamedex.carassistant.car.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.quamedex.carassistant.car.R;
import com.quamedex.carassistant.car.app.TestAppApplication;
import com.quamedex.carassistant.car.view.Button;
import com.quamedex.carassistant.car.view.EditText;
import com.quamedex.carassistant.car.view.ImageView;
import com.quamedex.carassistant.car.view.RadioButton;
import com.quamedex.carassistant.car.view.SwitchView;
import com.quamedex.carassistant.car.view.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import java.util.Locale;
import org.robolectric.util.ReflectionHelpers;

/**
 * Sizes from the 1024x600 design are scaled to a 1280x720 head unit; XML can switch scaling off. The view
 * wrappers also convert their text for the locale.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AutoFitUtilsTest {

  private final Context context = RuntimeEnvironment.getApplication();

  /** The scales are computed once per process; each test here is a fresh process with its own screen. */
  @Before
  public void forgetTheScreen() {
    // Each cached field is set back to zero, the value a static field starts with. If a field is
    // renamed in AutoFitUtils, ReflectionHelpers throws and every test fails in setup.
    for (String cached : new String[] {"widthScale", "heightScale", "scale"}) {
      ReflectionHelpers.setStaticField(AutoFitUtils.class, cached, 0f);
    }
    ReflectionHelpers.setStaticField(AutoFitUtils.class, "screenWidth", 0);
    ReflectionHelpers.setStaticField(AutoFitUtils.class, "screenHeight", 0);
  }

  @Test
  public void designSizesScaleByTheirOwnAxisWhenTheRatiosAreClose() {
    // 1280 / 1024 = 1.25 and 720 / 600 = 1.2 differ by less than 0.15.
    assertEquals(125, AutoFitUtils.scaleWidth(context, 100));
    assertEquals(120, AutoFitUtils.scaleHeight(context, 100));
    // 15 × 1.25 = 18.75, which comes back as 19, so results are rounded rather than truncated.
    assertEquals(19, AutoFitUtils.scaleWidth(context, 15));

    com.quamedex.carassistant.car.view.LinearLayout view =
        new com.quamedex.carassistant.car.view.LinearLayout(context, null);
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50);
    params.leftMargin = 8;
    params.topMargin = 10;
    // The width of MATCH_PARENT (-1) is left alone. The height becomes 50 × 1.2 = 60, the left
    // margin 8 × 1.25 = 10 and the top margin 10 × 1.2 = 12, so margins also scale by their own
    // axis.
    AutoFitUtils.applyAutoFit(view, params);
    assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
    assertEquals(60, params.height);
    assertEquals(10, params.leftMargin);
    assertEquals(12, params.topMargin);
  }

  @Test
  public void xmlFlagsReachTheWrappers() {
    AttributeSet off = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.enabled_auto_fit, "false")
        .addAttribute(R.attr.init_status, "0")
        .build();
    assertFalse(AutoFitUtils.isAutoFitEnabled(context, off));
    // An attribute set without enabled_auto_fit counts as enabled, so scaling is the default.
    assertTrue(AutoFitUtils.isAutoFitEnabled(context, Robolectric.buildAttributeSet().build()));
    com.quamedex.carassistant.car.view.LinearLayout unscaled =
        new com.quamedex.carassistant.car.view.LinearLayout(context, off);
    // With scaling off the height stays 50, where this screen would otherwise give 60.
    assertEquals(50, AutoFitUtils.scaleHeight(unscaled, 50));

    // The same attribute set carries init_status 0, which the switch takes as its starting status.
    // A lone ACTION_DOWN, with no up event, already moves it to 1.
    SwitchView switchView = new SwitchView(context, off);
    assertEquals(0, switchView.getCurrentStatus());
    switchView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    assertEquals(1, switchView.getCurrentStatus());
  }

  /** The text wrappers read AppApplication's configuration to convert their text, so these run on it. */
  @Test
  @Config(application = TestAppApplication.class)
  public void xmlSizesStayUnscaledWhereTheAttributeTurnsAutoFitOff() {
    AttributeSet off = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.enabled_auto_fit, "false")
        .addAttribute(android.R.attr.textSize, "20px")
        .addAttribute(android.R.attr.padding, "10px")
        .build();
    // With enabled_auto_fit false, each wrapper keeps the raw pixel values from the attribute set:
    // 10px padding and 20px text.
    assertEquals(10, new ImageView(context, off).getPaddingLeft());
    assertEquals(20f, new EditText(context, off).getTextSize(), 0f);
    assertEquals(20f, new Button(context, off).getTextSize(), 0f);
    assertEquals(20f, new TextView(context, off).getTextSize(), 0f);
    assertEquals(20f, new RadioButton(context, off).getTextSize(), 0f);
  }

  @Test
  @Config(application = TestAppApplication.class, qualifiers = "+xhdpi")
  public void textSizesGivenInAUnitKeepIt() {
    Button button = new Button(context);
    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    // At xhdpi, density 2, so 20 sp (or 20 dp below) is 40 px. The unit given is honoured and no
    // screen scale is added on top.
    assertEquals(40f, button.getTextSize(), 0f);
    EditText edit = new EditText(context);
    edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    assertEquals(40f, edit.getTextSize(), 0f);
    TextView text = new TextView(context);
    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    assertEquals(40f, text.getTextSize(), 0f);
    // The radio button scales the size as well: 2560 px wide is 2.5 times the design, so 50 sp.
    RadioButton radio = new RadioButton(context);
    radio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    assertEquals(100f, radio.getTextSize(), 0f);
  }

  @Test
  @Config(application = TestAppApplication.class)
  public void shownTextFollowsTheLocaleToTraditionalChinese() {
    Button button = new Button(context);
    button.setText("简体中文");
    Configuration taiwan = new Configuration(context.getResources().getConfiguration());
    taiwan.setLocale(Locale.TAIWAN);
    // The configuration is a copy of the current one with only the locale changed, and it is
    // dispatched straight to the button.
    button.dispatchConfigurationChanged(taiwan);
    // Under the Taiwan locale, the wrapper replaces the simplified characters it was given with
    // traditional ones.
    assertEquals("簡體中文", button.getText().toString());
  }
}
