/*
 * Mutable pass/fail flag shared with verifiers; it starts true, so an unchecked response counts as
 * passed.
 */
package app.security.crypto;

public final class VerificationResult {
	private boolean verified = true;

	public boolean getVerified() {
		return verified;
	}

	public VerificationResult setVerified(boolean verified) {
		this.verified = verified;
		return this;
	}
}
