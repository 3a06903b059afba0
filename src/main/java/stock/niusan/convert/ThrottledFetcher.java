/*
 * Wraps NiuSanApi's rank list request. When enabled, the call is handed to a RepeatingRunner built
 * with the given interval instead of being sent at once, and shutdown stops that runner.
 */
package stock.niusan.convert;

import android.content.Context;

import app.data.model.AnalysisData;
import app.ui3.RepeatingRunner;

import java.util.List;

public class ThrottledFetcher {

    private Context context;
    /**
     * Starts false, so requests go straight through until setEnabled(true) is called.
     */
    private boolean enabled;
    private RepeatingRunner executor;

    public ThrottledFetcher(Context context, long interval) {
        this.context = context;
        this.executor = new RepeatingRunner(interval);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // When enabled the request goes through the runner, otherwise it is sent at once
    public void fetchStockListRank(final Context context,
                                   final NiuSanFilter filter,
                                   final NiuSanResultCallback<List<AnalysisData>> callback) {
        if (enabled) {
            // The runnable captures the filter object rather than a copy of it, so changes made to
            // that filter later affect each request the runner sends after them.
            executor.start(new Runnable() {
                @Override
                public void run() {
                    NiuSanApi.getStockListRank(context, filter, callback);
                }
            });
        } else {
            NiuSanApi.getStockListRank(context, filter, callback);
        }
    }

    public void shutdown() {
        executor.stop();
    }
}
