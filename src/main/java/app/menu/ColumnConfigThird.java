/*
 * Column settings for feature id 23: twelve column ids, ten of them numbered 11001 to 11010, each
 * labelled from a string resource. All columns are enabled and visible, with column 1 fixed.
 */
package app.menu;

import android.content.Context;

import app.base.FeatureSetting;
import app.res.StringRes;

public class ColumnConfigThird extends FeatureSetting {

    /**
     * Hard-codes feature id 23; no method reads it back.
     */
    public ColumnConfigThird() {
        super(23);
    }

    @Override
    public int[] getAllIds(Context context) {
        // 11010 is placed second in its block, ahead of 11002, so the returned order is not
        // numeric.
        return new int[] {
                1, 4, 11001, 11010, 11002, 11003, 11004, 11005, 11006, 11007, 11008, 11009
        };
    }

    @Override
    public boolean isEnabled(Context context, int featureId) {
        return true;
    }

    @Override
    public boolean isHidden(int featureId) {
        return false;
    }

    @Override
    public boolean isFixed(int featureId) {
        // Only column 1 is fixed and none is hidden.
        return featureId == 1;
    }

    /**
     * Id 4 uses label_4_40, the same resource ColumnConfigSecond uses for 4. Each of the 12 listed
     * ids has a branch, and any other id returns "".
     */
    @Override
    public String getLabel(Context context, int featureId) {
        if(featureId == 1) {
            return context.getString(StringRes.label_1);

        } else if(featureId == 4) {
            return context.getString(StringRes.label_4_40);

        } else if(featureId == 11001) {
            return context.getString(StringRes.label_11001);

        } else if(featureId == 11010) {
            return context.getString(StringRes.label_11010);

        } else if(featureId == 11002) {
            return context.getString(StringRes.label_11002);

        } else if(featureId == 11003) {
            return context.getString(StringRes.label_11003);

        } else if(featureId == 11004) {
            return context.getString(StringRes.label_11004);

        } else if(featureId == 11005) {
            return context.getString(StringRes.label_11005);

        } else if(featureId == 11006) {
            return context.getString(StringRes.label_11006);

        } else if(featureId == 11007) {
            return context.getString(StringRes.label_11007);

        } else if(featureId == 11008) {
            return context.getString(StringRes.label_11008);

        } else if(featureId == 11009) {
            return context.getString(StringRes.label_11009);
        }

        return "";
    }
}
