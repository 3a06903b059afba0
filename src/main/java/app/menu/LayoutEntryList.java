/*
 * Supplies the entry set for feature 34. It has a fixed id list with a block of ids in the 8000s
 * and a label chain mapping each listed id to a string resource. Every entry is enabled and
 * visible, and only id 1 is fixed. An id outside the chain gets an empty label.
 */
package app.menu;

import android.content.Context;

import app.base.FeatureSetting;
import app.res.StringRes;

public class LayoutEntryList extends FeatureSetting
{
    public LayoutEntryList()
    {
        // Passes 34 as this list's feature id.
        super(34);
    }

    @Override
    public int[] getAllIds(Context context)
    {
        // The order is the listing order and is not sorted. For example, 8003, 8001, 8007 and 8002
        // appear in that sequence.
        return new int[]
                {
                        1, 2, 52, 7, 8, 99, 100, 74, 12,

                        8003, 8001, 8007, 8002,

                        48, 47, 51, 50, 5, 21, 22, 23, 3, 53, 57, 56, 13, 14, 10, 11
                };
    }

    @Override
    public String getLabel(Context context, int name)
    {
        int stringId = -1;

        // -1 stays the value for unknown ids. Here 52 gives a4, the text other lists use for id 4,
        // and 12 gives G8 rather than s7.
        if (name == 1)
            stringId = StringRes.e6;
        else if (name == 2)
            stringId = StringRes.l6;
        else if (name == 52)
            stringId = StringRes.a4;

        else if (name == 7)
            stringId = StringRes.U5;
        else if (name == 8)
            stringId = StringRes.W5;
        else if (name == 99)
            stringId = StringRes.y4;
        else if (name == 100)
            stringId = StringRes.B4;
        else if (name == 74)
            stringId = StringRes.L7;

        else if (name == 12)
            stringId = StringRes.G8;
        else if (name == 8003)
            stringId = StringRes.m5;
        else if (name == 8001)
            stringId = StringRes.q5;
        else if (name == 8007)
            stringId = StringRes.l5;
        else if (name == 8002)
            stringId = StringRes.k5;
        else if (name == 48)
            stringId = StringRes.R6;
        else if (name == 47)
            stringId = StringRes.E5;
        else if (name == 51)
            stringId = StringRes.t5;
        else if (name == 50)
            stringId = StringRes.C5;
        else if (name == 5)
            stringId = StringRes.w7;

        else if (name == 21)
            stringId = StringRes.z4;
        else if (name == 22)
            stringId = StringRes.u4;
        else if (name == 23)
            stringId = StringRes.x4;

        else if (name == 3)
            stringId = StringRes.e4;

        else if (name == 53)
            stringId = StringRes.d7;
        else if (name == 57)
            stringId = StringRes.b7;
        else if (name == 56)
            stringId = StringRes.f7;

        else if (name == 13)
            stringId = StringRes.U7;
        else if (name == 14)
            stringId = StringRes.T7;

        else if (name == 10)
            stringId = StringRes.X4;
        else if (name == 11)
            stringId = StringRes.r7;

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
        // Only id 1, the first in the list, is reported fixed.
        return (name == 1);
    }
}
