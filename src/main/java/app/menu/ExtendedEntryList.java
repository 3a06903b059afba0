/*
 * Supplies the entry set for feature 16. It has a fixed id list containing two blocks of six
 * numbered ids, plus a label chain mapping each id to a string resource. Every entry is enabled
 * and visible, and ids 1 and 2 are fixed. An id outside the chain gets an empty label.
 */
package app.menu;

import android.content.Context;

import app.base.FeatureSetting;
import app.res.StringRes;

public class ExtendedEntryList extends FeatureSetting
{
    public ExtendedEntryList()
    {
        // Passes 16 as this list's feature id.
        super(16);
    }

    @Override
    public int[] getAllIds(Context context)
    {
        // The order is the listing order. 9001 to 9006 and 10001 to 10006 are two runs of six
        // consecutive ids, and the two fixed ids, 1 and 2, come first.
        return new int[]
                {
                        1, 2, 4, 22, 88,

                        9001, 9002, 9003, 9004, 9005, 9006,
                        10001, 10002, 10003, 10004, 10005, 10006,

                        93, 94, 5, 74, 12, 10, 11, 7, 8, 3001, 3004, 3003, 17, 16,
                };
    }

    @Override
    public String getLabel(Context context, int name)
    {
        // -1 stays the value for any id the chain does not name.
        int stringId = -1;
        // Labels belong to each list, so the same id can get different text in different lists.
        // Here 1 gives c6 and 2 gives C3, where several other lists use e6 and n6 or l6. Likewise
        // 17 gives I8 here but x7 elsewhere.
        if (name == 1)
            stringId = StringRes.c6;
        else if (name == 2)
            stringId = StringRes.C3;
        else if (name == 4)
            stringId = StringRes.v3;
        else if (name == 22)
            stringId = StringRes.N7;

        else if (name == 88)
            stringId = StringRes.c8;
        else if (name == 9001)
            stringId = StringRes.h8;
        else if (name == 9002)
            stringId = StringRes.d8;
        else if (name == 9003)
            stringId = StringRes.g8;
        else if (name == 9004)
            stringId = StringRes.i8;
        else if (name == 9005)
            stringId = StringRes.e8;
        else if (name == 9006)
            stringId = StringRes.f8;
        else if (name == 10001)
            stringId = StringRes.n8;
        else if (name == 10002)
            stringId = StringRes.j8;
        else if (name == 10003)
            stringId = StringRes.m8;
        else if (name == 10004)
            stringId = StringRes.o8;
        else if (name == 10005)
            stringId = StringRes.k8;
        else if (name == 10006)
            stringId = StringRes.l8;

        else if (name == 93)
            stringId = StringRes.u7;
        else if (name == 94)
            stringId = StringRes.v7;
        else if (name == 5)
            stringId = StringRes.w7;
        else if (name == 74)
            stringId = StringRes.L7;
        else if (name == 12)
            stringId = StringRes.s7;
        else if (name == 11)
            stringId = StringRes.r7;

        else if (name == 10)
            stringId = StringRes.X4;
        else if (name == 7)
            stringId = StringRes.U5;
        else if (name == 8)
            stringId = StringRes.W5;
        else if (name == 3001)
            stringId = StringRes.G3;
        else if (name == 3004)
            stringId = StringRes.F5;
        else if (name == 3003)
            stringId = StringRes.I3;

        else if (name == 17)
            stringId = StringRes.I8;
        else if (name == 16)
            stringId = StringRes.E8;

        // An unknown id gets "" rather than a getString(-1) call.
        if (stringId == -1)
            return "";
        return context.getString(stringId);
    }

    @Override
    public boolean isEnabled(Context context, int name)
    {
        // No package check applies, so each entry is enabled.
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
        // Ids 1 and 2, the first two in getAllIds, are the only ones reported fixed.
        return (name == 1
                || name == 2);
    }
}
