package news;

/**
 * The callback a DataLoader is handed; the loaders report nothing back through it yet.
 */
public interface LoaderCallback {
}
