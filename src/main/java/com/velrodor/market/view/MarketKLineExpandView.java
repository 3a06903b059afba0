/*
 * Builds, in code, a horizontal strip of five small buttons for a K-line chart. The first button
 * toggles the strip between expanded and collapsed. The other four are shown only while expanded
 * and pass their view id to an OnItemClickListener after a short vibration. The move-left and
 * move-right buttons accept long presses, and a long press starts repeated clicks at a shrinking
 * interval until the finger lifts. setIsEnable dims and disables those two buttons when the given
 * ScrollWindow is at its start or end, and index 0 of the buttons array is always the toggle.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.chart.ScrollWindow;
import app.fields.QuoteFormatter;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.stat.TeachStatManager;
import com.velrodor.base.utils.ThreadUtils;

public class MarketKLineExpandView extends LinearLayout implements View.OnClickListener {

    private OnItemClickListener onItemClickListener;
    /**
     * Parallel to buttonBackgrounds: entry i is the id of the button at position i, and this order
     * fixes the layout order and the index used by indexOfButton and setIsExpand.
     */
    private static int[] buttonIds = new int[] {
            IdRes.klineExpand,
            IdRes.klineZoomIn,
            IdRes.klineZoomOut,
            IdRes.klineMoveLeft,
            IdRes.klineMoveRight
    };
    /**
     * Background for each button by position; the one set for entry 0 is replaced in initViews by
     * the open or closed icon that matches expanded.
     */
    private static int[] buttonBackgrounds = new int[] {
            DrawableIds.klineExpandClosed,
            DrawableIds.klineZoomInBg,
            DrawableIds.klineZoomOutBg,
            DrawableIds.klineMoveLeftBg,
            DrawableIds.klineMoveRightBg
    };
    private static Vibrator vibrator;
    /**
     * Filled by initViews in the same order as buttonIds.
     */
    private View[] buttons = new View[buttonIds.length];
    /**
     * Starts true, so a new strip shows all five buttons and the open icon.
     */
    private boolean expanded = true;
    private boolean isFlagEnabled;

    public MarketKLineExpandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketKLineExpandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Identity search over buttons; returns -1 for a view that is not one of them.
     */
    private int indexOfButton(View view) {
        int indexOfButton = -1;
        for (int index = 0; index < buttons.length; index++) {
            if (view == buttons[index]) {
                indexOfButton = index;
                break;
            }
        }
        return indexOfButton;
    }

    private void initViews(Context c) {
        setOrientation(HORIZONTAL);
        // Static, so each new instance overwrites it with the vibrator from the application context.
        vibrator = (Vibrator) c.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        isFlagEnabled = QuoteFormatter.isStockLandPage(c);
        Resources resources = getResources();
        int btnSize = resources.getDimensionPixelOffset(DimenRes.klineExpandButtonSize);
        int btnSpace = resources.getDimensionPixelOffset(DimenRes.klineExpandButtonSpace);
        for (int index = 0; index < buttonIds.length; index++) {
            View item = new RepeatButton(c);
            item.setId(buttonIds[index]);
            item.setBackgroundResource(buttonBackgrounds[index]);
            item.setOnClickListener(this);
            LayoutParams lp = new LayoutParams(btnSize, btnSize);
            // The toggle gets no left margin and always stays visible; every other button gets the
            // spacing and follows expanded.
            if (index == 0) {
                item.setBackgroundResource(expanded ? DrawableIds.klineExpandOpen : DrawableIds.klineExpandClosed);
            } else {
                lp.leftMargin = btnSpace;
                item.setVisibility(expanded ? VISIBLE : GONE);
            }
            int itemId = buttonIds[index];
            // Only the two move buttons take long presses, which RepeatButton turns into repeated
            // clicks.
            if (itemId == IdRes.klineMoveLeft || itemId == IdRes.klineMoveRight) {
                item.setLongClickable(true);
            } else {
                item.setLongClickable(false);
            }
            addView(item, lp);
            buttons[index] = item;
        }
    }

    /**
     * Vibrates for duration milliseconds through the shared vibrator. It uses a one-shot effect at
     * default amplitude on API 26 and later, and the older duration call below that. It does
     * nothing when no vibrator was obtained or the device has none.
     */
    private static void vibrate(final long duration) {
        try {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (vibrator != null && vibrator.hasVibrator()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE);
                            vibrator.vibrate(vibrationEffect);
                        } else {
                            vibrator.vibrate(duration);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        int index = indexOfButton(view);
        // Index 0 flips the expanded state instead of reaching the listener; a page-view stat is
        // recorded only when the strip opens.
        if (index == 0) {
            boolean expand = !expanded;
            setIsExpand(expand);
            if (expand) {
                TeachStatManager.trackPageView("1016061");
            }
        } else if (onItemClickListener != null) {
            if (view.getId() == IdRes.klineMoveLeft || view.getId() == IdRes.klineMoveRight) {
                // 确保不是长按事件
                RepeatButton btn = (RepeatButton) view;
                // While pressed is true, the click comes from RepeatButton's repeat loop, which
                // already vibrated once in onLongClick, so the repeated clicks stay silent.
                if (!btn.pressed) {
                    vibrate(10);
                }
            } else {
                vibrate(10);
            }
            // The int view id is widened to long for the listener.
            onItemClickListener.onItemClick(view.getId());
        }
    }

    /**
     * A null window leaves the buttons as they are. Otherwise each move button is disabled and
     * drawn at 40% opacity when the window cannot move further in its direction.
     */
    public void setIsEnable(ScrollWindow scrollWindow) {
        if (scrollWindow != null) {
            for (View item : buttons) {
                if (item.getId() == IdRes.klineMoveLeft) {
                    item.setEnabled(!scrollWindow.isAtStart());
                    item.setAlpha(scrollWindow.isAtStart() ? 0.4f : 1f);
                } else if (item.getId() == IdRes.klineMoveRight) {
                    item.setEnabled(!scrollWindow.isAtEnd());
                    item.setAlpha(scrollWindow.isAtEnd() ? 0.4f : 1f);
                }
            }
        }
    }

    public boolean isExpand() {
        return expanded;
    }

    /**
     * Does nothing when the state is unchanged. Otherwise only the toggle's icon changes, while
     * buttons 1 to 4 are shown or removed from layout with GONE.
     */
    public void setIsExpand(boolean expand) {
        if (expanded != expand) {
            expanded = expand;
            for (int index = 0; index < buttons.length; index++) {
                View view = buttons[index];
                if (index == 0) {
                    view.setBackgroundResource(expand ? DrawableIds.klineExpandOpen : DrawableIds.klineExpandClosed);
                } else {
                    view.setVisibility(expand ? VISIBLE : GONE);
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(long id);
    }

    /**
     * Button view that, after a long press, clicks itself repeatedly until the touch ends.
     */
    private static class RepeatButton extends View implements View.OnLongClickListener {

        /**
         * True from a long press until ACTION_UP or ACTION_CANCEL; the outer onClick reads it to
         * tell repeat clicks apart.
         */
        public boolean pressed;
        private int repeatDelay;

        public RepeatButton(Context context) {
            super(context);
            setOnLongClickListener(this);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Ending the touch clears pressed and removes the pending repeat, which stops the
            // loop; the event still goes to View for normal handling.
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                pressed = false;
                removeCallbacks(repeatRunnable);
            }
            return super.onTouchEvent(event);
        }

        private Runnable repeatRunnable = new Runnable() {

            @Override
            public void run() {
                if (pressed) {
                    performClick();
                    // The compound division truncates to int, and the delay stops shrinking at 1
                    // ms: 200 becomes 153, then 117, 90, 69 and so on down to 2 and 1, so repeats
                    // speed up the longer the press lasts.
                    if (repeatDelay > 1) {
                        repeatDelay /= 1.3f;
                    }
                    postDelayed(this, repeatDelay);
                }
            }
        };

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press; the first repeated click comes 200 ms later.
            vibrate(10);
            pressed = true;
            repeatDelay = 200;
            postDelayed(repeatRunnable, repeatDelay);
            return true;
        }
    }
}
