/*
 * Lets Robolectric create TestAppApplication, which runs AppApplication.onCreate, then checks what
 * onCreate left behind. That includes the static instance and a credentials signer carrying the
 * app id. It also covers the two services started in order and a receiver answering the track
 * switch query from prefs. Finally, a request manager whose requests the server accepts, and an
 * account SDK that finishes initializing.
 */
package com.quamedex.carassistant.car.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import app.account.AccountManager;
import app.http.request.Callback2;
import app.http.request.DefaultRequestManager;
import app.http.request.Request2;
import app.http.request.RequestConfig;
import app.security.crypto.SecurityHelper;
import app.security.crypto.TokenSigner;
import app.util.PrefsUtils;
import backend.BackendRule;
import backend.MainLooper;
import com.quamedex.carassistant.car.model.LocationService;
import com.quamedex.carassistant.car.service.CarService;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** AppApplication.onCreate runs whole and leaves every part it sets up working. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class AppApplicationTest {

  @Rule public BackendRule backend = new BackendRule();

  private static void await(BooleanSupplier condition) throws InterruptedException {
    MainLooper.await(condition, 200);
  }

  @Test
  public void onCreateSetsUpSecurityRequestsServicesAndTheAccountSdk() throws Exception {
    AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
    assertSame(app, AppApplication.instance);

    // A signer resolved for a credentials-enabled config must carry the app id configured during
    // onCreate.
    TokenSigner signer = SecurityHelper.resolveCredentials(RequestConfig.Builder.newBuilder().setCredentialsEnabled(true).build());
    assertEquals("carmatecar", signer.getAppId());

    // getNextStartedService consumes the queue, so these two lines also check that LocationService
    // is started before CarService.
    assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    assertEquals(CarService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

    // getBooleanExtra defaults to false below, so a true answer shows the receiver read this pref
    // and put it in the extra.
    PrefsUtils.putBoolean(app, "KeyTrackSwitch", true);
    app.sendBroadcast(new Intent("com.quamedex.intent.action.GET_TRACK_SWITCH"));
    shadowOf(Looper.getMainLooper()).idle();
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    // The last recorded broadcast is taken as the receiver's answer to the query sent just before.
    Intent answer = sent.get(sent.size() - 1);
    assertEquals("com.quamedex.intent.action.TRACK_SWITCH", answer.getAction());
    assertTrue(answer.getBooleanExtra("trackSwitch", false));

    // The upgrade server answers only requests that carry the Origin-Flag header.
    List<String> results = new ArrayList<>();
    DefaultRequestManager.getInstance().execute(new Request2.Builder()
        .setUrl("http://gateway.example/dsps/upgradeauto/upinfo?strategyId=test&flag=1").setMethod("GET")
        .setCallback(new Callback2<String>() {
          @Override
          public void onSuccess(String result) {
            results.add(result);
          }

          @Override
          public void onFailure(Exception exception) {
            results.add("failure: " + exception);
          }
        }).build());
    // onFailure also adds an entry, so this wait ends on either outcome. The assert below tells
    // the two apart.
    await(() -> results.size() == 1);
    // The raw result is the assert message, so a failure text appears in the test report.
    assertEquals(results.get(0), "0", new JSONObject(results.get(0)).getString("code"));

    // Polled last because the account SDK finishes init only after its service connection is
    // delivered through the main looper.
    await(() -> AccountManager.get().isInitialized());
  }
}
