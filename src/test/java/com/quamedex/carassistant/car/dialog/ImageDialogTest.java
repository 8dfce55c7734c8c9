/*
 * Shows an ImageDialog for a solid-colour drawable and checks that this exact object reaches the
 * show_image view. It then checks that clicking the close view dismisses the dialog.
 */
package com.quamedex.carassistant.car.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.quamedex.carassistant.car.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageDialogTest {

    @Test
    public void showsTheAdvertAndClosesOnItsButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // assertSame below compares identity, so the test passes only when the dialog hands this
        // very instance to the ImageView.
        ColorDrawable advert = new ColorDrawable(0xFF336699);
        ImageDialog dialog = new ImageDialog(activity, advert);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertSame(advert, ((ImageView) dialog.findViewById(R.id.show_image)).getDrawable());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }
}
