/*
 * Runs an upgrade check over HTTP and turns the reply into an UpgradeResult. check() asks the
 * subclass for a request builder, tags the request with this task and registers the task as its
 * own callback. cancelCheck() cancels requests carrying that same tag. The network layer then
 * calls onSuccess or onFailure. These parse or wrap the outcome, record in preferences whether an
 * upgrade exists and the new version code, and pass the result on through transmitResult.
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.text.TextUtils;

import com.quamedex.bases.upgrade.UpgradeChecker;
import com.quamedex.bases.upgrade.UpgradeManager;

import app.http.request.Callback2;
import app.http.request.DefaultRequestManager;
import app.http.request.Request2;
import app.util.AppUtils;
import app.util.IntParser;
import app.util.LogUtils;
import app.util.Preconditions;
import app.util.PrefsUtils;

import org.json.JSONObject;

public abstract class UpgradeCheckTask extends UpgradeChecker implements Callback2<String> {

    public abstract Request2.Builder createBuilder();

    @Override
    public void check() {
        DefaultRequestManager requestManager = DefaultRequestManager.getInstance();
        Request2.Builder builder = createBuilder();
        Preconditions.requireNonNull(builder);

        // The tag is compared by identity in cancelCheck, so each task instance cancels only its
        // own requests.
        builder.setTag(this);
        // Callbacks are not posted to the main thread, so onSuccess parses JSON and writes
        // preferences on whatever thread the request manager delivers them on.
        builder.setCallbackOnMainThread(false);
        builder.setCallback(this);

        requestManager.execute(builder.build());
    }

    @Override
    public void cancelCheck() {
        DefaultRequestManager requestManager = DefaultRequestManager.getInstance();
        requestManager.cancel(new Request2.RequestFilter() {
            @Override
            public boolean accept(Request2 request) {
                return request.getTag() == UpgradeCheckTask.this;
            }
        });
    }

    @Override
    public void onSuccess(String result) {
        LogUtils.logJsonDefault(result);
        // Starts as a successful check with no upgrade; only a newer flag below sets
        // upgradeAvailable.
        UpgradeResult upgradeResult = new UpgradeResult(true, null);
        try {
            JSONObject root = new JSONObject(result);

            UpgradeResponse response = new UpgradeResponse();

            response.setCode(root.optString("code"));
            response.setMsg(root.optString("msg"));

            JSONObject data = root.optJSONObject("data");
            int newVersionCode;
            if (data != null) {
                // getString makes path mandatory, while the other fields fall back to empty
                // strings. A missing path throws JSONException, and the catch then skips the
                // preference writes and the response. A success result with no response and no
                // upgrade is still sent.
                UpgradeInfo info = new UpgradeInfo()
                        .setPath(data.getString("path"))
                        .setName(data.optString("name"))
                        .setPackageName(data.optString("packageName"))
                        .setVersion(data.optString("version"))
                        .setFlag(data.optString("flag"))
                        .setTitle(data.optString("title"))
                        .setDescribe(data.optString("describe"))
                        .setKey(data.optString("key"))
                        .setAppId(data.optString("appId"))
                        .setForce(data.optString("force"));

                response.setUpgradeInfo(info);

                String flag = info.getFlag();
                // Example: with installed version code 118, server flag "120" gives 120 > 118 and
                // marks the upgrade available. Flag "118" or an empty flag does not.
                newVersionCode = IntParser.parseInt(flag);
                if (!TextUtils.isEmpty(flag) && newVersionCode > AppUtils.getVersionCode(UpgradeManager.getInstance().getApplication())) {
                    upgradeResult.setUpgradeAvailable(true);
                }
            } else {
                // newVersionCode is stored as -1 when the reply has no data object.
                newVersionCode = -1;
            }

            PrefsUtils.putBoolean(UpgradeManager.getInstance().getApplication(), "haveUpgrade", upgradeResult.isUpgradeAvailable());
            PrefsUtils.putInt(UpgradeManager.getInstance().getApplication(), "newVersionCode", newVersionCode);
            upgradeResult.setResponse(response);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // This runs whether or not parsing threw, so listeners always receive a result.
        transmitResult("Success", upgradeResult);
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        // A request failure yields an unsuccessful result carrying the exception, and preferences
        // are left untouched.
        UpgradeResult upgradeResult = new UpgradeResult(false, e);
        transmitResult("Error", upgradeResult);
    }
}
