/*
 * Checks the device-information actions of MainActivity, both through callNativeWithReturn and
 * through its public getters, with Robolectric shadows feeding telephony, connectivity, memory,
 * Wi-Fi and settings values. Ids are the main theme: each is stored on first use, so later calls
 * answer the same value even when the source changes or refuses. The QR and screen-capture tests
 * write real image files and read them back. DeviceMediaStore replaces MediaStore.insertImage only
 * in the test that names it in @Config.
 */
package com.normerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.normerix.core.DeviceUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

public class DeviceTest extends GameCase {

	/** Robolectric's ImageDecoder cannot read a file for MediaStore; a device's media store takes it in. */
	@Implements(MediaStore.Images.Media.class)
	public static class DeviceMediaStore {
		@Implementation
		protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
			// Answers a content URI only if the file exists and null otherwise, so screenCapture
			// succeeds only for a path that is really there.
			return new File(path).exists() ? "content://media/external/images/media/1" : null;
		}
	}

	/**
	 * Builds a payload with nothing but the action name and returns the activity's string answer.
	 */
	private String answer(String action) {
		return activity.callNativeWithReturn("{\"action\":\"" + action + "\"}");
	}

	private void network(int type, int subtype) {
		// A negative type means no active network at all (null info); any other type gives a
		// connected network of that type and subtype.
		NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
	}

	@Test
	public void idsAreStoredOnceAndTheSameOnTheNextCall() {
		// With READ_PHONE_STATE granted, the telephony id is the answer, and it is stored the
		// first time it is read.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		assertEquals("356938035643809", answer("getDeviceId"));
		// Changing the telephony id afterwards does not change what getDeviceId_2 answers, so the
		// stored value wins over a new reading.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("000000000000000");
		assertEquals("356938035643809", activity.getDeviceId_2());

		// The ast id has the 36-character lowercase hex-and-dash form of a random UUID and the
		// getter returns the same value.
		String astId = answer("getAstId");
		assertTrue(astId.matches("[0-9a-f-]{36}"));
		assertEquals(astId, activity.getAstId());
	}

	@Test
	public void deviceIdFallsBackToARandomIdWithoutPhoneState() {
		// The telephony id is set but the permission is not granted, so a random UUID-shaped id is
		// used and kept for the next call.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		String id = answer("getDeviceId");
		assertTrue(id.matches("[0-9a-f-]{36}"));
		assertEquals(id, answer("getDeviceId"));
	}

	@Test
	public void deviceIdFallsBackToARandomIdWhenTheTelephonyIdIsRefused() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The permission is granted but TelephonyManager refuses the read; the fallback is the
		// same stored random id.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		String id = answer("getDeviceId");
		assertTrue(id.matches("[0-9a-f-]{36}"));
		assertEquals(id, answer("getDeviceId"));
	}

	@Test
	public void uuidIsTheTelephonyIdStoredInDeviceIdPrefs() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// getUUID answers the telephony id and keeps it under "device_id" in the "device_id.xml"
		// preferences, read back on the next call.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("490154203237518");
		assertEquals("490154203237518", answer("getUUID"));
		assertEquals("490154203237518", activity.getSharedPreferences("device_id.xml", 0).getString("device_id", null));
		assertEquals("490154203237518", answer("getUUID"));
	}

	@Test
	public void uuidFallsBackToAStoredRandomIdWhenTheTelephonyIdIsRefused() {
		// When the read is refused, the random id is stored too, so both calls answer the same
		// value.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		String id = answer("getUUID");
		assertTrue(id.matches("[0-9a-f-]{36}"));
		assertEquals(id, answer("getUUID"));
	}

	@Test
	public void networkTypeIsNoneWifiOrMobile() throws Exception {
		// No network answers "-1", Wi-Fi answers "1", and a mobile network answers "0", read here
		// from getNetworkAndBatteryInfo.
		network(-1, 0);
		assertEquals("-1", answer("getNetworkType"));
		network(ConnectivityManager.TYPE_WIFI, 0);
		assertEquals("1", answer("getNetworkType"));
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals("0", new JSONObject(answer("getNetworkAndBatteryInfo")).getString("networkType"));
		// For a mobile network the name comes from the subtype, so LTE gives "4G LTE".
		assertEquals("4G LTE", activity.getNetworkName());
	}

	@Test
	public void networkTypeNamesOfListedAndUnlistedSubtypes() {
		// Listed subtypes map to a generation label, some with the technology after it; a subtype
		// not in the list, such as NR, gives "unkonw".
		assertEquals("2G", DeviceUtils.getNetworkTypeName(TelephonyManager.NETWORK_TYPE_1xRTT));
		assertEquals("EDGE", DeviceUtils.getNetworkTypeName(TelephonyManager.NETWORK_TYPE_EDGE));
		assertEquals("3G", DeviceUtils.getNetworkTypeName(TelephonyManager.NETWORK_TYPE_UMTS));
		assertEquals("3.5G HSDPA", DeviceUtils.getNetworkTypeName(TelephonyManager.NETWORK_TYPE_HSDPA));
		assertEquals("3G HRPD", DeviceUtils.getNetworkTypeName(TelephonyManager.NETWORK_TYPE_EHRPD));
		assertEquals("unkonw", DeviceUtils.getNetworkTypeName(TelephonyManager.NETWORK_TYPE_NR));
	}

	@Test
	public void memberInfoIsAvailableAndTotalMemoryInMegabytes() {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// Bytes are divided by 1024 * 1024: 1073741824 bytes gives 1024M and 3221225472 bytes
		// gives 3072M.
		memory.availMem = 1024L * 1024 * 1024;
		memory.totalMem = 3221225472L;
		shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
		assertEquals("mem: 1024M / 3072M", answer("getMemberInfo"));
	}

	@Test
	public void genQRWritesTheCodeAtItsSize() throws Exception {
		// genQR writes the image at the asked width and height and answers its path; decoding the
		// pixels with ZXing gives back the code text.
		String path = activity.callNativeWithReturn("{\"action\":\"genQR\",\"code\":\"https://normerix.example/i/42\",\"width\":240,\"height\":200}");
		BufferedImage image = ImageIO.read(new File(path));
		assertEquals(240, image.getWidth());
		assertEquals(200, image.getHeight());
		int[] pixels = image.getRGB(0, 0, 240, 200, null, 0, 240);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(240, 200, pixels)));
		assertEquals("https://normerix.example/i/42", new QRCodeReader().decode(bitmap).getText());
		// Without a code the action answers an empty string.
		assertEquals("", activity.callNativeWithReturn("{\"action\":\"genQR\",\"width\":240,\"height\":200}"));
	}

	@Test
	@Config(shadows = DeviceMediaStore.class)
	public void screenCaptureSavesTheImageIntoDcimCamera() throws Exception {
		// The storage permission and an existing DCIM folder are both in place before the capture
		// is asked for.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		File shot = new File(activity.getFilesDir(), "shot.png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", shot);
		// A saved capture answers "1" and also sends onScreenCaptureResult with result "1", and
		// one file lands in DCIM/Camera.
		assertEquals("1", activity.callNativeWithReturn("{\"action\":\"screenCapture\",\"path\":\"" + shot + "\"}"));
		assertEquals("1", sent("onScreenCaptureResult").getString("result"));
		assertEquals(1, new File(dcim, "Camera").list().length);
		// Without a path the capture answers "-1".
		assertEquals("-1", answer("screenCapture"));
	}

	@Test
	public void deviceInfoAndNetworkName() throws Exception {
		// getDeviceInfo answers a JSON object with the app's label, version name and version code
		// as strings.
		JSONObject info = new JSONObject(activity.getDeviceInfo());
		assertEquals("悠长假期", info.getString("appName"));
		assertEquals("1.0", info.getString("appVersion"));
		assertEquals("1", info.getString("appBuildVersion"));
		// The sdk flag is the same value as the CHANNEL_ID meta-data.
		assertEquals("androidmain", answer("getSdkFlag"));

		// On a device Settings.System gives Secure's ANDROID_ID; Robolectric keeps it where it is put.
		Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertEquals("9774d56d682e549c", answer("getAndroidId"));
		assertEquals("9774d56d682e549c", activity.getAndroidId());

		// Over Wi-Fi the network name is the SSID, lower-cased and wrapped in quotes, so
		// "Home-Net" becomes "\"home-net\"", and getDeviceSSID answers the same.
		WifiInfo wifi = new WifiInfo.Builder().setSsid("Home-Net".getBytes(StandardCharsets.UTF_8)).build();
		shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		network(ConnectivityManager.TYPE_WIFI, 0);
		assertEquals("\"home-net\"", activity.getNetworkName());
		assertEquals(activity.getNetworkName(), activity.getDeviceSSID());
		// isUsing64Bit agrees with the process's own 64-bit flag.
		assertEquals(activity.isUsing64Bit(), android.os.Process.is64Bit());
	}
}
