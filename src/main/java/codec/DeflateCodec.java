/*
 * Inflates a zlib-wrapped deflate buffer into a new byte array. It returns null for null input and
 * throws IOException for corrupt or truncated data.
 */
package codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/** Inflates the deflate (zlib) buffers of the packets and files a server marks compressed. */
public class DeflateCodec {

    public static byte[] decompress(byte[] data) throws IOException {
        if (data == null) {
            return null;
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        // Four times the input size is only a starting capacity, and the stream grows past it as
        // needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // No output while the inflater wants more input or a dictionary means the data
                // ended early, and without this check the loop would repeat forever.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("truncated deflate data");
                }
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }
}
