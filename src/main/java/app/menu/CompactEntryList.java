/*
 * Supplies the entry set for feature 22 as an ordered id list, a label lookup and per-entry flags.
 * Callers take the ids from getAllIds and resolve each one through getLabel. Every id is reported
 * enabled and not hidden, and only id 1 is reported fixed. An id outside the lookup chain gets an
 * empty label rather than a resource lookup.
 */
package app.menu;

import android.content.Context;

import app.base.FeatureSetting;
import app.res.StringRes;

public class CompactEntryList extends FeatureSetting
{
    public CompactEntryList()
    {
        // Hands 22 to the FeatureSetting constructor as this list's feature id. It is fixed here,
        // unlike the lists that take their id as a constructor argument.
        super(22);
    }

    @Override
    public int[] getAllIds(Context context)
    {
        // Builds a new array on every call, and its order is the order the entries are listed in.
        // The context is not consulted, so the result is the same on every call.
        return new int[]
                {
                        1, 4, 22,

                        2, 3001, 74, 60, 91, 61, 3, 11, 46, 7, 99, 100, 8, 5,

                        17, 13, 14, 12, 16, 19, 10, 40, 41, 20, 104,
                };
    }

    @Override
    public String getLabel(Context context, int name)
    {
        // -1 is the "no match" marker. The chain leaves it untouched for any id it does not name,
        // for example 9999.
        int stringId = -1;

        if (name == 1)
            stringId = StringRes.e6;
        else if (name == 4)
            stringId = StringRes.a4;
        else if (name == 22)
            stringId = StringRes.u4;

        else if (name == 2)
            stringId = StringRes.l6;
        else if (name == 3001)
            stringId = StringRes.P3;
        else if (name == 74)
            stringId = StringRes.L7;
        else if (name == 60)
            stringId = StringRes.n7;
        else if (name == 91)
            stringId = StringRes.l7;
        else if (name == 61)
            stringId = StringRes.o7;

        else if (name == 3)
            stringId = StringRes.e4;
        else if (name == 11)
            stringId = StringRes.r7;
        else if (name == 46)
            stringId = StringRes.y7;
        else if (name == 7)
            stringId = StringRes.U5;
        else if (name == 99)
            stringId = StringRes.y4;
        else if (name == 100)
            stringId = StringRes.B4;

        else if (name == 8)
            stringId = StringRes.W5;
        else if (name == 5)
            stringId = StringRes.w7;
        else if (name == 17)
            stringId = StringRes.x7;
        else if (name == 13)
            stringId = StringRes.O4;
        else if (name == 14)
            stringId = StringRes.u3;
        else if (name == 12)
            stringId = StringRes.f7;

        else if (name == 16)
            stringId = StringRes.N6;
        else if (name == 19)
            stringId = StringRes.w6;
        else if (name == 10)
            stringId = StringRes.X4;

        else if (name == 40)
            stringId = StringRes.q7;
        else if (name == 41)
            stringId = StringRes.L6;
        else if (name == 20)
            stringId = StringRes.u6;
        else if (name == 104)
            stringId = StringRes.x6;

        // Returning "" here keeps getString from being called with -1 when an id is unknown.
        if (stringId == -1)
            return "";
        return context.getString(stringId);
    }

    @Override
    public boolean isEnabled(Context context, int name)
    {
        // Each entry in this list is enabled without any installed-package check.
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
        // Reports id 1, the first entry in getAllIds, as fixed and every other id as not fixed.
        return (name == 1);
    }
}
