/*
 * A WebView subclass that sets up its settings for script-driven pages, passes page start, finish
 * and error events to an optional WebLoadCallBack, and routes some page actions to native code.
 * After each page finishes, it reads the "Token" entry from localStorage and saves it in shared
 * preferences. Links to the WeChat business scheme and tel: links are handed to helper classes
 * instead of being loaded. Camera permission requests are granted only for pages whose scheme and
 * host match MainActivity.WEB_URL, and may wait in mPermissionRequest until the host activity
 * forwards the runtime permission result. setActivity must be called before pages load, because
 * the token store, link handling, permission checks and image picker all use mActivity.
 */
package com.mitano.gold.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mitano.gold.BaseActivity;
import com.mitano.gold.MainActivity;
import com.mitano.gold.utils.PhoneUtil;
import com.mitano.gold.utils.PictureSelectionEngine;
import com.mitano.gold.utils.SharePreferenceHelp;
import com.mitano.gold.utils.WeChatUtil;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;

public class GoldWebView extends WebView {

    private BaseActivity mActivity;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageArray;
    /**
     * Holds the page permission request that is waiting for the camera runtime-permission result.
     * At most one is held, because a newer request denies the older one first.
     */
    private PermissionRequest mPermissionRequest;
    /**
     * An optional listener. Every page event checks it for null, so it can be left unset.
     */
    private WebLoadCallBack mWebLoadCallBack;

    public GoldWebView(Context context) {
        super(context);
        init(context);
    }

