package news;

/**
 * Contract for loaders that report results through a LoaderCallback.
 */
public interface DataLoader {

    void setCallback(LoaderCallback callback);

    void start();

    void stop();
}
