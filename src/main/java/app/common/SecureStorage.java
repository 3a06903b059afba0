package app.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.configdb.ConfigStore;

/**
 * 安全数据管理
 * 
 */
public class SecureStorage {
    public static String getSecureString(Context context,
            String checkbool) {
        String result = null;
        String strContent = ConfigStore.getConfig(context,
                checkbool, "");
        if (!TextUtils.isEmpty(strContent)) {
            byte[] buffer = null;
            try {
                buffer = Base64.decode(strContent, Base64.DEFAULT);
            } catch (Exception e) {
            }
            byte[] out = AesCrypto.decrypt("",
                    "", buffer);
            if (out != null && out.length > 0) {
                result = new String(out);
            }
        }
        return result;
    }
    public static String getSecureStringOrFallback(Context context, String key,
            String key2) {
        String result = getSecureString(context, key);
        if (!TextUtils.isEmpty(result)) {
            return result;
        } else if (!TextUtils.isEmpty(key2)) {
            return ConfigStore.getConfig(context, key2, "");
        }
        return result;
    }

    public static void putSecureString(Context context,
            String checkbool, String content) {
        if (TextUtils.isEmpty(content)) {
            ConfigStore.putConfig(context,
                    checkbool, "");
        } else {
            byte[] out = AesCrypto.encrypt("",
                    "", content.getBytes());
            if (out != null && out.length > 0) {
                ConfigStore.putConfig(context, checkbool,
                        Base64.encodeToString(out, Base64.DEFAULT));
            } else {
                ConfigStore.putConfig(context, checkbool, "");
            }
        }
    }
}
