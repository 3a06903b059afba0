/*
 * Lazily loaded static cache of persisted settings. Each setting is a string in MarketDatabase, or
 * in ConfigStore for auction_status and hide_theme_atlas, under a fixed key. A null field means
 * the value has not been read yet: the getter reads it on its first call, parses it, applies a
 * default and keeps it. Setters return early when the cache already holds the same value;
 * otherwise they write and update the cache only if the write reports success. Booleans are stored
 * as "1" and "0", and numbers as decimal strings. The class also holds three shared LiveData
 * values, seeded once by the static block.
 */
package app.res;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import app.configdb.ConfigStore;
import ixtanex.MarketDatabase;

/**
 * Caches config values in memory.
 */
public final class ConfigCache {

    /**
     * Public static fields, so any code can observe or replace these values; their first values
     * come from the static block below.
     */
    public static MutableLiveData<Integer> tabIndexLive = new MutableLiveData<>();
    public static MutableLiveData<List<Integer>> tabListLive = new MutableLiveData<>();
    public static MutableLiveData<Boolean> statusLive = new MutableLiveData<>();

    /**
     * Each of these starts null, meaning "not loaded"; the matching getter fills it from storage
     * on first use.
     */
    private static Integer auctionStatus;
    private static Boolean helperGslybOpen;
    private static Boolean helperZtyzOpen;
    private static Boolean helperDzjdOpen;

    private static Integer fqMode;

    private static Boolean isCddpGjdp;

    private static Long hsAuctionClickTime;
    private static Long hsGarlazoClickTime;

    private static Long stockOptionalCheckTime;

    private static Long alarmSettingsCheckTime;

    private static Long addOptionalLoginCheckTime;
    /**
     * For this String a missing key leaves the field null, so the getter reads the database again
     * on every call until a value is stored.
     */
    private static String syncOptionalLoginCheckVersion;

    private static Boolean us_hq_explained;
    private static Boolean us_stock_hq_explained;

    private static Boolean hk_hq_disclaimed;
    private static Boolean hk_stock_hq_disclaimed;

