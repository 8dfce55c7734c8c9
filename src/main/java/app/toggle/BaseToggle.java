package app.toggle;

/**
 * Marker type of the feature switches.
 */
public interface BaseToggle {
}
