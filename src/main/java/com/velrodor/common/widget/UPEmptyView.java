/*
 * A vertical, horizontally centred placeholder that stays hidden until one of the show methods
 * runs. initView inflates a layout holding an image, a title and a button, then applies optional
 * XML attributes for the image source and size, title text, title end icon and button text.
 * showEmpty picks an image and a default title for the given UPEmptyType, sets or hides the title
 * and button, and installs a click listener on an overlay view. The show, showWithButton,
 * showWithTitle and showWithDescription methods all forward to showEmpty, passing null for the
 * parts they do not take.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.compat.ResourceUtils;
import app.ui3.AppStyleables;
import app.ui3.DrawableRes;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;
import res.StringRes;

/**
 * 用于展示空页面的View。
 */
public class UPEmptyView extends LinearLayout {

    private ImageView imageView;
    private TextView titleView;
    private TextView buttonView;
    /**
     * Right-side title icon: loaded from DEFAULT_TITLE_ICON unless the TITLE_ICON attribute
     * replaces it, and applied again by the network type in showEmpty.
     */
    private Drawable emptyDrawable;

    public UPEmptyView(Context context) {
        super(context);
        // Passes null attributes, so only the defaults in initView apply.
        initView(context, null);
    }

    public UPEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * 初始化视图。
     *
     * @param context 上下文
     * @param attrs   属性集合
     */
    private void initView(Context context, AttributeSet attrs) {
        // The view starts hidden, and only showEmpty makes it visible.
        setVisibility(GONE);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflating into this view must come first, because the findViewById calls below look
        // inside the inflated layout.
        LayoutInflater.from(context).inflate(LayoutRes.EMPTY_VIEW, this);

        imageView = (ImageView) findViewById(ResourceIds.IMAGE_VIEW);
        titleView = (TextView) findViewById(ResourceIds.TITLE_VIEW);
        buttonView = (TextView) findViewById(ResourceIds.BUTTON_VIEW);

        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.EMPTY_VIEW_STYLEABLE);
        if (a.hasValue(AppStyleables.IMAGE_SRC)) {
            imageView.setImageResource(a.getResourceId(AppStyleables.IMAGE_SRC, 0));
        }

        LayoutParams imageLayoutParams = (LayoutParams) imageView.getLayoutParams();
        // The image's width and height are overwritten only when the matching attribute is set.
        if (a.hasValue(AppStyleables.IMAGE_WIDTH)) {
            imageLayoutParams.width = a.getDimensionPixelSize(AppStyleables.IMAGE_WIDTH, 0);
        }
        if (a.hasValue(AppStyleables.IMAGE_HEIGHT)) {
            imageLayoutParams.height = a.getDimensionPixelSize(AppStyleables.IMAGE_HEIGHT, 0);
        }

