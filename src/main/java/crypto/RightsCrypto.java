package crypto;

import i6.KeyedEncryptor;

/**
 * The user's rights data (rd) in transit: the login answer carries it encrypted with the client
 * type as key (decode), and the web pages get it encrypted with the user name as key (encrypt).
 * Both use {@link KeyedEncryptor}.
 */
public final class RightsCrypto {

    public static String encrypt(String data, String key) {
        return new KeyedEncryptor(key == null ? "" : key).encrypt(data);
    }

    public static String decode(String key, String data) {
        return new KeyedEncryptor(key == null ? "" : key).decrypt(data);
    }
}