    public GoldWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoldWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GoldWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setActivity(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void setWebLoadCallBack(WebLoadCallBack webLoadCallBack) {
        this.mWebLoadCallBack = webLoadCallBack;
    }

    /**
     * Every constructor calls this, so a view built in code and one inflated from XML get the same
     * settings and clients.
     */
    private void init(Context context) {

        WebSettings webSettings = getSettings();
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setJavaScriptEnabled(true); //设置支持Javascript
        webSettings.setDatabaseEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false); // 关闭缩放
        webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件

        Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();



        // LOAD_NO_CACHE makes every load fetch from the network, so cached pages are never shown.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  //设置缓存模式
        webSettings.setAllowFileAccess(false);  //关闭文件访问

        webSettings.setAllowContentAccess(true);

        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false); //播放音频，多媒体需要用户手动？设置为false为可自动播放
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);   // 开启 DOM storage 功能
        webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8"); //设置可以解析的文字编码
        webSettings.setTextZoom(100);
        webSettings.setSupportZoom(false);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setDomStorageEnabled(true);

        // With this mode, an https page cannot load http subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        setWebContentsDebuggingEnabled(true);

        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mWebLoadCallBack != null) {
                    mWebLoadCallBack.onPageStarted(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (mWebLoadCallBack != null) {
                    mWebLoadCallBack.onReceivedError(errorCode, description, failingUrl);
                }
            }

            /**
             * 通知应用程序它的当前页面加载已完成。
             *
             * @param view WebView
             * @param url  url
             */
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(mWebLoadCallBack != null){
                    mWebLoadCallBack.onPageFinished(url);
                }

                // evaluateJavascript returns the script result encoded as JSON. A stored string
                // comes back wrapped in double quotes, and a missing key comes back as the text
                // null.
                readLocalStorage("Token", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // Example: the stored value abc arrives as "abc" and is saved as abc. A
                        // missing key arrives as null and is saved as an empty string, which
                        // overwrites any earlier token.
                        value = "null".equals(value) ? "" : value.replace("\"", "");
                        SharePreferenceHelp.getInstance(mActivity).setStringValue("Token",value);
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                if (uri != null) {
                    String urlStr = uri.toString();
                    // Returning true stops the WebView from navigating, so the WeChat link is
                    // opened only through WeChatUtil.
                    if (urlStr.startsWith("weixin://dl/business/")) {
                        WeChatUtil.openWeChatMiniProgram(mActivity, urlStr);
                        return true;
                    }
                    if(urlStr.startsWith("tel:")){
                        // substring(4) removes the "tel:" prefix, so tel:12345 passes 12345 to the
                        // dialer helper.
                        PhoneUtil.toPhoneDialog(mActivity, urlStr.substring(4));
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

             @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 if (url.startsWith("weixin://dl/business/")) {
                     WeChatUtil.openWeChatMiniProgram(mActivity, url);
                     return true;
                 }
                 if(url.startsWith("tel:")){
                     PhoneUtil.toPhoneDialog(mActivity, url.substring(4));
                     return true;
                 }

                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        setWebChromeClient(new WebChromeClient() {

            public void onPermissionRequest(final PermissionRequest request) {
                // Only the scheme and host are compared; port and path are ignored. If WEB_URL
                // uses https, a request from the same host over http is denied.
                Uri shop = Uri.parse(MainActivity.WEB_URL);
                Uri origin = request.getOrigin();
                if (!shop.getScheme().equals(origin.getScheme()) || !shop.getHost().equals(origin.getHost())) {
                    request.deny();
                    return;
                }
                // The earlier pending request is denied so that it gets an answer before it is
                // replaced.
                if (mPermissionRequest != null) {
                    mPermissionRequest.deny();
                }
                mPermissionRequest = request;
                // Only the CAMERA permission is checked, but every resource the page asked for is
                // granted.
                if (ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    request.grant(request.getResources());
                    mPermissionRequest = null;
                } else {
                    // The code 1001 must match the case in onRequestPermissionsResult. Until the
                    // activity forwards the result there, the request stays in mPermissionRequest.
                    ActivityCompat.requestPermissions(mActivity,
                            new String[]{Manifest.permission.CAMERA},
                            1001);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Opens the gallery for a single image, whatever fileChooserParams asks for.
                // Returning true tells the WebView that filePathCallback will be answered later.
                PictureSelector.create(mActivity)
                        .openGallery(SelectMimeType.ofImage())
                        .setMaxSelectNum(1)
                        .setImageEngine(PictureSelectionEngine.getInstance())
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // Only the first selection is used. Its real path becomes a file
                                // Uri, and an empty path answers null so the page's file input
                                // stays empty.
                                String path = result.get(0).getRealPath();
                                Log.d("mUploadMessageAboveL", String.valueOf(path));
                                if (!TextUtils.isEmpty(path)) {
                                    filePathCallback.onReceiveValue(new Uri[]{Uri.fromFile(new File(path))});
                                } else {
                                    filePathCallback.onReceiveValue(null);
                                }
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling the picker also denies and clears any pending camera
                                // permission request.
                                if (mPermissionRequest != null) {
                                    mPermissionRequest.deny();
                                }
                                mPermissionRequest = null;
                                // Answering null on cancel is needed because the WebView expects
                                // every file chooser callback to receive a value. Without an
                                // answer, later choosers do not open.
                                filePathCallback.onReceiveValue(null);
                            }
                        });

                return true;
            }


        });
    }

    /**
     * The host activity must call this from its own permission callback. Only code 1001 is
     * handled. An empty grantResults array, which occurs when the dialog is interrupted, counts as
     * a denial, and the pending request is cleared in both cases.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001: {
                if (mPermissionRequest != null) {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        mPermissionRequest.grant(mPermissionRequest.getResources());
                    } else {
                        mPermissionRequest.deny();
                    }
                    mPermissionRequest = null;
                }
            }
        }
    }

    private void readLocalStorage(String key, ValueCallback<String> callback) {
        // The key is placed between single quotes without escaping, so it must not contain a
        // quote. For example, "Token" yields window.localStorage.getItem('Token');
        evaluateJavascript(String.format("window.localStorage.getItem('%s');", key), callback);
    }

    /**
     * Every method is empty, so a caller overrides only the events it needs.
     */
    public static class WebLoadCallBack{
        public void onPageFinished(String url){}

        public void onPageStarted(String url){}

        public void onReceivedError(int errorCode, String description, String failingUrl){}
    }
}
