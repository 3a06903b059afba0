/*
 * Packs bit positions into bytes, most significant bit first: {0, 9} gives 0x80, 0x40.
 */
package bits;

public final class BitmaskEncoder {

    public static byte[] encodeBits(int[] indices) {
        if (indices == null || indices.length == 0) return null;

        // The length covers the highest index, so 9 needs 9/8+1 = 2 bytes.
        int bytes = 0;
        for (int i : indices)        //遍历（元素），找出最大数
            bytes = Math.max(bytes, (i / 8) + 1);

        byte[] buffer = new byte[bytes];  //由参数指定的新的字节数组

        for (int i : indices) {             //依次（遍历）
            int value = i % 8;
            int index = i / 8;

            buffer[index] |= (1 << (7 - value));
        }

        return buffer;
    }
}
