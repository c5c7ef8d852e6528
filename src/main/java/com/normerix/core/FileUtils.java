package com.normerix.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {

    /**
     * Set by init; null until then.
     */
    private static AssetManager assetManager;
    /**
     * Opened on the first obb access and reused by every later call.
     */
    private static ZipResourceFile obbFile;

    private FileUtils() {
    }

    public static final void init(AssetManager assets) {
        assetManager = assets;
    }

    public static final String getFileText(String filepath,Context context) {
        Log.i("Java Unity", "试图访问3" + filepath);
        byte[] b = getFileContent(filepath,context);
        if (b == null)
            return null;
        // Decoded with the platform default charset, which is UTF-8 on Android.
        return new String(b);
    }

    public static final byte[] getFileContent(String filepath,Context context) {

        InputStream in = null;
        try {
            Log.i("Java Unity", "试图访问2" + filepath);
            // The obb entry is read directly here; a failure opening the zip surfaces as
            // IOException and yields null.
            if (filepath.contains("/Android/obb/")) {
                String obbFilePath = context.getObbDir().getPath()+"/main."+getVersionCode(context)+"."+getAppPackageName(context)+".obb";

                if (obbFile == null)
                    obbFile = new ZipResourceFile(obbFilePath);
                // Only the file name selects the entry: ".../Android/obb/pkg/level1.dat" reads
                // entry "level1.dat".
                String[] ss = filepath.split("/");
                Log.i("Java Unity", "访问obb" + "input stream:"+ss[ss.length - 1]);
                in = obbFile.getInputStream(ss[ss.length - 1]);
            } else {
                Log.i("java Unity","load file exists,getFileContent, path:"+filepath);
                in = getFileInputStream(filepath,context);
            }
            // A missing asset or file gives a null stream, which is reported as null.
            if (in == null)
                return null;

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count = 0;
            // Copies in 8 KB chunks until end of stream.
            while ((count = in.read(buffer)) != -1) {
                bos.write(buffer, 0, count);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            Log.e("Unity", "get file content error", e);
        }finally{
            // Closed on every path, including after a read error.
            if(in!=null){
                try{
                    in.close();
                } catch (IOException e) {

                }
            }
        }
        return null;
    }

    public static String getAppPackageName(Context context){
        // The app's own package, whichever task is in front.
        return context.getPackageName();
    }

    public static int getVersionCode(Context cx) {
        // Stays 0 if the lookup fails, giving an obb name like main.0.<package>.obb.
        int versionCode = 0;
        try {
            PackageInfo pi = cx.getPackageManager().getPackageInfo(cx.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static final boolean isFileExists(String filepath,Context context) {
        try {
            if(filepath.startsWith("jar:file:///")){
                filepath = filepath.substring(filepath.indexOf("assets")+7);
                // Existence is tested by opening; a missing asset throws and reaches the false
                // branch.
                assetManager.open(filepath).close();
                return true;
            }
            if (filepath.contains("/Android/obb/")) {
                try {
                    String obbFilePath = context.getObbDir().getPath()+"/main."+getVersionCode(context)+"."+getAppPackageName(context)+".obb";
                    if(obbFile==null)
                        obbFile = new ZipResourceFile(obbFilePath);
                    String[] ss = filepath.split("/");
                    InputStream entry = obbFile.getInputStream(ss[ss.length - 1]);
                    // A found entry returns true; a missing entry or zip error falls through to
                    // the filesystem check below.
                    if (entry != null) {
                        entry.close();
                        return true;
                    }
                }catch (IOException e){
                }
            }
            // Also reached for obb paths whose entry was not found.
            return new File(filepath).exists();
        } catch (IOException e) {
            return false;
        }
    }

    private static final InputStream getFileInputStream(String filepath,Context context) {
        Log.i("Java Unity", "试图访问1" + filepath);
        InputStream in;
        if(filepath.startsWith("jar:file:///")){
            // Same prefix stripping as in isFileExists.
            filepath = filepath.substring(filepath.indexOf("assets")+7);
            try {
                in = assetManager.open(filepath);
            } catch (IOException e) {
                Log.i("Java Unity", "not exists" + filepath);
                in = null;
            }
            return in;
        }
        if (filepath.contains("/Android/obb/")) {
            String obbFilePath = context.getObbDir().getPath()+"/main."+getVersionCode(context)+"."+getAppPackageName(context)+".obb";
            Log.i("Java Unity", "访问" + obbFilePath);
            try {
                if(obbFile==null)
                    obbFile = new ZipResourceFile(obbFilePath);
            } catch (IOException e) {
                Log.i("Java Unity", "zip fail"+ obbFilePath);
            }
            String[] ss = filepath.split("/");
            Log.i("Java Unity", "obb path:"+ss[ss.length - 1]);
            try {
                in = obbFile.getInputStream(ss[ss.length - 1]);
            } catch (IOException e) {
                Log.i("Java Unity", "not exists" + filepath);
                in = null;
            }

            return in;
        }
        File file = new File(filepath);
        // A missing file yields null without logging.
        if (!file.exists())
            return null;
        try {
            in = new FileInputStream(file);
        } catch (IOException e) {
            Log.i("Java Unity", "not exists" + filepath);
            in = null;
        }
        return in;
    }

}
