/*
 * Supplies column settings per feature. getAllIds picks an ordered array of column ids from the
 * feature id passed to the constructor. getLabel turns one of those ids into text through
 * Context.getString. Both methods branch on getFeatureId() first and on the column id second, so a
 * group's list and its label table must be edited together. Every column is reported enabled and
 * none hidden, and id 1 is the only fixed column; feature ids with no branch fall back to a
 * one-element list and an empty label.
 */
package app.menu;

import android.content.Context;

import app.base.FeatureSetting;
import app.res.StringRes;

public class ColumnConfigByType extends FeatureSetting {

    /**
     * The feature id goes to FeatureSetting and is read back through getFeatureId(); it decides
     * which branch getAllIds and getLabel take.
     */
    public ColumnConfigByType(int featureId) {
        super(featureId);
    }

    /**
     * Builds a new array on each call, so a caller that changes the result does not affect later
     * calls. Groups 21, 17 and 35 return identical lists, 18, 19 and 20 are close variants of one
     * another, and 46 has the shortest explicit list.
     */
    @Override
    public int[] getAllIds(Context context) {
        int featureId = getFeatureId();
        if(featureId == 18) {
            // Group 18 has 27 ids and contains none of 8002, 8003, 8004, 8007 or 91.
            return new int[] {
                    1, 2, 4, 22, 114, 88, 9001, 9002, 9004, 10001, 10002, 10004, 8001, 74, 48, 47, 5, 21, 23,
                    3, 53, 57, 56, 13, 14, 10, 11
            };
        } else if(featureId == 19) {
            // Group 19 is group 18 plus 8003, 8007, 8002 and 91, giving 31 ids. The added ids are
            // inserted inside the order rather than appended at the end.
            return new int[] {
                    1, 2, 4, 22, 114, 8003, 88, 9001, 9002, 9004, 10001, 10002, 10004, 8001, 8007, 8002, 74,
                    48, 47, 5, 21, 23, 91, 3, 53, 57, 56, 13, 14, 10, 11
            };
        } else if(featureId == 20) {
            // Group 20 is group 19 with 114 removed and 8007 replaced by 8004 in the same slot,
            // giving 30 ids.
            return new int[] {
                    1, 2, 4, 22, 8003, 88, 9001, 9002, 9004, 10001, 10002, 10004, 8001, 8004, 8002, 74, 48, 47,
                    5, 21, 23, 91, 3, 53, 57, 56, 13, 14, 10, 11
            };
        } else if(featureId == 21) {
            // Group 21 returns the same 37 ids in the same order as the 17/35 branch below, but as
            // a separate literal, so editing one list leaves the other unchanged.
            return new int[] {
                    1, 94, 93, 5004, 66, 48, 114, 105, 91, 5, 4, 60, 61, 74, 2, 67, 95, 47, 5003, 5002, 5001,
                    12, 8001, 22, 3001, 3003, 3011, 3004, 3008, 14, 13, 11, 10, 51, 50, 7, 8
            };
        } else if(featureId == 17 || featureId == 35) {
            return new int[] {
                    1, 94, 93, 5004, 66, 48, 114, 105, 91, 5, 4, 60, 61, 74, 2, 67, 95, 47, 5003, 5002, 5001,
                    12, 8001, 22, 3001, 3003, 3011, 3004, 3008, 14, 13, 11, 10, 51, 50, 7, 8
            };
        } else if(featureId == 46) {
            // Group 46 has 12 ids. getLabel gives 94, 93 and 4 different resources for this group
            // than for the others.
            return new int[] {1, 94, 93, 8001, 4, 2, 48, 114, 47, 14, 11, 10};
        }
        // Any other feature id gets only column 1. getLabel has no group for such ids, so a
        // feature id of 99 yields {1} here but "" as the label of that column.
        return new int[] {1};
    }

    /**
     * Every column id counts as enabled for every feature, whatever the context.
     */
    @Override
    public boolean isEnabled(Context context, int featureId) {
        return true;
    }

    /**
     * No column in any group is hidden.
     */
    @Override
    public boolean isHidden(int featureId) {
        return false;
    }

    /**
     * Column 1 heads every list above and is the only one reported fixed; the check ignores the
     * instance's feature id.
     */
    @Override
    public boolean isFixed(int featureId) {
        return featureId == 1;
    }

