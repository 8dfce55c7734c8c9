/*
 * Inflates activity_main through DataBindingUtil under two device configurations. It checks which
 * generated binding class comes back and that its public view fields are filled. Landscape
 * resolves to PrimaryLayoutBinding and portrait to SecondaryLayoutBinding. Each variant names the
 * fields its layout lacks; those must stay null while all others are bound.
 */
package com.quamedex.carassistant.car.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;

import com.quamedex.carassistant.car.R;
import com.quamedex.carassistant.car.app.TestAppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

/** activity_main (StatusBarView reads AppApplication) binds each variant through its binding class. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class ActivityMainBindingTest {

    private static BaseLayoutBinding inflate() {
        // Inflates with no parent and without attaching, so the layout variant picked follows the
        // test's @Config qualifiers.
        return DataBindingUtil.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()),
                R.layout.activity_main, null, false);
    }

    /** Every binding field holds a view, except those the variant leaves out. */
    private static void assertViewsBound(BaseLayoutBinding binding, List<String> absent) throws Exception {
        // Counts non-null view fields to compare against the expected total.
        int bound = 0;
        for (Field field : BaseLayoutBinding.class.getDeclaredFields()) {
            // Only public fields are view references; all other declared fields are skipped.
            if (!Modifier.isPublic(field.getModifiers())) {
                continue;
            }
            Object view = field.get(binding);
            if (absent.contains(field.getName())) {
                assertNull(field.getName(), view);
            } else {
                assertNotNull(field.getName(), view);
                bound++;
            }
        }
        // 102 is the number of public fields in BaseLayoutBinding this check expects, less each
        // absent one. Landscape therefore expects 98 bound and portrait 100.
        assertEquals(102 - absent.size(), bound);
        // The trip tabs carry the ids MainActivity switches on.
        assertEquals(2131230989, binding.rbYesterday.getId());
        assertEquals(2131230990, binding.rbLastTrip.getId());
        assertEquals(2131230991, binding.rbToday.getId());
        // layoutTireOne must be a direct child of the root view.
        assertEquals(binding.getRoot(), binding.layoutTireOne.getParent());
    }

    @Test
    @Config(qualifiers = "w1024dp-h600dp-land")
    public void landscapeLayoutBindsThroughPrimaryBinding() throws Exception {
        BaseLayoutBinding binding = inflate();
        assertTrue(binding instanceof PrimaryLayoutBinding);
        assertViewsBound(binding, Arrays.asList("guideline4", "guideline5", "viewColumnLine", "viewTrackLine"));
    }

    @Test
    @Config(qualifiers = "w768dp-h1280dp-port")
    public void portraitLayoutBindsThroughSecondaryBinding() throws Exception {
        BaseLayoutBinding binding = inflate();
        assertTrue(binding instanceof SecondaryLayoutBinding);
        assertViewsBound(binding, Arrays.asList("guideline6", "statusBar"));
    }
}
