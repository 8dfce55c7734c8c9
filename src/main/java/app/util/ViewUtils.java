/*
 * Applies one visibility to any number of views in a single call. hide and gone are the same
 * operation, both applying GONE. Every public method goes through setVisibility, so a call with no
 * views does nothing.
 */
package app.util;

import android.view.View;

public class ViewUtils {

  public static void show(View... views) {
    setVisibility(View.VISIBLE, views);
  }

  public static void hide(View... views) {
    setVisibility(View.GONE, views);
  }

  /**
   * Hidden but still taking its space in the layout.
   */
  public static void invisible(View... views) {
    setVisibility(View.INVISIBLE, views);
  }

  public static void gone(View... views) {
    setVisibility(View.GONE, views);
  }

  // Null entries are skipped, so callers can pass views that a layout variant lacks.
  private static void setVisibility(int visibility, View... views) {
    for (View view : views) {
      if (view != null) {
        view.setVisibility(visibility);
      }
    }
  }
}
