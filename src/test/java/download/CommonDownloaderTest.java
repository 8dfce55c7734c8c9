/*
 * Runs CommonDownloader against a local JDK HttpServer with three routes. One answers Range
 * requests with 206 and a Content-Range, one always sends the whole file with 200, and one answers
 * 404. The listener puts the completed file, an error or a pause marker into a blocking queue, and
 * download() takes the first of these, so each call waits for one outcome of one download. A file
 * at the target path plus _bak holds the part already downloaded.
 */
package download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Resumable download of the upgrade APK: from a server that honours Range and one that ignores it. */
@RunWith(RobolectricTestRunner.class)
public class CommonDownloaderTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Filled with a pattern in setUp, so reading from a wrong offset changes the content and fails
   * the array comparison.
   */
  private final byte[] apk = new byte[100_000];
  private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(10);
  private long[] lastProgress;
  private HttpServer server;
  private String rangeSeen;
  private long bytesSent;

  @Before
  public void setUp() throws Exception {
    for (int i = 0; i < apk.length; i++) {
      // For example, i = 9 gives 279, stored as the byte 23, so neighbouring bytes differ.
      apk[i] = (byte) (i * 31);
    }
    // Port 0 lets the system pick a free port, which is read back from getAddress when building
    // the URL.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/ranged.apk", exchange -> {
      rangeSeen = exchange.getRequestHeaders().getFirst("Range");
      // Turns a header such as bytes=40000- into 40000. This route expects a Range header on every
      // request.
      int from = Integer.parseInt(rangeSeen.replaceAll("bytes=(\\d+)-", "$1"));
      exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
      // For from = 40000 the header reads bytes 40000-99999/100000.
      exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
      send(exchange, 206, Arrays.copyOfRange(apk, from, apk.length));
    });
    server.createContext("/whole.apk", exchange -> send(exchange, 200, apk));
    server.createContext("/missing.apk", exchange -> send(exchange, 404, new byte[0]));
    server.start();
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  @Test
  public void resumesFromThePartFileWhereTheServerHonoursRange() throws Exception {
    File target = folder.newFile("app.apk");
    // The part file holds the first 40 000 correct bytes, so only the remaining 60 000 may be
    // requested and sent.
    Files.write(new File(target.getPath() + "_bak").toPath(), Arrays.copyOf(apk, 40_000));

    assertEquals(target, download("/ranged.apk", target));

    assertEquals("bytes=40000-", rangeSeen);
    assertEquals(60_000, bytesSent);
    // The last progress report counts the resumed bytes too, so downloaded and total both equal
    // the full size.
    assertArrayEquals(new long[] {100_000, 100_000}, lastProgress);
    assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
  }

  @Test
  public void startsOverWhereTheServerIgnoresRangeAndReportsHttpErrors() throws Exception {
    File target = folder.newFile("app.apk");
    // This part file holds zeros and the server ignores Range with a 200. The result equals the
    // pattern only if nothing of the part file is kept.
    Files.write(new File(target.getPath() + "_bak").toPath(), new byte[40_000]);

    assertEquals(target, download("/whole.apk", target));
    assertArrayEquals(apk, Files.readAllBytes(target.toPath()));

    Object result = download("/missing.apk", folder.newFile("other.apk"));
    // A 404 ends in onError with an HttpException rather than in onComplete. The result's text is
    // the failure message.
    assertTrue(String.valueOf(result), result instanceof HttpException);
  }

  private Object download(String path, File target) throws Exception {
    CommonDownloader downloader = new CommonDownloader();
    downloader.setListener(new Downloader.Listener() {
      @Override public void onStart() {}
      @Override public void onProgress(long downloaded, long total) { lastProgress = new long[] {downloaded, total}; }
      @Override public void onComplete(File file) { results.add(file); }
      @Override public void onPause() { results.add("pause"); }
      @Override public void onError(Throwable e) { results.add(e); }
    });
    downloader.download("http://127.0.0.1:" + server.getAddress().getPort() + path, target);
    // poll gives null after 20 seconds with no outcome, which then fails the callers' assertions.
    return results.poll(20, TimeUnit.SECONDS);
  }

  private void send(com.sun.net.httpserver.HttpExchange exchange, int code, byte[] body) throws java.io.IOException {
    // Holds only the latest response's body size.
    bytesSent = body.length;
    // For sendResponseHeaders, -1 means no body, while 0 would mean a chunked body of unknown
    // length.
    exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
