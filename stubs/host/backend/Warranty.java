/*
 * Stand-in for the warranty service (cloud.example/carmate/api/gxsn): part of the stand-in backend
 * (BackendServer). The devices sold and activated are described by stubs/host/warranty/devices.json;
 * the activation state is worked out from those dates and today's date.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

final class Warranty {

    private static final File DEVICES = new File("stubs/host/warranty/devices.json");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy.MM.dd");

    private Warranty() {
    }

    static void register() {
        BackendServer.route("/carmate/api/gxsn/sales/status", Warranty::sales);
        BackendServer.route("/carmate/api/gxsn/activate/status", Warranty::activate);
    }

    /** The device's record, or null when the device id is missing; an unknown device has an empty record. */
    private static JsonObject device(HttpExchange exchange) throws IOException {
        String id = BackendServer.query(exchange).get("deviceId");
        if (id == null || id.isEmpty()) {
            return null;
        }
        JsonObject devices = JsonParser.parseString(Files.readString(DEVICES.toPath())).getAsJsonObject();
        JsonElement device = devices.get(id);
        return device == null ? new JsonObject() : device.getAsJsonObject();
    }

    private static JsonObject answer(JsonObject device) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", device == null ? "1" : "0");
        answer.addProperty("msg", device == null ? "deviceId is required" : "ok");
        return answer;
    }

    /** data: 1 when the device is sold in sales mode, else 0. */
    private static void sales(HttpExchange exchange) throws IOException {
        JsonObject device = device(exchange);
        JsonObject answer = answer(device);
        if (device != null) {
            answer.addProperty("data", device.has("salesMode") ? device.get("salesMode").getAsInt() : 0);
        }
        BackendServer.sendJson(exchange, answer.toString());
    }

    /** data: status 0 inactivated, 1 activating, 2 expired, 3 activated, with the activation dates. */
    private static void activate(HttpExchange exchange) throws IOException {
        JsonObject device = device(exchange);
        JsonObject answer = answer(device);
        if (device != null) {
            JsonObject data = new JsonObject();
            int status;
            if (!device.has("activateTime")) {
                status = device.has("activating") && device.get("activating").getAsBoolean() ? 1 : 0;
            } else {
                LocalDate end = LocalDate.parse(device.get("endTime").getAsString(), DATE);
                status = end.isBefore(LocalDate.now(ZoneId.of("Asia/Shanghai"))) ? 2 : 3;
                data.add("activateTime", device.get("activateTime"));
                data.add("endTime", device.get("endTime"));
            }
            data.addProperty("status", status);
            answer.add("data", data);
        }
        BackendServer.sendJson(exchange, answer.toString());
    }
}
