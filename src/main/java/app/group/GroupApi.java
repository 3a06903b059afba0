/*
 * Wraps a set of group and content server calls behind static methods that share one lazily
 * created GroupApi instance holding the protocol factory, package name and app version. Each
 * public method fetches that instance and hands off to a private request method, which fills a
 * request object with a shared BasicInfo header plus call-specific fields and enqueues it on the
 * protocol factory. When the response arrives, the server's ret and message and any payload are
 * copied into a fresh Result2, with raw protocol arrays converted into app-level model lists. The
 * Result2 is then handed to the caller's Callback through ThreadUtils.post. No request state is
 * shared between calls beyond the three fields set in the constructor.
 */
package app.group;

import android.content.Context;
import android.text.TextUtils;

import com.velrodor.taf.protocol.NTG.BasicInfo;
import com.velrodor.taf.protocol.NTG.EnterGroupByAppReq;
import com.velrodor.taf.protocol.NTG.FollowTgReq;
import com.velrodor.taf.protocol.NTG.GetGnnRecommendContentReq;
import com.velrodor.taf.protocol.NTG.GetGroupRightByAppReq;
import com.velrodor.taf.protocol.NTG.GetMyGroupReq;
import com.velrodor.taf.protocol.NTG.GetTgDetailBatchReq;
import com.velrodor.taf.protocol.NTG.GetTgTabReq;
import com.velrodor.taf.protocol.NTG.GetTokenReq;
import com.velrodor.taf.protocol.NTG.Group;
import com.velrodor.taf.protocol.NTG.GroupFriend;
import com.velrodor.taf.protocol.NTG.GroupInfo;
import com.velrodor.taf.protocol.NTG.GroupMsg;
import com.velrodor.taf.protocol.NTG.GroupProtocolFactory;
import com.velrodor.taf.protocol.NTG.GroupProtocolFactory.EnterGroupByAppResult;
import com.velrodor.taf.protocol.NTG.GroupProtocolFactory.FollowTgResult;
import com.velrodor.taf.protocol.NTG.GroupProtocolFactory.GetGnnRecommendContentResult;
import com.velrodor.taf.protocol.NTG.GroupProtocolFactory.GetGroupRightByAppResult;
import com.velrodor.taf.protocol.NTG.GroupProtocolFactory.GetMyGroupResult;
import com.velrodor.taf.protocol.NTG.GroupProtocolFactory.GetTgDetailBatchResult;
import com.velrodor.taf.protocol.NTG.GroupProtocolFactory.GetTgTabResult;
import com.velrodor.taf.protocol.NTG.GroupProtocolFactory.GetTokenResult;
import com.velrodor.taf.protocol.NTG.GroupProtocolFactory.MarkRongSendFailedResult;
import com.velrodor.taf.protocol.NTG.GroupProtocolFactory.NeedConnectRongCloudResult;
import com.velrodor.taf.protocol.NTG.GroupProtocolFactory.PushGroupContentResult;
import com.velrodor.taf.protocol.NTG.GroupProtocolFactory.QueryUserGagResult;
import com.velrodor.taf.protocol.NTG.GroupProtocolFactory.QueryVideoAndCourseResult;
import com.velrodor.taf.protocol.NTG.GroupProtocolFactory.QueryVideoAndCourseTabResult;
import com.velrodor.taf.protocol.NTG.GroupProtocolFactory.QueryVideosByAppResult;
import com.velrodor.taf.protocol.NTG.GroupProtocolFactory.SetGroupConfigResult;
import com.velrodor.taf.protocol.NTG.GroupProtocolFactory.SetGroupMsgReadResult;
import com.velrodor.taf.protocol.NTG.GroupProtocolFactory.SetGroupUserGagResult;
import com.velrodor.taf.protocol.NTG.GroupProtocolFactory.SetMsgStatusResult;
import com.velrodor.taf.protocol.NTG.MarkRongSendFailedReq;
import com.velrodor.taf.protocol.NTG.NeedConnectRongCloudReq;
import com.velrodor.taf.protocol.NTG.PushGroupContentReq;
import com.velrodor.taf.protocol.NTG.QueryUserGagReq;
import com.velrodor.taf.protocol.NTG.QueryVideoAndCourseReq;
import com.velrodor.taf.protocol.NTG.QueryVideoAndCourseTabReq;
import com.velrodor.taf.protocol.NTG.QueryVideosByAppReq;
import com.velrodor.taf.protocol.NTG.SetGroupConfigReq;
import com.velrodor.taf.protocol.NTG.SetGroupMsgReadReq;
import com.velrodor.taf.protocol.NTG.SetGroupUserGagReq;
import com.velrodor.taf.protocol.NTG.SetMsgStatusReq;
import com.velrodor.taf.protocol.NTG.TabInfo;
import com.velrodor.taf.protocol.NTG.TgDetail;
import com.velrodor.taf.protocol.NTG.VideoAndCourse;
import com.velrodor.taf.protocol.NTG.VideoAndCourseTab;
import com.velrodor.taf.protocol.NTG.VideoDetail;

