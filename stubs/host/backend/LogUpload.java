/*
 * Stand-in for the log upload server (https://logs.upload.example/): part of the stand-in backend (BackendServer).
 * It takes LogUploadImpl's multipart form (key, file) with its Client-ID authorization and keeps the file under
 * target/backend/log-uploads, named by the key's last part.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Only the Client-ID prefix of the authorization header is looked at, and only the key and file
 * parts of the form are kept. The file is written back with the same bytes it arrived with.
 */
final class LogUpload {

    static final String HOST = "logs.upload.example";
    static final File UPLOADS = new File(BackendServer.DATA_DIR, "log-uploads");
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    private LogUpload() {
    }

    static void store(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        if (!"POST".equals(exchange.getRequestMethod()) || !type.contains("boundary=")
                || !authorization.startsWith("Client-ID ")) {
            BackendServer.send(exchange, 400, "text/plain",
                    "a multipart POST with a Client-ID is expected".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // One char per byte, so the file part comes back byte for byte.
        String body = new String(BackendServer.body(exchange), StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new HashMap<>();
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            if (start > 0 && name.find() && name.start() < start) {
                parts.put(name.group(1), part.substring(start + 4, part.length() - 2));
            }
        }
        String key = parts.get("key");
        if (key == null || parts.get("file") == null) {
            BackendServer.send(exchange, 400, "text/plain", "key and file are required".getBytes(StandardCharsets.UTF_8));
            return;
        }
        UPLOADS.mkdirs();
        Files.write(new File(UPLOADS, key.substring(key.lastIndexOf('/') + 1)).toPath(),
                parts.get("file").getBytes(StandardCharsets.ISO_8859_1));
        BackendServer.sendJson(exchange, "{\"success\":true,\"key\":\"" + key + "\"}");
    }
}
