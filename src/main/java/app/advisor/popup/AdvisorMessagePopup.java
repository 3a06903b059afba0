/*
 * Shows a long-press style menu for a chat message in a full-screen popup window, with a bubble of
 * action rows placed next to the tapped message. The static show builds the row list from the
 * viewer's privilege, the message flags and a type code, and returns without showing anything when
 * there are no rows. It then creates this view, which holds a dismiss area, a bubble view and a
 * grid filled by MenuAdapter. bindAnchor picks whether the bubble sits above or below the anchor,
 * and which side it aligns to. Once the view is attached, a one-shot layout listener sets the
 * bubble's margins after its size is known. Row taps go through MenuActionListener: private chat
 * and copy are handled in show, other types go to the caller's ItemClickListener, and the window
 * is closed after any row tap.
 */
package app.advisor.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.sdk.advisor.util.FendaRenUtil;
import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.sdk.advisor.widget.AdvisorAdapterGridView2;
import com.velrodor.sdk.advisor.widget.AdvisorBubbleBGView;

import java.util.ArrayList;
import java.util.List;

import app.chat.util.AppUtils;
import app.chat.util.ChatUrlBuilder;
import app.live2.EnterGroupInfo;
import app.message3.ImMessageStatus;

import advisor.im.AltResourceIds;
import advisor.im.DrawableIds;
import advisor.im.LayoutRes;
import advisor.im.ResourceIds;

import ui.popup.SafePopupWindow;
import app.toast.ToastUtil;

import com.velrodor.base.utils.ScreenUtils;

public class AdvisorMessagePopup extends FrameLayout {
    /**
     * Set by setActionListener and read by the dismiss area and by every row click; while it is
     * null those taps do nothing.
     */
    private MenuActionListener actionListener;
    /**
     * Kept so that setData can push rows into the grid after construction.
     */
    private MenuAdapter adapter;

    private AdvisorBubbleBGView bubbleView;
    /**
     * Set by bindAnchor; the layout listener positions nothing until this is non-null.
     */
    private View anchorView;
    /**
     * True only between onAttachedToWindow and onDetachedFromWindow; the layout listener checks it
     * before positioning.
     */
    private boolean attached = false;
    /**
     * Non-null exactly while a listener is registered on the bubble's observer, so at most one is
     * ever added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;

    public AdvisorMessagePopup(Context context) {
        this(context, null);
    }

    public AdvisorMessagePopup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvisorMessagePopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this view as the root returns this view itself, so the lookups below
        // search the inflated children.
        final View v = LayoutInflater.from(context).inflate(LayoutRes.advisorMessagePopup, this);
        // A tap on the dismiss area reaches onDismiss; the listener built in show closes the
        // window from there.
        v.findViewById(ResourceIds.dismissArea).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onDismiss(v);
                }
            }
        });

        bubbleView = (AdvisorBubbleBGView) v.findViewById(ResourceIds.bubbleView);

        final AdapterViewGroup gridView = (AdvisorAdapterGridView2) v.findViewById(ResourceIds.menuGrid);
        // The adapter starts empty; rows arrive later through setData.
        MenuAdapter adapter = new MenuAdapter();
        gridView.setAdapter(adapter);
        this.adapter = adapter;
    }

    /**
     * show passes userId as groupId, so this rejects the user's own messages, senders of user type 1, and
     * targets listed as group assistants. enterGroupInfo must not be null.
     */
    private static boolean isActionAllowed(ImMessageStatus message, String groupId, EnterGroupInfo enterGroupInfo) {
        if (TextUtils.equals(message.targetId, groupId) || message.userType == 1) {
            return false;
        }

        // groupAssistant is looked up by the message's targetId, so assistants are excluded even
        // when every other check passes.
        if (enterGroupInfo.groupAssistant != null && enterGroupInfo.groupAssistant.containsKey(message.targetId)) {
            return false;
        }

        return true;
    }

