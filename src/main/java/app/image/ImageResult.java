package app.image;

import java.io.File;

/**
 * The outcome of an ImageLoader.load call: the cached image file, or none when the download
 * failed.
 */
public class ImageResult {
    private final File file;

    ImageResult(File file) {
        this.file = file;
    }

    public boolean isSuccess() {
        return file != null;
    }

    public File getFile() {
        return file;
    }
}
