/*
 * Answers whether a package is installed by asking PackageManager for its info, a found package
 * meaning installed. It holds package names for map, WeChat and Alipay apps; other code passes
 * these, for example JsInterface.
 */
package com.mitano.gold.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppInstallChecker {

    // 地图相关的包名
    public static final String GAODE_MAP_PACKAGE_NAME = "com.autonavi.minimap";
    public static final String TENCENT_MAP_PACKAGE_NAME = "com.tencent.map";
    public static final String BAIDU_MAP_PACKAGE_NAME = "com.baidu.BaiduMap";

    // 微信和支付宝包名
    public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    public static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";

    /**
     * 检查指定包名的应用是否已安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Null context or null or empty name returns false without querying.
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }

        // The application context keeps the check independent of any caller Activity.
        PackageManager pm = context.getApplicationContext().getPackageManager();
        try {
            // 兼容新系统API变更（API 33+）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0));
            } else {
                pm.getPackageInfo(packageName, 0);
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 专门检查微信是否安装
     */
    public static boolean isWeChatInstalled(Context context) {
        return isAppInstalled(context, WECHAT_PACKAGE_NAME);
    }

    /**
     * 专门检查支付宝是否安装
     */
    public static boolean isAlipayInstalled(Context context) {
        return isAppInstalled(context, ALIPAY_PACKAGE_NAME);
    }
}
