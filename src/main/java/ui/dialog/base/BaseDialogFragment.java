/*
 * Base dialog that takes part in priority handling. It inflates its layout once through
 * getLayoutId and bindView and reuses that view whenever the fragment's view is rebuilt. It calls
 * refresh on each resume and onHidden on each pause, releases its slot in PriorityDialogManager
 * when dismissed, and dismisses itself when preempted.
 */
package ui.dialog.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui3.ThemeIds;
import androidx.fragment.app.DialogFragment;

/**
 * 参与优先级管理的 Dialog 基类
 */
public abstract class BaseDialogFragment extends DialogFragment implements PriorityDialogManager.PriorityDialog {

    protected View contentView;
    private boolean resumed = false;
    /**
     * Set when a preemption arrives before the fragment is added, so onAttach can run dismissAllowingStateLoss() later.
     */
    private boolean pendingShow = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 被抢占时尚未添加，附加后再处理
        if (pendingShow) {
            pendingShow = false;
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment's normal style, combined with the given theme.
        setStyle(0, ThemeIds.idBlockB);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 首次创建时加载布局
        if (contentView == null) {
            // bindView runs only on this first inflation, so whatever it binds stays on the reused
            // view.
            contentView = inflater.inflate(getLayoutId(), container, false);
            bindView(contentView);
        } else {
            // 复用已有布局，先从原父布局中移除
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }

        return contentView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // 弹窗关闭，释放优先级管理器
        PriorityDialogManager.release(this);
    }

    @Override
    public void onPause() {
        resumed = false;
        // onHidden runs before super.onPause.
        onHidden();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        refresh();
    }

    @Override
    public void onPreempted() {
        // dismissAllowingStateLoss lets preemption dismiss even after state is saved; before the
        // fragment is added, the flag defers this to onAttach.
        if (isAdded()) {
            dismissAllowingStateLoss();
        } else {
            pendingShow = true;
        }
    }

    public abstract int getLayoutId();

    public abstract void bindView(View inflate);

    public abstract void refresh();

    public abstract void onHidden();

}
