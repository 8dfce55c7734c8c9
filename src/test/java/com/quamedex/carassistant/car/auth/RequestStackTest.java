/*
 * Sets up DefaultRequestManager with an Origin-Flag header as the application does, then sends
 * requests through send and records each callback in a Recorder. The tests read server answers and
 * the number of report files under RESULTS. They check that GET and POST reach the server and
 * answer on the main thread, and that cache policies serve the disk cache without another report.
 * They also cover cache file names from MD5, parser errors becoming onFailure, and cancel by tag
 * filter.
 */
package com.quamedex.carassistant.car.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import app.common.util.Md5Util;
import app.http.request.CachePolicy;
import app.http.request.Callback2;
import app.http.request.DefaultRequestManager;
import app.http.request.JsonRequestBody;
import app.http.request.Request2;
import app.http.request.RequestOptions;
import backend.BackendRule;
import backend.MainLooper;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ads/upgrade request stack as AppApplication.initApiClient wires it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RequestStackTest {

  private static final String INFO_URL = "http://gateway.example/dsps/upgradeauto/upinfo";
  private static final String RESULT_URL = "http://gateway.example/dsps/upgradeauto/upresult";
  /**
   * Each POST to RESULT_URL that reaches the server adds a file here. Its count tells a network
   * call from a cache hit.
   */
  private static final File RESULTS = new File("target/backend/upgrade-results");

  @Rule public BackendRule backend = new BackendRule();

  @Before
  public void wireAsTheApplicationDoes() {
    RequestOptions requestOptions = RequestOptions.createDefault();
    // Set on the shared options, so every request in these tests carries it without adding it per
    // request.
    requestOptions.putHeader("Origin-Flag", "car");
    NetworkManager nm = new NetworkManager(RuntimeEnvironment.getApplication());
    DefaultRequestManager.getInstance().init(requestOptions, nm, false);
  }

  /** Records results and whether they arrived on the main thread. */
  private static class Recorder implements Callback2<String> {
    final List<String> results = new ArrayList<>();
    /**
     * Sticky flag: with |=, once any success arrives off the main thread it stays true.
     */
    boolean offMainThread;

    @Override
    public void onSuccess(String result) {
      offMainThread |= Looper.myLooper() != Looper.getMainLooper();
      results.add(result);
    }

    @Override
    public void onFailure(Exception exception) {
      // Failures go into the same list as text, so count-based waits end on either outcome.
      // Failures do not touch offMainThread.
      results.add("failure: " + exception);
    }
  }

  /**
   * Builds and executes one request, returning at once while results arrive later through the main
   * looper. A null body sends none, and a null policy keeps the builder's default cache policy.
   * The tag is what cancel filters see.
   */
  private static Recorder send(String url, String method, Map<String, String> body, CachePolicy policy, Object tag) {
    Recorder recorder = new Recorder();
    Request2.Builder builder = new Request2.Builder();
    builder.setUrl(url).setMethod(method).setCallback(recorder).setTag(tag);
    if (body != null) {
      builder.setBody(new JsonRequestBody(body));
    }
    if (policy != null) {
      builder.setCachePolicy(policy);
    }
    DefaultRequestManager.getInstance().execute(builder.build());
    return recorder;
  }

  private static void await(BooleanSupplier condition) throws InterruptedException {
    MainLooper.await(condition, 200);
  }

  private static int storedReports() {
    String[] names = RESULTS.list();
    // A missing directory lists as null and counts as zero.
    return names == null ? 0 : names.length;
  }

  private static Map<String, String> report() {
    // Every call builds the same contents, so the POSTs in the cache tests are identical requests.
    Map<String, String> report = new HashMap<>();
    report.put("appId", "car-assistant");
    report.put("cid", "0123456789abcdef");
    report.put("strategyId", "test");
    return report;
  }

  @Test
  public void getAndPostReachTheServerAndAnswerOnTheMainThread() throws Exception {
    Recorder info = send(INFO_URL + "?strategyId=test&flag=1", "GET", null, null, null);
    // Read after the GET is sent but before the POST, since only the POST adds a report file.
    int before = storedReports();
    Recorder result = send(RESULT_URL, "POST", report(), null, null);

    await(() -> info.results.size() == 1 && result.results.size() == 1);

    JSONObject answer = new JSONObject(info.results.get(0));
    assertEquals(answer.toString(), "0", answer.getString("code"));
    assertEquals("130", answer.getJSONObject("data").getString("flag"));
    assertEquals("recorded", new JSONObject(result.results.get(0)).getString("msg"));
    assertEquals(before + 1, storedReports());
    // Both successes must have arrived only on the main thread.
    assertTrue(!info.offMainThread && !result.offMainThread);
  }

  @Test
  public void cachePoliciesReadTheDiskCacheAndStopThereOnAHit() throws Exception {
    int before = storedReports();
    // Goes to the network, adding one report file, and stores the answer in the disk cache on
    // success.
    Recorder written = send(RESULT_URL, "POST", report(), CachePolicy.NETWORK_SUCCESS_WRITE_CACHE, null);
    await(() -> written.results.size() == 1);
    assertEquals(before + 1, storedReports());

    Recorder cacheThenNetwork = send(RESULT_URL, "POST", report(), CachePolicy.READ_CACHE_FAILED_REQUEST_NETWORK, null);
    Recorder cacheOnly = send(RESULT_URL, "POST", report(), CachePolicy.ONLY_CACHE, null);
    await(() -> cacheThenNetwork.results.size() == 1 && cacheOnly.results.size() == 1);
    // The sleep and idle give a cache-hit request time to reach the server if it wrongly went on.
    // Any such call would add a file before the count is checked.
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();

    // Both cache answers must equal the first answer, which came from the network.
    assertEquals(written.results, cacheThenNetwork.results);
    assertEquals(written.results, cacheOnly.results);
    assertEquals("a cache hit must not go on to the network", before + 1, storedReports());
  }

  @Test
  public void cacheFileNamesKeepTheDigestsLeadingZeros() {
    // This key's MD5 digest starts with a zero byte.
    assertEquals("0087e29ef52302352744ad081ffe63d5", Md5Util.md5(INFO_URL + "?flag=88"));
  }

  @Test
  public void aCachedAnswerTheParserRejectsIsDeliveredAsAFailure() throws Exception {
    // A real answer is cached first, so the ONLY_CACHE request below finds an entry to hand to its
    // parser.
    Recorder written = send(RESULT_URL, "POST", report(), CachePolicy.NETWORK_SUCCESS_WRITE_CACHE, null);
    await(() -> written.results.size() == 1);

    Recorder rejected = new Recorder();
    DefaultRequestManager.getInstance().execute(new Request2.Builder().setUrl(RESULT_URL).setMethod("POST")
        .setBody(new JsonRequestBody(report())).setCachePolicy(CachePolicy.ONLY_CACHE).setCallback(rejected)
        .setParser((request, data, headers, type) -> {
          throw new IllegalStateException("unreadable");
        }).build());
    await(() -> rejected.results.size() == 1);

    // The failure text is the exception's toString, so both the class and the message come
    // through.
    assertEquals("failure: java.lang.IllegalStateException: unreadable", rejected.results.get(0));
  }

  @Test
  public void cancelWithAFilterStopsTheMatchingRequestOnly() throws Exception {
    // cancel runs after execute has taken this request, and its filter matches by tag. The "other"
    // request sent afterwards must be left alone.
    Recorder cancelled = send(INFO_URL + "?strategyId=test&flag=1", "GET", null, null, "upgrade-check");
    DefaultRequestManager.getInstance().cancel(request -> "upgrade-check".equals(request.getTag()));
    Recorder kept = send(INFO_URL + "?strategyId=test&flag=200", "GET", null, null, "other");

    await(() -> kept.results.size() == 1);
    // After the kept answer arrives, the sleep and idle leave time for a late callback of the
    // cancelled request, which must never come.
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("no update", new JSONObject(kept.results.get(0)).getString("msg"));
    assertTrue(cancelled.results.isEmpty());
  }
}
