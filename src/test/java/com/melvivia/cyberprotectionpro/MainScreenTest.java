/*
 * Robolectric tests of the purchase, main and account screens, driven through the Host helpers
 * that wait on the main looper, answer activity results and report the VPN state. Most flows start
 * at SplashScreen, whose start control opens MainActivity once the backend reports no plan. The
 * plan dialog is then found through ShadowDialog. plans waits for a dialog newer than a given one,
 * so a list that reopens is not mistaken for the one before it. freeTrialWithGoogleSignIn runs the
 * same sign-in sequence on any host screen. Its Facebook step is cancelled and its Google step
 * succeeds, so each call needs a screen that shows the plan list.
 */
package com.melvivia.cyberprotectionpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvivia.cyberprotectionpro.service.DataRiskService;
import com.melvivia.cyberprotectionpro.ui.MainActivity;
import com.melvivia.cyberprotectionpro.ui.activity.SplashScreen;
import com.melvivia.cyberprotectionpro.ui.fragment.MyAccountActivity;
import com.melvivia.cyberprotectionpro.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.strongswan.android.logic.VpnStateService;

public class MainScreenTest extends AppTest {

    /** The plan dialog the purchase screen shows, once it is newer than the one given. */
    private static ListView plans(final Dialog older) throws Exception {
        // With a null older, a null latest dialog equals it and the && stops before findViewById,
        // so the wait never dereferences null.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != older
                && ShadowDialog.getLatestDialog().findViewById(R.id.planlist) != null);
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.planlist);
    }

    /** SplashScreen's start control finds no plan and opens the purchase screen. */
    private MainActivity purchaseScreen() throws Exception {
        // launchSplash registers the device first, so the click reaches the backend with a
        // customer id; awaitStarted returns the intent the splash started, and launch builds
        // MainActivity from it.
        launchSplash().findViewById(R.id.connection).performClick();
        return launch(MainActivity.class, awaitStarted());
    }

    private static void choose(ListView plans, int position) {
        // No row view is passed; the position also serves as the row id.
        plans.performItemClick(null, position, position);
    }

    private static void awaitConnected() throws Exception {
        Host.idleUntil(() -> Host.vpn.getState() == VpnStateService.State.CONNECTED);
    }

    /**
     * Chooses the free trial on this purchase screen, backs out of a Facebook sign-in, signs in
     * with Google there and waits for the VPN.
     */
    private void freeTrialWithGoogleSignIn(MainActivity screen, ListView plans) throws Exception {
        choose(plans, 3); // the free trial, the second product's plan
        Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.gmail_login) != null);
        Dialog signIn = ShadowDialog.getLatestDialog();
        // The Facebook tap shows a loading dialog, captured before the result so it can be checked
        // after the cancel.
        signIn.findViewById(R.id.facebook_login).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // A cancelled result with no data must toast loginCancel and dismiss that spinner, leaving
        // the sign-in dialog usable for the Google tap.
        Host.answer(screen, Activity.RESULT_CANCELED, null);
        assertEquals(string(R.string.loginCancel), toast());
        assertFalse(loading.isShowing());
        signIn.findViewById(R.id.gmail_login).performClick();
        Host.answer(screen, Activity.RESULT_OK, SignInActivity.result(app, "117000000003", "fay@example.com", "Fay"));
        // Sign-in finishes on later looper work, so the test idles until the flag is saved before
        // reading the customer id.
        Host.idleUntil(() -> SharedPreferenceUtil.readBoolean(app, "is_logged_in", false));
        assertEquals("CP100001", pref("CUSTOMERID"));
        assertEquals("Signed in with GOOGLE", text(screen, R.id.drawer_account));
        awaitConnected();
    }

    @Test
    public void freeTrialWithoutSignInAsksForOneAndGoogleSignInThereConnects() throws Exception {
        MainActivity main = purchaseScreen();
        ListView plans = plans(null);
        // Four rows span the products; row 0 is the first product's monthly plan at $4.99 for one
        // month.
        assertEquals(4, plans.getAdapter().getCount());
        View row = plans.getAdapter().getView(0, null, plans);
        assertEquals("Monthly", ((TextView) row.findViewById(R.id.plan_type)).getText().toString());
        assertEquals("$4.99", ((TextView) row.findViewById(R.id.plan_price)).getText().toString());
        assertEquals("1 MONTHS", ((TextView) row.findViewById(R.id.plan_validity)).getText().toString());

        freeTrialWithGoogleSignIn(main, plans);
        assertEquals(string(R.string.state_connected), text(main, R.id.vpn_state));
        // The stored validity "7" is the free trial's length in the backend data.
        assertEquals("7", pref("VALIDITY"));
    }

    @Test
    public void signedInCustomerBuysAPaidPlanThatIsSavedAndConnects() throws Exception {
        SplashScreen splash = launchSplash();
        SignInTest.signInWith(splash, R.id.facebook_login);
        Host.answer(splash, Activity.RESULT_OK, FacebookActivity.loginResult("1029384759", "gus@example.com"));
        MainActivity main = launch(MainActivity.class, awaitStarted());
        // The approval must be set before choosing a plan, so the purchase answered at the next
        // step counts as approved; without it the flow takes the failed path tested below.
        InAppBillingService.approveNextPurchase(app);
        choose(plans(null), 0);
        Host.answerPurchaseScreen(main);
        awaitConnected();
        assertTrue(SharedPreferenceUtil.readBoolean(app, "is_first_purchase_done", false));
        assertEquals("M1", pref("PLANID"));
        assertEquals("PREMIUM", pref("PRODUCTID"));
    }

    @Test
    public void failedPurchaseShowsThePlansAgainAndClosingThemGoesBackToSplash() throws Exception {
        MainActivity main = purchaseScreen();
        ListView first = plans(null);
        choose(first, 1);
        // The dialog is captured before the unapproved answer, so plans(shown) only returns once a
        // newer plan dialog appears.
        Dialog shown = ShadowDialog.getLatestDialog();
        Host.answerPurchaseScreen(main); // not approved: the user cancelled
        ListView again = plans(shown);
        assertNotSame(first, again);

        // The cross control starts SplashScreen and finishes the purchase screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivCrossBtn).performClick();
        assertEquals(SplashScreen.class.getName(), started().getComponent().getClassName());
        assertTrue(main.isFinishing());

        shown = ShadowDialog.getLatestDialog();
        // Launching with ACTION_PURCHASE opens the plan list directly; a back key on that dialog
        // must lead to SplashScreen as the cross does.
        MainActivity back = launch(MainActivity.class, new Intent(app, MainActivity.class).setAction(MainActivity.ACTION_PURCHASE));
        plans(shown);
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(SplashScreen.class.getName(), started().getComponent().getClassName());
        assertTrue(back.isFinishing());
    }

    @Test
    public void failedPurchaseOfTheOnlyPlanGoesBackToSplash() throws Exception {
        // The backend data is cut down to the first product holding only its first plan, and the
        // backend is restarted with it before the purchase screen opens.
        JsonObject data = new Gson().fromJson(backendData(), JsonObject.class);
        JsonObject premium = data.getAsJsonArray("products").get(0).getAsJsonObject();
        JsonArray onePlan = new JsonArray();
        onePlan.add(premium.getAsJsonArray("vpnPlansList").get(0));
        premium.add("vpnPlansList", onePlan);
        JsonArray oneProduct = new JsonArray();
        oneProduct.add(premium);
        data.add("products", oneProduct);
        restartBackend(data.toString());
        final MainActivity main = purchaseScreen();
        // No plan is chosen from a list here; the unapproved answer alone must finish the screen
        // and start SplashScreen.
        Host.answerPurchaseScreen(main);
        Host.idleUntil(main::isFinishing);
        assertEquals(SplashScreen.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void mainScreenConnectsAndDisconnects() throws Exception {
        // The server, certificate and credentials are seeded so MainActivity can connect without
        // going through the splash or a purchase.
        SharedPreferenceUtil.writeString(app, "VPNIP", "localhost");
        SharedPreferenceUtil.writeString(app, "server_certificate", "certificate");
        SharedPreferenceUtil.writeString(app, "CUSTOMERID", "CP100009");
        SharedPreferenceUtil.writeString(app, "PASSWORD", "secret");
        MainActivity main = launch(MainActivity.class, null);
        assertEquals(string(R.string.state_disabled), text(main, R.id.vpn_state));
        assertEquals(string(R.string.not_signed_in), text(main, R.id.drawer_account));
        // The first click sets the connecting state at once; the connected state and the
        // disconnect label only follow once the VPN reports CONNECTED.
        main.findViewById(R.id.connect_button).performClick();
        assertEquals(string(R.string.state_connecting), text(main, R.id.vpn_state));
        awaitConnected();
        assertEquals(string(R.string.disconnect), text(main, R.id.connect_button));
        main.findViewById(R.id.connect_button).performClick();
        Host.idleUntil(() -> Host.vpn.getState() == VpnStateService.State.DISABLED);
        assertEquals(string(R.string.state_disabled), text(main, R.id.vpn_state));
    }

    @Test
    public void myAccountFromTheDrawerSellsPlansAndGoogleSignInThereConnects() throws Exception {
        launchSplash();
        // launchSplash runs first so the device is registered before the drawer opens
        // MyAccountActivity.
        launch(MainActivity.class, null).findViewById(R.id.drawer_my_account).performClick();
        Intent open = started();
        assertEquals(MyAccountActivity.class.getName(), open.getComponent().getClassName());
        MyAccountActivity account = launch(MyAccountActivity.class, open);
        // MyAccountActivity hosts the same free-trial and Google sign-in flow as the purchase
        // screen.
        freeTrialWithGoogleSignIn(account, plans(null));
    }

    @Test
    public void dataRiskNotificationShowsWhileTheVpnIsOffWithoutValidity() throws Exception {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The VPN is connected before the data-risk service runs, so it must post nothing; the
        // notification only appears after the disconnect.
        Host.vpn.connect("localhost", "certificate", "CP100009", "secret");
        launch(SplashScreen.class, null);
        Host.runDataRiskService();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        Host.vpn.disconnect();
        Host.idleUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Cyber Protection Pro is OFF", shadowOf(notification).getContentTitle().toString());
        // The notification's content intent reopens MainActivity with the data-risk action.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(DataRiskService.DATA_RISK_NOTIFICATION_ACTION, open.getAction());
    }
}
