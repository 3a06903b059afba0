/*
 * Backs one swappable card on a home feed, choosing between a notice and one of four
 * recommendation kinds. setData picks the view type and payload and then calls notifyChanged.
 * createHolder and bindHolder then build and fill the holder for that type. Each holder renders
 * only the first entry of its payload and falls back to "--" when that is missing. Every holder
 * records a tracking event on click, and all but an unbound notice card also open a destination.
 */
package home.feed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.AppRouter;

import com.velrodor.common.widget.UPExchangeView;
import com.velrodor.teach.R;

import java.util.List;

import app.live2.GarlaZoInfo;
import app.live2.NewsletterItem;
import app.live2.RecommendContent;
import app.live2.StockCode;
import app.live2.TouTiaoItem;
import app.live2.ZtReportInfo;

import app.market.data.MarketApi;
import app.market.data.StockData;

import app.stat.TeachStatManager;

import app.ui3.SchemeUrlHandler;

import app.util.DateFormats;

import push.message.MessageState;

/**
 * Adapter holding one card at a time. viewType decides both the holder and the runtime type of
 * data, which must match the casts in onBindViewHolder: 2 GarlaZoInfo, 3 List<NewsletterItem>, 5
 * ZtReportInfo, 6 List<TouTiaoItem>, 10000 NoticeInfo.
 */
public class HomeListAdapter extends UPExchangeView.ExchangeAdapter {
    /**
     * Integer.MIN_VALUE marks the no-card state; it matches none of the branches in createHolder
     * or bindHolder.
     */
    private int viewType = Integer.MIN_VALUE;
    private Object data = null;

    @Override
    public int getViewType() {
        return viewType;
    }

    /**
     * True whenever setData stored no usable payload, including recommendation types the adapter
     * can't render.
     */
    @Override
    public boolean isEmpty() {
        return data == null;
    }

    @Override
    public void bindHolder(UPExchangeView.ExchangeHolder holder, int viewType) {
        if (viewType == 2) {
            ((GarlazoHolder) holder).bindGarlazo((GarlaZoInfo) data);
        } else if (viewType == 3) {
            ((FlashNewsHolder) holder).bindFlashNews((List<NewsletterItem>) data);
        } else if (viewType == 5) {
            ((LimitUpHolder) holder).bindLimitUp((ZtReportInfo) data);
        } else if (viewType == 6) {
            ((HeadlineHolder) holder).bindHeadlines((List<TouTiaoItem>) data);
        } else if (viewType == 10000) {
            ((FeedHolder) holder).bindFeed((MessageState.NoticeInfo) data);
        }
    }

    @Override
    public UPExchangeView.ExchangeHolder createHolder(ViewGroup parent, int viewType) {
        // A type other than the five handled ones yields no holder.
        int curViewType = viewType;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (curViewType == 2) {
            return new GarlazoHolder(inflater.inflate(R.layout.home_list_nnfp_item_view, parent, false), viewType);
        } else if (viewType == 3) {
            return new FlashNewsHolder(inflater.inflate(R.layout.home_list_kx_item_view, parent, false), viewType);
        } else if (viewType == 5) {
            return new LimitUpHolder(inflater.inflate(R.layout.home_list_ztbb_item_view, parent, false), viewType);
        } else if (viewType == 6) {
            return new HeadlineHolder(inflater.inflate(R.layout.home_list_nntt_item_view, parent, false), viewType);
        } else if (viewType == 10000) {
            return new FeedHolder(inflater.inflate(R.layout.home_list_fwdt_item_view, parent, false), viewType);
        }
        return null;
    }

