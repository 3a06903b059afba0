package app.chat.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomDetector {
    private static String romVersion;
    private static String romName;

    private static boolean isRom(String rom) {
        if (TextUtils.isEmpty(romName)) {
            detectRom();
        }
        return TextUtils.equals(romName, rom);
    }

    private static String readSystemProperty(String propName) {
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

    // 依次按系统属性和 Build 信息识别 ROM
    private static void detectRom() {
        romVersion = readSystemProperty("");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "";
            return;
        }
        romVersion = readSystemProperty("ro.build.version.emui");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "EMUI";
            return;
        }
        romVersion = readSystemProperty("ro.vivo.os.version");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "VIVO";
            return;
        }
        romVersion = readSystemProperty("ro.build.version.opporom");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "OPPO";
            return;
        }
        String v = readSystemProperty("ro.build.display.id");
        if (!TextUtils.isEmpty(v) && v.toUpperCase().contains("FLYME")) {
            romVersion = v;
            romName = "FLYME";
        } else {
            boolean matched;
            v = Build.DISPLAY;
            if (!TextUtils.isEmpty(v) && v.toUpperCase().contains("FLYME")) {
                matched = true;
            } else {
                v = Build.MANUFACTURER;
                if (!TextUtils.isEmpty(v) && v.toUpperCase().contains("")) {
                    matched = true;
                } else {
                    v = Build.FINGERPRINT;
                    matched = !TextUtils.isEmpty(v) && v.toUpperCase().contains("");
                }
            }
            if (matched) {
                romVersion = Build.MODEL;
                romName = "FLYME";
            }
        }

        if (!TextUtils.isEmpty(romVersion)) {
            return;
        }
        romVersion = readSystemProperty("ro.smartisan.version");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "SMARTISAN";
            return;
        }

        String manufacturer = Build.MANUFACTURER;
        boolean matched;
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.toUpperCase().contains("")) {
            matched = true;
        } else {
            v = Build.FINGERPRINT;
            matched = !TextUtils.isEmpty(v) && v.toUpperCase().contains("");
        }
        if (matched) {
            romVersion = Build.MODEL;
            romName = "";
            return;
        }

        romVersion = readSystemProperty("");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "LETV";
            return;
        }

        romVersion = readSystemProperty("ro.lenovo.lvp.version");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "LENOVO";
            return;
        }

        if (!TextUtils.isEmpty(manufacturer) && manufacturer.toUpperCase().contains("COOLPAD")) {
            matched = true;
        } else {
            v = Build.FINGERPRINT;
            matched = !TextUtils.isEmpty(v) && v.toUpperCase().contains("COOLPAD");
        }
        if (matched) {
            romVersion = Build.MODEL;
            romName = "COOLPAD";
            return;
        }

        if (!TextUtils.isEmpty(manufacturer) && manufacturer.toUpperCase().contains("")) {
            matched = true;
        } else {
            v = Build.FINGERPRINT;
            matched = !TextUtils.isEmpty(v) && v.toUpperCase().contains("");
        }
        if (matched) {
            romVersion = Build.MODEL;
            romName = "";
            return;
        }

        if (TextUtils.isEmpty(romVersion)) {
            romVersion = "unknown";
            romName = TextUtils.isEmpty(manufacturer) ? "" : manufacturer.toUpperCase();
        }
    }

    public static boolean isFlymeRom() {
        return isRom("FLYME"); // 是不是魅族
    }

    public static boolean isCustomRom() {
        return isRom("");
    }

}
