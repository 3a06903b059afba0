/*
 * Asks the CRM servant for the mine page's tool icons and for the feedback WeChat account, and
 * passes a MineDataLoader holding the result to the callback. Each load builds an anonymous Call
 * for one servant function. Its decodeResponse reads the return code and the named value, and send
 * replaces a failed or empty response with a fresh loader whose success is false.
 */
package com.velrodor.teach.mine.data;

import android.content.Context;

import com.velrodor.taf.protocol.CRM.ModuleICON;
import com.velrodor.taf.wup.WupPacket;

import java.util.Arrays;
import java.util.List;

import account.UserInfo;
import tafclient.Request;
import tafclient.Response;
import tafclient.ResponseCallback;

/**
 * Loads the data of the mine page from the CRM servant: the tools offered to the user (signed in
 * or not) and the WeChat account that takes feedback. The answer goes to the callback on the main
 * thread.
 */
public class MineDataLoader {
    private static final String SERVANT = "crm";

    public interface MineDataCallback {
        void onLoaded(MineDataLoader loader);
    }

    /**
     * A loader from one call holds only that call's value: tools after loadTools, weiXin after
     * loadWeiXin.
     */
    private boolean success;
    private List<ModuleICON> tools;
    private String weiXin;

    public boolean isSuccess() {
        return success;
    }

    public List<ModuleICON> getTools() {
        return tools;
    }

    public String getWeiXin() {
        return weiXin;
    }

    public static void loadTools(Context context, final UserInfo user, MineDataCallback callback) {
        send(new Call(context, "getModuleIcon") {
            @Override
            public void encodeRequest(WupPacket out) {
                // A missing user or uid sends an empty sUid instead of null.
                out.put("sUid", user == null || user.uid == null ? "" : user.uid);
            }

            @Override
            public MineDataLoader decodeResponse(WupPacket in) {
                MineDataLoader loader = new MineDataLoader();
                loader.success = in.getInt("", -1) == 0;
                ModuleICON[] icons = in.get("vIcon", new ModuleICON[]{new ModuleICON()});
                // Arrays.asList gives a fixed-size list backed by the decoded array; a null array
                // leaves tools null.
                loader.tools = icons == null ? null : Arrays.asList(icons);
                return loader;
            }
        }, callback);
    }

    public static void loadWeiXin(Context context, MineDataCallback callback) {
        send(new Call(context, "getFeedbackWeiXin") {
            @Override
            public MineDataLoader decodeResponse(WupPacket in) {
                MineDataLoader loader = new MineDataLoader();
                loader.success = in.getInt("", -1) == 0;
                // Defaults to an empty string when sWeiXin is absent, whereas a loader made by
                // send after a failure has weiXin null.
                loader.weiXin = in.get("sWeiXin", "");
                return loader;
            }
        }, callback);
    }

    private static void send(Call call, final MineDataCallback callback) {
        call.enqueue(new ResponseCallback<MineDataLoader>() {
            @Override
            public void onResponse(Request<MineDataLoader> request, Response<MineDataLoader> response) {
                // The fallback loader has success false, and its tools and weiXin are both null.
                callback.onLoaded(response.isSuccessful() && response.data != null ? response.data : new MineDataLoader());
            }
        });
    }

    private abstract static class Call extends Request<MineDataLoader> {
        Call(Context context, String funcName) {
            super(context, SERVANT, funcName);
        }
    }
}
