package app.request;

/** {@link rpc.ResponseCallback} under the name its callers use. */
public interface ResponseCallback<T> {
    void onResponse(Request<T> request, Response<T> response);
}