    static {
        // Runs once when the class loads: 0 goes to tabIndexLive at once on the main thread (the
        // mood views unbox it while they are built), posted from any other; the list [1, 2, 16] is
        // posted to tabListLive.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tabIndexLive.setValue(0);
        } else {
            tabIndexLive.postValue(0);
        }
        List<Integer> tabs = new ArrayList<>();
        tabs.add(1);
        tabs.add(2);
        tabs.add(16);
        // postValue only delivers after the main thread runs the posted task, so
        // tabListLive.getValue() can still return null right after the class loads.
        tabListLive.postValue(tabs);
    }

    private static String quekouStatus;

    private static Boolean stockCatchPoolHhbUpgrade;

    private static Boolean hideThemeAtlas;

    /**
     * With nothing cached yet, the value is written without reading the stored one first. After a
     * failed write the cache keeps its old value, or stays null so the getter rereads storage.
     */
    public static void setHelperGslybOpen(Context context, boolean isOpen) {
        if (helperGslybOpen != null && helperGslybOpen == isOpen) {
            return;
        }
        boolean hasWritten = MarketDatabase.getInstance(context).putConfig("helper_gslyb_open", isOpen ? "1" : "0");
        if (hasWritten) {
            helperGslybOpen = isOpen;
        }
    }

    /**
     * Same write-through rule as setHelperGslybOpen.
     */
    public static void setHelperZtyzOpen(Context context, boolean isOpen) {
        if (helperZtyzOpen != null && helperZtyzOpen == isOpen) {
            return;
        }
        boolean hasWritten = MarketDatabase.getInstance(context).putConfig("helper_ztyz_open", isOpen ? "1" : "0");
        if (hasWritten) {
            helperZtyzOpen = isOpen;
        }
    }

    /**
     * Unlike the other boolean setters, this one loads the stored value first (default "0"), so
     * the first call with an unchanged value skips the write.
     */
    public static void setHideThemeAtlas(Context context, boolean hide) {
        if (hideThemeAtlas == null) {
            String ret = ConfigStore.getConfig(context, "hide_theme_atlas", "0");
            hideThemeAtlas = "1".equals(ret);
        }
        if (hideThemeAtlas == hide) {
            return;
        }
        boolean success = ConfigStore.putConfig(context, "hide_theme_atlas", hide ? "1" : "0");
        if (success) {
            hideThemeAtlas = hide;
        }
    }

    /**
     * Same rule as setHelperGslybOpen; booleanValue is compared only after the null check, so
     * nothing is unboxed from null.
     */
    public static void setHkHqDisclaimed(Context context, boolean disclaimed) {
        if (hk_hq_disclaimed != null && hk_hq_disclaimed.booleanValue() == disclaimed) {
            return;
        }
        boolean hasWritten = MarketDatabase.getInstance(context).putConfig("hk_hq_disclaimed", disclaimed ? "1" : "0");
        if (hasWritten) {
            hk_hq_disclaimed = disclaimed;
        }
    }

    public static void setHkStockHqDisclaimed(Context context, boolean disclaimed) {
        if (hk_stock_hq_disclaimed != null && hk_stock_hq_disclaimed.booleanValue() == disclaimed) {
            return;
        }
        boolean hasWritten = MarketDatabase.getInstance(context).putConfig("hk_stock_hq_disclaimed", disclaimed ? "1" : "0");
        if (hasWritten) {
            hk_stock_hq_disclaimed = disclaimed;
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal. Because getQuekouStatus caches "1" for a missing
     * key, a later setQuekouStatus(context, "1") returns early and writes nothing.
     */
    public static void setQuekouStatus(Context context, String status) {
        if (TextUtils.equals(quekouStatus, status)) {
            return;
        }
        boolean hasWritten = MarketDatabase.getInstance(context).putConfig("quekou_status", status);
        if (hasWritten) {
            quekouStatus = status;
        }
    }

    /**
     * The value in isfirst is stored as its decimal string and cached as a Long.
     */
    public static void setStockOptionalCheckTime(Context context, long isfirst) {
        if (stockOptionalCheckTime != null && stockOptionalCheckTime == isfirst) {
            return;
        }
        boolean hasWritten = MarketDatabase.getInstance(context).putConfig("stock_optional_check_time", String.valueOf(isfirst));
        if (hasWritten) {
            stockOptionalCheckTime = isfirst;
        }
    }

    /**
     * Same null-aware comparison as setQuekouStatus; the version string is stored as given.
     */
    public static void setSyncOptionalLoginCheckVersion(Context context, String version) {
        if (TextUtils.equals(syncOptionalLoginCheckVersion, version)) {
            return;
        }
        boolean hasWritten = MarketDatabase.getInstance(context).putConfig("sync_optional_login_check_version", version);
        if (hasWritten) {
            syncOptionalLoginCheckVersion = version;
        }
    }

    public static void setUsHqExplained(Context context, boolean isOpen) {
        if (us_hq_explained != null && us_hq_explained == isOpen) {
            return;
        }
        boolean hasWritten = MarketDatabase.getInstance(context).putConfig("us_hq_explained", isOpen ? "1" : "0");
        if (hasWritten) {
            us_hq_explained = isOpen;
        }
    }

    public static void setUsStockHqExplained(Context context, boolean isOpen) {
        if (us_stock_hq_explained != null && us_stock_hq_explained == isOpen) {
            return;
        }
        boolean hasWritten = MarketDatabase.getInstance(context).putConfig("us_stock_hq_explained", isOpen ? "1" : "0");
        if (hasWritten) {
            us_stock_hq_explained = isOpen;
        }
    }

    /**
     * A missing key gives 0. Non-numeric stored text makes Long.parseLong throw
     * NumberFormatException before the field is set, so the next call reads it again.
     */
    public static long getAddOptionalLoginCheckTime(Context context) {
        if (addOptionalLoginCheckTime == null) {
            String ret = MarketDatabase.getInstance(context).getConfig("add_optional_login_check_time");
            addOptionalLoginCheckTime = ret != null ? Long.parseLong(ret) : 0;
        }
        return addOptionalLoginCheckTime;
    }

    public static long getAlarmSettingsCheckTime(Context context) {
        if (alarmSettingsCheckTime == null) {
            String ret = MarketDatabase.getInstance(context).getConfig("alarm_settings_check_time");
            alarmSettingsCheckTime = ret != null ? Long.parseLong(ret) : 0;
        }
        return alarmSettingsCheckTime;
    }

    /**
     * Reads through ConfigStore with a null default. Only non-empty, all-digit text is parsed: "3"
     * gives 3, while "-2" or "abc" fall through to 0. That 0 is cached, so storage is not read
     * again for the rest of the process.
     */
    public static int getAuctionStatus(Context context) {
        if (auctionStatus == null) {
            String ret = ConfigStore.getConfig(context, "auction_status", null);
            if (!TextUtils.isEmpty(ret) && TextUtils.isDigitsOnly(ret)) {
                auctionStatus = Integer.parseInt(ret);
            }
        }
        if (auctionStatus == null) {
            auctionStatus = 0;
        }
        return auctionStatus;
    }

    /**
     * A missing key gives mode 1; stored text is parsed with Integer.parseInt.
     */
    public static int getFqMode(Context context) {
        if (fqMode == null) {
            String ret = MarketDatabase.getInstance(context).getConfig("fq_mode");
            fqMode = ret != null ? Integer.parseInt(ret) : 1;
        }
        return fqMode;
    }

    /**
     * A missing or empty stored value becomes "1". That default is cached but not written to the
     * database.
     */
    public static String getQuekouStatus(Context context) {
        if (quekouStatus == null) {
            quekouStatus = MarketDatabase.getInstance(context).getConfig("quekou_status");
        }
        if (TextUtils.isEmpty(quekouStatus)) {
            quekouStatus = "1";
        }
        return quekouStatus;
    }

    public static long getStockOptionalCheckTime(Context context) {
        if (stockOptionalCheckTime == null) {
            String ret = MarketDatabase.getInstance(context).getConfig("stock_optional_check_time");
            stockOptionalCheckTime = ret != null ? Long.parseLong(ret) : 0;
        }
        return stockOptionalCheckTime;
    }

    public static String getSyncOptionalLoginCheckVersion(Context context) {
        if (syncOptionalLoginCheckVersion == null) {
            syncOptionalLoginCheckVersion = MarketDatabase.getInstance(context).getConfig("sync_optional_login_check_version");
        }
        return syncOptionalLoginCheckVersion;
    }

    /**
     * Only the exact text "1" counts as true; "0", a missing key or any other text gives false.
     */
    public static boolean isStockCatchPoolHhbUpgrade(Context context) {
        if (stockCatchPoolHhbUpgrade == null) {
            String ret = MarketDatabase.getInstance(context).getConfig("stock_catch_pool_hhb_upgrade");
            stockCatchPoolHhbUpgrade = "1".equals(ret);
        }
        return stockCatchPoolHhbUpgrade;
    }

    /**
     * The default is reversed here: a missing key gives true, and a stored value is true only when
     * it is "1", so "0" gives false.
     */
    public static boolean isCddpGjdp(Context context) {
        if (isCddpGjdp == null) {
            String ret = MarketDatabase.getInstance(context).getConfig("is_cddp_gjdp");
            isCddpGjdp = ret == null || "1".equals(ret);
        }
        return isCddpGjdp;
    }

    public static boolean isHelperDzjdOpen(Context context) {
        if (helperDzjdOpen == null) {
            String ret = MarketDatabase.getInstance(context).getConfig("helper_dzjd_open");
            helperDzjdOpen = "1".equals(ret);
        }
        return helperDzjdOpen;
    }

    public static boolean isHelperGslybOpen(Context context) {
        if (helperGslybOpen == null) {
            String ret = MarketDatabase.getInstance(context).getConfig("helper_gslyb_open");
            helperGslybOpen = "1".equals(ret);
        }
        return helperGslybOpen;
    }

    public static boolean isHelperZtyzOpen(Context context) {
        if (helperZtyzOpen == null) {
            String ret = MarketDatabase.getInstance(context).getConfig("helper_ztyz_open");
            helperZtyzOpen = "1".equals(ret);
        }
        return helperZtyzOpen;
    }

    /**
     * Reads through ConfigStore, where a missing key yields "0" and so false.
     */
    public static boolean isHideThemeAtlas(Context context) {
        if (hideThemeAtlas == null) {
            String ret = ConfigStore.getConfig(context, "hide_theme_atlas", "0");
            hideThemeAtlas = "1".equals(ret);
        }
        return hideThemeAtlas;
    }

    public static boolean isHkHqDisclaimed(Context context) {
        if (hk_hq_disclaimed == null) {
            String ret = MarketDatabase.getInstance(context).getConfig("hk_hq_disclaimed");
            hk_hq_disclaimed = "1".equals(ret);
        }
        return hk_hq_disclaimed;
    }

    public static boolean isHkStockHqDisclaimed(Context context) {
        if (hk_stock_hq_disclaimed == null) {
            String ret = MarketDatabase.getInstance(context).getConfig("hk_stock_hq_disclaimed");
            hk_stock_hq_disclaimed = "1".equals(ret);
        }
        return hk_stock_hq_disclaimed;
    }

    public static boolean isUsHqExplained(Context context) {
        if (us_hq_explained == null) {
            String ret = MarketDatabase.getInstance(context).getConfig("us_hq_explained");
            us_hq_explained = "1".equals(ret);
        }
        return us_hq_explained;
    }

    public static boolean isUsStockHqExplained(Context context) {
        if (us_stock_hq_explained == null) {
            String ret = MarketDatabase.getInstance(context).getConfig("us_stock_hq_explained");
            us_stock_hq_explained = "1".equals(ret);
        }
        return us_stock_hq_explained;
    }

    /**
     * The time is stored as a decimal string and read back by getAddOptionalLoginCheckTime.
     */
    public static void setAddOptionalLoginCheckTime(Context context, long time) {
        if (addOptionalLoginCheckTime != null && addOptionalLoginCheckTime == time) {
            return;
        }
        boolean success = MarketDatabase.getInstance(context).putConfig("add_optional_login_check_time", String.valueOf(time));
        if (success) {
            addOptionalLoginCheckTime = time;
        }
    }

    public static void setAlarmSettingsCheckTime(Context context, long time) {
        if (alarmSettingsCheckTime != null && alarmSettingsCheckTime == time) {
            return;
        }
        boolean success = MarketDatabase.getInstance(context).putConfig("alarm_settings_check_time", String.valueOf(time));
        if (success) {
            alarmSettingsCheckTime = time;
        }
    }

    /**
     * Any int is written as given, but getAuctionStatus parses only digits. After -2 is stored,
     * this process keeps -2 in the cache, while a fresh process reads "-2" back as 0.
     */
    public static void setAuctionStatus(Context context, int aStatus) {
        if (auctionStatus != null && auctionStatus == aStatus) {
            return;
        }
        boolean success = ConfigStore.putConfig(context, "auction_status", String.valueOf(aStatus));
        if (success) {
            auctionStatus = aStatus;
        }
    }

    public static void setStockCatchPoolHhbUpgrade(Context context, boolean isStockCatchPoolHhbUpgrade) {
        if (stockCatchPoolHhbUpgrade != null && stockCatchPoolHhbUpgrade == isStockCatchPoolHhbUpgrade) {
            return;
        }
        boolean hasWritten = MarketDatabase.getInstance(context).putConfig("stock_catch_pool_hhb_upgrade", isStockCatchPoolHhbUpgrade ? "1" : "0");
        if (hasWritten) {
            stockCatchPoolHhbUpgrade = isStockCatchPoolHhbUpgrade;
        }
    }

    /**
     * The mode is stored as a decimal string; getFqMode parses it back with Integer.parseInt.
     */
    public static void setFqMode(Context context, int aFqMode) {
        if (fqMode != null && fqMode == aFqMode) {
            return;
        }
        boolean success = MarketDatabase.getInstance(context).putConfig("fq_mode", String.valueOf(aFqMode));
        if (success) {
            fqMode = aFqMode;
        }
    }

    /**
     * Writing false stores "0", which overrides the true default that isCddpGjdp uses for a
     * missing key.
     */
    public static void setCddpGjdp(Context context, boolean isGjdp) {
        if (isCddpGjdp != null && isCddpGjdp == isGjdp) {
            return;
        }
        boolean success = MarketDatabase.getInstance(context).putConfig("is_cddp_gjdp", isGjdp ? "1" : "0");
        if (success) {
            isCddpGjdp = isGjdp;
        }
    }

    /**
     * The time is written as a decimal string and cached; the next call with the same time skips
     * the write.
     */
    public static void setHsAuctionClickTime(Context context, long time) {
        if (hsAuctionClickTime != null && hsAuctionClickTime == time) {
            return;
        }
        boolean success = MarketDatabase.getInstance(context).putConfig("hs_auction_click_time", String.valueOf(time));
        if (success) {
            hsAuctionClickTime = time;
        }
    }

    public static void setHsGarlazoClickTime(Context context, long time) {
        if (hsGarlazoClickTime != null && hsGarlazoClickTime == time) {
            return;
        }
        boolean success = MarketDatabase.getInstance(context).putConfig("hs_garlazo_click_time", String.valueOf(time));
        if (success) {
            hsGarlazoClickTime = time;
        }
    }

    /**
     * Same write-through rule as setHelperGslybOpen.
     */
    public static void setHelperDzjdOpen(Context context, boolean isOpen) {
        if (helperDzjdOpen != null && helperDzjdOpen == isOpen) {
            return;
        }
        boolean hasWritten = MarketDatabase.getInstance(context).putConfig("helper_dzjd_open", isOpen ? "1" : "0");
        if (hasWritten) {
            helperDzjdOpen = isOpen;
        }
    }
}
