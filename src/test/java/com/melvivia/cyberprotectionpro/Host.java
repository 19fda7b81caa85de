package com.melvivia.cyberprotectionpro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseActivity;
import com.melvivia.cyberprotectionpro.service.DataRiskService;
import com.melvivia.cyberprotectionpro.utils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.strongswan.android.logic.VpnStateService;

import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * What a device and its system do for the app, done by hand under Robolectric: the backend
 * stand-in on a free loopback port, the device id and network country, the binders of the VPN and
 * billing services, running a started IntentService, and handing a screen's result back.
 */
public final class Host {

    /**
     * Static, so tests reach the current instances. Each setUp replaces them.
     */
    public static BackendServer backend;
    public static VpnStateService vpn;
    public static InAppBillingService.LocalBinder billing;

    public static void setUp() throws Exception {
        setUp(BackendServer.dataFile());
    }

    public static void setUp(String backendData) throws Exception {
        backend = new BackendServer(backendData);
        // Set before any activity launches, so the app's requests go to the server just started.
        Constants.BASE_URL = backend.getBaseUrl();
        Application app = RuntimeEnvironment.getApplication();
        // A fixed device id, so the backend sees the same device on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("us");
        vpn = Robolectric.setupService(VpnStateService.class);
        // Registered so the app's bindService for this service gets this binder.
        register(VpnStateService.class, vpn.onBind(null));
        // Kept as a LocalBinder so tests can read the purchases it holds.
        billing = (InAppBillingService.LocalBinder) Robolectric.setupService(InAppBillingService.class).onBind(null);
        register(InAppBillingService.class, billing);
    }

    public static void register(Class<?> service, IBinder binder) {
        Application app = RuntimeEnvironment.getApplication();
        // A null binder here is how BillingTest makes billing set-up fail.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
                new ComponentName(app, service), binder);
    }

    public static void tearDown() {
        // Only the backend needs stopping. The next setUp rebuilds the services.
        backend.stop();
    }

    /** Runs the main looper until the condition holds; the app's callbacks arrive from other threads. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Ten seconds in all. With 10 ms pauses that is at most about a thousand rounds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper runs before each check, so callbacks posted from other threads have
            // already run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop.
                fail("timed out waiting for the app");
            }
            Thread.sleep(10);
        }
    }

    /** Runs the DataRiskService the app started, as the system would. */
    public static void runDataRiskService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Drains every started service. Intents for other services are taken off the queue and
        // dropped.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            // Each matching intent is handled synchronously, in the order it was started.
            if (started.getComponent().getClassName().equals(DataRiskService.class.getName())) {
                Robolectric.buildIntentService(DataRiskService.class, started).create().handleIntent();
            }
        }
        // Runs whatever the service posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen last started for a result, when it is of this class; else null. */
    public static ShadowActivity.IntentForResult startedScreen(Activity activity, Class<?> screen) {
        // A peek leaves the entry queued, so answer can still take it.
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        // Intents without an explicit component count as another screen.
        return started != null && started.intent.getComponent() != null
                && started.intent.getComponent().getClassName().equals(screen.getName()) ? started : null;
    }

    /** Waits for the billing stand-in's purchase screen, runs it and hands its answer back. */
    public static void answerPurchaseScreen(final Activity activity) throws Exception {
        idleUntil(() -> startedScreen(activity, PurchaseActivity.class) != null);
        // Looked up again, because the wait keeps no result.
        Intent screen = startedScreen(activity, PurchaseActivity.class).intent;
        // Running onCreate is what sets the screen's result.
        Activity purchase = Robolectric.buildActivity(PurchaseActivity.class, screen).create().get();
        answer(activity, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
    }

    /** Hands the answer of the screen the activity last started for result back to it. */
    public static Intent answer(Activity activity, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Clears the queue, so later started() calls see only what the app starts after the
        // answer.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // that screen closes
        // Delivers onActivityResult with the request code the screen was started with.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started.intent;
    }
}
