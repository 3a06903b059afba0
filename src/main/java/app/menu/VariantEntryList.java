/*
 * Supplies entry lists for feature ids 14 and 15, with any other id getting a list of just id 1.
 * Feature 14's list equals feature 15's with 4005 added after 4004. One label chain serves both
 * lists, so 4005's label is reached only through feature 14. isFixed reports 1 and 4 as fixed
 * whatever the feature id.
 */
package app.menu;

import android.content.Context;

import app.base.FeatureSetting;
import app.res.StringRes;

public class VariantEntryList extends FeatureSetting
{
    /**
     * FeatureSetting keeps the id passed here, and getAllIds reads it back through getFeatureId to
     * choose the list.
     */
    public VariantEntryList(int featureId)
    {
        super(featureId);
    }

    @Override
    public int[] getAllIds(Context context)
    {
        switch (getFeatureId())
        {
            case 15:
                // Feature 15 has 29 ids and lacks 4005.
                return new int[]
                        {
                                1, 4, 4002, 90, 4004, 89, 22, 23, 4001, 43, 44, 46,
                                7, 99, 100, 101, 102, 103, 8, 5,
                                37, 4006, 4007, 4008,
                                13, 14, 12, 11, 10,
                        };

            case 14:
                // Feature 14 has the same ids in the same order as feature 15, plus 4005 between
                // 4004 and 89, for 30 ids.
                return new int[]
                        {
                                1, 4, 4002, 90, 4004, 4005, 89, 22, 23, 4001, 43, 44, 46,
                                7, 99, 100, 101, 102, 103, 8, 5,
                                37, 4006, 4007, 4008,
                                13, 14, 12, 11, 10,
                        };

            default:
                // Any other feature id gets only id 1.
                return new int[]
                        {
                                1,
                        };
        }
    }

    @Override
    public String getLabel(Context context, int name)
    {
        // -1 stays the value for unknown ids. The chain covers every id in either list, including
        // 4005.
        int stringId = -1;
        if (name == 1)
            stringId = StringRes.c6;
        else if (name == 4)
            stringId = StringRes.a4;

        else if (name == 4002)
            stringId = StringRes.Z6;
        else if (name == 90)
            stringId = StringRes.c7;

        else if (name == 4004)
            stringId = StringRes.i7;
        else if (name == 4005)
            stringId = StringRes.U3;

        else if (name == 89)
            stringId = StringRes.Q6;
        else if (name == 4001)
            stringId = StringRes.p7;
        else if (name == 22)
            stringId = StringRes.u4;
        else if (name == 23)
            stringId = StringRes.x4;
        else if (name == 43)
            stringId = StringRes.k7;
        else if (name == 44)
            stringId = StringRes.j7;
        else if (name == 46)
            stringId = StringRes.y7;

        else if (name == 7)
            stringId = StringRes.U5;
        else if (name == 99)
            stringId = StringRes.y4;
        else if (name == 100)
            stringId = StringRes.B4;
        else if (name == 101)
            stringId = StringRes.Y5;
        else if (name == 102)
            stringId = StringRes.y5;
        else if (name == 103)
            stringId = StringRes.N5;
        else if (name == 8)
            stringId = StringRes.W5;
        else if (name == 5)
            stringId = StringRes.w7;

        else if (name == 37)
            stringId = StringRes.h4;
        else if (name == 4006)
            stringId = StringRes.V3;
        else if (name == 4007)
            stringId = StringRes.T3;
        else if (name == 4008)
            stringId = StringRes.S3;

        else if (name == 13)
            stringId = StringRes.O4;
        else if (name == 14)
            stringId = StringRes.u3;
        else if (name == 12)
            stringId = StringRes.s7;
        else if (name == 11)
            stringId = StringRes.r7;
        else if (name == 10)
            stringId = StringRes.X4;

        // An unknown id gets "" rather than a getString(-1) call.
        if (stringId == -1)
            return "";
        return context.getString(stringId);
    }

    @Override
    public boolean isEnabled(Context context, int name)
    {
        // Each entry is enabled, with no package check.
        return true;
    }

    @Override
    public boolean isHidden(int name)
    {
        return false;
    }

    @Override
    public boolean isFixed(int name)
    {
        // Does not consult getFeatureId, so 1 and 4 are reported fixed for every feature id. This
        // includes feature ids whose list holds only id 1.
        return (name == 1
                || name == 4);
    }
}
