/*
 * Account settings built through ConfigBuilder. Callers chain setters and call build, which copies
 * every builder field into a new AccountConfig. The values are then read through getters.
 */
package cn.mellator.user.account;

import com.quamedex.bases.ad.AdManager;

import java.util.LinkedList;
import java.util.List;

public class AccountConfig {
    private final String domainName;
    private final String osDomainName;
    private final boolean enabled;
    private String channel;
    private AdManager adConfig;
    /**
     * Holds the builder's list itself, not a copy. If keys existed before build, later
     * addFixedProperty calls on that builder change this list too. It is null when no key was
     * added before build.
     */
    private List<String> fixedProperties;
    private int mode;

    public AccountConfig(ConfigBuilder builder) {
        domainName = builder.domainName;
        osDomainName = builder.osDomainName;
        enabled = builder.enabled;
        channel = builder.channel;
        adConfig = builder.adConfig;
        fixedProperties = builder.fixedProperties;
        mode = builder.mode;
    }

    public AdManager getAdConfig() {
        return adConfig;
    }

    public String getDomainName() {
        return domainName;
    }

    public List<String> getFixedProperties() {
        return fixedProperties;
    }

    public String getChannel() {
        return channel;
    }

    public String getOsDomainName() {
        return osDomainName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getMode() {
        return mode;
    }

    public static class ConfigBuilder {
        private String domainName;
        private String osDomainName;
        /**
         * There is no setter for this field, so every built config reports isEnabled as true.
         */
        private boolean enabled = true;
        /**
         * The channel and mode defaults apply whenever setChannel or setMode is not called.
         */
        private String channel = "ZHTX001";
        private AdManager adConfig;
        private List<String> fixedProperties;
        private int mode = -1;

        public ConfigBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public ConfigBuilder setDomainName(String domainName) {
            this.domainName = domainName;
            return this;
        }

        public ConfigBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public ConfigBuilder setOsDomainName(String osDomainName) {
            this.osDomainName = osDomainName;
            return this;
        }

        public ConfigBuilder setAdConfig(AdManager adConfig) {
            this.adConfig = adConfig;
            return this;
        }

        /**
         * The list is created on first use. It keeps insertion order and allows duplicate keys.
         */
        public ConfigBuilder addFixedProperty(String key) {
            if (fixedProperties == null) {
                fixedProperties = new LinkedList<>();
            }
            fixedProperties.add(key);
            return this;
        }

        public AccountConfig build() {
            return new AccountConfig(this);
        }
    }
}
