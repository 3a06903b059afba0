/*
 * Describes a fixed list of nineteen item ids for a FeatureSetting and supplies each one's label
 * from string resources. getAllIds gives the ids and getLabel maps each of them through an if-else
 * chain. The other overrides report every id as enabled and not hidden, and only id 1 as fixed.
 */
package app.menu;

import android.content.Context;

import app.res.StringRes;

public class DefaultTabItems extends app.base.FeatureSetting {
    /**
     * Passes 36 to the base constructor, whereas ExtendedTabItems takes its value from the caller.
     */
    public DefaultTabItems() {
        super(36);
    }

    @Override
    public int[] getAllIds(Context context) {

        // Every id here has a matching branch in getLabel, so none of them falls through to an
        // empty label.
        return new int[]{1, 93, 94, 112, 113, 11, 107, 108, 109, 110, 111, 14, 13, 12, 19, 20, 97, 10, 41};
    }

    @Override
    public String getLabel(Context context, int id) {
        // Stays empty for an id outside getAllIds, because no branch matches it.
        String label = "";
        if (id == 1) {
            label = context.getString(StringRes.firstItemLabel);
        } else if (id == 93) {
            label = context.getString(StringRes.secondItemLabel);
        } else if (id == 94) {
            label = context.getString(StringRes.thirdItemLabel);

        }else if (id == 112) {
            label = context.getString(StringRes.itemLabel112);
        }else if (id == 113) {
            label = context.getString(StringRes.itemLabel113);
        }else if (id == 11) {
            label = context.getString(StringRes.itemLabel11);
        }else if (id == 107) {
            label = context.getString(StringRes.itemLabel107);
        }else if (id == 108) {
            label = context.getString(StringRes.itemLabel108);

        }else if (id == 109) {
            label = context.getString(StringRes.itemLabel109);
        }else if (id == 110) {
            label = context.getString(StringRes.itemLabel110);
        }else if (id == 111) {
            label = context.getString(StringRes.itemLabel111);
        }else if (id == 13) {
            label = context.getString(StringRes.itemLabel13);
        }else if (id == 14) {
            label = context.getString(StringRes.itemLabel14);
        }else if (id == 12) {
            label = context.getString(StringRes.itemLabel12);
        }else if (id == 19) {
            label = context.getString(StringRes.itemLabel19);
        }else if (id == 10) {
            label = context.getString(StringRes.itemLabel10);
        }else if (id == 41) {
            label = context.getString(StringRes.itemLabel41);
        }else if (id == 20) {
            label = context.getString(StringRes.itemLabel20);
        }else if (id == 97) {
            label = context.getString(StringRes.itemLabel97);
        }
        return label;
    }

    @Override
    public boolean isEnabled(Context context, int id) {

        return true;
    }

    @Override
    public boolean isFixed(int id) {
        // Only id 1, the first id in getAllIds, is fixed.
        return id == 1;
    }

    @Override
    public boolean isHidden(int id) {
        return false;
    }

}
