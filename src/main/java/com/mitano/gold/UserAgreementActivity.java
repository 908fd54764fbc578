/*
 * Screen that shows the user agreement page from MainActivity.USER_AGREEMENT_URL in a plain
 * WebView beneath a TitleBar set to its title.
 */
package com.mitano.gold;

import android.os.Bundle;
import android.webkit.WebView;

import com.mitano.gold.view.TitleBar;

public class UserAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_agreement);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.showTitle("用户协议");
        WebView webView = findViewById(R.id.register_agreement_web);
        webView.loadUrl(MainActivity.USER_AGREEMENT_URL);
    }
}
