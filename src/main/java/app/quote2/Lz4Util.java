/*
 * Decompresses an LZ4 block with the lz4-java safe decompressor into a fixed-size scratch buffer,
 * then copies out just the bytes produced. It logs the sizes and time taken, and returns null for
 * null input or a non-positive result.
 */
package app.quote2;

import android.util.Log;

import java.util.Arrays;

import net.jpountz.lz4.LZ4Factory;
import net.jpountz.lz4.LZ4SafeDecompressor;

public final class Lz4Util {
    private final static String TAG = "ExampleMarketLZ4Util";
    public static byte[] decompress(byte[] data) {
        if (data == null) {
            return null;
        }
        long startTime = System.currentTimeMillis();
        LZ4Factory factory = LZ4Factory.fastestInstance();

        int compressedLength = data.length;
        LZ4SafeDecompressor decompressor = factory.safeDecompressor();

        // 5 * 1024 * 1024 is 5,242,880 bytes, allocated fresh on every call; the safe decompressor
        // throws rather than returning when the output does not fit.
        int maxDecompressedLength = 5 * 1024 * 1024; // 设置解压后的最大可能长度
        byte[] restore = new byte[maxDecompressedLength];

        int ret = decompressor.decompress(data, 0, compressedLength, restore, 0);
        // The return value is the count of bytes written, so a zero-length output is also treated
        // as a failure and gives null.
        if (ret > 0) {
            byte[] decodedBytes = Arrays.copyOfRange(restore, 0, ret);
            long totalTime = System.currentTimeMillis() - startTime;
            Log.d(TAG, "decompressedLength:" + ret + ", compressedLength:" + compressedLength + " , cost time:" + totalTime);
            return decodedBytes;
        }
        Log.d(TAG, "decode failed, ret:" + ret);
        return null;
    }
}