    /**
     * Two-level lookup: getFeatureId() picks a group table, then the parameter, matched against
     * the ids getAllIds returns, picks a string resource. Any pair without a match returns "",
     * whether the group is unknown or the id has no branch in that group's table.
     */
    @Override
    public String getLabel(Context context, int featureId) {
        int id = getFeatureId();
        // Groups 18, 19 and 20 share one table that covers the union of their lists, so a group
        // can resolve ids it does not list. For example, group 18 asked for 8007 still returns
        // label_8007.
        if(id == 18 || id == 19 || id == 20) {
            if(featureId == 1) {
                return context.getString(StringRes.label_1);

            } else if(featureId == 2) {
                return context.getString(StringRes.label_2_46);

            } else if(featureId == 4) {
                return context.getString(StringRes.label_4_17);

            } else if(featureId == 93) {
                return context.getString(StringRes.label_93);

            } else if(featureId == 94) {
                return context.getString(StringRes.label_94);

            } else if(featureId == 22) {
                return context.getString(StringRes.label_22_17);

            } else if(featureId == 8003) {
                return context.getString(StringRes.label_8003);

            } else if(featureId == 114) {
                return context.getString(StringRes.label_114);

            } else if(featureId == 88) {
                return context.getString(StringRes.label_88);

            } else if(featureId == 9001) {
                return context.getString(StringRes.label_9001);

            } else if(featureId == 9002) {
                return context.getString(StringRes.label_9002);

            } else if(featureId == 9004) {
                return context.getString(StringRes.label_9004);

            } else if(featureId == 10001) {
                return context.getString(StringRes.label_10001);

            } else if(featureId == 10002) {
                return context.getString(StringRes.label_10002);

            } else if(featureId == 10004) {
                return context.getString(StringRes.label_10004);

            } else if(featureId == 8001) {
                return context.getString(StringRes.label_8001);

            } else if(featureId == 8004) {
                return context.getString(StringRes.label_8004);

            } else if(featureId == 8002) {
                return context.getString(StringRes.label_8002);

            } else if(featureId == 74) {
                return context.getString(StringRes.label_74);

            } else if(featureId == 48) {
                return context.getString(StringRes.label_48_46);

            } else if(featureId == 47) {
                return context.getString(StringRes.label_47);

            } else if(featureId == 5) {
                return context.getString(StringRes.label_5);

            } else if(featureId == 21) {
                return context.getString(StringRes.label_21);

            } else if(featureId == 23) {
                return context.getString(StringRes.label_23);

            } else if(featureId == 60) {
                // In this table 60 and 61 use the _18 resources. The 17/21/35 table below maps the
                // same two ids to label_60 and label_61.
                return context.getString(StringRes.label_60_18);

            } else if(featureId == 91) {
                return context.getString(StringRes.label_91);

            } else if(featureId == 61) {
                return context.getString(StringRes.label_61_18);

            } else if(featureId == 3) {
                return context.getString(StringRes.label_3);

            } else if(featureId == 53) {
                return context.getString(StringRes.label_53);

            } else if(featureId == 57) {
                return context.getString(StringRes.label_57);

            } else if(featureId == 56) {
                return context.getString(StringRes.label_56);

            } else if(featureId == 13) {
                return context.getString(StringRes.label_13_17);

            } else if(featureId == 14) {
                return context.getString(StringRes.label_14_46);

            } else if(featureId == 10) {
                return context.getString(StringRes.label_10);

            } else if(featureId == 11) {
                return context.getString(StringRes.label_11);

            } else if(featureId == 105) {
                return context.getString(StringRes.label_105);

            } else if(featureId == 106) {
                return context.getString(StringRes.label_106);

            } else if(featureId == 5002) {
                return context.getString(StringRes.label_5002);

            } else if(featureId == 5001) {
                return context.getString(StringRes.label_5001);

            } else if(featureId == 8007) {
                return context.getString(StringRes.label_8007);

            }
        } else if(id == 17 || id == 21 || id == 35) {
            // Groups 17, 21 and 35 share this table. Ids it has in common with the first table map
            // to the same resources, except 60 and 61.
            if(featureId == 1) {
                return context.getString(StringRes.label_1);

            } else if(featureId == 2) {
                return context.getString(StringRes.label_2_46);

            } else if(featureId == 4) {
                return context.getString(StringRes.label_4_17);

            } else if(featureId == 93) {
                return context.getString(StringRes.label_93);

            } else if(featureId == 94) {
                return context.getString(StringRes.label_94);

            } else if(featureId == 5) {
                return context.getString(StringRes.label_5);

            } else if(featureId == 119) {
                return context.getString(StringRes.label_119);

            } else if(featureId == 60) {
                return context.getString(StringRes.label_60);

            } else if(featureId == 61) {
                return context.getString(StringRes.label_61);

            } else if(featureId == 74) {
                return context.getString(StringRes.label_74);

            } else if(featureId == 67) {
                return context.getString(StringRes.label_67);

            } else if(featureId == 95) {
                return context.getString(StringRes.label_95);

            } else if(featureId == 66) {
                return context.getString(StringRes.label_98);

            } else if(featureId == 91) {
                return context.getString(StringRes.label_91);

            } else if(featureId == 48) {
                return context.getString(StringRes.label_48_46);

            } else if(featureId == 114) {
                return context.getString(StringRes.label_114);

            } else if(featureId == 47) {
                return context.getString(StringRes.label_47);

            } else if(featureId == 12) {
                return context.getString(StringRes.label_12_17);

            } else if(featureId == 8001) {
                return context.getString(StringRes.label_8001);

            } else if(featureId == 8003) {
                return context.getString(StringRes.label_8003);

            } else if(featureId == 8004) {
                return context.getString(StringRes.label_8004);

            } else if(featureId == 22) {
                return context.getString(StringRes.label_22_17);

            } else if(featureId == 36) {
                return context.getString(StringRes.label_36);

            } else if(featureId == 3001) {
                return context.getString(StringRes.label_3001);

            } else if(featureId == 3003) {
                return context.getString(StringRes.label_3003);

            } else if(featureId == 3011) {
                return context.getString(StringRes.label_3011);

            } else if(featureId == 3004) {
                return context.getString(StringRes.label_3004);

            } else if(featureId == 3008) {
                return context.getString(StringRes.label_3008);

            } else if(featureId == 13) {
                return context.getString(StringRes.label_13_17);

            } else if(featureId == 14) {
                return context.getString(StringRes.label_14_46);

            } else if(featureId == 11) {
                return context.getString(StringRes.label_11);

            } else if(featureId == 10) {
                return context.getString(StringRes.label_10);

            } else if(featureId == 51) {
                return context.getString(StringRes.label_51_17);

            } else if(featureId == 50) {
                return context.getString(StringRes.label_50_17);

            } else if(featureId == 7) {
                return context.getString(StringRes.label_7);

            } else if(featureId == 8) {
                return context.getString(StringRes.label_8);

            } else if(featureId == 105) {
                return context.getString(StringRes.label_105);

            } else if(featureId == 106) {
                return context.getString(StringRes.label_106);

            } else if(featureId == 5002) {
                return context.getString(StringRes.label_5002);

            } else if(featureId == 5001) {
                return context.getString(StringRes.label_5001);

            } else if(featureId == 5003) {
                return context.getString(StringRes.label_5003);

            } else if(featureId == 5004) {
                return context.getString(StringRes.label_5004);

            }
        } else if(id == 46) {
            // Group 46's table holds exactly the 12 ids of its list, so every id getAllIds returns
            // for 46 gets a non-empty lookup.
            if(featureId == 1) {
                return context.getString(StringRes.label_1);

            } else if(featureId == 94) {
                return context.getString(StringRes.label_4_40);

            } else if(featureId == 93) {
                return context.getString(StringRes.label_2_40);

            } else if(featureId == 8001) {
                return context.getString(StringRes.label_8001);

            } else if(featureId == 4) {
                return context.getString(StringRes.label_4_46);

            } else if(featureId == 2) {
                return context.getString(StringRes.label_2_46);

            } else if(featureId == 48) {
                return context.getString(StringRes.label_48_46);

            } else if(featureId == 114) {
                return context.getString(StringRes.label_114);

            } else if(featureId == 47) {
                return context.getString(StringRes.label_47);

            } else if(featureId == 14) {
                return context.getString(StringRes.label_14_46);

            } else if(featureId == 11) {
                return context.getString(StringRes.label_11);

            } else if(featureId == 10) {
                return context.getString(StringRes.label_10);

            }
        }
        // Reached by unknown groups and by ids without a branch in their group's table; callers
        // get "" rather than null.
        return "";
    }
}
