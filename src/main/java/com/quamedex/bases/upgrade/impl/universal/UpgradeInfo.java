/*
 * Holds the upgrade details read from the check reply: download path, version, flag, description,
 * force flag and app id. Setters return this so UpgradeCheckTask can chain them in one expression.
 */
package com.quamedex.bases.upgrade.impl.universal;

public class UpgradeInfo {

    private String describe;
    private boolean force;
    /**
     * flag is a version code held as text; callers parse it with IntParser before comparing it
     * with the installed version code.
     */
    private String flag;
    private String path;
    private String version;
    private String appId;

    public String getAppId() {
        return appId;
    }

    public UpgradeInfo setPath(String path) {
        this.path = path;
        return this;
    }

    public UpgradeInfo setName(String name) {
        return this;
    }

    public UpgradeInfo setPackageName(String packageName) {
        return this;
    }

    public UpgradeInfo setFlag(String flag) {
        this.flag = flag;
        return this;
    }

    public String getFlag() {
        return flag;
    }

    public String getPath() {
        return path;
    }

    public UpgradeInfo setTitle(String title) {
        return this;
    }

    public String getDescribe() {
        return describe;
    }

    public UpgradeInfo setDescribe(String describe) {
        this.describe = describe;
        return this;
    }

    public UpgradeInfo setForce(String force) {
        // Only "true", in any letter case, sets force; "1", "yes" or an empty string leave it
        // false.
        this.force = Boolean.parseBoolean(force);
        return this;
    }

    public boolean isForce() {
        return force;
    }

    public UpgradeInfo setKey(String key) {
        return this;
    }

    public UpgradeInfo setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public UpgradeInfo setAppId(String appId) {
        this.appId = appId;
        return this;
    }

}
