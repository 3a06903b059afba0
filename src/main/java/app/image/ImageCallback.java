package app.image;

/**
 * Receives the outcome of an ImageLoader.load call on the main thread.
 */
public interface ImageCallback {
    void onResult(ImageResult result);
}
