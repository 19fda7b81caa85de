/*
 * Robolectric tests of SplashScreen: onboarding pages and dots, device registration with the push
 * token and install referrer, and the start control's handling of each backend answer. Other cases
 * are a returning customer, push messages and the update extra. The backend's behaviour is steered
 * by the network country, Wi-Fi state, seeded preferences and restarted backend data. Registration
 * assigns customer id CP100001 in these runs, which is how a fresh or repeated registration is
 * detected.
 */
package com.melvivia.cyberprotectionpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;
import com.melvivia.cyberprotectionpro.data.model.VpnInfoDto;
import com.melvivia.cyberprotectionpro.service.MessagingService;
import com.melvivia.cyberprotectionpro.ui.MainActivity;
import com.melvivia.cyberprotectionpro.ui.activity.SplashScreen;
import com.melvivia.cyberprotectionpro.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashScreenTest extends AppTest {

    private int dotColor(SplashScreen splash, int index) {
        // Each dot is a TextView child of layoutDots, and only its text colour marks the active
        // page.
        return ((TextView) ((LinearLayout) splash.findViewById(R.id.layoutDots)).getChildAt(index)).getCurrentTextColor();
    }

    @Test
    public void showsFiveOnboardingPagesWithDotsAndTheAlreadyPaidControl() throws Exception {
        SplashScreen splash = launchSplash();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.view_pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, ((LinearLayout) splash.findViewById(R.id.layoutDots)).getChildCount());
        int active = splash.getResources().getColor(R.color.active_color);
        assertEquals(active, dotColor(splash, 0));
        // Moving the pager to page 3 must give dot 3 the active colour and take it from dot 0.
        pager.setCurrentItem(3);
        assertEquals(active, dotColor(splash, 3));
        assertTrue(active != dotColor(splash, 0));
        assertEquals(string(R.string.already_paid), text(splash, R.id.direct_login));
    }

    @Test
    public void firstLaunchRegistersTheDeviceWithItsPushTokenAndReferrer() throws Exception {
        // The token is delivered through MessagingService and the referrer by broadcast before the
        // splash launches, so registration can send both.
        Robolectric.buildService(MessagingService.class, new Intent().putExtra(FirebaseMessagingService.EXTRA_TOKEN, "fcm-1"))
                .create().startCommand(0, 1);
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=mail&utm_medium=cpc&utm_campaign=promo:spring&utm_content=https://example.test/a&utm_term=vpn"));
        // The broadcast is handled on later looper work, so the test waits for the stored source
        // before launching the splash.
        Host.idleUntil(() -> "mail".equals(pref("UTM")));
        SplashScreen splash = launchSplash();
        // The registration is looked up by the fixed device id the host reports.
        JsonObject registration = Host.backend.registration("a1b2c3d4e5f60718");
        assertEquals("fcm-1", registration.get("fcmToken").getAsString());
        assertEquals("mail", registration.get("utmSource").getAsString());
        assertEquals("cpc", registration.get("utmMedium").getAsString());
        assertEquals("vpn", registration.get("utmTerm").getAsString());
        assertEquals("promo:spring", registration.get("utmCampaign").getAsString());
        assertEquals("https://example.test/a", registration.get("utmContent").getAsString());
        assertEquals("CP100001", pref("CUSTOMERID"));
        assertEquals(12, pref("PASSWORD").length());
        assertEquals(string(R.string.start_button_text), text(splash, R.id.connection));
    }

    @Test
    public void refusedRegistrationHidesTheStartControlAndNoNetworkToastsAndBothAreSentAgain() throws Exception {
        // The token is seeded and the country set so this registration is refused; the start
        // control becomes GONE and CUSTOMERID stays empty.
        SharedPreferenceUtil.writeString(app, "FCMTOKEN", "fcm-1");
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("ir");
        final SplashScreen splash = launch(SplashScreen.class, null);
        Host.idleUntil(() -> splash.findViewById(R.id.connection).getVisibility() == View.GONE);
        assertEquals("", pref("CUSTOMERID"));

        // Without Wi-Fi, a launch only toasts noInternetConnection.
        setWiFiConnected(false);
        launch(SplashScreen.class, null);
        assertEquals(string(R.string.noInternetConnection), toast());

        // With the country and Wi-Fi restored, the next launch registers and stores CP100001.
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("us");
        setWiFiConnected(true);
        launchSplash();
        assertEquals("CP100001", pref("CUSTOMERID"));
    }

    @Test
    public void startWithAPlanStoresTheServerAndConnects() throws Exception {
        SplashScreen splash = launchSplash();
        buyFreeTrial();
        splash.findViewById(R.id.connection).performClick();
        Intent main = awaitStarted();
        assertEquals(MainActivity.ACTION_CONNECT, main.getAction());
        assertEquals("localhost", ((VpnInfoDto) main.getSerializableExtra(MainActivity.EXTRA_VPN_INFO)).getVpnIp());
        assertEquals("localhost", pref("VPNIP"));
        // The certificate is stored as PEM text, and validity is kept both as the integer
        // validity_int 7 and as the string "7".
        assertTrue(pref("server_certificate").startsWith("-----BEGIN CERTIFICATE-----"));
        assertEquals(7, SharedPreferenceUtil.readInteger(app, "validity_int", -1));
        assertEquals("7", pref("VALIDITY"));
        assertEquals("DAYS", pref("VALIDITYUNIT"));
        assertTrue(SharedPreferenceUtil.readBoolean(app, "is_first_purchase_done", false));
    }

    @Test
    public void startWithoutARunningPlanOrWithARefusalActsOnTheCode() throws Exception {
        // The trial length in the backend data becomes 0, so the trial bought below has already
        // ended and start answers 705; replace changes nothing if the exact text is absent.
        restartBackend(backendData().replace("\"freeTrialValidityTime\": 7", "\"freeTrialValidityTime\": 0"));
        SplashScreen splash = launchSplash();
        splash.findViewById(R.id.connection).performClick();
        assertEquals(MainActivity.ACTION_PURCHASE, awaitStarted().getAction()); // 702: no plan

        buyFreeTrial();
        splash.findViewById(R.id.connection).performClick();
        assertEquals(MainActivity.ACTION_PURCHASE, awaitStarted().getAction()); // 705: the plan ended

        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("ir");
        launch(SplashScreen.class, null).findViewById(R.id.connection).performClick();
        Host.idleUntil(() -> string(R.string.COUNTRY_NOT_SUPPORTED).equals(toast())); // 703

        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("us");
        // An unknown customer id gets 403. The app registers again, storing CP100001, and toasts
        // login_expired.
        SharedPreferenceUtil.writeString(app, "CUSTOMERID", "CP999999");
        launch(SplashScreen.class, null).findViewById(R.id.connection).performClick();
        Host.idleUntil(() -> "CP100001".equals(pref("CUSTOMERID"))); // 403: registers again
        assertEquals(string(R.string.login_expired), toast());
    }

    @Test
    public void returningCustomerGoesStraightToConnectOnceAPurchaseIsDone() throws Exception {
        // With a customer id already stored, no registration is sent and nothing starts until
        // is_first_purchase_done is set; then a launch goes straight to ACTION_CONNECT.
        SharedPreferenceUtil.writeString(app, "CUSTOMERID", "CP100001");
        SplashScreen splash = launch(SplashScreen.class, null);
        assertNull(Host.backend.registration("a1b2c3d4e5f60718"));
        assertTrue(splash.findViewById(R.id.connection).isEnabled());
        assertNull(started());

        SharedPreferenceUtil.writeBoolean(app, "is_first_purchase_done", true);
        launch(SplashScreen.class, null);
        assertEquals(MainActivity.ACTION_CONNECT, started().getAction());
    }

    @Test
    public void pushTokenSubscribesToTheGlobalTopicAndAMessageToasts() throws Exception {
        launchSplash();
        // Topics are cleared after launch, so the assertion sees only the subscription made for
        // the new token.
        FirebaseMessaging.getInstance().getSubscribedTopics().clear();
        Robolectric.buildService(MessagingService.class, new Intent().putExtra(FirebaseMessagingService.EXTRA_TOKEN, "fcm-2"))
                .create().startCommand(0, 1);
        // A message extra must toast with the "Push notification: " prefix.
        Robolectric.buildService(MessagingService.class, new Intent().putExtra("message", "New servers"))
                .create().startCommand(0, 2);
        Host.idleUntil(() -> "Push notification: New servers".equals(toast()));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));
        assertEquals("fcm-2", pref("FCMTOKEN"));
    }

    @Test
    public void updateExtraOpensTheAppsPlayStorePage() throws Exception {
        // The update extra starts a market URI for the app's own package.
        launch(SplashScreen.class, new Intent(app, SplashScreen.class).putExtra("update", true));
        assertEquals("market://details?id=com.melvivia.cyberprotectionpro", started().getDataString());
    }
}
