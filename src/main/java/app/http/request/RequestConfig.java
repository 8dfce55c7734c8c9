package app.http.request;

import app.crypto.Pair2;
import app.security.crypto.CipherConfig;
import app.security.crypto.ResponseFormat;
import app.security.crypto.StatusInfo;

/**
 * Eight switches packed into one int, bit n-1 for flagN. An example is below.
 */
public class RequestConfig {
    private final int flags;
    public final CipherConfig cache;
    public final StatusInfo parser;
    public final Pair2 retryPolicy;
    public final ResponseFormat interceptor;

    private RequestConfig(final CipherConfig cache, final StatusInfo parser, boolean flag1, boolean flag2, boolean flag3, boolean flag4,
                          boolean flag5, boolean flag6, boolean flag7, boolean flag8, final Pair2 retryPolicy, final ResponseFormat interceptor) {
        this.cache = cache;
        this.parser = parser;
        // 各开关按位存入 flags
        int flags = flag1 ? (1) : (0);
        if (flag2) flags |= 2;
        if (flag3) flags |= 4;
        if (flag4) flags |= 8;
        if (flag5) flags |= 16;
        if (flag6) flags |= 32;
        if (flag7) flags |= 64;
        if (flag8) flags |= 128;
        this.retryPolicy = retryPolicy;
        this.interceptor = interceptor;
        this.flags = flags;
    }

    public final boolean isFlag1() {
        // The OR leaves flags unchanged only when the bit is already set. With flags 14, the test
        // for 1 is false and the test for 2 is true.
        return (flags | 1) == flags;
    }

    public final boolean isFlag3() {
        return (flags | 4) == flags;
    }

    public final boolean isFlag5() {
        return (flags | 16) == flags;
    }

    public final boolean isFlag7() {
        return (flags | 64) == flags;
    }

    public final boolean isFlag2() {
        return (flags | 2) == flags;
    }

    public final boolean isFlag4() {
        return (flags | 8) == flags;
    }

    public final boolean isFlag6() {
        return (flags | 32) == flags;
    }

    public final boolean isFlag8() {
        return (flags | 128) == flags;
    }

    public static class Builder {
        private CipherConfig cache;
        private StatusInfo parser;
        private boolean flag1 = false;
        private boolean flag2 = false;
        private boolean flag3 = false;
        private boolean flag4 = false;
        private boolean flag5 = false;
        private boolean flag6 = false;
        private boolean flag7 = false;
        private boolean flag8 = false;
        private Pair2 retryPolicy;
        private ResponseFormat interceptor;

        private Builder() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setCache(CipherConfig cache) {
            this.cache = cache;
            return this;
        }

        /**
         * Also sets flag6, so flag6 records that flag5 was set explicitly, whatever its value.
         */
        public Builder setFlag5(boolean flag5) {
            this.flag5 = flag5;
            this.flag6 = true;
            return this;
        }

        /**
         * Also sets flag2, so flag2 records that flag1 was set explicitly, even when set to false.
         */
        public Builder setFlag1(boolean flag) {
            this.flag1 = flag;
            this.flag2 = true;
            return this;
        }

        /**
         * Also sets flag4, so flag4 records that flag3 was set explicitly.
         */
        public Builder setFlag3(boolean trace) {
            this.flag3 = trace;
            this.flag4 = true;
            return this;
        }

        public Builder setCredentials(Pair2 retryPolicy) {
            this.retryPolicy = retryPolicy;
            return this;
        }

        /**
         * Flags without a setter stay false, and so do parser and interceptor.
         */
        public RequestConfig build() {
            return new RequestConfig(cache, parser, flag1, flag2, flag3, flag4, flag5, flag6, flag7, flag8, retryPolicy, interceptor);
        }
    }
}
