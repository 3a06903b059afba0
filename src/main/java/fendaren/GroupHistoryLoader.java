/*
 * Loads a page of group history gathered from several users and keeps requesting more while the
 * filter leaves nothing visible. loadHistory starts a HistoryLoadTask, which creates a
 * HistoryPageFetcher for each page. The fetcher requests up to 20 messages per uid in list and
 * waits until every uid has answered. It then merges the messages, sorts them by receivedTime and
 * keeps the last 20. The task prepends each page into its own HistoryResult, then either requests
 * another page seeded with the first message's receivedTime or delivers the accumulated result.
 */
package fendaren;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fendaren.FendaRenDataManager.Result2;
import fendaren.FendaRenDataManager.ResultCallback;
import app.util.AppContext;
import app.chat.util.AppUtils;
import app.filter2.Filter;
import app.filter2.FilterUtils;
import app.message4.MessageInfo;
import flag.FlagUtils;

/**
 * 群内容获取
 */
public class GroupHistoryLoader {

    public interface HistoryCallback {
        void onLoaded(HistoryResult result);
    }

    /**
     * code starts at -90001 and stays there until a successful response sets it, so a result
     * delivered after only failures still reports failure.
     */
    public static class HistoryResult {

        private int code = -90001;
        private String message = "";
        private List<MessageInfo> messages = new ArrayList<MessageInfo>();

        /**
         * Returns the receivedTime of the first message, which after prependMessages belongs to
         * the most recently fetched page; returns -1 when there are no messages.
         */
        private long getLastTime() {
            if (messages != null && !messages.isEmpty()) {
                MessageInfo info = messages.get(0);
                if (info != null) {
                    return info.receivedTime;
                }
            }

            return -1;
        }

        public void prependMessages(List<MessageInfo> list) {
            if (list == null) {
                return;
            }

            // Inserting at index 0 keeps each newly fetched page ahead of the pages already held.
            messages.addAll(0, list);
        }

        public List<MessageInfo> getMessages() {
            return messages;
        }


        public int getCode() {
            return code;
        }

        public boolean isSuccess() {
            return code == 0;
        }

        /**
         * Copies the entries into the list this result holds instead of keeping infos itself, so a
         * subList view passed in is not retained.
         */
        public void setMessages(List<MessageInfo> infos) {
            messages.clear();
            if (infos != null) {
                messages.addAll(infos);
            }
        }


        public void setCode(int code) {
            this.code = code;
        }
    }

    /**
     * 加载指定群(groupId)中列表内各用户的聊天记录
     */
    public static void loadHistory(Context context, int scene, String groupId, List<String> list, long time, int chatType, long seq, List<Filter> entryList, HistoryCallback callback) {
        HistoryLoadTask historyLoadTask = new HistoryLoadTask(context, scene, groupId, list, time, chatType, entryList, callback);
        historyLoadTask.loadPage(seq);
    }

    /**
     * There is one task per loadHistory call: count caps the pages at five, and result accumulates
     * messages across pages.
     */
    private static class HistoryLoadTask {

        private Context context;

        private int scene;
        private String groupId;

        private List<String> list;

        private HistoryCallback callback;

        HistoryResult result = new HistoryResult();

        private int chatType;
        private int count = 0;

        private long time;

        private List<Filter> entryList;

        public HistoryLoadTask(Context context, int scene, String groupId, List<String> list, long time, int chatType, List<Filter> entryList, HistoryCallback callback) {
            this.context = AppContext.get(context);
            this.scene = scene;
            this.groupId = groupId;
            this.list = list;
            this.time = time;
            this.chatType = chatType;
            this.entryList = entryList;
            this.callback = callback;
        }

