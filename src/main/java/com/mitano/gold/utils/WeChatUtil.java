/*
 * Sends WeChat OpenSDK requests: launching either of two mini programs, opening a customer-service
 * chat and starting a payment. Each call creates its own IWXAPI with the fixed app id. It also
 * opens a mini-program URI by intent after its own install check.
 */
package com.mitano.gold.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatUtil {

    // 微信支付业务
    public final static String wxAppid = "YOUR_WECHAT_APP_ID";

    public static void openMiniProgram(Context context) {
        // A new API object is created on each call and none is reused.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppid);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始ID
        req.path = "pages/index/index?channelCode=app";  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        // Opens the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);

    }

    public static void toOtherMiniApp(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppid);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_OTHER_MINI_PROGRAM_ID"; // 小程序原始ID
        req.path = "pages/index/index?channelCode=app";  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    public static void openWechatService(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppid);
        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        req.corpId = "YOUR_CORP_ID";
        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
        api.sendReq(req);
    }

    /**
     * Sends ACTION_VIEW for the given URI to the WeChat package only; a missing app or a failed
     * start shows a toast instead of throwing.
     */
    public static void openWeChatMiniProgram(Context context, String miniProgram) {

        if (!isWeChatInstalled(context)) {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(miniProgram));
        intent.setPackage("com.tencent.mm");

        try {
            ActivityUtil.openActivity(context, intent);
        } catch (Exception e) {
            Toast.makeText(context, "打开小程序失败，请检查微信版本", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Uses the given context's PackageManager directly; only NameNotFoundException counts as not
     * installed.
     */
    public static boolean isWeChatInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Fills PayReq from the server's credentials plus the fixed app id; the returned value tells
     * whether sendReq delivered the request, not whether payment succeeded, and JsInterface
     * ignores it.
     */
    public static boolean pay(Context context, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, wxAppid);
        PayReq req = new PayReq();
        req.appId = wxAppid;//appid
        req.partnerId = partnerId;//商户号
        req.prepayId = prepayId;//预支付交易会话ID
        req.packageValue = packageValue;//扩展字段
        req.nonceStr = nonceStr;//随机字符串
        req.timeStamp = timeStamp;//时间戳
        req.sign = sign;//签名
        return wxApi.sendReq(req);
    }
}
