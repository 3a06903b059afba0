/*
 * Full-screen guide overlay that walks through a fixed ordered list of step ids, showing one
 * target child at a time and, for highlight steps, dimming everything except a rounded rectangle
 * around the matching anchor. onFinishInflate collects target children with node ids,
 * attachAnchors links anchors to targets by id and starts the first step, and each anchor layout
 * pass rebuilds that anchor's highlight path and moves its target. Static state (active flag and
 * current node id) is shared across instances and set by startGuide and stopGuide, so advanceStep
 * does nothing until startGuide has run. Taps advance the step; static helpers show info and
 * gift-card dialogs.
 */
package com.velrodor.common.showhow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.AppRouter;
import app.common.AppPackages;

import app.market.data.StockData;

import java.util.ArrayList;
import java.util.List;

import app.ui3.UrlConstants;
import app.ui3.DimenRes;
import app.ui3.DrawableRes;
import app.ui3.ResourceIds;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds2;
import app.ui3.SchemeUrlHandler;
import app.ui3.AppConfig2;
import app.ui3.ColorIds;
import app.stat.TeachStatManager;
import app.compat.ResourceUtils;

/**
 * 一屏展示多个控件的引导图组件
 */
public class UPShowHowView extends FrameLayout implements View.OnClickListener, UPShowHowAnchorView.LayoutChangeListener {

    /**
     * Shared by all instances: the id of the step last shown, null before the first step so
     * nextStepId returns the first entry.
     */
    private static String currentNodeId = null;
    /**
     * advanceStep returns at once while this is false; only startGuide sets it true.
     */
    private static boolean active = false;

    private int maskColor;
    private int cornerRadius;
    private int highlightInset;

    private Paint strokePaint;

    private List<UPShowHowTargetView> targets = new ArrayList<>();
    /**
     * Both arrays are keyed by the node id's hashCode and filled in onAnchorLayout; drawHighlight
     * looks up the path with the same key taken from the current target's id.
     */
    private SparseArray<RectF> highlightRects = new SparseArray<>();
    private SparseArray<Path> highlightPaths = new SparseArray<>();
    /**
     * The step on screen; null means no step is shown and dispatchDraw draws no mask.
     */
    private UPShowHowTargetView currentTarget;

    private RectF scratchRect = new RectF();

    private AlertDialog dialog;

    public UPShowHowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPShowHowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(LayoutRes.showHowView, this);
        findViewById(ResourceIds.btnHelp).setOnClickListener(this);
        // The whole overlay is clickable, so a tap on it that no child consumes reaches onClick
        // and advances the step.
        setOnClickListener(this);

        maskColor = ResourceUtils.getColor(context, ColorIds.primary);

