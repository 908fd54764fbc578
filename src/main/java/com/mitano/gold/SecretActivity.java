/*
 * Screen that shows the privacy policy page from MainActivity.SECRET_URL in a plain WebView under
 * a TitleBar that carries its title.
 */
package com.mitano.gold;

import android.os.Bundle;
import android.webkit.WebView;

import com.mitano.gold.view.TitleBar;

public class SecretActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.showTitle("隐私政策");
        WebView webView = findViewById(R.id.secret_web);
        webView.loadUrl(MainActivity.SECRET_URL);
    }
}
