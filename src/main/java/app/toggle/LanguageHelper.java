/*
 * isLazyIdEnabled is a constant, so the switch changes only by editing that method.
 */
package app.toggle;

/**
 * Switch of the device unique id: on, the id is taken from the eMMC ids each time and nothing is
 * persisted (UniqueIdSelector, PersistentUniqueId).
 */
public class LanguageHelper {

  /**
   * Off: the app hands in no toggle that turns it on.
   */
  public static boolean isLazyIdEnabled() {
    return false;
  }
}