        Resources res = getResources();
        cornerRadius = res.getDimensionPixelSize(DimenRes.cornerRadius);
        highlightInset = res.getDimensionPixelSize(DimenRes.highlightInset);
        int strokeWidth = res.getDimensionPixelSize(DimenRes.strokeWidth);
        int dashWidth = res.getDimensionPixelSize(DimenRes.dashWidth);
        int dashGap = res.getDimensionPixelSize(DimenRes.dashGap);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashGap}, 0));
    }

    /**
     * Any exception from the check or the dismiss is swallowed.
     */
    private void dismissDialog() {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    private void drawHighlight(Canvas canvas) {
        // Saving lets the clips below be undone before children are drawn in dispatchDraw, so
        // targets are not clipped by the hole.
        final int restoreToCount = canvas.save();

        // No path exists until the anchor has had a layout pass; until then the step shows with no
        // mask at all.
        int key = currentTarget.getNodeId().hashCode();
        Path path = highlightPaths.get(key);
        if (path != null) {
            canvas.clipRect(0, 0, getWidth(), getHeight());
            // Clipping out the path leaves everything except the rounded rectangle, so drawColor
            // fills the mask around the anchor and the anchor stays visible through the hole.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawColor(maskColor);
        }

        canvas.restoreToCount(restoreToCount);
    }

    /**
     * Returns the step after nodeId in stepIds: null or empty gives the first step, while an id
     * not in the list or the last id gives null. Example: "start" gives "bubble", and "tcld" gives
     * null.
     */
    private String nextStepId(String nodeId) {
        if (TextUtils.isEmpty(nodeId)) {
            return stepIds[0];

        } else {
            int index = -1;
            for (int i = 0; i < stepIds.length; i++) {
                if (TextUtils.equals(stepIds[i], nodeId)) {
                    index = i;
                    break;
                }
            }
            if (index != -1 && index != stepIds.length - 1) {
                return stepIds[index + 1];
            }
            return null;
        }
    }

    /**
     * Linear search returning the first collected target with an equal node id; null for an empty
     * id or no match.
     */
    private UPShowHowTargetView findTarget(String nodeId) {
        if (!TextUtils.isEmpty(nodeId)) {
            for (UPShowHowTargetView target : targets) {
                if (target != null && TextUtils.equals(nodeId, target.getNodeId())) {
                    return target;
                }
            }
        }
        return null;
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * True only when both AppPackages checks with argument 3 return false; the result picks which
     * gift-card dialog follows.
     */
    public static boolean isNewUser(Context context) {
        return !AppPackages.hasPackage(context, 3) && !AppPackages.hasExpiredPackage(context, 3);
    }

    /**
     * Every other collected target becomes GONE, so it takes no space and gets no taps.
     */
    private void showOnlyTarget(UPShowHowTargetView target) {
        for (UPShowHowTargetView t : targets) {
            if (t == target) {
                t.setVisibility(VISIBLE);
            } else {
                t.setVisibility(GONE);
            }
        }
    }

    /**
     * Sets margins so the target sits against the highlight rectangle: top alignment gives
     * topMargin rect.top minus offsetY, otherwise rect.bottom plus offsetY, and leftMargin is
     * centerX minus offsetX. Example: rect x 100..300, y 50..90, bottom aligned, offsets 20 and 8
     * give topMargin 98 and leftMargin 180.
     */
    private void positionTarget(UPShowHowAnchorView anchor, RectF rect) {
        String nodeId = anchor.getNodeId();
        if (!TextUtils.isEmpty(nodeId)) {
            UPShowHowTargetView target = findTarget(nodeId);
            if (target != null) {
                ViewGroup.MarginLayoutParams params = (MarginLayoutParams) target.getLayoutParams();
                if (target.getAlign() == UPShowHowTargetView.ALIGN_TOP) {
                    params.topMargin = (int) rect.top - target.getOffsetY();
                } else {
                    params.topMargin = (int) rect.bottom + target.getOffsetY();
                }
                params.leftMargin = (int) rect.centerX() - target.getOffsetX();
                target.setLayoutParams(params);
            }
        }
    }

    /**
     * Grows the rectangle outward on every side when the anchor asks for it; with highlightInset
     * 8, x 100..300 becomes 92..308.
     */
    private void insetRect(UPShowHowAnchorView anchor, RectF rect) {
        if (anchor.isAdjustMargin()) {
            rect.inset(-highlightInset, -highlightInset);
        }
    }

    /**
     * Shows a one-off dialog with the stock name put into a format string, "--" when sd or its
     * name is empty. Dismissing it records a page-view event and then opens the gift-card dialog
     * that matches whether the user is new.
     */
    public static void showInfoDialog(final Context context, StockData sd) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        View view = View.inflate(context, LayoutRes.infoDialog, null);
        TextView tvMessage = (TextView) view.findViewById(ResourceIds.tvMessage);
        String code = sd != null ? sd.name : null;
        if (TextUtils.isEmpty(code)) {
            code = "--";
        }
        tvMessage.setText(context.getString(ResourceIds2.infoFormat, code));
        view.findViewById(ResourceIds.btnDismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TeachStatManager.trackPageView("ysms01");

                if (isNewUser(context)) {
                    showGiftCardLinkDialog(context);

                } else {
                    showGiftCardOpenDialog(context);
                }
            }
        });

        // Any exception from show is swallowed, so a failed show just leaves no dialog and no
        // follow-up.
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the start dialog once and reuses it; show is skipped while it is already showing, so
     * repeated help taps open no second copy.
     */
    private void showStartDialog(final Context context) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }

            View view = View.inflate(context, LayoutRes.startDialog, null);
            view.findViewById(ResourceIds.btnNext).setOnClickListener(dialogClickListener);
            view.findViewById(ResourceIds.btnClose).setOnClickListener(dialogClickListener);
            dialog.setView(view);
        }
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A card tap opens a fixed web address through the scheme handler and then dismisses. Cancel
     * and outside touch are disabled, so only the card or the close button closes it.
     */
    public static void showGiftCardLinkDialog(final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        View view = View.inflate(context, LayoutRes.giftCardDialog, null);
        ImageView ivCard = (ImageView) view.findViewById(ResourceIds.ivGiftCard);
        ivCard.setImageResource(DrawableRes.giftLinkA);
        ivCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://cdn.vendor.example/share-front/h5/dist/index.html#/share/giftcard";
                SchemeUrlHandler.openUrl(context, url);
                dialog.dismiss();
            }
        });
        view.findViewById(ResourceIds.btnGiftClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Same layout and closing rules as the link dialog with another image; a card tap opens a
     * custom page from a URL constant instead.
     */
    public static void showGiftCardOpenDialog(final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        View view = View.inflate(context, LayoutRes.giftCardDialog, null);
        ImageView ivCard = (ImageView) view.findViewById(ResourceIds.ivGiftCard);
        ivCard.setImageResource(DrawableRes.giftLinkB);
        ivCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openCustomPage(context, 2, UrlConstants.vipTransferUrl);
                dialog.dismiss();
            }
        });
        view.findViewById(ResourceIds.btnGiftClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Shown from the start dialog's next button for new users; behaves like showGiftCardLinkDialog
     * with a different image.
     */
    public static void showGiftCardLinkDialogAlt(final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        View view = View.inflate(context, LayoutRes.giftCardDialog, null);
        ImageView ivCard = (ImageView) view.findViewById(ResourceIds.ivGiftCard);
        ivCard.setImageResource(DrawableRes.giftOpenA);
        ivCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://cdn.vendor.example/share-front/h5/dist/index.html#/share/giftcard";
                SchemeUrlHandler.openUrl(context, url);
                dialog.dismiss();
            }
        });
        view.findViewById(ResourceIds.btnGiftClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Shown from the start dialog's next button for existing users; behaves like
     * showGiftCardOpenDialog with a different image.
     */
    public static void showGiftCardOpenDialogAlt(final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        View view = View.inflate(context, LayoutRes.giftCardDialog, null);
        ImageView ivCard = (ImageView) view.findViewById(ResourceIds.ivGiftCard);
        ivCard.setImageResource(DrawableRes.giftOpenB);
        ivCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openCustomPage(context, 2, UrlConstants.vipTransferUrl);
                dialog.dismiss();
            }
        });
        view.findViewById(ResourceIds.btnGiftClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Resets to before the first step and records in config that the guide has been played;
     * advanceStep or attachAnchors must run afterwards to show a step.
     */
    public static void startGuide(Context context) {
        active = true;
        currentNodeId = null;
        AppConfig2.setShowHowPlayed(context, true);
    }

    /**
     * Makes later advanceStep calls no-ops; it hides no view itself, so callers also set
     * visibility.
     */
    public static void stopGuide() {
        active = false;
        currentNodeId = null;
    }

    @Override
    public void onAnchorLayout(UPShowHowAnchorView anchor) {
        // Converts the anchor's screen position into this view's coordinates by subtracting this
        // view's own screen position; an anchor at 40,500 over an overlay at 0,80 gives 40,420.
        int[] pos = new int[2];
        int[] offset = new int[2];
        anchor.getLocationOnScreen(pos);
        getLocationOnScreen(offset);
        int dx = pos[0] - offset[0];
        int dy = pos[1] - offset[1];

        String nodeId = anchor.getNodeId();
        // Relies on a non-null id; attachAnchors registers this callback only on anchors with a
        // non-empty id.
        int key = nodeId.hashCode();

        // The rectangle and path for each key are created once and mutated on later passes, so
        // repeated layouts allocate nothing new.
        RectF rect = highlightRects.get(key);
        if (rect == null) {
            rect = new RectF();
            highlightRects.put(key, rect);
        }
        rect.set(dx, dy, dx + anchor.getWidth(), dy + anchor.getHeight());
        insetRect(anchor, rect);

        Path path = highlightPaths.get(key);
        if (path == null) {
            path = new Path();
            highlightPaths.put(key, path);
        }
        // Reset first so the path holds only the latest rectangle instead of one more per layout
        // pass.
        path.reset();
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);

        positionTarget(anchor, rect);
        // Redraws so dispatchDraw clips with the updated path.
        invalidate();
    }

    /**
     * Links each anchor with a non-empty id to the target sharing that id and subscribes to its
     * layouts; anchors without a matching target are ignored. If no step is showing yet it starts
     * one, which does nothing unless startGuide has set active.
     */
    public void attachAnchors(UPShowHowAnchorView[] anchors) {
        if (anchors != null) {
            for (UPShowHowAnchorView anchor : anchors) {
                if (anchor != null) {
                    if (!TextUtils.isEmpty(anchor.getNodeId())) {
                        UPShowHowTargetView target = findTarget(anchor.getNodeId());
                        if (target != null) {
                            target.setAnchorView(anchor);
                            anchor.setLayoutChangeListener(this);
                        }
                    }
                }
            }

            if (currentTarget == null) {
                advanceStep();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The mask is drawn before super.dispatchDraw so targets appear above it; overlay steps
        // dim the whole view, and highlight steps leave a hole around the anchor.
        if (getVisibility() != GONE && currentTarget != null) {
            if (currentTarget.getType() == UPShowHowTargetView.TYPE_OVERLAY) {
                canvas.drawColor(maskColor);
            } else {
                drawHighlight(canvas);
            }
        }
        super.dispatchDraw(canvas);
    }

    /**
     * After the last step in stepIds the guide stops and the overlay hides. Otherwise an overlay
     * target is shown directly and a highlight target only once it has an anchor. When nothing can
     * be shown the overlay hides but currentNodeId stays, so the next call retries that same step.
     */
    public void advanceStep() {
        if (!active) {
            return;
        }

        if (currentTarget != null && stepIds[stepIds.length - 1].equals(currentTarget.getNodeId())) {
            stopGuide();
            currentTarget = null;
            setVisibility(GONE);
            return;
        }

        currentTarget = null;
        String nextId = nextStepId(currentNodeId);
        UPShowHowTargetView target = findTarget(nextId);
        if (target != null) {
            if (target.getType() == UPShowHowTargetView.TYPE_OVERLAY) {
                currentNodeId = nextId;
                currentTarget = target;

            } else {
                if (target.getAnchorView() != null) {
                    currentNodeId = nextId;
                    currentTarget = target;
                }
            }
        }

        if (currentTarget == null) {
            setVisibility(GONE);

        } else {
            showOnlyTarget(currentTarget);
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The help button opens the start dialog without advancing; any other click, including one
        // on the overlay itself, advances.
        if (v.getId() == ResourceIds.btnHelp) {
            showStartDialog(v.getContext());

        } else {
            // On a highlight step the tap is passed to the anchor, so it both triggers the
            // anchored control and moves on.
            if (currentTarget != null && UPShowHowTargetView.TYPE_HIGHLIGHT == currentTarget.getType()) {
                View anchor = currentTarget.getAnchorView();
                if (anchor != null) {
                    anchor.performClick();
                }
            }
            advanceStep();
        }
    }

    /**
     * Next ends the guide, hides the overlay and closes the start dialog before showing the
     * gift-card dialog for new or existing users; close only dismisses and leaves the guide
     * running.
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ResourceIds.btnNext) {
                stopGuide();
                setVisibility(GONE);
                dismissDialog();
                Context context = v.getContext();
                if (isNewUser(context)) {
                    showGiftCardLinkDialogAlt(context);

                } else {
                    showGiftCardOpenDialogAlt(context);
                }

            } else if (v.getId() == ResourceIds.btnClose) {
                dismissDialog();
            }
        }
    };

    /**
     * Fixed step order: targets match these ids by node id, and reaching the last one ends the
     * guide.
     */
    private static String[] stepIds = {"start", "bubble", "tctu", "tzlj", "hydw", "rqph", "ltgg", "ggld", "tcld"};

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are scanned; targets without a node id are left out, so
        // showOnlyTarget never changes their visibility.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof UPShowHowTargetView) {
                UPShowHowTargetView target = (UPShowHowTargetView) child;
                String nodeId = target.getNodeId();
                if (!TextUtils.isEmpty(nodeId)) {
                    targets.add(target);
                }
            }
        }
    }
}
