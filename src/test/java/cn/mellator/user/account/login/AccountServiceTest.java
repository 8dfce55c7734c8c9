/*
 * Drives the overseas account service end to end inside Robolectric. setUp sets the region, the
 * API base, the token authenticator and a recording MainService. bind() creates the service,
 * routes a bind through ServiceConnectTask to it, and registers a listener that appends to events.
 * qrLogin walks a QR ticket from pending to approved against the backend account server. The tests
 * check cached answers, which installed service is chosen or sorted first, login, logout and token
 * refresh, mostly by waiting on the main looper until events, tokens or twCore messages appear.
 */
package cn.mellator.user.account.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import app.account.LoginListener;
import app.account.RemoteAccountService;
import app.account.core.request.LoginResultCallback;
import app.account.core.request.LogoutListener;
import app.account.core.request.QrCodeListener;
import app.account.sdk.api.ApiUrls;
import app.account.sdk.api.OsStorage;
import app.common.util.RegionUtil;
import app.common.util.ServiceComparator;
import app.network.TokenAuthenticator;
import app.request.Request2;
import app.request.RequestExecutor;
import backend.Account;
import backend.BackendRule;
import backend.MainLooper;
import cn.mellator.user.account.AccountManager2;
import cn.mellator.user.account.OsAccountService;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import com.quamedex.carassistant.car.app.AppConfig;
import com.quamedex.carassistant.car.jwt.TokenCodec;
import com.tw.core.model.MainService;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import model.NetResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The overseas account service, bound as LoginClient binds it, signs in and out against the stand-in
 * account server and refreshes an expired token; which installed service gets bound.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

  /**
   * Starts the backend before each test; the account calls below go to it.
   */
  @Rule public BackendRule backend = new BackendRule();

  private Application app;
  private MainService twCore;
  private ServiceController<OsAccountService> service;
  /**
   * Strings appended by the listener and the bind callback, checked with contains, so their order
   * is never asserted.
   */
  private final List<String> events = new ArrayList<>();
  /** The resolver that bind() hands to ServiceConnectTask, and the task it runs. */
  private IntentResolver resolver = new ServiceIntentResolver();
  /**
   * Kept after bind so a test can run the same task again.
   */
  private ServiceConnectTask task;

  /** Set up as AccountManager.initWithStorage sets up the overseas SDK that UserManager.init asks for. */
  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // Region and API base path are global settings, so they are set before any service or request
    // is made.
    RegionUtil.setOverseas(true);
    ApiUrls.setStorage(new OsStorage(AppConfig.overseasHost + "/carmatecar/api"));
    // Request retries go through a TokenAuthenticator over the same AccountManager2 instance the
    // tests read tokens from.
    RequestExecutor.getInstance().setAuthenticator(new TokenAuthenticator(AccountManager2.getInstance(app, 1), 1));
    // twCore keeps the messages the account code sends it, read back as twCore.messages.
    twCore = MainService.install(app);
  }

  @After
  public void tearDown() {
    // Only tests that called bind() have a service to destroy.
    if (service != null) {
      service.destroy();
    }
  }

  /** Binds the service that ServiceIntentResolver picks; the host hands over the binder the service returns. */
  private RemoteAccountService bind() throws Exception {
    Intent intent = new Intent("cn.mellator.account.service")
        .setComponent(new ComponentName(app, OsAccountService.class));
    service = Robolectric.buildService(OsAccountService.class, intent).create();
    // The shadow application answers a bindService for this intent with the binder from onBind, so
    // ServiceConnectTask receives a working binder.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        intent, intent.getComponent(), service.get().onBind(intent));
    // A one-element array so the anonymous callback can hand out the result.
    RemoteAccountService[] bound = new RemoteAccountService[1];
    task = new ServiceConnectTask(app, resolver, new ServiceConnectTask.ServiceConnectCallback() {
      @Override
      public void onServiceBound(ComponentName name, IBinder binder, RemoteAccountService remote) {
        bound[0] = remote;
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
      }

      @Override
      public void onBinderDied() {
      }

      @Override
      public void onBindResult(boolean result) {
        // Bind results are recorded so a failed bind can be asserted.
        events.add("bind result " + result);
      }
    });
    // run starts the bind; onServiceBound arrives only once the main looper runs, hence the await.
    task.run();
    await(() -> bound[0] != null);
    // Registered after the bind, so the listener sees only login, refresh, logout and user events
    // from here on; errors and JSON are ignored.
    bound[0].addLoginResponse(new LoginListener.Stub() {
      @Override
      public void onLoginSuccess(Token token) {
        events.add("login " + token.getToken());
      }

      @Override
      public void onTokenRefresh(Token token) {
        events.add("refresh " + token.getToken());
      }

      @Override
      public void onError(String code, String message) {
      }

      @Override
      public void onLogout() {
        events.add("logout");
      }

      @Override
      public void onUserJson(String userJson) {
      }

      @Override
      public void onUser(UserBean user) {
        events.add("user " + user.getUserName());
      }
    });
    return bound[0];
  }

  /** A QR login approved by the phone of this address, with tokens of this lifetime. */
  private Token qrLogin(RemoteAccountService remote, int tokenSeconds) throws Exception {
    String[] ticket = new String[1];
    // The ticket arrives as onSuccess's code argument; a failure is only recorded.
    remote.getLoginQRCode(2, "APP_KEY", app.getPackageName(), new QrCodeListener() {
      @Override
      public void onSuccess(String data, String code, int countDown) {
        ticket[0] = code;
      }

      @Override
      public void onFailure(String code) {
        events.add("qr failure " + code);
      }
    });
    await(() -> ticket[0] != null);
    Recorder waiting = new Recorder();
    // Before approval the server answers authenticate with an error, awaited so the unapproved
    // path runs first.
    remote.authenticate(ticket[0], waiting);
    await(() -> waiting.error != null);
    // Approves directly on the backend; tokenSeconds sets the issued tokens' lifetime, and 0 is
    // used to get a token that is already expired.
    Account.approve(ticket[0], "ann@example.com", tokenSeconds);
    Recorder approved = new Recorder();
    // A second authenticate with the same ticket now yields tokens.
    remote.authenticate(ticket[0], approved);
    await(() -> approved.token != null);
    return approved.token;
  }

  @Test
  public void theBoundServiceAnswersTheCachedTokenAndUser() throws Exception {
    // Token and user are seeded before binding, so the service answers from its cache without a
    // request.
    AccountManager2.getInstance(app, 1).setToken(new Token().setToken("cached").setRefreshToken("r"));
    AccountManager2.getInstance(app, 1).setUser(new UserBean().setUserName("Ann"));

    RemoteAccountService remote = bind();

    assertEquals("cached", remote.getCacheToken().getToken());
    assertEquals("Ann", remote.getCacheUser().getUserName());
  }

  @Test
  public void anotherAppUnderATrustedPrefixIsNotChosenWithoutThisAppsSigningKey() {
    // Another package with version and region metadata and an overseas service intent filter, but
    // with signature bytes different from this app's.
    PackageInfo other = new PackageInfo();
    other.packageName = "com.tw.other";
    other.signatures = new Signature[] {new Signature("0102")};
    other.applicationInfo = new ApplicationInfo();
    other.applicationInfo.packageName = other.packageName;
    other.applicationInfo.metaData = new Bundle();
    other.applicationInfo.metaData.putString("cn.mellator.account.android.version", "1.0.0");
    other.applicationInfo.metaData.putString("cn.mellator.account.region", "overseas");
    ShadowPackageManager packages = shadowOf(app.getPackageManager());
    packages.installPackage(other);
    ComponentName otherService = new ComponentName(other.packageName, "com.tw.other.AccountService");
    packages.addServiceIfNotPresent(otherService);
    packages.addIntentFilterForService(otherService, new IntentFilter("cn.mellator.account.overseas.service"));

    // Only this app's own service comes back, since the other package's signature does not match.
    List<Intent> intents = new ServiceIntentResolver().queryServiceIntents(app);

    assertEquals(1, intents.size());
    assertEquals(new ComponentName(app, OsAccountService.class), intents.get(0).getComponent());
  }

  @Test
  public void excludedPackagesAreClearedOnlyAfterABindUnderWay() throws Exception {
    // Set from inside the resolver, during a bind, to report whether the excluded list emptied
    // while that bind was resolving.
    boolean[] clearedDuringBind = new boolean[1];
    // Wraps ServiceIntentResolver to see the excluded-package list that ServiceConnectTask passes
    // in.
    resolver = new IntentResolver() {
      private List<String> excluded;
      private boolean clearDue;

      @Override
      public Intent resolveIntent(Context context) {
        if (clearDue) {
          // The cleanup 60 s after the connection falls due while this bind is under way.
          ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
          for (int i = 0; i < 20 && !excluded.isEmpty(); i++) {
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(25));
          }
          clearedDuringBind[0] = excluded.isEmpty();
        }
        // The real resolver makes the choice with the same list.
        return new ServiceIntentResolver().setAbnormalPackages(excluded).resolveIntent(context);
      }

      @Override
      public IntentResolver setAbnormalPackages(List<String> packages) {
        excluded = packages;
        // Only a non-empty list arms the check, so the first bind, with nothing excluded, runs
        // plainly.
        clearDue = !packages.isEmpty();
        return this;
      }
    };
    bind();
    // Five more binds of the connected service within 4 s leave it excluded.
    for (int i = 0; i < 5; i++) {
      task.run();
    }

    // The seventh bind: the resolver moves the clock on, and with the connected service still
    // excluded the bind fails.
    task.run();

    // The list must not empty while this bind is still resolving.
    assertFalse(clearedDuringBind[0]);
    assertTrue(events.contains("bind result false"));
  }

  @Test
  public void anApprovedQrTicketLogsInTellsTheListenersAndTwCoreAndFetchesTheUser() throws Exception {
    RemoteAccountService remote = bind();

    Token token = qrLogin(remote, 7200);

    assertTrue(events.contains("login " + token.getToken()));
    assertEquals(token.getToken(), AccountManager2.getInstance(app, 1).getToken().getToken());
    // The user id is read out of the token itself and must be all digits.
    String userId = new TokenCodec(token.getToken()).parseUserId();
    assertTrue(userId.matches("\\d+"));
    await(() -> !twCore.messages.isEmpty());
    // The first message twCore gets is 1003 with a token equal to the one returned.
    assertArrayEquals(new Object[] {1003, token}, twCore.messages.get(0));

    Recorder info = new Recorder();
    // Fetching the user also stores its email in AccountManager2 and fires the listener's onUser.
    remote.getLoginUserInfo("APP_KEY", app.getPackageName(), info);
    await(() -> info.user != null);
    assertEquals("ann", info.user.getUserName());
    assertEquals("ann@example.com", AccountManager2.getInstance(app, 1).getUser().getEmailName());
    assertTrue(events.contains("user ann"));
  }

  @Test
  public void logoutClearsTheAccountAndTellsTheListenersAndTwCore() throws Exception {
    RemoteAccountService remote = bind();
    qrLogin(remote, 7200);

    // This callback reports completion; the listener registered in bind() separately gets
    // onLogout.
    remote.loginOut(new LogoutListener() {
      @Override
      public void onSuccess() {
        events.add("logged out");
      }

      @Override
      public void onFailure(String code) {
        events.add("logout failure " + code);
      }
    });
    await(() -> events.contains("logged out"));

    assertTrue(events.contains("logout"));
    // After logout the token object is still there but its string is empty, while the user is
    // null.
    assertTrue(TextUtils.isEmpty(AccountManager2.getInstance(app, 1).getToken().getToken()));
    assertNull(AccountManager2.getInstance(app, 1).getUser());
    await(() -> twCore.messages.size() == 2);
    // The second twCore message repeats 1003, now with null where the token was.
    assertArrayEquals(new Object[] {1003, null}, twCore.messages.get(1));
  }

  @Test
  public void anExpiredTokenIsRefreshedOnCD001005AndTheRequestRetried() throws Exception {
    RemoteAccountService remote = bind();
    // Tokens issued with 0 seconds of life are expired from the start.
    Token expired = qrLogin(remote, 0);

    Recorder info = new Recorder();
    remote.getLoginUserInfo("APP_KEY", app.getPackageName(), info);
    // Waits for either outcome so that an error shows up in the asserts below rather than as a
    // timeout.
    await(() -> info.user != null || info.error != null);

    assertEquals("ann", info.user.getUserName());
    Token refreshed = AccountManager2.getInstance(app, 1).getToken();
    // Both the access token and the refresh token changed, so the service refreshed before
    // answering.
    assertNotEquals(expired.getToken(), refreshed.getToken());
    assertNotEquals(expired.getRefreshToken(), refreshed.getRefreshToken());
  }

  @Test
  public void aRequestBuiltWithoutHeadersIsRetriedWithTheRefreshedToken() throws Exception {
    Token expired = qrLogin(bind(), 0);
    // No headers are set on the request, so the authenticator must add the token header itself.
    Request2 request = new Request2.Builder().setUrl(ApiUrls.USER_INFO_URL).build();
    // The answer the authenticator reacts to: status 401 with code CD001005 in the JSON body.
    NetResponse answer = new NetResponse(401, "{\"code\":\"CD001005\"}".getBytes(StandardCharsets.UTF_8),
        false, 0, new ArrayList<>());

    // authenticate refreshes before it returns, since the new token is read right after with no
    // wait.
    Request2 retry = new TokenAuthenticator(AccountManager2.getInstance(app, 1), 1).authenticate(request, answer);

    String refreshed = AccountManager2.getInstance(app, 1).getToken().getToken();
    assertNotEquals(expired.getToken(), refreshed);
    // The retry carries the new access token in the D-T-F header.
    assertEquals(refreshed, retry.getHeaders().getHeaders().get("D-T-F"));
  }

  @Test
  public void theAccountServiceOfTheHigherVersionComesFirst() {
    List<ResolveInfo> services = new ArrayList<>();
    // The lower version is installed first, so only the comparator can move 1.3.0 to the front.
    for (String version : new String[] {"1.2.10", "1.3.0"}) {
      PackageInfo info = new PackageInfo();
      info.packageName = "com.quamedex.sdk" + version;
      info.applicationInfo = new ApplicationInfo();
      info.applicationInfo.packageName = info.packageName;
      info.applicationInfo.metaData = new Bundle();
      info.applicationInfo.metaData.putString("cn.mellator.account.android.version", version);
      shadowOf(app.getPackageManager()).installPackage(info);
      ResolveInfo service = new ResolveInfo();
      service.serviceInfo = new ServiceInfo();
      service.serviceInfo.applicationInfo = info.applicationInfo;
      services.add(service);
    }

    // Sorting must put the package with the higher version first.
    Collections.sort(services, new ServiceComparator(app));

    assertEquals("com.quamedex.sdk1.3.0", services.get(0).serviceInfo.applicationInfo.packageName);
  }

  /** Keeps what a LoginResultCallback is told. */
  private static class Recorder extends LoginResultCallback.Stub {
    /**
     * Volatile fields, polled by await on the test thread.
     */
    volatile Token token;
    volatile UserBean user;
    volatile String error;

    @Override
    public void onLoginSuccess(Token token) {
      this.token = token;
    }

    @Override
    public void onUserInfo(UserBean user) {
      this.user = user;
    }

    @Override
    public void onUserJson(String userJson) {
    }

    @Override
    public void onError(String code) {
      error = code;
    }
  }

  private static void await(BooleanSupplier condition) throws InterruptedException {
    // 200 rounds of 25 ms, about 5 s.
    MainLooper.await(condition, 200);
  }
}
