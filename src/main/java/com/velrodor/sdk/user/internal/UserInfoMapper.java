/*
 * Converts CRM protocol replies into account-layer objects: a LoginRsp becomes a UserInfo2 login
 * session and a UserInfo user record becomes a UserInfo3 profile. It also parses date text in
 * year-month-day form. Both converters copy fields one by one. A nested block that is null is
 * skipped, so the target fields it would fill keep the values the new object started with.
 * toLoginSession checks the reply's return code before it copies anything and throws rather than
 * hand back a partial session. Date parsing goes through one shared static formatter, guarded by
 * its own lock.
 */
package com.velrodor.sdk.user.internal;

import android.text.TextUtils;

import com.velrodor.taf.protocol.CRM.ExInfo;
import com.velrodor.taf.protocol.CRM.LoginRsp;
import com.velrodor.taf.protocol.CRM.Mobile;
import com.velrodor.taf.protocol.CRM.OpenInfo;
import com.velrodor.taf.protocol.CRM.RegClientInfo;
import com.velrodor.taf.protocol.CRM.RelationUserInfo;
import com.velrodor.taf.protocol.CRM.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import account.UserInfo2;
import account.UserInfo3;

public class UserInfoMapper {
    /**
     * Shared by every caller. SimpleDateFormat keeps mutable state while parsing, so each use must
     * go through the synchronized block in parseDate. Locale.US keeps parsing independent of the
     * device locale.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Returns the parsed day as a Date in the default time zone. Throws ParseException when the
     * start of the text does not match the year-month-day pattern.
     */
    public static Date parseDate(String text) throws ParseException {
        synchronized (dateFormat) {
            return dateFormat.parse(text);
        }
    }

    /**
     * Returns null for a null reply. A non-zero iRet becomes a UPUserException carrying that code
     * and sMsg, so callers get a session only for a successful login. clientType is used only to
     * decode the sRD rights field.
     */
    static UserInfo2 toLoginSession(String clientType, LoginRsp response) throws UPUserException {
        if (response == null) {
            return null;
        }
        UserInfo2 loginSession = new UserInfo2();
        if (response.iRet != 0) {
            throw new UPUserException(response.iRet, response.sMsg);
        }
        loginSession.token = response.sToken;
        loginSession.refreshToken = response.sRefreshToken;
        // loginTime comes from the device clock, but the spans below are differences between two
        // server values. For example, lTokenExpire 5000 and lSysTime 2000 give tokenExpiresIn
        // 3000, in whatever unit the server uses.
        loginSession.loginTime = System.currentTimeMillis();
        // Expiry times are kept relative to the server clock
        loginSession.tokenExpiresIn = response.lTokenExpire - response.lSysTime;
        loginSession.refreshTokenExpiresIn = response.lRefreshTokenExpire - response.lSysTime;
        loginSession.firstLogin = response.bFirstLogin;
        UserInfo userInfo = response.stUserInfo;
        if (userInfo != null) {
            loginSession.userName = userInfo.sUserName;
            loginSession.uid = userInfo.sUserNo;
        }
        if (response.stRightInfo != null) {
            // rd is set only when both the client type and sRD are non-empty. Otherwise it keeps
            // its initial value.
            if (!TextUtils.isEmpty(clientType) && !TextUtils.isEmpty(response.stRightInfo.sRD)) {
                loginSession.rd = crypto.RightsCrypto.decode(clientType, response.stRightInfo.sRD);
            }
            loginSession.hqRights = response.stRightInfo.sHqRights;
            loginSession.parseRights(response.stRightInfo.stRights);
        }
        loginSession.loginType = response.loginType;
        return loginSession;
    }

    /**
     * Returns null for null input. Scalar fields are copied directly, and the open-info,
     * extra-info, mobile, relation and registration-client blocks are each read only when present.
     */
    static UserInfo3 toUserProfile(UserInfo info) {
        if (info == null) {
            return null;
        }
        UserInfo3 profile = new UserInfo3();
        profile.uid = info.sUserNo;
        profile.email = info.sMail;
        profile.userName = info.sUserName;
        profile.regDate = info.iRegDate;
        profile.firstLoginTime = info.firstLoginTime;
        OpenInfo[] openInfos = info.stOpenInfo;
        if (openInfos != null) {
            profile.setOpenInfo(openInfos);
        }
        ExInfo exInfo = info.stExInfo;
        if (exInfo != null) {
            profile.nickName = exInfo.sNickName;
            profile.sex = exInfo.sSex;
            profile.stockAge = exInfo.sStockAge;
            profile.investType = exInfo.sInvestType;
            profile.province = exInfo.sProvince;
            profile.city = exInfo.sCity;
            profile.remark = exInfo.sRemkark;
            profile.headPicUrl = exInfo.sHeadPicUrl;
            profile.wxNickName = exInfo.wxNickName;
            profile.wxHeadPicUrl = exInfo.wxHeadPicUrl;
        }
        Mobile mobile = info.stActiveMobile;
        if (mobile != null) {
            profile.encryptedMobile = mobile.sEncriptMobile;
        }
        // Only the exact value 1 marks a main user; 0, 2 or any other value gives false.
        profile.isMainUser = info.isMainUser == 1;
        RelationUserInfo[] userInfos = info.relationUserList;
        // idList is replaced only when the relation array has at least one entry. Entries that are
        // null or have an empty user name are skipped, so three entries with one blank name give a
        // list of two.
        if (userInfos != null && userInfos.length > 0) {
            profile.idList = new ArrayList<>();
            for (RelationUserInfo userInfo : info.relationUserList) {
                if (userInfo != null && !TextUtils.isEmpty(userInfo.sUserName)) {
                    profile.idList.add(userInfo.sUserName);
                }
            }
        }
        RegClientInfo registerClientInfo = info.sRegClient;
        if (registerClientInfo != null) {
            profile.platformChannel = registerClientInfo.sPlatformChannel;
            profile.regPlatform = registerClientInfo.sRegPlatform;
        }
        return profile;
    }
}
