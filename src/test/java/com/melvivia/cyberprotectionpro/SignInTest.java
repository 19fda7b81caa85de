/*
 * Robolectric tests of sign-in from the splash screen's direct-login dialog through Facebook or
 * Google. Results are delivered with Host.answer and library result intents. The tests check what
 * each outcome stores in preferences, which screen starts next, and how failures toast, dismiss
 * the loading dialog or finish the screen. signInWith is package-visible so other tests can sign
 * in the same way. Backend answers such as a missing plan, an expired token or a refused country
 * come from the state set up before each step.
 */
package com.melvivia.cyberprotectionpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.melvivia.cyberprotectionpro.ui.MainActivity;
import com.melvivia.cyberprotectionpro.ui.activity.SplashScreen;
import com.melvivia.cyberprotectionpro.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class SignInTest extends AppTest {

    /** Opens the sign-in dialog and taps one of its images; returns the screen the app started. */
    static Intent signInWith(Activity screen, int image) {
        screen.findViewById(R.id.direct_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(image).performClick();
        // The started intent is only peeked, not removed, so the result can then be delivered to
        // the screen that requested it.
        return shadowOf(screen).peekNextStartedActivityForResult().intent;
    }

    @Test
    public void facebookSignInWithAPlanStoresTheAccountAndOpensTheMainScreen() throws Exception {
        SplashScreen splash = launchSplash();
        // Buying the free trial before sign-in gives the account a plan. MainActivity then starts
        // without an action and the stored validity is 7 DAYS.
        buyFreeTrial();
        Intent login = signInWith(splash, R.id.facebook_login);
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        Host.answer(splash, Activity.RESULT_OK, FacebookActivity.loginResult("1029384756", "ann@example.com"));
        Intent main = awaitStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(main.getAction());
        assertEquals("CP100001", pref("CUSTOMERID"));
        // Only the password's length, 12 characters, is fixed.
        assertEquals(12, pref("PASSWORD").length());
        assertEquals("7", pref("VALIDITY"));
        assertEquals("DAYS", pref("VALIDITYUNIT"));
        assertEquals("FTIN_TRIAL", pref("PRODUCTID"));
        assertEquals("FB", pref("LogInChanel"));
        assertTrue(SharedPreferenceUtil.readBoolean(app, "is_logged_in", false));
    }

    @Test
    public void googleSignInWithoutAPlanGoesOnToThePlayStoreRestore() throws Exception {
        SplashScreen splash = launchSplash();
        // The first dialog shown is the registration spinner; it is already hidden once
        // launchSplash returns, and nothing has been started.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertTrue(loading instanceof ProgressDialog);
        assertFalse(loading.isShowing());
        assertNull(started());

        Intent picker = signInWith(splash, R.id.gmail_login);
        assertEquals(SignInActivity.class.getName(), picker.getComponent().getClassName());
        Host.answer(splash, Activity.RESULT_OK, SignInActivity.result(app, "117000000001", "bob@example.com", "Bob"));
        // Without a plan, Google sign-in leads to MainActivity with ACTION_PURCHASE and stores
        // validity "-1".
        assertEquals(MainActivity.ACTION_PURCHASE, awaitStarted().getAction());
        assertEquals("GOOGLE", pref("LogInChanel"));
        assertEquals("117000000001", pref("ChannelId"));
        assertEquals("-1", pref("VALIDITY"));
        assertTrue(SharedPreferenceUtil.readBoolean(app, "is_logged_in", false));
    }

    @Test
    public void cancelledExpiredAndRefusedSignInsToastAndEndTheSpinner() throws Exception {
        SplashScreen splash = launchSplash();
        signInWith(splash, R.id.facebook_login);
        // The loading dialog captured after the first tap is the object checked after every later
        // answer.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Host.answer(splash, Activity.RESULT_CANCELED, null);
        assertEquals(string(R.string.loginCancel), toast());
        assertFalse(loading.isShowing());

        signInWith(splash, R.id.facebook_login);
        // A Facebook error result toasts the error text as given and ends the spinner.
        Host.answer(splash, Activity.RESULT_OK, FacebookActivity.errorResult("Network error"));
        assertEquals("Network error", toast());
        assertFalse(loading.isShowing());

        signInWith(splash, R.id.gmail_login);
        Host.answer(splash, Activity.RESULT_CANCELED, null);
        assertFalse(loading.isShowing());

        signInWith(splash, R.id.gmail_login);
        Intent account = SignInActivity.result(app, "117000000002", "cy@example.com", "Cy");
        // Revoking access before the answer leaves the returned account without a token. The app
        // must toast login_token_expired and show the sign-in dialog again.
        Auth.GoogleSignInApi.revokeAccess(new GoogleApiClient.Builder(app).build());
        Host.answer(splash, Activity.RESULT_OK, account); // no token: 401
        Host.idleUntil(() -> string(R.string.login_token_expired).equals(toast()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.gmail_login) != null);

        // The country is changed before a new splash is launched, so the backend refuses this
        // sign-in; the screen toasts COUNTRY_NOT_SUPPORTED and finishes.
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("ir");
        final SplashScreen refused = launch(SplashScreen.class, null);
        signInWith(refused, R.id.facebook_login);
        Host.answer(refused, Activity.RESULT_OK, FacebookActivity.loginResult("1029384757", "dee@example.com"));
        Host.idleUntil(refused::isFinishing); // 703
        assertEquals(string(R.string.COUNTRY_NOT_SUPPORTED), toast());
    }

    @Test
    public void rootedDeviceShowsTheRootedDialogWhoseOkClosesTheScreen() throws Exception {
        // Setting Build.TAGS to include test-keys makes the app treat the device as rooted once
        // sign-in returns.
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys,test-keys");
        final SplashScreen splash = launchSplash();
        signInWith(splash, R.id.facebook_login);
        Host.answer(splash, Activity.RESULT_OK, FacebookActivity.loginResult("1029384758", "eve@example.com"));
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog rooted = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rooted.isShowing());
        // The rooted dialog's positive button finishes the splash without starting another screen.
        rooted.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idleUntil(splash::isFinishing);
        assertNull(started());
    }
}
