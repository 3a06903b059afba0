/*
 * Picks the content type from the action and the channel from the type arg, then fills in the
 * link, image and mini-program fields from args. The filled content goes to ShareManager with a
 * listener that replies ret 0 on completion, -2 on cancel and -1 on error. On error it also shows
 * a toast if the chosen app is not installed.
 */
package plugin;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppUtils;
import app.taf.DeviceInfo;
import velrodor.hybrid.BasePlugin;
import res.StringIds;
import share.ShareContent;
import share.ShareManager;
import app.toast.ToastUtil;

/**
 * Maps hybrid "Share" actions to ShareContent and reports the outcome through the callbackId of
 * the call that started the share.
 */
public class SharePlugin extends BasePlugin {

    public SharePlugin() {
        super("Share");
    }

    /**
     * Wraps ret as {"ret": ret}; a JSON failure is only printed, and the page then gets no reply.
     */
    private void sendResult(String id, int ret) {
        try {
            JSONObject object = new JSONObject();
            object.put("ret", ret);
            callback(id, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean execute(String callbackId, String action, JSONObject args) throws JSONException {
        Log.d("Share", "callbackId : " + callbackId + " action: " + action);
        Log.d("Share", "args : " + args.toString());

        String type = args.optString("type");
        // Channels: 0 QQ, 1 WeChat, 2 WeChat moments
        int channel = 0;
        // Any type other than the three listed, including a missing one, falls back to channel 0.
        if ("qq".equals(type)) {
            channel = 0;
        } else if ("wechat".equals(type)) {
            channel = 1;
        } else if ("circle".equals(type)) {
            channel = 2;
        }

        // Content types: 0 text, 1 link, 2 image, 3 mini program
        ShareContent content = null;
        if (TextUtils.equals(action, "image")) {
            content = new ShareContent(2);
        } else if (TextUtils.equals(action, "text")) {
            content = new ShareContent(0);
        } else if (TextUtils.equals(action, "link")) {
            content = new ShareContent(1);
        } else if (TextUtils.equals(action, "mini")) {
            content = new ShareContent(3);
        } else {
            // Unknown actions share nothing and send no callback.
            return false;
        }
        // optString yields an empty string for missing keys, so each of these fields is set and
        // none is null.
        content.title = args.optString("title");
        content.message = args.optString("message");
        content.imageUrl = args.optString("imageurl");
        content.linkUrl = args.optString("linkurl");
        if (!TextUtils.isEmpty(content.linkUrl)) {
            Uri linkUri = Uri.parse(content.linkUrl);
            if (linkUri != null && linkUri.isHierarchical()) {
                Uri.Builder builder = linkUri.buildUpon();
                builder.appendQueryParameter("up_xua", DeviceInfo.buildXua(context));
                content.linkUrl = builder.build().toString();
            }
        }
        // For links, a base64 image arg becomes the thumbnail bytes. Bad base64 is caught and
        // printed, and an absent or undecodable image falls back to AppUtils.thumbnailBytes.
        if (content.type == 1) {
            String base64 = args.optString("image");
            if (!TextUtils.isEmpty(base64)) {
                try {
                    content.imageData = Base64.decode(base64, Base64.DEFAULT);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            if (content.imageData == null) {
                content.imageData = AppUtils.thumbnailBytes(context);
            }
        } else if (content.type == 3) {
            content.userName = args.optString("userName");
            content.path = args.optString("path");
            // optInt gives 0 when miniType is missing or not numeric.
            content.miniType = args.optInt("miniType");

            String base64 = args.optString("image");
            if (!TextUtils.isEmpty(base64)) {
                try {
                    content.imageData = Base64.decode(base64, Base64.DEFAULT);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            // For mini programs with no decoded bytes, a non-empty imageurl is passed as
            // miniImageUrl instead; the app thumbnail is used only when that is empty as well.
            if (content.imageData == null) {
                if(!TextUtils.isEmpty(content.imageUrl)){
                    content.miniImageUrl = content.imageUrl;
                }else{
                    content.imageData = AppUtils.thumbnailBytes(context);
                }
            }
        }


        // Image and text content go through with only the common fields set, and the listener
        // replies to the callbackId captured from this call.
        ShareManager.share(context, channel, content, new ShareManager.ShareListener() {
            @Override
            public void onComplete(int channel) {
                sendResult(callbackId, 0);
            }

            @Override
            public void onCancel(int channel) {
                sendResult(callbackId, -2);
            }

            @Override
            public void onError(int channel) {
                sendResult(callbackId, -1);

                // Channels 1 and 2 both need WeChat and channel 0 needs QQ; the toast follows the
                // -1 reply and appears only when that app is missing.
                if (channel == 1 || channel == 2) {
                    if (!ShareManager.isWeChatInstalled(context)) {
                        ToastUtil.makeText(context, StringIds.weChatNotInstalled, Toast.LENGTH_SHORT).show();
                    }
                } else if (channel == 0) {
                    if (!ShareManager.isQqInstalled(context)) {
                        ToastUtil.makeText(context, StringIds.qqNotInstalled, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Returns true for every known action, although the outcome arrives later through the
        // listener.
        return true;
    }
}
