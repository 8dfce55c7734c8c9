/*
 * Exercises AdManager against the backend ad server. setUp resets and re-initialises AdManager and
 * points the default request manager at the network. It gives the manager a config whose image
 * loader records each image key and answers at once with a solid drawable. load() requests one
 * space and waits on the main looper for its single delivery. Tests swap in failing or canned
 * request managers, or an unreachable proxy, to reach the cache, close-time and statistics paths.
 */
package com.quamedex.bases.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.Pair;
import app.http.request.Callback2;
import app.http.request.DefaultRequestManager;
import app.http.request.Request2;
import app.http.request.RequestManager;
import app.http.request.RequestOptions;
import app.util.PrefsUtils;
import backend.BackendRule;
import backend.MainLooper;
import com.quamedex.carassistant.car.app.AppConfig;
import com.quamedex.carassistant.car.auth.NetworkManager;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Ad spaces and their show/click statistics, with the app's ad settings, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

  @Rule public BackendRule backend = new BackendRule();

  /**
   * Keys passed to the image loader, in call order.
   */
  private final List<String> imagesLoaded = new ArrayList<>();
  private Application app;
  private AdManager manager;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // The network request manager; tests that swap it out put this one back.
    DefaultRequestManager.getInstance().init(RequestOptions.createDefault(), new NetworkManager(app), false);
    // init runs once per process; each test is a fresh process here.
    ReflectionHelpers.setStaticField(AdManager.class, "application", null);
    AdManager.init(app);
    manager = new AdManager(new AdManager.AdConfig() {
      @Override
      protected String getAdUrl() {
        return AppConfig.AdConfig.adListUrl;
      }

      @Override
      protected String getUploadUrl() {
        return AppConfig.AdConfig.adUploadUrl;
      }

      @Override
      protected String getAppChannel() {
        return "examplevendor";
      }

      @Override
      protected Pair<String, String> getAppSig() {
        return new Pair<>(AppConfig.AdConfig.appKey, AppConfig.AdConfig.appSecret);
      }

      @Override
      protected int getMaxLines() {
        return 1;
      }

      @Override
      protected AdListener getImageLoader() {
        return new AdListener() {
          @Override
          public void load(AdManager.FileDownloadCallback callback) {
          }

          @Override
          public void load(AdManager.ImageTarget target) {
            imagesLoaded.add(target.getKey());
            // Answers synchronously with a drawable, so adverts get one without any download.
            target.onImageLoaded(new ColorDrawable(0xff336699));
          }
        };
      }
    });
  }

  private AdvertisingSpace load(String asId) throws InterruptedException {
    // Collects deliveries; the test waits for exactly one.
    List<AdvertisingSpace> delivered = new ArrayList<>();
    new AdManager.AdRequest.AdRequestBuilder(asId).setCallback(new Callback2<AdvertisingSpace>() {
      @Override
      public void onSuccess(AdvertisingSpace space) {
        // The callback must run on the main thread.
        assertEquals(Looper.getMainLooper(), Looper.myLooper());
        delivered.add(space);
      }

      @Override
      public void onFailure(Exception e) {
      }
    }).load(manager);
    await(() -> delivered.size() == 1);
    // May be null when the manager delivers no space, which the close-time test expects.
    return delivered.get(0);
  }

  private static void await(BooleanSupplier condition) throws InterruptedException {
    MainLooper.await(condition, 400);
  }

  @Test
  public void adSpaceLoadsFromTheServerThenFromTheCacheAlsoOffline() throws Exception {
    AdvertisingSpace fresh = load("CMC001");
    // A first load is fetched from the server and counted as an update; its image URL went to the
    // loader.
    assertEquals("network_success_update", fresh.getSourceType());
    assertEquals("AD100001", fresh.getAdverts().get(0).getAdId());
    assertNotNull(fresh.getAdverts().get(0).getDrawable());
    assertEquals("http://overseas.next.example/ad/image/advert.png", imagesLoaded.get(0));

    // The cached copy's time goes back to the server, which reports no change: the cached body is used.
    assertEquals("network_success_no_update", load("CMC001").getSourceType());

    // Every request now fails with an IOException, so only the manager's own cache can answer.
    DefaultRequestManager.getInstance().init(RequestOptions.createDefault(), new RequestManager() {
      @Override
      public void setOptions(RequestOptions options) {
      }

      @Override
      public void execute(Request2 request) {
        request.getCallback().onFailure(new IOException("offline"));
      }

      @Override
      public void cancel(Request2.RequestFilter filter) {
      }
    }, false);
    AdvertisingSpace offline = load("CMC001");
    assertEquals("cache", offline.getSourceType());
    assertEquals("AD100001", offline.getAdverts().get(0).getAdId());
    // Put back so any later code in this process uses the network again.
    DefaultRequestManager.getInstance().init(RequestOptions.createDefault(), new NetworkManager(app), false);
  }

  @Test
  public void aSpaceClosedAMinuteAgoStaysHiddenForItsCloseDays() throws Exception {
    // Closed by the user one minute ago, stored under the per-space key.
    PrefsUtils.putLong(app, "userCloseTimeCMC001", System.currentTimeMillis() - 60_000);
    JSONObject answer = new JSONObject("{\"body\":{\"type\":\"fixed\",\"duration\":\"5\",\"closeTime\":\"30\",\"stt\":false}}");
    DefaultRequestManager.getInstance().init(RequestOptions.createDefault(), new RequestManager() {
      @Override
      public void setOptions(RequestOptions options) {
      }

      @Override
      public void execute(Request2 request) {
        // The canned JSON is parsed as if the server had sent it, so no network is involved.
        request.getCallback().onSuccess(AdParser.parseAd(manager, "CMC001", "network_success_update", answer));
      }

      @Override
      public void cancel(Request2.RequestFilter filter) {
      }
    }, false);
    // Closed for 30 days: delivered as no space.
    assertNull(load("CMC001"));
  }

  @Test
  public void theSignatureDigestKeepsItsLeadingZeros() {
    // The expected hex begins with "00", so the digest must be padded to the full 32 characters.
    assertEquals("00100ca956242116df27f9c1c99e8f4d", ApiSignUtil.md5Hex("sig65"));
  }

  @Test
  public void aDisplayedAdvertIsUploadedAsADisplayAndItsRecordFileDeleted() throws Exception {
    // The backend writes each statistics upload as a file in this directory.
    File uploads = new File("target/backend/ad-statistics");
    // Files already present are skipped, so only this test's uploads are read.
    List<String> before = names(uploads);
    load("CMC001");

    // Waits for an upload that names the advert, then checks it is a display ("show" 01) with no
    // "00" entry.
    await(() -> read(uploads, before).contains("\"adId\":\"AD100001\""));
    assertTrue(read(uploads, before).contains("\"show\":\"01\""));
    assertFalse(read(uploads, before).contains("\"show\":\"00\""));
    // The app's pending records under the external cache; once uploaded, the advert's record must
    // be gone.
    File records = new File(app.getExternalCacheDir(), "ad/statistics");
    await(() -> !read(records, List.of()).contains("AD100001"));
  }

  @Test
  public void eachSpaceGetsItsOwnAdvertBackFromTheRequestCacheOffline() throws Exception {
    // Both spaces first load online so the request stack has a cached answer for each.
    load("OVZHTX001");
    load("CMC001");
    // Offline: every connection goes to a proxy that refuses it, so the request stack answers from its cache.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", "9");
    try {
      // Each space must get its own cached advert back, not the other's; OVZHTX001's comes among
      // its default adverts.
      assertEquals("AD100002", load("OVZHTX001").getDefaultAdverts().get(0).getAdId());
      assertEquals("AD100001", load("CMC001").getAdverts().get(0).getAdId());
    } finally {
      // Cleared in finally so later tests connect directly.
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
    }
  }

  private static List<String> names(File dir) {
    String[] names = dir.list();
    // A missing directory counts as empty.
    return names == null ? List.of() : List.of(names);
  }

  /** The text of the files in dir that are not named in skipped. */
  private static String read(File dir, List<String> skipped) {
    StringBuilder text = new StringBuilder();
    // listFiles gives null for a missing directory, which is read as no files.
    File[] files = dir.listFiles((parent, name) -> !skipped.contains(name));
    for (File file : files == null ? new File[0] : files) {
      try {
        // Decoded with the platform charset; a file deleted mid-read is skipped.
        text.append(new String(Files.readAllBytes(file.toPath())));
      } catch (IOException e) {
        // removed while read
      }
    }
    return text.toString();
  }
}
