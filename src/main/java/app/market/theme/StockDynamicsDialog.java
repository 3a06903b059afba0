/*
 * Shows a bottom dialog that lists one stock's daily dynamics and can share that list as a long
 * image. The static show method passes the stock, the flip items and a click listener to a new
 * dialog instance, and initView later reads them to fill two list views through StockAdapter. Each
 * item's viewType picks one of eight row holders. Row taps go to the dialog's listener, and some
 * rows can also open the item's extraText through SchemeUrlHandler. The share button draws the
 * title and content views into one PNG in the external cache and opens the long-image share
 * activity with that file's path.
 */
package app.market.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.common.PermissionUtils;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.ui3.BottomDialogFragment;
import app.ui3.SchemeUrlHandler;
import com.velrodor.base.utils.ScreenUtils;
import com.velrodor.common.share.UPLongImageShareActivity;
import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterFlowView;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.market.view.MarketStockFlipperView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 个股动态
 */
public class StockDynamicsDialog extends BottomDialogFragment implements View.OnClickListener {

    /**
     * Drawn as the top strip of the shared image, so it must already be laid out when
     * shareScreenshot runs.
     */
    private TextView titleView;
    /**
     * Set only by show. When its name is present and non-empty, the name becomes the title prefix;
     * otherwise the layout's own title text stays.
     */
    private StockData stockInfo;
    /**
     * The full item list passed to show. initView reads it to split the items between the two
     * lists and never modifies it.
     */
    private List<MarketStockFlipperView.FlipItem> stocks;
    private UPAdapterListView topList;
    private UPAdapterListView bottomList;
    /**
     * Reached by every row holder through the outer instance. It may be null, and then row taps
     * report nothing.
     */
    private OnStockClickListener listener;
    /**
     * Container whose drawn content becomes the body of the shared image, below the title strip.
     */
    private LinearLayout contentLayout;

    /**
     * Returns without showing anything when the list is null or empty, so the dialog never opens
     * with no rows. The values go straight into fields of this instance, so only this instance's
     * initView sees them.
     */
    public static void show(FragmentManager fm, StockData stockInfo, List<MarketStockFlipperView.FlipItem> stocks, OnStockClickListener listener) {
        if (stocks == null || stocks.isEmpty()) {
            return;
        }

        StockDynamicsDialog dialog = new StockDynamicsDialog();
        dialog.stockInfo = stockInfo;
        dialog.stocks = stocks;
        dialog.listener = listener;
        dialog.show(fm, "stock_dynamics_dialog");
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.stockDynamicsDialog;
    }

