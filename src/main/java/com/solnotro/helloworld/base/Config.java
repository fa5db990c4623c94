/*
 * Keeps app-wide settings in one private SharedPreferences file, with a getter and setter for each
 * stored key: device id, open count and last version code. A one-shot first-start check uses the
 * same file, and the installed version code is read from PackageManager. It also fixes the app's
 * folder paths under the external storage root. Every setter commits with apply(), so the write
 * goes to disk in the background while the in-memory value is updated at once.
 */
package com.solnotro.helloworld.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

public class Config {
    /**
     * Resolved once, when the class is loaded: the external storage root path with "/HelloWorld"
     * appended.
     */
    public static final String LOCAL_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/HelloWorld";

    /**
     * Built from LOCAL_DIRECTORY, so it sits under the same root, at ".../HelloWorld/temp/crop".
     */
    public static final String CROP_TEMP = LOCAL_DIRECTORY + "/temp/crop";

    private static final String config_file_name = "config";

    private static final String first_start = "first_start";

    private static final String device_id = "device_id";

    private static final String open_count = "open_count";

    private static final String last_version = "last_version";

    /**
     * Process-wide and never reset, so only the first firstStartApp call in a process reads the
     * preference.
     */
    private static boolean alreadyCallForIsFirstStartApp = false;

    /**
     * 检查是否是第一次启动App
     */
    public static boolean firstStartApp(Context context) {

        // A second call in the same process returns false even on a real first launch, because the
        // flag was already set by the first call.
        if (alreadyCallForIsFirstStartApp) {
            return false;
        } else {
            alreadyCallForIsFirstStartApp = true;
        }

        SharedPreferences configFile = context.getSharedPreferences(config_file_name, Context.MODE_PRIVATE);
        // A missing key counts as a first start, which happens on a fresh install or after the app
        // data is cleared. The flag is then stored as false, so the next process reads false.
        boolean firstStart = configFile.getBoolean(first_start, true);
        if (firstStart) {
            SharedPreferences.Editor edit = configFile.edit();
            edit.putBoolean(first_start, false);
            edit.apply();
        }
        return firstStart;
    }

    /**
     * 获得版本号
     */
    public static int getAppVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // Stays -1 when the package lookup throws, and that is what the caller receives.
        int versionCode = -1;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获得设备ID
     */
    public static String getDeviceId(Context context) {
        // Returns an empty string until setDeviceId has stored a value.
        return context.getSharedPreferences(config_file_name, Context.MODE_PRIVATE).getString(device_id, "");
    }

    /**
     * 设置设备ID
     */
    public static void setDeviceId(Context context, String device_uuid) {
        SharedPreferences sp = context.getSharedPreferences(config_file_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(device_id, device_uuid);
        editor.apply();
    }

    /**
     * 获得App打开次数
     */
    public static int getOpenCount(Context context) {
        // Returns 0 until a count has been stored.
        return context.getSharedPreferences(config_file_name, Context.MODE_PRIVATE).getInt(open_count, 0);
    }

    /**
     * 设置App打开次数
     */
    public static void setOpenCount(Context context, int count) {
        SharedPreferences sp = context.getSharedPreferences(config_file_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(open_count, count);
        editor.apply();
    }

    public static int getLastVersionCode(Context context) {
        // Returns -1 when no version has been saved, the same value getAppVersionCode gives on
        // failure.
        return context.getSharedPreferences(config_file_name, Context.MODE_PRIVATE)
                .getInt(last_version, -1);
    }

    public static void setLastVersionCode(Context context, int version) {
        SharedPreferences sp = context.getSharedPreferences(config_file_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(last_version, version);
        editor.apply();
    }

}
