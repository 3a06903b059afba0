/*
 * Shows a tip bubble with text beside an anchor view, inside a full-screen transparent popup.
 * setAnchorView picks from the anchor's screen position whether the bubble sits above or below it
 * and whether it lines up with the anchor's left or right edge. Once the bubble is attached, a
 * one-shot global layout listener waits until the background view has a size, then turns the
 * anchor's screen coordinates into layout margins. Tapping the bubble item reports to the
 * ActionListener, which in show() dismisses the popup.
 */
package advisor.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import advisor.im.AltResourceIds;
import advisor.im.LayoutRes;
import advisor.im.ResourceIds;
import com.velrodor.sdk.advisor.widget.AdvisorBubbleBGView;
import ui.popup.SafePopupWindow;
import com.velrodor.base.utils.ScreenUtils;

/**
 * 提示气泡
 */
public class AdvisorBubble extends FrameLayout {

    private AdvisorBubbleBGView bgView;
    private TextView textView;

    private View anchorView;
    private ActionListener actionListener;

    /**
     * True only between onAttachedToWindow and onDetachedFromWindow; the layout listener does
     * nothing while it is false.
     */
    private boolean attached = false;

    public AdvisorBubble(Context context) {
        this(context, null);
    }

    public AdvisorBubble(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvisorBubble(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.im_layout_advisor_bubble, this);
        this.findViewById(ResourceIds.im_advisor_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction(v);
                }
            }
        });
        bgView = (AdvisorBubbleBGView) this.findViewById(ResourceIds.im_advisor_bg);
        textView = (TextView) this.findViewById(ResourceIds.im_advisor_text);
    }

    /**
     * Needs bgView's real width and height, so it runs from the layout listener rather than from
     * setAnchorView. Example for style 1 with anchorTop 900, bgHeight 120 and a 60 px status bar:
     * topMargin = 900 - 120 - 60 = 720, so the bubble's bottom meets the anchor's top.
     */
    private void updatePosition(View anchor) {
        Context ctx = anchor.getContext();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
        if (params == null) {
            return;
        }
        int screenWidth = ScreenUtils.getScreenWidth(ctx);
        int screenHeight = ScreenUtils.getScreenHeight(ctx);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(ctx); // 状态栏的高度
        int anchorWidth = anchor.getMeasuredWidth();
        int anchorHeight = anchor.getMeasuredHeight();
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        int anchorLeft = anchorLocation[0];
        int anchorRight = anchorLeft + anchorWidth;
        int anchorTop = anchorLocation[1];
        int anchorBottom = anchorTop + anchorHeight;

        int bgWidth = bgView.getWidth();
        int bgHeight = bgView.getHeight();

        // 样式 1：气泡在锚点上方
        if (bgView.getStyle() == 1) {
            // Subtracting the status bar height turns the anchor's screen y into a margin inside
            // the bubble layout.
            params.topMargin = anchorTop - bgHeight - statusBarHeight;
        } else {
            params.topMargin = anchorBottom - statusBarHeight;
        }

        // 对齐 2：右对齐
        if (bgView.getAlign() == 2) {
            params.leftMargin = 0;
            // A right-aligned bubble is pinned to the parent's right edge; with screenWidth 1080
            // and anchorRight 1000 the right margin is 80, so the bubble's right edge lines up
            // with the anchor's.
            params.rightMargin = screenWidth - anchorRight;
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            params.leftMargin = anchorLeft;
            params.rightMargin = 0;
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        bgView.setLayoutParams(params);
    }

    /**
     * Picks style 1 (above) when the space above the anchor, less the status bar, exceeds the
     * space below, and style 2 (below) otherwise, ties included. Example: anchorTop 1500,
     * anchorBottom 1600, screen height 1920, status bar 60 gives 1440 above against 320 below, so
     * style 1. Align 2 (right edge) is chosen when less room lies right of the anchor than left of
     * it.
     */
    private void updateBubbleStyle(View anchor) {
        Context ctx = anchor.getContext();
        int screenWidth = ScreenUtils.getScreenWidth(ctx);
        int screenHeight = ScreenUtils.getScreenHeight(ctx);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(ctx); // 状态栏的高度
        int anchorWidth = anchor.getMeasuredWidth();
        int anchorHeight = anchor.getMeasuredHeight();
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        int anchorLeft = anchorLocation[0];
        int anchorRight = anchorLeft + anchorWidth;
        int anchorTop = anchorLocation[1];
        int anchorBottom = anchorTop + anchorHeight;

        // 计算上下位置
        if ((anchorTop - statusBarHeight) > screenHeight - anchorBottom) {
            bgView.setStyle(1);
        } else {
            bgView.setStyle(2);
        }

        // 计算左右位置
        if ((screenWidth - anchorRight) < anchorLeft) {
            bgView.setAlign(2);
        } else {
            bgView.setAlign(1);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;

    private void addLayoutListener() {
        if (layoutListener == null) {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (!attached) {
                        return;
                    }
                    if (anchorView != null) {
                        updatePosition(anchorView);
                        // Removing the listener after the first placement stops later layouts from
                        // moving the bubble again.
                        removeLayoutListener();
                    }
                }
            };
            bgView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    private void removeLayoutListener() {
        if (layoutListener != null) {
            bgView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        addLayoutListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is cleared and the listener removed before super, so no layout callback
        // positions a detached bubble.
        attached = false;
        removeLayoutListener();
        super.onDetachedFromWindow();
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    /**
     * Style and alignment are fixed here from the anchor's location at this moment. The first layout
     * then sets only the position.
     */
    public void setAnchorView(View anchor) {
        anchorView = anchor;
        updateBubbleStyle(anchor);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public interface ActionListener {
        void onAction(View itemView);
    }

    /**
     * Empty or null text shows nothing. The popup fills the screen from 0,0 with no gravity, so
     * the bubble's place comes only from its own margins; it takes focus, closes on outside
     * touches, and a tap on the bubble dismisses it.
     */
    public static void show(Context ctx, View anchor, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        final SafePopupWindow p = new SafePopupWindow();

        AdvisorBubble bubble = new AdvisorBubble(ctx);
        bubble.setActionListener(new ActionListener() {
            @Override
            public void onAction(View itemView) {
                if (p.isShowing()) {
                    p.dismiss();
                }
            }
        });
        p.setContentView(bubble);
        p.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        p.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        p.setFocusable(true);
        p.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        p.setOutsideTouchable(true);
        p.setAnimationStyle(AltResourceIds.im_Animation_AdvisorBubble);

        // The anchor is set before showAtLocation so style and alignment are fixed before the
        // first layout pass places the bubble.
        bubble.setAnchorView(anchor);
        bubble.setText(text);

        p.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }
}
