/*
 * Reports login-page visits to the server and keeps any report that cannot be delivered as a file
 * for a later retry. onLoginPage starts a record in paramMap, onLoginSuccess marks it as
 * successful, and onLoginPageFinish sends it; failed sends are written into the region's track
 * directory. run uploads every cached file in one batch and deletes them once the server answers
 * with code 0. Both paths go through realReport, and one lock serialises the track-directory reads
 * and writes done by run, the report methods and their callbacks.
 */
package app.login.track;

import android.app.Application;
import android.util.Pair;

import app.account.sdk.api.ApiUrls;
import app.common.util.AccountPaths;
import app.common.util.DeviceUtils;
import app.common.util.FileUtil;
import app.device.DeviceId;
import app.http.request.Callback2;
import app.request.Request2;
import app.request.RequestBuilder;
import app.request.RequestExecutor;
import app.util.LogUtils;

import com.quamedex.carassistant.car.util.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTrackReporter extends LoginTrackTask {

    private static final String TAG = "LoginTrack";

    private Application application;
    private String packageName;
    /**
     * The single record in progress: null until the first onLoginPage, replaced on every later
     * one, and read by onLoginSuccess and onLoginPageFinish.
     */
    private HashMap<String, String> paramMap;
    private AccountPaths accountPaths;
    /**
     * Keeps a batch upload and a cache write from interleaving, whichever thread the request
     * callbacks arrive on.
     */
    private final Object lock = new Object();

    public LoginTrackReporter(Application application, String packageName, boolean isOverseas) {
        this.application = application;
        this.packageName = packageName;
        accountPaths = new AccountPaths(isOverseas);
    }

    /**
     * The request is issued while the lock is held, and the callbacks take the same lock before
     * touching the files.
     */
    @Override
    public void run() {
        synchronized (lock){
            final List<Pair<File, JSONObject>> pairs = new ArrayList<>();
            File trackFile = accountPaths.getTrackFile(application);
            LogUtils.debug(TAG, "begin upload cache track");
            if (trackFile.exists() && trackFile.isDirectory()) {
                File[] files = trackFile.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // A file that is empty, unreadable or not valid JSON is skipped here and
                        // stays on disk, neither sent nor deleted.
                        String jsonString = FileUtil.readFile(file.getAbsolutePath());
                        if (jsonString != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                LogUtils.debug(TAG, "track cache data %s", jsonObject);
                                pairs.add(new Pair<>(file, jsonObject));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // Nothing is sent when the directory is missing or holds no parsable record.
            if (pairs.size() > 0){
                JSONObject list = new JSONObject();
                try {
                    JSONArray array = new JSONArray();
                    for (Pair<File, JSONObject> filePair : pairs) {
                        array.put(filePair.second);
                    }
                    list.put("list", array);
                    realReport(list, new Callback2<String>() {
                        @Override
                        public void onSuccess(String data) {
                            synchronized (lock) {
                                try {
                                    LogUtils.debug(TAG, "offline report onSuccess %s", data);
                                    JSONObject jsonObject = new JSONObject(data);
                                    String code = jsonObject.optString("code");
                                    // Only code "0" deletes files; any other code, a non-JSON
                                    // answer or onFailure leaves them for the next run. Only the
                                    // files that were sent are deleted, so records cached while
                                    // the request was in flight remain.
                                    if ("0".equals(code)) {
                                        for (Pair<File, JSONObject> filePair : pairs) {
                                            boolean result = filePair.first.delete();
                                            LogUtils.debug(TAG, "%s %s", filePair.first.getPath(), result);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        @Override
                        public void onFailure(Exception e) {
                            synchronized (lock) {
                                LogUtils.errorWithThrowable(TAG, e, "offline report onError");
                            }
                        }
                    });
                } catch (JSONException e) {
                    LogUtils.errorWithThrowable(TAG, e, "offline report onError");
                }
            }

        }

    }

    @Override
    public void onLoginPage(int loginWay) {
        // Without a report URL no record is started. Otherwise each call replaces any earlier
        // record, starting it as not logged in (status 0) with actual login way 0 and the current
        // local time.
        if (ApiUrls.reportUrl == null) return;
        paramMap = new HashMap<>();
        paramMap.put("loginStatus", "0");
        paramMap.put("packageName", packageName);
        paramMap.put("defaultLoginWay", String.valueOf(loginWay));
        paramMap.put("actualLoginWay", "0");
        String date = DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        paramMap.put("time", date);
        LogUtils.debug(TAG, "onLoginPage %s", paramMap);
    }

    @Override
    public void onLoginSuccess(int loginWay) {
        if (ApiUrls.reportUrl == null) return;
        // A success with no preceding onLoginPage is ignored; otherwise the time is moved to the
        // moment of success.
        if (paramMap == null) return;
        paramMap.put("actualLoginWay", String.valueOf(loginWay));
        String date = DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        paramMap.put("time", date);
        paramMap.put("loginStatus", "1");
        LogUtils.debug(TAG, "onLoginSuccess %s", loginWay);
    }

    @Override
    public void onLoginPageFinish() {
        synchronized (lock){
            if (paramMap == null){
                LogUtils.error(TAG, "paramMap is null");
                return;
            }
            final List<JSONObject> records = new ArrayList<>();
            // The record is wrapped as a one-element "list" array, the same shape run sends for
            // cached records.
            records.add(new JSONObject(paramMap));
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("list", new JSONArray(records));
                LogUtils.debug(TAG, "onLoginPageFinish %s", jsonObject.toString());
                realReport(jsonObject, new Callback2<String>() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtils.debug(TAG, "online report onSuccess %s", data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String code = jsonObject.optString("code");
                            // Any answer code other than "0" counts as rejected and the record is
                            // cached. The file is named by the record's formatted time, and the
                            // current milliseconds are used only if time is missing.
                            if (!"0".equals(code)){
                                synchronized (lock) {
                                    //缓存写入本地
                                    for (JSONObject record : records) {
                                        String recordTime = record.optString("time",
                                                String.valueOf(System.currentTimeMillis()));
                                        LogUtils.debug(TAG, "write file %s", record.toString());
                                        FileUtil.writeFile(accountPaths.getTrackFile(application).getAbsolutePath() +  "/" +
                                                recordTime, record.toString(), false);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            LogUtils.errorWithThrowable(TAG, e, "onLoginPageFinish onSuccess");
                            // An answer that is not JSON keeps the record, as a failed request does.
                            onFailure(e);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LogUtils.errorWithThrowable(TAG, e, "online report onError");
                        synchronized (lock) {
                            //缓存写入本地
                            for (JSONObject record : records) {
                                LogUtils.debug(TAG, "write file %s", record.toString());
                                // Here the file is named by the current time in milliseconds.
                                FileUtil.writeFile(accountPaths.getTrackFile(application).getAbsolutePath() +  "/" +
                                        System.currentTimeMillis(), record.toString(), false);
                            }
                        }

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Adds the device id as cid to the given object, passes the JSON text through DeviceUtils.zip,
     * and POSTs the result as the single body field zipStr to ApiUrls.reportUrl; the callback
     * receives the answer. If anything here throws, the error is only logged and the callback is
     * not called, so the record is neither confirmed nor cached.
     */
    private void realReport(JSONObject data, Callback2<String> callback) {
        try {
            data.put("cid", DeviceId.getUniqueId());
            LogUtils.debug(TAG, "realReport %s", data.toString());
            Map<String, Object> params = new HashMap<>();
            String content = data.toString();
            String zipStr = DeviceUtils.zip(content);
            params.put("zipStr", zipStr);
            RequestBuilder builder = new Request2.Builder();
            builder.setMethod("POST");
            builder.setUrl(ApiUrls.reportUrl);
            builder.setBody(new JSONObject(params));
            builder.setCallback(callback);
            Request2 request = builder.build();
            RequestExecutor.getInstance().execute(request);
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, e, "realReport");
        }

    }
}
