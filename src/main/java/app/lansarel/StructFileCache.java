/*
 * Persists one JceStruct to a single file whose directory and name are fixed at construction. load
 * reads the whole file into memory and decodes it into the struct instance the caller supplies.
 * save encodes a struct into a temporary file and renames it over the target, and saving null
 * deletes the file instead. Exceptions are printed and show up only as a null return from load;
 * save reports nothing.
 */
package app.lansarel;

import com.velrodor.taf.wup.jce.JceStruct;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class StructFileCache<T extends JceStruct> {
    private final File directory;
    private final String fileName;

    public StructFileCache(File directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }

    /**
     * Fills and returns the struct passed in, not a new one; null means no file, or a read or
     * decode that threw.
     */
    public T load(T struct) {
        File file = new File(this.directory, this.fileName);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Reads in 1024-byte chunks until read returns -1, so the whole file is collected
            // before decoding; an empty file hands readFromBytes an empty array.
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
            while (true) {
                int read = fis.read(buffer);
                if (read == -1) {
                    break;
                }
                baos.write(buffer, 0, read);
            }
            struct.readFromBytes(baos.toByteArray());
            // The stream is closed by hand on each exit path, and close errors are ignored.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
            return struct;
        } catch (Exception e) {
            e.printStackTrace();
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        } catch (Throwable th) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
            throw th;
        }
    }

    public void save(T state) {
        File file = new File(this.directory, this.fileName);
        if (state != null) {
            // write to a temporary file first, then move it over the target
            File tmp = new File(this.directory, this.fileName + ".tmp");
            FileOutputStream fos = null;
            try {
                // Writing to the name plus .tmp means a write that fails part way leaves the
                // existing target file intact.
                fos = new FileOutputStream(tmp);
                fos.write(state.toByteArray());
                fos.flush();
                // Closed before the rename so the temporary file is complete when it takes the
                // target's name.
                fos.close();
                tmp.renameTo(file);
            } catch (Exception e) {
                e.printStackTrace();
                // A temporary file left by a failure is truncated and rewritten by the next save.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (Throwable th) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
                throw th;
            }
        } else {
            // With the file removed, the next load returns null.
            file.delete();
        }
    }
}
