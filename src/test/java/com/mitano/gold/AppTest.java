package com.mitano.gold;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mitano.gold.net.HttpManager;
import com.mitano.gold.utils.SharePreferenceHelp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.ShopApi;

/**
 * Runs each test in a fresh app under Robolectric, with the shop API stand-in behind
 * gold.api.base when a test starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ShopApi api;

    @Before
    public void freshApp() {
        // The singleton keeps the preferences of the first app it saw; each test has a new app.
        SharePreferenceHelp.INSTANCE = null;
        // Robolectric's clock starts near 0, where PictureSelector's and Alipay's repeat guards
        // ignore the first call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @After
    public void stopApi() {
        System.clearProperty(HttpManager.API_BASE_PROPERTY);
        if (api != null) {
            api.stop();
        }
    }

    protected void startApi(String imgUrl, Integer mile) throws Exception {
        api = ShopApi.start(0, imgUrl, mile);
        System.setProperty(HttpManager.API_BASE_PROPERTY, api.base());
    }

    /** Runs the main looper, where answers from other threads arrive, until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }
}
