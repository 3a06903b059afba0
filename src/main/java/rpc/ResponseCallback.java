package rpc;

/** Told the outcome of an enqueued {@link Request}, on the main thread. */
public interface ResponseCallback<T> {
    void onResponse(Request<T> request, Response<T> response);
}
