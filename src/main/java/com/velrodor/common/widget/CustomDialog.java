/*
 * A dialog with the customDialog theme whose content, the customDialog layout, is set on creation;
 * touches outside it do not cancel it.
 */
package com.velrodor.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.ui3.LayoutRes;
import app.ui3.ThemeIds;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, ThemeIds.customDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.customDialog);
        this.setCanceledOnTouchOutside(false);
    }
}