    public void setData(MessageState.NoticeInfo feedItem, RecommendContent recommendData) {
        // A notice wins over recommendation data when both are given.
        if (feedItem != null) {
            this.viewType = 10000;
            this.data = feedItem;
        } else if (recommendData != null) {
            // The type comes straight from recommendData, so an unhandled type such as 4 keeps
            // that type but gets null data, and isEmpty then reports true.
            this.viewType = recommendData.type;

            if (viewType == 2) {
                this.data = recommendData.garlaZo;
            } else if (viewType == 3) {
                List<NewsletterItem> items = recommendData.newsletters;
                // A list counts only if its first entry has content. A list whose first item has
                // empty content becomes null even when later items have text.
                this.data = items == null || items.isEmpty() || TextUtils.isEmpty(items.get(0).content) ? null : items;
            } else if (viewType == 5) {
                this.data = recommendData.ztReport;
            } else if (viewType == 6) {
                List<TouTiaoItem> touTiaoItems = recommendData.touTiaoList;
                this.data = touTiaoItems == null || touTiaoItems.isEmpty() || TextUtils.isEmpty(touTiaoItems.get(0).title) ? null : touTiaoItems;
            } else {
                this.data = null;
            }
        } else {
            // With neither argument the adapter returns to the empty sentinel state; notifyChanged
            // below runs in every case.
            this.viewType = Integer.MIN_VALUE;
            this.data = null;
        }

        notifyChanged();
    }

    /**
     * Renders a notice as one line with its name in bold and, on tap, opens either the notice's
     * own link or its message list.
     */
    private static class FeedHolder extends UPExchangeView.ExchangeHolder implements OnClickListener {
        private TextView contentView;

        private MessageState.NoticeInfo item;

        FeedHolder(View itemView, int viewType) {
            super(itemView, viewType);

            contentView = itemView.findViewById(R.id.home_list_fwdt_content);

            itemView.setOnClickListener(this);
        }

        public void bindFeed(MessageState.NoticeInfo item) {
            // bindFeed reads fields of item directly, so it needs a non-null notice; setData
            // selects this type only when one was supplied.
            this.item = item;

            String titleString = TextUtils.isEmpty(item.name) ? "--" : item.name;
            String contentString = TextUtils.isEmpty(item.content) ? "--" : item.content;
            // Bold covers only the title. For name "Alerts" and content "Done" the text is "Alerts
            // | Done" and the span runs from 0 to 6. A missing name still bolds the two-character
            // "--".
            int titleLength = titleString.length();
            SpannableString spannableString = new SpannableString(titleString + " | " + contentString);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, titleLength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            contentView.setText(spannableString);
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (item != null) {
                // A non-empty summary is opened as a URL; otherwise the message list is opened
                // from the notice's type and code. The page view is tracked even when no notice
                // was bound.
                if (!TextUtils.isEmpty(item.summary)) {
                    SchemeUrlHandler.openUrl(context, item.summary);
                } else {
                    AppRouter.openMessageList(context, item.type, item.code);
                }
            }
            TeachStatManager.trackPageView("sy062");
        }
    }

    private static class HeadlineHolder extends UPExchangeView.ExchangeHolder implements OnClickListener {
        private TextView contentView;

        HeadlineHolder(View itemView, int viewType) {
            super(itemView, viewType);

            contentView = itemView.findViewById(R.id.home_list_nntt_content);

            itemView.setOnClickListener(this);
        }

        public void bindHeadlines(List<TouTiaoItem> items) {
            // Only the first headline is shown. setData already requires its title to be
            // non-empty, and these checks still fall back to "--" for a null or empty list.
            TouTiaoItem touTiaoItem = items == null || items.isEmpty() ? null : items.get(0);
            String titleString = touTiaoItem == null ? null : touTiaoItem.title;

            contentView.setText(TextUtils.isEmpty(titleString) ? "--" : titleString);
        }

        @Override
        public void onClick(View v) {
            SchemeUrlHandler.openUrl(v.getContext(), "https://headline.vendor.example/ztwj/headnews");
            TeachStatManager.trackWithParams("sy052", new String[]{String.valueOf(viewType)});
        }
    }

    private static class LimitUpHolder extends UPExchangeView.ExchangeHolder implements OnClickListener {
        private TextView nameView;
        private TextView lbsView;
        private TextView tagView;
        private TextView timeView;

        private StockData stockInfo;

