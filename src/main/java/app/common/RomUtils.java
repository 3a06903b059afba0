package app.common;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * ROM相关工具类
 * 
 */
public class RomUtils {
    private static String romVersion;
    private static String romName;


    /**
     * 是否为COOLPAD ROM
     * @return
     */
    public static boolean isCoolpad() {
        return matchesRom("COOLPAD");
    }

    /**
     * 是否为华为ROM
     * @return
     */
    public static boolean isEmui() {
        return matchesRom("EMUI");
    }

    public static boolean isFlyme() {
        return matchesRom("FLYME");
    }

    public static boolean isLenovo() {
        return matchesRom("LENOVO");
    }

    public static boolean isLetv() {
        return matchesRom("LETV");
    }

    public static boolean isDefaultRom() {
        return matchesRom("");
    }

    public static boolean isOppo() {
        return matchesRom("OPPO");
    }

    public static boolean isQihoo360() {
        return matchesRom("") || matchesRom("360");
    }

    public static boolean isSmartisan() {
        return matchesRom("SMARTISAN");
    }

    public static boolean isUnknownRom() {
        return matchesRom("UNKNOWN");
    }


    public static boolean isVivo() {
        return matchesRom("VIVO");
    }


    public static boolean isOtherRom() {
        return matchesRom("");
    }

    private static boolean matchesRom(String romDisplayName)  {
        if (TextUtils.isEmpty(romName)) {
            detectRom();
        }
        return TextUtils.equals(romName, romDisplayName);
    }

    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("", "Unable to read prop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

    private static void detectRom() {
        romVersion = getSystemProperty("");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "";
            return;
        }
        // 华为
        romVersion = getSystemProperty("ro.build.version.emui");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "EMUI";
            return;
        }
        // vivo
        romVersion = getSystemProperty("ro.vivo.os.version");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "VIVO";
            return;
        }
        // oppo
        romVersion = getSystemProperty("ro.build.version.opporom");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "OPPO";
            return;
        }
        // 魅族
        String displayId = getSystemProperty("ro.build.display.id");
        if (!TextUtils.isEmpty(displayId) && displayId.toUpperCase().contains("FLYME")) {
            romVersion = displayId;
            romName = "FLYME";
        } else {
            boolean flyme = false;
            String buildValue = Build.DISPLAY;
            if (!TextUtils.isEmpty(buildValue) && buildValue.toUpperCase().contains("FLYME")) {
                flyme = true;
            } else {
                buildValue = Build.MANUFACTURER;
                if (!TextUtils.isEmpty(buildValue) && buildValue.toUpperCase().contains("")) {
                    flyme = true;
                } else {
                    buildValue = Build.FINGERPRINT;
                    if (!TextUtils.isEmpty(buildValue) && buildValue.toUpperCase().contains("")) {
                        flyme = true;
                    }
                }
            }
            if (flyme) {
                romVersion = Build.MODEL;
                romName = "FLYME";
            }
        }
        if (!TextUtils.isEmpty(romVersion)) {
            return;
        }
        // 锤子
        romVersion = getSystemProperty("ro.smartisan.version");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "SMARTISAN";
            return;
        }
        boolean qihoo = false;
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.toUpperCase().contains("")) {
            qihoo = true;
        } else {
            String fingerprint = Build.FINGERPRINT;
            if (!TextUtils.isEmpty(fingerprint) && fingerprint.toUpperCase().contains("")) {
                qihoo = true;
            }
        }
        if (qihoo) {
            romVersion = Build.MODEL;
            romName = "";
            return;
        }
        // 乐视
        romVersion = getSystemProperty("");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "LETV";
            return;
        }
        // 联想
        romVersion = getSystemProperty("ro.lenovo.lvp.version");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "LENOVO";
            return;
        }
        // 酷派
        boolean coolpad = false;
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.toUpperCase().contains("COOLPAD")) {
            coolpad = true;
        } else {
            String fingerprint = Build.FINGERPRINT;
            if (!TextUtils.isEmpty(fingerprint) && fingerprint.toUpperCase().contains("COOLPAD")) {
                coolpad = true;
            }
        }
        if (coolpad) {
            romVersion = Build.MODEL;
            romName = "COOLPAD";
            return;
        }
        boolean syzc = false;
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.toUpperCase().contains("")) {
            syzc = true;
        } else {
            String fingerprint = Build.FINGERPRINT;
            if (!TextUtils.isEmpty(fingerprint) && fingerprint.toUpperCase().contains("")) {
                syzc = true;
            }
        }
        if (syzc) {
            romVersion = Build.MODEL;
            romName = "";
            return;
        }
        // other 
        if (TextUtils.isEmpty(romVersion)) {
            romVersion = "unknown";

            if (TextUtils.isEmpty(manufacturer)) {
                manufacturer = "";
            }
            romName = manufacturer.toUpperCase();
        }
    }
}
