/*
 * Stand-in for the ad server (api.example/ad, overseas.next.example/ad): part of the stand-in backend
 * (BackendServer). It answers the ad list from stubs/host/ad/spaces.json in the JSON form AdParser reads, serves the
 * advert images beside it, and stores and counts the uploaded show/click records. Requests must carry the sig that
 * ApiSignUtil.buildSignature makes with the app's secret (apps in spaces.json).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

/**
 * Each request rereads spaces.json, so edits to it take effect without a restart. list and upload
 * first call signed and send its error answer as it stands when it is not null. list copies the
 * space, replaces its updTime with isUpdate and stt, and turns each advert's content path into a
 * URL on the Host the client called; image then serves that path's file name from the ad folder.
 */
final class Ads {

    static final File STATISTICS = new File(BackendServer.DATA_DIR, "ad-statistics");
    private static final File DIR = new File("stubs/host/ad");

    private Ads() {
    }

    static void register() {
        BackendServer.route("/ad/getAdvertisementList", Ads::list);
        BackendServer.route("/ad/uploadDateLogs", Ads::upload);
        BackendServer.route("/ad/image/", Ads::image);
    }

    /**
     * The space asked for; isUpdate tells whether it changed after the defaultTime the client sent back (the time
     * of its cached copy). An unknown space is answered with stt false, i.e. no adverts.
     */
    private static void list(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(new String(BackendServer.body(exchange), StandardCharsets.UTF_8))
                .getAsJsonObject();
        JsonObject data = JsonParser.parseString(Files.readString(new File(DIR, "spaces.json").toPath()))
                .getAsJsonObject();
        JsonObject answer = signed(request, data);
        JsonObject space = data.getAsJsonObject("spaces").getAsJsonObject(text(request.get("asId")));
        if (answer != null) {
            BackendServer.sendJson(exchange, answer.toString());
            return;
        }
        if (space == null) {
            space = new JsonObject();
            space.addProperty("type", "");
            space.addProperty("duration", "0");
            space.addProperty("stt", false);
        } else {
            String changed = space.remove("updTime").getAsString();
            String cached = text(request.get("defaultTime"));
            space.addProperty("isUpdate", String.valueOf(cached.isEmpty() || cached.compareTo(changed) < 0));
            space.addProperty("stt", true);
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            for (JsonElement advert : space.getAsJsonArray("resultList")) {
                JsonObject item = advert.getAsJsonObject();
                item.addProperty("content", host + item.get("content").getAsString());
            }
        }
        answer = new JsonObject();
        answer.addProperty("code", "CD000001");
        answer.add("body", space);
        BackendServer.sendJson(exchange, answer.toString());
    }

    /** dateLogs is the gzip of {"logList": [...]}, one char per byte; each upload is kept as a file. */
    private static void upload(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(new String(BackendServer.body(exchange), StandardCharsets.UTF_8))
                .getAsJsonObject();
        JsonObject data = JsonParser.parseString(Files.readString(new File(DIR, "spaces.json").toPath()))
                .getAsJsonObject();
        JsonObject answer = signed(request, data);
        if (answer == null) {
            byte[] zipped = request.get("dateLogs").getAsString().getBytes(StandardCharsets.ISO_8859_1);
            String logs = new String(new GZIPInputStream(new ByteArrayInputStream(zipped)).readAllBytes(),
                    StandardCharsets.UTF_8);
            JsonArray records = JsonParser.parseString(logs).getAsJsonObject().getAsJsonArray("logList");
            STATISTICS.mkdirs();
            Files.writeString(new File(STATISTICS, System.nanoTime() + ".json").toPath(), records.toString());
            answer = new JsonObject();
            answer.addProperty("code", "CD000001");
            answer.addProperty("msg", "received");
            answer.addProperty("count", records.size());
        }
        BackendServer.sendJson(exchange, answer.toString());
    }

    private static void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(DIR, path.substring(path.lastIndexOf('/') + 1));
        if (!file.getName().endsWith(".png") || !file.isFile()) {
            BackendServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BackendServer.send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    /**
     * Null when sig is md5(key + value of every other field but appid, in key order, + the app's secret); else the
     * error answer.
     */
    private static JsonObject signed(JsonObject request, JsonObject data) {
        JsonElement secret = data.getAsJsonObject("apps").get(text(request.get("appid")));
        Map<String, String> fields = new TreeMap<>();
        for (Map.Entry<String, JsonElement> field : request.entrySet()) {
            fields.put(field.getKey(), field.getValue().isJsonNull() ? "null" : field.getValue().getAsString());
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (!field.getKey().equals("appid") && !field.getKey().equals("sig")) {
                text.append(field.getKey()).append(field.getValue());
            }
        }
        if (secret != null && md5(text.append(secret.getAsString()).toString()).equals(fields.get("sig"))) {
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "CD000002");
        answer.addProperty("msg", secret == null ? "unknown appid" : "sig does not match");
        return answer;
    }

    /** The 32 hex digits of the MD5 digest, leading zeros kept (ApiSignUtil.md5Hex). */
    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
