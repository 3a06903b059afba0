/*
 * Column settings for feature id 40: a fixed list of 22 column ids, each resolved to a string
 * resource by getLabel. All columns are enabled and visible, and column 1 is the only fixed one.
 */
package app.menu;

import android.content.Context;

import app.base.FeatureSetting;
import app.res.StringRes;

public class ColumnConfigSecond extends FeatureSetting {

    /**
     * Feature id 40 is fixed here, and none of the methods below consult the instance's id.
     */
    public ColumnConfigSecond() {
        super(40);
    }

    /**
     * Builds a new 22-element array per call, in the order the caller receives it; every id in it
     * has a branch in getLabel.
     */
    @Override
    public int[] getAllIds(Context context) {
        return new int[] {
                1, 2, 4, 117, 118, 11, 10, 14, 13, 22, 5, 98, 48, 3001, 12, 115, 47, 3004, 3003, 3011, 51, 50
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

    /**
     * Only column 1 is fixed; nothing is hidden.
     */
    @Override
    public boolean isFixed(int featureId) {
        return featureId == 1;
    }

    /**
     * Ids 2 and 4 map to the _40 resources, the same ones ColumnConfigByType gives ids 93 and 94
     * under group 46. The remaining ids use unsuffixed resources.
     */
    @Override
    public String getLabel(Context context, int featureId) {
        if(featureId == 1) {
            return context.getString(StringRes.label_1);

        } else if(featureId == 2) {
            return context.getString(StringRes.label_2_40);

        } else if(featureId == 4) {
            return context.getString(StringRes.label_4_40);

        } else if(featureId == 117) {
            return context.getString(StringRes.label_117);

        } else if(featureId == 118) {
            return context.getString(StringRes.label_118);

        } else if(featureId == 11) {
            return context.getString(StringRes.label_11);

        } else if(featureId == 10) {
            return context.getString(StringRes.label_10);

        } else if(featureId == 14) {
            return context.getString(StringRes.label_14);

        } else if(featureId == 13) {
            return context.getString(StringRes.label_13);

        } else if(featureId == 22) {
            return context.getString(StringRes.label_22);

        } else if(featureId == 5) {
            return context.getString(StringRes.label_5);

        } else if(featureId == 98) {
            return context.getString(StringRes.label_98);

        } else if(featureId == 48) {
            return context.getString(StringRes.label_48);

        } else if(featureId == 12) {
            return context.getString(StringRes.label_12);

        } else if(featureId == 115) {
            return context.getString(StringRes.label_115);

        } else if(featureId == 47) {
            return context.getString(StringRes.label_47);

        } else if(featureId == 3001) {
            return context.getString(StringRes.label_3001);

        } else if(featureId == 3004) {
            return context.getString(StringRes.label_3004);

        } else if(featureId == 3003) {
            return context.getString(StringRes.label_3003);

        } else if(featureId == 3011) {
            return context.getString(StringRes.label_3011);

        } else if(featureId == 51) {
            return context.getString(StringRes.label_51);

        } else if(featureId == 50) {
            return context.getString(StringRes.label_50);

        }
        // Unlisted ids get "" rather than null.
        return "";
    }
}
