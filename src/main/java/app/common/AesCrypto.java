package app.common;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密/解密相关工具类
 * 
 */
public class AesCrypto {

    /**
     * AES解密
     */
    public static byte[] decrypt(String key, String iv, byte[] bytes) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(iv)
                || bytes == null
                || bytes.length <= 0) {
            return null;
        }
        try {
            return decryptBytes(key.getBytes(StandardCharsets.UTF_8),
                    iv.getBytes(StandardCharsets.UTF_8), bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * AES解密
     */
    public static byte[] decryptBytes(byte[] key, byte[] iv, byte[] bytes) {
        if (key == null || key.length <= 0 || bytes == null
                || bytes.length <= 0) {
            return null;
        }
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec,
                    new IvParameterSpec(iv));
            return cipher.doFinal(bytes);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * AES加密
     */
    public static byte[] encrypt(String key, String iv, byte[] bytes) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(iv)
                || bytes == null
                || bytes.length <= 0) {
            return null;
        }
        try {
            return encryptBytes(key.getBytes(StandardCharsets.UTF_8),
                    iv.getBytes(StandardCharsets.UTF_8), bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * AES加密
     */
    public static byte[] encryptBytes(byte[] key, byte[] iv, byte[] bytes) {
        if (key == null || key.length <= 0 || bytes == null
                || bytes.length <= 0) {
            return null;
        }
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec,
                    new IvParameterSpec(iv));
            return cipher.doFinal(bytes);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

}
