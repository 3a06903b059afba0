/*
 * Asks the upgrade service whether a newer client version exists and reports the answer through a
 * callback. checkUpgrade obtains a lazily built single instance, which sends a request carrying
 * the device guid and xua, plus the user id when someone is logged in. Each response, successful
 * or not, becomes an UpgradeResult, which is handed to a non-null callback through
 * ThreadUtils.post.
 */
package app.upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.velrodor.taf.protocol.upgrade.CheckUpgradeReq;
import com.velrodor.taf.protocol.upgrade.CheckUpgradeRsp;
import com.velrodor.taf.protocol.upgrade.UpgradeClient;
import com.velrodor.taf.protocol.upgrade.UserBaseInfo;

import app.taf.DeviceInfo;
import app.util.AppContext;
import com.velrodor.base.utils.ThreadUtils;
import tafclient.Request;
import tafclient.Response;
import tafclient.ResponseCallback;
import account.UserInfo2;
import user.UserManager;

/**
 * 客户端版本更新检查类
 */
public class UpgradeChecker {
    private Context context;
    private UpgradeClient client;

    /**
     * volatile makes the double-checked read in getInstance see a fully constructed instance.
     */
    private static volatile UpgradeChecker instance;

    /**
     * Private, so instances come only from getInstance; the client built here is reused by every
     * later check.
     */
    private UpgradeChecker(Context context) {
        this.context = context;
        client = new UpgradeClient(context, "upgrade");
    }

    public static void checkUpgrade(Context context, UpgradeCallback callback) {
        getInstance(context).requestUpgrade(callback);
    }

    private void requestUpgrade(final UpgradeCallback callback) {
        CheckUpgradeReq reqBody = new CheckUpgradeReq();
        // Rebuilt on each request, so a login or logout between checks changes the uid sent.
        reqBody.baseInfo = buildUserInfo(context);
        client.checkUpgrade(reqBody)
                .enqueue(new ResponseCallback<UpgradeClient.CheckUpgradeResponse>() {
                    @Override
                    public void onResponse(Request<UpgradeClient.CheckUpgradeResponse> request,
                            Response<UpgradeClient.CheckUpgradeResponse> response) {
                        // Starts with resultCode -90001 and available false, so anything short of
                        // a successful body with code 0 is reported as a failure.
                        UpgradeResult result = new UpgradeResult();
                        if (response != null && response.isSuccessful() && response.body != null
                                && response.body.code == 0) {
                            result.setResultCode(0);
                            CheckUpgradeRsp rsp = response.body.rsp;
                            // A successful reply without a download URL still counts as success
                            // but with available false; only with a URL are the version fields
                            // filled.
                            if (rsp != null && !TextUtils.isEmpty(rsp.downURL)) {
                                result.setAvailable(true);

                                result.setDownloadUrl(rsp.downURL);
                                result.setTitle(rsp.title);
                                result.setContent(rsp.upgradeInfo);
                                result.setVersionName(rsp.verName);
                                result.setVersionCode(rsp.verCode);
                                // Only upgradeType 1 marks the update as forced; any other value
                                // leaves it optional.
                                result.setForceUpdate(rsp.upgradeType == 1);
                            }
                        }
                        notifyCallback(callback, result);
                    }
                });
    }

    private UserBaseInfo buildUserInfo(Context context) {
        UserBaseInfo userBaseInfo = new UserBaseInfo();
        userBaseInfo.guid = DeviceInfo.getGuid(context);
        userBaseInfo.xua = DeviceInfo.getXua(context);

        UserInfo2 userInfo = UserManager.getCurrentUser(context);
        if (userInfo != null) {
            userBaseInfo.uid = userInfo.uid;
        }
        return userBaseInfo;
    }

    private void notifyCallback(final UpgradeCallback callback, final UpgradeResult result) {
        // A null callback skips posting entirely, so the result is dropped.
        if (callback != null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    callback.onUpgradeResult(result);
                }
            });
        }
    }

    private static UpgradeChecker getInstance(Context context) {
        if (instance == null) {
            synchronized (UpgradeChecker.class) {
                if (instance == null) {
                    // Built with the context returned by AppContext.get rather than the caller's,
                    // because the static instance keeps it for every later call.
                    instance = new UpgradeChecker(AppContext.get(context));
                }
            }
        }
        return instance;
    }

    /**
     * 客户端版本更新检查结果回调
     */
    public interface UpgradeCallback {

        /**
         * 收到服务器版本检查更新结果
         *
         * @param result 服务器版本检查更新结果
         */
        void onUpgradeResult(UpgradeResult result);
    }

    /**
     * 客户端版本更新检查结果类
     */
    public static class UpgradeResult {
        /**
         * True only when the server reply had a non-empty download URL.
         */
        private boolean available;

        private String title;
        private String content;
        private String downloadUrl;
        private String versionName;
        private long versionCode;
        private boolean forceUpdate;

        /**
         * 错误码
         */
        private int resultCode = -90001;

        public String getContent() {
            return content;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getTitle() {
            return title;
        }

        public long getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public boolean isAvailable() {
            return available;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        /**
         * Depends only on resultCode being 0, whether or not an upgrade is available.
         */
        public boolean isSuccess() {
            return resultCode == 0;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVersionCode(long versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }
}
