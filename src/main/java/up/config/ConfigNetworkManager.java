/*
 * Sends a single-file HConfigReq through a shared GetConfigApi client and turns the response into
 * a Result2 for the caller. fetch obtains the lazily built singleton and calls requestConfig.
 * requestConfig builds the header, enqueues the request and, on response, gunzips and parses the
 * first returned file into a ConfigAccessor. The result, with the request's version copied in, is
 * handed to the caller's Callback through ThreadUtils.post.
 */
package up.config;

import android.content.Context;
import android.text.TextUtils;

import account.UserInfo2;
import app.util.AppContext;
import com.velrodor.base.utils.ThreadUtils;
import app.common.AppUtils;
import app.config.AppConfig2;
import app.config.ConfigAccessor;
import config.ChannelHelper;
import config.ClientIds;
import config.Logger;
import app.log2.LogReporter;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;
import app.taf.DeviceInfo;
import user.UserManager;
import com.velrodor.taf.protocol.Comm.GetConfigApi;
import com.velrodor.taf.protocol.Comm.HConfigReq;
import com.velrodor.taf.protocol.Comm.HFileInfo;
import com.velrodor.taf.protocol.Comm.HHeaderInfo;

/**
 * 配置的网络接口调用
 */
public class ConfigNetworkManager {

    private static volatile ConfigNetworkManager instance;

    /**
     * Built once per process with the service name configmng and reused for every request.
     */
    private GetConfigApi client;
    private Context context;

    private ConfigNetworkManager(Context context) {
        this.context = context;
        this.client = new GetConfigApi(context, "configmng");
    }

    private static ConfigNetworkManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigNetworkManager.class) {
                if (instance == null) {
                    instance = new ConfigNetworkManager(AppContext.get(context));
                }
            }
        }
        return instance;
    }

    /**
     * 获取数据的网络接口
     */
    public static void fetch(Context context, String code, String version, String channel, Callback mCallback) {
        // The fourth argument is forwarded to requestConfig as dvid and sent as the file's md5;
        // ConfigManager passes its cached logo there.
        ConfigNetworkManager mManager = ConfigNetworkManager.getInstance(context);
        mManager.requestConfig(context, code, version, channel, mCallback);
    }

    public interface Callback {
        void onResult(Result2 result);
    }

    public static class Result2 {
        /**
         * Defaults to a non-zero value, so a Result2 counts as a failure unless requestConfig sets
         * it to 0.
         */
        private int code = -90001;
        /**
         * Always the version passed into the request, never the server's; ConfigManager compares
         * it to the current channel to drop stale answers.
         */
        private String version;
        private ConfigAccessor config;

        public String getVersion() {
            return version;
        }

        public ConfigAccessor getConfig() {
            return config;
        }

        public boolean isSuccess() {
            return code == 0;
        }

        public void setConfig(ConfigAccessor config) {
            this.config = config;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    private void dispatch(final Callback callback, final Result2 result) {
        if (callback != null) {
            // The callback runs in a posted Runnable rather than directly inside the network
            // callback; a null callback means the result is discarded.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }

    // 创建请求头
    private HHeaderInfo buildHeader(Context context) {
        HHeaderInfo header = new HHeaderInfo();
        header.vGuid = DeviceInfo.getVGuid(context);
        header.sXua = DeviceInfo.getXua(context);
        UserInfo2 user = UserManager.getUserInfo(context);
        // sUser is filled only when UserManager returns a user with a non-empty uid.
        if (user != null && !TextUtils.isEmpty(user.uid)) {
            header.sUser = user.uid;
        }
        return header;
    }

    // 请求指定的配置文件
    private void requestConfig(final Context context, final String code, final String version, final String dvid, final Callback callback) {
        final String guid = DeviceInfo.getGuid(context);
        Logger.log("[UPConfigNetworkManager]getConfigImpl uid=" + guid + ",version=" + version + ",md5=" + dvid);
        LogReporter.reportLog(context, "UPConfigNetworkManager", "getConfigImpl uid=" + guid + ",dvid=" + version + ",md5=" + dvid, null);

        HConfigReq req = new HConfigReq();
        req.stHeader = buildHeader(context);
        req.sVersion = version;
        // Exactly one file is requested: the given code plus the md5 the caller already holds.
        req.vFile = new HFileInfo[]{new HFileInfo(code, null, dvid, 4, false, 0, 0L, null)};
        // Written fully qualified because app.config.AppConfig2 is imported; this call uses the
        // app.ui3 class.
        req.bOldUser = app.ui3.AppConfig2.isOldUser(context);

        client.getConfig(req).enqueue(new ResponseCallback<GetConfigApi.GetConfigResult>() {

            @Override
            public void onResponse(Request<GetConfigApi.GetConfigResult> request, Response<GetConfigApi.GetConfigResult> response) {
                final Result2 result = new Result2();
                result.setVersion(version);
                if (response != null && response.isSuccessful()) {
                    if (response.result != null && response.result.rsp != null) {
                        // Success needs only a successful response that carries rsp, even if no
                        // usable file follows. In that case callers see isSuccess with a null
                        // config.
                        result.setCode(0);

                        // 只取返回的第一个文件
                        HFileInfo[] vFile = response.result.rsp.vFile;
                        if (vFile != null && vFile.length > 0) {
                            HFileInfo fileInfo = vFile[0];
                            if (fileInfo != null && fileInfo.vContent != null && fileInfo.vContent.length > 0) {
                                byte[] configData = null;
                                // Only compress type 4 is gunzipped. For any other type, or if
                                // gunzip returns null, contentStr stays null and no config is set.
                                if (fileInfo.iCompressType == 4) {
                                    configData = AppUtils.gunzip(fileInfo.vContent);
                                }

                                String contentStr = null;
                                if (configData != null) {
                                    // Decoded with the platform default charset.
                                    contentStr = new String(configData);
                                }
                                if (!TextUtils.isEmpty(contentStr)) {
                                    AppConfig2 config = ChannelHelper.parseConfig(ConfigNetworkManager.this.context, contentStr);
                                    if (config != null) {
                                        ConfigAccessor accessor = new ConfigAccessor();
                                        accessor.code = code;
                                        // title takes the server's sVersion and logo takes the
                                        // file's sMd5, which ConfigManager later logs as version
                                        // and md5.
                                        accessor.title = response.result.rsp.sVersion;
                                        accessor.logo = fileInfo.sMd5;
                                        accessor.detail = contentStr;
                                        accessor.config = config;
                                        result.setConfig(accessor);
                                    }
                                }
                            }
                        }
                    }
                }
                // Each response, good or bad, ends in exactly one dispatch.
                dispatch(callback, result);
            }
        });
    }
}