import java.util.ArrayList;
import java.util.List;

import app.live2.EnterGroupInfo;
import app.live2.GroupMessage;
import app.live2.GroupRightInfo;
import app.live2.LiveCourse;
import app.live2.RecommendContent;
import app.live2.TabItem;
import app.live2.TgDetailInfo;
import app.live2.VideoInfo;
import app.live2.VideoTab;

import app.taf.DeviceInfo;
import app.chat.util.AppUtils;
import app.device.ServiceHub;
import user.UserManager;
import uh.Request;
import uh.Response;
import uh.ResponseCallback;
import account.UserInfo3;
import app.util.AppContext;
import com.velrodor.base.utils.ThreadUtils;

public class GroupApi {
    /**
     * Volatile so the double-checked locking in getInstance cannot publish a partly constructed
     * instance to another thread.
     */
    private static volatile GroupApi instance = null;

    /**
     * Set once in the constructor and reused by every request method to build and enqueue calls.
     */
    private GroupProtocolFactory protocol;
    /**
     * Cached from the context at construction and sent as appId in every BasicInfo.
     */
    private String packageName;
    /**
     * Cached version name, sent as appVersion in every BasicInfo; it is read only once per
     * process.
     */
    private String appVersion;

    /**
     * Only reached from getInstance, which passes the context returned by AppContext.getAppContext
     * instead of the caller's own context.
     */
    private GroupApi(Context context) {
        protocol = new GroupProtocolFactory(context, "ntg_tgaccess");
        packageName = context.getPackageName();
        appVersion = AppContext.getVersionName(context);
    }

    /**
     * One result type shared by every call: a call sets only the fields for its own payload and
     * leaves the others at their defaults (null lists and objects, false for needConnect). List
     * fields are null when the server sent no usable array, so callers must check for null before
     * iterating.
     */
    public static class Result2 {
        /**
         * Stays at this value when the response is null, unsuccessful, or lacks a body or rsp, so
         * such transport failures read as failure in isSuccess even though the server never sent a
         * code.
         */
        private int ret = -90001;

        private String message;
        private String token;

        private List<TabItem> tabs;
        private List<VideoInfo> videos;
        private List<VideoTab> courseTabs;
        private List<TgDetailInfo> tgDetails;
        private List<LiveCourse> courses;
        private List<EnterGroupInfo> groups;
        private List<String> friendNames;

        /**
         * Remains false on any failed response, so a failed check reads the same as a server
         * answer of false.
         */
        private boolean needConnect = false;

        private EnterGroupInfo group;
        private GroupMessage pushResult;
        private GroupRightInfo groupRight;
        private RecommendContent gnnContent;

        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public List<TabItem> getTabs() {
            return tabs;
        }

        public void setTabs(List<TabItem> tabs) {
            this.tabs = tabs;
        }

        public List<VideoTab> getCourseTabs() {
            return courseTabs;
        }

        public void setCourseTabs(List<VideoTab> courseTabs) {
            this.courseTabs = courseTabs;
        }

        public List<VideoInfo> getVideos() {
            return videos;
        }

        public void setVideos(List<VideoInfo> videos) {
            this.videos = videos;
        }

        public List<TgDetailInfo> getTgDetails() {
            return tgDetails;
        }

        public void setTgDetails(List<TgDetailInfo> tgDetails) {
            this.tgDetails = tgDetails;
        }

        public List<LiveCourse> getCourses() {
            return courses;
        }

        public void setCourses(List<LiveCourse> courses) {
            this.courses = courses;
        }

        public List<EnterGroupInfo> getGroups() {
            return groups;
        }

        public void setGroups(List<EnterGroupInfo> groups) {
            this.groups = groups;
        }

        public List<String> getFriendNames() {
            return friendNames;
        }

        public void setFriendNames(List<String> friendNames) {
            this.friendNames = friendNames;
        }

        public EnterGroupInfo getGroup() {
            return group;
        }

        public void setGroup(EnterGroupInfo group) {
            this.group = group;
        }

        public boolean isNeedConnect() {
            return needConnect;
        }

        public void setNeedConnect(boolean needConnect) {
            this.needConnect = needConnect;
        }

        public GroupMessage getPushResult() {
            return pushResult;
        }

        public void setPushResult(GroupMessage pushResult) {
            this.pushResult = pushResult;
        }

        public GroupRightInfo getGroupRight() {
            return groupRight;
        }

        public void setGroupRight(GroupRightInfo groupRight) {
            this.groupRight = groupRight;
        }

        public RecommendContent getGnnContent() {
            return gnnContent;
        }

        public void setGnnContent(RecommendContent gnnContent) {
            this.gnnContent = gnnContent;
        }

        /**
         * Only a server code of exactly 0 counts as success; a ret of 5, or the default -90001
         * left by a transport failure, both give false.
         */
        public boolean isSuccess() {
            return ret == 0;
        }
    }

