/*
 * Declares an empty Activity subclass that adds nothing to the platform Activity.
 */
package com.normerix;

import android.app.Activity;

public class commmActivity extends Activity {
}
