/*
 * Stand-in for the account server (the account SDK's domain, <host>/carmatecar/api/account/ and
 * /account/overseas/): part of the stand-in backend (BackendServer). A plain sign-in stand-in: login QR
 * codes whose tickets wait until approve() (standing in for the phone that scans the code) approves them,
 * e-mail verification codes (mailbox() stands in for the user's mailbox), user info (with the avatar picture
 * of stubs/host/account/avatar.png), token refresh, logout and the login-tracking report. Tokens are JWTs (HS256) whose subject is the user id; an expired token is
 * refused with 401 and code CD001005. All state is kept in files under target/backend/account.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Account {

    static final File DIR = new File(BackendServer.DATA_DIR, "account");
    /** The picture every user has (stubs/host/account/avatar.png). */
    private static final File AVATAR = new File("stubs/host/account/avatar.png");
    private static final int QR_SECONDS = 120;
    private static final int TOKEN_SECONDS = 7200;
    private static final SecureRandom RANDOM = new SecureRandom();

    private Account() {
    }

    static void register() {
        BackendServer.route("/carmatecar/api/account/", Account::handle);
    }

    /** The phone signed in as this e-mail address scans the code: the ticket's login gets tokens of this lifetime. */
    public static void approve(String ticket, String email, int tokenSeconds) throws IOException {
        JsonObject record = read(file("tickets", ticket));
        record.addProperty("email", email);
        record.addProperty("tokenSeconds", tokenSeconds);
        write(file("tickets", ticket), record.toString());
    }

    /** The last verification code sent to this address, or null. */
    public static String mailbox(String email) throws IOException {
        File file = file("codes", email);
        return file.isFile() ? read(file).get("code").getAsString() : null;
    }

    /** The login-tracking records received so far. */
    public static File[] trackReports() {
        File[] files = new File(DIR, "track").listFiles();
        return files == null ? new File[0] : files;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst(".*/account/(overseas/)?", "");
        Map<String, String> query = BackendServer.query(exchange);
        JsonObject answer;
        switch (path) {
            case "qrcode":
                answer = qrCode(exchange);
                break;
            case "qrcode/result":
                answer = loginResult(query.get("code"));
                break;
            case "email/code":
                answer = sendCode(query.get("email"));
                break;
            case "email/login":
                answer = emailLogin(body(exchange));
                break;
            case "token/refresh":
                answer = refresh(query.get("refreshToken"));
                break;
            case "track/report":
                answer = track(body(exchange));
                break;
            case "avatar":
                BackendServer.send(exchange, 200, "image/png", Files.readAllBytes(AVATAR.toPath()));
                return;
            case "user/info":
            case "logout":
                answer = signedIn(exchange, path);
                break;
            default:
                BackendServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        if (answer != null) {
            BackendServer.sendJson(exchange, answer.toString());
        }
    }

    private static JsonObject qrCode(HttpExchange exchange) throws IOException {
        String ticket = UUID.randomUUID().toString();
        JsonObject record = new JsonObject();
        record.addProperty("expiresAt", now() + QR_SECONDS);
        write(file("tickets", ticket), record.toString());
        JsonObject data = new JsonObject();
        data.addProperty("qrcode", "http://" + exchange.getRequestHeaders().getFirst("Host")
                + "/carmatecar/api/account/qrcode/scan?ticket=" + ticket);
        data.addProperty("code", ticket);
        data.addProperty("expiresIn", QR_SECONDS);
        return answer("0", data);
    }

    private static JsonObject loginResult(String ticket) throws IOException {
        File file = file("tickets", String.valueOf(ticket));
        JsonObject record = file.isFile() ? read(file) : null;
        if (record == null || record.get("expiresAt").getAsLong() < now()) {
            return answer("CD008034", null);
        }
        if (!record.has("email")) {
            return answer("1", null);
        }
        file.delete();
        return answer("0", issue(user(record.get("email").getAsString()), record.get("tokenSeconds").getAsInt()));
    }

    private static JsonObject sendCode(String email) throws IOException {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return answer("CD001004", null);
        }
        File file = file("codes", email);
        if (file.isFile() && read(file).get("sentAt").getAsLong() > now() - 60) {
            return answer("CD003003", null);
        }
        JsonObject record = new JsonObject();
        record.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        record.addProperty("sentAt", now());
        write(file, record.toString());
        return answer("0", null);
    }

    private static JsonObject emailLogin(JsonObject request) throws IOException {
        String email = request.has("email") ? request.get("email").getAsString() : "";
        String code = mailbox(email);
        if (code == null || !request.has("verifyCode") || !code.equals(request.get("verifyCode").getAsString())) {
            return answer("CD001014", null);
        }
        file("codes", email).delete();
        return answer("0", issue(user(email), TOKEN_SECONDS));
    }

    private static JsonObject refresh(String refreshToken) throws IOException {
        File file = file("refresh", String.valueOf(refreshToken));
        if (!file.isFile()) {
            return answer("CD004028", null);
        }
        String userId = Files.readString(file.toPath());
        file.delete();
        return answer("0", issue(userId, TOKEN_SECONDS));
    }

    private static JsonObject track(JsonObject request) throws IOException {
        byte[] zipped = request.get("zipStr").getAsString().getBytes(StandardCharsets.ISO_8859_1);
        String records;
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            records = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        write(new File(new File(DIR, "track"), System.nanoTime() + ".json"), records);
        return answer("0", null);
    }

    /**
     * User info and logout: the token comes in Authorization (mainland, and the token refreshers' retries)
     * or D-T-F (overseas).
     */
    private static JsonObject signedIn(HttpExchange exchange, String path) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        if (token == null) {
            token = exchange.getRequestHeaders().getFirst("D-T-F");
        }
        JsonObject claims = verify(token);
        if (claims == null || new File(new File(DIR, "revoked"), claims.get("jti").getAsString()).exists()) {
            return answer("CD004028", null);
        }
        if (claims.get("exp").getAsLong() <= now()) {
            BackendServer.send(exchange, 401, "application/json; charset=utf-8",
                    answer("CD001005", null).toString().getBytes(StandardCharsets.UTF_8));
            return null;
        }
        String userId = claims.get("sub").getAsString();
        if (path.equals("logout")) {
            write(file("revoked", claims.get("jti").getAsString()), "");
            File[] refreshTokens = new File(DIR, "refresh").listFiles();
            for (File file : refreshTokens == null ? new File[0] : refreshTokens) {
                if (Files.readString(file.toPath()).equals(userId)) {
                    file.delete();
                }
            }
            return answer("0", null);
        }
        JsonObject user = read(file("users", userId));
        user.addProperty("name", user.get("nickname").getAsString());
        user.addProperty("avatarUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/carmatecar/api/account/avatar");
        return answer("0", user);
    }

    /** The user id of this address, the user made on first sign-in. */
    private static String user(String email) throws IOException {
        File byEmail = file("emails", email);
        if (byEmail.isFile()) {
            return Files.readString(byEmail.toPath());
        }
        String[] users = new File(DIR, "users").list();
        String userId = String.valueOf(10001 + (users == null ? 0 : users.length));
        JsonObject user = new JsonObject();
        user.addProperty("email", email);
        user.addProperty("nickname", email.substring(0, email.indexOf('@')));
        user.addProperty("shortName", email.substring(0, 1).toUpperCase());
        write(file("users", userId), user.toString());
        write(byEmail, userId);
        return userId;
    }

    /** A new access token (JWT) and refresh token for the user, in both field spellings the SDK reads. */
    private static JsonObject issue(String userId, int seconds) throws IOException {
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", userId);
        claims.addProperty("jti", UUID.randomUUID().toString());
        claims.addProperty("iat", now());
        claims.addProperty("exp", now() + seconds);
        String unsigned = base64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64(claims.toString().getBytes(StandardCharsets.UTF_8));
        String refreshToken = UUID.randomUUID().toString();
        write(file("refresh", refreshToken), userId);
        JsonObject data = new JsonObject();
        data.addProperty("token", unsigned + "." + base64(sign(unsigned)));
        data.addProperty("refresh_token", refreshToken);
        data.addProperty("expires_in", seconds);
        data.addProperty("expiresIn", seconds);
        return data;
    }

    /** The claims of a token this server signed, or null. */
    private static JsonObject verify(String token) throws IOException {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3 || !parts[2].equals(base64(sign(parts[0] + "." + parts[1])))) {
            return null;
        }
        return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    private static byte[] sign(String text) throws IOException {
        File keyFile = new File(DIR, "secret");
        if (!keyFile.isFile()) {
            byte[] key = new byte[32];
            RANDOM.nextBytes(key);
            DIR.mkdirs();
            Files.write(keyFile.toPath(), key);
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(Files.readAllBytes(keyFile.toPath()), "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    private static JsonObject answer(String code, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        return JsonParser.parseString(new String(BackendServer.body(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static File file(String kind, String name) {
        return new File(new File(DIR, kind), name.replaceAll("[^A-Za-z0-9@._-]", "_"));
    }

    private static JsonObject read(File file) throws IOException {
        return JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
