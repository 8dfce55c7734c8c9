package app.security.crypto;

/**
 * Key settings handed to SecurityConfig.Builder.setKeyConfig; it declares no members.
 */
public interface KeyConfig {
}
