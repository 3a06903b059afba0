/*
 * Keeps, per numeric list type, which fields a list shows and in what order, plus a saved sort
 * field and two lazily cached integer settings, all stored as strings through ConfigStore.
 * getDefaultFields gives the built-in order, isFieldAvailable drops fields whose
 * AppPackages.isAllInstalled check fails, and getVisibleFields merges a layout from loadFields
 * with both. Saved layouts are pipe-joined strings mirrored in the static fieldCache.
 * checkFieldVersion deletes stored layouts but not cached ones, so it must run before loadFields
 * caches a list type for the deletion to matter in that process. The other helpers reorder int
 * arrays without touching storage.
 */
package app.fields;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import app.common.AppPackages;
import app.common.AppUtils;

import app.configdb.ConfigStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import app.res.StringRes;

/**
 * Every member is static, so all callers in the process share fieldCache and the two cached
 * settings, and a value one caller writes is what the next caller reads.
 */
public class FieldRegistry {

    /**
     * Cached copy of the stored "field_version" value: null until getFieldVersion first runs, then
     * the parsed number or 0, and changed afterwards by setFieldVersion only after a successful
     * write. Because it is read once, a value written to the "field_version" key by other code is
     * not seen until the process restarts.
     */
    private static Integer fieldVersion = null;
    /**
     * Same lazy pattern for "optional_data_type": null until getOptionalDataType first runs, then
     * the parsed number or 1, and replaced by setOptionalDataType only when its write succeeds.
     * getFieldLabel reads it for field 30 of list type 1.
     */
    private static Integer optionalDataType = null;
    /**
     * Per-list-type cache of layouts, keyed by the int list type. It gains entries from saveFields
     * and from successful parses in loadFields; resetFields removes an entry, clearFields does
     * not. A list type with nothing saved gets no entry, so loadFields reads the store again on
     * every call for it.
     */
    private static SparseArray<int[]> fieldCache = new SparseArray<>();

    /**
     * Builds the store key for a list type's layout, for example 25 gives "fields_25". The
     * sort-field methods put "sortField_" in front of the same string, so list type 25 keeps its
     * sort field under "sortField_fields_25" and the two settings never share a key.
     */
    private static String fieldsKey(int listType) {
        return "fields_" + listType;
    }

    /**
     * Returns the stored sort field for a list type, or defaultField when the store yields null.
     * The default is also passed to getConfig as a string, e.g. 4 as "4", and is parsed like a
     * stored value when it comes back. A stored value that is not a decimal int makes
     * Integer.parseInt throw NumberFormatException, which reaches the caller uncaught.
     */
    public static int getSortField(Context ctx, int listType, int defaultField) {
        String value = ConfigStore.getConfig(ctx, "sortField_" + fieldsKey(listType), String.valueOf(defaultField));
        return value != null ? Integer.parseInt(value) : defaultField;
    }

    /**
     * Writes null under the same "sortField_fields_N" key that getSortField reads and
     * saveSortField writes; the boolean result of putConfig is ignored, so the caller is not told
     * whether the write went through.
     */
    public static void clearSortField(Context ctx, int listType) {
        ConfigStore.putConfig(ctx, "sortField_" + fieldsKey(listType), null);
    }

    /**
     * Stores the field as its decimal string, e.g. 48 becomes "48", which getSortField turns back
     * into 48 with Integer.parseInt. Nothing here checks that the field belongs to the list type's
     * defaults or passes isFieldAvailable.
     */
    public static void saveSortField(Context ctx, int listType, int sortField) {
        ConfigStore.putConfig(ctx, "sortField_" + fieldsKey(listType), String.valueOf(sortField));
    }

