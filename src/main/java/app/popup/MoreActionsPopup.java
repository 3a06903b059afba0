/*
 * Full-screen transparent popup that lists per-stock actions just above a tapped row. show()
 * stores the group, the caller's list, the row index and the listener. It then builds an ordered
 * list of integer action codes for MenuAdapter, measures the menu and sets its top margin from the
 * parent's on-screen y before showing. Each MenuItemHolder maps its code to a label and, on click,
 * runs that action against the stored fields, then dismisses. dismiss() clears owner, selected and
 * listener, so actions only take effect between show() and dismiss(). Reorder actions give the
 * moved quote a new uniquePosition from its new neighbours through UPUniquePositionJNI, persist
 * only that quote through GroupManager, and report through Listener.onChanged().
 */
package app.popup;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.optional.model.OptionalGroup;
import com.velrodor.sdk.user.entity.OptionalStock;
import account.UserInfo2;
import ui.popup.SafePopupWindow;
import app.toast.ToastUtil;
import app.common.AppRouter;
import app.common.QuoteStyles;
import app.data2.QuoteFilter;
import app.data2.StockQuote;
import app.key.PositionKeys;
import model.AlarmInfo;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.user.GroupManager;
import app.user.ResultCallback2;
import user.UserManager;
import com.velrodor.base.utils.ScreenUtils;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.market.alarm.activity.MarketAlarmSettingsActivity;
import com.velrodor.market.stock.MarketRemarkActivity;
import com.velrodor.sdk.user.internal.UPUniquePositionJNI;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票列表项的更多操作弹窗
 */
public class MoreActionsPopup extends SafePopupWindow implements View.OnClickListener {

    /**
     * Reused two-element buffer filled by getLocationOnScreen; index 1 is the parent's screen y.
     */
    private int[] location;
    /**
     * Group the add-to-group action targets; cleared by dismiss().
     */
    private OptionalGroup owner;
    /**
     * Quote at items[position] when shown; cleared by dismiss(), after which actions that need it
     * do nothing.
     */
    private StockQuote selected;
    /**
     * Menu container whose RelativeLayout topMargin places it vertically inside the full-screen
     * popup.
     */
    private View anchorView;
    /**
     * Subtracted from the parent's screen y to turn it into a margin inside the popup.
     */
    private int screenOffset;
    /**
     * Pixel dimension added to the computed margin, shifting the menu down by that amount.
     */
    private int anchorOffset;

    private MenuAdapter adapter;

    /**
     * The caller's own list, reordered in place by the move actions so the caller sees the new
     * order.
     */
    private List<StockQuote> items;
    private Listener listener;
    /**
     * Index of the selected quote as passed to show(); move up and move down work from this index.
     */
    private int position;

