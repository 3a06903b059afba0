package app.list;

/** Receives the result of a {@link ListQuery#query} on the UI thread. */
public interface QueryCallback {
    void onResult(QueryResponse response);
}
