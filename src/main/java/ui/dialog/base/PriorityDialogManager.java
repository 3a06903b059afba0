/*
 * Keeps one process-wide slot holding a weak reference to the dialog currently shown. acquire lets
 * a dialog take the slot when it is empty, when its holder was collected, or when the holder's
 * priority is not higher, and a different holder is preempted. release clears the slot only for
 * its holder or a collected one. With a priority-5 holder, acquire at 3 returns false and acquire
 * at 5 preempts it.
 */
package ui.dialog.base;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Dialog优先级管理器
 * 用于简化多个Dialog之间的优先级判断，避免重复的优先级逻辑
 */
public class PriorityDialogManager {

    /**
     * Dialog优先级接口，所有需要优先级管理的Dialog都需要实现
     */
    public interface PriorityDialog {
        /**
         * 获取Dialog的优先级
         * @return 优先级值，数值越大优先级越高
         */
        int getPriority();

        /**
         * 当更高优先级的弹窗需要显示时，被抢占的回调
         */
        void onPreempted();
    }

    // 当前显示的Dialog（弱引用）
    private static WeakReference<PriorityDialog> current = null;

    /**
     * 检查是否可以显示指定优先级的弹窗
     * @param priority 要显示的弹窗优先级
     * @return true表示可以显示，false表示不能显示（优先级不够）
     */
    public static boolean canShow(int priority) {
        if (current == null) {
            return true;
        }

        PriorityDialog currentDialog = current.get();
        // A collected holder frees the slot, so canShow also drops the stale reference.
        if (currentDialog == null) {
            current = null;
            return true;
        }

        // 如果当前弹窗优先级高于要显示的弹窗，则不能显示
        return currentDialog.getPriority() <= priority;
    }

    /**
     * 请求显示弹窗，会处理优先级逻辑
     * @param dialog 要显示的Dialog
     * @return true表示可以显示，false表示不能显示
     */
    public static boolean acquire(PriorityDialog dialog) {
        if (current == null) {
            current = new WeakReference<>(dialog);
            return true;
        }

        PriorityDialog currentDialog = current.get();
        if (currentDialog == null) {
            // 引用已被回收，为新请求的Dialog创建弱引用
            current = new WeakReference<>(dialog);
            return true;
        }

        // Equal priority passes this check, so a newer dialog replaces an equal-priority holder.
        if (currentDialog.getPriority() > dialog.getPriority()) {
            // 当前Dialog优先级更高，不能显示新Dialog
            return false;
        }

        // 当前 Dialog 被抢占
        if (currentDialog != dialog) {
            // When the holder acquires again, onPreempted is skipped, so a dialog is not told to
            // dismiss itself.
            currentDialog.onPreempted();
        }

        // 新 Dialog 获得优先级
        current = new WeakReference<>(dialog);
        return true;
    }

    /**
     * 释放指定的Dialog
     * @param dialog 要释放的Dialog
     */
    public static void release(PriorityDialog dialog) {
        if (current != null) {
            PriorityDialog currentDialog = current.get();
            // Releasing any other dialog leaves the slot alone, so a preempted dialog's later
            // onDismiss does not clear its successor.
            if (currentDialog == null) {
                current = null;
            } else if (currentDialog == dialog) {
                current = null;
            }
        }
    }
}