        public void loadPage(final long seq) {
            count++;
            //循环直到过滤后有数据，或超过5次，返回最终结果
            new HistoryPageFetcher(context, scene, groupId, list, time, new HistoryCallback() {
                @Override
                public void onLoaded(HistoryResult response) {
                    // When FlagUtils.hasBitOneOrTwo(chatType) is false there is no paging, and the
                    // code and messages of the one page are delivered.
                    if (!FlagUtils.hasBitOneOrTwo(chatType)) {
                        if (callback != null) {
                            result.setCode(response.getCode());
                            result.setMessages(response.getMessages());
                            callback.onLoaded(result);
                        }
                        return;
                    }

                    if (response.isSuccess()) {
                        result.setCode(0);
                        //有数据加上
                        List<MessageInfo> list = response.getMessages();
                        // An empty page ends the loop and delivers what has been collected so far.
                        if (list != null && !list.isEmpty()) {
                            result.prependMessages(list);

                            if (count >= 5) {
                                //超过5次，返回数据
                                if (callback != null) {
                                    callback.onLoaded(result);
                                }
                            } else {
                                List<MessageInfo> localInfos = result.getMessages();
                                List<MessageInfo> remaining = FilterUtils.filterList(localInfos, entryList);
                                // Another page is requested only when the filter leaves nothing of
                                // all the collected messages. Example: page 1 yields 20 messages
                                // that are all filtered out and the first receivedTime is 5000, so
                                // loadPage(5000) runs and count becomes 2.
                                if ((localInfos != null && !localInfos.isEmpty()) && (remaining == null || remaining.isEmpty())) {
                                    long s = result.getLastTime();
                                    if (s > 0) {
                                        loadPage(s);
                                    } else {
                                        if (callback != null) {
                                            callback.onLoaded(result);
                                        }
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onLoaded(result);
                                    }
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onLoaded(result);
                            }
                        }

                    } else {
                        // A failed page delivers the earlier pages unchanged. The code is not
                        // updated, so it reads 0 if an earlier page succeeded and -90001
                        // otherwise.
                        if (callback != null) {
                            callback.onLoaded(result);
                        }
                    }
                }
            }).fetchAll(seq);

        }
    }


    private static class HistoryPageFetcher {

        private Context context;

        private int scene;
        private String groupId;

        private List<String> list;

        /**
         * Messages per uid, filled only by successful responses; a failed uid contributes nothing
         * to the merge.
         */
        private Map<String, List<MessageInfo>> map = new HashMap<String, List<MessageInfo>>();

        private HistoryCallback callback;

        HistoryResult result = new HistoryResult();

        /**
         * Counts the uids that have finished, whether they succeeded, failed or were empty; the
         * merge runs only once this reaches list.size().
         */
        private int count = 0;

        private long time;

        public HistoryPageFetcher(Context context, int scene, String groupId, List<String> list, long time, HistoryCallback callback) {
            this.context = AppContext.get(context);
            this.scene = scene;
            this.groupId = groupId;
            this.list = list;
            this.time = time;
            this.callback = callback;
        }

        private void mergeAndDeliver() {
            // Runs after every completion but does its work only after the last one, so the
            // callback fires once per fetcher as long as every request answers.
            if (count >= list.size()) {
                List<MessageInfo> merged = new ArrayList<MessageInfo>();
                // Merges in list order and skips empty keys. Example: three uids returning 20, 15
                // and 5 messages give 40, which are sorted by receivedTime, and the last 20 are
                // kept.
                for (String key : list) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }

                    List<MessageInfo> msfList = map.get(key);
                    if (msfList != null && !msfList.isEmpty()) {
                        merged.addAll(msfList);
                    }
                }
                //排序
                Collections.sort(merged, new Comparator<MessageInfo>() {
                    @Override
                    public int compare(MessageInfo o1, MessageInfo o2) {
                        return AppUtils.compareLong(o1.receivedTime, o2.receivedTime);
                    }
                });

                //取最后20条
                List<MessageInfo> realList = merged;
                int num = 20;
                if (merged.size() > num) {
                    realList = merged.subList(merged.size() - 20, merged.size());
                }
                result.setMessages(realList);

                if (callback != null) {
                    callback.onLoaded(result);
                }
            }
        }

        /**
         * Issues one request per uid, each asking for 20 messages from seq, while empty keys are
         * counted at once. With an empty list no request is made and mergeAndDeliver never runs.
         */
        public void fetchAll(long seq) {
            for (final String key : list) {
                if (TextUtils.isEmpty(key)) {
                    count++;
                    mergeAndDeliver();
                    continue;
                }

                FendaRenDataManager.getMessageListByUid(context, scene, groupId, key, 20, seq, time, new ResultCallback() {
                    @Override
                    public void onResult(Result2 response) {
                        if (response.isSuccess()) {
                            // One successful uid is enough to mark the whole page as successful.
                            result.setCode(0);
                            map.put(key, response.getMessages());
                        }
                        count++;
                        mergeAndDeliver();
                    }
                });
            }
        }
    }

}
