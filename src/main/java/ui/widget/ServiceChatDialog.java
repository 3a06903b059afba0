/*
 * Shows a dialog with a custom layout that lists the service contact names from the stored user
 * info, plus a text whose last four characters are a tappable link. The constructor inflates the
 * layout and binds the content once, so later changes to the user info are not reflected. show and
 * dismiss check the current showing state and swallow any exception. The dialog is its own click
 * listener, and a click on the close view dismisses it.
 */
package ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.common.AppUtils;
import app.resources.Colors;
import app.resources.Dimens;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.StringResIds;
import com.velrodor.common.widget.LinkSpan;
import app.compat.ResourceUtils;
import user.UserManager;
import account.UserInfo;

public class ServiceChatDialog implements View.OnClickListener {
    private AlertDialog dialog;
    private TextView countView, namesView, linkView, closeView;

    public ServiceChatDialog(Context context) {
        // create() builds the dialog without displaying it; show() displays it later.
        this.dialog = new AlertDialog.Builder(context).create();
        final Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the inflated layout's own drawing
            // visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        View layout = View.inflate(context, Layouts.serviceChatDialog, null);
        countView = layout.findViewById(Ids.serviceChatCount);
        namesView = layout.findViewById(Ids.serviceChatNames);
        linkView = layout.findViewById(Ids.serviceChatLink);
        closeView = layout.findViewById(Ids.serviceChatClose);

        bindContent(context);
        closeView.setOnClickListener(this);
        int marginSize = context.getResources().getDimensionPixelSize(Dimens.dialogHorizontalMargin);
        // The dimension is applied as spacing on the left and right of the view, with none at top
        // and bottom.
        dialog.setView(layout, marginSize, 0, marginSize, 0);
    }

    public void dismiss() {
        // Any exception from dismissing is caught and dropped, so callers need no error handling
        // here.
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    public void show() {
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            dismiss();
        }
    }

    private void bindContent(Context context) {
        UserInfo cfg = UserManager.getUserInfo(context);
        // Missing user info, a null list and an empty list all show the empty-state text and hide
        // the names view.
        if (cfg == null || cfg.names == null || cfg.names.isEmpty()) {
            countView.setText(StringResIds.serviceChatEmpty);
            namesView.setVisibility(View.GONE);
        } else {
            countView.setText(context.getString(StringResIds.serviceChatCount, cfg.names.size()));
            // The names are joined with the ideographic comma "、" as the separator.
            namesView.setText(AppUtils.joinNonEmpty("、", cfg.names.toArray(new String[0])));
            namesView.setVisibility(View.VISIBLE);
        }
        final String linkContent = context.getString(StringResIds.serviceChatLink);
        SpannableString span = new SpannableString(linkContent);
        // The span covers only the last four characters. For a 10-character string, that is
        // indices 6 to 10.
        span.setSpan(new LinkSpan(
                        "velrodor://wxapp/servicechat?corpId=YOUR_CORP_ID&url=https%3A%2F%2Fwork.weixin.qq.com%2Fkfid%2FYOUR_KF_ID",
                        ResourceUtils.getColor(context, Colors.linkText),
                        false),
                linkContent.length() - 4, linkContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        linkView.setText(span);
        // Without LinkMovementMethod, taps on the span would not reach the link.
        linkView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
