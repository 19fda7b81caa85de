/*
 * Robolectric tests of SettingActivity, whose switches are restored from and saved to string
 * preferences holding "yes" or "no". The first test covers restoring, tapping, dragging the thumb
 * and the no-network toast. The second reaches settings from the MainActivity drawer and follows
 * the network switches through NoUIActivity. Wi-Fi state is set through AppTest's setWiFiConnected
 * before the switches that depend on it are tapped.
 */
package com.melvivia.cyberprotectionpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Switch;

import com.melvivia.cyberprotectionpro.ui.MainActivity;
import com.melvivia.cyberprotectionpro.ui.activity.NoUIActivity;
import com.melvivia.cyberprotectionpro.ui.fragment.SettingActivity;
import com.melvivia.cyberprotectionpro.utils.SharedPreferenceUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends AppTest {

    @Test
    public void switchesAreRestoredAndSavedByTapOrDragAndNoNetworkToastsOnce() {
        // BOOTSTART is left unset, so its switch must come up unchecked.
        SharedPreferenceUtil.writeString(app, "WIFI", "yes");
        SharedPreferenceUtil.writeString(app, "SLEEPMODE", "no");
        SettingActivity settings = launch(SettingActivity.class, null);
        Switch bootStart = (Switch) settings.findViewById(R.id.boot_start);
        Switch wiFi = (Switch) settings.findViewById(R.id.wi_fi);
        assertTrue(wiFi.isChecked());
        assertFalse(bootStart.isChecked());
        assertFalse(((Switch) settings.findViewById(R.id.sleep_mode)).isChecked());

        // Each click flips its switch and writes the new state, so the three preferences read the
        // opposite of their starting values.
        bootStart.performClick();
        wiFi.performClick();
        settings.findViewById(R.id.sleep_mode).performClick();
        assertEquals("yes", pref("BOOTSTART"));
        assertEquals("no", pref("WIFI"));
        assertEquals("yes", pref("SLEEPMODE"));

        // With Wi-Fi off, both taps still save, yet only one no-network toast shows and no
        // activity starts.
        setWiFiConnected(false);
        settings.findViewById(R.id.mobile_network).performClick();
        wiFi.performClick();
        assertEquals("yes", pref("MOBILENETWORK"));
        assertEquals("yes", pref("WIFI"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(string(R.string.noInternetConnection), toast());
        assertNull(started());

        Switch sleepMode = (Switch) settings.findViewById(R.id.sleep_mode);
        // Advancing the main looper by one second lets work posted by the earlier taps run before
        // the drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The drag starts at the thumb's centre on the checked side, e.g. width 100, right padding
        // 10 and thumb 20 give 100 - 10 - 10 = 80, and ends at x 0, which must uncheck the switch
        // and save "no".
        dragThumb(sleepMode, sleepMode.getWidth() - sleepMode.getPaddingRight() - sleepMode.getThumbDrawable().getIntrinsicWidth() / 2, 0);
        assertFalse(sleepMode.isChecked());
        assertEquals("no", pref("SLEEPMODE"));
    }

    private static void dragThumb(Switch view, float from, float to) {
        // The events run at the vertical middle: a down, a move to the midpoint, a move to the end
        // and an up, 500 ms apart, so the switch sees a drag rather than a tap.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, to, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void drawerOpensSettingsWhereWiFiOnConnectsOverWiFi() {
        launch(MainActivity.class, null).findViewById(R.id.drawer_settings).performClick();
        Intent open = started();
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        SettingActivity settings = launch(SettingActivity.class, open);
        setWiFiConnected(true);

        // With Wi-Fi connected, the mobile-network tap starts NoUIActivity with connection
        // "mobilenetwork". It finishes without starting anything.
        settings.findViewById(R.id.mobile_network).performClick();
        Intent mobile = started();
        assertEquals("mobilenetwork", mobile.getStringExtra("connection"));
        assertTrue(launch(NoUIActivity.class, mobile).isFinishing());
        assertNull(started());

        // The Wi-Fi tap also goes through NoUIActivity, which finishes and starts MainActivity
        // with ACTION_CONNECT.
        settings.findViewById(R.id.wi_fi).performClick();
        Intent wiFi = started();
        assertEquals(NoUIActivity.class.getName(), wiFi.getComponent().getClassName());
        assertTrue(launch(NoUIActivity.class, wiFi).isFinishing());
        assertEquals(MainActivity.ACTION_CONNECT, started().getAction());
    }
}
