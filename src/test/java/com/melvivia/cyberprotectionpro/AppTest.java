package com.melvivia.cyberprotectionpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.melvivia.cyberprotectionpro.data.model.RequestPurchaseFreeTrailData;
import com.melvivia.cyberprotectionpro.network.ApiClient;
import com.melvivia.cyberprotectionpro.network.ApiInterface;
import com.melvivia.cyberprotectionpro.ui.activity.SplashScreen;
import com.melvivia.cyberprotectionpro.utils.Constants;
import com.melvivia.cyberprotectionpro.utils.SharedPreferenceUtil;
import com.melvivia.cyberprotectionpro.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Starts the host's parts around each test, and reads what the app shows and stores. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startHost() throws Exception {
        // Runs before each test, so each test gets a new backend with BASE_URL pointing at it.
        Host.setUp(backendData());
    }

    @After
    public void stopHost() {
        Host.tearDown();
    }

    protected String backendData() throws Exception {
        return backend.BackendServer.dataFile();
    }

    /** Restarts the backend stand-in with other data: no customers, other plans. */
    protected void restartBackend(String data) throws Exception {
        // The old server stops first, so only one backend runs at a time.
        Host.tearDown();
        Host.setUp(data);
    }

    protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent);
        // setup() takes the activity through create, start and resume, and makes it visible.
        return controller.setup().get();
    }

    /** A first start: SplashScreen registers the device, so its start control shows. */
    protected SplashScreen launchSplash() throws Exception {
        final SplashScreen splash = launch(SplashScreen.class, null);
        // Registration answers off the main thread, so the looper runs until the control becomes
        // enabled.
        Host.idleUntil(() -> splash.findViewById(R.id.connection).isEnabled());
        return splash;
    }

    /** Puts the device on a connected Wi-Fi network, or off any network. */
    protected void setWiFiConnected(boolean connected) {
        // Null means no active network, which NoUIActivity treats as not connected.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected String pref(String key) {
        // Unset keys read as the empty string rather than null.
        return SharedPreferenceUtil.readString(app, key, "");
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String string(int id) {
        return app.getString(id);
    }

    /** The next activity the app started, or null. */
    protected Intent started() {
        // Each call takes the intent off the queue, so a second call returns the one after it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next activity the app starts. */
    protected Intent awaitStarted() throws Exception {
        final Intent[] next = new Intent[1];
        // The assignment keeps the intent that ended the wait, because started() has already
        // consumed it.
        Host.idleUntil(() -> (next[0] = started()) != null);
        return next[0];
    }

    /** The registered customer buys the free trial through the app's own client. */
    protected void buyFreeTrial() throws Exception {
        String timestamp = Utils.getValidTimeStamp();
        // One timestamp feeds both sKey and the request body. Two separate calls could differ.
        Constants.sKey = Utils.getSHA256Hash(timestamp + Constants.SHAKEY);
        // execute() sends the request on this thread and waits, so the purchase is stored when
        // this returns.
        ApiClient.getClientWithHeaderSHAKey().create(ApiInterface.class).savePurchaseFreeData(new RequestPurchaseFreeTrailData(
                timestamp, Utils.encrypt(Constants.key, Constants.initVector, pref("CUSTOMERID")), "FREE_TRIAL", "FT7", "FTIN_TRIAL"))
                .execute();
    }
}
