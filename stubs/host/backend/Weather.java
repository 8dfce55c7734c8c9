/*
 * Stand-in for the weather service (restapi.example/carmatecar/api/weather/info/query): part of the stand-in
 * backend (BackendServer). The app sends the query (version, GPS position, device, language) encrypted with the
 * weather service's RSA public key, which this stand-in cannot read without the service's private key; it keeps
 * each query as received under target/backend/weather and answers the current weather from its data file,
 * stubs/host/weather/current.json (city and temperature), in the service's answer shape.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class Weather {

    public static final File QUERIES = new File(BackendServer.DATA_DIR, "weather");
    private static final File CURRENT = new File("stubs/host/weather/current.json");

    private Weather() {
    }

    static void register() {
        BackendServer.route("/carmatecar/api/weather/info/query", Weather::query);
    }

    private static void query(HttpExchange exchange) throws IOException {
        QUERIES.mkdirs();
        Files.write(new File(QUERIES, System.nanoTime() + ".json").toPath(), BackendServer.body(exchange));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "0");
        answer.addProperty("msg", "ok");
        answer.addProperty("success", true);
        answer.add("data", JsonParser.parseString(Files.readString(CURRENT.toPath(), StandardCharsets.UTF_8)));
        BackendServer.sendJson(exchange, answer.toString());
    }
}
