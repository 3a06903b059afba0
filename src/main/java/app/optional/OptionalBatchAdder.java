/*
 * Runs one asynchronous call per item and merges the replies into a single BatchResult.
 * addOptionals sends each stock to OptionalManager.addOptionalToGroupList with the chosen group
 * ids. addToGroups calls GroupManager.removeFromGroup once per group for one stock. Each call
 * shares one BatchResult: its count starts at the number of items, every reply or null item lowers
 * it, and the callback fires when it reaches exactly zero. Any non-zero reply turns the code to
 * -90001, so the batch fails as a whole.
 */
package app.optional;

import android.content.Context;

import app.market.data.StockData;

import java.util.ArrayList;
import java.util.List;

import app.user.GroupManager;
import app.user.ResultCallback2;
import app.user.TwoIntCallback;

import app.optional.model.OptionalGroup;

public class OptionalBatchAdder {

    public static void addOptionals(Context context, List<StockData> stocks, List<OptionalGroup> groups, Callback callback) {
        // Null or empty stocks, or groups with no non-null entry, end early with a failing result
        // that carries a message.
        if (stocks == null || stocks.isEmpty()) {
            if (callback != null) {
                BatchResult result = new BatchResult();
                result.setMessage("\u80a1\u7968\u5217\u8868\u4e3a\u7a7a");
                callback.onResult(result);
            }
            return;
        }

        // Only the ids go to OptionalManager. The group objects are kept for the name lookup on a
        // -5 reply.
        List<Integer> groupList = new ArrayList<>();
        if (groups != null && !groups.isEmpty()) {
            for (OptionalGroup group : groups) {
                if (group == null) {
                    continue;
                }
                groupList.add(group.id);
            }
        }

        if (groupList.isEmpty()) {
            if (callback != null) {
                BatchResult result = new BatchResult();
                result.setMessage("\u8bf7\u81f3\u5c11\u9009\u62e9\u4e00\u4e2a\u5206\u7ec4");
                callback.onResult(result);
            }
            return;
        }

        // Starts as success and counts the pending stocks. Example: stocks [null, null] lowers the
        // count 2, 1, 0 within this loop, and the callback gets code 0 without any call being
        // made.
        final BatchResult result = new BatchResult();
        result.setCode(0);
        result.setCount(stocks.size());
        for (StockData stock : stocks) {
            if (stock == null) {
                result.decrementCount();
                if (result.getCount() == 0 && callback != null) {
                    callback.onResult(result);
                }
                continue;
            }
            OptionalManager.addOptionalToGroupList(context, stock.market, stock.code, stock.name, groupList, new TwoIntCallback() {

                @Override
                public void onResult(int result1, int id) {
                    // Every reply counts down, whatever group id it carries.
                    result.decrementCount();
                    if (result1 != 0) {
                        // The code is never set back to 0, so one failed reply fails the whole
                        // batch.
                        result.setCode(-90001);
                        // -5: the group already holds the maximum number of stocks
                        if (result1 == -5) {
                            // The name stays empty when no group has the reported id. A later -5
                            // reply overwrites the message of an earlier one.
                            String name = "";
                            for (OptionalGroup group : groups) {
                                if (group != null && group.id == id) {
                                    name = group.name;
                                    break;
                                }
                            }
                            result.setMessage("\uff08" + name + "\u5206\u7ec4\uff09\u81ea\u9009\u80a1\u5df2\u8fbe\u4e0a\u9650\uff0c\u6dfb\u52a0\u5931\u8d25");
                        }
                    }

                    if (result.getCount() == 0 && callback != null) {
                        callback.onResult(result);
                    }
                }
            });
        }
    }

    /**
     * Uses the same counting scheme over groups for a single stock. A null or empty list fails at
     * once with a message.
     */
    public static void addToGroups(Context context, int marketCode, String stockCode, List<OptionalGroup> groups, Callback callback) {
        if (groups == null || groups.isEmpty()) {
            if (callback != null) {
                BatchResult result = new BatchResult();
                result.setMessage("\u5206\u7ec4\u5217\u8868\u4e3a\u7a7a");
                callback.onResult(result);
            }
            return;
        }

        final BatchResult result = new BatchResult();
        result.setCode(0);
        // Example: for groups [A, null], the count goes 2, then 1 for the null entry, then 0 when
        // A's reply arrives, which fires the callback.
        result.setCount(groups.size());
        for (OptionalGroup group : groups) {
            if (group == null) {
                result.decrementCount();
                if (result.getCount() == 0 && callback != null) {
                    callback.onResult(result);
                }
                continue;
            }
            GroupManager.removeFromGroup(context, marketCode, stockCode, group.id, new ResultCallback2() {

                @Override
                public void onResult(int code) {
                    result.decrementCount();
                    // Non-zero codes set no message here, so a failed batch from this method
                    // carries a null message.
                    if (code != 0) {
                        result.setCode(-90001);
                    }

                    if (result.getCount() == 0 && callback != null) {
                        callback.onResult(result);
                    }
                }
            });
        }
    }

    /**
     * Shared accumulator for one batch. The code defaults to -90001, so isSuccess needs an
     * explicit setCode(0). count is the number of replies still awaited, and decrementCount has no
     * lower bound.
     */
    public static class BatchResult {
        private String message;
        private int code = -90001;
        private int count;

        public void setMessage(String message) {
            this.message = message;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void decrementCount() {
            count--;
        }

        public String getMessage() {
            return message;
        }

        public int getCount() {
            return count;
        }

        public boolean isSuccess() {
            return this.code == 0;
        }
    }

    public interface Callback {
        void onResult(BatchResult result);
    }
}
