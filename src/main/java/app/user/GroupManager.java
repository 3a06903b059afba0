/*
 * Keeps the watch list as two static lists, groups and per-group stock entries. load reads them
 * lazily from SharedPreferences JSON, and save writes them back. Membership is one AccountInfo per
 * stock per group, matched on market, code and groupId. Each public mutator loads, edits the
 * lists, saves, then posts its result code through the main-thread Handler. save also posts a
 * sorted copy of the default group to every listener. Readers get copies sorted by position. Most
 * methods lock the class, and the many one-line methods are aliases.
 */
package app.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velrodor.sdk.user.entity.OptionalStock;
import com.velrodor.sdk.user.internal.UPUniquePositionJNI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.group.ResultCallback;
import app.market.data.MarketApi;
import app.market.data.StockData;
import app.optional.model.AccountInfo;
import app.optional.model.OptionalGroup;

/**
 * 自选股和自选分组的管理器：自选保存在本地（SharedPreferences up_optional），重启后读回，
 * 变化时在主线程通知AccountListener。分组0为默认分组，包含全部自选股。
 * There is no cloud server for the watch list (the user service is not rebuilt): requestGroupInfo
 * finds no cloud list to offer for merging, and syncGroups merges the list it is given into the local one.
 */
public class GroupManager {
    private static final String PREF_NAME = "up_optional";
    /**
     * Name given to the default group when load has to create it. It is stored with the other
     * groups on the next save.
     */
    private static final String DEFAULT_GROUP_NAME = "\u5168\u90e8";
    /**
     * Every listener notification and result callback goes through this main-looper Handler. Each
     * one runs on the main thread after the posting call has returned and released the class lock,
     * and runnables run in the order they were posted.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * CopyOnWriteArrayList lets registerListener and unregisterListener change the list without
     * the class lock while a posted runnable is iterating it.
     */
    private static final List<AccountListener> sListeners = new CopyOnWriteArrayList<>();
    /**
     * sGroups and sStocks stay null until load runs. A non-null sStocks is what load checks to
     * skip re-reading, and refresh sets it back to null to force a re-read.
     */
    private static List<OptionalGroup> sGroups;
    private static List<AccountInfo> sStocks;

    /**
     * Goes through the application context, so any context works, but it must not be null.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Parses the groups array, then the stocks array; a missing key parses as an empty array. A
     * JSONException empties the stock list but keeps the groups parsed before the error. The
     * default group is then added at the front if absent, so after load, findGroup of the default
     * id succeeds. Example on first run: both keys are missing, so the result is one default group
     * and no stocks.
     */
    private static synchronized void load(Context context) {
        if (sStocks != null) {
            return;
        }
        sGroups = new ArrayList<>();
        sStocks = new ArrayList<>();
        SharedPreferences sp = prefs(context);
        try {
            JSONArray groups = new JSONArray(sp.getString("groups", "[]"));
            for (int i = 0; i < groups.length(); i++) {
                JSONObject o = groups.getJSONObject(i);
                // id is required: getInt throws when it is missing, and the catch then ends the
                // whole parse. name, position and the times fall back to defaults.
                OptionalGroup group = new OptionalGroup(o.getInt("id"), o.optString("name"));
                group.setPosition(o.optString("position", null));
                group.createTime = o.optLong("createTime");
                group.updateTime = o.optLong("updateTime");
                sGroups.add(group);
            }
            JSONArray stocks = new JSONArray(sp.getString("stocks", "[]"));
            for (int i = 0; i < stocks.length(); i++) {
                JSONObject o = stocks.getJSONObject(i);
                // market and code are required. A missing groupId reads as 0 through optInt, and a
                // missing name reads as null.
                AccountInfo info = new AccountInfo(o.getInt("market"), o.getString("code"), o.optString("name", null), o.optInt("groupId"));
                info.setPosition(o.optString("position", null));
                info.createTime = o.optLong("createTime");
                info.category = o.optInt("category");
                sStocks.add(info);
            }
        } catch (JSONException e) {
            sStocks.clear();
        }
        if (findGroup(OptionalGroup.DEFAULT_GROUP_ID) == null) {
            OptionalGroup group = new OptionalGroup(OptionalGroup.DEFAULT_GROUP_ID, DEFAULT_GROUP_NAME);
            // The position comes from UPUniquePositionJNI.c called with a null first argument.
            group.setPosition(UPUniquePositionJNI.c(null, ""));
            sGroups.add(0, group);
        }
    }

