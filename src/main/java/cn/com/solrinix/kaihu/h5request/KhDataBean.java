/*
 * Holds the configuration for one native capture step requested by the web page. The bean is
 * parsed from a JSON string, carried between activities as a Parcelable, and used to build the
 * matching flow page or handler. The request constructor parses first because permission selection
 * depends on the resulting type. The numeric type drives most decisions: 0 for picture, 4 for
 * video, 5 for the older video mode, -1 when the type string is unrecognised, and 6 for a bean
 * made with the no-argument constructor. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package cn.com.solrinix.kaihu.h5request;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import kaihu.sdk.android.generated.res.StringIds;

import cn.com.solrinix.kaihu.flow.page.KhFlowPage;
import cn.com.solrinix.kaihu.flow.result.KhFlowResult;
import cn.com.solrinix.kaihu.flow.video.VideoFlowPage;
import cn.com.solrinix.kaihu.flow.picture.PictureFlowPage;
import cn.com.solrinix.kaihu.log.KhLog;
import cn.com.solrinix.kaihu.permission.Permissions;

public class KhDataBean implements Parcelable {
    /**
     * Stays -1 when the JSON type string matches none of the three known values.
     */
    private int type = -1;
    private int maxLongTime;
    private float ratio;
    private String callback;
    private String direction;
    private String position;
    private String title;
    private String addDefaultBgImage;
    private String[] permissions;
    private String hint;
    private KhFlowResult result;
    private String tipsText;
    private String videoText;
    final String PICTURE_TYPE = "picture";
    final String VIDEO_TYPE = "video";
    final String VIDEO_OLD_TYPE = "video-old";
    final String FRONT_DIRECTION = "front";
    final String BEHIND_DIRECTION = "behind";
    private String picType;


    public KhDataBean() {
        type = 6;
    }

    /**
     * Throws KhDataArgumentException when the JSON cannot be parsed or lacks callback or type.
     */
    public KhDataBean(String request, Context context) {
        parseConfig(request);
        initPermissions(context);
    }

    private void initPermissions(Context context) {
        // A -1 type leaves permissions and hint null; type 4 gets the video set, and every other
        // type gets the default set.
        int type = getType();
        if (type != -1) {
            if (type == 4) {
                permissions = Permissions.VIDEO_PERMISSIONS;
                hint = context.getString(StringIds.videoPermissionHint);
            } else {
                permissions = Permissions.DEFAULT_PERMISSIONS;
                hint = context.getString(StringIds.permissionHint);
            }
        }
    }

    private void parseConfig(String request) {
        try {
            JSONObject jsonObject = new JSONObject(request);
            // getString throws when callback or type is missing, while the opt calls fall back to
            // defaults: direction to "behind", maxLongTime to 0 and the other strings to empty.
            String callback = jsonObject.getString("callback");
            String typeString = jsonObject.getString("type");
            String direction = jsonObject.optString("direction", "behind");
             picType = jsonObject.optString("pictype");
            int maxLongTime = jsonObject.optInt("maxLongTime");
            String tipsText = jsonObject.optString("tipsText");//拍摄文本提示
            String videoText = jsonObject.optString("videoText");//录视频朗读文本
            String ratio = jsonObject.optString("ratio");
            position = jsonObject.optString("position");
            title = jsonObject.optString("titleString");
            addDefaultBgImage = jsonObject.optString("addDefaultBGImageView");

            if (typeString != null) {
                if (typeString.equals(PICTURE_TYPE)) {
                    type = 0;
                } else if (typeString.equals(VIDEO_TYPE)) {
                    type = 4;
                } else if (typeString.equals(VIDEO_OLD_TYPE)) {
                    type = 5;
                }
            }
            setTipsText(tipsText);
            // An empty tips text gets a built-in prompt for both video types; an empty video text
            // gets one for type 4 only.
            if (TextUtils.isEmpty(tipsText))
                if (type == 4 || type == 5) {
                    setTipsText("请将您的头部、肩部与轮廓区域贴合,请在录制时大声朗读“本人自愿开户”");
                }
            setVideoText(videoText);
            if (TextUtils.isEmpty(videoText))
                if (type == 4) {
                    setVideoText("请用普通话朗读|本人自愿开户");
                }
            // An empty ratio defaults to "1", so "" becomes 1.0f and "1.5" becomes 1.5f; a
            // non-numeric ratio throws NumberFormatException, which the JSONException handler does
            // not catch.
            ratio = TextUtils.isEmpty(ratio) ? "1" : ratio;
            float ratioF = Float.parseFloat(ratio);
            this.setRatio(ratioF);
            this.setCallback(callback);
            this.setDirection(direction);
            this.setMaxLongTime(maxLongTime);
        } catch (JSONException e) {
            KhLog.logError("TAGlog",e.getMessage());
            throw new KhDataArgumentException("解析数据异常");
        }
    }

    /**
     * 数据解析错误
     */
    public static class KhDataArgumentException extends IllegalArgumentException {

        /**
         * Constructs an {@code KhDataArgumentException} with the
         * specified detail message.
         *
         * @param s the detail message.
         */
        public KhDataArgumentException(String s) {
            super(s);
        }
    }

    public int getType() {
        return type;
    }

    public String getCallback() {
        return callback;
    }

    public H5Helper createH5Helper(Activity activity) {
        return new H5Helper(this, activity);
    }

    public String getDirection() {
        return direction;
    }

    public KhFlowPage createFlowPage() {
        int type = getType();
        if (type == -1)
            return null;
        KhFlowPage page = null;
        Bundle extras = new Bundle();
        // Type 0 builds a picture page; any other type, including 4, 5 and 6, builds a video page,
        // and each page gets this bean in its extras under its own key.
        if (type == 0) {
            extras.putParcelable("PICTRUEBEAN", this);
            page = new PictureFlowPage(extras);
        } else {
            extras.putParcelable("RECORDVIDEO", this);
            page = new VideoFlowPage(extras);
        }
        return page;
    }

    public boolean isBehind() {
        String direction = getDirection();
        if (direction == null)
            return false;
        // Only the exact string "behind" counts as behind; null, "front" or anything else gives
        // false. Parsing defaults a missing direction to "behind".
        if (direction.equals(FRONT_DIRECTION))
            return false;
        if (direction.equals(BEHIND_DIRECTION))
            return true;
        return false;
    }


    public int getMaxLongTime() {
        return maxLongTime;
    }


    public String getHint() {
        return hint;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public String getPicType() {
        return picType;
    }

    public KhFlowResult getResult() {
        return result;
    }

    public String getTipsText() {
        return tipsText;
    }

    public String getVideoText() {
        return videoText;
    }

    public boolean isVideoRecord() {
        int type = getType();
        // True for every type except 0 and 5, so -1 and 6 also report true.
        return type != 0 && type != 5;
    }

    public BaseHandler createHandler(String code) {
        int type = getType();
        if (type == -1)
            return null;
        // Type 4 gets a VideoHandler and every other type a PictureHandler; for example, 5 gives a
        // picture handler.
        return type == 4 ? new VideoHandler(code) : new PictureHandler(code);
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setMaxLongTime(int maxLongTime) {
        this.maxLongTime = maxLongTime;
    }

    public void setResult(KhFlowResult result) {
        this.result = result;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setTipsText(String tipsText) {
        this.tipsText = tipsText;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; position, title and
     * addDefaultBgImage are not in the parcel and stay null in a copy.
     */
    protected KhDataBean(Parcel in) {
        type = in.readInt();
        maxLongTime = in.readInt();
        ratio = in.readFloat();
        callback = in.readString();
        direction = in.readString();
        permissions = in.createStringArray();
        hint = in.readString();
        result = in.readParcelable(KhFlowResult.class.getClassLoader());
        tipsText = in.readString();
        videoText = in.readString();
        picType=in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(maxLongTime);
        dest.writeFloat(ratio);
        dest.writeString(callback);
        dest.writeString(direction);
        dest.writeStringArray(permissions);
        dest.writeString(hint);
        // The read side uses KhFlowResult's class loader; a null result round-trips as null.
        dest.writeParcelable(result, flags);
        dest.writeString(tipsText);
        dest.writeString(videoText);
        dest.writeString(picType);
    }

    public void setVideoText(String videoText) {
        this.videoText = videoText;
    }

    public static final Creator<KhDataBean> CREATOR = new Creator<KhDataBean>() {
        @Override
        public KhDataBean createFromParcel(Parcel in) {
            return new KhDataBean(in);
        }

        @Override
        public KhDataBean[] newArray(int size) {
            return new KhDataBean[size];
        }
    };
}
