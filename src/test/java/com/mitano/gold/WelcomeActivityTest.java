package com.mitano.gold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mitano.gold.bean.SplashInfoBean;
import com.mitano.gold.dialog.PrivateDialog;
import com.mitano.gold.utils.SharePreferenceHelp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

public class WelcomeActivityTest extends AppTest {

    /** A splash image the app can load without the network. */
    private static final String IMG_URL = new File("src/main/res/mipmap-xxhdpi/splash.png").toURI().toString();

    private static SharePreferenceHelp prefs() {
        return SharePreferenceHelp.getInstance(RuntimeEnvironment.getApplication());
    }

    private int launches;

    /** Waits until each launch's /displayImg answer has been handled, so none lands in a later test. */
    @After
    public void awaitFetches() throws InterruptedException {
        idleUntil(() -> answersHandled() >= launches);
    }

    /** WelcomeActivity logs each answer before deciding whether to cache it. */
    private static int answersHandled() {
        return ShadowLog.getLogsForTag("welcome").size();
    }

    private WelcomeActivity launch() {
        launches++;
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /**
     * Waits for Glide to show the splash image. Its arrival redraws the screen, which moves
     * Robolectric's clock on a frame, so timed checks come after it.
     */
    private static void awaitSplash(WelcomeActivity activity) throws InterruptedException {
        ImageView splash = activity.findViewById(R.id.img_splash);
        idleUntil(() -> splash.getDrawable() != null);
    }

    private static PrivateDialog privateDialog(WelcomeActivity activity) {
        return (PrivateDialog) activity.getSupportFragmentManager().findFragmentByTag("PrivateDialog");
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static final long FRAMES_LATE = 200;

    /** Runs the main looper up to the uptime (a launch's frames move the clock on by themselves). */
    private static void idleTo(long uptimeMillis) {
        idleFor(Math.max(0, uptimeMillis - SystemClock.uptimeMillis()));
    }

    private static void assertOpenedMain(WelcomeActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstLaunchShowsDialogUntilAgreedDisagreeFinishesAgreeOpensMain() throws Exception {
        startApi(null, null);
        WelcomeActivity first = launch();
        awaitSplash(first);
        assertEquals(View.GONE, first.findViewById(R.id.tv_jump).getVisibility());
        PrivateDialog dialog = privateDialog(first);
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().onBackPressed();
        assertTrue(dialog.getDialog().isShowing());

        dialog.getDialog().findViewById(R.id.btn_un_agree).performClick();
        idleFor(300);
        assertNull(privateDialog(first));
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
        assertTrue(prefs().getBooleanValue("isFirst", true));

        WelcomeActivity next = launch();
        assertTrue(privateDialog(next).getDialog().isShowing());
        privateDialog(next).getDialog().findViewById(R.id.btn_agree).performClick();
        assertFalse(prefs().getBooleanValue("isFirst", true));
        idleFor(300);
        assertOpenedMain(next);
    }

    @Test
    public void laterLaunchWithNothingCachedOpensMainAfter300ms() throws Exception {
        startApi(null, null);
        prefs().setBooleanValue("isFirst", false);
        long created = SystemClock.uptimeMillis();
        WelcomeActivity activity = launch();
        awaitSplash(activity);
        assertNull(privateDialog(activity));

        idleTo(created + 299);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idleTo(created + 300);
        assertOpenedMain(activity);
    }

    @Test
    public void laterLaunchWithCachedSplashCountsDownToMainAndJumpOpensItAtOnce() throws Exception {
        startApi(null, null);
        prefs().setBooleanValue("isFirst", false);
        prefs().setStringValue("splashinfo", "{\"imgUrl\":\"" + IMG_URL + "\",\"mile\":3000}");
        long created = SystemClock.uptimeMillis();
        WelcomeActivity counting = launch();
        awaitSplash(counting);
        TextView jump = counting.findViewById(R.id.tv_jump);
        assertEquals(View.VISIBLE, jump.getVisibility());
        // A tick every second; each label's redraw moves Robolectric's clock on a frame, so ticks
        // may come a few frames late, never early.
        for (int s = 3; s >= 0; s--) {
            idleTo(created + (3 - s) * 1000 + FRAMES_LATE);
            assertEquals("跳过(" + s + "s)", jump.getText().toString());
            idleTo(created + (4 - s) * 1000 - 1);
            assertEquals("跳过(" + s + "s)", jump.getText().toString());
            assertNull(shadowOf(counting).getNextStartedActivity());
        }
        idleTo(created + 4000 + FRAMES_LATE);
        assertOpenedMain(counting);

        WelcomeActivity tapped = launch();
        tapped.findViewById(R.id.tv_jump).performClick();
        assertOpenedMain(tapped);
    }

    @Test
    public void eachLaunchFetchesSplashAndCachesItOnlyForCode00000WithData() throws Exception {
        startApi(IMG_URL, 3000);
        launch();
        idleUntil(() -> !prefs().getStringValue("splashinfo").isEmpty());
        assertEquals("GET /displayImg", api.lastRequestLine);
        String cached = prefs().getStringValue("splashinfo");
        SplashInfoBean info = JSON.parseObject(cached, SplashInfoBean.class);
        assertEquals(IMG_URL, info.getImgUrl());
        assertEquals(3000, info.getMile());

        api.stop();
        startApi(null, null);
        int handled = answersHandled();
        launch();
        idleUntil(() -> answersHandled() > handled);
        assertEquals("GET /displayImg", api.lastRequestLine);
        assertEquals(cached, prefs().getStringValue("splashinfo"));
    }
}
