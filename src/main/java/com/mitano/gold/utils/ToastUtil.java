/*
 * Posts each toast to the main looper, so it can be called from any thread, such as JavaScript
 * bridge threads; it uses the application instance as context.
 */
package com.mitano.gold.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mitano.gold.BaseApp;

public class ToastUtil {


    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

}