    /**
     * Reads the stored layout version once and caches it in fieldVersion. Examples: "17" gives 17;
     * "" or "abc" fail the guard and give 0; "99999999999" passes isDigitsOnly but overflows int,
     * so parseInt throws, the stack trace is printed and the finally block still sets 0. A result
     * of 0 makes checkFieldVersion run every upgrade step.
     */
    private static int getFieldVersion(Context ctx) {
        if (fieldVersion == null) {
            String value = ConfigStore.getConfig(ctx, "field_version", "");
            try {
                // The emptiness and digit checks turn common bad values such as "-3" or "1.5" into
                // the fallback without an exception; in practice only out-of-range digit strings
                // reach the catch.
                if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                    fieldVersion = Integer.parseInt(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after both the parse and the catch, so fieldVersion is non-null before the
                // return below unboxes it; without it a failed parse would leave null and the
                // unboxing would throw NullPointerException.
                if (fieldVersion == null) {
                    fieldVersion = 0;
                }
            }
        }

        return fieldVersion;
    }

    /**
     * The cache changes only when putConfig reports success, so after a failed write fieldVersion
     * keeps the old value and the next checkFieldVersion in the same process runs the upgrade
     * again.
     */
    private static void setFieldVersion(Context ctx, int version) {
        if (ConfigStore.putConfig(ctx, "field_version", String.valueOf(version)))
            fieldVersion = version;
    }

    /**
     * True if field occurs anywhere in fields. A null or empty array gives false, so a null result
     * of loadFields can be passed straight in. The first match returns, so duplicates make no
     * difference.
     */
    public static boolean containsField(int[] fields, int field) {
        if (fields != null && fields.length != 0) {
            for (int i : fields) {
                if (field == i) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the index of the first element equal to field, or -1 when the array is null or lacks
     * it. For {1, 4, 4} and field 4 the result is 1. swapField and moveField call it only after
     * containsField has confirmed the field is present, so they never get -1.
     */
    public static int indexOfField(int[] fields, int field) {
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                if (field == fields[i]) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Decides whether a field may appear for a list type by delegating to
     * AppPackages.isAllInstalled with a code picked from the list type and the field. Only the
     * combinations named in the switch are checked; any field of list types 14 to 23 or 34 and
     * above returns true. For example listType 11 with field 91 asks isAllInstalled(ctx, 1007),
     * while listType 1 with field 91 returns true without any check.
     */
    public static boolean isFieldAvailable(Context ctx, int listType, int field) {
        switch (listType) {
            case 1:
                // For list type 1, fields 5002 and 5001 depend on code 12 and fields 48 and 98 on
                // code 19; any other field breaks out of the switch to the true result.
                if (field == 5002 || field == 5001) {
                    return AppPackages.isAllInstalled(ctx, 12);
                } else if (field == 48 || field == 98) {
                    return AppPackages.isAllInstalled(ctx, 19);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                // List types 2 to 13 share one rule set: 5001 and 5002 use code 12 as in list type
                // 1, while 48 and 91 switch on the list type, so list types 10, 11, 12 and 13 use
                // codes 1001, 1007, 1008 and 1011 for both fields and the others use 19 for field
                // 48 and 33 for field 91.
                if (field == 5002 || field == 5001) {
                    return AppPackages.isAllInstalled(ctx, 12);
                } else if (field == 48) {
                    // Example: listType 12 with field 48 checks code 1008; listType 5 with field
                    // 48 fails all four list-type tests and checks code 19.
                    if (listType == 10) {
                        return AppPackages.isAllInstalled(ctx, 1001);
                    } else if (listType == 11) {
                        return AppPackages.isAllInstalled(ctx, 1007);
                    } else if (listType == 12) {
                        return AppPackages.isAllInstalled(ctx, 1008);
                    } else if (listType == 13) {
                        return AppPackages.isAllInstalled(ctx, 1011);
                    }
                    return AppPackages.isAllInstalled(ctx, 19);
                } else if (field == 91) {
                    if (listType == 10) {
                        return AppPackages.isAllInstalled(ctx, 1001);
                    } else if (listType == 11) {
                        return AppPackages.isAllInstalled(ctx, 1007);
                    } else if (listType == 12) {
                        return AppPackages.isAllInstalled(ctx, 1008);
                    } else if (listType == 13) {
                        return AppPackages.isAllInstalled(ctx, 1011);
                    }
                    return AppPackages.isAllInstalled(ctx, 33);
                }
                break;
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
                // List types 24 to 33 check field 48 against code 19 and field 66 against code 33;
                // every other field of theirs falls through to true.
                if (field == 48) {
                    return AppPackages.isAllInstalled(ctx, 19);
                } else if (field == 66) {
                    return AppPackages.isAllInstalled(ctx, 33);
                }
                break;
        }

        // Reached by list types outside the switch and by any field not tested above, e.g.
        // listType 20 with field 48 or listType 1 with field 91.
        return true;
    }

    /**
     * Returns true when field is in the set the switch lists for listType, judged from the two
     * ints alone with no Context or storage. Field 1 is in the set of every list type the switch
     * names, and the extra fields vary by list type. A list type missing from the switch gets
     * false for every field.
     */
    public static boolean isFieldFixed(int listType, int field) {

        switch (listType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 34:
            case 35:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
                // These list types mark only field 1, which is the first entry of each of their
                // default orders in getDefaultFields.
                return field == 1;
            case 16:
                return field == 1 || field == 2;
            case 14:
            case 15:
                return field == 1 || field == 4;
            // For 24, 30, 31 and 32 the marked fields 1, 2 and 4 are exactly the first three
            // entries of their default order, which getDefaultFields builds as 1, 4, 2.
            case 24:
            case 30:
            case 31:
            case 32:
                return field == 1 || field == 2 || field == 4;
            // For 25 to 29 the third marked field matches the one getDefaultFields moves to index
            // 3 for that list type (5, 7, 12, 13 and 17), while field 4 at index 1 is not marked
            // for them; e.g. list type 25 defaults to 1, 4, 2, 5 with 1, 2 and 5 marked.
            case 25:
                return field == 1 || field == 2 || field == 5;
            case 26:
                return field == 1 || field == 2 || field == 7;
            case 27:
                return field == 1 || field == 2 || field == 12;
            case 28:
                return field == 1 || field == 2 || field == 13;
            case 29:
                return field == 1 || field == 2 || field == 17;
            // List type 33 marks 27, which its hard-coded default order places at index 3 right
            // after 1, 4 and 2.
            case 33:
                return field == 1 || field == 2 || field == 27;
            // List type 36 has its own case but the same outcome as the first group: only field 1.
            case 36:
                return field == 1;
        }

        return false;
    }

    /**
     * True only for list type 47 with field 123, 124, 125 or 129; those four are consecutive in
     * its default order at indices 4 to 7, right after 1, 28, 4 and 68. Any other list type
     * returns false whatever the field.
     */
    public static boolean isSpecialField(int listType, int field) {
        return listType == 47 && (
                field == 123
                        || field == 124
                        || field == 125
                        || field == 129);
    }

    /**
     * Returns the built-in field order for a list type. The literal cases build a new array on
     * each call, so a caller may reorder or trim the result without affecting later calls. Several
     * list types share one case and therefore one order. Every order starts with field 1, and list
     * types without a case, such as 41 or 42, get just {1}.
     */
    public static int[] getDefaultFields(Context ctx, int listType) {
        int[] fields = null;

        switch (listType) {
            // List type 1 has 29 entries starting 1, 30; entries 48, 98, 5002 and 5001 can be
            // dropped by isFieldAvailable, so its filtered default can shrink to 25 fields.
            case 1:
                fields = new int[]{
                        1, 30, 2, 4, 3, 60, 61, 74, 92, 48, 98, 47, 5, 28, 29, 21, 22, 23, 24, 25, 26, 7, 8, 14, 9,
                        10, 12, 5002, 5001
                };
                break;
            // List types 2 to 13 share these 25 entries in this order; they differ only in which
            // of 48, 91, 5001 and 5002 survive isFieldAvailable, and in the saved layouts kept
            // under their own keys.
            case 2:
            case 7:
            case 9:
            case 3:
            case 4:
            case 10:
            case 11:
            case 5:
            case 6:
            case 8:
            case 13:
            case 12:
                fields = new int[]{
                        1, 2, 4, 48, 47, 22, 5001, 5002, 50, 5, 60, 91, 61, 3, 28, 51, 52, 53, 54, 55, 57, 56, 11,
                        13, 14
                };
                break;
            // List type 14 has the same 30 entries as list type 37; list type 15 is the same order
            // without 4005, and list type 45 is list type 15 with 120 inserted after 4.
            case 14:
                fields = new int[]{
                        1, 4, 4002, 90, 4004, 4005, 89, 22, 23, 4001, 43, 44, 46, 7, 99, 100, 101, 102, 103, 8,
                        5, 37, 4006, 4007, 4008, 13, 14, 12, 11, 10
                };
                break;
            case 15:
                fields = new int[]{
                        1, 4, 4002, 90, 4004, 89, 22, 23, 4001, 43, 44, 46, 7, 99, 100, 101, 102, 103, 8, 5, 37,
                        4006, 4007, 4008, 13, 14, 12, 11, 10
                };
                break;
            // List type 16 holds 31 entries and is the only default order containing 9003, 9005,
            // 9006, 10003, 10005 and 10006, all of which getFieldLabel labels under its case for
            // list type 16.
            case 16:
                fields = new int[]{
                        1, 2, 4, 22, 88, 9001, 9002, 9003, 9004, 9005, 9006, 10001, 10002, 10003, 10004, 10005,
                        10006, 93, 94, 5, 74, 12, 10, 11, 7, 8, 3001, 3004, 3003, 17, 16
                };
                break;
            // List types 19 and 20 share most of their order: 19 has 114 after 22 and 8007 after
            // 8001, where 20 has no 114 and 8004 after 8001.
            case 19:
                fields = new int[]{
                        1, 2, 4, 22, 114, 8003, 88, 9001, 9002, 9004, 10001, 10002, 10004, 8001, 8007, 8002, 74,
                        48, 47, 5, 21, 23, 91, 3, 53, 57, 56, 13, 14, 10, 11
                };
                break;
            case 20:
                fields = new int[]{
                        1, 2, 4, 22, 8003, 88, 9001, 9002, 9004, 10001, 10002, 10004, 8001, 8004, 8002, 74, 48,
                        47, 5, 21, 23, 91, 3, 53, 57, 56, 13, 14, 10, 11
                };
                break;
            // List types 21, 17 and 35 share this 37-entry order, which starts 1, 94, 93 and
            // places 4 and 2 further down. These list types are absent from isFieldAvailable, so
            // 48, 66, 5001 and 5002 here are never filtered out.
            case 21:
            case 17:
            case 35:
                fields = new int[]{
                        1, 94, 93, 5004, 66, 48, 114, 105, 91, 5, 4, 60, 61, 74, 2, 67, 95, 47, 5003, 5002, 5001,
                        12, 8001, 22, 3001, 3003, 3011, 3004, 3008, 14, 13, 11, 10, 51, 50, 7, 8
                };
                break;
            // List type 18 follows list type 19 without 8003, 8007, 8002 and 91, giving 27
            // entries; none of 18 to 23 are checked by isFieldAvailable, so all these entries
            // survive filtering.
            case 18:
                fields = new int[]{
                        1, 2, 4, 22, 114, 88, 9001, 9002, 9004, 10001, 10002, 10004, 8001, 74, 48, 47, 5, 21,
                        23, 3, 53, 57, 56, 13, 14, 10, 11
                };
                break;
            // List type 22 has 28 entries, none of which isFieldAvailable filters, since list type
            // 22 is outside its switch.
            case 22:
                fields = new int[]{
                        1, 4, 22, 2, 3001, 74, 60, 91, 61, 3, 11, 46, 7, 99, 100, 8, 5, 17, 13, 14, 12, 16,
                        19, 10, 40, 41, 20, 104
                };
                break;
            // List type 23: fields 1 and 4, then the ten ids 11001 to 11010 with 11010 placed
            // second among them.
            case 23:
                fields = new int[]{
                        1, 4, 11001, 11010, 11002, 11003, 11004, 11005, 11006, 11007, 11008, 11009
                };
                break;
            // List types 24 to 32 start from one shared 39-entry order; 24, 30, 31 and 32 use it
            // as is, while 25 to 29 each move one field to index 3 below.
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32: {
                // The shared order is collected one add per entry and converted with
                // AppUtils.toIntArray, because removeField and insertField below work on int
                // arrays.
                List<Integer> list = new LinkedList<>();
                list.add(1);
                list.add(4);
                list.add(2);
                list.add(48);
                list.add(47);
                list.add(7);
                list.add(8);
                list.add(5);
                list.add(74);
                list.add(66);
                list.add(91);
                list.add(3);
                list.add(60);
                list.add(61);
                list.add(96);
                list.add(59);
                list.add(3001);
                list.add(3004);
                list.add(3003);
                list.add(3011);
                list.add(3008);
                list.add(22);
                list.add(40);
                list.add(97);
                list.add(41);
                list.add(13);
                list.add(14);
                list.add(21);
                list.add(24);
                list.add(25);
                list.add(26);
                list.add(12);
                list.add(16);
                list.add(19);
                list.add(20);
                list.add(17);
                list.add(18);
                list.add(10);
                list.add(11);
                fields = AppUtils.toIntArray(list);
                // Some list types show one extra field right after the first three.
                if (listType == 25) {
                    // Example for list type 25: removing 5 from index 7 gives 1, 4, 2, 48, 47, 7,
                    // 8, 74, ..., then inserting 5 at index 3 gives 1, 4, 2, 5, 48, 47, 7, 8, 74,
                    // ...; the length stays 39 because 5 occurs once. Removing first keeps the
                    // field from appearing twice, since insertField does not check for duplicates.
                    fields = insertField(removeField(fields, 5), 3, 5);
                } else if (listType == 26) {
                    // For list type 26, field 7 goes from index 5 to index 3, giving 1, 4, 2, 7,
                    // 48, 47, 8, 5, 74 and the rest unchanged.
                    fields = insertField(removeField(fields, 7), 3, 7);
                } else if (listType == 27) {
                    // For 27, 28 and 29 the moved fields 12, 13 and 17 come from near the end of
                    // the order, so every entry between index 3 and their old place shifts one
                    // step right.
                    fields = insertField(removeField(fields, 12), 3, 12);
                } else if (listType == 28) {
                    fields = insertField(removeField(fields, 13), 3, 13);
                } else if (listType == 29) {
                    fields = insertField(removeField(fields, 17), 3, 17);
                }
                break;
            }
            // List type 33 spells out the shared order with 27 added at index 3, giving 40
            // entries; it is not built from the list above, so a change to that shared order has
            // to be repeated here for the two to stay in step.
            case 33:
                fields = new int[]{
                        1, 4, 2, 27, 48, 47, 7, 8, 5, 74, 66, 91, 3, 60, 61, 96, 59, 3001, 3004, 3003,
                        3011, 3008, 22, 40, 97, 41, 13, 14, 21, 24, 25, 26, 12, 16, 19, 20, 17, 18, 10, 11
                };
                break;
            // List type 34 has 29 entries with 52 at index 2; getFieldLabel labels 52 for this
            // list type with the field_4_22 resource.
            case 34:
                fields = new int[]{
                        1, 2, 52, 7, 8, 99, 100, 74, 12, 8003, 8001, 8007, 8002, 48, 47, 51, 50, 5, 21,
                        22, 23, 3, 53, 57, 56, 13, 14, 10, 11
                };
                break;
            // List type 36 has 19 entries with 93 and 94 right after 1; its labels map 93 and 94
            // to the field_2 and field_4_23 resources.
            case 36:
                fields = new int[]{
                        1, 93, 94, 112, 113, 11, 107, 108, 109, 110, 111, 14, 13, 12, 19, 20, 97, 10, 41
                };
                break;
            // List type 37 repeats list type 14's order entry for entry; the two still differ in
            // getFieldLabel for field 1 and in isFieldFixed, which marks 1 and 4 for list type 14
            // but only 1 for list type 37.
            case 37:
                fields = new int[]{
                        1, 4, 4002, 90, 4004, 4005, 89, 22, 23, 4001, 43, 44, 46, 7, 99, 100, 101, 102,
                        103, 8, 5, 37, 4006, 4007, 4008, 13, 14, 12, 11, 10
                };
                break;
            // List type 38 has 34 entries, including 12001 and 12002, which appear in no other
            // default order.
            case 38:
                fields = new int[]{
                        1, 2, 4, 8001, 8003, 12001, 12002, 8004, 22, 5, 115, 74, 98, 48, 60, 61, 96, 59,
                        3001, 47, 116, 46, 12, 36, 3004, 3003, 3011, 3008, 14, 13, 11, 10, 55, 54
                };
                break;
            // List type 39 has 27 entries; none of list types 34 to 49 are checked by
            // isFieldAvailable, so getAvailableFields keeps every entry of these orders.
            case 39:
                fields = new int[]{
                        1, 4, 2, 8001, 52, 116, 8003, 8004, 22, 5, 98, 48, 3001, 12, 115, 47, 3004, 3003,
                        3011, 14, 13, 11, 10, 51, 50, 7, 8
                };
                break;
            // List type 40 has 22 entries and is the only default order containing 118.
            case 40:
                fields = new int[]{
                        1, 2, 4, 117, 118, 11, 10, 14, 13, 22, 5, 98, 48, 3001, 12, 115, 47, 3004, 3003,
                        3011, 51, 50
                };
                break;
            // List type 43 has 15 entries, including 120 and 121; isFieldFixed marks only field 1
            // for it.
            case 43:
                fields = new int[]{
                        1, 2, 4, 3, 46, 120, 5, 16, 14, 13, 121, 21, 23, 27, 26
                };
                break;
            // List type 44 follows the start of the shared 24 to 32 order (1, 4, 2, 48, 47, 7, 8,
            // 5, 74), then has 98 where that order has 66 and leaves out 60, 61, 96, 59, the
            // 3000-range ids and 26, ending with 29 entries.
            case 44:
                fields = new int[]{
                        1, 4, 2, 48, 47, 7, 8, 5, 74, 98, 91, 3, 22, 40, 97, 41, 13, 14, 21, 24, 25, 12,
                        16, 19, 20, 17, 18, 10, 11
                };
                break;
            // List type 45 is the list type 15 order with 120 at index 2; getFieldLabel uses
            // field_120_45 for 120 here but field_120 in list type 43.
            case 45:
                fields = new int[]{
                        1, 4, 120, 4002, 90, 4004, 89, 22, 23, 4001, 43, 44, 46, 7, 99, 100, 101, 102,
                        103, 8, 5, 37, 4006, 4007, 4008, 13, 14, 12, 11, 10
                };
                break;
            // List type 46 has 12 entries, starting 1, 94, 93, 8001 with 4 and 2 after them.
            case 46:
                fields = new int[]{
                        1, 94, 93, 8001, 4, 2, 48, 114, 47, 14, 11, 10
                };
                break;
            // List type 47 has 26 entries; the four ids isSpecialField reports sit together at
            // indices 4 to 7.
            case 47:
                fields = new int[]{
                        1, 28, 4, 68, 123, 124, 125, 129, 126, 127, 2, 74, 22, 105, 128, 47, 17, 3004,
                        3011, 3008, 14, 12, 16, 19, 10, 11
                };
                break;
            // List types 48 and 49 share these 29 entries, including 117, which list type 40 also
            // contains.
            case 48:
            case 49:
                fields = new int[]{
                        1, 2, 4, 8001, 52, 8003, 8007, 117, 22, 48, 12, 10, 5, 115, 74, 98, 96, 59, 3001,
                        47, 116, 46, 3004, 3003, 3011, 3008, 14, 13, 11
                };
                break;
        }

        // Fallback for list types with no case, e.g. 41, 42 or 0: the result is {1}, and since
        // isFieldAvailable passes field 1 for them, getVisibleFields still returns {1} when
        // nothing is saved.
        if (fields == null) {
            fields = new int[]{
                    1
            };
        }

        return fields;
    }

    /**
     * Returns getDefaultFields for the list type minus every entry isFieldAvailable rejects, in
     * default order and ignoring any saved layout. Example: list type 1 with isAllInstalled(ctx,
     * 12) false loses 5002 and 5001 and returns 27 fields.
     */
    public static int[] getAvailableFields(Context ctx, int listType) {
        int[] defaultFields = getDefaultFields(ctx, listType);
        List<Integer> updateFields = new ArrayList<>();
        for (int field : defaultFields) {
            if (isFieldAvailable(ctx, listType, field)) {
                updateFields.add(field);
            }
        }
        return AppUtils.toIntArray(updateFields);
    }

    /**
     * Builds the layout a list should display. A saved layout decides order and membership: each
     * saved field is kept only if it is still in the default order and passes isFieldAvailable, so
     * ids removed from the defaults vanish and defaults missing from the saved string stay hidden.
     * Without a saved layout the default order is filtered the same way as in getAvailableFields.
     */
    public static int[] getVisibleFields(Context ctx, int listType) {
        int[] visibleFields = FieldRegistry.loadFields(ctx, listType);
        int[] defaultFields = getDefaultFields(ctx, listType);

        // Null and empty both count as nothing saved; an empty array can come from loadFields when
        // the stored string is "|", which parses to zero entries.
        if (visibleFields != null && visibleFields.length != 0) {
            List<Integer> updateFields = new ArrayList<>();
            for (int field : visibleFields) {
                // Example for list type 5 with saved "1|48|999": 999 is dropped as not a default
                // of list type 5, and 48 survives only if isAllInstalled(ctx, 19) holds, giving
                // {1, 48} or {1}. A saved duplicate passes both checks and is kept twice. If every
                // saved field is dropped the result is empty rather than the defaults.
                if (containsField(defaultFields, field) && isFieldAvailable(ctx, listType, field)) {
                    updateFields.add(field);
                }
            }
            return AppUtils.toIntArray(updateFields);
        } else {
            List<Integer> updateFields = new ArrayList<>();
            for (int field : defaultFields) {
                if (isFieldAvailable(ctx, listType, field)) {
                    updateFields.add(field);
                }
            }
            return AppUtils.toIntArray(updateFields);
        }
    }

    /**
     * Returns the saved layout for a list type, or null when nothing is saved or the stored string
     * does not parse. A cache hit returns the array held in fieldCache itself, so writing into the
     * result changes what later calls return. On a miss the store is read with "" as the default,
     * and an empty result is treated as nothing saved.
     */
    public static int[] loadFields(Context ctx, int listType) {
        int[] fieldList = fieldCache.get(listType);
        if (fieldList == null) {
            String fieldString = ConfigStore.getConfig(ctx, fieldsKey(listType), "");
            if (!TextUtils.isEmpty(fieldString)) {
                fieldList = parseFields(fieldString);
                // Only a successful parse is cached; an unparseable string is re-read and
                // re-parsed on every call and keeps producing null.
                if (fieldList != null) {
                    fieldCache.put(listType, fieldList);
                }
            }
        }

        return fieldList;
    }

    /**
     * Saves a layout both in fieldCache and in the store as a pipe-joined string, e.g. {1, 4, 2}
     * becomes "1|4|2". Null or empty input is ignored, so saveFields cannot clear a layout;
     * resetFields does that. The putConfig result is not checked, so the cache is updated even if
     * the write fails.
     */
    public static void saveFields(Context ctx, int listType, int[] fields) {
        if (fields != null && fields.length > 0) {
            // The caller's array is cached as is, so modifying it after saving changes what
            // loadFields returns in this process, while the stored string keeps the values it had
            // when saved.
            fieldCache.put(listType, fields);
            ConfigStore.putConfig(ctx, fieldsKey(listType), joinFields(fields));
        }
    }

    /**
     * Writes null under the layout key but leaves any fieldCache entry in place; upgradeFields
     * calls it, so a layout already cached in the process is still returned by loadFields after an
     * upgrade.
     */
    private static void clearFields(Context ctx, int listType) {
        ConfigStore.putConfig(ctx, fieldsKey(listType), null);
    }

    /**
     * Writes null under the layout key and drops the cache entry, so the next loadFields goes back
     * to the store instead of returning the cached array.
     */
    public static void resetFields(Context ctx, int listType) {
        ConfigStore.putConfig(ctx, fieldsKey(listType), null);
        fieldCache.remove(listType);
    }

    /**
     * Joins the ids with "|" and no separator after the last, e.g. {1, 30, 2} gives "1|30|2" and
     * {7} gives "7"; null or empty gives null. parseFields reverses it.
     */
    private static String joinFields(int[] fields) {
        if (fields == null || fields.length == 0)
            return null;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            builder.append(fields[i]);
            if (i < fields.length - 1) {
                builder.append("|");
            }
        }

        return builder.toString();
    }

    /**
     * Parses a pipe-separated id string back into ints, returning null for an empty string or when
     * any part is not an int. Examples: "1|30|2" gives {1, 30, 2}; "1||2" gives null because the
     * empty middle part fails Integer.parseInt; "1|2|" gives {1, 2} because String.split drops
     * trailing empty strings; "|" gives an empty array.
     */
    private static int[] parseFields(String ids) {
        if (TextUtils.isEmpty(ids))
            return null;

        // The pipe is escaped because split takes a regular expression, in which a bare | is
        // alternation of two empty patterns and would split between every character.
        String[] parts = ids.split("\\|");
        int[] fields = new int[parts.length];

        for (int i = 0; i < parts.length; i++) {
            try {
                fields[i] = Integer.parseInt(parts[i]);
            } catch (Exception e) {
                // One bad part discards the whole string instead of keeping the parts that did
                // parse, e.g. " 1|2" gives null because parseInt does not trim the leading space.
                return null;
            }
        }

        return fields;
    }

    /**
     * Same lazy parse as getFieldVersion for "optional_data_type", but falling back to 1: "2"
     * gives 2, "" or "x" gives 1, and an overflowing digit string is caught, printed and also
     * gives 1. getFieldLabel uses the result to pick the label for field 30 of list type 1.
     */
    public static int getOptionalDataType(Context ctx) {
        if (optionalDataType == null) {
            String value = ConfigStore.getConfig(ctx, "optional_data_type", "");
            try {
                if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                    optionalDataType = Integer.parseInt(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (optionalDataType == null) {
                    optionalDataType = 1;
                }
            }
        }

        return optionalDataType;
    }

    /**
     * Persists the data type as a decimal string and updates the cache only when putConfig reports
     * success. Any int is accepted; getFieldLabel has special labels only for 1 and 2 and uses
     * field_30 for any other value.
     */
    public static void setOptionalDataType(Context ctx, int dataType) {
        if (ConfigStore.putConfig(ctx, "optional_data_type", String.valueOf(dataType))) {
            optionalDataType = dataType;
        }
    }

    /**
     * Maps a list type and field to a display string through Context.getString, with one if-chain
     * per list type or group of list types. The same id can map to different resources in
     * different list types, and one resource can serve several ids: field_4_23 labels field 4 for
     * list types 2 to 13 and field 94 for list types 36 and 46, so editing that string changes all
     * of them. Unmatched pairs return "".
     */
    public static String getFieldLabel(Context ctx, int listType, int field) {
        switch (listType) {
            case 1: {
                if (field == 1) {
                    return ctx.getString(StringRes.field_1);
                } else if (field == 30) {
                    // Field 30 is the one label that depends on stored state: data type 1 selects
                    // field_30_data_type_1, 2 selects field_30_data_type_2, and any other value
                    // selects field_30. Because getOptionalDataType reads its cache, a successful
                    // setOptionalDataType shows up on the next call.
                    int dataType = getOptionalDataType(ctx);
                    if (dataType == 1) {
                        return ctx.getString(StringRes.field_30_data_type_1);
                    } else if (dataType == 2) {
                        return ctx.getString(StringRes.field_30_data_type_2);
                    }
                    return ctx.getString(StringRes.field_30);
                } else if (field == 2) {
                    return ctx.getString(StringRes.field_2);
                } else if (field == 4) {
                    return ctx.getString(StringRes.field_4);
                } else if (field == 3) {
                    return ctx.getString(StringRes.field_3);
                } else if (field == 60) {
                    return ctx.getString(StringRes.field_60);
                } else if (field == 61) {
                    return ctx.getString(StringRes.field_61);
                } else if (field == 74) {
                    return ctx.getString(StringRes.field_74);
                } else if (field == 92) {
                    return ctx.getString(StringRes.field_92);
                } else if (field == 5) {
                    return ctx.getString(StringRes.field_5);
                } else if (field == 28) {
                    return ctx.getString(StringRes.field_28);
                } else if (field == 47) {
                    return ctx.getString(StringRes.field_47);
                } else if (field == 48) {
                    return ctx.getString(StringRes.field_48);
                } else if (field == 98) {
                    return ctx.getString(StringRes.field_98);
                } else if (field == 29) {
                    return ctx.getString(StringRes.field_29);
                } else if (field == 21) {
                    return ctx.getString(StringRes.field_21);
                } else if (field == 22) {
                    return ctx.getString(StringRes.field_22);
                } else if (field == 23) {
                    return ctx.getString(StringRes.field_23);
                } else if (field == 24) {
                    return ctx.getString(StringRes.field_24);
                } else if (field == 25) {
                    return ctx.getString(StringRes.field_25);
                } else if (field == 26) {
                    return ctx.getString(StringRes.field_26);
                } else if (field == 7) {
                    return ctx.getString(StringRes.field_7);
                } else if (field == 8) {
                    return ctx.getString(StringRes.field_8);
                } else if (field == 14) {
                    return ctx.getString(StringRes.field_14);
                } else if (field == 9) {
                    return ctx.getString(StringRes.field_9);
                } else if (field == 10) {
                    return ctx.getString(StringRes.field_10);
                } else if (field == 12) {
                    return ctx.getString(StringRes.field_12);
                } else if (field == 5002) {
                    return ctx.getString(StringRes.field_5002);
                } else if (field == 5001) {
                    return ctx.getString(StringRes.field_5001);
                }
                break;
            }
            // One chain labels all twelve list types 2 to 13. Field 4 maps to field_4_23 rather
            // than the field_4 of list type 1, 52 maps to field_4_16, 60, 61, 91, 53, 54, 55 and
            // 57 map to their _2 resources, and 13 maps to field_13_34.
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                if (field == 1) {
                    return ctx.getString(StringRes.field_1);
                } else if (field == 2) {
                    return ctx.getString(StringRes.field_2);
                } else if (field == 4) {
                    return ctx.getString(StringRes.field_4_23);
                } else if (field == 48) {
                    return ctx.getString(StringRes.field_48);
                } else if (field == 47) {
                    return ctx.getString(StringRes.field_47);
                } else if (field == 22) {
                    return ctx.getString(StringRes.field_22);
                } else if (field == 5001) {
                    return ctx.getString(StringRes.field_5001);
                } else if (field == 5002) {
                    return ctx.getString(StringRes.field_5002);
                } else if (field == 50) {
                    return ctx.getString(StringRes.field_50);
                } else if (field == 5) {
                    return ctx.getString(StringRes.field_5);
                } else if (field == 60) {
                    return ctx.getString(StringRes.field_60_2);
                } else if (field == 91) {
                    return ctx.getString(StringRes.field_91_2);
                } else if (field == 61) {
                    return ctx.getString(StringRes.field_61_2);
                } else if (field == 3) {
                    return ctx.getString(StringRes.field_3);
                } else if (field == 28) {
                    return ctx.getString(StringRes.field_28);
                } else if (field == 51) {
                    return ctx.getString(StringRes.field_51);
                } else if (field == 52) {
                    return ctx.getString(StringRes.field_4_16);
                } else if (field == 53) {
                    return ctx.getString(StringRes.field_53_2);
                } else if (field == 54) {
                    return ctx.getString(StringRes.field_54_2);
                } else if (field == 55) {
                    return ctx.getString(StringRes.field_55_2);
                } else if (field == 57) {
                    return ctx.getString(StringRes.field_57_2);
                } else if (field == 56) {
                    return ctx.getString(StringRes.field_56);
                } else if (field == 11) {
                    return ctx.getString(StringRes.field_11);
                } else if (field == 13) {
                    return ctx.getString(StringRes.field_13_34);
                } else if (field == 14) {
                    return ctx.getString(StringRes.field_14);
                }
                break;
            // List types 14 and 15 share labels; field 1 here uses field_1_16, unlike list type
            // 37, which has the same default order as 14 but uses field_1. Fields 4, 8, 10 and 14
            // use field_4_22, field_8_16, field_10_16 and field_14_22.
            case 14:
            case 15:
                if (field == 1) {
                    return ctx.getString(StringRes.field_1_16);
                } else if (field == 4) {
                    return ctx.getString(StringRes.field_4_22);
                } else if (field == 4002) {
                    return ctx.getString(StringRes.field_4002);
                } else if (field == 90) {
                    return ctx.getString(StringRes.field_90);
                } else if (field == 4004) {
                    return ctx.getString(StringRes.field_4004);
                } else if (field == 4005) {
                    return ctx.getString(StringRes.field_4005);
                } else if (field == 89) {
                    return ctx.getString(StringRes.field_89);
                } else if (field == 22) {
                    return ctx.getString(StringRes.field_22);
                } else if (field == 23) {
                    return ctx.getString(StringRes.field_23);
                } else if (field == 4001) {
                    return ctx.getString(StringRes.field_4001);
                } else if (field == 43) {
                    return ctx.getString(StringRes.field_43);
                } else if (field == 44) {
                    return ctx.getString(StringRes.field_44);
                } else if (field == 46) {
                    return ctx.getString(StringRes.field_46);
                } else if (field == 7) {
                    return ctx.getString(StringRes.field_7);
                } else if (field == 99) {
                    return ctx.getString(StringRes.field_99);
                } else if (field == 100) {
                    return ctx.getString(StringRes.field_100);
                } else if (field == 101) {
                    return ctx.getString(StringRes.field_101);
                } else if (field == 102) {
                    return ctx.getString(StringRes.field_102);
                } else if (field == 103) {
                    return ctx.getString(StringRes.field_103);
                } else if (field == 8) {
                    return ctx.getString(StringRes.field_8_16);
                } else if (field == 5) {
                    return ctx.getString(StringRes.field_5);
                } else if (field == 37) {
                    return ctx.getString(StringRes.field_37);
                } else if (field == 4006) {
                    return ctx.getString(StringRes.field_4006);
                } else if (field == 4007) {
                    return ctx.getString(StringRes.field_4007);
                } else if (field == 4008) {
                    return ctx.getString(StringRes.field_4008);
                } else if (field == 13) {
                    return ctx.getString(StringRes.field_13);
                } else if (field == 14) {
                    return ctx.getString(StringRes.field_14_22);
                } else if (field == 12) {
                    return ctx.getString(StringRes.field_12);
                } else if (field == 11) {
                    return ctx.getString(StringRes.field_11);
                } else if (field == 10) {
                    return ctx.getString(StringRes.field_10_16);
                }
                break;
            // List type 16 uses field_1_16, field_2_16, field_4_16 and field_22_16 for fields 1,
            // 2, 4 and 22, plus field_8_16 and field_10_16, which many other list types also use
            // for 8 and 10.
            case 16:
                if (field == 1) {
                    return ctx.getString(StringRes.field_1_16);
                } else if (field == 2) {
                    return ctx.getString(StringRes.field_2_16);
                } else if (field == 4) {
                    return ctx.getString(StringRes.field_4_16);
                } else if (field == 22) {
                    return ctx.getString(StringRes.field_22_16);
                } else if (field == 88) {
                    return ctx.getString(StringRes.field_88);
                } else if (field == 9001) {
                    return ctx.getString(StringRes.field_9001);
                } else if (field == 9002) {
                    return ctx.getString(StringRes.field_9002);
                } else if (field == 9003) {
                    return ctx.getString(StringRes.field_9003);
                } else if (field == 9004) {
                    return ctx.getString(StringRes.field_9004);
                } else if (field == 9005) {
                    return ctx.getString(StringRes.field_9005);
                } else if (field == 9006) {
                    return ctx.getString(StringRes.field_9006);
                } else if (field == 10001) {
                    return ctx.getString(StringRes.field_10001);
                } else if (field == 10002) {
                    return ctx.getString(StringRes.field_10002);
                } else if (field == 10003) {
                    return ctx.getString(StringRes.field_10003);
                } else if (field == 10004) {
                    return ctx.getString(StringRes.field_10004);
                } else if (field == 10005) {
                    return ctx.getString(StringRes.field_10005);
                } else if (field == 10006) {
                    return ctx.getString(StringRes.field_10006);
                } else if (field == 93) {
                    return ctx.getString(StringRes.field_93);
                } else if (field == 94) {
                    return ctx.getString(StringRes.field_94);
                } else if (field == 5) {
                    return ctx.getString(StringRes.field_5);
                } else if (field == 74) {
                    return ctx.getString(StringRes.field_74);
                } else if (field == 12) {
                    return ctx.getString(StringRes.field_12);
                } else if (field == 10) {
                    return ctx.getString(StringRes.field_10_16);
                } else if (field == 11) {
                    return ctx.getString(StringRes.field_11);
                } else if (field == 7) {
                    return ctx.getString(StringRes.field_7);
                } else if (field == 8) {
                    return ctx.getString(StringRes.field_8_16);
                } else if (field == 3001) {
                    return ctx.getString(StringRes.field_3001);
                } else if (field == 3004) {
                    return ctx.getString(StringRes.field_3004);
                } else if (field == 3003) {
                    return ctx.getString(StringRes.field_3003);
                } else if (field == 17) {
                    return ctx.getString(StringRes.field_17);
                } else if (field == 16) {
                    return ctx.getString(StringRes.field_16);
                }
                break;
            // List types 18 to 20 share labels. Field 56 maps to field_12_22, the resource that
            // labels field 12 in list type 22; 8004 maps to field_8004_21, shared with list types
            // 17, 21 and 35, while list types 38 and 39 use field_8004 for it. Fields 60 and 61
            // use the same _22 resources as list type 22.
            case 18:
            case 19:
            case 20:
                if (field == 1) {
                    return ctx.getString(StringRes.field_1);
                } else if (field == 2) {
                    return ctx.getString(StringRes.field_2_22);
                } else if (field == 4) {
                    return ctx.getString(StringRes.field_4_22);
                } else if (field == 93) {
                    return ctx.getString(StringRes.field_93);
                } else if (field == 94) {
                    return ctx.getString(StringRes.field_94);
                } else if (field == 22) {
                    return ctx.getString(StringRes.field_22_16);
                } else if (field == 8003) {
                    return ctx.getString(StringRes.field_8003);
                } else if (field == 114) {
                    return ctx.getString(StringRes.field_114);
                } else if (field == 88) {
                    return ctx.getString(StringRes.field_88);
                } else if (field == 9001) {
                    return ctx.getString(StringRes.field_9001);
                } else if (field == 9002) {
                    return ctx.getString(StringRes.field_9002);
                } else if (field == 9004) {
                    return ctx.getString(StringRes.field_9004);
                } else if (field == 10001) {
                    return ctx.getString(StringRes.field_10001);
                } else if (field == 10002) {
                    return ctx.getString(StringRes.field_10002);
                } else if (field == 10004) {
                    return ctx.getString(StringRes.field_10004);
                } else if (field == 8001) {
                    return ctx.getString(StringRes.field_8001);
                } else if (field == 8004) {
                    return ctx.getString(StringRes.field_8004_21);
                } else if (field == 8002) {
                    return ctx.getString(StringRes.field_8002);
                } else if (field == 74) {
                    return ctx.getString(StringRes.field_74);
                } else if (field == 48) {
                    return ctx.getString(StringRes.field_48);
                } else if (field == 47) {
                    return ctx.getString(StringRes.field_47);
                } else if (field == 5) {
                    return ctx.getString(StringRes.field_5);
                } else if (field == 21) {
                    return ctx.getString(StringRes.field_21);
                } else if (field == 23) {
                    return ctx.getString(StringRes.field_23);
                } else if (field == 60) {
                    return ctx.getString(StringRes.field_60_22);
                } else if (field == 91) {
                    return ctx.getString(StringRes.field_91);
                } else if (field == 61) {
                    return ctx.getString(StringRes.field_61_22);
                } else if (field == 3) {
                    return ctx.getString(StringRes.field_3);
                } else if (field == 53) {
                    return ctx.getString(StringRes.field_53);
                } else if (field == 57) {
                    return ctx.getString(StringRes.field_57);
                } else if (field == 56) {
                    return ctx.getString(StringRes.field_12_22);
                } else if (field == 13) {
                    return ctx.getString(StringRes.field_13_34);
                } else if (field == 14) {
                    return ctx.getString(StringRes.field_14);
                } else if (field == 10) {
                    return ctx.getString(StringRes.field_10_16);
                } else if (field == 11) {
                    return ctx.getString(StringRes.field_11);
                } else if (field == 105) {
                    return ctx.getString(StringRes.field_105);
                } else if (field == 106) {
                    return ctx.getString(StringRes.field_106);
                } else if (field == 5002) {
                    return ctx.getString(StringRes.field_5002_21);
                } else if (field == 5001) {
                    return ctx.getString(StringRes.field_5001);
                } else if (field == 8007) {
                    return ctx.getString(StringRes.field_8007);
                }
                break;
            // List types 21, 17 and 35 share labels. Field 66 maps to field_98_40, the resource
            // list type 40 uses for field 98 and list types 24 to 33 use for 66; field 12 maps to
            // field_12_34, shared with list type 34.
            case 21:
            case 17:
            case 35:
                if (field == 1) {
                    return ctx.getString(StringRes.field_1);
                } else if (field == 2) {
                    return ctx.getString(StringRes.field_2_22);
                } else if (field == 4) {
                    return ctx.getString(StringRes.field_4_22);
                } else if (field == 93) {
                    return ctx.getString(StringRes.field_93);
                } else if (field == 94) {
                    return ctx.getString(StringRes.field_94);
                } else if (field == 5) {
                    return ctx.getString(StringRes.field_5);
                } else if (field == 119) {
                    return ctx.getString(StringRes.field_119);
                } else if (field == 60) {
                    return ctx.getString(StringRes.field_60);
                } else if (field == 61) {
                    return ctx.getString(StringRes.field_61);
                } else if (field == 74) {
                    return ctx.getString(StringRes.field_74);
                } else if (field == 67) {
                    return ctx.getString(StringRes.field_67);
                } else if (field == 95) {
                    return ctx.getString(StringRes.field_95);
                } else if (field == 66) {
                    return ctx.getString(StringRes.field_98_40);
                } else if (field == 91) {
                    return ctx.getString(StringRes.field_91);
                } else if (field == 48) {
                    return ctx.getString(StringRes.field_48);
                } else if (field == 114) {
                    return ctx.getString(StringRes.field_114);
                } else if (field == 47) {
                    return ctx.getString(StringRes.field_47);
                } else if (field == 12) {
                    return ctx.getString(StringRes.field_12_34);
                } else if (field == 8001) {
                    return ctx.getString(StringRes.field_8001);
                } else if (field == 8003) {
                    return ctx.getString(StringRes.field_8003);
                } else if (field == 8004) {
                    return ctx.getString(StringRes.field_8004_21);
                } else if (field == 22) {
                    return ctx.getString(StringRes.field_22_16);
                } else if (field == 36) {
                    return ctx.getString(StringRes.field_36_21);
                } else if (field == 3001) {
                    return ctx.getString(StringRes.field_3001);
                } else if (field == 3003) {
                    return ctx.getString(StringRes.field_3003);
                } else if (field == 3011) {
                    return ctx.getString(StringRes.field_3011);
                } else if (field == 3004) {
                    return ctx.getString(StringRes.field_3004);
                } else if (field == 3008) {
                    return ctx.getString(StringRes.field_3008);
                } else if (field == 13) {
                    return ctx.getString(StringRes.field_13_34);
                } else if (field == 14) {
                    return ctx.getString(StringRes.field_14);
                } else if (field == 11) {
                    return ctx.getString(StringRes.field_11);
                } else if (field == 10) {
                    return ctx.getString(StringRes.field_10_16);
                } else if (field == 51) {
                    return ctx.getString(StringRes.field_51);
                } else if (field == 50) {
                    return ctx.getString(StringRes.field_50);
                } else if (field == 7) {
                    return ctx.getString(StringRes.field_7);
                } else if (field == 8) {
                    return ctx.getString(StringRes.field_8_16);
                } else if (field == 105) {
                    return ctx.getString(StringRes.field_105);
                } else if (field == 106) {
                    return ctx.getString(StringRes.field_106);
                } else if (field == 5002) {
                    return ctx.getString(StringRes.field_5002_21);
                } else if (field == 5001) {
                    return ctx.getString(StringRes.field_5001);
                } else if (field == 5003) {
                    return ctx.getString(StringRes.field_5003);
                } else if (field == 5004) {
                    return ctx.getString(StringRes.field_5004);
                }
                break;
            // List type 22 labels 3001 with field_3001_22, while every other list type that labels
            // 3001 uses field_3001; field 22 here uses plain field_22, not the field_22_16 of list
            // types 16 to 21.
            case 22:
                if (field == 1) {
                    return ctx.getString(StringRes.field_1);
                } else if (field == 4) {
                    return ctx.getString(StringRes.field_4_22);
                } else if (field == 22) {
                    return ctx.getString(StringRes.field_22);
                } else if (field == 2) {
                    return ctx.getString(StringRes.field_2_22);
                } else if (field == 3001) {
                    return ctx.getString(StringRes.field_3001_22);
                } else if (field == 74) {
                    return ctx.getString(StringRes.field_74);
                } else if (field == 60) {
                    return ctx.getString(StringRes.field_60_22);
                } else if (field == 91) {
                    return ctx.getString(StringRes.field_91);
                } else if (field == 61) {
                    return ctx.getString(StringRes.field_61_22);
                } else if (field == 3) {
                    return ctx.getString(StringRes.field_3);
                } else if (field == 11) {
                    return ctx.getString(StringRes.field_11);
                } else if (field == 46) {
                    return ctx.getString(StringRes.field_46);
                } else if (field == 7) {
                    return ctx.getString(StringRes.field_7);
                } else if (field == 99) {
                    return ctx.getString(StringRes.field_99);
                } else if (field == 100) {
                    return ctx.getString(StringRes.field_100);
                } else if (field == 8) {
                    return ctx.getString(StringRes.field_8_16);
                } else if (field == 5) {
                    return ctx.getString(StringRes.field_5);
                } else if (field == 17) {
                    return ctx.getString(StringRes.field_17_22);
                } else if (field == 13) {
                    return ctx.getString(StringRes.field_13);
                } else if (field == 14) {
                    return ctx.getString(StringRes.field_14_22);
                } else if (field == 12) {
                    return ctx.getString(StringRes.field_12_22);
                } else if (field == 16) {
                    return ctx.getString(StringRes.field_16_22);
                } else if (field == 19) {
                    return ctx.getString(StringRes.field_19);
                } else if (field == 10) {
                    return ctx.getString(StringRes.field_10_16);
                } else if (field == 40) {
                    return ctx.getString(StringRes.field_40);
                } else if (field == 41) {
                    return ctx.getString(StringRes.field_41);
                } else if (field == 20) {
                    return ctx.getString(StringRes.field_20);
                } else if (field == 104) {
                    return ctx.getString(StringRes.field_104);
                }
                break;
            // List type 23: fields 1 and 4 plus the ids 11001 to 11010, each with its own
            // resource; any other field yields "".
            case 23:
                if (field == 1) {
                    return ctx.getString(StringRes.field_1);
                } else if (field == 4) {
                    return ctx.getString(StringRes.field_4_23);
                } else if (field == 11001) {
                    return ctx.getString(StringRes.field_11001);
                } else if (field == 11010) {
                    return ctx.getString(StringRes.field_11010);
                } else if (field == 11002) {
                    return ctx.getString(StringRes.field_11002);
                } else if (field == 11003) {
                    return ctx.getString(StringRes.field_11003);
                } else if (field == 11004) {
                    return ctx.getString(StringRes.field_11004);
                } else if (field == 11005) {
                    return ctx.getString(StringRes.field_11005);
                } else if (field == 11006) {
                    return ctx.getString(StringRes.field_11006);
                } else if (field == 11007) {
                    return ctx.getString(StringRes.field_11007);
                } else if (field == 11008) {
                    return ctx.getString(StringRes.field_11008);
                } else if (field == 11009) {
                    return ctx.getString(StringRes.field_11009);
                }
                break;
            // One chain serves list types 24 to 33, so the extra field each of 25 to 29 and 33
            // places at index 3 (5, 7, 12, 13, 17, 27) is labelled the same way in all ten. Fields
            // 7, 19, 21, 24 and 25 use the _44 resources that list type 44 also uses, 26 uses
            // field_26_43, 18 uses field_18_24 and 91 uses field_91_24.
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
                if (field == 1) {
                    return ctx.getString(StringRes.field_1);
                } else if (field == 2) {
                    return ctx.getString(StringRes.field_2);
                } else if (field == 4) {
                    return ctx.getString(StringRes.field_4_23);
                } else if (field == 5) {
                    return ctx.getString(StringRes.field_5);
                } else if (field == 48) {
                    return ctx.getString(StringRes.field_48);
                } else if (field == 47) {
                    return ctx.getString(StringRes.field_47);
                } else if (field == 7) {
                    return ctx.getString(StringRes.field_7_44);
                } else if (field == 8) {
                    return ctx.getString(StringRes.field_8);
                } else if (field == 10) {
                    return ctx.getString(StringRes.field_10_16);
                } else if (field == 11) {
                    return ctx.getString(StringRes.field_11);
                } else if (field == 12) {
                    return ctx.getString(StringRes.field_12);
                } else if (field == 13) {
                    return ctx.getString(StringRes.field_13);
                } else if (field == 14) {
                    return ctx.getString(StringRes.field_14_22);
                } else if (field == 16) {
                    return ctx.getString(StringRes.field_16_22);
                } else if (field == 17) {
                    return ctx.getString(StringRes.field_17_22);
                } else if (field == 18) {
                    return ctx.getString(StringRes.field_18_24);
                } else if (field == 19) {
                    return ctx.getString(StringRes.field_19_44);
                } else if (field == 20) {
                    return ctx.getString(StringRes.field_20);
                } else if (field == 21) {
                    return ctx.getString(StringRes.field_21_44);
                } else if (field == 24) {
                    return ctx.getString(StringRes.field_24_44);
                } else if (field == 25) {
                    return ctx.getString(StringRes.field_25_44);
                } else if (field == 26) {
                    return ctx.getString(StringRes.field_26_43);
                } else if (field == 27) {
                    return ctx.getString(StringRes.field_27);
                } else if (field == 74) {
                    return ctx.getString(StringRes.field_74);
                } else if (field == 66) {
                    return ctx.getString(StringRes.field_98_40);
                } else if (field == 91) {
                    return ctx.getString(StringRes.field_91_24);
                } else if (field == 3) {
                    return ctx.getString(StringRes.field_3);
                } else if (field == 60) {
                    return ctx.getString(StringRes.field_60);
                } else if (field == 61) {
                    return ctx.getString(StringRes.field_61);
                } else if (field == 96) {
                    return ctx.getString(StringRes.field_96_48);
                } else if (field == 59) {
                    return ctx.getString(StringRes.field_59);
                } else if (field == 3001) {
                    return ctx.getString(StringRes.field_3001);
                } else if (field == 3003) {
                    return ctx.getString(StringRes.field_3003);
                } else if (field == 3011) {
                    return ctx.getString(StringRes.field_3011);
                } else if (field == 3004) {
                    return ctx.getString(StringRes.field_3004);
                } else if (field == 3008) {
                    return ctx.getString(StringRes.field_3008);
                } else if (field == 22) {
                    return ctx.getString(StringRes.field_22);
                } else if (field == 40) {
                    return ctx.getString(StringRes.field_40);
                } else if (field == 97) {
                    return ctx.getString(StringRes.field_97);
                } else if (field == 41) {
                    return ctx.getString(StringRes.field_41);
                }
                break;
            // List type 34 maps 52 to field_4_22, the resource that labels field 4 in list types
            // 14, 15, 17 to 22, 35 and 37, and 56 to field_12_22, shared with list types 18 to 20.
            case 34:
                if (field == 1) {
                    return ctx.getString(StringRes.field_1);
                } else if (field == 2) {
                    return ctx.getString(StringRes.field_2_22);
                } else if (field == 52) {
                    return ctx.getString(StringRes.field_4_22);
                } else if (field == 7) {
                    return ctx.getString(StringRes.field_7);
                } else if (field == 8) {
                    return ctx.getString(StringRes.field_8_16);
                } else if (field == 99) {
                    return ctx.getString(StringRes.field_99);
                } else if (field == 100) {
                    return ctx.getString(StringRes.field_100);
                } else if (field == 74) {
                    return ctx.getString(StringRes.field_74);
                } else if (field == 12) {
                    return ctx.getString(StringRes.field_12_34);
                } else if (field == 8003) {
                    return ctx.getString(StringRes.field_8003);
                } else if (field == 8001) {
                    return ctx.getString(StringRes.field_8001);
                } else if (field == 8007) {
                    return ctx.getString(StringRes.field_8007);
                } else if (field == 8002) {
                    return ctx.getString(StringRes.field_8002);
                } else if (field == 48) {
                    return ctx.getString(StringRes.field_48);
                } else if (field == 47) {
                    return ctx.getString(StringRes.field_47);
                } else if (field == 51) {
                    return ctx.getString(StringRes.field_51);
                } else if (field == 50) {
                    return ctx.getString(StringRes.field_50);
                } else if (field == 5) {
                    return ctx.getString(StringRes.field_5);
                } else if (field == 21) {
                    return ctx.getString(StringRes.field_21);
                } else if (field == 22) {
                    return ctx.getString(StringRes.field_22);
                } else if (field == 23) {
                    return ctx.getString(StringRes.field_23);
                } else if (field == 3) {
                    return ctx.getString(StringRes.field_3);
                } else if (field == 53) {
                    return ctx.getString(StringRes.field_53);
                } else if (field == 57) {
                    return ctx.getString(StringRes.field_57);
                } else if (field == 56) {
                    return ctx.getString(StringRes.field_12_22);
                } else if (field == 13) {
                    return ctx.getString(StringRes.field_13_34);
                } else if (field == 14) {
                    return ctx.getString(StringRes.field_14);
                } else if (field == 10) {
                    return ctx.getString(StringRes.field_10_16);
                } else if (field == 11) {
                    return ctx.getString(StringRes.field_11);
                }
                break;
            // List type 36 maps 93 and 94 to field_2 and field_4_23, so they show the same strings
            // as field 2 of list type 1 and field 4 of list types 2 to 13; 107 to 113 each have
            // their own resource.
            case 36:
                if (field == 1) {
                    return ctx.getString(StringRes.field_1);
                } else if (field == 93) {
                    return ctx.getString(StringRes.field_2);
                } else if (field == 94) {
                    return ctx.getString(StringRes.field_4_23);
                } else if (field == 112) {
                    return ctx.getString(StringRes.field_112);
                } else if (field == 113) {
                    return ctx.getString(StringRes.field_113);
                } else if (field == 11) {
                    return ctx.getString(StringRes.field_11);
                } else if (field == 107) {
                    return ctx.getString(StringRes.field_107);
                } else if (field == 108) {
                    return ctx.getString(StringRes.field_108);
                } else if (field == 109) {
                    return ctx.getString(StringRes.field_109);
                } else if (field == 110) {
                    return ctx.getString(StringRes.field_110);
                } else if (field == 111) {
                    return ctx.getString(StringRes.field_111);
                } else if (field == 13) {
                    return ctx.getString(StringRes.field_13_34);
                } else if (field == 14) {
                    return ctx.getString(StringRes.field_14);
                } else if (field == 12) {
                    return ctx.getString(StringRes.field_12);
                } else if (field == 19) {
                    return ctx.getString(StringRes.field_19);
                } else if (field == 10) {
                    return ctx.getString(StringRes.field_10_16);
                } else if (field == 41) {
                    return ctx.getString(StringRes.field_41);
                } else if (field == 20) {
                    return ctx.getString(StringRes.field_20);
                } else if (field == 97) {
                    return ctx.getString(StringRes.field_97);
                }
                break;
            // List type 37 repeats the list type 14 and 15 chain, the only difference being field
            // 1, which uses field_1 here instead of field_1_16.
            case 37:
                if (field == 1) {
                    return ctx.getString(StringRes.field_1);
                } else if (field == 4) {
                    return ctx.getString(StringRes.field_4_22);
                } else if (field == 4002) {
                    return ctx.getString(StringRes.field_4002);
                } else if (field == 90) {
                    return ctx.getString(StringRes.field_90);
                } else if (field == 4004) {
                    return ctx.getString(StringRes.field_4004);
                } else if (field == 4005) {
                    return ctx.getString(StringRes.field_4005);
                } else if (field == 89) {
                    return ctx.getString(StringRes.field_89);
                } else if (field == 22) {
                    return ctx.getString(StringRes.field_22);
                } else if (field == 23) {
                    return ctx.getString(StringRes.field_23);
                } else if (field == 4001) {
                    return ctx.getString(StringRes.field_4001);
                } else if (field == 43) {
                    return ctx.getString(StringRes.field_43);
                } else if (field == 44) {
                    return ctx.getString(StringRes.field_44);
                } else if (field == 46) {
                    return ctx.getString(StringRes.field_46);
                } else if (field == 7) {
                    return ctx.getString(StringRes.field_7);
                } else if (field == 99) {
                    return ctx.getString(StringRes.field_99);
                } else if (field == 100) {
                    return ctx.getString(StringRes.field_100);
                } else if (field == 101) {
                    return ctx.getString(StringRes.field_101);
                } else if (field == 102) {
                    return ctx.getString(StringRes.field_102);
                } else if (field == 103) {
                    return ctx.getString(StringRes.field_103);
                } else if (field == 8) {
                    return ctx.getString(StringRes.field_8_16);
                } else if (field == 5) {
                    return ctx.getString(StringRes.field_5);
                } else if (field == 37) {
                    return ctx.getString(StringRes.field_37);
                } else if (field == 4006) {
                    return ctx.getString(StringRes.field_4006);
                } else if (field == 4007) {
                    return ctx.getString(StringRes.field_4007);
                } else if (field == 4008) {
                    return ctx.getString(StringRes.field_4008);
                } else if (field == 13) {
                    return ctx.getString(StringRes.field_13);
                } else if (field == 14) {
                    return ctx.getString(StringRes.field_14_22);
                } else if (field == 12) {
                    return ctx.getString(StringRes.field_12);
                } else if (field == 11) {
                    return ctx.getString(StringRes.field_11);
                } else if (field == 10) {
                    return ctx.getString(StringRes.field_10_16);
                }
                break;
            // List type 38 maps 2, 8003, 22, 60, 61 and 13 to _38 resources; 2, 8003, 22 and 13
            // reuse them in list types 39, 40, 48 and 49 where those ids appear. Field 96 uses
            // field_96 here but field_96_48 in list types 24 to 33, 48 and 49.
            case 38:
                if (field == 1) {
                    return ctx.getString(StringRes.field_1);
                } else if (field == 2) {
                    return ctx.getString(StringRes.field_2_38);
                } else if (field == 4) {
                    return ctx.getString(StringRes.field_4_23);
                } else if (field == 8001) {
                    return ctx.getString(StringRes.field_8001);
                } else if (field == 8003) {
                    return ctx.getString(StringRes.field_8003_38);
                } else if (field == 12001) {
                    return ctx.getString(StringRes.field_12001);
                } else if (field == 12002) {
                    return ctx.getString(StringRes.field_12002);
                } else if (field == 8004) {
                    return ctx.getString(StringRes.field_8004);
                } else if (field == 22) {
                    return ctx.getString(StringRes.field_22_38);
                } else if (field == 5) {
                    return ctx.getString(StringRes.field_5);
                } else if (field == 115) {
                    return ctx.getString(StringRes.field_115);
                } else if (field == 74) {
                    return ctx.getString(StringRes.field_74);
                } else if (field == 98) {
                    return ctx.getString(StringRes.field_98);
                } else if (field == 48) {
                    return ctx.getString(StringRes.field_48);
                } else if (field == 60) {
                    return ctx.getString(StringRes.field_60_38);
                } else if (field == 61) {
                    return ctx.getString(StringRes.field_61_38);
                } else if (field == 96) {
                    return ctx.getString(StringRes.field_96);
                } else if (field == 59) {
                    return ctx.getString(StringRes.field_59);
                } else if (field == 3001) {
                    return ctx.getString(StringRes.field_3001);
                } else if (field == 47) {
                    return ctx.getString(StringRes.field_47);
                } else if (field == 116) {
                    return ctx.getString(StringRes.field_116);
                } else if (field == 46) {
                    return ctx.getString(StringRes.field_46);
                } else if (field == 12) {
                    return ctx.getString(StringRes.field_12);
                } else if (field == 36) {
                    return ctx.getString(StringRes.field_36);
                } else if (field == 3004) {
                    return ctx.getString(StringRes.field_3004);
                } else if (field == 3003) {
                    return ctx.getString(StringRes.field_3003);
                } else if (field == 3011) {
                    return ctx.getString(StringRes.field_3011);
                } else if (field == 3008) {
                    return ctx.getString(StringRes.field_3008);
                } else if (field == 14) {
                    return ctx.getString(StringRes.field_14_22);
                } else if (field == 13) {
                    return ctx.getString(StringRes.field_13_38);
                } else if (field == 11) {
                    return ctx.getString(StringRes.field_11);
                } else if (field == 10) {
                    return ctx.getString(StringRes.field_10_16);
                } else if (field == 55) {
                    return ctx.getString(StringRes.field_55);
                } else if (field == 54) {
                    return ctx.getString(StringRes.field_54);
                }
                break;
            // List type 39 maps 51 and 50 to field_51_39 and field_50_39, also used by list type
            // 40, whereas list types 2 to 13, 17, 21, 34 and 35 use field_51 and field_50.
            case 39:
                if (field == 1) {
                    return ctx.getString(StringRes.field_1);
                } else if (field == 4) {
                    return ctx.getString(StringRes.field_4_23);
                } else if (field == 2) {
                    return ctx.getString(StringRes.field_2_38);
                } else if (field == 8001) {
                    return ctx.getString(StringRes.field_8001);
                } else if (field == 52) {
                    return ctx.getString(StringRes.field_52);
                } else if (field == 116) {
                    return ctx.getString(StringRes.field_116);
                } else if (field == 8003) {
                    return ctx.getString(StringRes.field_8003_38);
                } else if (field == 8004) {
                    return ctx.getString(StringRes.field_8004);
                } else if (field == 22) {
                    return ctx.getString(StringRes.field_22_38);
                } else if (field == 5) {
                    return ctx.getString(StringRes.field_5);
                } else if (field == 98) {
                    return ctx.getString(StringRes.field_98);
                } else if (field == 48) {
                    return ctx.getString(StringRes.field_48);
                } else if (field == 3001) {
                    return ctx.getString(StringRes.field_3001);
                } else if (field == 12) {
                    return ctx.getString(StringRes.field_12);
                } else if (field == 115) {
                    return ctx.getString(StringRes.field_115);
                } else if (field == 47) {
                    return ctx.getString(StringRes.field_47);
                } else if (field == 3004) {
                    return ctx.getString(StringRes.field_3004);
                } else if (field == 3003) {
                    return ctx.getString(StringRes.field_3003);
                } else if (field == 3011) {
                    return ctx.getString(StringRes.field_3011);
                } else if (field == 14) {
                    return ctx.getString(StringRes.field_14_22);
                } else if (field == 13) {
                    return ctx.getString(StringRes.field_13_38);
                } else if (field == 11) {
                    return ctx.getString(StringRes.field_11);
                } else if (field == 10) {
                    return ctx.getString(StringRes.field_10_16);
                } else if (field == 51) {
                    return ctx.getString(StringRes.field_51_39);
                } else if (field == 50) {
                    return ctx.getString(StringRes.field_50_39);
                } else if (field == 7) {
                    return ctx.getString(StringRes.field_7);
                } else if (field == 8) {
                    return ctx.getString(StringRes.field_8_16);
                }
                break;
            // List type 40 maps 98 to field_98_40 and 48 to field_48_40; field_48_40 is used by no
            // other list type.
            case 40:
                if (field == 1) {
                    return ctx.getString(StringRes.field_1);
                } else if (field == 2) {
                    return ctx.getString(StringRes.field_2_38);
                } else if (field == 4) {
                    return ctx.getString(StringRes.field_4_23);
                } else if (field == 117) {
                    return ctx.getString(StringRes.field_117);
                } else if (field == 118) {
                    return ctx.getString(StringRes.field_118);
                } else if (field == 11) {
                    return ctx.getString(StringRes.field_11);
                } else if (field == 10) {
                    return ctx.getString(StringRes.field_10_16);
                } else if (field == 14) {
                    return ctx.getString(StringRes.field_14_22);
                } else if (field == 13) {
                    return ctx.getString(StringRes.field_13_38);
                } else if (field == 22) {
                    return ctx.getString(StringRes.field_22_38);
                } else if (field == 5) {
                    return ctx.getString(StringRes.field_5);
                } else if (field == 98) {
                    return ctx.getString(StringRes.field_98_40);
                } else if (field == 48) {
                    return ctx.getString(StringRes.field_48_40);
                } else if (field == 12) {
                    return ctx.getString(StringRes.field_12);
                } else if (field == 115) {
                    return ctx.getString(StringRes.field_115);
                } else if (field == 47) {
                    return ctx.getString(StringRes.field_47);
                } else if (field == 3001) {
                    return ctx.getString(StringRes.field_3001);
                } else if (field == 3004) {
                    return ctx.getString(StringRes.field_3004);
                } else if (field == 3003) {
                    return ctx.getString(StringRes.field_3003);
                } else if (field == 3011) {
                    return ctx.getString(StringRes.field_3011);
                } else if (field == 51) {
                    return ctx.getString(StringRes.field_51_39);
                } else if (field == 50) {
                    return ctx.getString(StringRes.field_50_39);
                }
                break;
            // List type 43 maps 27 to field_26, the resource list type 1 uses for field 26, while
            // its own field 26 maps to field_26_43.
            case 43:
                if (field == 1) {
                    return ctx.getString(StringRes.field_1);
                } else if (field == 2) {
                    return ctx.getString(StringRes.field_2_43);
                } else if (field == 4) {
                    return ctx.getString(StringRes.field_4_43);
                } else if (field == 3) {
                    return ctx.getString(StringRes.field_3_43);
                } else if (field == 46) {
                    return ctx.getString(StringRes.field_46_43);
                } else if (field == 120) {
                    return ctx.getString(StringRes.field_120);
                } else if (field == 5) {
                    return ctx.getString(StringRes.field_5_43);
                } else if (field == 16) {
                    return ctx.getString(StringRes.field_16);
                } else if (field == 14) {
                    return ctx.getString(StringRes.field_14_22);
                } else if (field == 13) {
                    return ctx.getString(StringRes.field_13_34);
                } else if (field == 121) {
                    return ctx.getString(StringRes.field_121);
                } else if (field == 21) {
                    return ctx.getString(StringRes.field_21_43);
                } else if (field == 23) {
                    return ctx.getString(StringRes.field_23_43);
                } else if (field == 27) {
                    return ctx.getString(StringRes.field_26);
                } else if (field == 26) {
                    return ctx.getString(StringRes.field_26_43);
                }
                break;
            // List type 44 is close to the 24 to 33 chain, but 14, 16, 17 and 18 map to field_14,
            // field_16, field_17 and field_18 where that chain uses field_14_22, field_16_22,
            // field_17_22 and field_18_24, 91 maps to field_91_44, and 98 is labelled with
            // field_98.
            case 44:
                if (field == 1) {
                    return ctx.getString(StringRes.field_1);
                } else if (field == 2) {
                    return ctx.getString(StringRes.field_2);
                } else if (field == 4) {
                    return ctx.getString(StringRes.field_4_23);
                } else if (field == 3) {
                    return ctx.getString(StringRes.field_3);
                } else if (field == 48) {
                    return ctx.getString(StringRes.field_48);
                } else if (field == 47) {
                    return ctx.getString(StringRes.field_47);
                } else if (field == 7) {
                    return ctx.getString(StringRes.field_7_44);
                } else if (field == 8) {
                    return ctx.getString(StringRes.field_8);
                } else if (field == 5) {
                    return ctx.getString(StringRes.field_5);
                } else if (field == 74) {
                    return ctx.getString(StringRes.field_74);
                } else if (field == 98) {
                    return ctx.getString(StringRes.field_98);
                } else if (field == 91) {
                    return ctx.getString(StringRes.field_91_44);
                } else if (field == 22) {
                    return ctx.getString(StringRes.field_22);
                } else if (field == 40) {
                    return ctx.getString(StringRes.field_40);
                } else if (field == 97) {
                    return ctx.getString(StringRes.field_97);
                } else if (field == 41) {
                    return ctx.getString(StringRes.field_41);
                } else if (field == 13) {
                    return ctx.getString(StringRes.field_13);
                } else if (field == 14) {
                    return ctx.getString(StringRes.field_14);
                } else if (field == 21) {
                    return ctx.getString(StringRes.field_21_44);
                } else if (field == 24) {
                    return ctx.getString(StringRes.field_24_44);
                } else if (field == 25) {
                    return ctx.getString(StringRes.field_25_44);
                } else if (field == 12) {
                    return ctx.getString(StringRes.field_12);
                } else if (field == 16) {
                    return ctx.getString(StringRes.field_16);
                } else if (field == 19) {
                    return ctx.getString(StringRes.field_19_44);
                } else if (field == 20) {
                    return ctx.getString(StringRes.field_20);
                } else if (field == 17) {
                    return ctx.getString(StringRes.field_17);
                } else if (field == 18) {
                    return ctx.getString(StringRes.field_18);
                } else if (field == 10) {
                    return ctx.getString(StringRes.field_10_16);
                } else if (field == 11) {
                    return ctx.getString(StringRes.field_11);
                }
                break;
            // List type 45 differs from the list type 14, 15 and 37 chains in 4 (field_4_23), 120
            // (field_120_45), 4001 (field_4001_45), 46 (field_46_43) and 14 (field_14); 4005 has
            // no branch here, matching its absence from this default order.
            case 45:
                if (field == 1) {
                    return ctx.getString(StringRes.field_1);
                } else if (field == 4) {
                    return ctx.getString(StringRes.field_4_23);
                } else if (field == 120) {
                    return ctx.getString(StringRes.field_120_45);
                } else if (field == 4002) {
                    return ctx.getString(StringRes.field_4002);
                } else if (field == 90) {
                    return ctx.getString(StringRes.field_90);
                } else if (field == 4004) {
                    return ctx.getString(StringRes.field_4004);
                } else if (field == 89) {
                    return ctx.getString(StringRes.field_89);
                } else if (field == 22) {
                    return ctx.getString(StringRes.field_22);
                } else if (field == 23) {
                    return ctx.getString(StringRes.field_23);
                } else if (field == 4001) {
                    return ctx.getString(StringRes.field_4001_45);
                } else if (field == 43) {
                    return ctx.getString(StringRes.field_43);
                } else if (field == 44) {
                    return ctx.getString(StringRes.field_44);
                } else if (field == 46) {
                    return ctx.getString(StringRes.field_46_43);
                } else if (field == 7) {
                    return ctx.getString(StringRes.field_7);
                } else if (field == 99) {
                    return ctx.getString(StringRes.field_99);
                } else if (field == 100) {
                    return ctx.getString(StringRes.field_100);
                } else if (field == 101) {
                    return ctx.getString(StringRes.field_101);
                } else if (field == 102) {
                    return ctx.getString(StringRes.field_102);
                } else if (field == 103) {
                    return ctx.getString(StringRes.field_103);
                } else if (field == 8) {
                    return ctx.getString(StringRes.field_8_16);
                } else if (field == 5) {
                    return ctx.getString(StringRes.field_5);
                } else if (field == 37) {
                    return ctx.getString(StringRes.field_37);
                } else if (field == 4006) {
                    return ctx.getString(StringRes.field_4006);
                } else if (field == 4007) {
                    return ctx.getString(StringRes.field_4007);
                } else if (field == 4008) {
                    return ctx.getString(StringRes.field_4008);
                } else if (field == 13) {
                    return ctx.getString(StringRes.field_13);
                } else if (field == 14) {
                    return ctx.getString(StringRes.field_14);
                } else if (field == 12) {
                    return ctx.getString(StringRes.field_12);
                } else if (field == 11) {
                    return ctx.getString(StringRes.field_11);
                } else if (field == 10) {
                    return ctx.getString(StringRes.field_10_16);
                }
                break;
            // List type 46 maps 94 to field_4_23 and 93 to field_2_38, while 4 and 2 have their
            // own mappings, field_4_46 and field_2_22, so the pairs 94 and 4, and 93 and 2, show
            // different strings.
            case 46:
                if (field == 1) {
                    return ctx.getString(StringRes.field_1);
                } else if (field == 94) {
                    return ctx.getString(StringRes.field_4_23);
                } else if (field == 93) {
                    return ctx.getString(StringRes.field_2_38);
                } else if (field == 8001) {
                    return ctx.getString(StringRes.field_8001);
                } else if (field == 4) {
                    return ctx.getString(StringRes.field_4_46);
                } else if (field == 2) {
                    return ctx.getString(StringRes.field_2_22);
                } else if (field == 48) {
                    return ctx.getString(StringRes.field_48);
                } else if (field == 114) {
                    return ctx.getString(StringRes.field_114);
                } else if (field == 47) {
                    return ctx.getString(StringRes.field_47);
                } else if (field == 14) {
                    return ctx.getString(StringRes.field_14);
                } else if (field == 11) {
                    return ctx.getString(StringRes.field_11);
                } else if (field == 10) {
                    return ctx.getString(StringRes.field_10_16);
                }
                break;
            // List type 47 maps 28 to field_28_47, 2 to field_2_47 and 4 to field_4_43, shared
            // with list type 43; the four ids isSpecialField reports each map to their own
            // resource.
            case 47:
                if (field == 1) {
                    return ctx.getString(StringRes.field_1);
                } else if (field == 28) {
                    return ctx.getString(StringRes.field_28_47);
                } else if (field == 4) {
                    return ctx.getString(StringRes.field_4_43);
                } else if (field == 68) {
                    return ctx.getString(StringRes.field_68);
                } else if (field == 123) {
                    return ctx.getString(StringRes.field_123);
                } else if (field == 124) {
                    return ctx.getString(StringRes.field_124);
                } else if (field == 125) {
                    return ctx.getString(StringRes.field_125);
                } else if (field == 129) {
                    return ctx.getString(StringRes.field_129);
                } else if (field == 126) {
                    return ctx.getString(StringRes.field_126);
                } else if (field == 127) {
                    return ctx.getString(StringRes.field_127);
                } else if (field == 2) {
                    return ctx.getString(StringRes.field_2_47);
                } else if (field == 74) {
                    return ctx.getString(StringRes.field_74);
                } else if (field == 22) {
                    return ctx.getString(StringRes.field_22_38);
                } else if (field == 105) {
                    return ctx.getString(StringRes.field_105);
                } else if (field == 128) {
                    return ctx.getString(StringRes.field_128);
                } else if (field == 47) {
                    return ctx.getString(StringRes.field_47);
                } else if (field == 17) {
                    return ctx.getString(StringRes.field_17);
                } else if (field == 3004) {
                    return ctx.getString(StringRes.field_3004);
                } else if (field == 3011) {
                    return ctx.getString(StringRes.field_3011);
                } else if (field == 3008) {
                    return ctx.getString(StringRes.field_3008);
                } else if (field == 12) {
                    return ctx.getString(StringRes.field_12);
                } else if (field == 14) {
                    return ctx.getString(StringRes.field_14_22);
                } else if (field == 16) {
                    return ctx.getString(StringRes.field_16_22);
                } else if (field == 19) {
                    return ctx.getString(StringRes.field_19);
                } else if (field == 10) {
                    return ctx.getString(StringRes.field_10_16);
                } else if (field == 11) {
                    return ctx.getString(StringRes.field_11);
                }
                break;
            // List types 48 and 49 map 117 to field_117_48, while list type 40 uses field_117, and
            // 96 to field_96_48, shared with list types 24 to 33.
            case 48:
            case 49:
                if (field == 1) {
                    return ctx.getString(StringRes.field_1);
                } else if (field == 2) {
                    return ctx.getString(StringRes.field_2_38);
                } else if (field == 4) {
                    return ctx.getString(StringRes.field_4_23);
                } else if (field == 8001) {
                    return ctx.getString(StringRes.field_8001);
                } else if (field == 52) {
                    return ctx.getString(StringRes.field_52);
                } else if (field == 8003) {
                    return ctx.getString(StringRes.field_8003_38);
                } else if (field == 8007) {
                    return ctx.getString(StringRes.field_8007);
                } else if (field == 117) {
                    return ctx.getString(StringRes.field_117_48);
                } else if (field == 22) {
                    return ctx.getString(StringRes.field_22_38);
                } else if (field == 48) {
                    return ctx.getString(StringRes.field_48);
                } else if (field == 12) {
                    return ctx.getString(StringRes.field_12);
                } else if (field == 10) {
                    return ctx.getString(StringRes.field_10_16);
                } else if (field == 5) {
                    return ctx.getString(StringRes.field_5);
                } else if (field == 115) {
                    return ctx.getString(StringRes.field_115);
                } else if (field == 74) {
                    return ctx.getString(StringRes.field_74);
                } else if (field == 98) {
                    return ctx.getString(StringRes.field_98);
                } else if (field == 96) {
                    return ctx.getString(StringRes.field_96_48);
                } else if (field == 59) {
                    return ctx.getString(StringRes.field_59);
                } else if (field == 3001) {
                    return ctx.getString(StringRes.field_3001);
                } else if (field == 47) {
                    return ctx.getString(StringRes.field_47);
                } else if (field == 116) {
                    return ctx.getString(StringRes.field_116);
                } else if (field == 46) {
                    return ctx.getString(StringRes.field_46);
                } else if (field == 3004) {
                    return ctx.getString(StringRes.field_3004);
                } else if (field == 3003) {
                    return ctx.getString(StringRes.field_3003);
                } else if (field == 3011) {
                    return ctx.getString(StringRes.field_3011);
                } else if (field == 3008) {
                    return ctx.getString(StringRes.field_3008);
                } else if (field == 14) {
                    return ctx.getString(StringRes.field_14_22);
                } else if (field == 13) {
                    return ctx.getString(StringRes.field_13_38);
                } else if (field == 11) {
                    return ctx.getString(StringRes.field_11);
                }
                break;
        }

        // Reached for a list type with no case, such as 41 or 0, and for a field its chain does
        // not name, e.g. field 9 with list type 2; callers get "" rather than null.
        return "";
    }

    /**
     * Exchanges field with the element at position and converts the rebuilt list with
     * AppUtils.toIntArray; if field is absent the input array itself is returned. Example: {1, 4,
     * 2, 48} with field 48 and position 1: 48 sits at index 3, index 3 receives 4 and index 1
     * receives 48, giving {1, 48, 2, 4}. With a duplicate, only its first occurrence moves.
     */
    public static int[] swapField(int[] fields, int field, int position) {
        if (!containsField(fields, field)) {
            return fields;
        }
        List<Integer> list = new LinkedList<>();
        for (int f : fields) {
            list.add(f);
        }
        try {
            // A position at or past the end, e.g. 4 for a four-entry array, skips the swap; a
            // negative position makes list.get throw before either set runs, so the list is
            // untouched when the catch takes over.
            if (list.size() > position) {
                list.set(indexOfField(fields, field), list.get(position));
                list.set(position, field);
            }
        } catch (Exception e) {
            // An invalid position leaves the order unchanged.
        }
        return AppUtils.toIntArray(list);
    }

    /**
     * Takes field out of its slot and reinserts it at position, shifting the entries between the
     * two places by one. Example: {1, 4, 2, 48} with field 48 and position 1 gives {1, 48, 4, 2};
     * with field 1 and position 3 it gives {4, 2, 48, 1}. An absent field returns the input array
     * itself.
     */
    public static int[] moveField(int[] fields, int field, int position) {
        if (!containsField(fields, field)) {
            return fields;
        }
        List<Integer> list = new LinkedList<>();
        for (int f : fields) {
            list.add(f);
        }
        try {
            // The size check uses the length before removal, so the last index is still accepted:
            // for four entries position 3 passes, the removal leaves three, and add(3, field)
            // appends. Position 4 or more leaves the order unchanged.
            if (list.size() > position) {
                list.remove(indexOfField(fields, field));
                list.add(position, field);
            }
        } catch (Exception e) {
            // An invalid position leaves the order unchanged.
        }
        return AppUtils.toIntArray(list);
    }

    /**
     * Returns a new array one longer with field at index 0; null or empty input gives {field}.
     * Duplicates are not checked, so prepending 1 to {1, 4} gives {1, 1, 4}.
     */
    public static int[] prependField(int[] fields, int field) {
        if (fields != null && fields.length != 0) {
            int[] result = new int[fields.length + 1];
            result[0] = field;
            System.arraycopy(fields, 0, result, 1, fields.length);
            return result;
        }
        return new int[]{field};
    }

    /**
     * Arrays.copyOf pads the copy with one zero slot, which is then overwritten, e.g. {1, 4} and 2
     * give {1, 4, 2}. Null or empty input gives {field}; an existing copy of field is not removed.
     */
    public static int[] appendField(int[] fields, int field) {
        if (fields != null && fields.length != 0) {
            int[] result = Arrays.copyOf(fields, fields.length + 1);
            result[fields.length] = field;
            return result;
        }
        return new int[]{field};
    }

    /**
     * Inserts field so it lands at index position, clamping out-of-range positions: 0 or less
     * prepends and the length or more appends, so position 9 on a four-entry array puts field at
     * index 4. Null or empty input gives {field}. The parameters run (fields, position, field),
     * unlike swapField and moveField, which take the field before the position.
     */
    public static int[] insertField(int[] fields, int position, int field) {
        if (fields != null && fields.length != 0) {
            if (position <= 0) {
                return prependField(fields, field);
            }
            if (position >= fields.length) {
                return appendField(fields, field);
            }
            // Example {1, 4, 2, 48} at position 3 with 5: the first copy puts 1, 4, 2 in slots 0
            // to 2, slot 3 gets 5, and the second copy moves 48 into slot 4, giving {1, 4, 2, 5,
            // 48}.
            int[] result = new int[fields.length + 1];
            System.arraycopy(fields, 0, result, 0, position);
            result[position] = field;
            System.arraycopy(fields, position, result, position + 1, fields.length - position);
            return result;
        }
        return new int[]{field};
    }

    /**
     * Drops every occurrence of field, not just the first, e.g. {1, 5, 4, 5} without 5 gives {1,
     * 4}. When field is absent the input is returned as is, so null stays null.
     */
    public static int[] removeField(int[] fields, int field) {
        if (!containsField(fields, field)) {
            return fields;
        }
        List<Integer> list = new ArrayList<>();
        for (int f : fields) {
            if (f != field) {
                list.add(f);
            }
        }
        return AppUtils.toIntArray(list);
    }

    /**
     * True when the two layouts differ in length or at any index; order matters, so {1, 2} against
     * {2, 1} counts as changed. Null counts as empty, so null against {} is unchanged and null
     * against {1} is changed.
     */
    public static boolean fieldsChanged(int[] oldFields, int[] newFields) {
        int length = oldFields == null ? 0 : oldFields.length;
        if (length != (newFields == null ? 0 : newFields.length)) {
            return true;
        }
        if (length > 0) {
            // Reaching the loop means both arrays have the same positive length, so newFields is
            // not null and newFields[i] stays in bounds.
            for (int i = 0; i < oldFields.length; i++) {
                if (oldFields[i] != newFields[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Brings saved layouts up to layout version 17. When the stored version differs, upgradeFields
     * clears the layouts its steps name and the version is then stored as 17, so once that write
     * succeeds later calls skip the work. A stored version above 17 also differs: no step matches
     * it, and it is set back to 17.
     */
    public static void checkFieldVersion(Context ctx) {
        int version = getFieldVersion(ctx);
        if (version != 17) {
            // The upgrade runs before the version is saved, so if the process stops in between,
            // the next start repeats the deletions, which leave the same keys cleared as the first
            // run.
            upgradeFields(ctx, version, 17);
            setFieldVersion(ctx, 17);
        }
    }

    // Drops saved field layouts of list types whose default fields changed since the stored version.
    private static void upgradeFields(Context ctx, int oldVersion, int newVersion) {
        // The steps are cumulative, not exclusive: each runs when the stored version is below its
        // number, so version 0, the value for a missing or unreadable setting, runs all of them,
        // and version 15 runs only the last two, which both clear list type 47.
        if (oldVersion < 2) {
            clearFields(ctx, 1);
        }
        if (oldVersion < 3) {
            clearFields(ctx, 2);
            clearFields(ctx, 3);
            clearFields(ctx, 4);
            clearFields(ctx, 5);
            clearFields(ctx, 6);
            clearFields(ctx, 7);
            clearFields(ctx, 8);
            clearFields(ctx, 9);
            clearFields(ctx, 10);
            clearFields(ctx, 11);
            clearFields(ctx, 12);
            clearFields(ctx, 13);
        }
        // List types named in several steps, such as 2 to 13 here and in the step before, simply
        // get null written again; these steps touch neither the sortField_ keys nor the arrays
        // already held in fieldCache.
        if (oldVersion < 4) {
            clearFields(ctx, 2);
            clearFields(ctx, 3);
            clearFields(ctx, 4);
            clearFields(ctx, 5);
            clearFields(ctx, 6);
            clearFields(ctx, 7);
            clearFields(ctx, 8);
            clearFields(ctx, 9);
            clearFields(ctx, 10);
            clearFields(ctx, 11);
            clearFields(ctx, 12);
            clearFields(ctx, 13);
            clearFields(ctx, 18);
            clearFields(ctx, 19);
            clearFields(ctx, 20);
            clearFields(ctx, 21);
            clearFields(ctx, 17);
            clearFields(ctx, 1);
        }
        if (oldVersion < 5) {
            clearFields(ctx, 1);
            clearFields(ctx, 16);
            clearFields(ctx, 15);
            clearFields(ctx, 14);
        }
        if (oldVersion < 6) {
            clearFields(ctx, 21);
        }
        if (oldVersion < 7) {
            clearFields(ctx, 1);
            clearFields(ctx, 15);
            clearFields(ctx, 14);
            clearFields(ctx, 22);
        }
        if (oldVersion < 8) {
            clearFields(ctx, 22);
            clearFields(ctx, 23);
        }
        if (oldVersion < 9) {
            clearFields(ctx, 17);
            clearFields(ctx, 21);
        }
        if (oldVersion < 10) {
            clearFields(ctx, 17);
        }
        if (oldVersion < 11) {
            clearFields(ctx, 17);
            clearFields(ctx, 21);
            clearFields(ctx, 35);
        }
        if (oldVersion < 12) {
            clearFields(ctx, 17);
            clearFields(ctx, 21);
            clearFields(ctx, 35);
        }
        if (oldVersion < 13) {
            clearFields(ctx, 22);
            clearFields(ctx, 18);
            clearFields(ctx, 19);
            clearFields(ctx, 21);
            clearFields(ctx, 17);
            clearFields(ctx, 35);
        }
        if (oldVersion < 14) {
            clearFields(ctx, 18);
            clearFields(ctx, 19);
            clearFields(ctx, 20);
            clearFields(ctx, 21);
            clearFields(ctx, 17);
            clearFields(ctx, 35);
            clearFields(ctx, 34);
        }
        if (oldVersion < 15) {
            clearFields(ctx, 21);
        }
        if (oldVersion < 16) {
            clearFields(ctx, 47);
        }
        if (oldVersion < 17) {
            clearFields(ctx, 47);
        }
    }

}
