/*
 * An immutable per-request setup holding a cipher config, status info, credentials, a response
 * format and eight boolean switches packed into one int. Each feature has an Enabled bit and a Set
 * bit, and the Set bit records that the choice was made explicitly. The switches are written only
 * through the Builder's setters and read back through the bit-test getters.
 */
package app.http.request;

import app.crypto.Pair2;
import app.security.crypto.CipherConfig;
import app.security.crypto.ResponseFormat;
import app.security.crypto.StatusInfo;

/**
 * Eight switches packed into one int, one bit each, from credentialsEnabled (bit 0) to signSet
 * (bit 7).
 */
public class RequestConfig {
    /**
     * Masks: 1, 2, 4, 8, 16, 32, 64 and 128. Enabling credentials and explicitly disabling body
     * encryption gives 1|2|8 = 11.
     */
    private final int flags;
    public final CipherConfig cipherConfig;
    public final StatusInfo statusInfo;
    public final Pair2 credentials;
    public final ResponseFormat responseFormat;

    /**
     * Private; instances come only from Builder.build.
     */
    private RequestConfig(final CipherConfig cipherConfig, final StatusInfo statusInfo, boolean credentialsEnabled, boolean credentialsSet, boolean bodyEncryptEnabled, boolean bodyEncryptSet,
                          boolean fieldEncryptEnabled, boolean fieldEncryptSet, boolean signEnabled, boolean signSet, final Pair2 credentials, final ResponseFormat responseFormat) {
        this.cipherConfig = cipherConfig;
        this.statusInfo = statusInfo;
        // 各开关按位存入 flags
        int flags = credentialsEnabled ? (1) : (0);
        if (credentialsSet) flags |= 2;
        if (bodyEncryptEnabled) flags |= 4;
        if (bodyEncryptSet) flags |= 8;
        if (fieldEncryptEnabled) flags |= 16;
        if (fieldEncryptSet) flags |= 32;
        if (signEnabled) flags |= 64;
        if (signSet) flags |= 128;
        this.credentials = credentials;
        this.responseFormat = responseFormat;
        this.flags = flags;
    }

    public final boolean isCredentialsEnabled() {
        // True only when the mask bit is already set. For flags 11, 11|1 = 11 gives true, while
        // 11|4 = 15 gives false for body encryption.
        return (flags | 1) == flags;
    }

    public final boolean isBodyEncryptEnabled() {
        return (flags | 4) == flags;
    }

    public final boolean isFieldEncryptEnabled() {
        return (flags | 16) == flags;
    }

    public final boolean isSignEnabled() {
        return (flags | 64) == flags;
    }

    public final boolean isCredentialsSet() {
        return (flags | 2) == flags;
    }

    public final boolean isBodyEncryptSet() {
        return (flags | 8) == flags;
    }

    public final boolean isFieldEncryptSet() {
        return (flags | 32) == flags;
    }

    public final boolean isSignSet() {
        return (flags | 128) == flags;
    }

    /**
     * Mutable staging for a RequestConfig; all switches start false.
     */
    public static class Builder {
        private CipherConfig cipherConfig;
        private StatusInfo statusInfo;
        private boolean credentialsEnabled = false;
        private boolean credentialsSet = false;
        private boolean bodyEncryptEnabled = false;
        private boolean bodyEncryptSet = false;
        private boolean fieldEncryptEnabled = false;
        private boolean fieldEncryptSet = false;
        private boolean signEnabled = false;
        private boolean signSet = false;
        private Pair2 credentials;
        private ResponseFormat responseFormat;

        private Builder() {
        }

        /**
         * The only way to get a Builder, because its constructor is private.
         */
        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setCipherConfig(CipherConfig cipherConfig) {
            this.cipherConfig = cipherConfig;
            return this;
        }

        /**
         * Also sets fieldEncryptSet, so fieldEncryptSet records that fieldEncryptEnabled was set
         * explicitly, whatever its value.
         */
        public Builder setFieldEncryptEnabled(boolean fieldEncryptEnabled) {
            this.fieldEncryptEnabled = fieldEncryptEnabled;
            this.fieldEncryptSet = true;
            return this;
        }

        /**
         * Also sets credentialsSet, so credentialsSet records that credentialsEnabled was set
         * explicitly, even when set to false.
         */
        public Builder setCredentialsEnabled(boolean credentialsEnabled) {
            this.credentialsEnabled = credentialsEnabled;
            this.credentialsSet = true;
            return this;
        }

        /**
         * Also sets bodyEncryptSet, so bodyEncryptSet records that bodyEncryptEnabled was set explicitly.
         */
        public Builder setBodyEncryptEnabled(boolean bodyEncryptEnabled) {
            this.bodyEncryptEnabled = bodyEncryptEnabled;
            this.bodyEncryptSet = true;
            return this;
        }

        /**
         * Stored independently of the credentials switches; setting credentials does not enable
         * them.
         */
        public Builder setCredentials(Pair2 credentials) {
            this.credentials = credentials;
            return this;
        }

        /**
         * Flags without a setter stay false, and so do statusInfo and responseFormat.
         */
        public RequestConfig build() {
            // Each call takes a new snapshot of the builder's current state, so it can be called
            // more than once.
            return new RequestConfig(cipherConfig, statusInfo, credentialsEnabled, credentialsSet, bodyEncryptEnabled, bodyEncryptSet, fieldEncryptEnabled, fieldEncryptSet, signEnabled, signSet, credentials, responseFormat);
        }
    }
}
