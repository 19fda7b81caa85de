/*
 * Runs as a JUnit test but asserts nothing. It sets up the host, builds the launcher activity
 * named in the manifest and waits until registration has settled. It then prints the visible
 * screen, the latest toast, whether a dialog shows and which activity starts next. Host.tearDown
 * runs in finally, so a failed step still releases the host.
 */
package com.melvivia.cyberprotectionpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (see README): launches the manifest's launcher activity under Robolectric, doing only
 * the host's parts, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.setUp();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Class.forName with asSubclass throws if the launcher class is missing or not an
            // Activity.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            final Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            // The wait ends when the start control is enabled or hidden, or when any toast has
            // shown, covering success, refusal and no network.
            final TextView start = (TextView) activity.findViewById(R.id.connection);
            // the device registration answers from the backend stand-in
            Host.idleUntil(() -> start.isEnabled() || start.getVisibility() != View.VISIBLE
                    || !shadowOf(app).getShownToasts().isEmpty());
            System.out.println("\n=== " + activity.getClass().getSimpleName() + " ===");
            describe(activity.getWindow().getDecorView());
            System.out.println("toast: " + (ShadowToast.getLatestToast() == null ? "none" : ShadowToast.getTextOfLatestToast()));
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("dialog: " + (dialog != null && dialog.isShowing() ? "showing" : "none"));
            // getNextStartedActivity removes the intent it returns, so this print consumes it.
            Intent next = shadowOf(app).getNextStartedActivity();
            System.out.println("next activity: " + (next == null ? "none" : next.getComponent().getShortClassName()));
        } finally {
            Host.tearDown();
        }
    }

    private static void describe(View view) {
        // Hidden views are skipped along with their whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // Only the page whose left edge matches the pager's scroll offset is on screen; it
                // prints 1-based, and pages that are not TextViews print nothing.
                if (page.getLeft() == pager.getScrollX() && page instanceof TextView) {
                    System.out.println("page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount()
                            + ": " + ((TextView) page).getText());
                }
            }
        } else if (view.getId() == R.id.layoutDots) {
            LinearLayout dots = (LinearLayout) view;
            StringBuilder marks = new StringBuilder();
            int active = view.getResources().getColor(R.color.active_color);
            for (int i = 0; i < dots.getChildCount(); i++) {
                // A filled mark is the dot with the active colour, e.g. "●○○○○ (5)" on the first
                // page.
                marks.append(((TextView) dots.getChildAt(i)).getCurrentTextColor() == active ? "●" : "○");
            }
            System.out.println("dots: " + marks + " (" + dots.getChildCount() + ")");
        } else if (view instanceof TextView) {
            // Clickable text views, which include buttons, are tagged as controls.
            System.out.println("text: " + ((TextView) view).getText() + (view.isClickable() ? " [control]" : ""));
        } else if (view instanceof ViewGroup) {
            // Other containers are walked in child order; views that are neither text nor
            // containers print nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
