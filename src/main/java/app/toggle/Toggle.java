/*
 * A BaseToggle that also reports whether it is enabled.
 */
package app.toggle;

public interface Toggle extends BaseToggle {

  boolean isEnabled();
}
