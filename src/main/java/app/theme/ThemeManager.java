package app.theme;

import android.content.Context;

import com.velrodor.taf.protocol.SpecialTheme.HHeaderInfo;
import com.velrodor.taf.protocol.SpecialTheme.HTSData;
import com.velrodor.taf.protocol.SpecialTheme.HTSDataReq;
import com.velrodor.taf.protocol.SpecialTheme.HTSDataRsp;
import com.velrodor.taf.protocol.SpecialTheme.SpecialThemeClient;

import java.util.ArrayList;
import java.util.List;

import account.UserInfo2;
import app.common.AppUtils;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;
import app.taf.DeviceInfo;
import app.theme2.ThemeTreeBuilder;
import app.tree.TreeNode;
import app.tree.TreeNodeInfo;
import user.UserManager;
import app.util.AppContext;
import com.velrodor.base.utils.ThreadUtils;

public class ThemeManager {

    private static volatile ThemeManager instance;

    private HHeaderInfo buildHeader(Context context) {
        HHeaderInfo headerInfo = new HHeaderInfo();
        headerInfo.vGuid = DeviceInfo.getVGuid(context);
        headerInfo.sXua = DeviceInfo.getXua(context);
        UserInfo2 userInfo = UserManager.getUserInfo(context);
        if (userInfo != null) {
            headerInfo.sUser = userInfo.uid;
        }
        return headerInfo;
    }

    public interface LoadCallback {
        void onLoaded(LoadResult result);
    }

    public static class LoadResult {
        private List<TreeNodeInfo> items;
        private TreeNode tree;
        private int code = -90001;

        public List<TreeNodeInfo> getItems() {
            return items;
        }

        public TreeNode getTree() {
            return tree;
        }

        public boolean isSuccess() {
            return code == 0;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setItems(List<TreeNodeInfo> items) {
            this.items = items;
        }

        public void setTree(TreeNode tree) {
            this.tree = tree;
        }
    }

    private ThemeManager(Context context) {
        this.context = context;
        this.themeApi = new SpecialThemeClient(context, "specialTheme");
    }

    private Context context;
    private SpecialThemeClient themeApi;

    private void postResult(final LoadCallback callback, final LoadResult result) {
        if (callback != null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onLoaded(result);
                }
            });
        }
    }

    /**
     * 加载主题列表。
     *
     * @param c        上下文对象。
     * @param callback 回调函数。
     */
    public static void loadThemes(Context c, LoadCallback callback) {
        ThemeManager.getInstance(c).requestThemes(callback);
    }

    private void requestThemes(final LoadCallback callback) {
        // 股票位图
        final int[] fidList = new int[] {};

        HTSDataReq req = new HTSDataReq();
        req.headerInfo = buildHeader(context);
        req.vBitmap = AppUtils.toBitmaskBytes(fidList);
        req.iSort = 0;

        themeApi.createTSDataNewThemeRequest(req).enqueue(new ResponseCallback<SpecialThemeClient.TSDataNewThemeResult>() {
            @Override
            public void onResponse(Request<SpecialThemeClient.TSDataNewThemeResult> request, Response<SpecialThemeClient.TSDataNewThemeResult> response) {
                LoadResult result = new LoadResult();
                do {
                    if (response == null || !response.isSuccessful() || response.result == null) {
                        break;
                    }
                    if (response.result.returnCode == 0) {
                        result.setCode(0);

                        HTSDataRsp respRsp = response.result.response;
                        if (respRsp == null) {
                            break;
                        }
                        if (respRsp.vStock != null && respRsp.vStock.length > 0) {
                            List<TreeNodeInfo> items = new ArrayList<>();
                            HTSDataRsp rsp = response.result.response;
                            for (HTSData stock : rsp.vStock) {
                                TreeNodeInfo item;
                                if (stock != null && (item = ThemeTreeBuilder.fromHtsData(stock, fidList)) != null) {
                                    ThemeTreeBuilder.fillSearchIndex(item);
                                    items.add(item);
                                }
                            }
                            result.setItems(items);
                            result.setTree(ThemeTreeBuilder.buildTree(items));
                            break;
                        }
                    }
                } while (false);
                postResult(callback, result);
            }
        });
    }

    private static ThemeManager getInstance(Context c) {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager(AppContext.get(c));
                }
            }
        }
        return instance;
    }
}
