/*
 * Stand-in for the AST game platform SDK (sign-in, store and billing are not rebuilt here): only
 * what the game's channel code calls.
 */
package com.reign.ast.hwsdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ShareManage {

	/** Opens the store page of the app. */
	public static void market(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
	}
}
