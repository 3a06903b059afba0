/*
 * Shows a full-screen login prompt at most once per app version. maybeShow compares the stored
 * check version with the current one and saves the current one. It shows the dialog only when no
 * user is logged in and GroupManager returns accounts. Any click in the dialog dismisses it; the
 * login button first opens login if still needed and logs a page view.
 */
package app.market.theme;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.user.GroupManager;
import user.UserManager;
import app.optional.model.AccountInfo;
import app.common.AppRouter;
import app.res.ConfigCache;
import app.res.R;
import app.stat.TeachStatManager;
import app.util.AppContext;

import java.util.List;

public class TipDialog extends Dialog
        implements View.OnClickListener {
    private TipDialog(Context context) {
        super(context, R.style.QS_FullScreen_Dialog);
    }

    /**
     * The version is saved before the user check, so later calls in the same version return false
     * even if nothing was shown. Returns true only when the dialog is actually shown.
     */
    public static boolean maybeShow(Context context) {
        String loginVersion = ConfigCache.getSyncOptionalLoginCheckVersion(context);
        String version = AppContext.getVersionName(context);
        if (!TextUtils.equals(loginVersion, version)) {
            ConfigCache.setSyncOptionalLoginCheckVersion(context, version);
            if (UserManager.getUser(context) != null) {
                return false;
            }
            List<AccountInfo> group = GroupManager.getAccounts(context);
            if (group != null && !group.isEmpty()) {
                new TipDialog(context).show();
                return true;
            }
        }
        return false;
    }

    /**
     * Login is opened only if no user has logged in since the dialog appeared. Both buttons
     * dismiss.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.upc_quote_tip_dialog_btn_login) {
            if (UserManager.getUser(getContext()) == null) {
                AppRouter.openLogin(getContext());
            }
            TeachStatManager.trackPageView("1001002");
        }
        dismiss();
    }

    /**
     * Touches outside do not close the dialog; only the two buttons do. Creating it records a stat
     * end event.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.upc_quote_tip_dialog_layout);
        findViewById(R.id.upc_quote_tip_dialog_close).setOnClickListener(this);
        findViewById(R.id.upc_quote_tip_dialog_btn_login).setOnClickListener(this);
        TeachStatManager.trackEnd("1001001");
    }
}
