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
            String key) {
        String result = null;
        String strContent = ConfigStore.getConfig(context,
                key, "");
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
            String fallbackKey) {
        String result = getSecureString(context, key);
        if (!TextUtils.isEmpty(result)) {
            return result;
        } else if (!TextUtils.isEmpty(fallbackKey)) {
            return ConfigStore.getConfig(context, fallbackKey, "");
        }
        return result;
    }

    public static void putSecureString(Context context,
            String key, String content) {
        if (TextUtils.isEmpty(content)) {
            ConfigStore.putConfig(context,
                    key, "");
        } else {
            byte[] out = AesCrypto.encrypt("",
                    "", content.getBytes());
            if (out != null && out.length > 0) {
                ConfigStore.putConfig(context, key,
                        Base64.encodeToString(out, Base64.DEFAULT));
            } else {
                ConfigStore.putConfig(context, key, "");
            }
        }
    }
}
