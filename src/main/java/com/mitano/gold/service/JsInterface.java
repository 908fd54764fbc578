/*
 * Exposes native functions to the page loaded in a WebView through @JavascriptInterface methods,
 * all served by one shared instance whose context, WebView and bar heights have to be set through
 * its setters before the page calls in. For payment, newPay posts the order to the v2 pay endpoint
 * with headers taken from the page, and onSuccess receives the response on this same object. A
 * WeChat response becomes a WeChatUtil.pay request. An Alipay response runs PayTask on a
 * background thread, then posts a message to mHandler. Alipay completion, a response with a
 * non-matching code, and any HTTP error or failure all call the page's payFromAndroiOrHm function
 * with the order numbers, which are kept in the shared orderNumbers field.
 */
package com.mitano.gold.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.mitano.gold.SecretActivity;
import com.mitano.gold.UserAgreementActivity;
import com.mitano.gold.net.HttpCallback;
import com.mitano.gold.net.HttpManager;
import com.mitano.gold.utils.ActivityUtil;
import com.mitano.gold.utils.AppInstallChecker;
import com.mitano.gold.utils.SharePreferenceHelp;
import com.mitano.gold.utils.ToastUtil;
import com.mitano.gold.utils.WeChatUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class JsInterface implements HttpCallback {

    /**
     * Used for install checks, activity launches, preferences and PayTask; stays null until
     * setmContext is called.
     */
    private AppCompatActivity mContext;

    /**
     * Maps page pay-method names to numeric pay types, for example "alipay" to 2; only the submit
     * branch of onSuccess reads it.
     */
    private Map<String, Integer> payTypeMap = new HashMap<>();
    /**
     * Last order written by newPay or by a v2 pay response; payResult reports this value, so a
     * newer order replaces what an error from an earlier one would report.
     */
    private String orderNumbers;
    private WebView webView;

    private int statusBarHeight;
    private int navigationBarHeight;

    /**
     * Private so the only instance is the one InstanceHolder creates on the first getInstance
     * call.
     */
    private JsInterface() {
        payTypeMap = new HashMap<>();
        payTypeMap.put("wechat", 1);
        payTypeMap.put("alipay", 2);
        payTypeMap.put("unionpay", 3);
    }

    public static JsInterface getInstance() {
        return InstanceHolder.instance;
    }

    public void setmContext(AppCompatActivity mContext) {
        this.mContext = mContext;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public void setNavigationBarHeight(int navigationBarHeight) {
        this.navigationBarHeight = navigationBarHeight;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Returns an empty JSON object string whatever the stored state.
     */
    @JavascriptInterface
    public String getUserInfo() {
        return "{}";
    }

    /**
     * Returns 0 until setStatusBarHeight has been called.
     */
    @JavascriptInterface
    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    @JavascriptInterface
    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    @JavascriptInterface
    public void openWechatService() {
        WeChatUtil.openWechatService(mContext);
    }

    @JavascriptInterface
    public void openMiniProgram() {
        WeChatUtil.openMiniProgram(mContext);
    }

    @JavascriptInterface
    public void toOhterMiniApp() {
        WeChatUtil.toOtherMiniApp(mContext);
    }

    @JavascriptInterface
    public void openSecret() {
        ActivityUtil.openActivity(mContext, SecretActivity.class);

    }

    @JavascriptInterface
    public void openUserAgreement() {
        ActivityUtil.openActivity(mContext, UserAgreementActivity.class);
    }

    /**
     * Stored under the key "Token" in the default preferences; apply writes to disk
     * asynchronously.
     */
    @JavascriptInterface
    public void putToken(String token) {
        SharePreferenceHelp.getInstance(mContext).setStringValue("Token", token);
    }


    /**
     * Not annotated, so the page cannot call it; its success response matches neither branch of
     * onSuccess, and only errors and failures reach payResult.
     */
    public void pay(int payType, String orderNumbers) {

        Map<String, Object> params = new HashMap<>();
        params.put("payType", payType);
        params.put("orderNumbers", orderNumbers);
        HttpManager.getInstance().postJson(null, "https://app-api.gold-shop.example/p/order/pay", null, params, this);

    }

    /**
     * Expects JSON such as {"payType":2,"orderNumbers":"A1","signHeaders":{...}}; signHeaders is
     * converted to a Map and sent as request headers.
     */
    @JavascriptInterface
    public void newPay(String json) {
        Log.d("newPay", json);
        JSONObject object = JSONObject.parseObject(json);
        Map<String, Object> params = new HashMap<>();
        // fastjson's getIntValue yields 0 when payType is absent, and 0 matches neither pay branch
        // in onSuccess.
        int payType = object.getIntValue("payType");
        orderNumbers = object.getString("orderNumbers");
        Map headers = object.getJSONObject("signHeaders").toJavaObject(Map.class);
        params.put("payType", payType);
        params.put("orderNumbers", orderNumbers);
        // Passing this makes onSuccess, onError or onFailure receive the result.
        HttpManager.getInstance().postJson(null, "https://app-api.gold-shop.example/p/v2/order/pay", headers, params, this);
    }

    @JavascriptInterface
    public boolean checkInstallApp(String url) {
        if (url.startsWith("weixin:")) {
            return AppInstallChecker.isWeChatInstalled(mContext);
        } else if (url.startsWith("alipay:")) {
            return AppInstallChecker.isAlipayInstalled(mContext);
        }
        return false;
    }

    /**
     * The two substring checks are independent: a URL containing neither does nothing, and a
     * missing app shows a toast and returns before the second check runs.
     */
    @JavascriptInterface
    public void openMap(String mapUrl, String name) {
        Log.d("openMap", mapUrl);
        if (mapUrl.contains("amap")) {
            if (!AppInstallChecker.isAppInstalled(mContext, AppInstallChecker.GAODE_MAP_PACKAGE_NAME)) {
                ToastUtil.showToast("请安装高德地图");
                return;
            }
            ActivityUtil.openActivityWithUri(mContext, AppInstallChecker.GAODE_MAP_PACKAGE_NAME, mapUrl);
        }

        if (mapUrl.contains("qqmap")) {
            if (!AppInstallChecker.isAppInstalled(mContext, AppInstallChecker.TENCENT_MAP_PACKAGE_NAME)) {
                ToastUtil.showToast("请安装腾讯地图");
                return;
            }
            ActivityUtil.openActivityWithUri(mContext, AppInstallChecker.TENCENT_MAP_PACKAGE_NAME, mapUrl);
        }

    }

    @Override
    public void onSuccess(Request request, Map<String, Object> params, String result) {
        // One callback serves every request, so the branch is chosen from the request URL.
        String apiUrl = request.url().toString();

        // The pay type is looked up in payTypeMap with the submitted payType, then a v1 pay
        // request follows with the returned order numbers.
        if (apiUrl.contains("https://app-api.gold-shop.example/p/order/submit")) {
            JSONObject response = JSONObject.parseObject(result);
            if (response.getString("code").equals("00000")) {
                JSONObject data = response.getJSONObject("data");
                String orderNumbers = data.getString("orderNumbers");

                Map<String, Object> payParams = new HashMap<>();
                payParams.put("payType", payTypeMap.get(params.get("payType")));
                payParams.put("orderNumbers", orderNumbers);
                HttpManager.getInstance().postJson(null, "https://app-api.gold-shop.example/p/order/pay", null, payParams, this);
            }

        } else if (apiUrl.contains("https://app-api.gold-shop.example/p/v2/order/pay")) {
            // Continues only when the response code equals the compared value; any other code
            // notifies the page through payResult.
            JSONObject response = JSONObject.parseObject(result);
            if (response.getString("code").equals("00000")) {
                // Credentials sit under data.credentials.
                JSONObject data = response.getJSONObject("data").getJSONObject("credentials");
                // The cast needs payType stored as an Integer, which newPay does.
                int payType = (int) params.get("payType");
                // Restoring from the request params ties payResult to the order this response
                // belongs to.
                this.orderNumbers = (String) params.get("orderNumbers");
                // 1 sends the six WeChat fields, 2 sends orderStr to Alipay, and any other type,
                // such as 3, does nothing.
                if (payType == 1) {
                    String packageVal = data.getString("packageVal");
                    String sign = data.getString("sign");
                    String prepayId = data.getString("prepayId");
                    String partnerId = data.getString("partnerId");
                    String nonceStr = data.getString("nonceStr");
                    String timestamp = data.getString("timestamp");
                    WeChatUtil.pay(mContext, partnerId, prepayId, packageVal, nonceStr, timestamp, sign);

                } else if (payType == 2) {
                    String orderStr = data.getString("orderStr");
                    payWithAlipay(orderStr, orderNumbers);
                }
            } else {
                payResult();
            }
        }
    }

    @Override
    public void onError(Request request, int code, String error) {
        // Any HTTP error code from any request reports the current orderNumbers to the page.
        payResult();
    }

    @Override
    public void onFailure(Request request, Throwable throwable) {
        payResult();
    }


    /**
     * payV2 blocks until the user finishes, so it runs on a new thread; its result is not
     * inspected, and the page is notified when it returns.
     */
    private void payWithAlipay(String orderInfo, String orderNumbers) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mContext);
                alipay.payV2(orderInfo, true);
                Message msg = new Message();
                // 111 is the case mHandler handles; the order numbers travel in obj.
                msg.what = 111;
                msg.obj = orderNumbers;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, and
     * notifyPayResult runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    String orderNumber = (String) msg.obj;
                    notifyPayResult(orderNumber);
                    break;
            }
        }
    };

    public void notifyPayResult(String orderNumbers) {
        // Quotes the order numbers into the script, so "A1" becomes payFromAndroiOrHm('A1');
        // webView must already be set.
        webView.evaluateJavascript("javascript:payFromAndroiOrHm('" + orderNumbers + "')",null);
    }

    public void payResult() {
        // Uses the field rather than a parameter; before any order it is null, which is inserted
        // as 'null'.
        webView.evaluateJavascript("javascript:payFromAndroiOrHm('" + orderNumbers + "')",null);
    }

    /**
     * Class initialization creates the instance once, on first access, and the JVM makes that
     * thread-safe.
     */
    private static final class InstanceHolder {
        private static final JsInterface instance = new JsInterface();
    }
}
