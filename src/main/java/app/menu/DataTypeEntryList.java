/*
 * Supplies the entry set for feature 1 and also holds a process-wide "data type" setting kept in
 * ConfigStore under "optional_data_type". getDataType loads that setting once, caches it and falls
 * back to 1. setDataType writes it to the store and updates the cache only when the write
 * succeeds. getLabel reads the data type to pick the text for entry 30, so that label follows the
 * saved setting. Entries 5001, 5002, 48 and 98 are enabled only when an AppPackages check passes.
 */
package app.menu;

import android.content.Context;
import android.text.TextUtils;

import app.base.FeatureSetting;
import app.common.AppPackages;
import app.configdb.ConfigStore;
import app.res.StringRes;

public class DataTypeEntryList extends FeatureSetting
{
    /**
     * A static cache shared by every instance, where null means not loaded yet. Once it is set, it
     * changes only through setDataType and is never reread from the store.
     */
    private static Integer dataType = null;

    public DataTypeEntryList()
    {
        super(1);
    }

    public static int getDataType(Context context)
    {
        if (dataType == null)
        {
            // Reads the stored string, or "" when the key has no value.
            String dataTab = ConfigStore.getConfig(context, "optional_data_type", "");
            try
            {
                // isDigitsOnly rejects values such as "-1" or "2a" before parsing. A long digit
                // string such as "99999999999" passes that check, but parseInt then throws and the
                // catch below handles it.
                if (!TextUtils.isEmpty(dataTab)
                        && TextUtils.isDigitsOnly(dataTab))
                    dataType = Integer.parseInt(dataTab);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Runs after either branch, so the cache never stays null. An empty, non-digit or
                // unparsable value ends up as 1; for example "" gives 1.
                if (dataType == null)
                    dataType = 1;
            }
        }
        return dataType;
    }

    public static void setDataType(Context context, int dataType)
    {
        // The cache changes only when putConfig reports success. After a failed write, getDataType
        // keeps returning the previous value.
        if (ConfigStore.putConfig(context, "optional_data_type", String.valueOf(dataType)))
            DataTypeEntryList.dataType = dataType;
    }

    @Override
    public int[] getAllIds(Context context)
    {
        // The order is the listing order. Ids 5002 and 5001 come last and depend on the package
        // check in isEnabled.
        return new int[]
                {
                        1, 30, 2, 4, 3, 60, 61, 74, 92, 48, 98, 47, 5, 28, 29,

                        21, 22, 23, 24, 25, 26, 7, 8, 14, 9, 10, 12,

                        5002, 5001,
                };
    }

    @Override
    public String getLabel(Context context, int name)
    {
        int stringId = -1;
        if (name == 1)
            stringId = StringRes.e6;
        else if (name == 30)
        {
            // Entry 30's label follows the data type: 1 gives I5, 2 gives Z5, and any other value,
            // such as 3, gives s4. The first call may load the type from ConfigStore.
            int type = getDataType(context);
            if (type == 1)
                stringId = StringRes.I5;
            else if (type == 2)
                stringId = StringRes.Z5;
            else
                stringId = StringRes.s4;
        }
        else if (name == 2)
            stringId = StringRes.n6;
        else if (name == 4)
            stringId = StringRes.b4;
        else if (name == 3)
            stringId = StringRes.e4;
        else if (name == 60)
            stringId = StringRes.T4;
        else if (name == 61)
            stringId = StringRes.K5;
        else if (name == 74)
            stringId = StringRes.L7;
        else if (name == 92)
            stringId = StringRes.X5;
        else if (name == 5)
            stringId = StringRes.w7;
        else if (name == 28)
            stringId = StringRes.r6;
        else if (name == 47)
            stringId = StringRes.E5;
        else if (name == 48)
            stringId = StringRes.R6;
        else if (name == 98)
            stringId = StringRes.M5;
        else if (name == 29)
            stringId = StringRes.w8;
        else if (name == 21)
            stringId = StringRes.z4;
        else if (name == 22)
            stringId = StringRes.u4;
        else if (name == 23)
            stringId = StringRes.x4;
        else if (name == 24)
            stringId = StringRes.a6;
        else if (name == 25)
            stringId = StringRes.G6;
        else if (name == 26)
            stringId = StringRes.C7;
        else if (name == 7)
            stringId = StringRes.U5;
        else if (name == 8)
            stringId = StringRes.V5;
        else if (name == 14)
            stringId = StringRes.T7;
        else if (name == 9)
            stringId = StringRes.V4;
        else if (name == 10)
            stringId = StringRes.W4;
        else if (name == 12)
            stringId = StringRes.s7;
        else if (name == 5002)
            stringId = StringRes.S5;
        else if (name == 5001)
            stringId = StringRes.Q5;
        // An id outside the chain gets "" instead of a getString(-1) call.
        if (stringId == -1)
            return "";
        return context.getString(stringId);
    }

    @Override
    public boolean isEnabled(Context context, int name)
    {
        // 5002 and 5001 are enabled only when AppPackages.isAllInstalled(context, 12) returns
        // true, and 48 and 98 only when the check with 19 does. Every other id is always enabled.
        if ((name == 5002) || (name == 5001))
            return AppPackages.isAllInstalled(context, 12);
        else if ((name == 48) || (name == 98))
            return AppPackages.isAllInstalled(context, 19);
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
        // Only id 1, the first id in the list, is reported fixed.
        return (name == 1);
    }
}
