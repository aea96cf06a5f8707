package com.tencent.connect.common;

import android.app.Activity;

/**
 * Stand-in for the QQ open SDK (a service not rebuilt here): the SDK's helper screen, which the
 * app watches for and closes. The stand-in never starts it.
 */
public class AssistActivity extends Activity {
}
