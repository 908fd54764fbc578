/*
 * Robolectric tests of MainActivity's wiring, which drive the JsInterface bridge and GoldWebView's
 * WebViewClient and WebChromeClient directly, as the framework would. Before each test a fresh
 * MainActivity is built, and its web view and the bridge registered under "android" are fetched.
 * Effects are observed through Robolectric shadows: started intents, toasts, dialogs, evaluated
 * JavaScript, log lines and the package manager, where install makes an app look installed. The
 * helpers at the end build permission requests, resource requests and permission answers, and
 * reset PictureSelector's static click time between file-chooser openings.
 */
package com.mitano.gold;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.mitano.gold.service.JsInterface;
import com.mitano.gold.utils.ActivityUtil;
import com.mitano.gold.utils.PictureSelectionEngine;
import com.mitano.gold.utils.SharePreferenceHelp;
import com.mitano.gold.utils.StatusBarUtil;
import com.mitano.gold.view.GoldWebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The main shop screen, its JavaScript bridge, GoldWebView's links, file chooser and camera permission. */
public class MainActivityTest extends AppTest {

    private MainActivity activity;
    private GoldWebView webView;
    private JsInterface bridge;

    @Before
    public void startMainActivity() {
        // setup() runs create, start and resume, so onCreate has already loaded the page and
        // registered the bridge by this point.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webView);
        // The bridge is read back from the WebView shadow under the name onCreate used, which
        // confirms that it was really registered.
        bridge = (JsInterface) shadowOf(webView).getJavascriptInterface("android");
    }

    // At xxhdpi the system's 24dp / 48dp bars are 72 / 144 px.
    @Test
    @Config(qualifiers = "xxhdpi")
    public void screenLoadsShopPageWithBridgeAndBarHeights() {
        assertEquals(MainActivity.WEB_URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(Uri.parse(MainActivity.WEB_URL).getHost().endsWith("gold-shop.example"));
        assertSame(JsInterface.getInstance(), bridge);
        assertSame(activity, ActivityUtil.getmMainActivity());
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        // The web view never loads http content into an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        assertEquals(72, bridge.getStatusBarHeight());
        assertEquals(144, bridge.getNavigationBarHeight());

        // Leaving immersive mode: a white bar with dark icons.
        StatusBarUtil.disableImmersive(activity);
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }

    @Test
    public void bridgeReadOutsAndTokenFromBridgeAndFinishedPage() {
        // With no user stored, the bridge answers with an empty JSON object.
        assertEquals("{}", bridge.getUserInfo());
        bridge.putToken("t-from-bridge");
        // putToken writes to the shared preferences under the key Token.
        assertEquals("t-from-bridge", prefs().getStringValue("Token"));

        // When a page finishes loading, the web view reads Token from the page's localStorage and
        // stores the result.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, MainActivity.WEB_URL);
        assertEquals("window.localStorage.getItem('Token');", shadowOf(webView).getLastEvaluatedJavascript());
        // evaluateJavascript hands back a JSON-encoded value, so the quoted string is unquoted
        // before it is stored.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"t-from-page\"");
        assertEquals("t-from-page", prefs().getStringValue("Token"));

        // A page with no Token in its storage: JavaScript's null clears the token.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, MainActivity.WEB_URL);
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        // A cleared token reads back as the empty string.
        assertEquals("", prefs().getStringValue("Token"));
    }

    @Test
    public void checkInstallAppFollowsInstalledWeChatAndAlipay() {
        // Nothing is installed yet, so both links report false.
        assertFalse(bridge.checkInstallApp("weixin://"));
        assertFalse(bridge.checkInstallApp("alipay://"));
        // Each link maps to its app's package: weixin to com.tencent.mm and alipay to
        // com.eg.android.AlipayGphone.
        install("com.tencent.mm");
        assertTrue(bridge.checkInstallApp("weixin://"));
        assertFalse(bridge.checkInstallApp("alipay://"));
        install("com.eg.android.AlipayGphone");
        // An alipay link that has a path still reports true once the app is installed.
        assertTrue(bridge.checkInstallApp("alipay://platformapi/startapp"));
        // An ordinary web address maps to no app and stays false.
        assertFalse(bridge.checkInstallApp("https://m.gold-shop.example/"));
    }

    @Test
    public void openMapOpensInstalledMapAppOrToasts() {
        // Route links for the two map apps; the scheme of each link decides which package openMap
        // looks for.
        String amap = "amapuri://route/plan/?dlat=39.9&dlon=116.4&dname=shop&dev=0&t=0";
        String qqmap = "qqmap://map/routeplan?type=drive&to=shop&tocoord=39.9,116.4";
        bridge.openMap(amap, "shop");
        // Idling lets any toast that openMap posted to the main thread appear before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请安装高德地图", ShadowToast.getTextOfLatestToast());
        bridge.openMap(qqmap, "shop");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请安装腾讯地图", ShadowToast.getTextOfLatestToast());
        // When the map apps are missing, no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        install("com.autonavi.minimap");
        install("com.tencent.map");
        // Once the apps are installed, the link opens with ACTION_VIEW aimed at that app's
        // package, with the link itself as the data.
        bridge.openMap(amap, "shop");
        assertView(shadowOf(activity).getNextStartedActivity(), "com.autonavi.minimap", amap);
        bridge.openMap(qqmap, "shop");
        assertView(shadowOf(activity).getNextStartedActivity(), "com.tencent.map", qqmap);
    }

    @Test
    public void weChatCallsReachTheWeChatSdk() {
        // Old log lines are cleared so that only this test's refusals are counted.
        ShadowLog.clear();
        bridge.openWechatService();
        bridge.openMiniProgram();
        bridge.toOhterMiniApp();
        // Each request got as far as the SDK's sendReq, which turns it down: no WeChat app here.
        long refused = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .filter(item -> item.msg.startsWith("sendReq failed")).count();
        // Three calls and three refusals, so none of the calls stopped before reaching the SDK.
        assertEquals(3, refused);
    }

    @Test
    public void pageLinksOpenWeChatOrThePhoneDialog() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The app takes over a WeChat business link in both cases (true); without WeChat installed
        // it only shows a toast.
        String business = "weixin://dl/business/?t=abc123";
        assertTrue(client.shouldOverrideUrlLoading(webView, request(business)));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        install("com.tencent.mm");
        assertTrue(client.shouldOverrideUrlLoading(webView, request(business)));
        assertView(shadowOf(activity).getNextStartedActivity(), "com.tencent.mm", business);

        // A tel link is consumed and opens a confirm dialog that shows the bare number.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:4008001234")));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("4008001234", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog starts the dialer with the same number.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4008001234"), dial.getData());

        // Links within the shop return false, so the web view loads them itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, request(MainActivity.WEB_URL + "goods/1")));
    }

