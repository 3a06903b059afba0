/*
 * Placeholder shown when a screen has nothing to display: an icon, a title and an optional button,
 * inflated from a layout into this vertical layout. It starts hidden; layout attributes set the
 * initial icon, icon size, title, title drawable and button text. showTypeFull makes the view
 * visible and fills it for the data, network or 404 case, preferring caller text and falling back
 * to the type's default title, and the other show methods pass their defaults into it. Click
 * listeners set here report this view, not the inner child, as the clicked view.
 */
package com.velrodor.sdk.advisor.widget;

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

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import advisor.im.DrawableIds;
import res.LayoutIds;
import advisor.im.ResourceIds;
import res.StringIds;
import advisor.im.StyleableIds;

import app.compat.ResourceUtils;

public class AdvisorEmptyView extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;
    private TextView buttonView;
    private Drawable networkIcon;

    public AdvisorEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Stays hidden until one of the show methods calls setVisibility(VISIBLE).
        setVisibility(GONE);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's children here, so the findViewById
        // lookups below search inside it.
        inflater.inflate(LayoutIds.emptyView, this);
        iconView = (ImageView) findViewById(ResourceIds.emptyIcon);
        titleView = (TextView) findViewById(ResourceIds.emptyTitle);
        buttonView = (TextView) findViewById(ResourceIds.emptyButton);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.styleableEmptyView);
        if (a.hasValue(StyleableIds.attrIconSrc)) {
            iconView.setImageResource(a.getResourceId(StyleableIds.attrIconSrc, 0));
        }
        // Width and height attributes override the inflated layout's values by editing the icon's
        // params in place; absent attributes leave them unchanged.
        LinearLayout.LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
        if (a.hasValue(StyleableIds.attrIconWidth)) {
            lp.width = a.getDimensionPixelSize(StyleableIds.attrIconWidth, 0);
        }
        if (a.hasValue(StyleableIds.attrIconHeight)) {
            lp.height = a.getDimensionPixelSize(StyleableIds.attrIconHeight, 0);
        }
        if (a.hasValue(StyleableIds.attrTitle)) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(a.getString(StyleableIds.attrTitle));
        } else {
            titleView.setVisibility(GONE);
        }

        // Loaded whatever the attributes say, because showTypeFull also places it beside the title
        // in the network case. The attribute is only checked for presence and its value is not
        // read; when present, the title is made visible even if no title text was given.
        networkIcon = ResourceUtils.getDrawable(context, DrawableIds.emptyTitleDrawable);
        if (a.hasValue(StyleableIds.attrTitleDrawable)) {
            titleView.setVisibility(VISIBLE);
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, networkIcon, null);
        }
        if (a.hasValue(StyleableIds.attrButtonText)) {
            buttonView.setVisibility(VISIBLE);
            buttonView.setText(a.getString(StyleableIds.attrButtonText));
        } else {
            buttonView.setVisibility(GONE);
        }
        a.recycle();
    }

    /**
     * 设置空界面ICON的显示和图片
     *
     * @param isVisible 空界面ICON是否显示
     * @param src       空界面ICON的图片
     */
    public void setIcon(boolean isVisible, int src) {
        // When isVisible is false only the visibility changes and the current image is left as it
        // is.
        if (isVisible) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(src);
        } else {
            iconView.setVisibility(GONE);
        }
    }

    /**
     * 显示不同的显示类型
     *
     * @param type 显示类型
     */
    public void showType(UPEmptyType type) {
        // Shows the type's default title and icon, hides the button because no button text is
        // passed, and leaves content taps with no listener.
        showTypeFull(type, null, null, true, null);
    }

    /**
     * 显示不同的显示类型
     *
     * @param type     显示类型
     * @param title    空界面说明文字
     * @param subTitle button上的文字
     * @param listener 单击事件
     */
    public void showTypeWithText(UPEmptyType type, String title, String subTitle, @Nullable View.OnClickListener listener) {
        showTypeFull(type, title, subTitle, true, listener);
    }

    /**
     * 显示不同的显示类型
     *
     * @param type          显示类型
     * @param title         空界面说明文字
     * @param subTitle      button上的文字
     * @param isShowIcon    icon是否显示
     * @param clickListener 单击事件
     */
    public void showTypeFull(UPEmptyType type, String title, String subTitle, boolean isShowIcon, @Nullable final View.OnClickListener clickListener) {
        setVisibility(VISIBLE);
        int titleId = 0;
        // Each case picks a default title id and icon: the data case clears any title drawable,
        // the network case adds networkIcon, and the 404 case keeps whatever drawable the title
        // already has.
        switch (type) {
            case UPEmptyTypeData:
                titleId = StringIds.emptyDataTitle;
                setIcon(isShowIcon, DrawableIds.emptyDataIcon);
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case UPEmptyTypeNetwork:
                titleId = StringIds.emptyNetworkTitle;
                setIcon(isShowIcon, DrawableIds.emptyNetworkIcon);
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, networkIcon, null);
                break;
            case UPEmptyType404:
                titleId = StringIds.empty404Title;
                setIcon(isShowIcon, DrawableIds.empty404Icon);
                break;
            default:
                break;
        }
        // Caller text wins; the string resource is used only when the title is empty and the type
        // has a default. Example: the network type with title null shows its default title, while
        // title "Retry later" shows that text. An empty title with no default hides the title.
        if (TextUtils.isEmpty(title) && titleId != 0) {
            setTitle(titleId);
        } else {
            setTitle(title);
        }
        if (TextUtils.isEmpty(subTitle)) {
            buttonView.setVisibility(GONE);
        } else {
            buttonView.setText(subTitle);
            buttonView.setVisibility(VISIBLE);
        }
        // The content listener is replaced on every call, and with a null listener taps on the
        // content area do nothing.
        findViewById(ResourceIds.emptyContent).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(AdvisorEmptyView.this);
                }
            }
        });
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * 设置空界面button点击事件
     *
     * @param listener 设置button点击事件
     */
    public void setButtonClickListener(final View.OnClickListener listener) {
        // The listener is wrapped so it receives this view; a null listener leaves the button
        // clickable but without effect.
        buttonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(AdvisorEmptyView.this);
                }
            }
        });
    }

    /**
     * 设置空界面说明文字
     *
     * @param title 空界面说明文字的字符串
     */
    public void setTitle(String title) {
        titleView.setText(title);
        // Empty or null text hides the title, unlike the resource overload below, which always
        // shows it.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    /**
     * 设置空界面说明文字的点击事件
     *
     * @param listener 点击事件
     */
    public void setTitleClickListener(final OnClickListener listener) {
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(AdvisorEmptyView.this);
                }
            }
        });
    }

    /**
     * 设置空界面说明文字
     *
     * @param resId 设置空界面说明文字的字符串资源id
     */
    public void setTitle(@StringRes int resId) {
        titleView.setText(resId);
        titleView.setVisibility(VISIBLE);
    }

    public enum UPEmptyType {
        /**
         * 数据为空
         */
        UPEmptyTypeData,
        /**
         * 网络异常
         */
        UPEmptyTypeNetwork,
        /**
         * 404空图
         */
        UPEmptyType404
    }
}
