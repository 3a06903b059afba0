/*
 * Finds which groups hold one stock and then calls the group-removal operations for it, reporting
 * back through a single Result2. run asks GroupManager which groups contain the stock. With none
 * it calls GroupManager.removeOptional. With one it hands that group to
 * OptionalBatchAdder.addToGroups. With several it shows a RemoveFromGroupsDialog and passes the
 * confirmed selection on the same way. Each path builds a Result2 whose code is 0 only on success,
 * and the caller's callback may be null at every reporting point.
 */
package app.optional;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.dialog.RemoveFromGroupsDialog;

import java.util.ArrayList;
import java.util.List;

import app.user.GroupManager;
import app.user.ResultCallback2;

import app.optional.model.OptionalGroup;

import app.util.AppContext;

public class OptionalAdder {

    /**
     * Builds a one-shot flow object and runs it at once, so each call picks its path afresh from
     * the groups as they are now.
     */
    public static void add(Context context, int marketCode, String stockCode, FragmentManager fragment, Callback callback) {
        new AddOptionalFlow(context, marketCode, stockCode, fragment, callback).run();
    }

    /**
     * Outcome passed to Callback. The code starts at -90001 and only setCode(0) makes isSuccess
     * true, so a result that only receives a message reads as a failure.
     */
    public static class Result2 {
        private String message;
        private int code = -90001;

        public void setMessage(String message) {
            this.message = message;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public boolean isSuccess() {
            return this.code == 0;
        }
    }

    public interface Callback {
        void onResult(Result2 result);
    }

    /**
     * Holds the call's arguments so the asynchronous replies below can reach the caller's callback
     * through AddOptionalFlow.this.
     */
    private static class AddOptionalFlow {

        private Context context;
        private int marketCode;
        private String stockCode;
        private FragmentManager fragment;
        private Callback callback;

        public AddOptionalFlow(Context context, int marketCode, String stockCode, FragmentManager fragment, Callback callback) {
            this.context = AppContext.get(context);
            this.marketCode = marketCode;
            this.stockCode = stockCode;
            this.fragment = fragment;
            this.callback = callback;
        }

        /**
         * The path depends on how many groups contain the stock. For example, zero groups go to
         * addSingle, exactly one goes to addToGroup, and two or more open the dialog.
         */
        public void run() {
            List<OptionalGroup> groups = findGroups();
            if (groups.isEmpty()) {
                addSingle();
            } else if (groups.size() == 1) {
                addToGroup(groups);
            } else {
                chooseGroup(groups);
            }
        }

        /**
         * Returns a new list, empty when GroupManager returns null or no groups. Null groups are
         * skipped, and each remaining group is kept only if GroupManager.isInGroup reports the
         * stock in it, preserving GroupManager's order.
         */
        private List<OptionalGroup> findGroups() {
            List<OptionalGroup> result = new ArrayList<>();
            List<OptionalGroup> all = GroupManager.getGroups(context);
            if (all == null || all.isEmpty()) {
                return result;
            }

            for (OptionalGroup group : all) {
                if (group == null) {
                    continue;
                }
                if (GroupManager.isInGroup(context, marketCode, stockCode, group.id)) {
                    result.add(group);
                }
            }

            return result;
        }

        /**
         * Used when no group contains the stock. GroupManager.removeOptional reports an int where
         * 0 means success, and any other value gives a failing Result2 that carries a message.
         */
        private void addSingle() {
            GroupManager.removeOptional(context, marketCode, stockCode, new ResultCallback2() {
                @Override
                public void onResult(int result) {
                    Result2 outcome = new Result2();
                    if (result == 0) {
                        outcome.setCode(0);
                    } else {
                        outcome.setMessage("\u5220\u9664\u5931\u8d25");
                    }
                    if (AddOptionalFlow.this.callback != null)
                    {
                        AddOptionalFlow.this.callback.onResult(outcome);
                    }
                }
            });
        }

        /**
         * Maps the BatchResult onto a Result2: success copies code 0, while failure only sets the
         * message and leaves the default failing code in place.
         */
        private void addToGroup(List<OptionalGroup> group) {
            OptionalBatchAdder.addToGroups(context, marketCode, stockCode, group, new OptionalBatchAdder.Callback() {

                @Override
                public void onResult(OptionalBatchAdder.BatchResult result) {
                    Result2 outcome = new Result2();
                    if (result.isSuccess()) {
                        outcome.setCode(0);
                    } else {
                        outcome.setMessage("\u5220\u9664\u5931\u8d25");
                    }
                    if (AddOptionalFlow.this.callback != null) {
                        AddOptionalFlow.this.callback.onResult(outcome);
                    }
                }
            });
        }

        /**
         * Shows the dialog over the given FragmentManager with the candidate groups. The
         * listener's own groups parameter shadows the method's and carries what the user
         * confirmed.
         */
        private void chooseGroup(List<OptionalGroup> groups) {
            RemoveFromGroupsDialog dlg = new RemoveFromGroupsDialog();
            dlg.setListener(new RemoveFromGroupsDialog.ConfirmCallback() {

                @Override
                public void onConfirm(List<OptionalGroup> groups) {
                    // An empty or null selection ends the flow here with its own failing Result2,
                    // before it reaches OptionalBatchAdder's empty-list check.
                    if (groups == null || groups.isEmpty()) {
                        Result2 outcome = new Result2();
                        outcome.setMessage("\u81f3\u5c11\u8981\u9009\u62e9\u4e00\u4e2a\u5206\u7ec4");
                        if (AddOptionalFlow.this.callback != null) {
                            AddOptionalFlow.this.callback.onResult(outcome);
                        }
                        return;
                    }

                    addToGroup(groups);
                }
            });
            dlg.show(fragment, groups);
        }

    }
}
