package com.altaro.activity.base;

import android.app.Activity;

/**
 * 各界面的基类
 */
public class ActivityBase extends Activity {

}
