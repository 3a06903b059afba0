/*
 * One class serves several feature ids, and the id given at construction selects the behaviour.
 * Ids 24 to 32 share a list built in code; ids 25 to 29 then move one entry to index 3. Id 33 uses
 * a literal array with entry 27 at index 3, and any other id gets only entry 1. isFixed follows
 * the same split: each variant fixes 1, 4 and 2, plus the entry that variant moves or adds.
 * getLabel is shared by all variants, and isEnabled gates 48 and 66 on AppPackages checks.
 */
package app.menu;

import android.content.Context;

import app.base.FeatureSetting;
import app.base.IntArrayUtils;
import app.common.AppPackages;
import app.common.AppUtils;
import app.res.StringRes;

import java.util.ArrayList;
import java.util.List;

public class DynamicEntryList extends FeatureSetting
{
    /**
     * FeatureSetting keeps the id, and getAllIds and isFixed read it back through getFeatureId.
     * Both methods must therefore handle the same set of feature ids.
     */
    public DynamicEntryList(int featureId)
    {
        super(featureId);
    }

    @Override
    public int[] getAllIds(Context context)
    {
        // Chooses the list by feature id. The nine cases from 24 to 32 fall through to one shared
        // list.
        switch (getFeatureId())
        {
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                // The list is rebuilt on every call, and the order of the add calls is the order
                // of the entries. Its first three ids, 1, 4 and 2, are the ones that isFixed fixes
                // for every variant in this group.
                List<Integer> intList = new ArrayList<>();
                intList.add(1);
                intList.add(4);
                intList.add(2);
                intList.add(48);
                intList.add(47);
                intList.add(7);
                intList.add(8);
                intList.add(5);
                intList.add(74);
                intList.add(66);
                intList.add(91);
                intList.add(3);
                intList.add(60);
                intList.add(61);
                intList.add(96);
                intList.add(59);

                intList.add(3001);
                intList.add(3004);
                intList.add(3003);
                intList.add(3011);
                intList.add(3008);

                intList.add(22);
                intList.add(40);
                intList.add(97);
                intList.add(41);
                intList.add(13);
                intList.add(14);
                intList.add(21);
                intList.add(24);
                intList.add(25);
                intList.add(26);
                intList.add(12);
                intList.add(16);
                intList.add(19);
                intList.add(20);
                intList.add(17);
                intList.add(18);
                intList.add(10);
                intList.add(11);

                // The list is turned into an int[] before any reordering. For each of features 25
                // to 29, the value passed to remove is the same value inserted at index 3, and it
                // matches the extra id isFixed reports as fixed for that feature.
                int[] selections = AppUtils.toIntArray(intList);
                // Put the variant's own fixed entry at position 3
                if (getFeatureId() == 25)
                    return IntArrayUtils.insertAt(IntArrayUtils.remove(selections, 5), 3, 5);
                else if (getFeatureId() == 26)
                    return IntArrayUtils.insertAt(IntArrayUtils.remove(selections, 7), 3, 7);
                else if (getFeatureId() == 27)
                    return IntArrayUtils.insertAt(IntArrayUtils.remove(selections, 12), 3, 12);
                else if (getFeatureId() == 28)
                    return IntArrayUtils.insertAt(IntArrayUtils.remove(selections, 13), 3, 13);
                else if (getFeatureId() == 29)
                    return IntArrayUtils.insertAt(IntArrayUtils.remove(selections, 17), 3, 17);
                // Features 24, 30, 31 and 32 receive the shared list unchanged.
                return selections;

            case 33:
                // This is the shared list with 27 placed at index 3 after 1, 4 and 2; the other 39
                // ids keep the same order. 27 does not appear in the shared list.
                return new int[]
                        {
                                1, 4, 2, 27, 48, 47, 7, 8, 5, 74, 66, 91, 3, 60, 61, 96, 59,

                                3001, 3004, 3003, 3011, 3008,

                                22, 40, 97, 41, 13, 14, 21, 24, 25, 26, 12, 16, 19, 20, 17, 18, 10, 11
                        };

            default:
                // Any feature id outside 24 to 33 gets a single entry, id 1.
                return new int[]
                        {
                                1,
                        };
        }
    }

