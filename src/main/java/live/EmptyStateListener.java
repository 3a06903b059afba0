package live;

/**
 * What a teacher page's section is handed to hear that it has nothing to show; the sections keep
 * none of it.
 */
public interface EmptyStateListener {
}