    /**
     * Builds the rows in this fixed order: copy, quote, block, private chat, review. Copy needs a
     * privileged viewer and non-empty text. Quote needs a message that is neither prohibited nor
     * risky. Block and private chat need a privileged viewer, type 1 and isActionAllowed. Review
     * needs a privileged viewer and conditions checked below. For example, a non-privileged viewer
     * on an ordinary message gets only the quote row. enterGroupInfo must not be null; show checks
     * this before calling.
     */
    private static List<MenuItem> buildMenuItems(Context context, ImMessageStatus message, String groupId, String userId,
                                                 List<String> blocked, EnterGroupInfo enterGroupInfo, int type) {
        final String currentUserId = AppUtils.getCurrentUserId(context);
        final List<MenuItem> items = new ArrayList<>();
        // Privilege comes from the group's userType combined with userId, not from the message.
        final boolean isPrivileged = AppUtils.isPrivilegedUser(context, enterGroupInfo.userType, userId);
        if (isPrivileged) {
            final String copyText = FendaRenUtil.getMessageText(message);
            if (!TextUtils.isEmpty(copyText)) {
                items.add(MenuItem.copyItem(message, copyText));
            }
        }

        // 引用
        if (!message.prohibited && !message.isRisky) {
            items.add(MenuItem.quoteItem(message));
        }

        if (isPrivileged) {
            // userId is passed in the groupId slot, so isActionAllowed compares the message target
            // against the user.
            if (type == 1 && isActionAllowed(message, userId, enterGroupInfo)) {
                // 拉黑
                if (!message.isRisky) {
                    // Whether targetId is already in blocked decides which label the row shows
                    // later; blocked must be non-null whenever this branch is reached.
                    items.add(MenuItem.blockItem(message, blocked.contains(message.targetId)));
                }

                // 私聊
                items.add(MenuItem.privateChatItem(message, groupId));
            }

            // 审核
            if (message.canIncludeExpansion && (type == 3 && TextUtils.equals(currentUserId, message.targetId) || type == 1) && !message.isRisky) {
                items.add(MenuItem.reviewItem(message));
            }
        }

        return items;
    }

