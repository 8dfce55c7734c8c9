/*
 * Signs a user in through the account SDK under TestAppApplication, using the QR-code flow with
 * the server approving the ticket. It then checks the car's request stack against that account. A
 * request with a refused token comes back successful after a token refresh, and two such requests
 * sent together both succeed. Logging out from LogoutActivity clears the login, tells user
 * listeners, and ends the screen once its dialog is closed.
 */
package com.quamedex.carassistant.car.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import app.account.AccountManager;
import app.account.core.request.LoginResultCallback;
import app.account.core.request.QrCodeListener;
import app.account.sdk.api.ApiUrls;
import app.http.request.Callback2;
import app.http.request.DefaultRequestManager;
import app.http.request.Request2;
import app.http.request.RequestOptions;
import backend.Account;
import backend.BackendRule;
import backend.MainLooper;
import cn.mellator.user.account.login.LoginClient;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import cn.mellator.user.view.LogoutActivity;
import com.quamedex.carassistant.car.app.TestAppApplication;
import com.quamedex.user.R;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A user signed in through the account SDK as the app starts it: token refresh on the car's requests, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class SignedInSessionTest {

  @Rule public BackendRule backend = new BackendRule();

  private static void await(BooleanSupplier condition) throws InterruptedException {
    MainLooper.await(condition, 200);
  }

  /** Signs in by QR code, the phone approving the ticket, with tokens of this lifetime. */
  private static Token signIn(int tokenSeconds) throws Exception {
    // The SDK connects to its service after start-up, so sign-in waits for init before asking for
    // a QR code.
    await(() -> AccountManager.get().isInitialized());
    LoginClient client = AccountManager.get().getAccountService();
    // A one-element array lets the anonymous listener hand the ticket code back to this method.
    String[] ticket = new String[1];
    // The failure callback is empty, so a failed QR request shows only as the wait below running
    // out.
    client.getLoginQrCode(2, new QrCodeListener() {
      @Override
      public void onSuccess(String data, String code, int countDown) {
        ticket[0] = code;
      }

      @Override
      public void onFailure(String code) {
      }
    });
    await(() -> ticket[0] != null);
    // Approves this ticket on the server with tokenSeconds as the token lifetime. The refresh
    // tests pass 0 so the token is refused on first use.
    Account.approve(ticket[0], "bob@example.com", tokenSeconds);
    // The callbacks do nothing; the login is detected by polling isLoggedIn instead.
    client.getLoginResult(ticket[0], new LoginResultCallback.Stub() {
      @Override
      public void onLoginSuccess(Token token) {
      }

      @Override
      public void onUserInfo(UserBean user) {
      }

      @Override
      public void onUserJson(String userJson) {
      }

      @Override
      public void onError(String code) {
      }
    });
    await(() -> AccountManager.get().isLoggedIn());
    return AccountManager.get().getToken();
  }

  /** Asks the car's request stack for the user's info with this token; the answer goes to results. */
  private static void requestUserInfo(Token token, List<String> results) {
    // The options created here carry the given token in the Authorization header of this request.
    Request2 request = new Request2.Builder().setUrl(ApiUrls.USER_INFO_URL).setMethod("GET")
        .setOptions(RequestOptions.createDefault().addHeader("Authorization", token.getToken()))
        .setCallback(new Callback2<String>() {
          @Override
          public void onSuccess(String result) {
            results.add(result);
          }

          @Override
          public void onFailure(Exception exception) {
            results.add("failure: " + exception);
          }
        }).build();
    DefaultRequestManager.getInstance().execute(request);
  }

  @Test
  public void aCarRequestRefusedWithCD001005IsRetriedWithTheRefreshedToken() throws Exception {
    // A zero lifetime makes the first attempt fail, so the refresh and retry path runs.
    Token expired = signIn(0);
    List<String> results = new ArrayList<>();
    requestUserInfo(expired, results);
    await(() -> results.size() == 1);

    JSONObject answer = new JSONObject(results.get(0));
    assertEquals(results.get(0), "0", answer.getString("code"));
    assertEquals("bob", answer.getJSONObject("data").getString("nickname"));
    // The stored token now differs from the one sent, showing that a refresh took place.
    assertNotEquals(expired.getToken(), AccountManager.get().getToken().getToken());
  }

  @Test
  public void carRequestsRefusedTogetherAreBothRetriedWithTheRefreshedToken() throws Exception {
    Token expired = signIn(0);
    List<String> results = new ArrayList<>();
    requestUserInfo(expired, results);
    // Both requests are sent before either answer arrives, so both are refused with the same token
    // and must both be retried.
    requestUserInfo(expired, results);
    await(() -> results.size() == 2);

    for (String result : results) {
      // A failure result is not JSON, so it is caught here with its text before parsing.
      assertFalse(result, result.startsWith("failure"));
      assertEquals("bob", new JSONObject(result).getJSONObject("data").getString("nickname"));
    }
  }

  @Test
  public void logoutFromTheLogoutScreenClearsTheAccountAndReportsToTheScreen() throws Exception {
    // A long lifetime keeps token refresh out of the logout test.
    signIn(7200);
    List<String> events = new ArrayList<>();
    // A dynamic proxy implements UserListener and records the name of every method called, so the
    // test does not depend on the interface's other methods.
    UserManager.getInstance().addUserListener((UserListener) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {UserListener.class}, (proxy, method, args) -> events.add(method.getName())));
    Activity screen = Robolectric.buildActivity(LogoutActivity.class).setup().get();

    screen.findViewById(R.id.account_logout_btn).performClick();
    await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

    // The account is already logged out by the time the dialog shows.
    assertFalse(AccountManager.get().isLoggedIn());
    // onLogout may reach listeners after the dialog appears, so it is polled rather than asserted
    // at once.
    await(() -> events.contains("onLogout"));
    // The dialog is the logout screen's success report: closing it closes the screen.
    ShadowDialog.getLatestDialog().dismiss();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(screen.isFinishing());
  }
}
