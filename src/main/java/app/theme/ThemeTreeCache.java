package app.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import app.callback.ResultCallback;
import app.theme2.ThemeFileStore;
import app.tree.TreeNode;
import app.tree.TreeNodeInfo;
import app.util.AppContext;
import com.velrodor.base.utils.NetworkUtil;

public class ThemeTreeCache {

    public static TreeNode findNode(Context context, String key) {
        return ThemeTreeCache.getInstance(context).findNodeByKey(key);
    }

    private TreeNode findNodeByKey(String key) {
        if (!TextUtils.isEmpty(key) && rootNode != null) {
            return rootNode.findNode(key);
        }
        return null;
    }


    private BroadcastReceiver receiver;
    private boolean loaded = false;
    private boolean online = false;
    private Context context;
    private TreeNode rootNode;
    private List<TreeNode> nodeList;

    private ThemeTreeCache(Context c) {
        this.context = c;
        ThemeFileStore.load(context, new ResultCallback<TreeNode>() {
            @Override
            public void onResult(TreeNode node) {
                if (node != null && rootNode == null) {
                    rootNode = node;
                    nodeList = rootNode.getAllNodes();
                }
            }
        });
        registerReceivers();
        reload(false);
    }

    private List<TreeNode> getNodeList() {
        return nodeList;
    }

    public static List<TreeNode> fetchNodeList(Context context) {
        ThemeTreeCache cache = ThemeTreeCache.getInstance(context);
        return cache.getNodeList();
    }

    public static ThemeTreeCache getInstance(Context c) {
        if (instance == null) {
            synchronized (ThemeTreeCache.class) {
                if (instance == null) {
                    instance = new ThemeTreeCache(AppContext.get(c));
                }
            }
        }
        return instance;
    }

    private static volatile ThemeTreeCache instance;


    private void onNetworkAvailable() {
        reload(false);
    }

    private void registerReceivers() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        boolean bIsOnLine = NetworkUtil.isNetworkAvailable(context);
                        if (online != bIsOnLine) {
                            if (bIsOnLine) {
                                onNetworkAvailable();
                            }
                            online = bIsOnLine;
                        }
                    } else if ("com.velrodor.common.ACTION_TRADE_DATE_CHANGED".equals(action)) {
                        reload(true);
                    }
                }
            };
            online = NetworkUtil.isNetworkAvailable(context);
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("com.velrodor.common.ACTION_TRADE_DATE_CHANGED");
            context.registerReceiver(receiver, filter);
        }
    }

    private void requestThemeTree() {
        ThemeManager.loadThemes(context, new ThemeManager.LoadCallback() {
            @Override
            public void onLoaded(ThemeManager.LoadResult result) {

                if (result.isSuccess()) {
                    List<TreeNodeInfo> infos = result.getItems();
                    TreeNode tree = result.getTree();
                    if (infos != null && !infos.isEmpty() && tree != null) {
                        rootNode = tree;
                        nodeList = rootNode.getAllNodes();
                        ThemeFileStore.save(context, infos);
                        broadcastAction("com.velrodor.common.themetree.ACTION_REQUEST_COMPLETE");
                    }
                    loaded = true;
                }
            }
        });
    }

    private void broadcastAction(String action) {
        try {
            Intent intent = new Intent(action);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    public static void refresh(Context context, boolean force) {
        ThemeTreeCache cache = ThemeTreeCache.getInstance(context);
        cache.reload(force);
    }

    private void reload(boolean force) {
        if (force) {
            loaded = false;
            requestThemeTree();
        } else if (!loaded) {
            requestThemeTree();
        }
    }
}
