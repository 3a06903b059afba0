/*
 * Keeps the ad module's persisted state in the private SharedPreferences file ad_config and holds
 * its shared static configuration. Position data is a material serialized by AdUtils.toJson,
 * stored under data_position_<position>. Show times are kept both per position and per material,
 * and a new-user flag, a user id and caller-keyed integer tags sit beside them. All writes use
 * apply, so they reach disk asynchronously while reads see the in-memory values at once. initTexts
 * fills the localizedText fields from string resources chosen by the test-environment flag; they
 * stay null until it runs.
 */
package app.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velrodor.common.ad.UPADMaterial;

import config.Logger;
import app.ui3.ResourceIds;
import app.ui3.SecretConfig;

public class AdPrefs {

    /**
     * Sent as the platform parameter of every AdRemoteClient request and report.
     */
    static String platformId = "33";

    /** The ad position of the watchlist page's login banner. */
    public static final String optionalLoginPosition = "optional_login";
    /** The ad positions of the market page's top banner and popup. */
    public static final String MARKET_TOP_AD_POSITION = "market_top";
    public static final String MARKET_POPUP_AD_POSITION = "market_popup";
    /** The ad positions of the catch page's banner: the catch pool, and the other pools. */
    public static final String AD_CATCH = "catch_ltjj";
    public static final String AD_OTHER = "catch_other";

    /** The ad positions of the home page's list banner and its new-user (XRFL) card. */
    public static final String HOME_LIST_AD = "home_list";
    public static final String POSITION_HOME_XRFL = "home_xrfl";

    /** The ad position of the home page's floating live window. */
    public static final String HOME_LIVE_WINDOW = "home_live_window";

    /** The ad positions of the home page's top banner and its floating ad for new, recent and old users. */
    public static final String POSITION_HOME_TOP = "home_top";
    public static final String POSITION_FLOAT_NEW_USER = "home_float_new_user";
    public static final String POSITION_FLOAT_RECENT_USER = "home_float_recent_user";
    public static final String POSITION_FLOAT_OLD_USER = "home_float_old_user";

    /** The ad position of the catch QNGC screen's banner. */
    public static final String POSITION_CATCH_QNGC = "catch_qngc";

    /**
     * Assigned only by initTexts; which resource each field gets depends on
     * SecretConfig.advertisementTestEnv.
     */
    public static String localizedTextB;
    public static String localizedTextC;
    public static String localizedTextD;
    public static String localizedTextE;
    public static String localizedTextF;
    public static String localizedTextG;
    public static String localizedTextH;
    public static String localizedTextI;
    public static String localizedTextJ;
    public static String localizedTextK;
    public static String localizedTextL;
    public static String localizedTextM;
    public static String localizedTextN;
    public static String localizedTextO;
    public static String localizedTextP;
    public static String localizedTextQ;
    public static String localizedTextR;
    public static String localizedTextS;

    /**
     * Builds the same key as saveShowTime, so the two must change together. An empty image or url
     * contributes 0: a material at position home_top with id 7 and no image or url maps to
     * material_showtime_home_top_7_0_0. A new image or url changes the key, so that material reads
     * as never shown and returns 0. A null material also returns 0.
     */
    public static long getShowTime(Context context, UPADMaterial material) {
        if (material != null) {
            int imageHash = 0;
            int urlHash = 0;

            if (!TextUtils.isEmpty(material.image)) {
                imageHash = material.image.hashCode();
            }
            if (!TextUtils.isEmpty(material.url)) {
                urlHash = material.url.hashCode();
            }
            String key = "material_showtime_" + material.position + "_" + material.id + "_" + imageHash + "_" + urlHash;
            return getPrefs(context).getLong(key, 0L);
        }
        return 0L;
    }

    public static boolean isNewUser(Context context) {
        return getPrefs(context).getBoolean("position_new_user", false);
    }

    /**
     * Returns null when nothing is saved or when the entry was cleared by savePositionData with
     * null data.
     */
    public static String getPositionData(Context context, String position) {
        String key = "data_position_" + position;
        return getPrefs(context).getString(key, null);
    }

    /**
     * Per-position counterpart of getShowTime; returns 0 when the position has never been
     * recorded.
     */
    public static long getPositionShowTime(Context context, String position) {
        String key = "position_showtime_" + position;
        return getPrefs(context).getLong(key, 0L);
    }

