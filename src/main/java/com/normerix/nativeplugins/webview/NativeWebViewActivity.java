/*
 * Declares an empty Activity subclass that adds no behaviour to Activity.
 */
package com.normerix.nativeplugins.webview;

import android.app.Activity;

public class NativeWebViewActivity extends Activity {
}
