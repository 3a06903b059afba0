/*
 * Shows the loading layout in a Dialog using a custom theme; touching outside does not close it,
 * but the back key still cancels it, as setCancelable is never changed.
 */
package advisor.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import advisor.im.AltResourceIds;
import advisor.im.LayoutRes;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, AltResourceIds.im_CustomLoadingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(LayoutRes.im_dialog_circle_loading);
        this.setCanceledOnTouchOutside(false);
    }
}