    /**
     * Looked up on every call; all keys of the ad module share this one file.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
    }

    /**
     * An exception from any getString call is logged and stops the remaining assignments. Fields
     * already assigned keep their new strings, and the others keep their earlier values.
     */
    public static void initTexts(Context context) {
        try {

            //region test env
            if (SecretConfig.advertisementTestEnv) {
                localizedTextB = context.getString(ResourceIds.idUpperF);
                localizedTextD = context.getString(ResourceIds.idLowerX);
                localizedTextE = context.getString(ResourceIds.idLowerW);
                localizedTextF = context.getString(ResourceIds.idLowerQ);
                localizedTextG = context.getString(ResourceIds.idLowerG);
                localizedTextK = context.getString(ResourceIds.idLowerO);
                localizedTextH = context.getString(ResourceIds.idLowerI);
                localizedTextI = context.getString(ResourceIds.idLowerE);
                localizedTextJ = context.getString(ResourceIds.idLowerC);
                localizedTextL = context.getString(ResourceIds.idLowerM);
                localizedTextM = context.getString(ResourceIds.idLowerK);
                localizedTextN = context.getString(ResourceIds.idUpperB);
                localizedTextO = context.getString(ResourceIds.idUpperR);
                localizedTextP = context.getString(ResourceIds.idUpperD);
                localizedTextQ = context.getString(ResourceIds.idLowerZ);
                localizedTextR = context.getString(ResourceIds.idUpperH);
                localizedTextS = context.getString(ResourceIds.idLowerS);
            }

            //endregion
            //region production env
            else {
                localizedTextB = context.getString(ResourceIds.idUpperE);
                localizedTextC = context.getString(ResourceIds.idLowerT);
                localizedTextD = context.getString(ResourceIds.idLowerU);
                localizedTextE = context.getString(ResourceIds.idLowerV);
                localizedTextF = context.getString(ResourceIds.idLowerP);
                localizedTextG = context.getString(ResourceIds.idLowerF);
                localizedTextK = context.getString(ResourceIds.idLowerN);
                localizedTextH = context.getString(ResourceIds.idLowerH);
                localizedTextI = context.getString(ResourceIds.idLowerD);
                localizedTextJ = context.getString(ResourceIds.idLowerB);
                localizedTextL = context.getString(ResourceIds.idLowerL);
                localizedTextM = context.getString(ResourceIds.idLowerJ);
                localizedTextN = context.getString(ResourceIds.idUpperA);
                localizedTextO = context.getString(ResourceIds.idUpperQ);
                localizedTextP = context.getString(ResourceIds.idUpperC);
                localizedTextQ = context.getString(ResourceIds.idLowerY);
                localizedTextR = context.getString(ResourceIds.idUpperG);
                localizedTextS = context.getString(ResourceIds.idLowerR);
            }
            //endregion

        } catch (Exception ex) {
            Logger.error("ad", "Config init failed : " + ex.getMessage());
        }
    }

    /**
     * Stores the time under the key that getShowTime reads; does nothing for a null material.
     */
    public static void saveShowTime(Context context, UPADMaterial material, long time) {
        if (material != null) {
            int imageHash = 0;
            int urlHash = 0;

            if (!TextUtils.isEmpty(material.image)) {
                imageHash = material.image.hashCode();
            }
            if (!TextUtils.isEmpty(material.url)) {
                urlHash = material.url.hashCode();
            }
            String key = "material_showtime_" + material.position + "_" + material.id + "_" + imageHash + "_" + urlHash;
            getPrefs(context).edit().putLong(key, time).apply();
        }
    }

    /**
     * Stored under user_id. This is separate from the id AdRemoteClient sends, which comes from
     * UserManager.
     */
    public static void saveUserId(Context context, String userId) {
        getPrefs(context).edit().putString("user_id", userId).apply();
    }

    /**
     * Read back by isNewUser, which returns false when the flag was never set.
     */
    public static void setNewUser(Context context, boolean isNewUser) {
        getPrefs(context).edit().putBoolean("position_new_user", isNewUser).apply();
    }

    /**
     * Null data removes the key, because SharedPreferences treats a null string as a removal;
     * AdLoader relies on this to consume the saved material.
     */
    public static void savePositionData(Context context, String position, String data) {
        String key = "data_position_" + position;
        getPrefs(context).edit().putString(key, data).apply();
    }

    /**
     * The caller supplies the full key, which shares the file with the data_position_,
     * position_showtime_ and material_showtime_ keys and so must not collide with them. An unset
     * key reads 0.
     */
    public static int getTag(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static void saveTag(Context context, String key, int tag) {
        getPrefs(context).edit().putInt(key, tag).apply();
    }

    /**
     * Position-level show time, kept separately from the per-material times written by
     * saveShowTime.
     */
    public static void savePositionShowTime(Context context, String position, long time) {
        String key = "position_showtime_" + position;
        getPrefs(context).edit().putLong(key, time).apply();
    }
}
