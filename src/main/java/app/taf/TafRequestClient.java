package app.taf;

import android.content.Context;

/** {@link rpc.TafRequestClient} under the name its callers use; getInstance is the one of the application. */
public class TafRequestClient extends rpc.TafRequestClient {

    private static TafRequestClient instance;

    private TafRequestClient(Context context) {
        super(context, 4, "TafRequestClient");
    }

    public static synchronized TafRequestClient getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TafRequestClient(context);
        }
        return instance;
    }

    @Override
    public <T> Response<T> send(rpc.Request<T> request) {
        return (Response<T>) super.send(request);
    }
}