    @Test
    public void fileInputOpensPictureSelectorAndHandsBackFileUriOrNull() {
        // Starts non-null so that the null a later cancel delivers can be observed.
        AtomicReference<Uri[]> answer = new AtomicReference<>(new Uri[0]);
        // Reset before each opening so the guard doesn't swallow it.
        forgetLastClick();
        // Returning true tells the WebView that the chooser is handled and that the callback will
        // be answered.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answer::set, null));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), started.getComponent().getClassName());
        // The selector's settings are read back from PictureSelector's shared provider: one image
        // at most, loaded through the app's engine.
        SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
        assertSame(PictureSelectionEngine.getInstance(), config.imageEngine);
        assertEquals(SelectMimeType.ofImage(), config.chooseMode);
        assertEquals(1, config.maxSelectNum);
        LocalMedia chosen = new LocalMedia();
        chosen.setRealPath("/storage/emulated/0/DCIM/photo.jpg");
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(chosen);
        // The chosen file reaches the page as a file URI built from its real path.
        config.onResultCallListener.onResult(result);
        assertArrayEquals(new Uri[]{Uri.parse("file:///storage/emulated/0/DCIM/photo.jpg")}, answer.get());

        forgetLastClick();
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answer::set, null);
        // Cancelling answers null, which the WebView treats as no file chosen.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onCancel();
        assertNull(answer.get());
        // Reset again so the next test's first opening is not refused.
        forgetLastClick();
    }

    @Test
    public void cameraRequestGrantedWhenHeldElseAskedAndAnswered() {
        RecordingRequest held = new RecordingRequest();
        // With CAMERA already granted, a request from the shop's own origin is granted video
        // capture at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(webView).getWebChromeClient().onPermissionRequest(held);
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, held.granted);
        // Revoked again so the next request has to ask the user.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);

        RecordingRequest asked = new RecordingRequest();
        // Without the permission, the request gets no answer until the system replies to the ask.
        shadowOf(webView).getWebChromeClient().onPermissionRequest(asked);
        assertNull(asked.granted);
        answerCameraAsk(PackageManager.PERMISSION_GRANTED);
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, asked.granted);

        // If the user refuses the ask, the page's request is denied.
        RecordingRequest refused = new RecordingRequest();
        shadowOf(webView).getWebChromeClient().onPermissionRequest(refused);
        assertFalse(refused.denied);
        answerCameraAsk(PackageManager.PERMISSION_DENIED);
        assertTrue(refused.denied);
        assertNull(refused.granted);

        // Another site's page is denied, camera held or not.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RecordingRequest otherSite = new RecordingRequest();
        // Only the origin differs from the other requests.
        otherSite.origin = Uri.parse("https://other.example/");
        shadowOf(webView).getWebChromeClient().onPermissionRequest(otherSite);
        assertTrue(otherSite.denied);
        assertNull(otherSite.granted);
    }

    // A waiting camera request: a newer one denies it; Android cancels the newer one's ask (one ask
    // at a time: empty results), which denies it; the late answer to the first ask then grants nothing.
    @Test
    public void supersededAndCancelledCameraRequestsAreDenied() {
        RecordingRequest first = new RecordingRequest();
        RecordingRequest second = new RecordingRequest();
        shadowOf(webView).getWebChromeClient().onPermissionRequest(first);
        shadowOf(webView).getWebChromeClient().onPermissionRequest(second);
        assertTrue(first.denied);
        assertTrue(second.denied);
        answerCameraAsk(PackageManager.PERMISSION_GRANTED);
        assertNull(first.granted);
        assertNull(second.granted);
    }

    // The file chooser's image engine: PictureSelector pauses and resumes Glide's requests and loads album covers
    // (loaded while paused, so nothing runs past the test).
    @Test
    public void pictureEnginePausesResumesAndLoadsAlbumCovers() {
        // The same singleton engine that the file chooser's config uses.
        PictureSelectionEngine engine = PictureSelectionEngine.getInstance();
        engine.pauseRequests(activity);
        assertTrue(Glide.with(activity).isPaused());
        ImageView cover = new ImageView(activity);
        engine.loadAlbumCover(activity, "file:///storage/emulated/0/DCIM/photo.jpg", cover);
        // Glide stores the request on the target view under its own tag id, which is how the test
        // finds it.
        Request load = (Request) cover.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertFalse(load.isRunning());
        // Clearing the view cancels the queued load before requests resume, so resuming starts
        // nothing.
        Glide.with(activity).clear(cover);
        engine.resumeRequests(activity);
        assertFalse(Glide.with(activity).isPaused());
    }

    // GoldWebView's page events reach its WebLoadCallBack.
    @Test
    public void pageEventsReachTheWebLoadCallBack() {
        List<String> events = new ArrayList<>();
        // Each callback method appends one line, so the list records the order in which events
        // arrived.
        webView.setWebLoadCallBack(new GoldWebView.WebLoadCallBack() {
            @Override public void onPageStarted(String url) { events.add("started " + url); }
            @Override public void onReceivedError(int code, String description, String url) { events.add("error " + code + " " + url); }
            @Override public void onPageFinished(String url) { events.add("finished " + url); }
        });
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, MainActivity.WEB_URL, null);
        // ERROR_HOST_LOOKUP is -2, which is where the number in the expected "error -2" line comes
        // from.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", MainActivity.WEB_URL);
        client.onPageFinished(webView, MainActivity.WEB_URL);
        assertEquals(List.of("started " + MainActivity.WEB_URL, "error -2 " + MainActivity.WEB_URL,
                "finished " + MainActivity.WEB_URL), events);
    }

    /** The system's answer to the camera ask, delivered to MainActivity as Android delivers it. */
    private void answerCameraAsk(int result) {
        // Robolectric records the permission ask as an activity started for result; request code
        // 1001 is the code the app asks with.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, ask.requestCode);
        String[] camera = {Manifest.permission.CAMERA};
        assertArrayEquals(camera, ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // Android returns permission answers as a result intent that holds both names and results;
        // receiveResult routes it back, so onRequestPermissionsResult runs and reaches
        // GoldWebView.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, camera)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    /**
     * Checks that an intent opens the given link with ACTION_VIEW, aimed at the given package.
     */
    private static void assertView(Intent intent, String packageName, String url) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(packageName, intent.getPackage());
        assertEquals(Uri.parse(url), intent.getData());
    }

    private SharePreferenceHelp prefs() {
        // Goes through the singleton that AppTest resets, so it reads this test's app.
        return SharePreferenceHelp.getInstance(activity);
    }

    /**
     * Registers a bare package so that package-manager lookups find it as installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** PictureSelector's double-click guard keeps the last open in a static that outlives each test's app. */
    private static void forgetLastClick() {
        try {
            // The target is null because the field is static; setting it to 0 makes the next
            // opening look far from the previous one.
            Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A main-frame GET with a user gesture, which is enough for shouldOverrideUrlLoading.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /** The page's permission request, recording the answer it gets. */
    private static class RecordingRequest extends PermissionRequest {
        /**
         * Defaults to the shop's own origin; a test changes it to act as another site.
         */
        Uri origin = Uri.parse(MainActivity.WEB_URL);
        String[] granted;
        boolean denied;

        @Override public Uri getOrigin() { return origin; }
        /**
         * Asks for video capture only.
         */
        @Override public String[] getResources() { return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}; }
        /**
         * granted stays null and denied stays false until the app answers.
         */
        @Override public void grant(String[] resources) { granted = resources; }
        @Override public void deny() { denied = true; }
    }
}
