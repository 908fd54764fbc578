/*
 * Smoke run that starts the launcher screen with the shop API server running and prints the text
 * the user would see. After WelcomeActivity has gone through its full start-up and the main looper
 * has been idled, the test walks the activity window and, if one is showing, the latest dialog. It
 * prints each visible TextView that holds text.
 */
package com.mitano.gold;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the shop API stand-in behind gold.api.base, then the launcher screen as Android
 * starts it, and what it shows. Run: mvn -q test -Dtest=LaunchApp
 */
public class LaunchApp extends AppTest {

    @Test
    public void launch() throws Exception {
        startApi(null, null);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Idling runs the work the launch posted to the main thread, such as a dialog shown after
        // setup.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("activity: " + activity.getClass().getName());
        print("screen", activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print("dialog", dialog.getWindow().getDecorView());
        }
    }

    private static void print(String where, View view) {
        // A hidden view skips its whole subtree, so text inside hidden containers is never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(where + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(where, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