    /**
     * Receives exactly one Result2 per request whenever a response callback fires; the result is
     * never null.
     */
    public interface Callback {
        void onResult(Result2 result);
    }

    /**
     * Double-checked locking: the unsynchronized check keeps the common path lock-free, and the
     * second check inside the lock stops two racing threads from each building an instance. Any
     * context passed after the first call is used only for per-request data, not for the cached
     * fields.
     */
    private static GroupApi getInstance(Context context) {
        if (instance == null) {
            synchronized (GroupApi.class) {
                if (instance == null) {
                    instance = new GroupApi(AppContext.getAppContext(context));
                }
            }
        }
        return instance;
    }

    /**
     * Static entry point; like every other public method it just delegates to the shared instance
     * so callers never see the singleton.
     */
    public static void getToken(Context context, final Callback callback) {
        getInstance(context).requestToken(context, callback);
    }

    /**
     * Builds the token request from the stored user profile. When no profile is found, all three
     * values stay empty strings and the request goes out with an empty account name.
     */
    private void requestToken(Context context, final Callback callback) {
        String upName = "";
        String userName = "";
        String photoUrl = "";

        UserInfo3 userInfo = UserManager.getProfile(context);
        if (userInfo != null) {
            upName = userInfo.uid;
            userName = userInfo.nickName;
            photoUrl = userInfo.headPicUrl;
        }

        GetTokenReq req = new GetTokenReq();
        req.basicInfo = buildBasicInfo(context);
        req.upName = upName;
        // Fall back to the account name when no nickname is set
        req.nickName = TextUtils.isEmpty(userName) ? upName : userName;
        // An empty or missing head picture URL is replaced by a fixed default avatar address, so
        // the avatar field is never empty.
        req.avatar = TextUtils.isEmpty(photoUrl) ? "https://cdn.vendor.example/etg/h5/v0021/img/avatar.png" : photoUrl;

        // The response is handled asynchronously; this method returns before any result exists.
        protocol.getToken(req).enqueue(new ResponseCallback<GetTokenResult>() {
            @Override
            public void onResponse(Request<GetTokenResult> request, Response<GetTokenResult> response) {
                Result2 result = new Result2();
                // Each part of the chain is checked before it is read so that a null response, an
                // unsuccessful one, or a missing body or rsp falls through to delivering the
                // default failure result rather than throwing.
                if (response != null && response.isSuccessful() && response.body != null && response.body.rsp != null) {
                    result.setRet(response.body.rsp.ret);
                    result.setMessage(response.body.rsp.message);
                    // The token is copied even when ret is non-zero, so callers should check
                    // isSuccess before using it.
                    result.setToken(response.body.rsp.token);
                }
                deliverResult(callback, result);
            }
        });
    }

    public static void queryVideoAndCourseTab(Context context, final Callback callback) {
        getInstance(context).requestVideoAndCourseTab(context, callback);
    }

    /**
     * Takes no parameters beyond the header; the server decides which tabs come back.
     */
    private void requestVideoAndCourseTab(Context context, final Callback callback) {
        QueryVideoAndCourseTabReq req = new QueryVideoAndCourseTabReq();
        req.basicInfo = buildBasicInfo(context);

        protocol.queryVideoAndCourseTab(req).enqueue(new ResponseCallback<QueryVideoAndCourseTabResult>() {
            @Override
            public void onResponse(Request<QueryVideoAndCourseTabResult> request, Response<QueryVideoAndCourseTabResult> response) {
                Result2 result = new Result2();
                if (response != null && response.isSuccessful() && response.body != null && response.body.rsp != null) {
                    result.setRet(response.body.rsp.ret);
                    result.setMessage(response.body.rsp.message);
                    // A null or zero-length data array leaves courseTabs null instead of empty.
                    // Null entries are skipped, so data of [null, tabA] gives a one-element list,
                    // and an array of only nulls gives an empty list.
                    if (response.body.rsp.data != null && response.body.rsp.data.length > 0) {
                        List<VideoTab> courseTabs = new ArrayList<>();
                        for (VideoAndCourseTab tab : response.body.rsp.data) {
                            if (tab != null) {
                                courseTabs.add(new VideoTab(tab));
                            }
                        }
                        result.setCourseTabs(courseTabs);
                    }
                }
                deliverResult(callback, result);
            }
        });
    }

    public static void queryVideos(Context context, final Callback callback) {
        getInstance(context).requestVideosByApp(context, callback);
    }

