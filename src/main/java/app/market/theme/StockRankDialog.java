/*
 * Shows an alert dialog listing the stocks that appear most often across the comments of StockData
 * sections, with at most ten rows. showRankList builds the ranking through buildTopRanks, loads it
 * into the RankAdapter and shows the dialog, returning whether anything was shown. Tapping a row
 * opens that stock through AppRouter, and the capture button passes the dialog window's decor view
 * to the RankClickListener. The constructor wires the layout once, so every showRankList call
 * reuses the same dialog and adapter.
 */
package app.market.theme;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import app.common.AppRouter;
import app.common.AppUtils;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import model2.StockData;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 股票排行弹框
 */
public class StockRankDialog implements View.OnClickListener {

    /**
     * Created once in the constructor; every show and dismiss call acts on this instance.
     */
    private AlertDialog mDialog;
    private RankAdapter mAdapter;
    /**
     * May be null, in which case capture taps do nothing.
     */
    private RankClickListener mClickListener;

    public StockRankDialog(Context context) {
        mDialog = new AlertDialog.Builder(context).create();
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent window background lets the inflated layout supply the visible
            // background.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        View contentView = View.inflate(context, LayoutRes.stockRankDialog, null);
        contentView.findViewById(IdRes.stockRankClose).setOnClickListener(this);
        contentView.findViewById(IdRes.stockRankCapture).setOnClickListener(this);
        UPAdapterListView listView = contentView.findViewById(IdRes.stockRankList);
        mAdapter = new RankAdapter();
        listView.setAdapter(mAdapter);

        int padding = context.getResources().getDimensionPixelSize(DimenRes.dialogMargin);
        // The margin is applied left, right and bottom, with none at the top.
        mDialog.setView(contentView, padding, 0, padding, padding);
    }

    private List<RankItem> buildTopRanks(List<StockData.Section> sectionList) {
        List<RankItem> rankList = new ArrayList<>();
        if (!sectionList.isEmpty()) {
            // Keyed by UPMarketDataCache.quoteKey of market and code; comments with the same key
            // merge into one item whose name is taken from the first such comment.
            SparseArray<RankItem> dataList = new SparseArray<>();
            for (StockData.Section section : sectionList) {
                // Null or empty sections are skipped, as are null comments inside a section.
                if (section == null || section.comments == null || section.comments.isEmpty()) {
                    continue;
                }
                // Only each section's first ten comments count, and a stock repeated within those
                // ten counts once per occurrence.
                for (int i = 0; i < Math.min(section.comments.size(), 10); i++) {
                    StockData.Comment2 comment = section.comments.get(i);
                    if (comment != null) {
                        int hash = UPMarketDataCache.quoteKey(comment.market, comment.code);
                        RankItem item = dataList.get(hash);
                        if (item != null) {
                            item.count++;
                        } else {
                            // maxCount is always 10, the same as the per-section comment limit,
                            // and each row displays it beside count.
                            dataList.put(hash, new RankItem(comment.market, comment.code, comment.text, 10, 1));
                        }
                    }
                }
            }
            for (int i = 0; i < dataList.size(); i++) {
                rankList.add(dataList.valueAt(i));
            }
            // Higher count comes first; equal counts are ordered by stockCode with a
            // Chinese-locale Collator. Example: counts 3, 5, 5 put the two 5s first, ordered by
            // code, then the 3.
            Collections.sort(rankList, new Comparator<RankItem>() {
                @Override
                public int compare(RankItem o1, RankItem o2) {
                    if (o1.count == o2.count) {
                        return Collator.getInstance(Locale.CHINA).compare(o1.stockCode, o2.stockCode);
                    }
                    return -AppUtils.compareLong(o1.count, o2.count);
                }
            });
        }
        if (rankList.size() > 10) { // 取前10个
            // subList gives a view backed by rankList; replaceItems copies its elements into the
            // adapter's own list.
            rankList = rankList.subList(0, 10);
        }
        return rankList;
    }

