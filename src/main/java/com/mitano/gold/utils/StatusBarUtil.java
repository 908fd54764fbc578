/*
 * Switches an activity window between edge-to-edge with a chosen status bar color and the default
 * fitted layout with a white bar. enableImmersive draws the bar background, sets its color and the
 * light-bar flag, and stops fitting system windows; disableImmersive reverses each step. API 30
 * and above use setDecorFitsSystemWindows; older versions set fitsSystemWindows on the content
 * view.
 */
package com.mitano.gold.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * 启用沉浸式状态栏（移除虚拟按键区域处理）
     * @param activity 目标Activity
     */
    public static void enableImmersive(Activity activity) {
        enableImmersive(activity, Color.TRANSPARENT, false);
    }

    /**
     * 启用沉浸式状态栏（移除虚拟按键区域处理）
     * @param activity 目标Activity
     * @param statusBarColor 状态栏颜色（建议使用Color.TRANSPARENT）
     */
    public static void enableImmersive(Activity activity, int statusBarColor, boolean isLightStatusBarText) {
        Window window = activity.getWindow();
        if (window == null) return;
        // 设置沉浸式标志
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(statusBarColor);

        // 设置状态栏文字颜色（深色模式适配）
        View decorView = window.getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // true adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which asks for dark bar icons; false clears
        // it; OR and AND-NOT keep every other visibility bit.
        int newSystemUiVisibility = isLightStatusBarText
                ? systemUiVisibility| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : systemUiVisibility& ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(newSystemUiVisibility);
        // 适配Android 11+边缘到边缘布局
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            window.setDecorFitsSystemWindows(false);
        } else {
            // 兼容旧版本
            View contentView = activity.findViewById(android.R.id.content);
            // The content view can be missing before setContentView, so it is checked.
            if (contentView != null) {
                contentView.setFitsSystemWindows(false);
            }
        }
    }

    /**
     * 禁用沉浸式，恢复系统默认
     * @param activity 目标Activity
     */
    public static void disableImmersive(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) return;

        // 恢复系统默认状态栏颜色
        window.setStatusBarColor(Color.WHITE);
        // 恢复系统默认布局行为
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            window.setDecorFitsSystemWindows(true);
        } else {
            // 兼容旧版本
            View contentView = activity.findViewById(android.R.id.content);
            if (contentView != null) {
                contentView.setFitsSystemWindows(true);
            }
        }

        // 白色状态栏上使用深色文字
        View decorView = window.getDecorView();
        // The light-bar flag is added with OR, so other visibility flags stay set.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 设置状态栏透明度
     * @param alpha 透明度(0-255)
     */
    public static void setTranslucentStatusBar(Activity activity, int alpha) {
        // Alpha only, over black: 128 gives 0x80000000, half-transparent black; light-bar icons
        // are turned off.
        int color = Color.argb(alpha, 0, 0, 0);
        enableImmersive(activity, color, false);
    }
}
