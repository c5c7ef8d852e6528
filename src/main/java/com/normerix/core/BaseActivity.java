/*
 * Hosts the Unity player as the whole content view and connects it to native services. onCreate
 * builds the player, covers it with a splash view and prepares the file and device helpers. It
 * then creates the bridge and registers the SDK with ChannelManager. Public methods are entry
 * points for calls from the Unity side and mostly delegate to FileUtils, DeviceUtils or the
 * bridge. Lifecycle, focus and input callbacks are forwarded to the player, and lifecycle changes
 * are also reported to Unity as events.
 */
package com.normerix.core;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.normerix.nativeplugins.base.NativePluginHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity
{
	protected UnityPlayer mUnityPlayer;
	protected IBaseSDK sdk;
	protected AssetManager assetManager;
	/**
	 * Covers the player until a "setupSdk" command or an unparseable command removes it, and is
	 * null once removed.
	 */
	SplashView splash;
	private AndroidBridge bridge;
	/**
	 * Created on the first resume and reused. It is registered in each onResume and unregistered
	 * in each onPause.
	 */
	private NetWorkStateReceiver netWorkStateReceiver;
	private BatteryChangedReceiver batteryChangedReceiver;

	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is added, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBX_8888);
		this.mUnityPlayer = new UnityPlayer(this);
		setContentView(this.mUnityPlayer);
		this.mUnityPlayer.requestFocus();
		this.splash = new SplashView(this);
		this.mUnityPlayer.addView(this.splash);

		// The helpers are initialised before the bridge and the SDK so that later setup can use
		// them.
		FileUtils.init(getAssets());
		DeviceUtils.init(this);

		this.bridge = new AndroidBridge();
		// getSDK is the hook that subclasses override, and its result must exist before
		// registerChannelSdk is called.
		sdk = getSDK();
		ChannelManager.init(this, this.bridge);
		ChannelManager.registerChannelSdk(this.sdk);
		NativePluginHelper.init(bridge, this);

		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

		Log.d("unityActivity", "onCreate");
	}

	/**
	 * The default SDK does nothing; subclasses return a real implementation.
	 */
	protected IBaseSDK getSDK()
	{ return new BaseSDK(); }

	public String getFileText(String filePath)
	{ return FileUtils.getFileText(filePath, getApplicationContext()); }

	public String getObbPath()
	{
		try
		{
			File file = getApplicationContext().getObbDir();
			// Builds <obbDir>/main.<versionCode>.<packageName>.obb. For example, version 12 of
			// com.example.game gives .../main.12.com.example.game.obb. Any exception yields an
			// empty string.
			String path = file.getPath() + "/" + "main." + FileUtils.getVersionCode(getApplicationContext()) + "." +
		    FileUtils.getAppPackageName(getApplicationContext()) + ".obb";
			return path;
		}
		catch (Exception e)
		{
			Log.e("obb路径获取失败,exception:", e.getMessage());
		}
		return "";
	}

	/**
	 * On API 23 and above, Process is asked directly. On API 21 and 22, reflection checks whether
	 * the runtime library path contains "lib64". If reflection throws, it falls back to whether
	 * CPU_ABI contains "arm64". Older APIs, or a null library path, report false.
	 */
	public boolean isUsing64Bit()
	{
		boolean is64Bit = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			is64Bit = Process.is64Bit();
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			try
			{
				ClassLoader cl = getApplicationContext().getClassLoader();
				Method m = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
				Object ob = m.invoke(cl, "art");
				if (ob != null)
				{ return ((String)ob).contains("lib64"); }
			}
			catch (Exception ignored)
			{ return Build.CPU_ABI != null ? Build.CPU_ABI.contains("arm64") : false; }
		}
		return is64Bit;
	}

	public byte[] getFileContent(String filePath)
	{ return FileUtils.getFileContent(filePath, getApplicationContext()); }

	public boolean isFileExists(String path)
	{ return FileUtils.isFileExists(path, getApplicationContext()); }

	/**
	 * The bridge sees every command first. While the splash is shown, the command is parsed again
	 * so the splash can be removed on "setupSdk" or on a parse failure.
	 */
	public void callNativeMethod(String data)
	{
		this.bridge.callNative(data);
		if (this.splash != null)
		{
			try
			{
				JSONObject json = new JSONObject(data);
				String method = json.getString("action");
				if ("setupSdk".equalsIgnoreCase(method))
				{ removeSplash(); }
			}
			catch (JSONException e)
			{
				Log.w("Unity", String.format("json解析失败, jsonStr:%s, error:%s", data, e.getMessage()));
				removeSplash();
			}
		}
	}

	private void removeSplash()
	{
		if (this.splash != null)
		{
			// Removal runs on the UI thread. The second null check makes a later queued removal
			// harmless when two calls pass the outer check before the first one runs.
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					if (BaseActivity.this.splash != null)
					{
						BaseActivity.this.mUnityPlayer.removeView(BaseActivity.this.splash);
						BaseActivity.this.splash = null;
					}
				}
			});
		}
	}

	/**
	 * Both names delegate to the same bridge method, so either one may be used.
	 */
	public String callNativeWithReturn(String data)
	{ return this.bridge.callNativeWithReturn(data); }

	public String callNativeMethodWithReturn(String data)
	{ return this.bridge.callNativeWithReturn(data); }

	public String getDeviceId_2()
	{ return DeviceUtils.getDeviceId(); }

	public String getAstId()
	{ return DeviceUtils.getAstId(); }

	public String getGaId()
	{ return DeviceUtils.getGaId(); }

	public String getAndroidId()
	{ return DeviceUtils.getAndroidId(); }

	public String getDeviceSSID()
	{ return DeviceUtils.getDeviceSSID(); }

	public String getNetworkName()
	{ return DeviceUtils.getNetworkName(); }

	public void hideNavigationBar()
	{
		int fullscreenFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN;
		// Below KitKat, low profile dims the bars. From KitKat on, immersive sticky replaces it,
		// so the bars hide again after a swipe.
		int uiFlags = fullscreenFlags | View.SYSTEM_UI_FLAG_LOW_PROFILE;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{ uiFlags = fullscreenFlags | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; }
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{ getWindow().getDecorView().setSystemUiVisibility(uiFlags); }
	}

	public String getDeviceInfo()
	{
		// Entries that JSONObject rejects are skipped, so the result can hold fewer keys than the
		// map.
		Map<String, String> res = DeviceUtils.getDeviceInfo();
		JSONObject jobj = new JSONObject();
		for (Map.Entry<String, String> pair : res.entrySet())
		{
			try
			{
				jobj.put(pair.getKey(), pair.getValue());
			}
			catch (JSONException ignored) {}
		}
		return jobj.toString();
	}

	protected void onDestroy()
	{
		// Unity is notified before quit, while the player can still receive messages.
		this.bridge.callUnity("onQuit", null);
		Log.d("unityActivity", "onDestroy");
		this.mUnityPlayer.quit();
		super.onDestroy();
	}

	protected void onPause()
	{
		this.bridge.callUnity("onPause", null);
		Log.d("unityActivity", "onPause");
		// Receivers registered in onResume are released here, so they do not stay registered while
		// the activity is paused.
		unregisterReceiver(this.netWorkStateReceiver);
		unregisterReceiver(this.batteryChangedReceiver);
		super.onPause();
		this.mUnityPlayer.pause();
	}

	protected void onResume()
	{
		super.onResume();
		Log.d("unityActivity", "onResume");
		this.mUnityPlayer.resume();

		if (this.netWorkStateReceiver == null)
		{ this.netWorkStateReceiver = new NetWorkStateReceiver(this.bridge); }
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(this.netWorkStateReceiver, filter);

		if (this.batteryChangedReceiver == null)
		{ this.batteryChangedReceiver = new BatteryChangedReceiver(this.bridge); }
		IntentFilter filter1 = new IntentFilter();

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state
		// right after registering, and Unity learns the battery level on every resume.
		filter1.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(this.batteryChangedReceiver, filter1);
		// Unity hears onResume only after the player has resumed and both receivers are
		// registered.
		this.bridge.callUnity("onResume", null);
	}

	protected void onStart()
	{
		super.onStart();
		Log.d("unityActivity", "onStart");
	}

	protected void onStop()
	{
		super.onStop();
		Log.d("unityActivity", "onStop");
	}

	protected void onRestart()
	{
		super.onRestart();
		Log.d("unityActivity", "onRestart");
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		this.mUnityPlayer.configurationChanged(newConfig);
	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		this.mUnityPlayer.windowFocusChanged(hasFocus);
		// The navigation bar flags are reapplied each time focus is gained, because the system can
		// clear them.
		if (hasFocus)
		{ hideNavigationBar(); }
		// Unity gets "focusChanged" with hasFocus as "true" or "false" on both gain and loss of
		// focus.
		Map<String, String> data = new HashMap<String, String>();
		data.put("hasFocus", String.valueOf(hasFocus));
		this.bridge.callUnity("focusChanged", data);
	}

	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events go straight to the player. All others take the normal dispatch
		// path, which reaches onKeyDown and onKeyUp.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
		{ return this.mUnityPlayer.injectEvent(event); }
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Key, touch and generic motion events all go to the player, and its result says whether they
	 * were consumed.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{ return this.mUnityPlayer.injectEvent(event); }

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{ return this.mUnityPlayer.injectEvent(event); }

	public boolean onTouchEvent(MotionEvent event)
	{ return this.mUnityPlayer.injectEvent(event); }

	public boolean onGenericMotionEvent(MotionEvent event)
	{ return this.mUnityPlayer.injectEvent(event); }

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 200 with RESULT_OK carries the scanned text, read from the "codedContent"
		// extra. A null intent is ignored.
		if ((requestCode == 200) && (resultCode == RESULT_OK))
		{
			if (data == null)
			{ return; }
			String barcodeResult = data.getStringExtra("codedContent");
			ChannelManager.onScannedQR(barcodeResult);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only request 199 is handled, and only the first grant result is checked. The scan starts
		// only when that result is PERMISSION_GRANTED.
		if ((requestCode == 199) && (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
		{ ChannelManager.scanQR(); }
	}
}
