/*
 * Shows a dialog fragment with a title, a message and two buttons, whose texts are set before
 * showing and applied once the layout is inflated. The texts survive recreation through the
 * saved-state bundle. The positive listener is not saved, so after recreation the positive button
 * calls nothing until it is set again. Empty texts hide the title, the message container and the
 * positive button. showOnce skips showing when a fragment with its tag is already in the manager.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.ui3.BaseDialogFragment;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;
import com.velrodor.base.utils.ScreenUtils;

public class MessageDialog extends BaseDialogFragment implements View.OnClickListener {
    private Context context;
    private TextView titleView;
    private View messageContainer;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;

    private String titleText;
    private CharSequence messageText;

    private String positiveText;
    private View.OnClickListener positiveListener;
    private String negativeText;
    private boolean landscape = false;

    /**
     * The context is kept for the resource-id setters; the no-argument constructor leaves it null,
     * so those setters need this constructor.
     */
    public MessageDialog(Context context) {
        this.context = context;
    }

    public MessageDialog() {
    }

    /**
     * Restores the four texts saved in onSaveInstanceState, under the same keys.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            titleText = savedInstanceState.getString("titleText");
            messageText = savedInstanceState.getCharSequence("messageText");
            positiveText = savedInstanceState.getString("positiveText");
            negativeText = savedInstanceState.getString("negativeText");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("titleText", titleText);
        outState.putCharSequence("messageText", messageText);
        outState.putString("positiveText", positiveText);
        outState.putString("negativeText", negativeText);
    }

    /**
     * Example: a 1080 px wide screen gives 864 px in portrait and 540 px in landscape. The flag is
     * set in initView and is false until then.
     */
    @Override
    public int getDialogWidth(Context context) {
        return (int) (ScreenUtils.getScreenWidth(context) * (landscape ? 0.5f : 0.8f));
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.messageDialog;
    }

    @Override
    public void initView(View view) {
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        titleView = view.findViewById(ResourceIds.messageDialogTitle);
        messageContainer = view.findViewById(ResourceIds.messageDialogMessageContainer);
        messageView = view.findViewById(ResourceIds.messageDialogMessage);
        positiveButton = view.findViewById(ResourceIds.messageDialogPositive);
        negativeButton = view.findViewById(ResourceIds.messageDialogNegative);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        titleView.setText(titleText);
        messageView.setText(messageText);
        positiveButton.setText(positiveText);
        // An empty negative text leaves the layout's own button text in place; updateVisibility
        // never hides the negative button.
        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        }

        updateVisibility();
    }

    @Override
    public void loadData() {

    }

    /**
     * Reads the views' current text, so it must run after initView has found the views and set
     * their texts.
     */
    public void updateVisibility() {
        if (TextUtils.isEmpty(titleView.getText())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(messageView.getText())) {
            messageContainer.setVisibility(View.GONE);
        } else {
            messageContainer.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(positiveButton.getText())) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
        }
    }

    public void setPositiveText(int resId) {
        positiveText = context.getString(resId);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveListener = listener;
    }

    public void setNegativeTextRes(int text) {
        negativeText = context.getString(text);
    }

    public void setNegativeText(String text) {
        negativeText = text;
    }

    public void setMessage(CharSequence text) {
        messageText = text;
    }

    public void setTitleRes(int resId) {
        titleText = context.getString(resId);
    }

    public void setTitle(String text) {
        titleText = text;
    }

    /**
     * The fixed tag keeps a second MessageDialog from being shown while one is in the manager; an
     * exception from show is printed rather than thrown.
     */
    public void showOnce(FragmentManager fm) {
        String tag = "UPMessageDialog";
        if (fm.findFragmentByTag(tag) == null) {
            try {
                show(fm, tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPauseHook() {

    }

    /**
     * The positive button only calls its listener, so the dialog stays open unless the listener
     * dismisses it; the negative button only dismisses.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.messageDialogPositive) {
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }
        } else if (id == ResourceIds.messageDialogNegative) {
            dismiss();
        }
    }
}
