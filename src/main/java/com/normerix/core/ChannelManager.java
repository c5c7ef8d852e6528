/*
 * Routes named commands from a scripting layer to a pluggable channel SDK and to a few device
 * services, and sends results back through a bridge. init must run first, because it stores the
 * activity, context and bridge in static fields that the other methods read. registerChannelSdk
 * stores the SDK; most forwarding methods call it only when it is non-null. DispathMessage handles
 * commands that return nothing, while DispathMessagWithReturn hands back a string result at once,
 * and both match command names ignoring case. Later outcomes such as scanned QR text, screen
 * capture results, init success and logout reach the other side through CallUnity, which drops
 * messages while no bridge is set.
 */
package com.normerix.core;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yzq.zxinglibray.android.CaptureActivity;
import com.yzq.zxinglibray.bean.ZxingConfig;
import com.yzq.zxinglibray.encode.CodeCreator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * All state is static, so one activity, one bridge and one SDK are shared by the whole process,
 * and calling init or registerChannelSdk again replaces the previous ones.
 */
public class ChannelManager {

    private static AndroidBridge bridge;    // 与lua通信的bridge
    private static AppCompatActivity activity;
    /**
     * Holds the same object as activity, set together in init; getUDID reads preferences and the
     * telephony service through it.
     */
    private static Context context;
    /**
     * Stays null until registerChannelSdk runs; several DispathMessage branches and InitOtherSdk
     * call it without checking, so registration must happen before those commands arrive.
     */
    private static IBaseSDK sdk;    // 渠道sdk

    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    /**
     * Caches the device id once it has been read back from preferences; it stays null until then.
     */
    private static String uuid;

    /**
     * Must run before any call that shows a toast, posts to the UI thread or reads system
     * services, since all of those go through the fields set here.
     */
    public static void init(AppCompatActivity context, AndroidBridge bridge){
        ChannelManager.activity = context;
        ChannelManager.context = context;
        ChannelManager.bridge = bridge;
    }

    public static AppCompatActivity getActivity() {
        return activity;
    }

    /**
     * Toast needs a thread with a Looper, so callers on a background thread should post to the UI
     * thread before calling this.
     */
    public static void showTip(String tip){
        Toast.makeText(activity,tip, Toast.LENGTH_SHORT).show();
    }

    public static void registerChannelSdk(IBaseSDK sdk){
        Log.i("ChannelManager", "initSDK");
        ChannelManager.sdk = sdk;
    }

    public static void destory(){
        if(sdk != null)
        {
            sdk.destory();
        }
    }

    /**
     * Falls back to a fixed placeholder flag while no SDK is registered; DispathMessagWithReturn
     * returns this value for the getSdkFlag command.
     */
    public static String getSdkFlag()
    {
        String flag = "sdk_andriod_test";
        if(sdk != null)
        {
            flag = sdk.getSdkFlag();
        }
        return flag;
    }

    public static void getIsBindedInfo(JSONObject jsonObject)throws JSONException{
        if(sdk != null)
        {
            sdk.getIsBindedInfo(jsonObject);
        }
    }

    public static void thirdBind(JSONObject jsonObject)throws JSONException{
        if(sdk != null)
        {
            sdk.thirdBind(jsonObject);
        }
    }

    public static void setupSdk(JSONObject jsonObject)
    {
        Log.i("ChannelManager", "setupSdk");
        if(sdk != null)
        {
            sdk.setupSdk(jsonObject);
        }
    }
    /**
     * The JSON argument is not passed on; the SDK receives the stored activity and context
     * instead.
     */
    public static void initSdk(JSONObject jsonObject)
    {
        Log.i("ChannelManager", "initSdk");
        if(sdk != null)
        {
            sdk.initSdk(activity, context);
        }
    }

    /**
     * Unlike its neighbours this has no null check, so an SDK must already be registered.
     */
    public static void InitOtherSdk(){
        Log.i("ChannelManager", "InitOtherSdk");
        sdk.InitOtherSdk();
    }

