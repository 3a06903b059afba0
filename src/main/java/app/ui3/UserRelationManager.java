/*
 * Sends two user-relation requests, an invite-count query and a share-statistics report, through
 * one lazily created UserRelationAgent. The user name comes from UserManager and is empty when
 * there is no user. Network responses are passed to the caller's ResultCallback on the main thread
 * through a Handler. The static entry points create the singleton on first use from the first
 * context passed.
 */
package app.ui3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velrodor.taf.protocol.CRM.GetUserInviteUserCountData;
import com.velrodor.taf.protocol.CRM.GetUserInviteUserCountReq;
import com.velrodor.taf.protocol.CRM.GetUserInviteUserCountRsp;
import com.velrodor.taf.protocol.CRM.ShareStatReq;
import com.velrodor.taf.protocol.CRM.UserRelationAgent;

import account.UserInfo2;
import rpc.Request;
import rpc.Response;
import rpc.ResponseCallback;
import user.UserManager;

public final class UserRelationManager {
    private static UserRelationManager sInstance;

    private UserRelationAgent relationClient;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The first context passed is the one kept by the agent; contexts passed later go only to the
     * individual requests.
     */
    private static UserRelationManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UserRelationManager.class) {
                sInstance = new UserRelationManager(context);
            }
        }
        return sInstance;
    }

    private UserRelationManager(Context context) {
        relationClient = new UserRelationAgent(context, "UserRelationServer");
    }

    /**
     * Posting to the main looper makes callbacks run on the UI thread, whatever thread delivered
     * the response. The callback must be non-null, because it is invoked directly.
     */
    private void notifyResult(final app.ui3.UserRelationManager.ResultCallback callback, final app.ui3.UserRelationManager.InviteResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    /**
     * 获取邀请人数
     */
    public static void queryInviteCount(Context context, String business, final ResultCallback callback) {
        getInstance(context).requestInviteCount(context, business, callback);
    }

    /**
     * 上报分享统计
     */
    public static void reportShare(Context context, String business, String title, long time, final ResultCallback callback) {
        getInstance(context).requestShareStat(context, business, title, time, callback);
    }

    /**
     * Always calls back, even on failure. A failed or empty response leaves success at -1 and
     * count at 0, so isSuccess() is false. Otherwise ret is copied into success, and only ret 0
     * counts as success.
     */
    private void requestInviteCount(Context context, String business, final ResultCallback callback) {
        UserInfo2 userInfo = UserManager.getUserInfo(context);
        GetUserInviteUserCountReq req = new GetUserInviteUserCountReq();
        req.business = business;
        req.userName = userInfo != null ? userInfo.userName : "";
        relationClient.getUserInviteUserCount(req).enqueue(new ResponseCallback<UserRelationAgent.GetUserInviteUserCountResponse>() {

            @Override
            public void onResponse(Request<UserRelationAgent.GetUserInviteUserCountResponse> request, Response<UserRelationAgent.GetUserInviteUserCountResponse> response) {
                InviteResult result = new InviteResult();
                if (response.isSuccess() && response.result != null) {
                    result.success = response.result.ret;
                    GetUserInviteUserCountRsp rsp = response.result.rsp;
                    if (rsp != null) {
                        GetUserInviteUserCountData data = rsp.data;
                        if (data != null) {
                            result.count = data.count;
                        }
                    }
                }
                notifyResult(callback, result);
            }
        });
    }

    /**
     * id carries the timestamp as a string, and platform, channel and author fields are fixed
     * values. The callback is optional and receives a null result whatever the outcome.
     */
    private void requestShareStat(Context context, String business, String title, long time, final ResultCallback callback) {
        UserInfo2 userInfo = UserManager.getUserInfo(context);
        ShareStatReq req = new ShareStatReq();
        req.business = business;
        req.platform = "wechat";
        req.channel = "61139";
        req.title = title;
        req.userName = userInfo != null ? userInfo.userName : "";
        req.id = String.valueOf(time);
        req.author = "示例app";
        req.authorNickname = "示例";
        relationClient.shareStat(req).enqueue(new ResponseCallback<UserRelationAgent.ShareStatResponse>() {
            @Override
            public void onResponse(Request<UserRelationAgent.ShareStatResponse> request, Response<UserRelationAgent.ShareStatResponse> response) {
                if (callback != null) {
                    notifyResult(callback, null);
                }

            }
        });
    }

    /**
     * A non-static inner class, so its private fields are set by the outer manager. success starts
     * at -1 so that an unfilled result reads as failed.
     */
    public class InviteResult {
        private int success = -1;
        private int count;

        public int getCount() {
            return count;
        }

        public boolean isSuccess() {
            return success == 0;
        }
    }

    public interface ResultCallback {
        void onResult(InviteResult result);
    }

}
