/*
 * Logs a fixed message when InitOtherSdk is called; the context and push callback are not used.
 */
package com.normerix;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;

public class CommonSdk{
	public static void InitOtherSdk(Context context, XGIOperateCallback callback)
	{
		Log.i("ChannelManager", "InitOtherSdk");
	}
}