    /**
     * Parsing and the SDK call run on the UI thread. getString makes "playerId" a required key: if
     * it is missing, or the text is not a JSON object and the cast throws, the catch logs the
     * error and the SDK is never called.
     */
    public static void onGameStart(final String str)
    {
        Log.i("ChannelManager", "onGameStart");
        if(sdk != null)
        {
            activity.runOnUiThread(new Runnable(){
                public void run(){
                    try {
                        JSONTokener jsonTokener = new JSONTokener(str);
                        JSONObject param = (JSONObject) jsonTokener.nextValue();

                        String playerId = param.getString("playerId");

                        sdk.onGameStart(param);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Unlike onGameStart, this parses and calls the SDK on the caller's thread. A parse failure or
     * text that is not a JSON object is only logged, and the SDK is not called.
     */
    public static void onGameExit(final String str)
    {
        Log.i("ChannelManager", "onGameExit");
        if(sdk != null)
        {
                            try {
                                JSONTokener jsonTokener = new JSONTokener(str);
                                JSONObject param = (JSONObject) jsonTokener.nextValue();
                                sdk.onGameExit(param);
                            } catch (Exception e) {
                                Log.e("ChannelManager", e.toString());
                            }
        }
    }

    public static void login(JSONObject jsonObject)
    {
        Log.i("ChannelManager", "login");
        if(sdk != null)
        {
            sdk.login(jsonObject);
        }
    }

    public static void logout(JSONObject jsonObject)
    {
        if(sdk != null)
        {
            sdk.logout(jsonObject);
        }
    }

    public static void pay(JSONObject jsonObject)throws JSONException
    {
        if(sdk != null)
        {
            sdk.pay(jsonObject);
        }
    }

    public static void showUserCenter(JSONObject jsonObject)
    {
        if(sdk != null)
        {
            sdk.showUserCenter(jsonObject);
        }
    }

    /**
     * The SDK call is posted to the UI thread; param is captured as given, so the caller should
     * not change it afterwards.
     */
    public static void levelup(final JSONObject param)
    {
        if(sdk != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.levelup(param);
                }
            });
        }
    }

    /**
     * All five keys are required, because getString throws on a missing one and the catch then
     * skips the share. The SDK is called only when its flag equals "and_qianqi" exactly, a
     * case-sensitive match unlike isEqual.
     */
    public static void share(String str)
    {
        if(sdk != null)
        {
            try {
                JSONTokener tokener = new JSONTokener(str);
                JSONObject param = (JSONObject) tokener.nextValue();
                String title = param.getString("title");
                String titleUrl = param.getString("titleUrl");
                String imgPath = param.getString("imgPath");
                String wxUrl = param.getString("wxUrl");
                String text = param.getString("text");

                if(sdk.getSdkFlag().equals("and_qianqi")){
                    sdk.share(param);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders "code" as a QR bitmap of "width" by "height" and writes it as a JPEG at quality 100
     * to a fixed file in the app's files directory, replacing the previous one. For example
     * {"code":"abc","width":300,"height":300} returns the path ending in /myqr.jpg, and any
     * exception, such as a missing key, returns an empty string.
     */
    public static String genQR(JSONObject jsonObject)
    {
        try {
            Bitmap bitmap = CodeCreator.createQRCode(jsonObject.getString("code"), jsonObject.getInt("width"), jsonObject.getInt("height"), null);

            String filePath = activity.getFilesDir().getAbsolutePath() + "/myqr.jpg";
            File file = new File(filePath);
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            return filePath;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public static void requestLocation(String str)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Double-checked lazy load: the first check skips locking once the id is cached, and the
     * second, inside the lock, stops two threads from both generating an id.
     */
    public static String getUDID()
    {
        if(uuid == null){
            synchronized (ChannelManager.class){
                if(uuid == null){
                    final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    final String id = prefs.getString(PREFS_DEVICE_ID, null);
                    // An id stored by an earlier run is cached here and returned at the end.
                    if (id != null) {
                        uuid = id;
                    } else {
                        String deviceId;
                        try {
                            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        } catch (SecurityException e) {
                            // Recent Android versions refuse the telephony id: a random id is
                            // stored in its place.
                            deviceId = UUID.randomUUID().toString();
                        }
                        // commit writes synchronously, so the id is on disk before it is returned.
                        // This path returns without filling the cache, so the next call reads the
                        // id back from preferences and caches it there.
                        prefs.edit().putString(PREFS_DEVICE_ID, deviceId).commit();
                        return deviceId;
                    }
                }else {
                    return uuid;
                }
            }
        }
        return uuid;
    }

    public static void openPhotoBrowser(String str)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Sends status code "0" under the message name "action"; the logout event below uses "6" under
     * "logout", and the receiving side interprets both codes.
     */
    public static void dispatchInitSuccessEventToLua()
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("statusCode", "0");
        CallUnity("action", map);
    }

    public static void dispatchLogoutEventToLua()
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("statusCode", "6");
        CallUnity("logout", map);
    }
    /**
     * Only the "channel" value is copied, as plain text labelled "copy", not the whole JSON. If
     * the key is missing, getString throws, the catch logs it and the clipboard is left unchanged.
     */
    public static void copyToClipboard(JSONObject jsonObject){
        try {
            String strContent = jsonObject.getString("channel");
            Log.i("CopyToClipboard", jsonObject.toString());
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("copy", strContent);
            clipboard.setPrimaryClip(clip);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Opens the scanner with barcode decoding and full-screen scan turned off. The result comes
     * back to the stored activity's onActivityResult under request code 200, so this must be
     * called on an activity that handles that code.
     */
    public static void scanQR(){
        Context mContext = activity.getApplicationContext();
        Intent intent = new Intent(mContext, CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        config.setDecodeBarCode(false);
        config.setFullScreenScan(false);
        intent.putExtra("zxingConfig", config);
        Log.i("打开qr摄像头","succ");
        activity.startActivityForResult(intent,200);
    }
    /**
     * Scanning requires both the camera and storage permissions. If both are granted it starts at
     * once; otherwise AndPermission asks at runtime and scanning starts only in onGranted, while a
     * denial shows a toast.
     */
    private static void checkCameraPermission(){
        int rst = activity.getPackageManager().checkPermission("android.permission.CAMERA",activity.getPackageName());
        int rst1 = activity.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",activity.getPackageName());
        if(rst == PackageManager.PERMISSION_GRANTED&&rst1 == PackageManager.PERMISSION_GRANTED){
            scanQR();
        }else{
            AndPermission.with(activity)
                    .runtime()
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE","android.permission.CAMERA")
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            scanQR();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            Toast.makeText(activity,"获取权限失败", Toast.LENGTH_LONG).show();
                        }
                    })
                    .start();
        }

    }
    /**
     * Forwards the scanned text to the bridge under "scanedQR" with key "info"; the bridge drops
     * it when none is set.
     */
    public static void onScannedQR(String info){
        Map<String, String> map = new HashMap<String, String>();
        Log.i("扫描qr回调",info);
        map.put("info", info);
        CallUnity("scanedQR", map);
    }

    /**
     * Reads the image at "path", saves it to the gallery and reports "1" or "-1" through the
     * onScreenCaptureResult callback. The returned boolean only shows whether the request started:
     * it is true even while the permission prompt is pending, and false only when an exception
     * escapes, such as a missing "path" key or an unreadable file.
     */
    public static boolean screenCapture(final JSONObject jp){
        try {
            final String result;
            final String filePath = jp.getString("path");
            Log.i("screenCapture",filePath);
            int rst = activity.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",activity.getPackageName());
            // Without the permission, the same read-and-save runs in onGranted after the runtime
            // prompt.
            if(rst == PackageManager.PERMISSION_GRANTED){
                FileInputStream fis = new FileInputStream(filePath);
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                fis.close();
                Map<String, String> map = new HashMap<String, String>();
                if(saveImageToGallery(activity,bitmap)){
                    result = "1";
                }else{
                    result = "-1";
                }
                map.put("result", result);
                CallUnity("onScreenCaptureResult", map);
            }else{
                // The callback is sent later, after the user answers the prompt; a denial sends no
                // callback, only a toast.
                AndPermission.with(activity)
                        .runtime()
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                try {
                                    FileInputStream fis = new FileInputStream(filePath);
                                    Bitmap bitmap = BitmapFactory.decodeStream(fis);
                                    fis.close();
                                    Map<String, String> map = new HashMap<String, String>();
                                    String result;
                                    if(saveImageToGallery(activity,bitmap)){
                                        result = "1";
                                    }else{
                                        result = "-1";
                                    }
                                    map.put("result", result);
                                    CallUnity("onScreenCaptureResult", map);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Toast.makeText(activity,"没有权限无法存储呦", Toast.LENGTH_LONG).show();
                    }
                }).start();
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }
    /**
     * Writes the bitmap as a JPEG at quality 60 into DCIM/Camera on external storage, naming it
     * from the current time in milliseconds plus ".jpg". It then inserts it into MediaStore and
     * broadcasts a media scan so gallery apps see it, returning the result of compress or false on
     * any exception.
     */
    private static  boolean saveImageToGallery(Context context, Bitmap bmp) {
        Log.i("save image", bmp.toString());
        PackageManager pm = context.getPackageManager();
        String AppName = "";
        try {
            // If the package lookup fails, AppName stays an empty string and saving still goes
            // ahead.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            AppName = context.getResources().getString(labelRes);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        String appDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;

        File appFileDir = new File(appDir);
        if (!appFileDir.exists()) {
            // mkdir creates only the last folder, so if the parent DCIM folder does not exist the
            // folder is not created and opening the output stream fails into the catch, returning
            // false.
            appFileDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appFileDir, fileName);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            Log.i("保存图片->", file.getAbsolutePath());
            Log.i("保存图片,fileName:", fileName);
            Log.i("保存图片,appDir", appDir);
            //把文件插入到系统图库
//            保存图片后发送广播通知更新数据库
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return isSuccess;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Converts bytes to MiB by integer division, which drops any fraction. For example, availMem
     * 1610612736 and totalMem 4294967296 give "mem: 1536M / 4096M".
     */
    public static String getMemberInfo(){

        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(info);

        long remain  = info.availMem / (1024 * 1024);
        long total = info.totalMem / (1024 * 1024);
        return "mem: " + remain + "M" + " / " + total + "M";
    }
    /**
     * Reads a manifest meta-data entry. It returns an empty string if the package lookup fails,
     * and null when the key is absent or holds a value that is not a string, since
     * Bundle.getString returns null then.
     */
    public static String getMetaData(String key){
        String value = "";
        String packageName = getActivity().getPackageName();
        PackageManager pm = getActivity().getPackageManager();
        try{
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            value = info.metaData.getString(key);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Single exit point toward the bridge: every event sent back to the other side goes through
     * here and is silently dropped while init has not supplied a bridge.
     */
    public static void CallUnity(String msg, Map<String, String> map)
    {
        if(bridge != null)
        {
            bridge.callUnity(msg, map);
        }
    }

    /**
     * Commands are matched ignoring case, checked in order. Any name not listed, as well as
     * clickQQ and clickWX, falls through to sdk.handlerMessage with the name alone, so the JSON is
     * not passed on there.
     */
    public static void DispathMessage(String msg, JSONObject jsonObject)throws JSONException
    {
        Log.i("callNative", msg);
        if(isEqual("setupSdk", msg))
        {
            // 初始化相关回调函数
            setupSdk(jsonObject);
        }
        else if(isEqual("initSdk", msg))
        {
            // 调用相关渠道的初始化
            initSdk(jsonObject);
        }
        else if(isEqual("onGameStart", msg))
        {
            // 进入游戏
            sdk.onGameStart(jsonObject);
        }
        else if(isEqual("login", msg))
        {
            // 登陆
            login(jsonObject);
        }
        else if(isEqual("logout", msg))
        {
            // 注销
            logout(jsonObject);
        }
        else if(isEqual("pay", msg))
        {
            // 充值
            pay(jsonObject);
        }
        else if(isEqual("showUserCenter", msg))
        {
            // 打开账户中心
            showUserCenter(jsonObject);
        }
        else if(isEqual("clickQQ", msg))
        {
            // qq登陆处理
            Log.i("callNative","回调qq");
            sdk.handlerMessage(msg);
        }
        else if(isEqual("clickWX", msg))
        {
            // 微信登陆处理
            Log.i("callNative","回调微信");
            sdk.handlerMessage(msg);
        }
        else if(isEqual("getIsBindedInfo",msg)){
            Log.i("getIsBindedInfo","获取绑定信息");
            sdk.getIsBindedInfo(jsonObject);
        }
        else if(isEqual("thirdBind",msg)){
            Log.i("thirdBind","绑定账号");
            sdk.thirdBind(jsonObject);
        }
        else if(isEqual("newAccount",msg)){
            Log.i("newAccount","使用新账号登录");
            sdk.newAccount(jsonObject);
        }
        else if(isEqual("getPayInfo",msg)){
            Log.i("getPayInfo","获取支付信息");
            sdk.getPayInfo(jsonObject);
        }
        else if(isEqual("thirdUnbind",msg)){
            Log.i("thirdUnbind","解绑账号");
            sdk.thirdUnbind(jsonObject);
        }
        else if(isEqual("thirdLogin",msg)){
            Log.i("thirdLogin","第三方登陆");
            sdk.thirdLogin(jsonObject);
        }
        else if(isEqual("levelup",msg)){
            Log.i("levelup","等级上报");
            // Calls the SDK directly on the caller's thread rather than through levelup, which
            // would post to the UI thread.
            sdk.levelup(jsonObject);
        }
        else if(isEqual("showReviewAction",msg)){
            Log.i("showReviewAction","打开商店");
            sdk.showReviewAction();
        }
        else if(isEqual("showLoginView",msg)){
            Log.i("showLoginView","登陆界面切换账号");
            sdk.showLoginView();
        }
        else if (isEqual("CopyToClipboard", msg)){
            copyToClipboard(jsonObject);
        }
        else if(isEqual("scanQRCode",msg)){
            // Goes through the permission check, which calls scanQR itself once both permissions
            // are held.
            checkCameraPermission();
        }
        else
        {
            sdk.handlerMessage(msg);
        }
    }

    /**
     * A name that matches nothing returns an empty string, with no fallback to the SDK, unlike
     * DispathMessage.
     */
    public static String DispathMessagWithReturn(String msg, JSONObject jsonObject)
    {
        String result = "";
        if(isEqual("getSdkFlag", msg))
        {
            result = getSdkFlag();
        }
        else if(isEqual("getUUID", msg))
        {
            result = getUDID();
        }else if(isEqual("getMemberInfo",msg)){
            result = getMemberInfo();
        }
        else if(isEqual("genQR", msg))
        {
            result = genQR(jsonObject);
        }
        else if (isEqual("screenCapture", msg)){
            // Maps the started-or-not boolean to "1" or "-1"; whether the image was actually saved
            // arrives later through onScreenCaptureResult.
            if(screenCapture(jsonObject)){
                result = "1";
            }else{
                result = "-1";
            }
            Log.i("screen capture ret",result);
        }

        Log.i("callNativeWithReturn", msg);
        return result;
    }

    /**
     * Callers always pass the literal command first, so a null msg gives false through
     * equalsIgnoreCase instead of throwing.
     */
    private static boolean isEqual(String first, String second)
    {
        return first.equalsIgnoreCase(second);
    }
}
