/*
 * Stand-in for the QR library's camera scanner screen (a device is not rebuilt here): an Activity
 * that scans nothing.
 */
package com.yzq.zxinglibray.android;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
