/*
 * Shows a two-button message dialog whose message contains the given account. The positive button
 * copies that account to the clipboard as plain text, shows a toast and closes the dialog. The
 * dialog is shown through the hosting activity's support fragment manager, so the context must be
 * that activity.
 */
package com.velrodor.teach.weixin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.common.widget.MessageDialog;
import com.velrodor.teach.R;

/**
 * The feedback dialog of the mine page: the WeChat account that takes feedback, which its button
 * copies to the clipboard.
 */
public class TeachWeiXinFragment {

    private TeachWeiXinFragment() {
    }

    public static void showFeedbackDialog(final Context context, final String weiXin) {
        // Any other context, such as an application context, has no support fragment manager, so
        // the call returns and nothing is shown.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        final MessageDialog dialog = new MessageDialog(context);
        dialog.setTitleRes(R.string.teach_mine_feedback_text);
        // The account fills the placeholder of the feedback message string.
        dialog.setMessage(context.getString(R.string.teach_weixin_feedback_message, weiXin));
        dialog.setPositiveText(R.string.teach_weixin_copy_text);
        dialog.setNegativeTextRes(R.string.teach_weixin_cancel_text);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // If the clipboard service is missing, nothing is copied and no toast shows, but
                // the dialog still closes below.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("weixin", weiXin));
                    Toast.makeText(context, R.string.teach_weixin_copied_toast, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        // The cast holds because of the instanceof check at the top.
        dialog.showOnce(((FragmentActivity) context).getSupportFragmentManager());
    }
}
