/*
 * Shows a splash screen and then opens MainActivity. On first launch, and until the user agrees, a
 * PrivateDialog must be answered: agreeing clears the "isFirst" preference and moves on, while
 * refusing closes the screen. On later launches, a stored "splashinfo" JSON string picks the image
 * and a countdown, driven by mHandler, that ends on MainActivity. initSplashInfo runs on every
 * launch and only refreshes that stored string for later reads.
 */
package com.mitano.gold;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.mitano.gold.bean.BaseResponseBean;
import com.mitano.gold.bean.SplashInfoBean;
import com.mitano.gold.dialog.PrivateDialog;
import com.mitano.gold.inter.ClickListener;
import com.mitano.gold.net.HttpCallback;
import com.mitano.gold.net.HttpManager;
import com.mitano.gold.utils.SharePreferenceHelp;

import java.util.Map;

import okhttp3.Request;

public class WelcomeActivity extends BaseActivity {
    TextView tvJump;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        tvJump = findViewById(R.id.tv_jump);
        // The skip label opens MainActivity at once rather than waiting for the countdown.
        tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(MainActivity.class, null);
                finish();
            }
        });


        DisplayMetrics dm = getResources().getDisplayMetrics();
        ImageView imgSplash = findViewById(R.id.img_splash);
        initSplashInfo();
        // "isFirst" defaults to true, so a fresh install, or one where the user never agreed,
        // always takes the dialog path.
        if (SharePreferenceHelp.getInstance(this).getBooleanValue("isFirst", true)) {
            //隐私
            Glide.with(this)
                    .load(R.mipmap.splash)
                    .override(dm.widthPixels, Target.SIZE_ORIGINAL)
                    .into(imgSplash);
            new PrivateDialog()
                    .setClickListener(new ClickListener() {
                        @Override
                        public void agree() {
                            // The flag is cleared only on agreement, so a refusal shows the dialog
                            // again on the next launch.
                            SharePreferenceHelp.getInstance(WelcomeActivity.this).setBooleanValue("isFirst", false);
                            toMainActivity();
                        }

                        @Override
                        public void unAgree() {
                            finish();
                        }
                    })
                    .show(getSupportFragmentManager(), "PrivateDialog");
            // Returning here skips the stored-splash branch, so the countdown and skip label are
            // never used on the dialog path.
            return;
        }
        String splashInfo = SharePreferenceHelp.getInstance(this).getStringValue("splashinfo");
        // With nothing stored yet, the bundled splash image shows and MainActivity opens after the
        // short fixed delay.
        if (TextUtils.isEmpty(splashInfo)) {
            Glide.with(this).load(R.mipmap.splash).into(imgSplash);
            toMainActivity();

        } else {
            SplashInfoBean splashInfoBean = JSON.parseObject(splashInfo, SplashInfoBean.class);
            Glide.with(this)
                    .load(splashInfoBean.getImgUrl())
                    .override(dm.widthPixels, Target.SIZE_ORIGINAL)
                    .into(imgSplash);
            tvJump.setVisibility(View.VISIBLE);
            // The mile value is treated as milliseconds by the handler below; the text placed in
            // obj is not read there.
            Message message = new Message();
            message.what = splashInfoBean.getMile();
            message.obj = "跳过(" + message.what + "s)";
            mHandler.sendMessage(message);
        }
    }

    /**
     * Each message carries the remaining milliseconds in what. For 3000 the label shows 3s, then
     * 2s, 1s and 0s a second apart; at -1000 the activity opens MainActivity.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if (message.what < 0) {
                openActivity(MainActivity.class, null);
                finish();
                return false;
            }
            tvJump.setText("跳过(" + (message.what / 1000) + "s)");
            Message message1 = new Message();
            message1.what = message.what - 1000;
            // Each step posts a fresh message one second ahead instead of reusing the received
            // one.
            mHandler.sendMessageDelayed(message1, 1000);
            return false;
        }
    });

    private void initSplashInfo() {
        // Only a response whose code is "00000" with non-null data replaces the stored string;
        // errors and failures leave it unchanged.
        HttpManager.getInstance().get("https://app-api.service.example/displayImg", new HttpCallback() {
            @Override
            public void onSuccess(Request request, Map<String, Object> params, String info) {
                Log.e("welcome", info);
                BaseResponseBean baseResponseBean = JSON.parseObject(info, BaseResponseBean.class);
                if ("00000".equals(baseResponseBean.getCode())) {
                    String data = baseResponseBean.getData();
                    if (data != null) {
                        SharePreferenceHelp.getInstance(WelcomeActivity.this).setStringValue("splashinfo", data);
                    }
                }
            }

            @Override
            public void onError(Request request, int errorCode, String code) {

            }

            @Override
            public void onFailure(Request request, Throwable errorCode) {

            }
        });
    }

    private void toMainActivity() {
        // The 300 ms delay is posted on the main looper, so the activity switch runs on the UI
        // thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            public void run() {

                openActivity(MainActivity.class, null);
                finish();
            }
        }, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing pending messages stops a countdown still in flight from opening MainActivity
        // after this screen is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }
}
