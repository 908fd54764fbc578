/*
 * Main screen that hosts the shop's web front end in a GoldWebView. onCreate connects the shared
 * JsInterface singleton to this activity and view, gives it the system status and navigation bar
 * heights, and exposes it to page scripts as "android". It then registers the activity with
 * ActivityUtil, turns on immersive status bar mode and only after that loads the shop page.
 * Permission results are passed on to the web view, which answers the camera requests its pages
 * make.
 */
package com.mitano.gold;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.mitano.gold.service.JsInterface;
import com.mitano.gold.utils.ActivityUtil;
import com.mitano.gold.utils.StatusBarUtil;
import com.mitano.gold.view.GoldWebView;

public class MainActivity extends BaseActivity {

    // The shop's web front end and its policy pages.
    public static final String WEB_URL = "https://m.gold-shop.example/";
    public static final String SECRET_URL = WEB_URL + "privacy.html";
    public static final String USER_AGREEMENT_URL = WEB_URL + "agreement.html";

    private GoldWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webView);
        webView.setActivity(this);

        JsInterface jsInterface = JsInterface.getInstance();
        jsInterface.setmContext(this);
        jsInterface.setWebView(webView);
        jsInterface.setStatusBarHeight(systemDimen("status_bar_height"));
        jsInterface.setNavigationBarHeight(systemDimen("navigation_bar_height"));
        webView.addJavascriptInterface(jsInterface, "android");

        ActivityUtil.setmMainActivity(this);
        StatusBarUtil.enableImmersive(this);
        webView.loadUrl(WEB_URL);
    }

    /**
     * Looks up a framework dimension by name and returns its pixel size, or 0 when the platform
     * has no such resource, since getIdentifier returns 0 for an unknown name.
     */
    private int systemDimen(String name) {
        int id = getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
