/*
 * Check outcome passed to listeners and the dialog: success and error come from the base class,
 * and response carries the parsed reply.
 */
package com.quamedex.bases.upgrade.impl.universal;

import com.quamedex.bases.upgrade.BaseUpgradeResult;

public class UpgradeResult extends BaseUpgradeResult {

    private UpgradeResponse response;

    public UpgradeResult(boolean success, Exception error) {
        super(success, error);
    }

    /**
     * Left null after a failed request or a reply whose path could not be read, so readers check
     * for null first.
     */
    void setResponse(UpgradeResponse response) {
        this.response = response;
    }

    public UpgradeResponse getResponse() {
        return response;
    }
}