    @Override
    public void initView(View v) {
        // Close and cancel do the same thing, which is to dismiss. Share first tries to capture
        // and share a screenshot and then dismisses, as handled in onClick.
        v.findViewById(IdRes.closeButton).setOnClickListener(this);
        v.findViewById(IdRes.cancelButton).setOnClickListener(this);
        v.findViewById(IdRes.shareButton).setOnClickListener(this);
        titleView = v.findViewById(IdRes.titleText);
        // With a name such as "ABC", the title becomes that name followed by a fixed suffix. A
        // null stockInfo or an empty name leaves the layout's text unchanged.
        if (stockInfo != null && !TextUtils.isEmpty(stockInfo.name)) {
            titleView.setText(stockInfo.name + "-今日动态");
        }
        contentLayout = v.findViewById(IdRes.contentLayout);
        // show already refuses empty lists, so this check matters only when the fields were never
        // set, for example when the fragment is created without going through show.
        if (stocks != null && !stocks.isEmpty()) {
            // items of view type 8 go to the top list, all others to the bottom list
            List<MarketStockFlipperView.FlipItem> topStocks = new ArrayList<>();
            List<MarketStockFlipperView.FlipItem> bottomStocks = new ArrayList<>();
            for (MarketStockFlipperView.FlipItem item : stocks) {
                if (item.viewType == 8) {
                    topStocks.add(item);
                } else {
                    bottomStocks.add(item);
                }
            }
            // Each list gets its own adapter, and a list is hidden when its share of the items is
            // empty. For example, items of view types 8, 8 and 5 give the top list two rows and
            // the bottom list one.
            topList = v.findViewById(IdRes.topList);
            StockAdapter topAdapter = new StockAdapter();
            topList.setAdapter(topAdapter);
            topAdapter.setItems(topStocks);
            topList.setVisibility(topStocks.isEmpty() ? View.GONE : View.VISIBLE);
            bottomList = v.findViewById(IdRes.bottomList);
            StockAdapter bottomAdapter = new StockAdapter();
            bottomList.setAdapter(bottomAdapter);
            bottomAdapter.setItems(bottomStocks);
            bottomList.setVisibility(bottomStocks.isEmpty() ? View.GONE : View.VISIBLE);
        } else {
            // The views are still looked up here so that both list fields are non-null, and both
            // lists are then hidden.
            topList = v.findViewById(IdRes.topList);
            bottomList = v.findViewById(IdRes.bottomList);
            topList.setVisibility(View.GONE);
            bottomList.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public void onClick(View v) {
        // getContext can return null once the fragment is detached. The instanceof check below is
        // then false, and only dismiss runs.
        Context context = getContext();
        int id = v.getId();
        if (id == IdRes.closeButton || id == IdRes.cancelButton) {
            dismiss();
        } else if (id == IdRes.shareButton) {
            // A screenshot is taken only when the context is an Activity. dismiss() is called either
            // way.
            if (context instanceof Activity) {
                shareScreenshot((Activity) context);
            }
            dismiss();
        }
    }

    /**
     * Receives the tapped item from the row holders. It is called from view click handlers, which
     * run on the main thread.
     */
    public interface OnStockClickListener {
        void onStockClick(MarketStockFlipperView.FlipItem item);
    }

    /**
     * Copies the list given to setItems into its own list, so later changes to the caller's list
     * do not reach the rows until setItems is called again. Each item's viewType is used directly
     * as the row type.
     */
    private class StockAdapter extends UPAdapterListView.ListAdapter {

        private List<MarketStockFlipperView.FlipItem> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).viewType;
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Maps view types 1 to 8 onto eight layouts and holder classes. The values are
            // distinct, so the order of the checks does not change the result. Any type outside 1
            // to 8 falls through to return null.
            if (viewType == 1) {
                View v = inflater.inflate(LayoutRes.stockDynamicsTagFlowItem, parent, false);
                return new TagFlowViewHolder(v);
            } else if (viewType == 3) {
                View v = inflater.inflate(LayoutRes.stockDynamicsSubtitleItem, parent, false);
                return new SubtitleViewHolder(v);
            } else if (viewType == 7) {
                View v = inflater.inflate(LayoutRes.stockDynamicsSimpleItem, parent, false);
                return new SimpleViewHolder(v);
            } else if (viewType == 4) {
                View v = inflater.inflate(LayoutRes.stockDynamicsInteractItem, parent, false);
                return new InteractViewHolder(v);
            } else if (viewType == 5) {
                View v = inflater.inflate(LayoutRes.stockDynamicsNewsItem, parent, false);
                return new NewsViewHolder(v);
            } else if (viewType == 6) {
                View v = inflater.inflate(LayoutRes.stockDynamicsLinkItem, parent, false);
                return new LinkViewHolder(v);
            } else if (viewType == 2) {
                View v = inflater.inflate(LayoutRes.stockDynamicsEventItem, parent, false);
                return new EventViewHolder(v);
            } else if (viewType == 8) {
                View v = inflater.inflate(LayoutRes.stockDynamicsIndexItem, parent, false);
                return new IndexViewHolder(v);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            // Dispatch is by holder class, not by viewType. It stays in step with
            // onCreateViewHolder only while each type has its own holder class. The index holder
            // is the only one that also receives the position.
            if (holder instanceof TagFlowViewHolder) {
                TagFlowViewHolder vh = (TagFlowViewHolder) holder;
                vh.bind(items.get(position));
            } else if (holder instanceof SubtitleViewHolder) {
                SubtitleViewHolder vh = (SubtitleViewHolder) holder;
                vh.bind(items.get(position));
            } else if (holder instanceof SimpleViewHolder) {
                SimpleViewHolder vh = (SimpleViewHolder) holder;
                vh.bind(items.get(position));
            } else if (holder instanceof InteractViewHolder) {
                InteractViewHolder vh = (InteractViewHolder) holder;
                vh.bind(items.get(position));
            } else if (holder instanceof NewsViewHolder) {
                NewsViewHolder vh = (NewsViewHolder) holder;
                vh.bind(items.get(position));
            } else if (holder instanceof LinkViewHolder) {
                LinkViewHolder vh = (LinkViewHolder) holder;
                vh.bind(items.get(position));
            } else if (holder instanceof EventViewHolder) {
                EventViewHolder vh = (EventViewHolder) holder;
                vh.bind(items.get(position));
            } else if (holder instanceof IndexViewHolder) {
                IndexViewHolder vh = (IndexViewHolder) holder;
                vh.bind(items.get(position), position);
            }
        }

        /**
         * Clearing first means a null or empty argument leaves the adapter empty. The notification
         * then rebuilds the rows either way.
         */
        public void setItems(List<MarketStockFlipperView.FlipItem> items) {
            this.items.clear();
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
            notifyChanged();
        }
    }

    /**
     * Row for view type 7. It shows item.text, or "--" when the item or its text is empty. A tap
     * on the container reports the item to the listener and does not dismiss the dialog.
     */
    private class SimpleViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView contentView;
        private MarketStockFlipperView.FlipItem item;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(IdRes.contentText);
            itemView.findViewById(IdRes.itemContainer).setOnClickListener(this);
        }

