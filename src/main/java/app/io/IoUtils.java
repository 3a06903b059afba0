/*
 * Stream and file helpers built around a shared ByteArrayPool. copy and readStream borrow a
 * transfer buffer from bufferPool and return it in a finally block, while the file helpers open
 * streams, delegate to those methods and close the streams quietly. Errors come back as null or
 * false rather than exceptions, except in copy and readStream, which throw IOException.
 */
package app.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class IoUtils {

    private static final int DEFAULT_BUFFER_SIZE = 8192;

    /**
     * Pool capped at 8192 bytes in total, so at most one default-size buffer stays pooled; larger
     * arrays are never kept.
     */
    public static final ByteArrayPool bufferPool = new ByteArrayPool(DEFAULT_BUFFER_SIZE);

    public static void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {}
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        long total = 0;
        // The pooled buffer can be longer than requested; reading into the whole array is fine
        // here since write uses only the count read.
        byte[] buf = bufferPool.get(DEFAULT_BUFFER_SIZE);
        try {
            int c = 0;
            while ((c = in.read(buf)) != -1) {
                out.write(buf, 0, c);
                total += c;
            }
            return total;
        } finally {
            bufferPool.put(buf);
        }
    }

    public static byte[] readFile(File file) {
        return readFileLimited(file, -1);
    }

    /**
     * Returns null when the file is null or missing or an I/O error occurs; a limit of zero or
     * less reads the whole file.
     */
    public static byte[] readFileLimited(File file, long limit) {
        byte[] buffer = null;
        if (file != null && file.exists()) {
            InputStream is = null;
            try {
                is = new FileInputStream(file);
                buffer = readStream(is, limit);
            } catch (IOException ioe) {
                // ignore
            } finally {
                IoUtils.closeQuietly(is);
            }
        }
        return buffer;
    }

    public static byte[] readStream(InputStream is, long limit) throws IOException {
        if (limit <= 0) {
            limit = Long.MAX_VALUE;
        }
        // The staging size is the limit capped at the default; for example limit 100 gives
        // capacity 100, while an unlimited read gives 8192.
        int capacity = limit > DEFAULT_BUFFER_SIZE ? DEFAULT_BUFFER_SIZE : (int)limit;
        ByteArrayOutputStream out = new ByteArrayOutputStream(capacity);
        byte[] buf = bufferPool.get(capacity);
        try {
            while (limit > 0) {
                // Each read asks for at most the remaining limit, so with limit 100 and an
                // 8192-byte pooled buffer only 100 bytes are requested.
                int c = is.read(buf, 0, limit > buf.length ? buf.length : (int)limit);
                if (c == -1) {
                    // 已读完，跳出
                    break;
                }
                out.write(buf, 0, c);
                limit -= c;
            }
            return out.toByteArray();
        } finally {
            bufferPool.put(buf);
        }
    }

    public static boolean writeFile(byte[] data, File file) {
        if (data == null || data.length <= 0 || file == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            IoUtils.copy(new ByteArrayInputStream(data), out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    public static byte[] readCompressedFile(File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            return compressStream(is);
        } catch (FileNotFoundException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    public static byte[] compressStream(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(DEFAULT_BUFFER_SIZE / 2);
            ZipOutputStream zos = new ZipOutputStream(baos);
            zos.putNextEntry(new ZipEntry("data"));
            copy(is, zos);
            zos.closeEntry();
            zos.flush();
            // Closing the zip stream writes the archive's trailing directory into baos, so
            // toByteArray must come after close to yield a complete archive with its single entry
            // named data.
            zos.close();
            return baos.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

}
