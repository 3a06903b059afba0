/*
 * Base for a configurable list of items under one feature id. Subclasses supply the full id list,
 * the labels and the enabled, fixed and hidden checks. This class persists the chosen id order
 * through ConfigStore under fieldKey(featureId) as a '|'-joined string and caches it per instance.
 */
package app.base;

import android.content.Context;
import android.text.TextUtils;

import app.configdb.ConfigStore;

public abstract class FeatureSetting {
	private int featureId;
	private int[] cachedIds = null;

	public FeatureSetting(int featureId) {
		this.featureId = featureId;
	}

	public int getFeatureId() {
		return featureId;
	}

	public abstract boolean isEnabled(Context context, int itemId);

	public abstract int[] getAllIds(Context context);

	public abstract String getLabel(Context context, int itemId);

	public int[] getSavedIds(Context context) {
		// Loaded on first use. An empty stored value caches an empty array, while text that fails
		// to parse leaves the cache null, so the store is read again on the next call.
		if (cachedIds == null) {
			String saved = ConfigStore.getConfig(context, IntArrayUtils.fieldKey(getFeatureId()), "");
			if (!TextUtils.isEmpty(saved)) {
				cachedIds = IntArrayUtils.parse(saved);
			} else {
				cachedIds = new int[0];
			}
		}

		return cachedIds;
	}

	public void setSavedIds(Context context, int[] newIds) {
		// Null becomes an empty array, which joins to an empty string, so getSavedIds later reads
		// it back as empty rather than null.
		if (newIds == null || newIds.length == 0) {
			newIds = new int[0];
		}

		cachedIds = newIds;
		ConfigStore.putConfig(
				context,
				IntArrayUtils.fieldKey(getFeatureId()),
				IntArrayUtils.join(newIds)
		);
	}

	public abstract boolean isFixed(int itemId);

	public abstract boolean isHidden(int itemId);
}
