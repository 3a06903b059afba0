/*
 * Tells the user their account was signed in elsewhere, showing the other device and the account,
 * with "--" for either value when it is missing. The constructor builds the whole AlertDialog from
 * a custom layout, and show and dismiss only toggle it. Confirm opens the login page when
 * UserManager has no user and then closes the dialog; cancel only closes it.
 */
package teach.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.common.AppRouter;

import com.velrodor.teach.R;

import user.UserManager;

public class KickByOtherAccountDialog implements View.OnClickListener {

    private AlertDialog dialog;

    public KickByOtherAccountDialog(Context context, String device, String account) {
        dialog = new AlertDialog.Builder(context).create();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // A transparent window background lets only the layout's own background show.
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
        View dialogView = View.inflate(context, R.layout.kick_by_other_account_dialog_layout, null);
        TextView deviceTv = (TextView) dialogView.findViewById(R.id.kick_by_other_account_dialog_device);
        TextView accountTv = (TextView) dialogView.findViewById(R.id.kick_by_other_account_dialog_account);
        deviceTv.setText(context.getString(R.string.user_kick_dialog_device2, TextUtils.isEmpty(device) ? "--" : device));
        accountTv.setText(context.getString(R.string.user_kick_dialog_account2, TextUtils.isEmpty(account) ? "--" : account));
        dialogView.findViewById(R.id.kick_by_other_account_dialog_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.kick_by_other_account_dialog_confirm).setOnClickListener(this);
        int sidePadding = context.getResources().getDimensionPixelSize(R.dimen.up_common_new_dialog_padding);
        // Horizontal padding comes from a dimension resource; top and bottom padding are zero.
        dialog.setView(dialogView, sidePadding, 0, sidePadding, 0);
    }

    public void dismiss() {
        // The isShowing check makes repeated dismiss calls a no-op, and any exception thrown while
        // dismissing is ignored.
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) { }
    }

    public void show() {
        try {
            // Calling show while already visible does nothing, and any exception from showing is
            // ignored.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) { }
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        if (view.getId() == R.id.kick_by_other_account_dialog_cancel) {
            dismiss();
        } else if (view.getId() == R.id.kick_by_other_account_dialog_confirm) {
            // Confirm with a user already present only closes the dialog.
            if (UserManager.getUser(context) == null) {
                AppRouter.openLogin(context);
            }
            dismiss();
        }
    }
}
