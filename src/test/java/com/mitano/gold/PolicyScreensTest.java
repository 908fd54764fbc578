package com.mitano.gold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mitano.gold.service.JsInterface;
import com.mitano.gold.view.TitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The policy screens and TitleBar. */
public class PolicyScreensTest extends AppTest {

    @Test
    public void bridgeOpensEachPolicyScreenWithItsTitleAndPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JsInterface bridge = (JsInterface) shadowOf((WebView) main.findViewById(R.id.webView)).getJavascriptInterface("android");

        bridge.openSecret();
        Activity secret = build(main, SecretActivity.class);
        assertEquals("隐私政策", ((TextView) secret.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(MainActivity.SECRET_URL, shadowOf((WebView) secret.findViewById(R.id.secret_web)).getLastLoadedUrl());

        bridge.openUserAgreement();
        Activity agreement = build(main, UserAgreementActivity.class);
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(MainActivity.USER_AGREEMENT_URL,
                shadowOf((WebView) agreement.findViewById(R.id.register_agreement_web)).getLastLoadedUrl());
    }

    /** Builds the screen the activity started, from the intent it started it with. */
    private static Activity build(Activity from, Class<? extends Activity> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Test
    public void backArrowCallsTheListenerAndClosesTheScreen() {
        SecretActivity screen = Robolectric.buildActivity(SecretActivity.class).setup().get();
        TitleBar titleBar = screen.findViewById(R.id.title_bar);
        boolean[] back = {false};
        titleBar.setOnBackListener(() -> back[0] = true);

        screen.findViewById(R.id.img_back).performClick();

        assertTrue(back[0]);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void titleBarShowsItsRightTextImageShareAndCollectAndRoutesTheirClicks() {
        SecretActivity screen = Robolectric.buildActivity(SecretActivity.class).setup().get();
        TitleBar titleBar = screen.findViewById(R.id.title_bar);
        List<View> clicks = new ArrayList<>();
        TextView rightText = screen.findViewById(R.id.tv_right);
        View rightImage = screen.findViewById(R.id.img_right);
        View share = screen.findViewById(R.id.img_share);
        View collect = screen.findViewById(R.id.img_collect);

        titleBar.setRightText("保存").showRightImage(R.mipmap.nav_fanhuihei);
        titleBar.setOnRightClickListener(clicks::add);
        titleBar.setOnShareClickListener(clicks::add).setOnCollectClickListener(clicks::add);
        for (View view : new View[] {rightText, rightImage, share, collect}) {
            assertEquals(View.VISIBLE, view.getVisibility());
            view.performClick();
        }

        assertEquals("保存", rightText.getText().toString());
        assertEquals(List.of(rightText, rightImage, share, collect), clicks);
    }
}