        public void bind(MarketStockFlipperView.FlipItem item) {
            this.item = item;
            contentView.setText(TextUtils.isEmpty(item == null ? null : item.text) ? "--" : item.text);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.itemContainer) {
                if (this.item != null && listener != null) {
                    listener.onStockClick(this.item);
                }
            }
        }
    }

    /**
     * Row for view type 4, with two tap targets. A tap on the text opens the item's extraText
     * through SchemeUrlHandler, and a tap elsewhere in the container reports the item to the
     * listener. The text view has its own click listener, so its taps are consumed there and do
     * not also reach the container. Neither path dismisses the dialog.
     */
    private class InteractViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView contentView;
        private MarketStockFlipperView.FlipItem item;

        public InteractViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(IdRes.contentText);
            contentView.setOnClickListener(this);
            itemView.findViewById(IdRes.itemContainer).setOnClickListener(this);
        }

        public void bind(MarketStockFlipperView.FlipItem item) {
            this.item = item;
            contentView.setText(TextUtils.isEmpty(item == null ? null : item.text) ? "--" : item.text);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.contentText) {
                if (this.item != null) {
                    SchemeUrlHandler.openUrl(v.getContext(), this.item.extraText);
                }
            } else if (v.getId() == IdRes.itemContainer) {
                if (this.item != null && listener != null) {
                    listener.onStockClick(this.item);
                }
            }
        }
    }

    /**
     * Row for view type 5. Its binding and its two tap targets behave exactly like the interact
     * row.
     */
    private class NewsViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView contentView;
        private MarketStockFlipperView.FlipItem item;

        public NewsViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(IdRes.contentText);
            contentView.setOnClickListener(this);
            itemView.findViewById(IdRes.itemContainer).setOnClickListener(this);
        }

        public void bind(MarketStockFlipperView.FlipItem item) {
            this.item = item;
            contentView.setText(TextUtils.isEmpty(item == null ? null : item.text) ? "--" : item.text);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.contentText) {
                if (this.item != null) {
                    SchemeUrlHandler.openUrl(v.getContext(), this.item.extraText);
                }
            } else if (v.getId() == IdRes.itemContainer) {
                if (this.item != null && listener != null) {
                    listener.onStockClick(this.item);
                }
            }
        }
    }

    /**
     * Row for view type 6. Like the interact and news rows, its text opens extraText and its
     * container reports to the listener.
     */
    private class LinkViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView contentView;
        private MarketStockFlipperView.FlipItem item;

        public LinkViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(IdRes.contentText);
            contentView.setOnClickListener(this);
            itemView.findViewById(IdRes.itemContainer).setOnClickListener(this);
        }

        public void bind(MarketStockFlipperView.FlipItem item) {
            this.item = item;
            contentView.setText(TextUtils.isEmpty(item == null ? null : item.text) ? "--" : item.text);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.contentText) {
                if (this.item != null) {
                    SchemeUrlHandler.openUrl(v.getContext(), this.item.extraText);
                }
            } else if (v.getId() == IdRes.itemContainer) {
                if (this.item != null && listener != null) {
                    listener.onStockClick(this.item);
                }
            }
        }
    }

    /**
     * Row for view type 3. Unlike the other text rows, it shows item.subText rather than
     * item.text, and it has a single container tap target.
     */
    private class SubtitleViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView contentView;
        private MarketStockFlipperView.FlipItem item;

        public SubtitleViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(IdRes.contentText);
            itemView.findViewById(IdRes.itemContainer).setOnClickListener(this);
        }

        public void bind(MarketStockFlipperView.FlipItem item) {
            this.item = item;
            contentView.setText(TextUtils.isEmpty(item == null ? null : item.subText) ? "--" : item.subText);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.itemContainer) {
                if (this.item != null && listener != null) {
                    listener.onStockClick(this.item);
                }
            }
        }
    }

    /**
     * Row for view type 1. The item's string list is shown as tags in a flow view. The flow view's
     * adapter is created once per holder and refilled on each bind.
     */
    private class TagFlowViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TagAdapter tagAdapter;
        private MarketStockFlipperView.FlipItem item;

        public TagFlowViewHolder(View itemView) {
            super(itemView);
            UPAdapterFlowView flowView = itemView.findViewById(IdRes.tagFlowView);
            tagAdapter = new TagAdapter();
            flowView.setAdapter(tagAdapter);
            itemView.findViewById(IdRes.itemContainer).setOnClickListener(this);
        }

        public void bind(MarketStockFlipperView.FlipItem item) {
            this.item = item;
            // A null item or a null list clears the tags, because TagAdapter.setItems treats null
            // as empty.
            tagAdapter.setItems(this.item == null ? null : this.item.items);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.itemContainer) {
                if (item != null && listener != null) {
                    listener.onStockClick(item);
                }
                // Unlike most holders, dismiss() runs on every container tap, even when the item or the
                // listener is null.
                dismiss();
            }
        }
    }

    /**
     * Static because it needs nothing from the dialog. Each tag string gets one inflated text
     * view. The cast in bindViewHolder holds because createViewHolder only ever makes
     * TagTextViewHolder.
     */
    private static class TagAdapter extends AdapterViewGroup.Adapter {
        private List<String> tags = new ArrayList<>();

        @Override
        public int getItemCount() {
            return tags.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            TagTextViewHolder viewHolder = (TagTextViewHolder) holder;
            String tag = tags.get(position);
            viewHolder.bindText(tag);
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(LayoutRes.stockDynamicsTagItem, parent, false);
            return new TagTextViewHolder(v);
        }

        /**
         * No empty check is needed here, unlike StockAdapter.setItems, because adding an empty
         * list adds nothing.
         */
        void setItems(List<String> tags) {
            this.tags.clear();
            if (tags != null) {
                this.tags.addAll(tags);
            }
            notifyChanged();
        }
    }

    private static class TagTextViewHolder extends AdapterViewGroup.ViewHolder {
        private TextView textView;

        TagTextViewHolder(View itemView) {
            super(itemView);
            // The root of the inflated tag layout must itself be a TextView, or this cast throws.
            textView = (TextView) itemView;
        }

        void bindText(String text) {
            // An empty or null tag shows a single dash, while the text rows fall back to a double
            // dash.
            this.textView.setText(TextUtils.isEmpty(text) ? "-" : text);
        }
    }

    /**
     * Row for view type 2. It shows a type label chosen from item.code next to the item text.
     */
    private class EventViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView typeView;
        private TextView contentView;
        private MarketStockFlipperView.FlipItem item;

        public EventViewHolder(View itemView) {
            super(itemView);
            typeView = itemView.findViewById(IdRes.eventTypeText);
            contentView = itemView.findViewById(IdRes.contentText);
            itemView.findViewById(IdRes.itemContainer).setOnClickListener(this);
        }

        public void bind(MarketStockFlipperView.FlipItem item) {
            this.item = item;
            // Codes 0 to 5 each select their own fixed label, and any other code, or a null item,
            // gets the same fallback label. For example, code 3 gives the fourth label and code 9
            // gives the fallback.
            if (item != null) {
                int type = item.code;
                if (type == 0) {
                    typeView.setText("涨停");
                } else if (type == 1) {
                    typeView.setText("主力");
                } else if (type == 2) {
                    typeView.setText("公告");
                } else if (type == 3) {
                    typeView.setText("研报");
                } else if (type == 4) {
                    typeView.setText("新闻");
                } else if (type == 5) {
                    typeView.setText("互动");
                } else {
                    typeView.setText("事件");
                }
            } else {
                typeView.setText("事件");
            }
            contentView.setText(TextUtils.isEmpty(item == null ? null : item.text) ? "--" : item.text);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.itemContainer) {
                if (this.item != null && listener != null) {
                    listener.onStockClick(this.item);
                }
                // As in the tag flow holder, dismiss() runs on every container tap, even when nothing
                // was passed to the listener.
                dismiss();
            }
        }
    }

    /**
     * Row for view type 8, so it only appears in the top list. It has no click handling, so
     * tapping it neither reports nor dismisses.
     */
    private class IndexViewHolder extends UPAdapterListView.ListViewHolder {
        private TextView indexView;
        private TextView valueView;

        public IndexViewHolder(View itemView) {
            super(itemView);

            indexView = itemView.findViewById(IdRes.indexLabel);
            valueView = itemView.findViewById(IdRes.indexText);
        }

        public void bind(MarketStockFlipperView.FlipItem item, int position) {
            // The label shows only on the row at position 0. With three index items, the label
            // appears once, beside the first value.
            indexView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            valueView.setText(TextUtils.isEmpty(item == null ? null : item.text) ? "--" : item.text);
        }
    }

    /**
     * Needs storage read and write permission. Without it, this shows the permission dialog and
     * returns, and onClick still dismisses the dialog, so nothing is shared until share is tapped
     * again in a new dialog.
     */
    private void shareScreenshot(Activity context) {
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        if (!PermissionUtils.hasPermissions(context, permissions)) {
            PermissionUtils.showPermissionDialog(context, getResources().getString(StringRes.permissionTitle),
                    getResources().getString(StringRes.permissionMessage), permissions);
            return;
        }
        // Uses the views' current measured sizes, so both views must have been laid out. RGB_565
        // keeps no alpha channel and uses two bytes per pixel.
        Bitmap titleBitmap = Bitmap.createBitmap(titleView.getWidth(), titleView.getHeight(), Bitmap.Config.RGB_565);
        Canvas titleCanvas = new Canvas(titleBitmap);
        titleView.draw(titleCanvas);
        // Caps the content height at eight screen heights. With a 2,000 px screen, a 30,000 px
        // content layout is cut to 16,000 px and drawn from the top. Content below the cap is
        // drawn in full.
        int maxHeight = ScreenUtils.getScreenHeight(context) * 8;
        Bitmap contentBitmap = Bitmap.createBitmap(contentLayout.getWidth(), Math.min(contentLayout.getHeight(), maxHeight), Bitmap.Config.RGB_565);
        Canvas contentCanvas = new Canvas(contentBitmap);
        contentLayout.draw(contentCanvas);
        // The combined image is as wide as the wider part and as tall as both parts together. Each
        // part is centred horizontally: a 1,000 px title over a 1,080 px body is drawn 40 px from
        // the left. The body starts right below the title.
        Bitmap viewBitmap = Bitmap.createBitmap(Math.max(titleBitmap.getWidth(), contentBitmap.getWidth()),
                titleBitmap.getHeight() + contentBitmap.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas viewCanvas = new Canvas(viewBitmap);
        viewCanvas.drawBitmap(titleBitmap, (viewBitmap.getWidth() - titleBitmap.getWidth()) / 2.0f, 0, null);
        viewCanvas.drawBitmap(contentBitmap, (viewBitmap.getWidth() - contentBitmap.getWidth()) / 2.0f, titleBitmap.getHeight(), null);
        // The file name is fixed, so each share replaces the previous image in the app's external
        // cache directory.
        File screenshots = new File(context.getExternalCacheDir(), "screenshot_share.png");
        if (screenshots.exists()) {
            screenshots.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(screenshots);
            try {
                // PNG is lossless, so the quality argument of 100 has no effect. The finally block
                // closes the stream even when compress or flush throws.
                viewBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            // The share activity starts only after the file has been written and closed, and it
            // receives the absolute path under the "path" extra.
            Intent intent = new Intent(context, UPLongImageShareActivity.class);
            intent.putExtra("path", screenshots.getAbsolutePath());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
