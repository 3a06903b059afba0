package velrodor.hybrid;

import android.content.Context;

import org.json.JSONObject;

/** Answers the user bridge's feature and rights questions for HybridFragment. */
public interface FeatureProvider {
    JSONObject getFeatureInfo(Context context, int featureId);

    boolean hasFeature(Context context, int featureId);

    boolean hasRights(Context context, String[] rightIds);
}
