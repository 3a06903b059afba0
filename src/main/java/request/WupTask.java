package request;

import android.content.Context;

/** {@link rpc.Request} under the name its subclasses and callers use. */
public abstract class WupTask<T> extends Request<T> {
    public WupTask(Context context, String servantName, String funcName) {
        super(context, servantName, funcName);
    }
}
