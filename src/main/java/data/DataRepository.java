package data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import model.Config;

/**
 * Holds the app's shared data per process, such as the live-mode mask rules.
 */
public final class DataRepository {
    private static DataRepository instance;
    private final List<Config.MaskRule> maskRules = new ArrayList<>();

    private DataRepository() {
    }

    public static synchronized DataRepository getInstance(Context context) {
        if (instance == null) {
            instance = new DataRepository();
        }
        return instance;
    }

    public List<Config.MaskRule> getMaskRules() {
        return maskRules;
    }
}
