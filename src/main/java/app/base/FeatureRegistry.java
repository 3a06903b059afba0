/*
 * Maps each feature id to one FeatureSetting and forwards per-item queries to it, so callers only
 * pass ids. The static initializer builds each setting once and keys it by the id the setting
 * reports from getFeatureId. The map is therefore filled before any static method here runs, and
 * two settings that report the same id leave only the later one. For an id with no setting,
 * lookups return a null array, an empty label or false instead of failing. getSavedEnabledIds
 * combines a setting's stored order with its full id list and its isEnabled check.
 */
package app.base;

import android.content.Context;
import android.util.SparseArray;

import app.common.AppUtils;
import app.menu.ColumnConfigByType;
import app.menu.ColumnConfigMain;
import app.menu.ColumnConfigSecond;
import app.menu.ColumnConfigThird;
import app.menu.CompactEntryList;
import app.menu.ContextOptions;
import app.menu.DataTypeEntryList;
import app.menu.DefaultTabItems;
import app.menu.DynamicEntryList;
import app.menu.ExtendedEntryList;
import app.menu.ExtendedTabItems;
import app.menu.LayoutEntryList;
import app.menu.ToolbarOptions;
import app.menu.VariantEntryList;

import java.util.ArrayList;
import java.util.List;

public class FeatureRegistry {
	/**
	 * Shared by all callers and written only in the static initializer; SparseArray.get returns
	 * null for an unregistered feature id, which every method below checks.
	 */
	private static SparseArray<FeatureSetting> registry = new SparseArray<>();

	/**
	 * Keeps the setting's default order and drops items whose isEnabled check fails; for example,
	 * all ids [1,2,3] with 2 disabled give [1,3].
	 */
	public static int[] getEnabledIds(Context context, int featureId) {
		FeatureSetting setting = registry.get(featureId);
		if (setting != null) {
			int[] allIds = setting.getAllIds(context);
			List<Integer> enabledList = new ArrayList<>();
			for (int id : allIds) {
				if (setting.isEnabled(context, id)) {
					enabledList.add(id);
				}
			}

			return AppUtils.toIntArray(enabledList);
		} else {
			return null;
		}
	}

	public static int[] getAllIds(Context context, int featureId) {
		FeatureSetting setting = registry.get(featureId);
		return setting != null ? setting.getAllIds(context) : null;
	}

	/**
	 * Prefers the saved order, but keeps a saved id only while the setting still lists it and
	 * still enables it, so removed or disabled ids drop out silently.
	 */
	public static int[] getSavedEnabledIds(Context context, int featureId) {
		FeatureSetting setting = registry.get(featureId);
		if (setting != null) {
			int[] savedIds = setting.getSavedIds(context);
			int[] allIds = setting.getAllIds(context);
			// With all ids [1,2,3] enabled and saved [3,1,9], the result is [3,1]: 9 is no longer
			// listed, and 2 was never saved, so it is not appended.
			if (savedIds != null && savedIds.length != 0) {
				List<Integer> validIds = new ArrayList<>();
				for (int id : savedIds) {
					if (IntArrayUtils.contains(allIds, id) && setting.isEnabled(context, id)) {
						validIds.add(id);
					}
				}

				savedIds = AppUtils.toIntArray(validIds);
			} else if (allIds != null) {
				List<Integer> validIds = new ArrayList<>();
				for (int id : allIds) {
					if (setting.isEnabled(context, id)) {
						validIds.add(id);
					}
				}

				savedIds = AppUtils.toIntArray(validIds);
			}

			return savedIds;
		} else {
			return null;
		}
	}

	public static String getLabel(Context context, int featureId, int itemId) {
		FeatureSetting setting = registry.get(featureId);
		return setting != null ? setting.getLabel(context, itemId) : "";
	}

	public static boolean isEnabled(Context context, int featureId, int itemId) {
		FeatureSetting setting = registry.get(featureId);
		return setting != null ? setting.isEnabled(context, itemId) : false;
	}

	public static boolean isFixed(int featureId, int itemId) {
		FeatureSetting setting = registry.get(featureId);
		return setting != null ? setting.isFixed(itemId) : false;
	}

	public static boolean isHidden(int featureId, int itemId) {
		FeatureSetting setting = registry.get(featureId);
		return setting != null ? setting.isHidden(itemId) : false;
	}

	/**
	 * Ignored for unknown feature ids; otherwise the setting persists the ids and replaces its
	 * cached copy.
	 */
	public static void setSavedIds(Context context, int featureId, int[] ids) {
		FeatureSetting setting = registry.get(featureId);
		if (setting != null) {
			setting.setSavedIds(context, ids);
		}
	}

	static {
		List<FeatureSetting> settings = new ArrayList<>();
		settings.add(new DataTypeEntryList());
		settings.add(new ExtendedTabItems(2));
		settings.add(new ExtendedTabItems(3));
		settings.add(new ExtendedTabItems(4));
		settings.add(new ExtendedTabItems(5));
		settings.add(new ExtendedTabItems(6));
		settings.add(new ExtendedTabItems(7));
		settings.add(new ExtendedTabItems(8));
		settings.add(new ExtendedTabItems(9));
		settings.add(new ExtendedTabItems(10));
		settings.add(new ExtendedTabItems(11));
		settings.add(new ExtendedTabItems(12));
		settings.add(new ExtendedTabItems(13));
		settings.add(new VariantEntryList(14));
		settings.add(new VariantEntryList(15));
		settings.add(new ExtendedEntryList());
		settings.add(new ColumnConfigByType(17));
		settings.add(new ColumnConfigByType(18));
		settings.add(new ColumnConfigByType(19));
		settings.add(new ColumnConfigByType(20));
		settings.add(new ColumnConfigByType(21));
		settings.add(new ColumnConfigByType(35));
		settings.add(new ColumnConfigByType(46));
		settings.add(new CompactEntryList());
		settings.add(new ColumnConfigThird());
		settings.add(new DynamicEntryList(24));
		settings.add(new DynamicEntryList(25));
		settings.add(new DynamicEntryList(26));
		settings.add(new DynamicEntryList(27));
		settings.add(new DynamicEntryList(28));
		settings.add(new DynamicEntryList(29));
		settings.add(new DynamicEntryList(30));
		settings.add(new DynamicEntryList(31));
		settings.add(new DynamicEntryList(32));
		settings.add(new DynamicEntryList(33));
		settings.add(new LayoutEntryList());
		settings.add(new DefaultTabItems());
		settings.add(new ContextOptions(37));
		settings.add(new ContextOptions(38));
		settings.add(new ContextOptions(39));
		settings.add(new ContextOptions(48));
		settings.add(new ContextOptions(49));
		settings.add(new ColumnConfigSecond());
		settings.add(new ToolbarOptions(43));
		settings.add(new ToolbarOptions(44));
		settings.add(new ToolbarOptions(45));
		settings.add(new ColumnConfigMain());
		// Registration order matters only for duplicate ids: a later setting with the same
		// getFeatureId overwrites the earlier entry.
		for (FeatureSetting setting : settings) {
			registry.put(setting.getFeatureId(), setting);
		}

	}
}
