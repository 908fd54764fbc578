/*
 * Static helpers that start activities from any Context, adding FLAG_ACTIVITY_NEW_TASK so a
 * non-Activity context can launch them. They also keep a static MainActivity reference that other
 * code sets and reads.
 */
package com.mitano.gold.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mitano.gold.MainActivity;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.Map;

public class ActivityUtil {
    /**
     * Null until setmMainActivity is called, and kept until it is replaced.
     */
    private static MainActivity mMainActivity;

    public static MainActivity getmMainActivity() {
        return mMainActivity;
    }


    public static void setmMainActivity(MainActivity mainActivity) {
        mMainActivity = mainActivity;
    }

    public static void openActivity(Context context, Class<? extends Activity> activity) {
        openActivityWithIntentValue(context, activity, null);
    }


    /**
     * Adds the flag to the caller's own Intent object.
     */
    public static void openActivity(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openActivity(Context context, Class<? extends Activity> activity, String key, Serializable value) {
        Intent intent = new Intent(context, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(key, value);
        context.startActivity(intent);
    }

    /**
     * Parses an intent: URI, then clears component and selector and pins the package, so only that
     * app receives it; setFlags replaces any flags from the URI. A malformed URI surfaces as a
     * RuntimeException to the caller.
     */
    public static void openActivityWithUri(Context context, String packageName, String uri) {
        try {
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each map entry becomes an extra; a null map adds none.
     */
    public static void openActivityWithIntentValue(Context context, Class<? extends Activity> activity, Map<String, ? extends Serializable> params) {
        Intent intent = new Intent(context, activity);
        if (params != null) {
            for (Map.Entry<String, ? extends Serializable> keyValue : params.entrySet()) {
                intent.putExtra(keyValue.getKey(), keyValue.getValue());
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Lets the system choose which app handles the URL.
     */
    public static void openActivity2Web(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
