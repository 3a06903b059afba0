/*
 * Keeps one process-wide copy of the tip tree, loaded from red_tips when the instance is first
 * created. The root is a bare node with no id: rows without a parent hang directly off it, and
 * other rows go under the node whose nodeId equals their parentId. Reads answer from memory.
 * setTipStatus changes both the tree and the stored row, then sends an update_active_status local
 * broadcast.
 */
package app.reddot;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.AppContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RedTipsManager {

    private static volatile RedTipsManager instance;

    private RedTipsDbHelper dbHelper;

    private RedTipNode tree;

    private LocalBroadcastManager broadcaster;

    /**
     * loadTree has to run last, after tree and dbHelper are set, because it uses both.
     */
    private RedTipsManager(Context context) {
        tree = new RedTipNode();
        Application application = AppContext.getApplication(context);
        broadcaster = LocalBroadcastManager.getInstance(application);
        dbHelper = new RedTipsDbHelper(application);
        loadTree();
    }

    /**
     * Makes one pass over the pending nodes, attaching and removing each one whose parent is now
     * in the tree, and reports whether any moved. For example, with pending [0705 under 0704, 0704
     * under 07] and 07 present, the first pass attaches 0704, the second attaches 0705, and the
     * third returns false.
     */
    private boolean attachPending(List<RedTipNode> pending) {
        boolean attached = false;
        Iterator<RedTipNode> iterator = pending.iterator();
        while (iterator.hasNext()) {
            RedTipNode child = iterator.next();
            RedTipNode parent = tree.findNode(child.parentId);
            if (parent != null) {
                parent.addChild(child);
                iterator.remove();
                attached = true;
            }
        }
        return attached;
    }

    /**
     * Uses double-checked locking on a volatile field. The context matters only on the call that
     * creates the instance; later calls ignore their argument.
     */
    public static RedTipsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RedTipsManager.class) {
                if (instance == null) {
                    instance = new RedTipsManager(context);
                }
            }
        }
        return instance;
    }

    private void loadTree() {
        Cursor cursor = null;
        try {
            String[] columns = {"node_id", "p_id", "status", "number"};
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Rows come back in no set order, so a child can arrive before its parent. Such
            // children are deferred rather than dropped.
            cursor = db.query("red_tips", columns, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                List<RedTipNode> deferred = new ArrayList<RedTipNode>();
                do {
                    RedTipNode node = new RedTipNode();
                    node.nodeId = cursor.getString(0);
                    node.parentId = cursor.getString(1);
                    node.checked = cursor.getInt(2) == 1;
                    node.number = cursor.getInt(3);
                    if (TextUtils.isEmpty(node.parentId)) {
                        tree.addChild(node);
                    } else {
                        RedTipNode parent = tree.findNode(node.parentId);
                        if (parent != null) {
                            parent.addChild(node);
                        } else {
                            deferred.add(node);
                        }
                    }
                } while (cursor.moveToNext());
                // Nodes whose parent id never appears stay in deferred and never join the tree, so
                // lookups for them find nothing.
                while (attachPending(deferred)) {
                    // keep linking nodes until no more pending node finds its parent
                }
            }
        } catch (Exception e) {
            // A failure part-way through keeps whatever was attached so far, and construction
            // still completes.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns true if the node or any descendant is checked. For example, 07 unchecked with child
     * 0704 checked gives true. An unknown id gives false.
     */
    public boolean isTipActive(String nodeId) {
        RedTipNode node = tree.findNode(nodeId);
        return node != null && node.isAnyChecked();
    }

    public void setTipStatus(String nodeId, boolean status) {
        RedTipNode node = tree.findNode(nodeId);
        if (node != null) {
            node.checked = status;
        }
        // The row is updated even when the node is missing from the tree. The broadcast is sent
        // whether or not a row matched, but not if the update throws.
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("status", status ? 1 : 0);
            db.update("red_tips", values, "node_id = ?", new String[]{nodeId});
            Intent intent = new Intent("update_active_status");
            broadcaster.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
