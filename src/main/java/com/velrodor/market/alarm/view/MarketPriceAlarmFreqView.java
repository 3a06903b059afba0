/*
 * Shows the current alert frequency as text and lets the user change it from a choice dialog, with
 * a second dialog that explains the options. Clicks from the inline view and from both dialogs all
 * go through one onClick, which tells them apart by view id. Picking an option calls setExpire
 * with force set. That updates the label, stores the value and notifies the FreqChangeListener
 * only when the value differs. Each dialog is built once per view and reused, and dismissDialogs
 * hides both without discarding them.
 */
package com.velrodor.market.alarm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StringRes;

/**
 * 行情中心，预警频率选择视图
 */
public class MarketPriceAlarmFreqView extends FrameLayout implements View.OnClickListener {
    private Dialog tipDialog;
    private Dialog freqDialog;
    private TextView expireText;

    private FreqChangeListener listener;
    /**过期时间*/
    private int expire = 100;

    public MarketPriceAlarmFreqView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketPriceAlarmFreqView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(LayoutRes.alarm_freq_view, this);

        findViewById(IdRes.alarm_freq_select).setOnClickListener(this);
        findViewById(IdRes.alarm_freq_tip).setOnClickListener(this);

        expireText = (TextView) findViewById(IdRes.alarm_freq_text);
    }

    /**
     * 关闭窗口
     */
    public void dismissDialogs() {
        dismissTipDialog();
        dismissFreqDialog();
    }

    /**
     * 设置有效期
     * @param expire 有效期
     * @param force 有效期变化时是否通知回调接口
     */
    public void setExpire(int expire, boolean force) {
        // Compared before assigning so the callback fires only on a real transition: from the
        // initial 100, setExpire(1, true) notifies with 1, and a second setExpire(1, true) does
        // not.
        boolean change = this.expire != expire;
        this.expire = expire;
        // Codes 1, 0 and 3 each get their own label; any other value shows the same label as 0,
        // while the raw value is still stored and returned by getExpire.
        expireText.setText(expire == 1 ? StringRes.alarm_freq_type1 : expire == 0 ? StringRes.alarm_freq_type0 : expire == 3 ? StringRes.alarm_freq_type3 : StringRes.alarm_freq_type0);
        // With force false the label and stored value change without notifying, which suits
        // restoring a saved value.
        if (force && change && listener != null) {
            listener.onFreqChanged(expire);
        }
    }

    /**
     * 显示提示窗口
     */
    public void showTipDialog() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // Built only on the first call; later calls show the same dialog again.
        if (tipDialog == null) {
            tipDialog = new Dialog(context, StringIds.dialog);
            View rootView = View.inflate(context, LayoutRes.alarm_freq_tip_dialog, null);
            TextView oneTime = (TextView) rootView.findViewById(IdRes.alarm_freq_first);
            TextView twoTime = (TextView) rootView.findViewById(IdRes.alarm_freq_second);
            TextView threeTime = (TextView) rootView.findViewById(IdRes.alarm_freq_third);

            Resources res = context.getResources();
            String s1 = res.getString(StringRes.alarm_freq_type1_tip);
            SpannableString ss1 = new SpannableString(s1);
            // The bold spans cover the first 5, 6 and 4 characters of the three tip strings, so
            // each string must be at least that long or setSpan throws.
            ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            oneTime.setText(ss1);

            String s2 = res.getString(StringRes.alarm_freq_type0_tip);
            SpannableString ss2 = new SpannableString(s2);
            ss2.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            twoTime.setText(ss2);

            String s3 = res.getString(StringRes.alarm_freq_type3_tip);
            SpannableString ss3 = new SpannableString(s3);
            ss3.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            threeTime.setText(ss3);

            // Only the close button of the tip dialog gets a click listener, so its three rows are
            // display-only and never reach the tag branch in onClick.
            rootView.findViewById(IdRes.alarm_freq_tip_close).setOnClickListener(this);
            tipDialog.setContentView(rootView);
        }
        // Any exception from show is swallowed, leaving the dialog unshown instead of propagating
        // to the caller.
        try {
            tipDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * 获取过期时间
     * @return 过期时间
     */
    public int getExpire() {
        return expire;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.alarm_freq_select) {
            showFreqDialog();
        } else if (id == IdRes.alarm_freq_cancel) {
            dismissFreqDialog();
        } else if (id == IdRes.alarm_freq_tip_close) {
            dismissTipDialog();
        } else if (id == IdRes.alarm_freq_tip) {
            showTipDialog();
        } else if (id == IdRes.alarm_freq_first || id == IdRes.alarm_freq_second || id == IdRes.alarm_freq_third) {
            setExpire((Integer) v.getTag(), true);
            dismissFreqDialog();
        }
    }

    /**
     * 设置预警频率变化回调接口
     * @param listener 回调接口
     */
    public void setCallback(FreqChangeListener listener) {
        this.listener = listener;
    }

    private void dismissTipDialog() {
        try {
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    private void showFreqDialog() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (freqDialog == null) {
            freqDialog = new Dialog(context, StringIds.dialog);
            View rootView = View.inflate(context, LayoutRes.alarm_freq_dialog, null);
            TextView oneTime = (TextView) rootView.findViewById(IdRes.alarm_freq_first);
            TextView twoTime = (TextView) rootView.findViewById(IdRes.alarm_freq_second);
            TextView threeTime = (TextView) rootView.findViewById(IdRes.alarm_freq_third);
            oneTime.setText(StringRes.alarm_freq_type1);
            // The tag is the frequency code that onClick passes to setExpire when this row is
            // tapped.
            oneTime.setTag(1);
            twoTime.setText(StringRes.alarm_freq_type0);
            twoTime.setTag(0);
            threeTime.setText(StringRes.alarm_freq_type3);
            threeTime.setTag(3);
            oneTime.setOnClickListener(this);
            twoTime.setOnClickListener(this);
            threeTime.setOnClickListener(this);
            rootView.findViewById(IdRes.alarm_freq_cancel).setOnClickListener(this);
            freqDialog.setContentView(rootView);
        }
        try {
            freqDialog.show();
        } catch (Exception ignored) {
        }
    }

    private void dismissFreqDialog() {
        try {
            if (freqDialog != null && freqDialog.isShowing()) {
                freqDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 预警频率变化回调
     */
    public interface FreqChangeListener {
        /**
         * 预警频率变化
         * @param freq 预警频率
         */
        void onFreqChanged(int freq);
    }
}