    public MoreActionsPopup(Context context) {
        location = new int[2];
        final LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(LayoutRes.moreActionsPopup, null);
        // Taps on the mask area go to this popup's onClick, which dismisses it.
        contentView.findViewById(IdRes.moreActionsMask).setOnClickListener(this);
        anchorView = contentView.findViewById(IdRes.moreActionsContent);
        final UPAdapterListView listView = contentView.findViewById(IdRes.moreActionsList);
        setContentView(contentView);
        // Both dimensions match the parent so the mask covers the screen; the menu is placed by
        // margin instead of by popup offset.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setAnimationStyle(StringIds.popupAnimation);

        final Resources res = context.getResources();
        screenOffset = ScreenUtils.getScreenOffset(context);
        anchorOffset = res.getDimensionPixelSize(DimenRes.moreActionsOffset);
        adapter = new MenuAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * References are dropped before closing so a late holder click finds null owner, selected and
     * listener and skips its work.
     */
    @Override
    public void dismiss() {
        owner = null;
        selected = null;
        listener = null;
        super.dismiss();
    }

    /**
     * position must be a valid index into items, since items.get(position) is read first. Code 1
     * always comes first, then the reorder codes only on tab 0 with no filter or an all-zero
     * filter, then 4 and 5, then 3 for qualifying categories. Example: tab 0, no filter, position
     * 0 of 3 gives [1, 7, 4, 5]; position 2 of 3 gives [1, 2, 6, 4, 5].
     */
    public void show(View parent, OptionalGroup owner, List<StockQuote> items, int position, QuoteFilter filter, int tab, Listener listener) {
        final StockQuote selected = items.get(position);
        this.owner = owner;
        this.selected = selected;
        this.items = items;
        this.position = position;
        this.listener = listener;

        List<Integer> actions = new ArrayList<>();
        actions.add( 1);
        if (tab == 0 && (filter == null || filter.isAllZero())) {
            if (position > 0) {
                actions.add( 2);
            }
            if (position > 0) {
                actions.add( 6);
            }
            if (position < items.size() - 1) {
                actions.add( 7);
            }
        }
        actions.add( 4);
        actions.add( 5);
        if (QuoteStyles.isType1Or3(selected.category) || QuoteStyles.isType0Or1And5(selected.setCode, selected.category) || QuoteStyles.isType7And5(selected.setCode, selected.category)) {
            actions.add( 3);
        }
        adapter.setActions(actions);
        // Measured with UNSPECIFIED specs once the items are in, so getMeasuredHeight() below is
        // the menu's height before any layout pass.
        anchorView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // topMargin = parent y − screenOffset − menu height + anchorOffset, so the menu's bottom
        // lands anchorOffset below the parent's top. Example: y 800, screenOffset 60, height 300,
        // anchorOffset 20 gives 460.
        parent.getLocationOnScreen(location);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) anchorView.getLayoutParams();
        lp.topMargin = location[1] - screenOffset - anchorView.getMeasuredHeight() + anchorOffset;

        // Shown at (0, 0) because the popup fills the screen; the margin set above does the
        // positioning.
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Keeps its own copy of the codes, so later changes to the list passed in do not alter the
     * menu; a null list gives an empty menu.
     */
    private class MenuAdapter extends UPAdapterListView.ListAdapter {
        private List<Integer> actions = new ArrayList<>();

        void setActions(List<Integer> actions) {
            this.actions.clear();
            if (actions != null) {
                this.actions.addAll(actions);
            }
            notifyChanged();
        }

        @Override
        public int getItemCount() {
            return actions.size();
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MenuItemHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.moreActionsItem, parent, false));
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((MenuItemHolder) holder).bind(actions.get(position));
        }
    }

    /**
     * The inflated item layout is cast straight to TextView, so its root must be a TextView.
     */
    private class MenuItemHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {

        private TextView textView;

        private Integer action;

        MenuItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textView = (TextView) itemView;
        }

        /**
         * Codes outside 1–7 show "--".
         */
        void bind(Integer action) {
            this.action = action;
            if (action == 1) {
                textView.setText(StringRes.actionAddToGroup);
            } else if (action == 2) {
                textView.setText(StringRes.actionMoveToTop);
            } else if (action == 3) {
                textView.setText(StringRes.actionAlarm);
            } else if (action == 4) {
                textView.setText(StringRes.actionSelect);
            } else if (action == 5) {
                textView.setText(StringRes.actionRemark);
            } else if (action == 6) {
                textView.setText(StringRes.actionMoveUp);
            } else if (action == 7) {
                textView.setText(StringRes.actionMoveDown);
            } else {
                textView.setText("--");
            }
        }

        /**
         * Each known code dismisses after acting; a code outside 1–7 does nothing and leaves the
         * popup open. Codes 3 and 5 send a logged-out user to the login screen instead, and code 5
         * records the page view either way.
         */
        @Override
        public void onClick(View v) {
            final Context context = v.getContext();
            if (action == 1) {
                if (owner != null && selected != null) {
                    addStock(context, owner, selected);
                }
                dismiss();
            } else if (action == 2) {
                if (selected != null && items != null && !items.isEmpty()) {
                    moveToTop(context, items, selected);
                    if (listener != null) {
                        listener.onChanged();
                    }
                }
                dismiss();
            } else if (action == 3) {
                if (UserManager.getUserInfo(context) == null) {
                    AppRouter.openLogin(context);
                } else {
                    if (selected != null) {
                        openAlarmSettings(context, selected);
                    }
                }
                dismiss();
            } else if (action == 4) {
                if (selected != null && listener != null) {
                    listener.onSelect(selected);
                }
                dismiss();
            } else if (action == 5) {
                if (UserManager.getUserInfo(context) == null) {
                    AppRouter.openLogin(context);
                } else {
                    if (selected != null) {
                        final Intent intent = new Intent(context, MarketRemarkActivity.class);
                        intent.putExtra("setcode", selected.setCode);
                        intent.putExtra("code", selected.code);
                        intent.putExtra("name", selected.name);
                        context.startActivity(intent);
                    }
                }
                TeachStatManager.trackPageView("zx028");
                dismiss();
            } else if (action == 6) {
                if (items != null && !items.isEmpty()) {
                    // Bounds are checked again here, with a toast, although show() only offers
                    // this code when position > 0.
                    if (position <= 0) {
                        ToastUtil.makeText(context, StringRes.alreadyAtTop, Toast.LENGTH_SHORT).show();
                    } else {
                        moveUp(context, items, position);
                        if (listener != null) {
                            listener.onChanged();
                        }
                    }
                }
                dismiss();
            } else if (action == 7) {
                if (items != null && !items.isEmpty()) {
                    if (position >= items.size() - 1) {
                        ToastUtil.makeText(context, StringRes.alreadyAtBottom, Toast.LENGTH_SHORT).show();
                    } else {
                        moveDown(context, items, position);
                        if (listener != null) {
                            listener.onChanged();
                        }
                    }
                }
                dismiss();
            }
        }
    }

    /**
     * Puts item first by giving it a position that sorts before the current first quote, then
     * saving only item. The caller offers this only when position > 0. With no user logged in, the
     * key is built with an empty user id.
     */
    private void moveToTop(Context context, List<StockQuote> items, StockQuote item) {
        final UserInfo2 userInfo = UserManager.getUserInfo(context);
        final String userId = userInfo == null ? "" : userInfo.getUserId();

        int index = 0;
        // Read before the removal, so the value is the position of the quote that was first before
        // the move.
        String position = items.get(index).uniquePosition;

        items.remove(item);
        // 排到原第一项之前
        item.uniquePosition = UPUniquePositionJNI.c(position, PositionKeys.buildKey(String.valueOf(item.setCode), String.valueOf(item.groupId), item.code, userId));

        List<OptionalStock> saves = new ArrayList<>();
        saves.add(item);
        // Only the moved quote is saved; every other quote keeps its stored position, and the new
        // value alone places item first.
        GroupManager.saveStocks(context, saves);

        items.add(index, item);
    }

    /**
     * Swaps the quote at pos with the one above it, then gives it a position between its new
     * neighbours. An index out of range returns without change. Example: pos 3 moves to index 2,
     * with the quote now at index 1 before it and the former index-2 quote after it.
     */
    private void moveUp(Context context, List<StockQuote> items, int pos) {
        int toIndex = pos - 1;
        if (toIndex < 0 || toIndex >= items.size()) {
            return;
        }

        final UserInfo2 userInfo = UserManager.getUserInfo(context);
        final String userId = userInfo == null ? "" : userInfo.getUserId();

        final StockQuote item = items.get(pos);
        String toPos = items.get(toIndex).uniquePosition;

        items.remove(item);
        items.add(toIndex, item);

        final String key = PositionKeys.buildKey(String.valueOf(item.setCode), String.valueOf(item.groupId), item.code, userId);

        // 在新的前后相邻项之间重新计算排序位置
        if (toIndex == 0) {
            // At the new head there is no quote before it, so only the quote after it (toPos) is
            // used.
            item.uniquePosition = UPUniquePositionJNI.c(toPos, key);
        } else {
            int beforeIndex = toIndex - 1;
            final String posBefore = items.get(beforeIndex).uniquePosition;
            item.uniquePosition = UPUniquePositionJNI.d(posBefore, toPos, key);
        }

        List<OptionalStock> saves = new ArrayList<>();
        saves.add(item);
        GroupManager.saveStocks(context, saves);
    }

    /**
     * Mirror of moveUp. toPos is the former index-(pos + 1) quote, which sits just before item
     * after the swap. Example with 4 quotes: pos 1 moves to 2, between toPos and index 3; pos 2
     * moves to 3, the last slot, so only toPos is used.
     */
    private void moveDown(Context context, List<StockQuote> items, int pos) {
        int toIndex = pos + 1;
        if (toIndex < 0 || toIndex >= items.size()) {
            return;
        }

        final UserInfo2 userInfo = UserManager.getUserInfo(context);
        final String userId = userInfo == null ? "" : userInfo.getUserId();

        final StockQuote item = items.get(pos);
        String toPos = items.get(toIndex).uniquePosition;

        items.remove(item);
        items.add(toIndex, item);
        final String key = PositionKeys.buildKey(String.valueOf(item.setCode), String.valueOf(item.groupId), item.code, userId);

        // 在新的前后相邻项之间重新计算排序位置
        if (toIndex == items.size() - 1) {
            item.uniquePosition = UPUniquePositionJNI.b(toPos, key);
        } else {
            int afterIndex = toIndex + 1;
            final String posAfter = items.get(afterIndex).uniquePosition;
            item.uniquePosition = UPUniquePositionJNI.d(toPos, posAfter, key);
        }

        List<OptionalStock> saves = new ArrayList<>();
        saves.add(item);
        GroupManager.saveStocks(context, saves);
    }

    /**
     * Result 0 shows the success toast and −1 the failure toast; any other result code shows
     * nothing.
     */
    private void addStock(final Context context, OptionalGroup owner, final OptionalStock stock) {
        GroupManager.addStockToGroup(context, stock.setCode, stock.code, owner.groupId, new ResultCallback2() {
            @Override
            public void onResult(int result) {
                if (result == 0) {
                    ToastUtil.makeText(context, StringRes.addStockSuccess, Toast.LENGTH_SHORT).show();
                } else if (result == -1) {
                    ToastUtil.makeText(context, StringRes.addStockFailed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Copies the quote's market, code, name, price, change fields, category and precision into an
     * AlarmInfo passed as the "data" extra.
     */
    private void openAlarmSettings(Context context, OptionalStock quote) {
        final AlarmInfo item = new AlarmInfo();
        item.market = quote.setCode;
        item.code = quote.code;
        item.name = quote.name;
        item.last = quote.price;
        item.changeRatio = quote.changeRatio;
        item.changeValue = quote.changeValue;
        item.type = quote.category;
        item.precise = quote.precise;

        Intent intent = new Intent(context, MarketAlarmSettingsActivity.class);
        intent.putExtra("data", item);
        context.startActivity(intent);
    }

    /**
     * onSelect is called by code 4 with the selected quote; onChanged follows each reorder so the
     * caller can refresh from its reordered list.
     */
    public interface Listener {
        void onSelect(StockQuote stock);

        void onChanged();
    }
}
