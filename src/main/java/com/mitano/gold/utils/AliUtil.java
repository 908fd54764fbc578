/*
 * Registers the Alipay app id with the SDK, and runs payV2 on a new thread because it blocks; the
 * pay result is discarded.
 */
package com.mitano.gold.utils;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.AlipayApi;
import com.alipay.sdk.app.PayTask;

public class AliUtil {

    //支付宝支付业务
    private final static String aliPayAppId = "YOUR_ALIPAY_APP_ID";


    public static void init(Context context) {
        AlipayApi.registerApp(context, aliPayAppId);
    }

    public static void pay(Activity activity, String orderInfo) {
        new Thread(() -> new PayTask(activity).payV2(orderInfo, true)).start();

    }
}
