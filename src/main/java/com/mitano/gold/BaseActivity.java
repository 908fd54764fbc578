/*
 * Base screen class whose openActivity lets any subclass start another activity with a map of
 * serializable extras, delegating the work to ActivityUtil.
 */
package com.mitano.gold;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.mitano.gold.utils.ActivityUtil;

import java.io.Serializable;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {

    public void openActivity(Class<? extends Activity> activity, Map<String, ? extends Serializable> params) {
        ActivityUtil.openActivityWithIntentValue(this, activity, params);
    }
}
