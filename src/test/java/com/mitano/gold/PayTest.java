/*
 * Robolectric tests of the payment flows started from the JsInterface bridge. Each test opens
 * MainActivity with the ShopApi server behind the API base property and calls newPay or pay. It
 * then waits on the main looper for HttpManager's answer and checks what the server received and
 * what the app did with the reply: an intent sent to WeChat, Alipay's PayTask run on a worker
 * thread, or JavaScript evaluated in the page. WXPayEntryActivity is driven with a result intent
 * built by hand.
 */
package com.mitano.gold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.mitano.gold.net.HttpManager;
import com.mitano.gold.service.JsInterface;
import com.mitano.gold.utils.AliUtil;
import com.mitano.gold.utils.WeChatUtil;
import com.mitano.gold.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

/** newPay to WeChat Pay and Alipay, the WeChat pay result, JsInterface.pay. */
public class PayTest extends AppTest {

    private MainActivity main;
    private WebView web;
    private JsInterface bridge;

    /**
     * The server is started before the activity, so the API base property is set before any
     * request goes out.
     */
    private void openShop() throws Exception {
        startApi(null, null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = main.findViewById(R.id.webView);
        bridge = (JsInterface) shadowOf(web).getJavascriptInterface("android");
    }

    /** No call to the stand-in is running: its answer has been posted to the main looper. */
    private static boolean answered() {
        // OkHttp removes an async call from its dispatcher only after that call's callback
        // returns, so a count of zero means HttpManager has already posted its answer.
        try {
            Field client = HttpManager.class.getDeclaredField("client");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(HttpManager.getInstance())).dispatcher().runningCallsCount() == 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the stand-in's answer and lets the app handle it. */
    private static void idleUntilAnswered() throws InterruptedException {
        idleUntil(PayTest::answered);
        // One more idle runs whatever the answer's handler posted in turn.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weChatPayHandsTheReturnedCredentialsToTheSdk() throws Exception {
        openShop();
        // The SDK passes a request on only to a package with WeChat's signing certificate (the one it
        // checks against) and its pay entry; it then sends the PayReq's fields in an intent.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature((String) cert.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        // Installed through the activity's package manager, so the SDK finds it when it looks
        // WeChat up.
        shadowOf(main.getPackageManager()).installPackage(weChat);

        // payType 1 selects WeChat Pay; the signHeaders entries become HTTP headers on the pay
        // request, as the assertions below show.
        bridge.newPay("{\"payType\":1,\"orderNumbers\":\"W100\",\"signHeaders\":{\"sign\":\"abc\",\"timestamp\":\"1700000000\"}}");
        // The test waits for the SDK's intent rather than the HTTP answer, because the intent
        // starts only after the reply has been handled.
        idleUntil(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);

        // The ShopApi server records the last request line, headers and body it received.
        assertEquals("POST /p/v2/order/pay", api.lastRequestLine);
        assertEquals("abc", api.lastHeaders.getFirst("sign"));
        assertEquals("1700000000", api.lastHeaders.getFirst("timestamp"));
        JSONObject body = JSONObject.parseObject(api.lastBody);
        assertEquals(1, body.getIntValue("payType"));
        assertEquals("W100", body.getString("orderNumbers"));

        Intent sent = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals(5, sent.getIntExtra("_wxapi_command_type", 0)); // a PayReq
        // Only the app id is the app's own constant; the remaining fields are checked against
        // fixed values or formats.
        assertEquals(WeChatUtil.wxAppid, sent.getStringExtra("_wxapi_payreq_appid"));
        assertEquals("1900000109", sent.getStringExtra("_wxapi_payreq_partnerid"));
        assertTrue(sent.getStringExtra("_wxapi_payreq_prepayid").matches("wx[0-9a-f]{30}"));
        assertEquals("Sign=WXPay", sent.getStringExtra("_wxapi_payreq_packagevalue"));
        assertTrue(sent.getStringExtra("_wxapi_payreq_noncestr").matches("[0-9a-f]{32}"));
        // Ten digits is a Unix timestamp in seconds.
        assertTrue(sent.getStringExtra("_wxapi_payreq_timestamp").matches("\\d{10}"));
        assertTrue(sent.getStringExtra("_wxapi_payreq_sign").matches("[0-9A-F]{32}"));
    }

    @Test
    public void alipayRunsPayTaskOffTheMainThreadThenTellsThePageAndAliUtilPayToo() throws Exception {
        openShop();
        // Written from the worker thread and read from the test thread, so the list is
        // copy-on-write.
        List<String> aliLog = new CopyOnWriteArrayList<>();
        Thread mainThread = Looper.getMainLooper().getThread();
        // Each Alipay SDK log line is tagged with whether it was written on the main thread.
        com.alipay.sdk.interior.Log.setupLogCallback(line ->
                aliLog.add((Thread.currentThread() == mainThread ? "main " : "worker ") + line));
        try {
            // payType 2 selects Alipay.
            bridge.newPay("{\"payType\":2,\"orderNumbers\":\"A200\",\"signHeaders\":{\"sign\":\"abc\"}}");
            // Telling the page is the last step of this flow, so the test waits for it.
            idleUntil(() -> shadowOf(web).getLastEvaluatedJavascript() != null);

            assertEquals("POST /p/v2/order/pay", api.lastRequestLine);
            // The page learns the order number through its payFromAndroiOrHm function.
            assertEquals("javascript:payFromAndroiOrHm('A200')", shadowOf(web).getLastEvaluatedJavascript());
            // PayTask got the stand-in's order string on another thread and had answered before the page was told.
            assertTrue(aliLog.stream().anyMatch(line -> line.startsWith("worker ")
                    && line.contains("[pay prepared: app_id=YOUR_ALIPAY_APP_ID&biz_content=%7B%22out_trade_no%22%3A%22A200%22")
                    && line.contains("&sign=")));
            assertTrue(aliLog.stream().anyMatch(line -> line.contains("[pay returning: resultStatus={4000}")));

            // AliUtil.pay hands its order string to PayTask too (once past Alipay's repeat guard).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            AliUtil.pay(main, "app_id=YOUR_ALIPAY_APP_ID&biz_content=U300");
            // A second returning line shows that the second PayTask has finished.
            idleUntil(() -> aliLog.stream().filter(line -> line.contains("[pay returning:")).count() == 2);
            assertTrue(aliLog.stream().anyMatch(line -> line.startsWith("worker ")
                    && line.contains("[pay prepared: app_id=YOUR_ALIPAY_APP_ID&biz_content=U300]")));
        } finally {
            // Removes the callback so that later tests don't log into this list.
            com.alipay.sdk.interior.Log.setupLogCallback(null);
        }
    }

    @Test
    public void anErrorAnswerTellsThePage() throws Exception {
        openShop();
        // An empty order number and no signing headers; the server's error answer still reaches
        // the page, which gets the empty order number.
        bridge.newPay("{\"payType\":2,\"orderNumbers\":\"\",\"signHeaders\":{}}");
        idleUntilAnswered();

        assertEquals("POST /p/v2/order/pay", api.lastRequestLine);
        assertEquals("javascript:payFromAndroiOrHm('')", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void weChatPayResultShowsItsToastTellsThePageAndCloses() throws Exception {
        openShop();
        bridge.newPay("{\"payType\":1,\"orderNumbers\":\"W400\",\"signHeaders\":{}}");
        idleUntilAnswered();
        // Each result code is paired with the toast at the same index.
        int[] codes = {0, -2, -1};
        String[] toasts = {"支付成功", "你取消了支付", "支付失败：签名错误"};
        for (int i = 0; i < codes.length; i++) {
            // Evaluating an empty script resets the last evaluated JavaScript, so each pass has to
            // tell the page again.
            web.evaluateJavascript("", null);
            // Each result opens a new WXPayEntryActivity, which must show a toast, tell the page
            // the last order number and finish.
            WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, payResult(codes[i], "签名错误"))
                    .setup().get();

            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            // The result intent holds no order number, so W400 has to come from the earlier newPay
            // call.
            assertEquals("javascript:payFromAndroiOrHm('W400')", shadowOf(web).getLastEvaluatedJavascript());
            assertTrue(result.isFinishing());
        }
    }

    /** The intent the WeChat app starts WXPayEntryActivity with to deliver a pay result. */
    private Intent payResult(int errCode, String errStr) {
        // The response is written into a bundle the way the SDK writes it.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        // The message fields and a checksum computed with the SDK's own routine over content,
        // version and package let the SDK accept the intent when it arrives.
        return new Intent(main, WXPayEntryActivity.class)
                .putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.b.a(content, Build.SDK_INT, "com.tencent.mm"));
    }

    @Test
    public void payPostsOrderPayWithBothValues() throws Exception {
        openShop();
        // pay takes the pay type and order number as plain arguments and posts to /p/order/pay
        // rather than to newPay's v2 path.
        JsInterface.getInstance().pay(2, "P500");
        idleUntilAnswered();

        assertEquals("POST /p/order/pay", api.lastRequestLine);
        JSONObject body = JSONObject.parseObject(api.lastBody);
        assertEquals(2, body.getIntValue("payType"));
        assertEquals("P500", body.getString("orderNumbers"));
    }
}
