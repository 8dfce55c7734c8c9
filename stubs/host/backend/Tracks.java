/*
 * Stand-in for the trip service (cloud.example/carmatecar/api/car/getTrajectoryData): part of the
 * stand-in backend (BackendServer). It subscribes on the MQTT broker (mosquitto on 127.0.0.1:1883) to
 * the topic the app publishes its GPS points to, keeps each point under target/backend/gps (one file
 * per user, or per device when no user is signed in), and answers a user's yesterday and latest trip
 * worked out from those points. The user is the subject of the token the app sends.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A daemon thread started by register keeps reconnecting to the broker and appends every GPS
 * message to its owner's file. trajectory reads that file again on each request, sorts the points
 * by time and splits them into trips wherever two points lie more than STOP_SECONDS apart. It then
 * sums the great-circle distances within each trip. For example, points at 0, 100 and 500 s give
 * two trips, since 500 − 100 = 400 > 300. Only points that arrive while the subscriber is on the
 * broker count. "Yesterday" is taken in the Asia/Shanghai zone, and the user is the sub claim
 * decoded from the token's payload.
 */
final class Tracks {

    static final File POINTS = new File(BackendServer.DATA_DIR, "gps");
    static final String GPS_TOPIC = "overseas/cloud/collect/gps";
    /** Marks (once per JVM) that the subscriber is on the broker. */
    private static final String SUBSCRIBED = "backend.mqtt.subscribed";
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    /** A stop longer than this ends a trip. */
    private static final long STOP_SECONDS = 300;

    private Tracks() {
    }

    static void register() {
        BackendServer.route("/carmatecar/api/car/getTrajectoryData", Tracks::trajectory);
        Thread subscriber = new Thread(Tracks::subscribe, "backend-mqtt");
        subscriber.setDaemon(true);
        subscriber.start();
    }

