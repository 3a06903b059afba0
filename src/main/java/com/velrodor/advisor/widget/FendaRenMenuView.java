/*
 * Menu button for a chat room that either opens a link or toggles collect (favorite), depending on
 * whether showLink or bindCollect was called last. Both set the mode, update the icon and label,
 * and register this view as its own click handler. onClick dispatches on the mode and then
 * forwards the click to the listener given through setClickListener. Collecting asks for
 * confirmation in a dialog when the context is an Activity, while un-collecting applies at once;
 * both write the new state through FavoriteManager and refresh the icon and label.
 */
package com.velrodor.advisor.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.advisor.AdvisorDrawables;
import com.velrodor.advisor.AdvisorIds;
import com.velrodor.advisor.AdvisorLayouts;
import com.velrodor.advisor.AdvisorStrings;
import com.velrodor.advisor.util.UserUtil;
import com.velrodor.base.ui.widget.ConfirmDialog;
import com.velrodor.common.UrlUtil;
import com.velrodor.favorite.data.FavoriteManager;

/**
 * 功能描述：投资大咖聊天室的菜单按钮视图
 */
public class FendaRenMenuView extends LinearLayout implements View.OnClickListener {
    private static final int MODE_HIDE = 0;
    private static final int MODE_COLLECT = 1;
    private static final int MODE_FOLLOW = 2;
    private static final int MODE_LINK = 3;

    /**
     * Starts as MODE_HIDE (0) until showLink or bindCollect runs; in that mode, and in
     * MODE_FOLLOW, a click only forwards to clickListener.
     */
    private int mode;

    private TextView labelView;
    private ImageView iconView;

    /**
     * Kept apart from the View's own click listener, because showLink and bindCollect install this
     * view as that listener; callers who want click events must use setClickListener.
     */
    private View.OnClickListener clickListener;

    private String shareId;
    private String linkUrl;
    private boolean collected;

    public FendaRenMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FendaRenMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, AdvisorLayouts.fendaRenMenuView, this);
        iconView = (ImageView) view.findViewById(AdvisorIds.menuIcon);
        labelView = (TextView) view.findViewById(AdvisorIds.menuLabel);
    }

    public void showLink(String url) {
        this.mode = MODE_LINK;
        this.linkUrl = url;
        iconView.setImageResource(AdvisorDrawables.linkIcon);
        labelView.setText(getContext().getString(AdvisorStrings.viewLink));
        setOnClickListener(this);
    }

    public void bindCollect(String id) {
        this.mode = MODE_COLLECT;
        this.shareId = id;
        String userId = UserUtil.getUserId(getContext());
        // Reads the stored favorite state for the current user, passing the same constant 10000
        // that toggleCollect writes with, so both calls address the same entry.
        this.collected = FavoriteManager.isFavorite(getContext(), userId, 10000, id);
        refreshState();
        setOnClickListener(this);
    }

    private void refreshState() {
        if (collected) {
            iconView.setImageResource(AdvisorDrawables.collectedIcon);
            labelView.setText(getContext().getString(AdvisorStrings.collected));
        } else {
            iconView.setImageResource(AdvisorDrawables.collectIcon);
            labelView.setText(getContext().getString(AdvisorStrings.collect));
        }
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case MODE_HIDE:
                break;
            case MODE_COLLECT:
                toggleCollect();
                break;
            case MODE_FOLLOW:
                break;
            case MODE_LINK:
                openLink();
                break;
        }

        // Runs after the mode action, so in collect mode the outer listener fires as soon as the
        // confirm dialog is shown, before the user has chosen.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    private void openLink() {
        if (!TextUtils.isEmpty(linkUrl)) {
            UrlUtil.openUrl(getContext(), linkUrl);
        }
    }

    private void toggleCollect() {
        final String userId = UserUtil.getUserId(getContext());
        if (collected) {
            collected = false;
            FavoriteManager.setFavorite(getContext(), userId, 10000, shareId, collected);
            refreshState();
        } else {
            showConfirmDialog(getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collected = true;
                    FavoriteManager.setFavorite(getContext(), userId, 10000, shareId, collected);
                    refreshState();
                }
            });
        }
    }

    private void showConfirmDialog(Context context, View.OnClickListener listener) {
        if (context instanceof Activity) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setMessage(context.getString(AdvisorStrings.collectConfirmMessage));
            dialog.setNegativeButton(context.getString(AdvisorStrings.cancel), null);
            dialog.setPositiveButton(context.getString(AdvisorStrings.collect), listener);
            dialog.show();
        } else {
            // Without an Activity the dialog is skipped and the collect action runs straight away
            // with a null view.
            listener.onClick(null);
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
