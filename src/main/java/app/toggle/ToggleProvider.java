/*
 * Hands out a Toggle instance through getToggle.
 */
package app.toggle;

public interface ToggleProvider {

  Toggle getToggle();
}