    /**
     * Writes both arrays in one editor with apply, then notifies listeners. The notification is
     * posted even when building the JSON threw. It carries a copy taken at this point, so later
     * edits do not reach that list. Callers must run load first, because the loops read sGroups
     * and sStocks directly.
     */
    private static synchronized void save(Context context) {
        try {
            JSONArray groups = new JSONArray();
            for (OptionalGroup group : sGroups) {
                groups.put(new JSONObject().put("id", group.getId()).put("name", group.getName())
                        .put("position", group.position).put("createTime", group.createTime).put("updateTime", group.updateTime));
            }
            JSONArray stocks = new JSONArray();
            for (AccountInfo info : sStocks) {
                stocks.put(new JSONObject().put("market", info.getMarket()).put("code", info.getCode()).put("name", info.getName())
                        .put("groupId", info.groupId).put("position", info.getPosition()).put("createTime", info.createTime).put("category", info.category));
            }
            prefs(context).edit().putString("groups", groups.toString()).putString("stocks", stocks.toString()).apply();
        } catch (JSONException ignored) {
        }
        final List<AccountInfo> all = copyStocks(OptionalGroup.DEFAULT_GROUP_ID);
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // sListeners is read when the runnable runs. A listener unregistered in the
                // meantime gets nothing, one registered in the meantime gets this list too, and
                // every listener receives the same list instance.
                for (AccountListener listener : sListeners) {
                    listener.onAccountChanged(all);
                }
            }
        });
    }

    /**
     * Linear search by id that returns null when the id is absent. It needs load to have run.
     */
    private static OptionalGroup findGroup(int groupId) {
        for (OptionalGroup group : sGroups) {
            if (group.getId() == groupId) {
                return group;
            }
        }
        return null;
    }

    /**
     * An entry is identified by market, code and groupId together, so one stock can have one entry
     * per group. TextUtils.equals lets a null code match a null code.
     */
    private static AccountInfo findStock(int market, String code, int groupId) {
        for (AccountInfo info : sStocks) {
            if (info.getMarket() == market && TextUtils.equals(info.getCode(), code) && info.groupId == groupId) {
                return info;
            }
        }
        return null;
    }

    /**
     * Orders entries by the result of UPUniquePositionJNI.a on their position strings; getGroups
     * sorts groups the same way.
     */
    private static final Comparator<OptionalStock> POSITION_ORDER = new Comparator<OptionalStock>() {
        @Override
        public int compare(OptionalStock o1, OptionalStock o2) {
            return UPUniquePositionJNI.a(o1.getPosition(), o2.getPosition());
        }
    };

    /**
     * Filters sStocks to one group and copies market, code, name, groupId, position, createTime
     * and category into new objects. Callers can therefore change the returned entries without
     * touching the stored ones. An unknown groupId yields an empty list.
     */
    private static synchronized List<AccountInfo> copyStocks(int groupId) {
        List<AccountInfo> list = new ArrayList<>();
        for (AccountInfo info : sStocks) {
            if (info.groupId == groupId) {
                AccountInfo copy = new AccountInfo(info.getMarket(), info.getCode(), info.getName(), info.groupId);
                copy.setPosition(info.getPosition());
                copy.createTime = info.createTime;
                copy.category = info.category;
                list.add(copy);
            }
        }
        Collections.sort(list, POSITION_ORDER);
        return list;
    }

    /**
     * Skips a null callback; otherwise the code reaches the callback later, on the main thread.
     */
    private static void post(final ResultCallback2 callback, final int code) {
        if (callback != null) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(code);
                }
            });
        }
    }

    /**
     * Works like the overload above, for callbacks that also take an id such as a group id.
     */
    private static void post(final ResultCallback callback, final int code, final int id) {
        if (callback != null) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(code, id);
                }
            });
        }
    }

    // ---- groups ----

    public static synchronized List<OptionalGroup> getGroups(Context context) {
        // Copies each group and sets its stockCount to the number of its entries, counted through
        // copyStocks, then sorts the copies by position.
        load(context);
        List<OptionalGroup> list = new ArrayList<>();
        for (OptionalGroup group : sGroups) {
            OptionalGroup copy = new OptionalGroup(group.getId(), group.getName());
            copy.setPosition(group.position);
            copy.createTime = group.createTime;
            copy.updateTime = group.updateTime;
            copy.stockCount = copyStocks(group.getId()).size();
            list.add(copy);
        }
        Collections.sort(list, new Comparator<OptionalGroup>() {
            @Override
            public int compare(OptionalGroup o1, OptionalGroup o2) {
                return UPUniquePositionJNI.a(o1.position, o2.position);
            }
        });
        return list;
    }

    public static List<OptionalGroup> getOptionalGroups(Context context) {
        return getGroups(context);
    }

    /** 新建分组，回调返回新分组的id；重名时返回-1 */
    public static synchronized void addGroup(Context context, String name, ResultCallback callback) {
        // Duplicate names are checked first: the callback gets -1 with the existing group's id,
        // and nothing is saved. Otherwise the new id is one above the largest id in use. If the
        // largest is 5, the new id is 6; if group 5 is later deleted and 3 becomes the largest,
        // the next new id is 4.
        load(context);
        int id = 0;
        for (OptionalGroup group : sGroups) {
            if (TextUtils.equals(group.getName(), name)) {
                post(callback, -1, group.getId());
                return;
            }
            id = Math.max(id, group.getId());
        }
        OptionalGroup group = new OptionalGroup(id + 1, name);
        // UPUniquePositionJNI.b derives the new position from the position of the last group in
        // sorted order. getGroups returns as many groups as sGroups holds, so index sGroups.size()
        // - 1 is that last group.
        group.setPosition(UPUniquePositionJNI.b(getGroups(context).get(sGroups.size() - 1).position, ""));
        group.createTime = group.updateTime = System.currentTimeMillis();
        sGroups.add(group);
        save(context);
        post(callback, 0, group.getId());
    }

    /**
     * Only the stored group's name and updateTime change; the argument's position and times are
     * ignored. A null or unknown group gets -1, with id -1 when the group is null.
     */
    public static synchronized void updateGroup(Context context, OptionalGroup group, ResultCallback callback) {
        load(context);
        OptionalGroup local = group == null ? null : findGroup(group.getId());
        if (local == null) {
            post(callback, -1, group == null ? -1 : group.getId());
            return;
        }
        // Both name fields of OptionalGroup are set to the new name.
        local.name = local.groupName = group.getName();
        local.updateTime = System.currentTimeMillis();
        save(context);
        post(callback, 0, local.getId());
    }

    /** 删除分组，deleteStocks为true时同时从全部自选中删除该分组的股票；默认分组不能删除 */
    public static synchronized void deleteGroup(Context context, OptionalGroup group, boolean deleteStocks, ResultCallback callback) {
        // Removes the group and each of its entries. With deleteStocks, each stock found in the
        // group also loses its entries in every other group, the default group included. A null,
        // unknown or default group gets -1, and nothing changes.
        load(context);
        OptionalGroup local = group == null ? null : findGroup(group.getId());
        if (local == null || local.getId() == OptionalGroup.DEFAULT_GROUP_ID) {
            post(callback, -1, group == null ? -1 : group.getId());
            return;
        }
        sGroups.remove(local);
        // Both loops run over snapshots of sStocks, so removing from the live list does not break
        // iteration. An entry already removed by the inner loop is removed again later as a no-op.
        for (AccountInfo info : new ArrayList<>(sStocks)) {
            if (info.groupId == local.getId()) {
                sStocks.remove(info);
                if (deleteStocks) {
                    for (AccountInfo other : new ArrayList<>(sStocks)) {
                        if (other.getMarket() == info.getMarket() && TextUtils.equals(other.getCode(), info.getCode())) {
                            sStocks.remove(other);
                        }
                    }
                }
            }
        }
        save(context);
        post(callback, 0, local.getId());
    }

    /** 保存分组的顺序（各分组的position） */
    public static synchronized void syncGroupOrder(Context context, List<OptionalGroup> groups, ResultCallback callback) {
        // Copies only the position of each group whose id exists; unknown ids are skipped and
        // other fields are ignored. The callback always gets code 0 and id 0.
        load(context);
        for (OptionalGroup group : groups) {
            OptionalGroup local = findGroup(group.getId());
            if (local != null) {
                local.setPosition(group.position);
            }
        }
        save(context);
        post(callback, 0, 0);
    }

    // ---- stocks ----

    public static synchronized boolean isInGroup(Context context, int market, String code) {
        // Checks the default group, which every add path fills along with any other group.
        return isInGroup(context, market, code, OptionalGroup.DEFAULT_GROUP_ID);
    }

    public static synchronized boolean isInGroup(Context context, int market, String code, int groupId) {
        load(context);
        return findStock(market, code, groupId) != null;
    }

    /**
     * contains, isOptional, isInWatchlist, isFollowed and isSpecialStatus all ask the same
     * default-group question.
     */
    public static boolean contains(Context context, int market, String code) {
        return isInGroup(context, market, code);
    }

    public static boolean isOptional(Context context, int market, String code) {
        return isInGroup(context, market, code);
    }

    public static boolean isInWatchlist(Context context, int market, String code) {
        return isInGroup(context, market, code);
    }

    public static boolean isFollowed(Context context, int market, String code) {
        return isInGroup(context, market, code);
    }

    public static boolean isSpecialStatus(Context context, int market, String code) {
        return isInGroup(context, market, code);
    }

    /** 全部自选股，按position排序 */
    public static synchronized List<AccountInfo> getAccounts(Context context) {
        // Returns a sorted copy of the default group's entries.
        load(context);
        return copyStocks(OptionalGroup.DEFAULT_GROUP_ID);
    }

    /**
     * getAllStocks, getStockList and getOptionals return the same list as getAccounts.
     */
    public static List<AccountInfo> getAllStocks(Context context) {
        return getAccounts(context);
    }

    public static List<AccountInfo> getStockList(Context context) {
        return getAccounts(context);
    }

    public static List<AccountInfo> getOptionals(Context context) {
        return getAccounts(context);
    }

    /**
     * Returns a sorted copy of one group's entries; an unknown id gives an empty list.
     */
    public static synchronized List<AccountInfo> getGroupStocks(Context context, int groupId) {
        load(context);
        return copyStocks(groupId);
    }

    public static List<AccountInfo> getStocksByGroup(Context context, int groupId) {
        return getGroupStocks(context, groupId);
    }

    public static List<AccountInfo> getGroupItems(Context context, int groupId) {
        return getGroupStocks(context, groupId);
    }

    /**
     * Adds one entry unless this market, code and group already have one, in which case the
     * existing name and position stay. Callers hold the lock and have loaded, and they must call
     * save afterwards.
     */
    private static void add(Context context, int market, String code, String name, int groupId) {
        if (findStock(market, code, groupId) != null) {
            return;
        }
        AccountInfo info = new AccountInfo(market, code, name, groupId);
        // The stock's category from the code table, which the edit page's alarm icon reads.
        StockData data = MarketApi.fetchStock(context, market, code);
        // A null StockData leaves category 0. The fetch runs while the class lock is held.
        info.category = data == null ? 0 : data.category;
        // The position is computed from the first entry of the group in sorted order, or from null
        // when the group is empty.
        List<AccountInfo> list = copyStocks(groupId);
        // 新加的自选排在最前
        info.setPosition(UPUniquePositionJNI.c(list.isEmpty() ? null : list.get(0).getPosition(), ""));
        info.createTime = System.currentTimeMillis();
        sStocks.add(info);
    }

    /** 加入自选（默认分组） */
    public static synchronized void addOptional(Context context, int market, String code, String name, ResultCallback2 callback) {
        // Saves and notifies even when the stock was already present, and the callback always gets
        // 0.
        load(context);
        add(context, market, code, name, OptionalGroup.DEFAULT_GROUP_ID);
        save(context);
        post(callback, 0);
    }

    /** 加入自选，同时加入给定的分组；每个分组回调一次 */
    public static synchronized void addOptionalToGroups(Context context, int market, String code, String name, List<Integer> groups, ResultCallback callback) {
        // The stock always goes into the default group first. Each requested group then gets one
        // callback: -1 for an unknown id, otherwise 0, and an unknown id does not stop the loop.
        // These callbacks are posted before save posts the listener notification, so on the main
        // thread they run first.
        load(context);
        add(context, market, code, name, OptionalGroup.DEFAULT_GROUP_ID);
        for (Integer groupId : groups) {
            if (findGroup(groupId) == null) {
                post(callback, -1, groupId);
                continue;
            }
            add(context, market, code, name, groupId);
            post(callback, 0, groupId);
        }
        save(context);
    }

    /**
     * Each stock goes into the default group, and also into its own groupId when that group exists
     * and is not the default; unknown groups are skipped silently. One save and one callback with
     * 0 cover the whole list.
     */
    public static synchronized void addOptionals(Context context, List<? extends OptionalStock> infos, ResultCallback2 callback) {
        load(context);
        for (OptionalStock info : infos) {
            add(context, info.getMarket(), info.getCode(), info.getName(), OptionalGroup.DEFAULT_GROUP_ID);
            if (info.groupId != OptionalGroup.DEFAULT_GROUP_ID && findGroup(info.groupId) != null) {
                add(context, info.getMarket(), info.getCode(), info.getName(), info.groupId);
            }
        }
        save(context);
        post(callback, 0);
    }

    /**
     * Looks up the default-group entry only to reuse its name, so a stock not yet watched is added
     * with a null name. An unknown group gets -1 before anything changes. Otherwise the stock is
     * put in both the default group and the given one.
     */
    public static synchronized void addStockToGroup(Context context, int market, String code, int groupId, ResultCallback2 callback) {
        load(context);
        AccountInfo info = findStock(market, code, OptionalGroup.DEFAULT_GROUP_ID);
        if (findGroup(groupId) == null) {
            post(callback, -1);
            return;
        }
        add(context, market, code, info == null ? null : info.getName(), OptionalGroup.DEFAULT_GROUP_ID);
        add(context, market, code, info == null ? null : info.getName(), groupId);
        save(context);
        post(callback, 0);
    }

    /** 删除自选：从全部分组中删除 */
    public static synchronized void removeOptional(Context context, int market, String code, ResultCallback2 callback) {
        // Removes every entry with this market and code, in all groups. It saves, notifies and
        // reports 0 even when nothing matched.
        load(context);
        for (AccountInfo info : new ArrayList<>(sStocks)) {
            if (info.getMarket() == market && TextUtils.equals(info.getCode(), code)) {
                sStocks.remove(info);
            }
        }
        save(context);
        post(callback, 0);
    }

    /**
     * removeStock and the three-argument removeFromGroup both remove the stock from all groups,
     * unlike the overload below that takes a groupId.
     */
    public static void removeStock(Context context, int market, String code, ResultCallback2 callback) {
        removeOptional(context, market, code, callback);
    }

    public static void removeFromGroup(Context context, int market, String code, ResultCallback2 callback) {
        removeOptional(context, market, code, callback);
    }

    /** 从一个分组中删除；从默认分组删除即删除自选 */
    public static synchronized void removeFromGroup(Context context, int market, String code, int groupId, ResultCallback2 callback) {
        // The default-group case is handed off before load because removeOptional loads on its
        // own.
        if (groupId == OptionalGroup.DEFAULT_GROUP_ID) {
            removeOptional(context, market, code, callback);
            return;
        }
        load(context);
        AccountInfo info = findStock(market, code, groupId);
        // If the stock has no entry in that group, the callback gets -1, and there is no save or
        // notification.
        if (info == null) {
            post(callback, -1);
            return;
        }
        sStocks.remove(info);
        save(context);
        post(callback, 0);
    }

    /**
     * A default-group item removes the stock from all groups, while any other item removes only
     * its entry in its own group. A missing entry makes findStock return null, and removing null
     * from the list changes nothing. The method always saves, notifies and reports 0.
     */
    public static synchronized void deleteStocks(Context context, List<? extends OptionalStock> infos, ResultCallback2 callback) {
        load(context);
        for (OptionalStock info : infos) {
            if (info.groupId == OptionalGroup.DEFAULT_GROUP_ID) {
                for (AccountInfo local : new ArrayList<>(sStocks)) {
                    if (local.getMarket() == info.getMarket() && TextUtils.equals(local.getCode(), info.getCode())) {
                        sStocks.remove(local);
                    }
                }
            } else {
                sStocks.remove(findStock(info.getMarket(), info.getCode(), info.groupId));
            }
        }
        save(context);
        post(callback, 0);
    }

    /** 保存股票的新位置（position）；位置都未变时不保存也不通知 */
    public static synchronized void saveStocks(Context context, List<? extends OptionalStock> infos) {
        // Each item is matched by market, code and groupId. Items without a local entry are
        // skipped, and only positions that differ are copied.
        load(context);
        boolean changed = false;
        for (OptionalStock info : infos) {
            AccountInfo local = findStock(info.getMarket(), info.getCode(), info.groupId);
            if (local != null && !TextUtils.equals(local.getPosition(), info.getPosition())) {
                local.setPosition(info.getPosition());
                changed = true;
            }
        }
        if (changed) {
            save(context);
        }
    }

    /** 保存股票的新名称（在所有分组中）；名称都未变时不保存也不通知 */
    public static synchronized void saveStockNames(Context context, List<? extends OptionalStock> infos) {
        // The new name is written to every entry of the stock, across groups, whose name differs.
        // setStock keeps the entry's market and code.
        load(context);
        boolean changed = false;
        for (OptionalStock info : infos) {
            for (AccountInfo local : sStocks) {
                if (local.getMarket() == info.getMarket() && TextUtils.equals(local.getCode(), info.getCode())
                        && !TextUtils.equals(local.getName(), info.name)) {
                    local.setStock(local.getMarket(), local.getCode(), info.name);
                    changed = true;
                }
            }
        }
        if (changed) {
            save(context);
        }
    }

    public static void updatePositions(Context context, List<? extends OptionalStock> infos) {
        saveStocks(context, infos);
    }

    public static void saveStockOrder(Context context, List<? extends OptionalStock> infos) {
        saveStocks(context, infos);
    }

    // ---- sync ----

    /** 读取云端的自选：没有云端服务，也就没有要合并的云端列表，不回调（回调会弹出合并对话框） */
    public static void requestGroupInfo(Context context, final GroupLoadCallback callback) {
    }

    /** 把云端的自选合并进本地；cloudStocks为null时只通知一次 */
    public static void syncGroups(Context context, List<? extends OptionalStock> cloudStocks, ResultCallback2 callback) {
        // A non-null list, even an empty one, goes through addOptionals, which saves, notifies and
        // reports 0. A null list reloads through refresh, which notifies, and then reports 0.
        if (cloudStocks != null) {
            addOptionals(context, cloudStocks, callback);
        } else {
            refresh(context);
            post(callback, 0);
        }
    }

    /** 重新读取本地保存的自选并通知监听者 */
    public static synchronized void refresh(Context context) {
        // Setting sStocks to null makes load re-read both arrays, which replaces sGroups as well.
        // save then writes the same data back and notifies listeners.
        sStocks = null;
        load(context);
        save(context);
    }

    public static void reloadGroups(Context context) {
        refresh(context);
    }

    // ---- listeners ----

    /** Registers the listener and hands it the current list once, on the main thread, as each change does. */
    public static void registerListener(Context context, final AccountListener listener) {
        // A null or already registered listener is ignored. load runs before the copy so the first
        // list reflects stored data. The posted runnable checks registration again, so a listener
        // removed before it runs gets nothing.
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
            load(context);
            final List<AccountInfo> all = copyStocks(OptionalGroup.DEFAULT_GROUP_ID);
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (sListeners.contains(listener)) {
                        listener.onAccountChanged(all);
                    }
                }
            });
        }
    }

    /**
     * Removing a listener that was never registered does nothing. Notifications already posted by
     * save skip a removed listener, because they read sListeners when they run.
     */
    public static void unregisterListener(Context context, AccountListener listener) {
        sListeners.remove(listener);
    }

    /**
     * addListener and addAccountListener register a listener through registerListener, with its
     * duplicate check and first delivery.
     */
    public static void addListener(Context context, AccountListener listener) {
        registerListener(context, listener);
    }

    public static void removeListener(Context context, AccountListener listener) {
        unregisterListener(context, listener);
    }

    public static void addAccountListener(Context context, AccountListener listener) {
        registerListener(context, listener);
    }

    public static void removeAccountListener(Context context, AccountListener listener) {
        unregisterListener(context, listener);
    }
}
