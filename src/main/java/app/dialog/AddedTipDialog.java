/*
 * Shows a small tip dialog for one stock that closes itself three seconds after loadData runs,
 * using a main-looper Handler that posts message 1. onPauseHook cancels that pending close. The
 * select-group button hands the stock on to SelectGroupDialog. onStart turns the background dim
 * flag on but sets its amount to zero.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import app.market.data.StockData;
import app.stat.TeachStatManager;
import app.ui3.BaseDialogFragment;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;

/**
 * 已加入自选提示弹窗
 */
public class AddedTipDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Holds only the stock passed to newInstance, kept as a list because
     * SelectGroupDialog.newInstance takes a list.
     */
    private List<StockData> items = new ArrayList<>();

    // 收到消息 1 时自动关闭弹窗
    private final Handler tipHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The delayed message can arrive after the fragment has left its host, so dismiss is
            // called only while still attached.
            if (isAttachedState()) {
                if (msg.what == 1) {
                    dismiss();
                }
            }
        }
    };

    public static AddedTipDialog newInstance(FragmentManager fm, StockData data) {
        AddedTipDialog dialog = new AddedTipDialog();

        // Clearing before adding guarantees the list holds exactly the one stock given.
        dialog.items.clear();
        dialog.items.add(data);

        dialog.show(fm, "UPAddedTipDialog");
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.addedTipDialog;
    }

    @Override
    public void initView(View layout) {
        layout.findViewById(ResourceIds.addedTipClose).setOnClickListener(this);
        layout.findViewById(ResourceIds.addedTipSelectGroup).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // Removing first keeps a single pending close, so calling loadData again restarts the 3000
        // ms countdown instead of queuing a second one.
        tipHandler.removeMessages(1);
        tipHandler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    public void onPauseHook() {
        // With the message removed, the dialog stays open past the three seconds unless loadData
        // schedules it again.
        tipHandler.removeMessages(1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.addedTipClose) {
            dismiss();
        } else if (id == ResourceIds.addedTipSelectGroup) {
            // The tip itself stays open; a null listener means no import callback comes back here.
            SelectGroupDialog.newInstance(getFragmentManager(), items, null);
            TeachStatManager.trackPageView("ggxqy061");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window win = dialog.getWindow();
            if (win != null) {
                WindowManager.LayoutParams params = win.getAttributes();
                // The dim flag is set but with zero strength, so the window behind is not
                // darkened.
                params.dimAmount = 0.0f;
                params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                win.setAttributes(params);
            }
        }
    }
}
