/*
 * Restyles a text label from its own pressed and selected state: when either flag is set it shows
 * large white text on the selected background, otherwise small themed text on the normal
 * background. An int type tag is carried alongside with a plain getter and setter and has no
 * effect on the styling.
 */
package com.velrodor.market.alarm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.velrodor.marketmodule.ColorRes;
import com.velrodor.marketmodule.DrawableRes;

/**
 * 消息类型标签，按下或选中时放大字号并切换背景
 */
public class MarketAlarmMsgTypeView extends AppCompatTextView {
    private int type;

    public MarketAlarmMsgTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketAlarmMsgTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        // Runs after super so isPressed and isSelected already reflect the new state, and the
        // style is reapplied on every state change.
        super.drawableStateChanged();
        boolean pressed = isPressed();
        boolean selected = isSelected();

        float textSize = 12;
        int textColor;
        int bgResId;
        Context context = getContext();
        if (pressed || selected) {
            textSize = 16;
            textColor = 0xffffffff;
            bgResId = DrawableRes.msgTypeBgSelected;
        } else {
            textColor = ContextCompat.getColor(context, ColorRes.msgTypeText);
            bgResId = DrawableRes.msgTypeBgNormal;
        }
        // The size is in sp, so 12 normally and 16 when pressed or selected scale with the user's
        // font setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        setTextColor(textColor);
        setBackgroundResource(bgResId);
        // Alpha drops to 0.5 only while pressed, so a label that is selected but not pressed stays
        // fully opaque.
        this.setAlpha(pressed ? 0.5f : 1);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
