package com.melvivia.cyberprotectionpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseActivity;
import com.facebook.FacebookActivity;
import com.melvivia.cyberprotectionpro.playstore.IabManager;
import com.melvivia.cyberprotectionpro.ui.MainActivity;
import com.melvivia.cyberprotectionpro.ui.activity.SplashScreen;
import com.melvivia.cyberprotectionpro.utils.SharedPreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class BillingTest extends AppTest {

    /**
     * Only the sku, payload, order id and token vary between tests; purchaseTime and purchaseState
     * are fixed.
     */
    private static String purchase(String sku, String payload, String orderId, String token) throws Exception {
        return new JSONObject().put("orderId", orderId).put("productId", sku).put("purchaseTime", 1700000000000L)
                .put("purchaseState", 0).put("developerPayload", payload).put("purchaseToken", token).toString();
    }

    /** Runs IabManager's flow; the purchase screen's answer is handed back through handleOnActivityResultData. */
    private String buy(String sku, boolean subscription) throws Exception {
        // A one-element array lets the anonymous listener write the outcome; null means no
        // callback has arrived yet.
        final String[] outcome = new String[1];
        final MainActivity activity = launch(MainActivity.class, null);
        IabManager manager = new IabManager(activity);
        // For premium_lifetime the payload is CP100001-M1-premium_lifetime-PREMIUM-null, which the
        // success assertions match against.
        manager.launchInAppBillingFlow(sku, null, subscription, "CP100001-M1-" + sku + "-PREMIUM-null",
                new IabManager.InAppBillingResponseListener() {
                    @Override
                    public void onInAppBillingPurchaseSuccess(String orderId, String payload, String token, String json, String signature) {
                        // In-app successes also record the token, so a test can tell a fresh
                        // purchase from an earlier owned one.
                        outcome[0] = "in-app " + payload + " " + token;
                    }

                    @Override
                    public void onSubscriptionPurchaseSuccess(String orderId, String payload, String token, String json, String signature) {
                        outcome[0] = "subscription " + payload;
                    }

                    @Override
                    public void onInAppBillingFailure(int failureResult) {
                        outcome[0] = "failure " + failureResult;
                    }
                });
        // Stops at whichever comes first: a callback, for failures raised before any screen, or
        // the purchase screen being started.
        Host.idleUntil(() -> outcome[0] != null || Host.startedScreen(activity, PurchaseActivity.class) != null);
        ShadowActivity.IntentForResult screen = Host.startedScreen(activity, PurchaseActivity.class);
        if (screen != null) {
            // The test requires IabManager to start the purchase screen with request code 10001,
            // and the same code is handed back below.
            assertEquals(10001, screen.requestCode);
            Activity answered = Robolectric.buildActivity(PurchaseActivity.class, screen.intent).create().get();
            // Removes the screen from the started-for-result queue, which startedScreen only peeks
            // at, so the next buy does not find it again.
            shadowOf(activity).getNextStartedActivityForResult();
            // Asserted true: the manager must accept this request code and result as its own.
            assertTrue(manager.handleOnActivityResultData(10001, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent()));
            Host.idleUntil(() -> outcome[0] != null);
        }
        return outcome[0];
    }

    private int owned(String itemType) {
        return Host.billing.getPurchases(itemType).size();
    }

    @Test
    public void approvedPurchasesSucceedAndOwnedInAppItemsAreConsumedFirst() throws Exception {
        InAppBillingService.approveNextPurchase(app);
        // The token follows the payload after a space, and the bought lifetime item is consumed,
        // so nothing in-app stays owned.
        assertTrue(buy("premium_lifetime", false).startsWith("in-app CP100001-M1-premium_lifetime-PREMIUM-null "));
        assertEquals(0, owned("inapp"));

        InAppBillingService.approveNextPurchase(app);
        assertEquals("subscription CP100001-M1-premium_monthly-PREMIUM-null", buy("premium_monthly", true));
        // The subscription is not consumed, so it stays owned.
        assertEquals(1, owned("subs"));

        // An already owned lifetime item with old-token must be consumed first, so the new
        // purchase carries a different token and in-app ownership ends at 0 again.
        InAppBillingService.addOwnedPurchase(app, "inapp",
                purchase("premium_lifetime", "CP100001-M1-premium_lifetime-PREMIUM-null", "GPA.1", "old-token"));
        InAppBillingService.approveNextPurchase(app);
        String bought = buy("premium_lifetime", false);
        assertTrue(bought.startsWith("in-app "));
        assertNotEquals("old-token", bought.substring(bought.lastIndexOf(' ') + 1));
        assertEquals(0, owned("inapp"));
    }

    @Test
    public void failuresReachTheListenerWithTheirCodes() throws Exception {
        // With no approveNextPurchase queued, the purchase ends as cancelled by the user.
        assertEquals("failure " + IabManager.IAB_MANAGER_FAILURE_USER_CANCELLED, buy("premium_lifetime", false));
        // An empty sku fails at the purchase step.
        assertEquals("failure " + IabManager.IAB_MANAGER_FAILURE_PRODUCT_PURCHASE, buy("", false));

        // An owned subscription with an empty payload makes a new subscription purchase fail at
        // the consumption step.
        InAppBillingService.addOwnedPurchase(app, "subs", purchase("premium_monthly", "", "GPA.2", "subs-token"));
        assertEquals("failure " + IabManager.IAB_MANAGER_FAILURE_PRODUCT_CONSUMPTION, buy("premium_monthly", true));

        InAppBillingService.setSubscriptionsSupported(app, false);
        assertEquals("failure " + IabManager.IAB_MANAGER_FAILURE_SUBS_UNAVAILABLE, buy("premium_yearly", true));

        // An owned record holding only an order id gives the query-inventory failure.
        InAppBillingService.addOwnedPurchase(app, "inapp", "{\"orderId\": \"GPA.3\"}");
        assertEquals("failure " + IabManager.IAB_MANAGER_FAILURE_QUERY_INVENTORY, buy("premium_lifetime", false));

        // A null binder for the billing service makes set-up fail.
        Host.register(InAppBillingService.class, null);
        assertEquals("failure " + IabManager.IAB_MANAGER_FAILURE_SET_UP, buy("premium_lifetime", false));
    }

    /** On a first launch, a customer without a plan signs in with Facebook while Play holds this purchase. */
    private SplashScreen signInOwning(String itemType, String payloadOwner, String orderId, String token) throws Exception {
        SplashScreen splash = launchSplash();
        // A null payloadOwner makes the purchase belong to the customer SplashScreen just
        // registered, read from CUSTOMERID; any other value makes it another user's.
        String owner = payloadOwner == null ? pref("CUSTOMERID") : payloadOwner;
        InAppBillingService.addOwnedPurchase(app, itemType,
                purchase("premium_monthly", owner + "-M1-premium_monthly-PREMIUM-null", orderId, token));
        SignInTest.signInWith(splash, R.id.facebook_login);
        // Returns a Facebook login result to SplashScreen as if the login screen had closed with
        // RESULT_OK.
        Host.answer(splash, Activity.RESULT_OK, FacebookActivity.loginResult("1029384756", "ann@example.com"));
        return splash;
    }

    @Test
    public void restoredSubscriptionIsSavedAndConnects() throws Exception {
        signInOwning("subs", null, "GPA.4", "subs-token");
        assertEquals(MainActivity.ACTION_CONNECT, awaitStarted().getAction());
        // Restoring the subscription also stores is_first_purchase_done as true.
        assertTrue(SharedPreferenceUtil.readBoolean(app, "is_first_purchase_done", false));
    }

    @Test
    public void restoredInAppItemIsSavedWhenNoSubscriptionIsOwned() throws Exception {
        signInOwning("inapp", null, "GPA.5", "inapp-token");
        assertEquals(MainActivity.ACTION_CONNECT, awaitStarted().getAction());
        // With only an in-app item owned, the restore saves that item and shows this toast.
        assertEquals("Saving already purchased plan", toast());
    }

    @Test
    public void restoreInProgressShowsOnTheStartControl() throws Exception {
        // An empty order id leaves the subscription shown as in progress on the start control.
        final SplashScreen splash = signInOwning("subs", null, "", "subs-token");
        Host.idleUntil(() -> "Subscription Validation in Progress".equals(text(splash, R.id.connection)));
    }

    @Test
    public void restorePendingShowsOnTheStartControl() throws Exception {
        // An empty token shows the subscription as pending instead.
        final SplashScreen splash = signInOwning("subs", null, "GPA.6", "");
        Host.idleUntil(() -> "Subscription Validation Pending".equals(text(splash, R.id.connection)));
    }

    @Test
    public void purchaseOfAnotherUserToastsAndOpensThePurchaseScreen() throws Exception {
        // A payload naming CP999999 instead of the registered customer sends the app to the
        // purchase screen and shows the unauthorized_purchase toast.
        signInOwning("subs", "CP999999", "GPA.7", "subs-token");
        assertEquals(MainActivity.ACTION_PURCHASE, awaitStarted().getAction());
        assertEquals(string(R.string.unauthorized_purchase), toast());
    }
}