        LimitUpHolder(View itemView, int viewType) {
            super(itemView, viewType);

            nameView = itemView.findViewById(R.id.home_list_ztbb_stock_name);
            lbsView = itemView.findViewById(R.id.home_list_ztbb_lbs);
            tagView = itemView.findViewById(R.id.home_list_ztbb_tag);
            timeView = itemView.findViewById(R.id.home_list_ztbb_time);

            nameView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Resolves the first reported stock through MarketApi and fills in its name, board count,
         * fixed tag and time. stockInfo is reset first, so a rebind with no stocks leaves no old
         * stock linked to the name.
         */
        public void bindLimitUp(ZtReportInfo report) {
            Context context = view.getContext();

            stockInfo = null;
            if (report != null && report.stocks != null && !report.stocks.isEmpty()) {
                StockCode temp = report.stocks.get(0);
                if (temp != null) {
                    stockInfo = MarketApi.fetchStock(context, temp.market, report.stocks.get(0).code);
                }
            }
            String nameString = stockInfo == null ? null : stockInfo.name;
            nameView.setText(TextUtils.isEmpty(nameString) ? "--" : nameString);

            // A count of 1 uses its own string. Any other non-negative count, for example 3, is
            // formatted into the board-count string. A negative count hides the label.
            if (report != null && report.continueBoard >= 0) {
                int count = report.continueBoard;
                lbsView.setText(count == 1 ? context.getString(R.string.home_list_ztbb_sb_text) : context.getString(R.string.home_list_ztbb_lbs_text, count));
                lbsView.setVisibility(View.VISIBLE);
            } else {
                lbsView.setVisibility(View.GONE);
            }

            tagView.setText(R.string.home_list_ztbb_fzt_text);
            tagView.setVisibility(View.VISIBLE);

            // The 1000L factor makes the product a long before formatting. A value of 0 hides the
            // time view.
            if (report != null && report.lastZdTime != 0) {
                timeView.setText(DateFormats.formatTime(report.lastZdTime * 1000L));
                timeView.setVisibility(View.VISIBLE);
            } else {
                timeView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            // The name opens the resolved stock only if one was found, and a tap anywhere else on
            // the card opens a fixed review page. Both paths are tracked with the holder's view
            // type.
            if (v == nameView) {
                if (stockInfo != null) {
                    AppRouter.openStock(context, stockInfo.market, stockInfo.code);
                }
            } else {
                SchemeUrlHandler.openUrl(context, "https://review.vendor.example/ztfx");
            }
            TeachStatManager.trackWithParams("sy052", new String[]{String.valueOf(viewType)});
        }
    }

    private static class FlashNewsHolder extends UPExchangeView.ExchangeHolder implements OnClickListener {
        private TextView contentView;

        FlashNewsHolder(View itemView, int viewType) {
            super(itemView, viewType);

            contentView = itemView.findViewById(R.id.home_list_kx_content);

            itemView.setOnClickListener(this);
        }

        public void bindFlashNews(List<NewsletterItem> items) {
            // As with headlines, only the first newsletter's content is shown.
            NewsletterItem newsletterItem = items == null || items.isEmpty() ? null : items.get(0);
            String contentString = newsletterItem == null ? null : newsletterItem.content;

            contentView.setText(TextUtils.isEmpty(contentString) ? "--" : contentString);
        }

        @Override
        public void onClick(View v) {
            SchemeUrlHandler.openUrl(v.getContext(), "https://cdn.vendor.example/acm/201910/gnnclskxh5/index.html");
            TeachStatManager.trackWithParams("sy052", new String[]{String.valueOf(viewType)});
        }
    }

    private static class GarlazoHolder extends UPExchangeView.ExchangeHolder implements OnClickListener {
        private TextView contentView;

        GarlazoHolder(View itemView, int viewType) {
            super(itemView, viewType);

            contentView = itemView.findViewById(R.id.home_list_nnfp_content);

            itemView.setOnClickListener(this);
        }

        public void bindGarlazo(GarlaZoInfo garlazo) {
            String contentString = garlazo == null ? null : garlazo.content;

            contentView.setText(TextUtils.isEmpty(contentString) ? "--" : contentString);
        }

        @Override
        public void onClick(View v) {
            // The card always opens the same section, whatever content was bound.
            AppRouter.openCatchMain(v.getContext(), "garlazo", "");
            TeachStatManager.trackWithParams("sy052", new String[]{String.valueOf(viewType)});
        }
    }
}
