package share;

import android.content.Context;
import android.util.SparseArray;

import app.config.AppConfig2;
import up.config.ConfigManager;

/**
 * The features of the loaded app configuration, by feature id (name, rights ids, no-rights url,
 * share flag), as the package and rights checks read them.
 */
public final class ShareInfoStore {

    /** The feature with this id, or null when the configuration has none. */
    public static AppConfig2.Feature getFeature(Context context, int id) {
        SparseArray<AppConfig2.Feature> features = ConfigManager.getInstance(context).getIndexedItems();
        return features != null ? features.get(id) : null;
    }
}