    /**
     * Holds its own list, so later changes to the list passed into setItems do not affect the
     * grid.
     */
    private class MenuAdapter extends AdapterViewGroup.Adapter {
        private List<MenuItem> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            ((MenuViewHolder) holder).bind(items.get(position));
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new MenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.menuItem, parent, false));
        }

        /**
         * Replaces the contents rather than appending; null leaves the grid empty.
         */
        public void setItems(List<MenuItem> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }

            // Tells the grid to rebind; without it the new rows would not appear.
            notifyChanged();
        }
    }

    /**
     * One row of the grid; bind sets the icon and label from the item type, and a tap forwards the
     * bound item.
     */
    private class MenuViewHolder extends AdapterViewGroup.ViewHolder implements OnClickListener {
        private ImageView icon;
        private TextView label;
        private MenuItem item;

        MenuViewHolder(View v) {
            super(v);

            icon = v.findViewById(ResourceIds.menuIcon);
            label = v.findViewById(ResourceIds.menuLabel);
            v.setOnClickListener(this);
        }

        /**
         * The block row toggles between unblockIcon and blockIcon using item.blocked. The review
         * row uses reviewPassIcon when the message is prohibited and reviewFailIcon otherwise. Any
         * unknown type gets defaultIcon and "--".
         */
        void bind(MenuItem item) {
            this.item = item;

            if (item.type == MenuItem.TYPE_QUOTE) {
                icon.setImageResource(DrawableIds.quoteIcon);
                label.setText("引用");
            } else if (item.type == MenuItem.TYPE_BLOCK) {
                if (item.blocked) {
                    icon.setImageResource(DrawableIds.unblockIcon);
                    label.setText("取消拉黑");
                } else {
                    icon.setImageResource(DrawableIds.blockIcon);
                    label.setText("拉黑");
                }
            } else if (item.type == MenuItem.TYPE_PRIVATE_CHAT) {
                icon.setImageResource(DrawableIds.privateChatIcon);
                label.setText("私聊");
            } else if (item.type == MenuItem.TYPE_REVIEW) {
                if (item.message.prohibited) {
                    icon.setImageResource(DrawableIds.reviewPassIcon);
                    label.setText("审核通过");
                } else {
                    icon.setImageResource(DrawableIds.reviewFailIcon);
                    label.setText("审核不通过");
                }
            } else if (item.type == MenuItem.TYPE_COPY) {
                icon.setImageResource(DrawableIds.copyIcon);
                label.setText("复制");
            } else {
                icon.setImageResource(DrawableIds.defaultIcon);
                label.setText("--");
            }
        }

        @Override
        public void onClick(View v) {
            // item stays null until the first bind, so taps before that are ignored.
            if (item != null && actionListener != null) {
                actionListener.onMenuItem(v.getContext(), item);
            }
        }
    }

    /**
     * Must be called before the popup is attached, because the layout listener needs anchorView
     * and the style and align values set here; show keeps this order.
     */
    public void bindAnchor(View anchorView, ImMessageStatus message) {
        this.anchorView = anchorView;
        applyBubbleStyle(anchorView, message);
    }

    /**
     * Compares the free space above the anchor (below the status bar) with the space below it.
     * With a screen height of 2000, a status bar of 50, and an anchor at y 1500 that is 100 high,
     * above is 1450 and below is 400, so style 1 is chosen. A tie picks style 2.
     */
    private void applyBubbleStyle(View anchorView, ImMessageStatus message) {
        Context context = anchorView.getContext();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(context);

        int anchorWidth = anchorView.getWidth();
        int anchorHeight = anchorView.getHeight();
        int[] anchorXY = new int[2];
        anchorView.getLocationOnScreen(anchorXY);

        if (anchorXY[1] - statusBarHeight > screenHeight - anchorXY[1] - anchorHeight) {
            // TOP
            bubbleView.setStyle(1);
        } else {
            // Bottom
            bubbleView.setStyle(2);
        }

        // Messages whose target is the current user get align 2 (right side); all others get align
        // 1 (left side).
        if (TextUtils.equals(message.targetId, AppUtils.getCurrentUserId(context))) {
            bubbleView.setAlign(2);
        } else {
            bubbleView.setAlign(1);
        }
    }

    /**
     * Which fields matter depends on type: copyText for copy, blocked for block, targetId and
     * chatText for private chat; every factory sets message.
     */
    public static class MenuItem {
        /**
         * These values are compared in both bind and onMenuItem, so a new type needs handling in
         * both places.
         */
        static final int TYPE_COPY = 5;
        static final int TYPE_REVIEW = 4;
        static final int TYPE_PRIVATE_CHAT = 3;
        static final int TYPE_BLOCK = 2;
        static final int TYPE_QUOTE = 1;

        public int type;
        public boolean blocked = false;
        public ImMessageStatus message;
        public String targetId;
        public String chatText;
        public String copyText;

        static MenuItem copyItem(ImMessageStatus message, String copyText) {
            MenuItem item = new MenuItem();
            item.type = TYPE_COPY;
            item.message = message;
            item.copyText = copyText;
            return item;
        }

        static MenuItem blockItem(ImMessageStatus message, boolean blocked) {
            MenuItem item = new MenuItem();
            item.type = TYPE_BLOCK;
            item.message = message;
            item.blocked = blocked;
            return item;
        }

        static MenuItem privateChatItem(ImMessageStatus message, String groupId) {
            MenuItem item = new MenuItem();
            item.type = TYPE_PRIVATE_CHAT;
            item.message = message;
            // chatText carries the groupId given to buildMenuItems, not message text.
            item.chatText = groupId;
            item.targetId = message.targetId;
            return item;
        }

        static MenuItem quoteItem(ImMessageStatus message) {
            MenuItem item = new MenuItem();
            item.type = TYPE_QUOTE;
            item.message = message;
            return item;
        }

        static MenuItem reviewItem(ImMessageStatus message) {
            MenuItem item = new MenuItem();
            item.type = TYPE_REVIEW;
            item.message = message;
            return item;
        }
    }

    /**
     * onDismiss comes from the dismiss area and onMenuItem from row taps; show supplies the only
     * implementation.
     */
    public interface MenuActionListener {
        void onDismiss(View hitView);
        void onMenuItem(Context context, MenuItem item);
    }

    public void setActionListener(MenuActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void setData(List<MenuItem> items) {
        adapter.setItems(items);
    }

    /**
     * Only one listener is kept. It is added on attach and removed after it has placed the bubble
     * once, or on detach.
     */
    private void addLayoutListener() {
        if (layoutListener == null) {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // A layout pass can arrive before attach or before bindAnchor; in that case
                    // the listener stays registered and waits for a later pass.
                    if (attached && anchorView != null) {
                        updateBubblePosition(anchorView);
                        // updateBubblePosition calls setLayoutParams, which requests another
                        // layout; removing the listener here stops that pass from positioning the
                        // bubble again.
                        removeLayoutListener();
                    }
                }
            };
            // Registered on the bubble's own observer, which is the same observer
            // removeLayoutListener uses.
            bubbleView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    private void removeLayoutListener() {
        if (layoutListener != null) {
            bubbleView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    /**
     * Needs the bubble's measured size, which is why it runs from the layout listener. The cast
     * means the bubble's parent must be a RelativeLayout, or params will not fit. Screen
     * coordinates include the status bar, so its height is subtracted from every top margin.
     */
    private void updateBubblePosition(View anchorView) {
        Context context = anchorView.getContext();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bubbleView.getLayoutParams();
        if (params == null) return;

        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(context);

        int anchorWidth = anchorView.getWidth();
        int anchorHeight = anchorView.getHeight();
        int[] anchorXY = new int[2];
        anchorView.getLocationOnScreen(anchorXY);

        int bubbleWidth = bubbleView.getWidth();
        int bubbleHeight = bubbleView.getHeight();

        int[] points = {anchorXY[0], anchorXY[0] + anchorWidth};

        if (bubbleView.getStyle() == 1) {
            // Style 1 puts the bubble's bottom edge at the anchor's top when the space above is
            // more than twice the bubble height. For example, with the anchor at y 1500, a status
            // bar of 50 and a bubble 200 high, 1450 > 400, so topMargin is 1500 - 200 - 50 = 1250.
            // Otherwise the bubble falls back to mid-screen.
            if (anchorXY[1] - statusBarHeight > 2 * bubbleHeight) {
                params.topMargin = anchorXY[1] - bubbleHeight - statusBarHeight;
            } else {
                params.topMargin = (screenHeight - statusBarHeight) / 2;
            }
        } else {
            // Style 2 puts the bubble just under the anchor. With a screen height of 2000 and an
            // anchor at y 300 that is 100 high, 1600 > 400, so topMargin is 300 + 100 - 50 = 350.
            // The fallback is (2000 - 50) / 2 = 975.
            if (screenHeight - anchorXY[1] - anchorHeight > 2 * bubbleHeight) {
                params.topMargin = anchorXY[1] + anchorHeight - statusBarHeight;
            } else {
                params.topMargin = (screenHeight - statusBarHeight) / 2;
            }
        }

        // Align 2 lines the bubble's right edge up with the anchor's right edge. With a screen
        // width of 1080 and an anchor spanning 200 to 1040, rightMargin is 40.
        if (bubbleView.getAlign() == 2) {
            params.leftMargin = 0;
            params.rightMargin = screenWidth - points[1];
            // Only one parent-edge rule is kept at a time, so the margin on the other side has no
            // effect.
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            params.leftMargin = points[0];
            params.rightMargin = 0;
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        // Reassigning the params makes the parent lay out the bubble again with the new margins.
        bubbleView.setLayoutParams(params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is set before the listener is added, so the first layout pass after attach can
        // already position the bubble.
        attached = true;
        addLayoutListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing both here means a popup that is attached again registers a fresh listener and
        // positions itself again.
        attached = false;
        removeLayoutListener();
        super.onDetachedFromWindow();
    }

    /**
     * Receives the row types that show does not handle itself: quote, block and review.
     */
    public interface ItemClickListener {
        void onItemClick(Context context, MenuItem item);
    }

    /**
     * Returns silently when enterGroupInfo is null or when no rows qualify. A new popup view and
     * window are created on every call.
     */
    public static void show(final Context context, View anchorView, ImMessageStatus message, final String groupId, String userId, List<String> blocked, EnterGroupInfo enterGroupInfo, int type, final ItemClickListener itemClickListener) {
        if (enterGroupInfo == null) return;
        final List<MenuItem> items = buildMenuItems(context, message, groupId, userId, blocked, enterGroupInfo, type);
        if (items.isEmpty()) return;

        // bindAnchor and setData both run before showAtLocation, so the style, align and rows
        // exist by the time attach registers the layout listener.
        final SafePopupWindow popupWindow = new SafePopupWindow();
        AdvisorMessagePopup popup = new AdvisorMessagePopup(context);
        popup.setActionListener(new MenuActionListener() {
            @Override
            public void onDismiss(View hitView) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onMenuItem(Context context, MenuItem item) {
                // Private chat opens a chat with the message target and the groupId carried in
                // chatText.
                if (item.type == MenuItem.TYPE_PRIVATE_CHAT) {
                    // 私聊
                    ChatUrlBuilder.openChat(context, 3, item.targetId, item.chatText);
                } else if (item.type == MenuItem.TYPE_COPY) {
                    // 复制
                    if (!TextUtils.isEmpty(item.copyText)) {
                        AppUtils.copyToClipboard(context, "advisor_message", item.copyText);
                        ToastUtil.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                    }
                } else if (itemClickListener != null) {
                    itemClickListener.onItemClick(context, item);
                }
                // The window closes after any row tap, including a copy with empty text that does
                // nothing.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setContentView(popup);
        // A full-window popup shown at (0, 0) lets the dismiss area catch taps around the bubble,
        // and lets the bubble margins follow screen coordinates.
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        // A transparent background together with focusable and outside-touchable lets outside taps
        // and the back key close the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(AltResourceIds.popupAnimation);
        popup.bindAnchor(anchorView, message);
        popup.setData(items);
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
    }
}
