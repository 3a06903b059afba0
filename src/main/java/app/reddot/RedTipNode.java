/*
 * A node in a tree of tip flags; lookups and checks recurse through the subtree, skipping null
 * entries in children. A node whose nodeId is null matches findNode(null), because
 * TextUtils.equals treats two nulls as equal.
 */
package app.reddot;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RedTipNode {
    public String nodeId;
    public String parentId;
    public boolean checked;
    public int number;

    public List<RedTipNode> children = new ArrayList<RedTipNode>();

    public void addChild(RedTipNode child) {
        children.add(child);
    }

    /**
     * The search is depth-first and pre-order: this node is tested first, then each child's
     * subtree in list order. With duplicate ids, the first match reached is returned.
     */
    public RedTipNode findNode(String id) {
        if (TextUtils.equals(nodeId, id)) {
            return this;
        } else {
            for (RedTipNode child : children) {
                if (child == null) {
                    continue;
                }
                RedTipNode found = child.findNode(id);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
    }

    public boolean isAnyChecked() {
        if (checked) {
            return true;
        } else {
            for (RedTipNode child : children) {
                if (child == null) {
                    continue;
                }
                if (child.isAnyChecked()) {
                    return true;
                }
            }
            return false;
        }
    }
}
