package app.base.core.toggle;

/**
 * Marks a class as a listener of system toggles. It declares no callbacks yet.
 */
public interface ToggleListener {
}
