/*
 * Defines a fixed column set for feature id 47. getAllIds returns 26 ids in a set order and
 * getLabel maps each one to its string resource. isHidden marks four of the columns hidden and
 * isFixed marks column 1 fixed. Unlike ColumnConfigByType, none of the answers depend on the
 * instance's feature id.
 */
package app.menu;

import android.content.Context;

import app.base.FeatureSetting;
import app.res.StringRes;

public class ColumnConfigMain extends FeatureSetting {

    /**
     * Hard-codes feature id 47 for the base class; no constructor takes another id.
     */
    public ColumnConfigMain() {
        super(47);
    }

    /**
     * Builds a new array per call. The four ids that isHidden flags (123, 124, 125, 129) sit
     * together right after 68.
     */
    @Override
    public int[] getAllIds(Context context) {
        return new int[] {
                1, 28, 4, 68, 123, 124, 125, 129, 126, 127, 2, 74, 22, 105, 128, 47, 17, 3004, 3011, 3008, 14,
                12, 16, 19, 10, 11
        };
    }

    @Override
    public boolean isEnabled(Context context, int featureId) {
        return true;
    }

    /**
     * Hidden ids stay in getAllIds and still resolve in getLabel; this flag is the only thing that
     * sets them apart.
     */
    @Override
    public boolean isHidden(int featureId) {
        return featureId == 123 || featureId == 124 || featureId == 125 || featureId == 129;
    }

    /**
     * Column 1, first in the list, is the only fixed column.
     */
    @Override
    public boolean isFixed(int featureId) {
        return featureId == 1;
    }

    /**
     * Each of the 26 listed ids has a branch. Ids 4, 2, 22, 14 and 12 use the unsuffixed resources
     * here, not the suffixed ones ColumnConfigByType uses for the same ids.
     */
    @Override
    public String getLabel(Context context, int featureId) {
        if(featureId == 1) {
            return context.getString(StringRes.label_1);

        } else if(featureId == 28) {
            return context.getString(StringRes.label_28);

        } else if(featureId == 4) {
            return context.getString(StringRes.label_4);

        } else if(featureId == 68) {
            return context.getString(StringRes.label_68);

        } else if(featureId == 123) {
            return context.getString(StringRes.label_123);

        } else if(featureId == 124) {
            return context.getString(StringRes.label_124);

        } else if(featureId == 125) {
            return context.getString(StringRes.label_125);

        } else if(featureId == 129) {
            return context.getString(StringRes.label_129);

        } else if(featureId == 126) {
            return context.getString(StringRes.label_126);

        } else if(featureId == 127) {
            return context.getString(StringRes.label_127);

        } else if(featureId == 2) {
            return context.getString(StringRes.label_2);

        } else if(featureId == 74) {
            return context.getString(StringRes.label_74);

        } else if(featureId == 22) {
            return context.getString(StringRes.label_22);

        } else if(featureId == 105) {
            return context.getString(StringRes.label_105);

        } else if(featureId == 128) {
            return context.getString(StringRes.label_128);

        } else if(featureId == 47) {
            return context.getString(StringRes.label_47);

        } else if(featureId == 17) {
            return context.getString(StringRes.label_17);

        } else if(featureId == 3004) {
            return context.getString(StringRes.label_3004);

        } else if(featureId == 3011) {
            return context.getString(StringRes.label_3011);

        } else if(featureId == 3008) {
            return context.getString(StringRes.label_3008);

        } else if(featureId == 12) {
            return context.getString(StringRes.label_12);

        } else if(featureId == 14) {
            return context.getString(StringRes.label_14);

        } else if(featureId == 16) {
            return context.getString(StringRes.label_16);

        } else if(featureId == 19) {
            return context.getString(StringRes.label_19);

        } else if(featureId == 10) {
            return context.getString(StringRes.label_10);

        } else if(featureId == 11) {
            return context.getString(StringRes.label_11);

        }
        // Any id outside the list yields "" rather than null.
        return "";
    }
}
