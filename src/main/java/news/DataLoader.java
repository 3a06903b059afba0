package news;

/**
 * Contract for loaders that report results through a DataCallback.
 */
public interface DataLoader {

    void setCallback(DataCallback callback);

    void start();

    void stop();
}