    /** When the broker is up, waits until the subscriber is on it, so that no point published after this is missed. */
    static void awaitSubscriber() throws InterruptedException {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 1883), 200);
        } catch (IOException e) {
            return;
        }
        for (int i = 0; i < 50 && System.getProperty(SUBSCRIBED) == null; i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Connects once the broker is up (tests start it) and subscribes; when the connection is lost (a restarted
     * broker has lost the subscription), connects and subscribes again.
     */
    private static void subscribe() {
        while (true) {
            try {
                MqttClient client = new MqttClient("tcp://127.0.0.1:1883", "backend-stand-in", new MemoryPersistence());
                MqttConnectOptions options = new MqttConnectOptions();
                options.setCleanSession(false);
                try {
                    client.connect(options);
                    client.subscribe(GPS_TOPIC, 1, (topic, message) -> keep(new String(message.getPayload(), StandardCharsets.UTF_8)));
                    System.setProperty(SUBSCRIBED, "true");
                    while (client.isConnected()) {
                        Thread.sleep(200);
                    }
                } finally {
                    client.close(true);
                }
            } catch (MqttException e) {
                // The broker is not up (yet, or again): try again below.
            } catch (InterruptedException interrupted) {
                return;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException interrupted) {
                return;
            }
        }
    }

    /** Keeps one point as published, a JSON line in the file of its user (uid) or device (cid). */
    private static synchronized void keep(String json) throws IOException {
        JsonObject point = JsonParser.parseString(json).getAsJsonObject();
        String owner = point.has("uid") ? point.get("uid").getAsString() : "device-" + point.get("cid").getAsString();
        POINTS.mkdirs();
        Files.writeString(new File(POINTS, owner + ".jsonl").toPath(), point + "\n", StandardOpenOption.CREATE,
                StandardOpenOption.APPEND);
    }

    /** One point of a trip: seconds, degrees, metres per second. */
    private static final class Point {
        long time;
        double latitude;
        double longitude;
        double speed;
    }

    /** A trip's figures: km, minutes, km/h. */
    private static final class Trip {
        final List<Point> points = new ArrayList<>();
        double distance;

        long minutes() {
            return (points.get(points.size() - 1).time - points.get(0).time) / 60;
        }

        double maxSpeed() {
            return points.stream().mapToDouble(p -> p.speed * 3.6).max().orElse(0);
        }
    }

    private static void trajectory(HttpExchange exchange) throws IOException {
        String user = subject(exchange.getRequestHeaders().getFirst("D-T-F"));
        JsonObject answer = new JsonObject();
        if (user == null) {
            answer.addProperty("code", "1");
            answer.addProperty("msg", "sign in first");
            BackendServer.sendJson(exchange, answer.toString());
            return;
        }
        List<Trip> trips = trips(new File(POINTS, user + ".jsonl"));
        LocalDate yesterday = LocalDate.now(ZONE).minusDays(1);
        JsonObject data = new JsonObject();
        JsonObject day = new JsonObject();
        double distance = 0;
        double maxDistance = 0;
        double maxSpeed = 0;
        long minutes = 0;
        int count = 0;
        for (Trip trip : trips) {
            if (Instant.ofEpochSecond(trip.points.get(0).time).atZone(ZONE).toLocalDate().equals(yesterday)) {
                count++;
                distance += trip.distance;
                minutes += trip.minutes();
                maxDistance = Math.max(maxDistance, trip.distance);
                maxSpeed = Math.max(maxSpeed, trip.maxSpeed());
            }
        }
        day.addProperty("hasData", count > 0);
        day.addProperty("totalDistance", format(distance));
        day.addProperty("totalDuration", String.valueOf(minutes));
        day.addProperty("allAverageSpeed", format(minutes == 0 ? 0 : distance * 60 / minutes));
        day.addProperty("maxDistance", format(maxDistance));
        day.addProperty("maxSpeed", format(maxSpeed));
        day.addProperty("trajectoryTime", count);
        data.add("yesterdayTrajectory", day);
        JsonObject latest = new JsonObject();
        latest.addProperty("hasData", !trips.isEmpty());
        if (!trips.isEmpty()) {
            Trip trip = trips.get(trips.size() - 1);
            Point end = trip.points.get(trip.points.size() - 1);
            latest.addProperty("distance", format(trip.distance));
            latest.addProperty("duration", String.valueOf(trip.minutes()));
            latest.addProperty("averageSpeed", format(trip.minutes() == 0 ? 0 : trip.distance * 60 / trip.minutes()));
            latest.addProperty("endTime", String.valueOf(end.time));
            latest.addProperty("endAddr", String.format(Locale.US, "%.6f,%.6f", end.latitude, end.longitude));
        } else {
            for (String key : new String[] {"distance", "duration", "endTime", "endAddr"}) {
                latest.addProperty(key, "");
            }
        }
        data.add("latestTrajectory", latest);
        answer.addProperty("code", "0");
        answer.addProperty("msg", "ok");
        answer.add("data", data);
        BackendServer.sendJson(exchange, answer.toString());
    }

    /** The points in time order, cut into trips where the car stood still longer than STOP_SECONDS. */
    private static List<Trip> trips(File file) throws IOException {
        List<Point> points = new ArrayList<>();
        if (file.isFile()) {
            for (String line : Files.readAllLines(file.toPath())) {
                JsonObject json = JsonParser.parseString(line).getAsJsonObject();
                Point point = new Point();
                point.time = json.get("timestamp").getAsLong();
                point.latitude = json.get("latitude").getAsDouble();
                point.longitude = json.get("longitude").getAsDouble();
                point.speed = json.has("speed") ? json.get("speed").getAsDouble() : 0;
                points.add(point);
            }
        }
        points.sort(Comparator.comparingLong(p -> p.time));
        List<Trip> trips = new ArrayList<>();
        Trip trip = null;
        for (Point point : points) {
            Point last = trip == null ? null : trip.points.get(trip.points.size() - 1);
            if (last == null || point.time - last.time > STOP_SECONDS) {
                trip = new Trip();
                trips.add(trip);
            } else {
                trip.distance += kilometres(last, point);
            }
            trip.points.add(point);
        }
        return trips;
    }

    private static double kilometres(Point a, Point b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static String format(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    /** The subject (user id) of a JWT, or null. */
    private static String subject(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        JsonObject payload = JsonParser.parseString(
                new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        return payload.has("sub") ? payload.get("sub").getAsString() : null;
    }
}
