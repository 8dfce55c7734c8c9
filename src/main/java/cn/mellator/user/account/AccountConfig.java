package cn.mellator.user.account;

import com.quamedex.bases.ad.AdManager;

import java.util.LinkedList;
import java.util.List;

public class AccountConfig {
    private final String appId;
    private final String appSecret;
    private final boolean enabled;
    private String channel;
    private AdManager adConfig;
    private List<String> packageNames;
    private int mode;

    public AccountConfig(ConfigBuilder builder) {
        appId = builder.appId;
        appSecret = builder.appSecret;
        enabled = builder.enabled;
        channel = builder.channel;
        adConfig = builder.adConfig;
        packageNames = builder.packageNames;
        mode = builder.mode;
    }

    public AdManager getAdConfig() {
        return adConfig;
    }

    public String getAppId() {
        return appId;
    }

    public List<String> getPackageNames() {
        return packageNames;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getMode() {
        return mode;
    }

    public static class ConfigBuilder {
        private String appId;
        private String appSecret;
        private boolean enabled = true;
        private String channel = "ZHTX001";
        private AdManager adConfig;
        private List<String> packageNames;
        private int mode = -1;

        public ConfigBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public ConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public ConfigBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public ConfigBuilder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public ConfigBuilder setAdConfig(AdManager adConfig) {
            this.adConfig = adConfig;
            return this;
        }

        public ConfigBuilder addPackageName(String packageName) {
            if (packageNames == null) {
                packageNames = new LinkedList<>();
            }
            packageNames.add(packageName);
            return this;
        }

        public AccountConfig build() {
            return new AccountConfig(this);
        }
    }
}
