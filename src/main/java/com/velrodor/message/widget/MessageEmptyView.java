/*
 * Shows a placeholder screen with an image, a title and an optional action button for empty data,
 * a network failure or a missing page. init inflates message_empty_view into this vertical layout,
 * keeps the three child views and applies the XML attributes; the view starts GONE. show makes it
 * visible and picks the default image and title for the given type. A caller's title overrides
 * that default, and show also wires a click listener on the container. showType and showWithAction
 * forward to show with fewer arguments, and the setters change single parts afterwards.
 */
package com.velrodor.message.widget;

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

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import app.compat.ResourceUtils;

import app.callback2.MessageDrawables;
import app.callback2.MessageIds;
import app.callback2.MessageLayouts;
import messageres.MessageStrings;
import messageres.MessageStyleables;

/**
 * 空数据的View
 */
public class MessageEmptyView extends LinearLayout {

    /**
     * 空数据的类型
     */
    public enum UPEmptyType {
        // 空数据
        UPEmptyTypeData,
        // 网络加载错误
        UPEmptyTypeNetwork,
        // 404页面
        UPEmptyType404
    }

    /**
     * Drawn to the right of the title for the network type and when the titleIcon attribute is
     * present; loaded once in init.
     */
    private Drawable errorIcon;

    private ImageView imageView;
    private TextView titleText;
    private TextView actionButton;

    public MessageEmptyView(Context context) {
        super(context);
        init(context, null);
    }

    public MessageEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        // Hidden until one of the show methods runs.
        setVisibility(GONE);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Inflating with this as the root makes the layout's views children of this view, so the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(MessageLayouts.message_empty_view, this);

        imageView = (ImageView) findViewById(MessageIds.empty_image);
        titleText = (TextView) findViewById(MessageIds.empty_title);
        actionButton = (TextView) findViewById(MessageIds.empty_button);

        final TypedArray attributes = context.obtainStyledAttributes(attrs, MessageStyleables.MessageEmptyView);
        // src
        if (attributes.hasValue(MessageStyleables.MessageEmptyView_imageSrc)) {
            // Without imageSrc the image keeps whatever the inflated layout gives it.
            imageView.setImageResource(attributes.getResourceId(MessageStyleables.MessageEmptyView_imageSrc, 0));
        }

        // width and height
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        // The params are edited in place without requestLayout, which takes effect because init
        // runs before the first layout pass. The LinearLayout cast requires empty_image to sit
        // directly inside a LinearLayout.
        if (attributes.hasValue(MessageStyleables.MessageEmptyView_imageWidth)) {
            layoutParams.width = attributes.getDimensionPixelSize(MessageStyleables.MessageEmptyView_imageWidth, 0);
        }
        if (attributes.hasValue(MessageStyleables.MessageEmptyView_imageHeight)) {
            layoutParams.height = attributes.getDimensionPixelSize(MessageStyleables.MessageEmptyView_imageHeight, 0);
        }

        // titletext
        if (attributes.hasValue(MessageStyleables.MessageEmptyView_titleText)) {
            // The title shows only when titleText is given here; show later recomputes its
            // visibility.
            titleText.setVisibility(VISIBLE);
            titleText.setText(attributes.getString(MessageStyleables.MessageEmptyView_titleText));
        } else {
            titleText.setVisibility(GONE);
        }

        // error icon
        errorIcon = ResourceUtils.getDrawable(context, MessageDrawables.empty_error_icon);

        // Only the presence of titleIcon matters: its value is not read and the icon is always
        // errorIcon.
        if (attributes.hasValue(MessageStyleables.MessageEmptyView_titleIcon)) {
            titleText.setVisibility(VISIBLE);
            titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, errorIcon, null);
        }

        // action
        if (attributes.hasValue(MessageStyleables.MessageEmptyView_buttonText)) {
            actionButton.setVisibility(VISIBLE);
            actionButton.setText(attributes.getString(MessageStyleables.MessageEmptyView_buttonText));
        } else {
            actionButton.setVisibility(GONE);
        }

        // The TypedArray is returned to the framework here, so no attribute may be read after
        // this.
        attributes.recycle();
    }

    /**
     * 显示对应类型的空界面
     *
     * @param type 空数据的类型
     */
    public void showType(UPEmptyType type) {
        // Passes no title, action or listener, so the type's default title shows, the button is
        // hidden and container clicks do nothing.
        show(type, null, null, null);
    }

    /**
     * 带标题的显示
     *
     * @param type     空数据的类型
     * @param title    标题文案
     * @param listener View点击的监听事件
     */
    public void showWithAction(UPEmptyType type, String title, OnClickListener listener) {
        // Passes no action text, so show hides the button; the title and listener are used as
        // given.
        show(type, title, null, listener);
    }

    /**
     * 带动作的显示
     *
     * @param type     空数据的类型
     * @param title    标题文案
     * @param action   动作
     * @param listener View点击的监听事件
     */
    public void show(UPEmptyType type, String title, String action, final OnClickListener listener) {
        setVisibility(VISIBLE);
        int titleRes = 0;
        // A null type makes this switch throw NullPointerException, as Java enum switches do on
        // null.
        switch (type) {
            // The 404 case leaves the title's compound drawable as it was, so an error icon set by
            // an earlier network call or by titleIcon stays.
            case UPEmptyType404:
                titleRes = MessageStrings.empty_404_title;
                setImageResource(MessageDrawables.empty_404);
                break;
            case UPEmptyTypeNetwork:
                titleRes = MessageStrings.empty_network_title;
                setImageResource(MessageDrawables.empty_network);
                titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, errorIcon, null);
                break;
            case UPEmptyTypeData:
                titleRes = MessageStrings.empty_data_title;
                setImageResource(MessageDrawables.empty_data);
                titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            default:
                break;
        }
        // A non-empty caller title wins; otherwise the type's default applies, e.g. a null title
        // with UPEmptyTypeData shows empty_data_title. If no default was chosen, setTitle(String)
        // hides the title for the empty value.
        if (TextUtils.isEmpty(title) && titleRes != 0) {
            setTitle(titleRes);
        } else {
            setTitle(title);
        }

        // With no action, any earlier action text or buttonText attribute is hidden along with the
        // button.
        if (TextUtils.isEmpty(action)) {
            actionButton.setVisibility(GONE);
        } else {
            actionButton.setText(action);
            actionButton.setVisibility(VISIBLE);
        }

        View view = findViewById(MessageIds.empty_container);
        // Each call replaces the container's listener. The caller's listener receives this
        // MessageEmptyView rather than the clicked container, and a null listener makes clicks a
        // no-op.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(MessageEmptyView.this);
                }
            }
        });
    }

    public void setImageResource(@DrawableRes int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * Unlike setTitle(String), this always makes the title visible.
     */
    public void setTitle(@StringRes int resId) {
        titleText.setText(resId);
        titleText.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        titleText.setText(title);
        titleText.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public TextView getTitleView() {
        return titleText;
    }

    public void setTitleClickListener(final OnClickListener listener) {
        // Like the container listener, the wrapper reports this view as the click source, and a
        // null listener makes taps a no-op.
        titleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(MessageEmptyView.this);
                }
            }
        });
    }

    public void setButtonClickListener(final OnClickListener listener) {
        // Replaces any earlier button listener; taps report this view, not the button, as the
        // source.
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(MessageEmptyView.this);
                }
            }
        });
    }
}
