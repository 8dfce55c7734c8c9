package app.base.core.toggle;

/**
 * Manager of system toggles. TopWaySystem creates one; it holds nothing yet.
 */
public class ToggleManager {
}
