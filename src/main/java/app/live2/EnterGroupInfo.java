/*
 * Flattens an EnterGroupData response into one mutable, Parcelable object that describes a group,
 * its tg profile and the caller's rights, so it can be passed between Android components. The
 * EnterGroupData constructor copies scalar fields from the nested Group and TgInfo when they are
 * present. It also splits the pipe-separated module list, wraps each GroupModule in a
 * GroupExtraItem, and parses the assistant JSON into a map keyed by advisor id. writeToParcel and
 * the Parcel constructor handle the same fields in one fixed order, and CREATOR lets the framework
 * rebuild instances from that stream. Any field the source lacks keeps its Java default of null or
 * 0.
 */
package app.live2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velrodor.taf.protocol.NTG.EnterGroupData;
import com.velrodor.taf.protocol.NTG.Group;
import com.velrodor.taf.protocol.NTG.GroupModule;
import com.velrodor.taf.protocol.NTG.TgInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterGroupInfo implements Parcelable {
    public String avatar;
    public int authority;
    public int banPrivateSay;
    public int banPublicSay;
    public int downloadable;
    public int expirePrivateChat;
    public int isCost;
    public int isGag;
    /**
     * Null when the response has no modules, so construction from EnterGroupData never leaves it
     * empty; an empty list written to a parcel also comes back as null.
     */
    public List<GroupExtraItem> groupOwnRightList;
    public String groupId;
    public String groupIntroUrl;
    public String groupName;
    public String groupWelcome;
    public String intro;
    public String license;
    /**
     * Null when the source string is null or empty; otherwise it holds the ids split on '|'.
     */
    public String[] moduleIds;
    public String nickName;
    public String privateChatUrl;
    public int msgCheck;
    public int msgHistory;
    public int msgPush;
    public int privateMsgPush;
    public String renewFeeUrl;
    public String rewardUrl;
    public int remainDays;
    public String remark;
    public String showScoreUrl;
    public int showUserCount;
    public int servicePush;
    public String subTitle;
    public String serviceUrl;
    public String tgName;
    public int tipId;
    public String tgUpName;
    public int userCount;
    public int userType;
    public String wxService;
    /**
     * Advisors keyed by their id; a later JSON entry with an id already seen replaces the earlier
     * one.
     */
    public Map<String, AdvisorInfo> groupAssistant;

    /**
     * Leaves every field at its default, for callers that fill the fields directly.
     */
    public EnterGroupInfo() {}

    /**
     * A null data leaves every field at its default; a null group or tgInfo only skips the fields
     * copied from that object.
     */
    public EnterGroupInfo(EnterGroupData data) {
        if (data != null) {
            Group group = data.group;
            if (group != null) {
                groupId = group.id;
                tgUpName = group.tgUpName;
                groupName = group.name;
                isCost = group.isCost;
                banPublicSay = group.banPublicSay;
                userCount = group.userCount;
                // tipId is copied only when isOwnTip is 1; otherwise it stays 0.
                if (group.isOwnTip == 1) {
                    tipId = group.tipId;
                }
                showScoreUrl = group.showScoreUrl;
                banPrivateSay = group.banPrivateSay;
                showUserCount = group.showUserCount;
                msgCheck = group.msgCheck;
                msgPush = group.msgPush;
                msgHistory = group.msgHistory;
                servicePush = group.servicePush;
                downloadable = group.downloadable;
                groupWelcome = group.groupWelcome;
                privateMsgPush = group.privateMsgPush;
                expirePrivateChat = group.expirePrivateChat;
            }
            authority = data.authority;
            remainDays = data.remainDays;
            groupIntroUrl = data.groupIntroUrl;
            renewFeeUrl = data.renewFeeUrl;
            rewardUrl = data.rewardUrl;
            if (!TextUtils.isEmpty(data.moduleIds)) {
                // split takes a regex, so the pipe must be escaped. For example "a|b|c" gives
                // {"a","b","c"}, and because String.split drops trailing empty strings, "a|b|"
                // gives {"a","b"}.
                if (data.moduleIds.contains("|")) {
                    String[] temp = data.moduleIds.split("\\|");
                    if (temp != null) {
                        moduleIds = new String[temp.length];
                        System.arraycopy(temp, 0, moduleIds, 0, temp.length);
                    }
                } else {
                    // With no separator the whole string is one id, so "a" gives {"a"}.
                    moduleIds = new String[] {data.moduleIds};
                }
            }
            GroupModule[] modules = data.groupOwnRightList;
            // Skipping empty arrays keeps groupOwnRightList null rather than empty, which matches
            // how the parcel round trip restores it.
            if (modules != null && modules.length > 0) {
                groupOwnRightList = new ArrayList<>(modules.length);
                for (int i = 0; i < modules.length; i++) {
                    groupOwnRightList.add(new GroupExtraItem(modules[i]));
                }
            }
            userType = data.userType;
            isGag = data.isGag;
            TgInfo tgInfo = data.tgInfo;
            if (tgInfo != null) {
                nickName = tgInfo.nickName;
                tgName = tgInfo.name;
                license = tgInfo.license;
                intro = tgInfo.intro;
                avatar = tgInfo.avatar;
                if (!TextUtils.isEmpty(tgInfo.groupAssistant)) {
                    try {
                        // groupAssistant holds a JSON array of advisor objects, and
                        // AdvisorInfo.fromJson turns each one into an AdvisorInfo.
                        JSONArray jsonArray = new JSONArray(tgInfo.groupAssistant);
                        if (jsonArray.length() > 0) {
                            // The map is created only for a non-empty array, but it can still end
                            // up empty if every entry yields null.
                            groupAssistant = new HashMap<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // getJSONObject throws if an element is not an object, and the
                                // catch below then ends the loop; advisors already put stay in the
                                // map, and the rest are dropped.
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject != null) {
                                    AdvisorInfo advisorInfo = AdvisorInfo.fromJson(jsonObject);
                                    if (advisorInfo != null) {
                                        groupAssistant.put(advisorInfo.id, advisorInfo);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Ignore
                    }
                }
                wxService = tgInfo.wxService;
                serviceUrl = tgInfo.serviceUrl;
            }
            privateChatUrl = data.privateChatUrl;
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(groupId);
        parcel.writeString(tgUpName);
        parcel.writeString(groupName);
        parcel.writeString(subTitle);
        parcel.writeString(remark);
        parcel.writeInt(isCost);
        parcel.writeInt(banPublicSay);
        parcel.writeInt(userCount);
        parcel.writeString(this.showScoreUrl);
        parcel.writeInt(tipId);
        parcel.writeInt(authority);
        parcel.writeInt(remainDays);
        parcel.writeString(groupIntroUrl);
        parcel.writeString(renewFeeUrl);
        parcel.writeString(rewardUrl);
        parcel.writeStringArray(moduleIds);
        // Lists and maps are written as a count followed by their entries, and both null and empty
        // write 0.
        if (groupOwnRightList != null && !groupOwnRightList.isEmpty()) {
            parcel.writeInt(groupOwnRightList.size());
            for (GroupExtraItem item : groupOwnRightList) {
                parcel.writeParcelable(item, i);
            }
        } else {
            parcel.writeInt(0);
        }
        parcel.writeInt(userType);
        parcel.writeInt(isGag);
        parcel.writeInt(banPrivateSay);
        parcel.writeInt(showUserCount);
        parcel.writeString(nickName);
        parcel.writeString(tgName);
        parcel.writeString(license);
        parcel.writeString(intro);
        parcel.writeString(avatar);
        // Each entry is written as its key followed by its value, which is the pair order the
        // reader expects. HashMap iteration order is unspecified, which does not matter because
        // each key travels with its value.
        if (groupAssistant != null && !groupAssistant.isEmpty()) {
            parcel.writeInt(groupAssistant.size());
            for (Map.Entry<String, AdvisorInfo> entry : groupAssistant.entrySet()) {
                parcel.writeString(entry.getKey());
                parcel.writeParcelable(entry.getValue(), i);
            }
        } else {
            parcel.writeInt(0);
        }
        parcel.writeInt(msgCheck);
        parcel.writeInt(msgPush);
        parcel.writeInt(msgHistory);
        parcel.writeInt(servicePush);
        parcel.writeInt(downloadable);
        parcel.writeString(wxService);
        parcel.writeString(serviceUrl);
        parcel.writeString(privateChatUrl);
        parcel.writeString(groupWelcome);
        parcel.writeInt(privateMsgPush);
        parcel.writeInt(expirePrivateChat);
    }

    /**
     * Mirrors writeToParcel step by step, so adding or moving a field needs the same change in
     * both methods.
     */
    protected EnterGroupInfo(Parcel in) {
        groupId = in.readString();
        tgUpName = in.readString();
        groupName = in.readString();
        subTitle = in.readString();
        remark = in.readString();
        isCost = in.readInt();
        banPublicSay = in.readInt();
        userCount = in.readInt();
        showScoreUrl = in.readString();
        tipId = in.readInt();
        authority = in.readInt();
        remainDays = in.readInt();
        groupIntroUrl = in.readString();
        renewFeeUrl = in.readString();
        rewardUrl = in.readString();
        // createStringArray pairs with writeStringArray and restores a null array as null.
        moduleIds = in.createStringArray();
        int count = in.readInt();
        // A count of 0 leaves the list null, so an empty list that was written out reads back as
        // null.
        if (count > 0) {
            groupOwnRightList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                // Uses this class's loader so the framework can resolve the GroupExtraItem class
                // named in the stream.
                GroupExtraItem item = (GroupExtraItem) in.readParcelable(getClass().getClassLoader());
                groupOwnRightList.add(item);
            }
        }
        userType = in.readInt();
        isGag = in.readInt();
        banPrivateSay = in.readInt();
        showUserCount = in.readInt();
        nickName = in.readString();
        tgName = in.readString();
        license = in.readString();
        intro = in.readString();
        avatar = in.readString();
        // count is reused for the assistant map, whose entries follow the same key-then-value
        // order used in writeToParcel.
        count = in.readInt();
        if (count > 0) {
            groupAssistant = new HashMap<>();
            for (int i = 0; i < count; i++) {
                String key = in.readString();
                AdvisorInfo item = (AdvisorInfo) in.readParcelable(getClass().getClassLoader());
                groupAssistant.put(key, item);
            }
        }
        msgCheck = in.readInt();
        msgPush = in.readInt();
        msgHistory = in.readInt();
        servicePush = in.readInt();
        downloadable = in.readInt();
        wxService = in.readString();
        serviceUrl = in.readString();
        privateChatUrl = in.readString();
        groupWelcome = in.readString();
        privateMsgPush = in.readInt();
        expirePrivateChat = in.readInt();
    }

    /**
     * Required by the Parcelable contract: the framework calls createFromParcel to rebuild an
     * instance and newArray to allocate typed arrays.
     */
    public static final Creator<EnterGroupInfo> CREATOR = new Creator<EnterGroupInfo>() {
        @Override
        public EnterGroupInfo createFromParcel(Parcel in) {
            return new EnterGroupInfo(in);
        }

        @Override
        public EnterGroupInfo[] newArray(int size) {
            return new EnterGroupInfo[size];
        }
    };
}