    @Override
    public String getLabel(Context context, int name)
    {
        // -1 stays the value for any id not named below. One lookup covers every variant,
        // including 27, which only feature 33 lists.
        int stringId = -1;
        if (name == 1)
            stringId = StringRes.e6;
        else if (name == 2)
            stringId = StringRes.n6;
        else if (name == 4)
            stringId = StringRes.c4;
        else if (name == 5)
            stringId = StringRes.w7;
        else if (name == 48)
            stringId = StringRes.R6;
        else if (name == 47)
            stringId = StringRes.E5;
        else if (name == 7)
            stringId = StringRes.T5;
        else if (name == 8)
            stringId = StringRes.V5;
        else if (name == 10)
            stringId = StringRes.X4;
        else if (name == 11)
            stringId = StringRes.r7;
        else if (name == 12)
            stringId = StringRes.s7;
        else if (name == 13)
            stringId = StringRes.O4;
        else if (name == 14)
            stringId = StringRes.u3;
        else if (name == 16)
            stringId = StringRes.N6;
        else if (name == 17)
            stringId = StringRes.x7;
        else if (name == 18)
            stringId = StringRes.g4;
        else if (name == 19)
            stringId = StringRes.v6;
        else if (name == 20)
            stringId = StringRes.u6;
        else if (name == 21)
            stringId = StringRes.A4;
        else if (name == 24)
            stringId = StringRes.b6;
        else if (name == 25)
            stringId = StringRes.H6;
        else if (name == 26)
            stringId = StringRes.B7;
        else if (name == 27)
            stringId = StringRes.A7;
        else if (name == 74)
            stringId = StringRes.L7;
        else if (name == 66)
            stringId = StringRes.y6;
        else if (name == 91)
            stringId = StringRes.uk;
        else if (name == 3)
            stringId = StringRes.e4;
        else if (name == 60)
            stringId = StringRes.T4;
        else if (name == 61)
            stringId = StringRes.K5;
        else if (name == 96)
            stringId = StringRes.Q4;
        else if (name == 59)
            stringId = StringRes.S4;
        else if (name == 3001)
            stringId = StringRes.G3;
        else if (name == 3003)
            stringId = StringRes.I3;
        else if (name == 3011)
            stringId = StringRes.E3;
        else if (name == 3004)
            stringId = StringRes.F5;
        else if (name == 3008)
            stringId = StringRes.Q3;
        else if (name == 22)
            stringId = StringRes.u4;
        else if (name == 40)
            stringId = StringRes.q7;
        else if (name == 97)
            stringId = StringRes.P5;
        else if (name == 41)
            stringId = StringRes.L6;
        // An unknown id gets "" instead of a getString(-1) call.
        if (stringId == -1)
            return "";
        return context.getString(stringId);
    }

    @Override
    public boolean isEnabled(Context context, int name)
    {
        // 48 is enabled only when AppPackages.isAllInstalled(context, 19) returns true, and 66
        // only when the check with 33 does. Every other id is always enabled.
        if (name == 48)
            return AppPackages.isAllInstalled(context, 19);
        else if (name == 66)
            return AppPackages.isAllInstalled(context, 33);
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
        // This switch must match the one in getAllIds, so that each fixed id is one the feature
        // actually lists.
        switch (getFeatureId())
        {
            // These features keep the shared list unchanged, so only its first three ids, 1, 4 and
            // 2, are fixed.
            case 24:
            case 30:
            case 31:
            case 32:
                return (name == 1
                        || name == 4
                        || name == 2);

            // Adds 5, the value feature 25's reordering moves to index 3 in getAllIds. Cases 26 to
            // 29 do the same with 7, 12, 13 and 17.
            case 25:
                return (name == 1
                        || name == 4
                        || name == 2
                        || name == 5);

            case 26:
                return (name == 1
                        || name == 4
                        || name == 2
                        || name == 7);

            case 27:
                return (name == 1
                        || name == 4
                        || name == 2
                        || name == 12);

            case 28:
                return (name == 1
                        || name == 4
                        || name == 2
                        || name == 13);

            case 29:
                return (name == 1
                        || name == 4
                        || name == 2
                        || name == 17);

            // Adds 27, which is present only in feature 33's literal list.
            case 33:
                return (name == 1
                        || name == 4
                        || name == 2
                        || name == 27);

            // Matches the default list, which holds only id 1.
            default:
                return (name == 1);
        }
    }
}