    /**
     * Returns false and leaves the dialog untouched when the input is null or empty or when no
     * section contributes a comment.
     */
    public boolean showRankList(List<StockData.Section> sectionList) {
        if (sectionList != null && !sectionList.isEmpty()) {
            List<RankItem> rankList = buildTopRanks(sectionList);
            if (rankList != null && !rankList.isEmpty()) {
                mAdapter.replaceItems(rankList);
                showDialog();
                return true;
            }
        }
        return false;
    }

    public void dismissDialog() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    public void setOnRankClickListener(RankClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void showDialog() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Both ids are the buttons registered in the constructor; taps on other views fall
        // through.
        if (v.getId() == IdRes.stockRankClose) { // 关闭
            dismissDialog();
        } else if (v.getId() == IdRes.stockRankCapture) { // 截屏
            Window window = mDialog.getWindow();
            if (window != null && mClickListener != null) {
                mClickListener.onCapture(window.getDecorView());
            }
        }
    }


    public interface RankClickListener {
        void onCapture(View topView);
    }

    /**
     * count starts at 1 and is incremented in buildTopRanks each time another comment with the
     * same key is seen.
     */
    public static class RankItem {
        public int marketCode;
        public String stockCode;
        public String stockName;
        public int maxCount;
        public int count;

        public RankItem(int marketCode, String stockCode, String stockName, int maxCount, int count) {
            this.marketCode = marketCode;
            this.stockCode = stockCode;
            this.stockName = stockName;
            this.maxCount = maxCount;
            this.count = count;
        }
    }


    private static class RankAdapter extends UPAdapterListView.ListAdapter {

        /**
         * Owned by the adapter; replaceItems clears and refills it, so later changes to the
         * caller's list do not alter the rows.
         */
        private List<RankItem> items;

        RankAdapter() {
            items = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            RankViewHolder viewHolder = (RankViewHolder) holder;
            viewHolder.bind(items.get(position), position);
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new RankViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(LayoutRes.stockRankItem, viewGroup, false));
        }

        void replaceItems(List<RankItem> rankItems) {
            items.clear();
            if (rankItems != null) {
                items.addAll(rankItems);
            }
            // Tells the list view to rebind every row from the new contents.
            notifyChanged();
        }
    }

    private static class RankViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {

        private TextView rankView;
        private TextView nameView;
        private TextView countView;
        private RankItem item;

        public RankViewHolder(View itemView) {
            super(itemView);
            rankView = itemView.findViewById(IdRes.stockRankItemIndex);
            nameView = itemView.findViewById(IdRes.stockRankItemName);
            countView = itemView.findViewById(IdRes.stockRankItemCount);
            itemView.setOnClickListener(this);
        }

        /**
         * position is zero-based, so the shown rank is position + 1 and only ranks 1 to 3 get
         * their own badge.
         */
        public void bind(RankItem value, int position) {
            item = value;
            Context context = itemView.getContext();
            int count = position + 1;
            if (count == 1) {
                rankView.setBackgroundResource(DrawableIds.rankBadgeFirst);
            } else if (count == 2) {
                rankView.setBackgroundResource(DrawableIds.rankBadgeSecond);
            } else if (count == 3) {
                rankView.setBackgroundResource(DrawableIds.rankBadgeThird);
            } else {
                rankView.setBackgroundResource(DrawableIds.rankBadgeDefault);
            }
            rankView.setText(String.valueOf(count));
            String stockName = (item == null) ? null : item.stockName;
            if (!TextUtils.isEmpty(stockName) && stockName.length() > 5) {
                // Example: a 7-character name shows its first 5 characters followed by "...".
                stockName = stockName.substring(0, 5) + "..."; // 超过5个字符的，后面的字符用...显示
            }
            nameView.setText(TextUtils.isEmpty(stockName) ? "--" : stockName);

            if (item == null) {
                countView.setText("--");
            } else {
                // The format string receives maxCount then count, for example 10 and 3.
                countView.setText(context.getString(StringRes.stockRankCountFormat, item.maxCount, item.count));
            }
        }

        @Override
        public void onClick(View v) {
            // item stays null until bind runs, so a tap before binding does nothing.
            if (v == itemView && item != null) {
                Context context = v.getContext();
                AppRouter.openStock(context, item.marketCode, item.stockCode);
            }
        }
    }
}
