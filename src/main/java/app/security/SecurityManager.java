/*
 * Holds one process-wide instance, built through a holder class the first time getInstance runs.
 * Its public settings object is the shared global state that SecurityHelper reads on every call.
 */
package app.security;

public class SecurityManager {
	public final Settings settings = new Settings();

	public static SecurityManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private static final class InstanceHolder {
		private static final SecurityManager INSTANCE = new SecurityManager();
	}

	private SecurityManager() {
	}
}
