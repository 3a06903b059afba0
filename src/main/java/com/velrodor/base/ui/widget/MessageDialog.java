package com.velrodor.base.ui.widget;

import android.content.Context;

import com.velrodor.common.widget.AlertDialogWrapper;

/**
 * The title/message/two-button alert under the name its callers use: AlertDialogWrapper.
 */
public class MessageDialog extends AlertDialogWrapper {

    public MessageDialog(Context context) {
        super(context);
    }
}