    /**
     * Unlike most request methods, this one builds the Result2 inside the posted Runnable rather
     * than through deliverResult, so the conversion work also runs wherever ThreadUtils.post runs
     * it.
     */
    private void requestVideosByApp(Context context, final Callback callback) {
        QueryVideosByAppReq req = new QueryVideosByAppReq();
        req.basicInfo = buildBasicInfo(context);
        // The fixed type codes 3 and 5 are sent on every call; callers cannot choose which types
        // are queried.
        req.types = new int[] { 3, 5 };

        protocol.queryVideosByApp(req).enqueue(new ResponseCallback<QueryVideosByAppResult>() {
            @Override
            public void onResponse(Request<QueryVideosByAppResult> request, Response<QueryVideosByAppResult> response) {
                ThreadUtils.post(new Runnable() {

                    @Override
                    public void run() {
                        // 获取视频信息
                        Result2 result = new Result2();
                        if (response != null && response.isSuccessful() && response.body != null && response.body.rsp != null) {
                            result.setRet(response.body.rsp.ret);
                            result.setMessage(response.body.rsp.message);
                            // The video array is nested one level down in data.list, so both data
                            // and list are null-checked; either being null leaves videos null.
                            if (response.body.rsp.data != null) {
                                VideoDetail[] videos = response.body.rsp.data.list;
                                if (videos != null && videos.length > 0) {
                                    List<VideoInfo> videoList = new ArrayList<>();
                                    for (VideoDetail videoDetail : videos) {
                                        if (videoDetail != null) {
                                            videoList.add(new VideoInfo(videoDetail));
                                        }
                                    }
                                    result.setVideos(videoList);
                                }
                            }
                        }

                        // This method does its own null check here because it does not go through
                        // deliverResult.
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                });
            }
        });
    }

    public static void queryVideoAndCourse(Context context, int contentType, int size, int tagId, final Callback callback) {
        getInstance(context).requestVideoAndCourse(context, contentType, size, tagId, callback);
    }

    /**
     * The three numbers are passed to the server unchanged; no range checks are done here, so a
     * size of 0 or a negative tagId goes out as given.
     */
    private void requestVideoAndCourse(Context context, final int contentType, final int size, final int tagId, final Callback callback) {
        QueryVideoAndCourseReq req = new QueryVideoAndCourseReq();
        req.basicInfo = buildBasicInfo(context);
        req.contentType = contentType;
        req.size = size;
        req.tagId = tagId;

        protocol.queryVideoAndCourse(req).enqueue(new ResponseCallback<QueryVideoAndCourseResult>() {
            @Override
            public void onResponse(Request<QueryVideoAndCourseResult> request, Response<QueryVideoAndCourseResult> response) {
                // As in requestVideosByApp, the Result2 is built inside the posted Runnable
                // instead of being passed to deliverResult.
                ThreadUtils.post(new Runnable() {

                    @Override
                    public void run() {
                        Result2 result = new Result2();
                        if (response != null && response.isSuccessful() && response.body != null && response.body.rsp != null) {
                            result.setRet(response.body.rsp.ret);
                            result.setMessage(response.body.rsp.message);
                            VideoAndCourse[] uplives = response.body.rsp.data;
                            // Null entries are dropped and the rest are wrapped in LiveCourse; an
                            // empty or null array leaves courses null.
                            if (uplives != null && uplives.length > 0) {
                                List<LiveCourse> uplLiveCourseList = new ArrayList<>();
                                for (VideoAndCourse uplive : uplives) {
                                    if (uplive != null) {
                                        uplLiveCourseList.add(new LiveCourse(uplive));
                                    }
                                }
                                result.setCourses(uplLiveCourseList);
                            }
                        }
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                });
            }
        });
    }

    public static void getTgTab(Context context, String tgUpName, int displayType, final Callback callback) {
        getInstance(context).requestTgTab(context, tgUpName, displayType, callback);
    }

    /**
     * tgUpName names the account whose tabs are wanted, while upName is filled with the current
     * user's id, so the server sees both the viewer and the viewed account.
     */
    private void requestTgTab(Context context, String tgUpName, final int displayType, final Callback callback) {
        GetTgTabReq req = new GetTgTabReq();
        req.basicInfo = buildBasicInfo(context);
        req.tgUpName = tgUpName;
        req.type = displayType;
        req.upName = AppUtils.getCurrentUserId(context);

        protocol.getTgTab(req).enqueue(new ResponseCallback<GetTgTabResult>() {
            @Override
            public void onResponse(Request<GetTgTabResult> request, Response<GetTgTabResult> response) {
                Result2 result = new Result2();
                if (response != null && response.isSuccessful() && response.body != null && response.body.rsp != null) {
                    result.setRet(response.body.rsp.ret);
                    result.setMessage(response.body.rsp.message);
                    // Tabs come directly from rsp, not from a data wrapper as in the video calls.
                    TabInfo[] tabs = response.body.rsp.tabs;
                    if (tabs != null && tabs.length > 0) {
                        List<TabItem> tabList = new ArrayList<>();
                        for (TabInfo tab : tabs) {
                            if (tab != null) {
                                tabList.add(new TabItem(tab));
                            }
                        }
                        result.setTabs(tabList);
                    }
                }
                deliverResult(callback, result);
            }
        });
    }

    public static void getGnnRecommendContent(Context context, String tgUpName, final Callback callback) {
        getInstance(context).requestGnnRecommendContent(context, tgUpName, callback);
    }

    /**
     * Every call sends toText as 1; callers cannot change it.
     */
    private void requestGnnRecommendContent(Context context, String tgUpName, final Callback callback) {
        GetGnnRecommendContentReq req = new GetGnnRecommendContentReq();
        req.basicInfo = buildBasicInfo(context);
        req.toText = 1;
        req.tgUpName = tgUpName;

        protocol.getGnnRecommendContent(req).enqueue(new ResponseCallback<GetGnnRecommendContentResult>() {
            @Override
            public void onResponse(Request<GetGnnRecommendContentResult> request, Response<GetGnnRecommendContentResult> response) {
                Result2 result = new Result2();
                if (response != null && response.isSuccessful() && response.body != null && response.body.rsp != null) {
                    result.setRet(response.body.rsp.ret);
                    result.setMessage(response.body.rsp.message);
                    // A RecommendContent is built from the whole rsp whenever rsp exists, even if
                    // ret is non-zero, so gnnContent is non-null on any response that got this
                    // far.
                    result.setGnnContent(new RecommendContent(response.body.rsp));
                }
                deliverResult(callback, result);
            }
        });
    }

    public static void getTgDetailBatch(Context context, String[] tgUpNames, final Callback callback) {
        getInstance(context).requestTgDetailBatch(context, tgUpNames, callback);
    }

    /**
     * The names array is sent as given, without a null or empty check; the viewer's id goes in
     * upName.
     */
    private void requestTgDetailBatch(Context context, String[] tgUpNames, final Callback callback) {
        GetTgDetailBatchReq req = new GetTgDetailBatchReq();
        req.basicInfo = buildBasicInfo(context);
        req.tgUpNames = tgUpNames;
        req.upName = AppUtils.getCurrentUserId(context);

        protocol.getTgDetailBatch(req).enqueue(new ResponseCallback<GetTgDetailBatchResult>() {
            @Override
            public void onResponse(Request<GetTgDetailBatchResult> request, Response<GetTgDetailBatchResult> response) {
                Result2 result = new Result2();
                if (response != null && response.isSuccessful() && response.body != null && response.body.rsp != null) {
                    result.setRet(response.body.rsp.ret);
                    result.setMessage(response.body.rsp.message);
                    if (response.body.rsp.data != null) {
                        // Details sit in data.tgDetail; null data, a null array or a zero-length
                        // array all leave tgDetails null, and null elements are skipped.
                        TgDetail[] tgDetails = response.body.rsp.data.tgDetail;
                        if (tgDetails != null && tgDetails.length > 0) {
                            List<TgDetailInfo> infoList = new ArrayList<>();
                            for (TgDetail detail : tgDetails) {
                                if (detail != null) {
                                    infoList.add(new TgDetailInfo(detail));
                                }
                            }
                            result.setTgDetails(infoList);
                        }
                    }
                }
                deliverResult(callback, result);
            }
        });
    }

    public static void enterGroupByApp(Context context, String groupId, final Callback callback) {
        getInstance(context).requestEnterGroupByApp(context, groupId, callback);
    }

    /**
     * Joins or opens the given group as the current user; groupId is passed through without
     * validation.
     */
    private void requestEnterGroupByApp(Context context, String groupId, final Callback callback) {
        EnterGroupByAppReq req = new EnterGroupByAppReq();
        req.basicInfo = buildBasicInfo(context);
        req.groupId = groupId;
        req.upName = AppUtils.getCurrentUserId(context);

        protocol.enterGroupByApp(req).enqueue(new ResponseCallback<EnterGroupByAppResult>() {
            @Override
            public void onResponse(Request<EnterGroupByAppResult> request, Response<EnterGroupByAppResult> response) {
                Result2 result = new Result2();
                if (response != null && response.isSuccessful() && response.body != null && response.body.rsp != null) {
                    result.setRet(response.body.rsp.ret);
                    result.setMessage(response.body.rsp.message);
                    if (response.body.rsp.data != null) {
                        // The group is set only when data is present, so a successful ret can
                        // still come with a null group.
                        result.setGroup(new EnterGroupInfo(response.body.rsp.data));
                    }
                }
                deliverResult(callback, result);
            }
        });
    }

    public static void followTg(Context context, String tgUpName, boolean isFollow, final Callback callback) {
        getInstance(context).requestFollowTg(context, tgUpName, isFollow, callback);
    }

    /**
     * Only ret and message come back; no payload is copied for this call.
     */
    private void requestFollowTg(Context context, String tgUpName, boolean isFollow, final Callback callback) {
        FollowTgReq req = new FollowTgReq();
        req.basicInfo = buildBasicInfo(context);
        req.tgUpName = tgUpName;
        // The status value is the inverse of isFollow: following sends 0 and unfollowing sends 1.
        req.status = !isFollow ? 1 : 0;
        req.upName = AppUtils.getCurrentUserId(context);

        protocol.followTg(req).enqueue(new ResponseCallback<FollowTgResult>() {
            @Override
            public void onResponse(Request<FollowTgResult> request, Response<FollowTgResult> response) {
                Result2 result = new Result2();
                if (response != null && response.isSuccessful() && response.body != null && response.body.rsp != null) {
                    result.setRet(response.body.rsp.ret);
                    result.setMessage(response.body.rsp.message);
                }
                deliverResult(callback, result);
            }
        });
    }

    public static void queryUserGag(Context context, String groupId, final Callback callback) {
        getInstance(context).requestQueryUserGag(context, groupId, callback);
    }

    /**
     * The header still carries the current user, but the request itself names only the group.
     */
    private void requestQueryUserGag(Context context, String groupId, final Callback callback) {
        QueryUserGagReq req = new QueryUserGagReq();
        req.basicInfo = buildBasicInfo(context);
        req.groupId = groupId;

        protocol.queryUserGag(req).enqueue(new ResponseCallback<QueryUserGagResult>() {
            @Override
            public void onResponse(Request<QueryUserGagResult> request, Response<QueryUserGagResult> response) {
                Result2 result = new Result2();
                if (response != null && response.isSuccessful() && response.body != null && response.body.rsp != null) {
                    result.setRet(response.body.rsp.ret);
                    result.setMessage(response.body.rsp.message);
                    GroupFriend[] groupFriends = response.body.rsp.data;
                    if (groupFriends != null && groupFriends.length > 0) {
                        List<String> friendNames = new ArrayList<>();
                        for (GroupFriend friend : groupFriends) {
                            // Null friends and friends with an empty upName are skipped, so
                            // friendNames can be an empty list even when the array had entries; it
                            // is null only when the array itself was null or empty.
                            if (friend != null && !TextUtils.isEmpty(friend.upName)) {
                                friendNames.add(friend.upName);
                            }
                        }
                        result.setFriendNames(friendNames);
                    }
                }
                deliverResult(callback, result);
            }
        });
    }

    public static void setGroupUserGag(Context context, String groupId, String upName, int type, String opUpName, final Callback callback) {
        getInstance(context).requestSetGroupUserGag(context, groupId, upName, type, opUpName, callback);
    }

    /**
     * Here upName is the target member and operator is the acting account taken from opUpName;
     * neither is filled from the current user, although the BasicInfo header still carries the
     * current user's id.
     */
    private void requestSetGroupUserGag(Context context, String groupId, String upName, int type, String opUpName, final Callback callback) {
        SetGroupUserGagReq req = new SetGroupUserGagReq();
        req.basicInfo = buildBasicInfo(context);
        req.groupId = groupId;
        req.upName = upName;
        req.type = type;
        req.operator = opUpName;

        protocol.setGroupUserGag(req).enqueue(new ResponseCallback<SetGroupUserGagResult>() {
            @Override
            public void onResponse(Request<SetGroupUserGagResult> request, Response<SetGroupUserGagResult> response) {
                Result2 result = new Result2();
                if (response != null && response.isSuccessful() && response.body != null && response.body.rsp != null) {
                    result.setRet(response.body.rsp.ret);
                    result.setMessage(response.body.rsp.message);
                }
                deliverResult(callback, result);
            }
        });
    }

    public static void setGroupMsgRead(Context context, String groupId, String[] msgIds, final Callback callback) {
        getInstance(context).requestSetGroupMsgRead(context, groupId, msgIds, callback);
    }

    private void requestSetGroupMsgRead(Context context, String groupId, String[] msgIds, final Callback callback) {
        SetGroupMsgReadReq req = new SetGroupMsgReadReq();
        req.basicInfo = buildBasicInfo(context);
        // The message id array is sent as given; no null or empty check is done here.
        req.msgIds = msgIds;
        req.groupId = groupId;

        protocol.setGroupMsgRead(req).enqueue(new ResponseCallback<SetGroupMsgReadResult>() {
            @Override
            public void onResponse(Request<SetGroupMsgReadResult> request, Response<SetGroupMsgReadResult> response) {
                Result2 result = new Result2();
                if (response != null && response.isSuccessful() && response.body != null && response.body.rsp != null) {
                    result.setRet(response.body.rsp.ret);
                    result.setMessage(response.body.rsp.message);
                }
                deliverResult(callback, result);
            }
        });
    }

    public static void setGroupConfig(Context context, String groupId, int onLine, int type, String opUpName, final Callback callback) {
        getInstance(context).requestSetGroupConfig(context, groupId, onLine, type, opUpName, callback);
    }

    private void requestSetGroupConfig(Context context, String groupId, int onLine, int type, String opUpName, final Callback callback) {
        SetGroupConfigReq req = new SetGroupConfigReq();
        req.basicInfo = buildBasicInfo(context);
        req.groupId = groupId;
        req.type = type;
        // The onLine argument is what fills the config field, while type is sent separately.
        req.config = onLine;
        req.operator = opUpName;

        protocol.setGroupConfig(req).enqueue(new ResponseCallback<SetGroupConfigResult>() {
            @Override
            public void onResponse(Request<SetGroupConfigResult> request, Response<SetGroupConfigResult> response) {
                Result2 result = new Result2();
                if (response != null && response.isSuccessful() && response.body != null && response.body.rsp != null) {
                    result.setRet(response.body.rsp.ret);
                    result.setMessage(response.body.rsp.message);
                }
                deliverResult(callback, result);
            }
        });
    }

    public static void setMsgStatus(Context context, String groupId, String msgId, int onLine, String opUpName, final Callback callback) {
        getInstance(context).requestSetMsgStatus(context, groupId, msgId, onLine, opUpName, callback);
    }

    /**
     * The onLine argument becomes onlineStatus for the single message named by msgId; the operator
     * comes from the caller.
     */
    private void requestSetMsgStatus(Context context, String groupId, String msgId, int onLine, String opUpName, final Callback callback) {
        SetMsgStatusReq req = new SetMsgStatusReq();
        req.basicInfo = buildBasicInfo(context);
        req.groupId = groupId;
        req.msgId = msgId;
        req.onlineStatus = onLine;
        req.operator = opUpName;

        protocol.setMsgStatus(req).enqueue(new ResponseCallback<SetMsgStatusResult>() {
            @Override
            public void onResponse(Request<SetMsgStatusResult> request, Response<SetMsgStatusResult> response) {
                Result2 result = new Result2();
                if (response != null && response.isSuccessful() && response.body != null && response.body.rsp != null) {
                    result.setRet(response.body.rsp.ret);
                    result.setMessage(response.body.rsp.message);
                }
                deliverResult(callback, result);
            }
        });
    }

    public static void pushGroupContent(Context context, GroupMsg groupMsg, int groupMsgType, final Callback callback) {
        getInstance(context).requestPushGroupContent(context, groupMsg, groupMsgType, callback);
    }

    /**
     * The message object is passed in by reference and sent as is; only the message type and a
     * fixed flag are added here.
     */
    private void requestPushGroupContent(Context context, GroupMsg groupMsg, int groupMsgType, final Callback callback) {
        PushGroupContentReq req = new PushGroupContentReq();
        req.basicInfo = buildBasicInfo(context);
        req.groupMsg = groupMsg;
        req.groupMsgType = groupMsgType;
        // This flag is fixed at 0 for every push; callers cannot set it.
        req.sendRongyun = 0;

        protocol.pushGroupContent(req).enqueue(new ResponseCallback<PushGroupContentResult>() {
            @Override
            public void onResponse(Request<PushGroupContentResult> request, Response<PushGroupContentResult> response) {
                Result2 result = new Result2();
                if (response != null && response.isSuccessful() && response.body != null && response.body.rsp != null) {
                    result.setRet(response.body.rsp.ret);
                    result.setMessage(response.body.rsp.message);
                    if (response.body.rsp.data != null) {
                        // The server's echo of the pushed message is wrapped in a GroupMessage
                        // only when data is present; otherwise pushResult stays null.
                        result.setPushResult(new GroupMessage(response.body.rsp.data));
                    }
                }
                deliverResult(callback, result);
            }
        });
    }

    public static void needConnectRongCloud(Context context, String upName, final Callback callback) {
        getInstance(context).requestNeedConnectRongCloud(context, upName, callback);
    }

    /**
     * Unlike most calls, the account to check comes from the caller, not from the current user.
     */
    private void requestNeedConnectRongCloud(Context context, String upName, final Callback callback) {
        NeedConnectRongCloudReq req = new NeedConnectRongCloudReq();
        req.basicInfo = buildBasicInfo(context);
        req.upName = upName;

        protocol.needConnectRongCloud(req).enqueue(new ResponseCallback<NeedConnectRongCloudResult>() {
            @Override
            public void onResponse(Request<NeedConnectRongCloudResult> request, Response<NeedConnectRongCloudResult> response) {
                Result2 result = new Result2();
                if (response != null && response.isSuccessful() && response.body != null && response.body.rsp != null) {
                    result.setRet(response.body.rsp.ret);
                    result.setMessage(response.body.rsp.message);
                    // The flag is copied whenever rsp exists, regardless of ret.
                    result.setNeedConnect(response.body.rsp.needConnect);
                }
                deliverResult(callback, result);
            }
        });
    }

    public static void markRongSendFailed(Context context, String groupId, long msgId, String upName, int type, final Callback callback) {
        getInstance(context).requestMarkRongSendFailed(context, groupId, msgId, upName, type, callback);
    }

    /**
     * The message id is a long here, unlike the string ids in the other message calls, and
     * fromUser is filled from the upName argument.
     */
    private void requestMarkRongSendFailed(Context context, String groupId, long msgId, String upName, int type, final Callback callback) {
        MarkRongSendFailedReq req = new MarkRongSendFailedReq();
        req.basicInfo = buildBasicInfo(context);
        req.groupId = groupId;
        req.msgId = msgId;
        req.fromUser = upName;
        req.type = type;

        protocol.markRongSendFailed(req).enqueue(new ResponseCallback<MarkRongSendFailedResult>() {
            @Override
            public void onResponse(Request<MarkRongSendFailedResult> request, Response<MarkRongSendFailedResult> response) {
                Result2 result = new Result2();
                if (response != null && response.isSuccessful() && response.body != null && response.body.rsp != null) {
                    result.setRet(response.body.rsp.ret);
                    result.setMessage(response.body.rsp.message);
                }
                deliverResult(callback, result);
            }
        });
    }

    public static void getGroupRightByApp(Context context, String groupId, final Callback callback) {
        getInstance(context).requestGroupRightByApp(context, groupId, callback);
    }

    /**
     * Asks for the current user's rights in the given group; the rights object is set only when
     * data is present.
     */
    private void requestGroupRightByApp(Context context, String groupId, final Callback callback) {
        GetGroupRightByAppReq req = new GetGroupRightByAppReq();
        req.basicInfo = buildBasicInfo(context);
        req.upName = AppUtils.getCurrentUserId(context);
        req.groupId = groupId;

        protocol.getGroupRightByApp(req).enqueue(new ResponseCallback<GetGroupRightByAppResult>() {
            @Override
            public void onResponse(Request<GetGroupRightByAppResult> request, Response<GetGroupRightByAppResult> response) {
                Result2 result = new Result2();
                if (response != null && response.isSuccessful() && response.body != null && response.body.rsp != null) {
                    result.setRet(response.body.rsp.ret);
                    result.setMessage(response.body.rsp.message);
                    if (response.body.rsp.data != null) {
                        result.setGroupRight(new GroupRightInfo(response.body.rsp.data));
                    }
                }

                deliverResult(callback, result);
            }
        });
    }

    public static void getMyGroup(Context context, String upName, int size, int queryType, final Callback callback) {
        getInstance(context).requestMyGroup(context, upName, size, queryType, callback);
    }

    /**
     * The account is the upName argument, not the current user, so this can list groups for any
     * account the caller names; size and queryType are passed through unchecked.
     */
    private void requestMyGroup(Context context, String upName, int size, int queryType, final Callback callback) {
        GetMyGroupReq req = new GetMyGroupReq();
        req.basicInfo = buildBasicInfo(context);
        req.upName = upName;
        req.size = size;
        req.queryType = queryType;

        protocol.getMyGroup(req).enqueue(new ResponseCallback<GetMyGroupResult>() {
            @Override
            public void onResponse(Request<GetMyGroupResult> request, Response<GetMyGroupResult> response) {
                Result2 result = new Result2();
                if (response != null && response.isSuccessful() && response.body != null && response.body.rsp != null) {
                    result.setRet(response.body.rsp.ret);
                    result.setMessage(response.body.rsp.message);
                    if (response.body.rsp.data != null) {
                        // The group list sits in data.list; a null data, null list or zero-length
                        // list all leave groups null.
                        GroupInfo[] groupInfos = response.body.rsp.data.list;
                        if (groupInfos != null && groupInfos.length > 0) {
                            List<EnterGroupInfo> groupList = new ArrayList<>();
                            for (GroupInfo groupInfo : groupInfos) {
                                // Entries with no inner Group are skipped. Fields are copied by
                                // hand into a new EnterGroupInfo: the group's thumbnail becomes
                                // avatar, and authority comes from the outer GroupInfo, not from
                                // the Group.
                                if (groupInfo != null && groupInfo.group != null) {
                                    EnterGroupInfo info = new EnterGroupInfo();
                                    Group group = groupInfo.group;
                                    info.groupId = group.id;
                                    info.groupName = group.name;
                                    info.tgUpName = group.tgUpName;
                                    info.intro = group.intro;
                                    info.avatar = group.thumbnail;
                                    info.authority = groupInfo.authority;
                                    groupList.add(info);
                                }
                            }
                            result.setGroups(groupList);
                        }
                    }
                }
                deliverResult(callback, result);
            }
        });
    }

    /**
     * A null callback drops the result silently. Otherwise the callback runs inside a Runnable
     * handed to ThreadUtils.post instead of being called directly from the response handler.
     */
    private void deliverResult(final Callback callback, final Result2 result) {
        if (callback != null) {
            ThreadUtils.post(new Runnable() {

                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }

    /**
     * Built fresh for each request, so the user id and device values are read at send time and a
     * sign-in or sign-out between calls is reflected in the next request. The package name and
     * version come from the fields cached in the constructor.
     */
    private BasicInfo buildBasicInfo(Context context) {
        BasicInfo info = new BasicInfo();
        // This is the same current-user id that several request methods also copy into their own
        // upName field.
        info.upName = AppUtils.getCurrentUserId(context);
        info.platform = "android";
        info.appId = packageName;
        info.appVersion = appVersion;
        info.channel = DeviceInfo.getChannel(context);
        info.mn = DeviceInfo.getModel(context);
        info.envId = ServiceHub.getDeviceVersion(context);
        info.vGuid = DeviceInfo.getVGuid(context);
        info.sXua = DeviceInfo.getXua(context);
        return info;
    }
}
