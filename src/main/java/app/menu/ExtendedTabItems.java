/*
 * Describes twenty-five item ids for a FeatureSetting whose number the caller supplies, and maps
 * each id to a label string resource. getLabel covers every id in getAllIds with an if-else chain
 * and returns an empty string for any other id. Ids 5001 and 5002 are enabled only when
 * AppPackages.isAllInstalled reports true for 12, and every other id is always enabled. Id 1 is
 * the only fixed item, and none is hidden.
 */
package app.menu;

import android.content.Context;

import app.common.AppPackages;
import app.res.StringRes;

public class ExtendedTabItems extends app.base.FeatureSetting {

    public ExtendedTabItems(int featureId) {
        super(featureId);
    }

    @Override
    public int[] getAllIds(Context context) {
        // Ids 1, 2 and 4 reuse the first, second and third label resources that DefaultTabItems
        // uses for ids 1, 93 and 94, so the same text appears under different ids in the two sets.
        return new int[]{1, 2, 4, 48, 47, 22, 5001, 5002, 50, 5, 60, 91, 61, 3, 28, 51, 52,53,54,55,57,56, 11, 13, 14};
    }

    @Override
    public String getLabel(Context context, int id) {
        // Returned unchanged for an id outside getAllIds.
        String label = "";
        if (id == 1) {
            label = context.getString(StringRes.firstItemLabel);
        } else if (id == 2) {
            label = context.getString(StringRes.secondItemLabel);
        } else if (id == 4) {
            label = context.getString(StringRes.thirdItemLabel);

        } else if (id == 48) {
            label = context.getString(StringRes.itemLabel48);
        } else if (id == 47) {
            label = context.getString(StringRes.itemLabel47);
        }else if (id == 22) {
            label = context.getString(StringRes.itemLabel22);
        }else if (id == 5001) {
            label = context.getString(StringRes.itemLabel5001);
        }else if (id == 5002) {
            label = context.getString(StringRes.itemLabel5002);
        }else if (id == 50) {
            label = context.getString(StringRes.itemLabel50);
        }else if (id == 5) {
            label = context.getString(StringRes.itemLabel5);
        }
        else if (id == 60) {
            label = context.getString(StringRes.itemLabel60);
        }
        else if (id == 91) {
            label = context.getString(StringRes.itemLabel91);
        }
        else if (id == 61) {
            label = context.getString(StringRes.itemLabel61);
        }
        else if (id == 3) {
            label = context.getString(StringRes.itemLabel3);
        }
        else if (id == 28) {
            label = context.getString(StringRes.itemLabel28);
        }
        else if (id == 51) {
            label = context.getString(StringRes.itemLabel51);
        }
        else if (id == 52) {
            label = context.getString(StringRes.itemLabel52);
        }
        else if (id == 53) {
            label = context.getString(StringRes.itemLabel53);
        }
        else if (id == 54) {
            label = context.getString(StringRes.itemLabel54);
        }
        else if (id == 55) {
            label = context.getString(StringRes.itemLabel55);
        }
        else if (id == 57) {
            label = context.getString(StringRes.itemLabel57);
        }
        else if (id == 56) {
            label = context.getString(StringRes.itemLabel56);
        }
        else if (id == 11) {
            label = context.getString(StringRes.itemLabel11);
        }
        else if (id == 13) {
            label = context.getString(StringRes.itemLabel13);
        }
        else if (id == 14) {
            label = context.getString(StringRes.itemLabel14);
        }
                return label;
    }

    @Override
    public boolean isEnabled(Context context, int id) {
        // The install check is made on every query for these two ids; all other ids return true
        // without it.
        if (id == 5002 || id == 5001) {
            return AppPackages.isAllInstalled(context, 12);
        }

        return true;
    }

    @Override
    public boolean isFixed(int id) {
        // Only id 1 is fixed, as in DefaultTabItems.
        return id == 1;
    }

    @Override
    public boolean isHidden(int id) {
        return false;
    }

}
