/*
 * An image view that fetches a text ad for a position and shows its content in a popup just below
 * itself. A request, sent at once or after a delay, goes to AdPosition with mADCallback as the
 * callback. onADResult then runs checkIfNeedShow, which weighs tags saved per position in AdPrefs
 * and in-memory flags in PositionShowState, before showPopWindow is called. Clicks on the image or
 * the popup text both reach onClick, which follows the ad, marks it read and dismisses the popup.
 * The flags mIsShowing, mIsAttached and mIsRequesting, plus the last fetched mMaterial, are shared
 * by all of these steps.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ad.AdPrefs;
import com.velrodor.common.PageLauncher;
import com.velrodor.common.R;
import com.velrodor.common.ad.ADCallback;
import com.velrodor.common.ad.AdPosition;
import com.velrodor.common.ad.UPADMaterial;
import com.velrodor.common.ad.UPADResponse;
import com.velrodor.common.util.Navigator;

import java.lang.ref.SoftReference;

public class UPADImageView extends UPStateImageView implements View.OnClickListener {

    private TextView mContentView;
    private PopupWindow mPopupWindow;

    private int mMarginTop;
    private int mHorizontalOffset;

    /**
     * Set true by the ad callback after showing the popup; cleared only by the popup's dismiss
     * listener.
     */
    private boolean mIsShowing = false;
    private boolean mIsAttached = false;
    private boolean mIsRequesting = false;
    /**
     * First material of the last successful response; onClick and the tag helpers read it later.
     */
    private UPADMaterial mMaterial;
    private OnADClickListener mADListener;

    public UPADImageView(Context context) {
        this(context, null);
    }

    public UPADImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPADImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContentView = new TextView(context);
        mContentView.setBackgroundResource(R.drawable.up_common_text_ad_pop_bg);
        mContentView.setOnClickListener(this);
        mContentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        mContentView.setTextSize(15);
        mContentView.setTextColor(0xFFFFFFFF);
        int hp = context.getResources().getDimensionPixelSize(R.dimen.up_common_text_ad_popup_horizontal_padding);
        int vp = context.getResources().getDimensionPixelSize(R.dimen.up_common_text_ad_popup_vertical_padding);
        // The top padding is twice the bottom one; for example, vp = 6px gives 12px on top and 6px
        // below.
        mContentView.setPadding(hp, vp + vp, hp, vp);

        mPopupWindow = new PopupWindow(mContentView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.UPPopupWindowFadeAnimStyle);
        // This fires on every dismissal, whether from code or from the window itself, so a later
        // result may show the popup again.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIsShowing = false;
            }
        });

        mMarginTop = getResources().getDimensionPixelSize(R.dimen.up_common_text_ad_popup_margin_top);
        mHorizontalOffset = getResources().getDimensionPixelSize(R.dimen.up_common_text_ad_popup_horizontal_offset);

        // The popup text also uses this listener, so onClick handles taps on either view.
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The popup is dismissed before detaching, so it never outlives its anchor view.
        if (mIsShowing) {
            dismissPopupWindow();
        }
        mIsAttached = false;
        super.onDetachedFromWindow();
    }

    public void requestTextAD(final String position) {
        // At most one request is in flight. The flag is cleared when onADResult runs or a delayed
        // request is dropped, so further calls are ignored until then.
        if (!mIsRequesting) {
            requestTextADImpl(position);
            mIsRequesting = true;
        }
    }

    /**
     * The flag is set as soon as the task is posted, so calls made during the delay are ignored.
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one.
     */
    public void requestTextAD(final String position, long delay) {
        if (!mIsRequesting) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIsAttached) {
                        requestTextADImpl(position);
                    } else {
                        mIsRequesting = false;
                    }
                }
            }, delay);
            mIsRequesting = true;
        }
    }

    private void requestTextADImpl(final String position) {
        // Any popup already showing is closed first, so an old ad is not left on screen while the
        // new result is pending.
        if (mIsShowing) {
            dismissPopupWindow();
        }
        // The callback is only softly referenced here; the mADCallback field keeps it strongly
        // reachable for as long as this view lives.
        AdPosition.getInstance(getContext()).requestAD(position, true, new SoftReference<ADCallback>(mADCallback));
    }

    private ADCallback mADCallback = new ADCallback() {
        @Override
        public void onADResult(boolean success, UPADResponse response) {
            // The flag is cleared before any check, so a failed or skipped result still allows the
            // next request.
            mIsRequesting = false;
            if (mIsAttached && checkIfNeedShow(success, response) && !mIsShowing) {
                showPopWindow();
                mIsShowing = true;
            }
        }
    };

    /**
     * Side effects: this stores mMaterial, sets the popup text and reports a show, but only when
     * it returns true. An ad that was clicked, meaning its tag equals the saved read tag, never
     * shows again. New content clears the in-memory flag for its position, so it can show once per
     * process. For example, id 7 with content "Hi" gives the tag of "7_Hi"; after a click that tag
     * is saved as read. Changing the content to "Bye" yields a new tag, which differs from the
     * saved show tag, so it shows again.
     */
    private boolean checkIfNeedShow(boolean success, UPADResponse response) {
        boolean result = false;
        if (success && response != null) {
            // Only the first material is considered.
            if (!response.materials.isEmpty()) {
                mMaterial = response.materials.get(0);
                if (mMaterial != null) {
                    String position = mMaterial.position;
                    String content = mMaterial.content;
                    if (!TextUtils.isEmpty(position) && !TextUtils.isEmpty(content)) {
                        int contentTag = buildHashCode(mMaterial);
                        int showedTag = getShowTag();
                        int readTag = getReadTag();
                        if (contentTag == readTag) {
                            result = false;
                        } else {
                            if (contentTag != showedTag) {
                                PositionShowState.setShown(position, false);
                            }
                            if (PositionShowState.isShown(position)) {
                                result = false;
                            } else {
                                if (mContentView != null) {
                                    mContentView.setText(content);
                                }
                                AdPosition.getInstance(getContext()).reportShow(mMaterial);
                                result = true;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    private void showPopWindow() {
        int xOffset = 0;
        if (mContentView != null) {
            // The text is measured with no constraints to get its natural width. xOffset then
            // shifts the popup left so its right edge ends mHorizontalOffset past the anchor's
            // left edge. For example, a width of 300 and an offset of 40 give -260.
            mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            xOffset = -(mContentView.getMeasuredWidth() - mHorizontalOffset);
        }
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(this, xOffset, mMarginTop);
            // Both the persistent show tag and the in-memory flag are recorded only once the popup
            // is actually shown.
            markShow();
            if (mMaterial != null) {
                PositionShowState.setShown(mMaterial.position, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // mIsShowing guards against acting on a stale material after the popup has been dismissed.
        if (mIsShowing && mMaterial != null) {
            if (!TextUtils.isEmpty(mMaterial.url)) {
                Context context = v.getContext();
                PageLauncher.openUrl(context, mMaterial.url);
            }
            AdPosition.getInstance(getContext()).reportClick(mMaterial);
            // Saving the read tag stops checkIfNeedShow from ever showing this exact id and
            // content again.
            markRead();
        } else {
            Navigator.openPage(getContext(), "");
        }
        // The listener is notified whichever branch ran, and the popup is always dismissed
        // afterwards.
        if (mADListener != null) {
            mADListener.onADClick();
        }
        dismissPopupWindow();
    }

    private void dismissPopupWindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private void markRead() {
        if (getContext() != null && mMaterial != null) {
            // The key is the material's position plus "_read"; the stored value is the
            // buildHashCode tag.
            AdPrefs.saveTag(getContext(), mMaterial.position + "_read", buildHashCode(mMaterial));
        }
    }

    private int getReadTag() {
        // Returns 0 when there is no context or material, as well as whatever AdPrefs gives for a
        // missing key.
        return (getContext() != null && mMaterial != null) ? AdPrefs.getTag(getContext(), mMaterial.position + "_read") : 0;
    }

    private void markShow() {
        if (getContext() != null && mMaterial != null) {
            // Same scheme as markRead, but with the "_show" suffix, so each position keeps
            // separate read and show tags.
            AdPrefs.saveTag(getContext(), mMaterial.position + "_show", buildHashCode(mMaterial));
        }
    }

    private int getShowTag() {
        return (getContext() != null && mMaterial != null) ? AdPrefs.getTag(getContext(), mMaterial.position + "_show") : 0;
    }

    // 根据广告ID和内容生成标记
    private int buildHashCode(UPADMaterial data) {
        if (data == null) {
            return 0;
        }
        // A change to either the id or the content produces a different tag.
        return (data.id + "_" + data.content).hashCode();
    }

    /**
     * There is a single listener; setting a new one replaces the old, and null disables
     * notification.
     */
    public void setADListener(OnADClickListener listener) {
        mADListener = listener;
    }

    public interface OnADClickListener {
        void onADClick();
    }

    /**
     * 在内存中记录各广告位置是否已经显示过
     */
    private static class PositionShowState {

        /**
         * These static fields are shared by every instance and reset when the process ends. Only
         * the two positions named in AdPosition are tracked.
         */
        private static boolean firstPositionShown = false;

        private static boolean secondPositionShown = false;

        /**
         * Positions other than the two known ones are ignored.
         */
        private static void setShown(String position, boolean shown) {
            if (AdPosition.POSITION_FIRST.equals(position)) {
                firstPositionShown = shown;
            } else if (AdPosition.POSITION_SECOND.equals(position)) {
                secondPositionShown = shown;
            }
        }

        /**
         * Unknown positions report false, so this check never suppresses them.
         */
        private static boolean isShown(String position) {
            if (AdPosition.POSITION_FIRST.equals(position)) {
                return firstPositionShown;
            } else if (AdPosition.POSITION_SECOND.equals(position)) {
                return secondPositionShown;
            } else {
                return false;
            }
        }
    }
}
