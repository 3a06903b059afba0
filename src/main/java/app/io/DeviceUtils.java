/*
 * Static helpers that read Android device and app state: permission checks, manifest meta-data,
 * the application context, active network type, external storage directory, debuggable flag and
 * screen state. Most methods catch exceptions and fall back to a default, such as false, null or
 * 0, instead of throwing. The network methods first call hasPermission for ACCESS_NETWORK_STATE
 * and then query ConnectivityManager, and getNetworkTypeName and isWifi both build on
 * getNetworkType. Two static fields cache results across calls: the storage path and a three-state
 * debug flag.
 */
package app.io;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;

/**
 * 硬件相关的工具方法类
 */
public final class DeviceUtils {

    /**
     * Cached absolute path of the external storage directory, filled by the first successful
     * getSdCardDir call and reused afterwards.
     */
    private static String sdCardPath;

    /**
     * 是否为Debug运行模式<br>
     * 值为：0：还没初始化；1：非debug打包；2：debug打包
     */
    private static volatile int debugFlag;

    /**
     * Return whether the permission has been granted.
     *
     * @param name The name of the permission.
     * @return {@code true}: granted<br>{@code false}: denied
     */
    public static boolean hasPermission(Context context, String name) {
        // Returns false for a null context, an empty name or any exception from checkPermission;
        // the check uses this process's own pid and uid.
        boolean ret = false;
        try {
            ret = context != null && !TextUtils.isEmpty(name)
                    && context.checkPermission(name, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            // ignore
        }
        return ret;
    }

    /**
     * 获取Manifest里定义的标签中的值
     */
    public static String getMetaData(Context context, String name) {
        // Returns null when the context is null, the app has no meta-data bundle, the key is
        // absent or the package lookup throws; any other value is turned into a string, so an
        // integer entry 3 comes back as "3".
        String ret = null;
        try {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = appInfo.metaData;
                if (bundle != null) {
                    Object value = bundle.get(name);
                    if (value != null) {
                        ret = value.toString();
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return ret;
    }

    /**
     * 获取ApplicationContext
     *
     * @param ctx 传入的Context实例
     * @return 如果传入的Context实例是ApplicationContext，则直接返回传入的Context实例，否则返回Context中的ApplicationContext，如果都无效，则返回传入的Context实例。
     */
    public static Context getApplication(Context ctx) {
        // An Application is already the app-wide context; otherwise getApplicationContext is used,
        // and the input itself, possibly null, is the fallback.
        if (ctx instanceof Application) {
            return ctx;
        }
        if (ctx != null) {
            Context appContext = ctx.getApplicationContext();
            if (appContext != null) {
                return appContext;
            }
        }
        return ctx;
    }

    /**
     * 获取联网模式
     *
     * @param context Context
     * @return 联网模式
     * <ul>
     *     <li>0，无网络</li>
     *     <li>1，wifi</li>
     *     <li>2，2G</li>
     *     <li>3，3G</li>
     *     <li>4，4G</li>
     *     <li>5，5G</li>
     * </ul>
     */
    public static int getNetworkType(Context context) {
        // 0 stays the result when the permission is missing, no network is active or connecting,
        // or the active network is neither Wi-Fi nor mobile.
        int type = 0;
        if (hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            NetworkInfo ni = null;
            try {
                ConnectivityManager cm = context != null ? (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
                ni = cm != null ? cm.getActiveNetworkInfo() : null;
            } catch (Exception e) {
                // ignore
            }

            if (ni != null && ni.isConnectedOrConnecting()) {
                int nt = ni.getType();
                if (nt == ConnectivityManager.TYPE_WIFI) {
                    type = 1;
                } else if (nt == ConnectivityManager.TYPE_MOBILE) {
                    int st = ni.getSubtype();
                    switch (st) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            type = 2;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            type = 3;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            type = 4;
                            break;
                        case TelephonyManager.NETWORK_TYPE_NR:
                            type = 5;
                            break;
                        // Mobile subtypes not listed above are reported as 3.
                        default:
                            type = 3;
                            break;
                    }
                }
            }
        }
        return type;
    }

    /**
     * 获取联网模式名称
     */
    public static String getNetworkTypeName(Context context) {
        int netType = getNetworkType(context);
        // Any value outside 1 to 5, including 0, maps to "NONE".
        switch (netType) {
            case 5:
                return "5G";
            case 4:
                return "4G";
            case 3:
                return "3G";
            case 2:
                return "2G";
            case 1:
                return "WIFI";
        }
        return "NONE";
    }

    /**
     * 已废弃，始终返回 null
     *
     * @deprecated
     */
    @Deprecated
    public static String getLegacyInfo(Context context) {
        return null;
    }

    /**
     * 获取SDcard文件夹对象
     *
     * @return File
     */
    public static File getSdCardDir() {
        // On the first call the system directory is queried and its path cached; later calls build
        // a File from the cached path. A null system result is returned as is and nothing is
        // cached, while an exception falls back to the fixed path below.
        try {
            File file;
            if (!TextUtils.isEmpty(sdCardPath)) {
                file = new File(sdCardPath);
            } else {
                file = Environment.getExternalStorageDirectory();
                if (file != null) {
                    sdCardPath = file.getAbsolutePath();
                }
            }
            return file;
        } catch (Exception e) {
            // ignore
        }
        return new File("/sdcard");
    }

    /**
     * 是否为debug打包
     */
    public static boolean isDebuggable(Context context) {
        // debugFlag is 0 until a call with a non-null context reads FLAG_DEBUGGABLE, after which
        // it is fixed at 1 or 2 for the process. While it is still 0 the method returns true, so a
        // first call with a null context reports debuggable.
        if (debugFlag == 0 && context != null) {
            int flags = context.getApplicationInfo().flags;
            if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                debugFlag = 2;
            } else {
                debugFlag = 1;
            }
        }
        return debugFlag != 1;
    }

    /**
     * 是否有可用的网络访问，没有网络状态权限时视为可用
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo ni = null;
        if (hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            try {
                ConnectivityManager cm = context != null  ? (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
                ni = cm != null ? cm.getActiveNetworkInfo() : null;
            } catch (Exception e) {
                // ignore
            }
        } else {
            // Without the network-state permission connectivity cannot be checked, so the device
            // is treated as connected.
            return true;
        }
        // With the permission, a null context, a missing service, an exception or no active
        // network all yield false.
        return ni != null && ni.isConnectedOrConnecting();
    }

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == 1;
    }

    public static boolean isScreenOff(Context context) {
        // Starting from false means a null context, a missing PowerManager or an exception all
        // report the screen as off.
        boolean isScreenOn = false;
        try {
            PowerManager pm = context != null ? (PowerManager)context.getSystemService(Context.POWER_SERVICE) : null;
            isScreenOn = pm != null && pm.isInteractive();
        } catch (Exception e) {
            // ignore
        }
        return !isScreenOn;
    }

}
