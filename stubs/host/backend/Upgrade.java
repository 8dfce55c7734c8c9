/*
 * Stand-in for the upgrade server (gateway.example/dsps/upgradeauto, and the app's
 * carmatecar/api/upgradeauto): part of the stand-in backend (BackendServer). The newest release is described by
 * stubs/host/upgrade/release.json; its APK file is made here, a small zip shaped like an APK.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Upgrade {

    static final File RESULTS = new File(BackendServer.DATA_DIR, "upgrade-results");
    /** The query of the last upgrade check, as received. */
    static final File CHECK = new File(BackendServer.DATA_DIR, "upgrade-check.txt");
    private static final File RELEASE = new File("stubs/host/upgrade/release.json");

    private Upgrade() {
    }

    static void register() {
        BackendServer.route("/dsps/upgradeauto/upinfo", Upgrade::info);
        BackendServer.route("/dsps/upgradeauto/upresult", Upgrade::result);
        BackendServer.route("/carmatecar/api/upgradeauto/upinfo", Upgrade::info);
        BackendServer.route("/carmatecar/api/upgradeauto/upresult", Upgrade::result);
        BackendServer.route("/dsps/upgradeauto/file/", Upgrade::file);
    }

    /** The newest release when it is newer than the version the client sent as flag; else no data. */
    private static void info(HttpExchange exchange) throws IOException {
        Map<String, String> query = BackendServer.query(exchange);
        Files.writeString(CHECK.toPath(), String.valueOf(exchange.getRequestURI().getRawQuery()));
        JsonObject data = JsonParser.parseString(Files.readString(RELEASE.toPath())).getAsJsonObject();
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "0");
        if (query.get("strategyId") == null || query.get("flag") == null || !hasOrigin(exchange)) {
            answer.addProperty("code", "1");
            answer.addProperty("msg", "Origin-Flag, strategyId and flag are required");
        } else if (data.get("flag").getAsInt() > Integer.parseInt(query.get("flag"))) {
            String host = exchange.getRequestHeaders().getFirst("Host");
            data.addProperty("path", "http://" + host + "/dsps/upgradeauto/file/" + data.remove("file").getAsString());
            answer.addProperty("msg", "update available");
            answer.add("data", data);
        } else {
            answer.addProperty("msg", "no update");
        }
        BackendServer.sendJson(exchange, answer.toString());
    }

    /** Keeps each download report ({appId, cid, strategyId}) as a file. */
    private static void result(HttpExchange exchange) throws IOException {
        if (!hasOrigin(exchange)) {
            BackendServer.send(exchange, 400, "text/plain", "Origin-Flag is required".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject report = JsonParser.parseString(new String(BackendServer.body(exchange), StandardCharsets.UTF_8))
                .getAsJsonObject();
        RESULTS.mkdirs();
        Files.writeString(new File(RESULTS, System.nanoTime() + ".json").toPath(), report.toString());
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "0");
        answer.addProperty("msg", "recorded");
        BackendServer.sendJson(exchange, answer.toString());
    }

    /** The release's APK: a zip with a manifest naming the package and version, and an empty classes.dex. */
    private static void file(HttpExchange exchange) throws IOException {
        JsonObject release = JsonParser.parseString(Files.readString(RELEASE.toPath())).getAsJsonObject();
        if (!exchange.getRequestURI().getPath().endsWith("/" + release.get("file").getAsString())) {
            BackendServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + release.get("packageName").getAsString() + "\" versionCode=\""
                    + release.get("flag").getAsString() + "\" versionName=\"" + release.get("version").getAsString()
                    + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
        }
        BackendServer.send(exchange, 200, "application/vnd.android.package-archive", apk.toByteArray());
    }

    private static boolean hasOrigin(HttpExchange exchange) {
        return exchange.getRequestHeaders().getFirst("Origin-Flag") != null;
    }
}
