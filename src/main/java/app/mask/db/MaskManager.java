/*
 * Lazily builds one shared instance that loads every mask row into memory once, answers lookups
 * from that list and writes status changes to both the list and the database. Scene-1 rows count
 * only when typeOneEnabled is set, and scene-2 rows only when typeTwoEnabled is set. Both flags
 * are read from AppConfig2 once in the constructor, so later changes are not seen by this
 * instance.
 */
package app.mask.db;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.ui3.AppConfig2;

import java.util.ArrayList;
import java.util.List;

import app.util.AppContext;

public final class MaskManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile MaskManager instance;
    private MaskDbHelper helper;
    private List<MaskEntry> masks = new ArrayList<>();
    private boolean typeOneEnabled;
    private boolean typeTwoEnabled;

    private MaskManager(Context context) {
        Application app = AppContext.getApplication(context);
        helper = new MaskDbHelper(app);
        typeOneEnabled = AppConfig2.isFirstInstall(app);
        typeTwoEnabled = AppConfig2.isSensitiveRightsOpen(app);
        // The first getReadableDatabase call inside runs MaskDbHelper's onCreate or onUpgrade
        // before rows are read.
        loadMasks();
    }

    /**
     * The context is used only on the first call.
     */
    public static MaskManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MaskManager.class) {
                if (instance == null) {
                    instance = new MaskManager(context);
                }
            }
        }
        return instance;
    }

    private void loadMasks() {
        Cursor cursor = null;
        try {
            String[] columns = {"node_id", "status", "scene"};
            cursor = helper.getReadableDatabase().query("masks", columns, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MaskEntry entry = new MaskEntry();
                    entry.nodeId = cursor.getString(0);
                    // Any status other than 1 reads as disabled.
                    entry.enabled = cursor.getInt(1) == 1;
                    entry.scene = cursor.getInt(2);
                    masks.add(entry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the status of the first row, in cursor order, whose node matches and whose scene is
     * switched on. For example, "007" has rows for both scenes; with only typeTwoEnabled set, the
     * scene-1 row is skipped and the scene-2 status is returned. No match gives false.
     */
    private boolean isEnabled(String nodeId) {
        for (MaskEntry entry : masks) {
            if (entry.scene == 1) {
                if (typeOneEnabled && TextUtils.equals(nodeId, entry.nodeId)) {
                    return entry.enabled;
                }
            } else if (entry.scene == 0x02) {
                if (typeTwoEnabled && TextUtils.equals(nodeId, entry.nodeId)) {
                    return entry.enabled;
                }
            }
        }
        return false;
    }

    /**
     * Sets the node's rows in every scene, in memory first, so the in-memory value changes even
     * when the database write fails.
     */
    private void updateMaskStatus(String nodeId, boolean enable) {
        for (MaskEntry entry : masks) {
            if (TextUtils.equals(nodeId, entry.nodeId)) {
                entry.enabled = enable;
            }
        }
        try {
            String nodeClause = "node_id = ?";
            ContentValues values = new ContentValues();
            values.put("status", enable ? 1 : 0);
            helper.getReadableDatabase().update("masks", values, nodeClause, new String[]{nodeId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isMaskEnabled(Context context, String nodeId) {
        return getInstance(context).isEnabled(nodeId);
    }

    public static void setMaskEnabled(Context context, String nodeId, boolean enable) {
        getInstance(context).updateMaskStatus(nodeId, enable);
    }

    private static class MaskEntry {
        public String nodeId;
        public boolean enabled;
        public int scene;
    }
}
