/*
 * Single static helper for phone links; ACTION_DIAL only fills in the dialer, so the user still
 * places the call and the app needs no call permission.
 */
package com.mitano.gold.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

public class PhoneUtil {

    /**
     * Shows the number; confirming opens the dialer with it.
     */
    public static void toPhoneDialog(Activity activity, String number) {
        // The cancel button has no listener and only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(number)
                .setNegativeButton("取消", null)
                .setPositiveButton("呼叫", (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number))))
                .show();
    }
}