        if (a.hasValue(AppStyleables.TITLE_TEXT)) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(a.getString(AppStyleables.TITLE_TEXT));
        } else {
            titleView.setVisibility(GONE);
        }
        // The default icon is loaded even without the attribute, so the network type always has an
        // icon to show.
        emptyDrawable = ResourceUtils.getDrawable(context, DrawableRes.DEFAULT_TITLE_ICON);
        if (a.hasValue(AppStyleables.TITLE_ICON)) {
            emptyDrawable = a.getDrawable(AppStyleables.TITLE_ICON);
            // An icon alone makes the title visible even when no title text attribute was given.
            titleView.setVisibility(VISIBLE);
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, emptyDrawable, null);
        }

        if (a.hasValue(AppStyleables.BUTTON_TEXT)) {
            buttonView.setVisibility(VISIBLE);
            buttonView.setText(a.getString(AppStyleables.BUTTON_TEXT));
        } else {
            buttonView.setVisibility(GONE);
        }
        a.recycle();
    }

    public TextView getTitleView() {
        // Exposes the title view so callers can style it directly.
        return titleView;
    }

    /**
     * 设置图标。
     *
     * @param resId 图标
     */
    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * 设置标题。
     *
     * @param resId 标题
     */
    public void setTitle(int resId) {
        titleView.setText(resId);
        // Unlike the String overload, this variant always shows the title.
        titleView.setVisibility(VISIBLE);
    }

    /**
     * 设置标题。
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        titleView.setText(title);
        // A null or empty title hides the view instead of leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    /**
     * 设置标题点击事件监听器。
     *
     * @param clickListener 标题点击事件监听器
     */
    public void setTitleClickListener(final OnClickListener clickListener) {
        // The wrapper hands the callback this whole view rather than the title TextView; a null
        // listener installs a wrapper that does nothing.
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(UPEmptyView.this);
                }
            }
        });
    }

    /**
     * 设置按钮点击事件监听器。
     *
     * @param clickListener 按钮点击事件监听器
     */
    public void setButtonClickListener(final OnClickListener clickListener) {
        buttonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(UPEmptyView.this);
                }
            }
        });
    }

    /**
     * 展示。
     *
     * @param type          类型
     * @param title         标题
     * @param description   按钮文字
     * @param clickListener 点击事件监听器
     */
    public void showEmpty(UPEmptyType type, String title, String description,
                          final OnClickListener clickListener) {
        setVisibility(VISIBLE);
        int defaultTitleId = 0;
        // type must be non-null, since switching on a null enum throws NullPointerException. Only
        // the data and network types change the title icon; the other three keep whatever icon the
        // last call or initView left.
        switch (type) {
            case UPEmptyTypeData:
                defaultTitleId = StringRes.EMPTY_DATA_TITLE;
                setImageResource(DrawableRes.EMPTY_DATA_IMAGE);
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case UPEmptyTypeNetwork:
                defaultTitleId = StringRes.EMPTY_NETWORK_TITLE;
                setImageResource(DrawableRes.EMPTY_NETWORK_IMAGE);
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, emptyDrawable, null);
                break;
            case UPEmptyType404:
                defaultTitleId = StringRes.EMPTY_404_TITLE;
                setImageResource(DrawableRes.EMPTY_404_IMAGE);
                break;
            case UPEmptyTypeOrder:
                setImageResource(DrawableRes.EMPTY_DATA_IMAGE);
                break;
            case UPEmptyTypeNoLogin:
                // The order and no-login types have no default title, so a missing title hides the
                // title view.
                defaultTitleId = 0;
                setImageResource(DrawableRes.EMPTY_NO_LOGIN_IMAGE);
                break;
        }
        // For example, show(UPEmptyTypeNetwork) shows EMPTY_NETWORK_TITLE, while
        // show(UPEmptyTypeOrder) passes null to setTitle and hides the title.
        if (TextUtils.isEmpty(title) && defaultTitleId != 0) {
            setTitle(defaultTitleId);
        } else {
            setTitle(title);
        }
        // The button is shown only with a non-empty description; its click handling comes from
        // setButtonClickListener.
        if (TextUtils.isEmpty(description)) {
            buttonView.setVisibility(GONE);
        } else {
            buttonView.setText(description);
            buttonView.setVisibility(VISIBLE);
        }
        // Each call replaces the overlay's listener; with a null listener, clicks on the overlay
        // do nothing.
        findViewById(ResourceIds.CLICK_OVERLAY).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(UPEmptyView.this);
                }
            }
        });
    }

    /**
     * 展示
     *
     * @param type 空白页面类型
     */
    public void show(UPEmptyType type) {
        showEmpty(type, null, null, null);
    }

    /**
     * 展示带点击事件的空白页面。
     *
     * @param type          空白页面类型
     * @param title         标题
     * @param clickListener 点击事件监听器
     */
    public void showWithButton(UPEmptyType type, String title, OnClickListener clickListener) {
        // The description is null, so the button view is hidden and the listener goes only to the
        // click overlay.
        showEmpty(type, title, null, clickListener);
    }

    /**
     * 展示带标题的空白页面。
     *
     * @param type  空白页面类型
     * @param title 标题
     */
    public void showWithTitle(UPEmptyType type, String title) {
        showEmpty(type, title, null, null);
    }

    /**
     * 展示带按钮文字的空白页面。
     *
     * @param type        空白页面类型
     * @param title       标题
     * @param description 按钮文字
     */
    public void showWithDescription(UPEmptyType type, String title, String description) {
        showEmpty(type, title, description, null);
    }


    /**
     * Empty的类型。
     */
    public enum UPEmptyType {
        UPEmptyTypeData,
        UPEmptyTypeNetwork,
        UPEmptyType404,
        UPEmptyTypeNoLogin,
        UPEmptyTypeOrder,
    }

}
