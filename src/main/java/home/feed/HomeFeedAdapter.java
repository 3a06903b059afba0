/*
 * Binds a RecyclerView feed of article threads, where each row shows author info, text in which
 * stock tags and embedded link markers become tappable spans, a cover-image grid, up to three tag
 * chips, a comment preview, nested replies and comment/like counts. While a row binds,
 * replaceLinkTags fills the shared links list with placeholder ranges, buildSpans merges those
 * with stock-tag ranges, and applySpans attaches a LinkSpan to each range. The links list is
 * cleared before and after each row's text so ranges never carry into another row or into its
 * comments. The adapter is also the touch listener of title and comment text, so a tap on a
 * LinkSpan fires that span instead of the view's click. Comment and like taps go through
 * CommentDialogFragment and likeHandler, so setFragment and setLikeHandler are called beforehand,
 * and onCommentPosted writes the returned thread back by row position.
 */
package home.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bar.model.BarArticleList;
import app.common.AppRouter;
import app.common.DateUtils;
import app.fields.MarketIntents;
import app.forum.EventListener;
import app.imageload.ImageRequestBuilder;
import app.market.data.StockData;
import app.popup2.CommentDialogFragment;
import app.recycler.BaseHeaderFooterAdapter;
import app.ui3.SchemeUrlHandler;
import ui.input.StockNameMasker;

import com.velrodor.common.photo.UPPhotoViewActivity;
import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterFlowView;
import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.teach.R;

import app.compat.ResourceUtils;
import user.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Header and footer rows come from BaseHeaderFooterAdapter; this class supplies only the data rows
 * through the real-row hooks, where a position is a direct index into items.
 */
public class HomeFeedAdapter extends BaseHeaderFooterAdapter<RecyclerView.ViewHolder> implements CommentDialogFragment.CommentListener, View.OnTouchListener {
    /**
     * Owned by the adapter: setItems copies entries into it, and getItems hands out this same
     * list.
     */
    private List<BarArticleList.ArticleThread> items = new ArrayList<>();
    /**
     * Scratch list of web-link ranges for the text being bound right now, filled by
     * replaceLinkTags and emptied by clearLinks; all rows share it, so it holds meaningful data
     * only between the two clearLinks calls in bind.
     */
    private List<LinkInfo> links = new ArrayList<>();
    /**
     * Index of the next entry in links that replaceLinkTags places during its second phase; it
     * goes back to 0 once every entry is placed or no further placeholder is found.
     */
    private int linkIndex = 0;
    /**
     * Handed to every CommentDialogFragment and to each nested reply adapter; it stays null until
     * setFragment runs.
     */
    private FragmentManager fragment;
    /**
     * Receives like taps for a row and is also passed to nested reply lists as their praise
     * handler.
     */
    public EventListener likeHandler;

    /**
     * The field is read when a dialog opens or a row binds, so rows bound earlier keep the value
     * they were given then.
     */
    public void setFragment(FragmentManager fragment) {
        this.fragment = fragment;
    }

    public void setLikeHandler(EventListener likeHandler) {
        this.likeHandler = likeHandler;
    }

    /**
     * Returns stock-tag ranges from tags[0] plus any link ranges already in links. Each tag is
     * matched only at its first occurrence, so a name that appears twice is linked once, and tags
     * not found are skipped. Example: content "buy ABC now" with tag ABC gives the range 4 to 7.
     * With no usable tags it returns the links list itself, or null when that is empty, which
     * applySpans treats as nothing to do.
     */
    private List<LinkInfo> buildSpans(String content, BarArticleList.ArticleData data) {
        if (data.tags == null || data.tags.isEmpty() || data.tags.get(0) == null || data.tags.get(0).isEmpty()
        ) {
            if (links.isEmpty()) {
                return null;
            }
            return links;
        }

        List<LinkInfo> infos = new ArrayList<>();
        List<BarArticleList.TagData> tagDataList = data.tags.get(0);
        for (BarArticleList.TagData tagData : tagDataList) {
            if (tagData == null)
                continue;
            int start = content.indexOf(tagData.tagName);
            if (start <= -1)
                continue;
            int offset = tagData.tagName.length();
            // Argument order puts tagCode into text, hqMarket into id and tagName into url;
            // LinkSpan.onClick reads id and text for stock links, so here they carry the market
            // and the code.
            infos.add(new LinkInfo(start, start + offset, tagData.tagCode, tagData.hqMarket, tagData.tagName, false));
        }
        if (!links.isEmpty()) {
            infos.addAll(links);
        }
        return infos;
    }

    // Replaces every #link{url}link# marker with a placeholder text and records where each placeholder ends up.
    private String replaceLinkTags(String content, String queue) {
        // Null or empty content shows as "--" and records no links.
        if (TextUtils.isEmpty(content)) {
            return "--";
        }
        try {
            String tag = "#link{";
            String endTag = "}link#";
            // Phase one: while both an opening and a closing marker exist, record the URL between
            // them, replace the whole marker with the placeholder, then recurse. Example:
            // "a#link{u}link#b" gives tagIndex 1 and endTagIndex 8, records url "u", and becomes
            // "a", the placeholder, then "b".
            int tagIndex = content.indexOf(tag);
            int endTagIndex = content.indexOf(endTag);
            if (tagIndex >= 0 && endTagIndex >= 0) {
                // The start and end stored here are offsets in the text before replacement; phase
                // two overwrites them with the placeholder's position.
                links.add(new LinkInfo(tagIndex + tag.length(), endTagIndex, null, 0, content.substring(tagIndex + tag.length(), endTagIndex), true));
                StringBuilder builder = new StringBuilder(content);
                builder.replace(tagIndex, endTagIndex + endTag.length(), "点击查看链接详情");
                return replaceLinkTags(builder.toString(), queue);
            } else if (links.size() > 0) {
                // Every link has been placed; resetting the cursor lets the next row start from
                // the first entry.
                if (linkIndex >= links.size()) {
                    linkIndex = 0;
                    return content;
                }
                // Searching from the previous link's end lets two identical placeholders map to
                // two different URLs, in order.
                int startIndex = linkIndex == 0 ? 0 : links.get(linkIndex - 1).end;
                int index = content.indexOf("点击查看链接详情", startIndex);
                if (index > -1) {
                    links.get(linkIndex).start = index;
                    // 8 is the length of the placeholder text
                    links.get(linkIndex).end = index + 8;
                    linkIndex++;
                    replaceLinkTags(content, queue);
                } else {
                    linkIndex = 0;
                    return content;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            clearLinks();
            return queue;
        }
        // Also reached after a phase-two step; phase two never edits the text, so this is the same
        // string the recursion worked on.
        return content;
    }

    /**
     * bind calls this before and after building a row's title so that link ranges from one row
     * never reach another row or its comments.
     */
    private void clearLinks() {
        links.clear();
        linkIndex = 0;
    }

    /**
     * Attaches one LinkSpan per range, all in the secondary color from StockNameMasker. Ranges
     * with a negative bound, or with a start at or past the text length, are skipped.
     */
    private void applySpans(SpannableString ss, List<LinkInfo> linkInfos, Context context) {
        int color = StockNameMasker.getSecondaryColor(context);
        if (linkInfos == null || linkInfos.isEmpty()) {
            return;
        }
        for (LinkInfo linkInfo : linkInfos) {
            if (linkInfo.start >= 0 && linkInfo.end >= 0 && linkInfo.start < ss.length()) {
                ss.setSpan(new LinkSpan(color, linkInfo), linkInfo.start, linkInfo.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
    }

    @Override
    public void onCommentPosted(BarArticleList.ArticleThread reply, int position, boolean open) {
        if (reply.article != null) {
            reply.article.enabled = open;
        }
        items.set(position, reply);
        notifyItemChanged(position);
    }

    @Override
    public int getRealItemCount() {
        return items.size();
    }

    @Override
    public void onBindRealViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bind(items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateRealViewHolder(ViewGroup parent, int viewType) {
        // Every data row inflates the same layout; viewType is not used.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_nb_item_view, parent, false));
    }


    /**
     * Caches its views once, then bind fills them from one thread; item and position stay on the
     * holder for onClick, which picks its action by comparing the clicked view with the cached
     * ones.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView avatar;
        private ImageView vipIcon;
        private TextView nameText;
        private TextView styleText;
        private TextView timeText;
        private TextView pointText;
        private TextView daysText;
        private TextView titleText;
        private TextView messageText;
        private UPAdapterGridView imageGrid;
        private ConstraintLayout commentLayout;
        private UPAdapterListView commentList;
        private TextView commentMore;
        private UPAdapterFlowView markList;
        private TextView commentText;
        private TextView zanText;
        private RecyclerView touguList;

        private ImageAdapter imageAdapter;
        private CommentAdapter commentAdapter;
        private MarkAdapter markAdapter;
        private TeachListAdapter touguAdapter;

        private BarArticleList.ArticleThread item;
        private int position;

        /**
         * titleText gets both the click listener and the adapter's touch listener, so a tap that
         * lands on a link span is consumed in onTouch before the title's own click can run.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.home_nb_item_icon);
            avatar.setOnClickListener(this);
            vipIcon = itemView.findViewById(R.id.home_nb_item_vip_icon);
            nameText = itemView.findViewById(R.id.home_nb_item_name);
            styleText = itemView.findViewById(R.id.home_nb_item_style);
            styleText.setOnClickListener(this);
            timeText = itemView.findViewById(R.id.home_nb_item_time);
            pointText = itemView.findViewById(R.id.home_nb_item_point);
            daysText = itemView.findViewById(R.id.home_nb_item_days);
            titleText = itemView.findViewById(R.id.home_nb_item_title);
            titleText.setOnClickListener(this);
            titleText.setOnTouchListener(HomeFeedAdapter.this);
            messageText = itemView.findViewById(R.id.home_nb_item_message);
            imageGrid = itemView.findViewById(R.id.home_nb_item_list_image);
            commentLayout = itemView.findViewById(R.id.home_nb_item_comment_fl);
            commentList = itemView.findViewById(R.id.home_nb_item_comment_list);
            commentMore = itemView.findViewById(R.id.home_nb_item_comment_more);
            commentMore.setOnClickListener(this);
            markList = itemView.findViewById(R.id.home_nb_item_mark_list);
            commentText = itemView.findViewById(R.id.home_nb_item_comment_text);
            zanText = itemView.findViewById(R.id.home_nb_item_zan_text);
            touguList = itemView.findViewById(R.id.home_nb_item_tougu_teach_list);

            commentText.setOnClickListener(this);
            zanText.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Zero counts show a fixed label instead of the number. The liked state is stored in
         * zanText's tag so onClick can read it without reaching back into the data.
         */
        private void bindCounts(Context ctx, BarArticleList.CountData countData) {
            if (countData != null) {
                commentText.setText(countData.commentCount == 0 ? "评论" : countData.commentCount + "");
                Drawable top = ctx.getResources().getDrawable(countData.hasLike ? R.drawable.home_nb_item_zan_selected_icon : R.drawable.home_nb_item_zan_icon);
                // The like icon is placed on the left side of the text.
                zanText.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
                zanText.setTag(countData.hasLike);
                int resource = countData.hasLike ? R.color.home_list_nb_zan_color : R.color.up_main_message_settings_colors;
                zanText.setTextColor(ResourceUtils.getColor(ctx, resource));
                zanText.setText(countData.likeCount == 0 ? "点赞" : countData.likeCount + "");
            }
        }

        /**
         * Missing user info falls back to the default circle avatar, "--" for the name, no VIP
         * badge and hidden active-day text; a userType of 0 is what shows the VIP badge.
         */
        private void bindUser(Context ctx, BarArticleList.ArticleData data) {
            BarArticleList.UserInfoData userInfoData = data.userInfo;
            ImageRequestBuilder.loadUrl(ctx, userInfoData == null ? null : userInfoData.avatar)
                    .error(R.drawable.up_common_default_circle_icon).placeholder(R.drawable.up_common_default_circle_icon).into(avatar);

            boolean vip = userInfoData != null && userInfoData.userType == 0;
            vipIcon.setVisibility(vip ? View.VISIBLE : View.GONE);

            String name = userInfoData == null ? null : userInfoData.nick;
            nameText.setText(TextUtils.isEmpty(name) ? "--" : name);

            // Cleared first so a recycled row with no style tag shows nothing; the style tag is
            // the first entry of tags[1], shown wrapped in # characters.
            styleText.setText("");
            if (data.tags != null && data.tags.size() > 1) {
                List<BarArticleList.TagData> dataList = data.tags.get(1);
                if (dataList != null && dataList.size() > 0) {
                    BarArticleList.TagData markStyle = dataList.get(0);
                    styleText.setText(markStyle == null ? "" : "#".concat(markStyle.tagName).concat("#"));
                }
            }

            int acitviteDays = userInfoData == null ? 0 : userInfoData.activeDays;
            daysText.setText(String.format(ctx.getResources().getString(R.string.home_nb_item_acitvite_days), acitviteDays));
            // pointText and daysText are hidden together when the day count is below 1.
            int visibility = acitviteDays < 1 ? View.GONE : View.VISIBLE;
            daysText.setVisibility(visibility);
            pointText.setVisibility(visibility);
        }

        /**
         * For a null thread or article the method returns right after recording item, so onClick
         * ignores taps on that row. articleType 1 shows the summary as the title with a cover
         * grid, and type 0 shows the title with the summary as the message; other types leave the
         * title and message views as they were.
         */
        public void bind(BarArticleList.ArticleThread data, int position) {
            this.position = position;
            Context ctx = itemView.getContext();
            item = data;

            if (data == null) {
                return;
            }
            BarArticleList.ArticleData article = data.article;
            if (article == null) {
                return;
            }

            bindUser(ctx, article);

            String timeAgo = DateUtils.formatTimeAgo(article.pubtime);
            timeText.setText(TextUtils.isEmpty(timeAgo) ? "--" : timeAgo);

            // Starts the row with an empty links list; replaceLinkTags fills it and buildSpans
            // then reads it directly.
            clearLinks();
            if (article.articleType == 1) {
                // The original summary is also the fallback text if parsing the link markers
                // fails.
                String content = replaceLinkTags(article.summary, article.summary);
                SpannableString ss = new SpannableString(content);
                // Spans are computed on the text after placeholder substitution, so stock tags are
                // searched for in the text the user actually sees.
                applySpans(ss, buildSpans(content, article), ctx);

                titleText.setText(ss);

                if (article.coverImages != null && article.coverImages.size() > 0) {
                    imageAdapter = new ImageAdapter();
                    imageGrid.setAdapter(imageAdapter);
                    imageAdapter.setImages(article.coverImages);
                    imageGrid.setVisibility(View.VISIBLE);
                } else {
                    imageGrid.setVisibility(View.GONE);
                }
                messageText.setVisibility(View.GONE);
            } else if (article.articleType == 0) {
                String content = replaceLinkTags(article.title, article.title);
                SpannableString ss = new SpannableString(content);
                applySpans(ss, buildSpans(content, article), ctx);
                titleText.setText(ss);
                String message = TextUtils.isEmpty(article.summary) ? "--" : article.summary;
                // Replaces each non-overlapping pair of line breaks with one, so three breaks in a
                // row become two.
                message = message.replaceAll("\n\n", "\n");

                messageText.setText(message);
                messageText.setVisibility(View.VISIBLE);
                imageGrid.setVisibility(View.GONE);
            }
            // Cleared again so the comment text below gets only stock-tag spans and none of this
            // row's web links.
            clearLinks();

            if (article.comments != null && article.comments.size() > 0) {
                commentAdapter = new CommentAdapter();
                commentList.setAdapter(commentAdapter);
                commentAdapter.setComments(article.comments, article, this.position);
                // The more button shows only while the preview is collapsed (enabled is true) and
                // there are more than three comments; setComments trims to three under the same
                // flag.
                this.commentMore.setVisibility(article.enabled && article.comments.size() > 3 ? View.VISIBLE : View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
            } else {
                commentLayout.setVisibility(View.GONE);
            }

            // The nested reply list gets a new adapter and a vertical layout manager on each bind,
            // with nested scrolling off so scrolling is left to the outer feed.
            if (data.replies != null && data.replies.size() > 0) {
                touguAdapter = new TeachListAdapter();
                touguList.setAdapter(touguAdapter);
                touguAdapter.setFragmentManager(fragment);
                touguList.setLayoutManager(new LinearLayoutManager(ctx));
                touguAdapter.setItems(data.replies);
                touguAdapter.setPraiseHandler(likeHandler);
                touguList.setNestedScrollingEnabled(false);
                touguList.setVisibility(View.VISIBLE);
            } else {
                touguList.setVisibility(View.GONE);
            }

            // Tag chips come from tags[0], the same list buildSpans links inside the text;
            // MarkAdapter shows at most three of them.
            if (article.tags != null && article.tags.size() > 0) {
                markList.setAdapter(markAdapter = new MarkAdapter());
                List<BarArticleList.TagData> dataList = article.tags.get(0);
                if (dataList != null && dataList.size() > 0) {
                    markAdapter.setMarks(dataList);
                    markList.setVisibility(View.VISIBLE);
                }else{
                    markList.setVisibility(View.GONE);
                }
            } else {
                markList.setVisibility(View.GONE);
            }

            bindCounts(ctx, article.count);
        }

        /**
         * Every branch needs a bound article; taps on a row whose bind returned early do nothing.
         */
        @Override
        public void onClick(View v) {
            if (item == null || item.article == null) {
                return;
            }
            Context ctx = v.getContext();

            if (v == avatar) {
                BarArticleList.UserInfoData userInfoData = item.article.userInfo;
                SchemeUrlHandler.openUrl(ctx, userInfoData == null ? null : userInfoData.userPageUrl);
            } else if (v == commentMore) {
                // Clearing enabled makes the rebind show all comments and hide the more button.
                item.article.enabled = false;
                items.set(position, item);
                notifyItemChanged(position);
            } else if (v == commentText) {
                // Commenting and liking need a logged-in user; without one, the login screen opens
                // instead.
                if (UserManager.getUserInfo(ctx) == null) {
                    AppRouter.openLogin(ctx);
                    return;
                }
                BarArticleList.ArticleData data = item.article;
                CommentDialogFragment.newInstance(position, data.articleId, "", data.enabled, HomeFeedAdapter.this)
                        .showPopup(fragment);
            } else if (v == zanText) {
                if (UserManager.getUserInfo(ctx) == null) {
                    AppRouter.openLogin(ctx);
                    return;
                }
                // A like is sent only when the row is not already liked, as read from the tag that
                // bindCounts set; the handler receives the row position and this adapter.
                boolean tag = Boolean.TRUE.equals(zanText.getTag());
                if (!tag) {
                    likeHandler.onStatusChanged(position, HomeFeedAdapter.this);
                }
            } else if (v == itemView) {
                SchemeUrlHandler.openUrl(ctx, item.article.toUrl);
            } else if (v == titleText) {
                // Titles under five lines open the article. Longer ones toggle between five lines
                // and lineCount*10, which is 50 when the text is clamped at five lines; a second
                // tap goes back to five.
                if (titleText.getLineCount() < 5) {
                    SchemeUrlHandler.openUrl(ctx, item.article.toUrl);
                    return;
                }

                if (titleText.getMaxLines() == 5) {
                    titleText.setMaxLines(titleText.getLineCount() * 10);
                } else {
                    titleText.setMaxLines(5);
                }
            } else if (v == styleText) {
                // Follows the tagUrl of the first entry in tags[1], the same tag bindUser shows as
                // the style text.
                if (item.article.tags != null && item.article.tags.size() > 1) {
                    List<BarArticleList.TagData> list = item.article.tags.get(1);
                    if (list != null && list.size() > 0) {
                        SchemeUrlHandler.openUrl(ctx, list.get(0).tagUrl);
                    }
                }
            }
        }
    }

    /**
     * Feeds the cover-image grid; each holder receives the full URL list so that a tap can open
     * the viewer at its own index.
     */
    private class ImageAdapter extends AdapterViewGroup.Adapter {
        private List<String> imageUrls = new ArrayList<>();

        @Override
        public int getItemCount() {
            return imageUrls.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            ((ImageViewHolder) holder).bindImage(imageUrls.get(position), imageUrls, position);
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_nb_item_image_view, parent, false));
        }

        public void setImages(List<String> images) {
            this.imageUrls.clear();
            if (!images.isEmpty()) {
                this.imageUrls.addAll(images);
            }
            notifyChanged();
        }
    }

    /**
     * Keeps its own copy of all URLs, refreshed on each bind, and stores its index in the image
     * view's tag.
     */
    private class ImageViewHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private ArrayList<String> imageUrls = new ArrayList<>();

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.home_nb_item_list_image);
            imageView.setOnClickListener(this);
        }

        /**
         * The viewer receives the whole list and the starting index under the image_url_list and
         * image_url_index extras.
         */
        private void openPhotoViewer(Context context, int index, ArrayList<String> imageUrls) {
            Intent intent = new Intent(context, UPPhotoViewActivity.class);
            intent.putStringArrayListExtra("image_url_list", imageUrls);
            intent.putExtra("image_url_index", index);
            context.startActivity(intent);
        }

        public void bindImage(String url, List<String> images, int position) {
            Context ctx = imageView.getContext();
            imageUrls.clear();
            imageUrls.addAll(images);
            ImageRequestBuilder.loadUrl(ctx, url).error(R.drawable.up_common_default_placeholder_img).placeholder(R.drawable.up_common_default_placeholder_img).into(imageView);

            imageView.setTag(position);
        }

        @Override
        public void onClick(View v) {
            Context ctx = v.getContext();
            // The index is the one bindImage stored in the tag.
            int position = (int) v.getTag();
            openPhotoViewer(ctx, position, imageUrls);
        }
    }

    /**
     * Chip list for stock tags, capped at the first three entries.
     */
    private class MarkAdapter extends AdapterViewGroup.Adapter {
        private List<BarArticleList.TagData> marks = new ArrayList<>();

        @Override
        public int getItemCount() {
            return marks.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            ((MarkViewHolder) holder).bindMark(marks.get(position));
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new MarkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_nb_item_flow_mark_view, parent, false));
        }

        public void setMarks(List<BarArticleList.TagData> data) {
            this.marks.clear();
            if (data != null && !data.isEmpty()) {
                // subList is a view of the caller's list; addAll copies its entries, so later
                // changes to that list do not alter marks.
                List<BarArticleList.TagData> tmp = data.size() > 3 ? data.subList(0, 3) : data;
                this.marks.addAll(tmp);
            }
            notifyChanged();
        }
    }

    private class MarkViewHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {
        private TextView textView;
        private BarArticleList.TagData mark;

        /**
         * The inflated root view is itself the TextView.
         */
        MarkViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        void bindMark(BarArticleList.TagData data) {
            this.mark = data;

            String markText = data == null ? null : data.tagName;
            textView.setText(TextUtils.isEmpty(markText) ? "--" : markText);
        }

        @Override
        public void onClick(View v) {
            // A chip with a name opens the stock page using the tag's market, code and name; chips
            // without a name, which show "--", do nothing.
            if (mark != null && !TextUtils.isEmpty(mark.tagName)) {
                StockData stockData = new StockData();
                stockData.market = mark.hqMarket;
                stockData.code = mark.tagCode;
                stockData.name = mark.tagName;
                MarketIntents.startSingleStock(v.getContext(), stockData);
            }
        }
    }

    /**
     * Lists one post's comments; position is the feed row, handed to every comment holder so that
     * its click can find the thread.
     */
    private class CommentAdapter extends UPAdapterListView.ListAdapter {
        private List<BarArticleList.CommentData> comments = new ArrayList<>();
        private BarArticleList.ArticleData post;
        private int position;

        @Override
        public int getItemCount() {
            return comments.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((CommentViewHolder) holder).bindComment(comments.get(position), this.position, post);
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_nb_item_comment_view, parent, false));
        }

        /**
         * Keeps the first three comments while post.enabled is true and there are at least three,
         * otherwise keeps all of them. Example: with enabled set and five comments, three show and
         * the row's more button appears; once that button clears enabled, all five show.
         */
        public void setComments(List<BarArticleList.CommentData> data, BarArticleList.ArticleData post, int position) {
            this.position = position;
            this.post = post;
            comments.clear();
            if (!data.isEmpty()) {
                List<BarArticleList.CommentData> tmp = post.enabled && data.size() >= 3 ? data.subList(0, 3) : data;
                comments.addAll(tmp);
            }
            notifyChanged();
        }
    }

    /**
     * Shows one comment as name text followed by its content and opens a reply dialog on tap; it
     * shares the adapter's touch listener so stock spans inside the comment stay tappable.
     */
    private class CommentViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView textView;

        private BarArticleList.CommentData comment;
        private BarArticleList.ArticleData post;

        public CommentViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.home_item_comment_list_text);
            textView.setOnClickListener(this);
            textView.setOnTouchListener(HomeFeedAdapter.this);
        }

        /**
         * The view tag stores the feed row position, not the comment's index. Without a target the
         * text is the owner name, a colon, then the content. With a target, the owner name gets a
         * colon only when the target uid is empty; otherwise the reply word and the target's name
         * with a colon follow. Names use the comment-name color, and a comment with neither owner
         * nor target shows nothing.
         */
        public void bindComment(BarArticleList.CommentData data, int position, BarArticleList.ArticleData post) {
            if (data == null) {
                return;
            }
            this.comment = data;
            this.post = post;
            Context ctx = textView.getContext();
            int color = ctx.getResources().getColor(R.color.home_nb_item_comment_name_color);

            textView.setTag(position);

            SpannableStringBuilder textBuilder = new SpannableStringBuilder();
            if (data.target == null && data.owner != null) {
                SpannableString userText = new SpannableString(TextUtils.isEmpty(data.owner.nick) ? "--" : data.owner.nick + "：");
                userText.setSpan(new ForegroundColorSpan(color), 0, userText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                textBuilder.append(userText);

                SpannableString commentText = new SpannableString(TextUtils.isEmpty(data.content) ? "--" : data.content);
                // Stock tags are searched for in the raw content; links was emptied after the
                // title, so only tags[0] ranges apply here.
                applySpans(commentText, buildSpans(data.content == null ? "" : data.content, post), ctx);

                textBuilder.append(commentText);
            } else if (data.target != null) {
                String nick = data.owner == null ? null : data.owner.nick;
                SpannableString userText = new SpannableString((TextUtils.isEmpty(nick) ? "--" : nick + ((TextUtils.isEmpty(data.target.uid)) ? "：" : "")));
                userText.setSpan(new ForegroundColorSpan(color), 0, userText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textBuilder.append(userText);

                if (!TextUtils.isEmpty(data.target.uid)) {
                    textBuilder.append("回复");
                    nick = data.target == null ? null : data.target.nick;
                    userText = new SpannableString((TextUtils.isEmpty(nick) ? "--" : nick) + "：");
                    userText.setSpan(new ForegroundColorSpan(color), 0, userText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textBuilder.append(userText);
                }

                SpannableString commentText = new SpannableString(TextUtils.isEmpty(data.content) ? "--" : data.content);
                applySpans(commentText, buildSpans(data.content == null ? "" : data.content, post), ctx);

                textBuilder.append(commentText);
            }
            textView.setText(textBuilder);
        }

        @Override
        public void onClick(View v) {
            Context ctx = v.getContext();
            if (UserManager.getUserInfo(ctx) == null) {
                AppRouter.openLogin(ctx);
                return;
            }
            int position = (int) v.getTag();
            if (comment != null) {
                if (textView.getLineCount() == 5) {
                    textView.setMaxLines(Integer.MAX_VALUE);
                }
                boolean enabled = false;
                // The thread is looked up at click time, so it is whatever now sits at that row
                // index.
                BarArticleList.ArticleThread tmp = items.get(position);
                if (tmp != null && tmp.article != null) {
                    enabled = tmp.article.enabled;
                }
                CommentDialogFragment.newInstance(position, comment.refArticleId, comment.commentId, enabled, HomeFeedAdapter.this)
                        .showPopup(fragment);
            }
        }
    }

    /**
     * Returns the live list, not a copy; changes made through it appear only after a notify call.
     */
    public List<BarArticleList.ArticleThread> getItems() {
        return items;
    }

    /**
     * Null or empty input empties the feed, and the whole list is bound again.
     */
    public void setItems(List<BarArticleList.ArticleThread> threads) {
        this.items.clear();
        if (threads != null && !threads.isEmpty()) {
            this.items.addAll(threads);
        }
        notifyDataSetChanged();
    }

    // Dispatches a tap on a LinkSpan inside the touched text to that span.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP on styled text is handled: the touch point is moved into layout
        // coordinates by removing padding and adding scroll, then mapped to a line and a character
        // offset, and the first LinkSpan at that offset is fired. Returning true consumes the
        // event so the view's own click does not also run; every other case returns false and
        // normal click handling continues.
        int action = event.getAction();
        TextView widget = (TextView) v;
        CharSequence text = widget.getText();
        if (text instanceof SpannableStringBuilder || text instanceof SpannedString || text instanceof SpannableString) {
            if (action == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                LinkSpan[] links = ((SpannedString) text).getSpans(off, off, LinkSpan.class);
                if (links.length != 0) {
                    links[0].onClick(widget);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mutable range plus target. For web links url holds the address and text is null; for stock
     * links text holds the tag code and id the market, as buildSpans fills them. start and end are
     * character offsets with an exclusive end, matching SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    static class LinkInfo {
        public LinkInfo() {
        }

        public LinkInfo(int start, int end, String text, int id, String url, boolean isWebLink) {
            this.start = start;
            this.end = end;
            this.text = text;
            this.id = id;
            this.url = url;
            this.isWebLink = isWebLink;
        }

        int start;
        int end;
        String text;
        String url;
        int id;
        boolean isWebLink;
    }


    /**
     * Draws its range in the given color with no underline; a tap opens the URL for web links and
     * otherwise the stock page built from id and text.
     */
    private static class LinkSpan extends ClickableSpan {
        private LinkInfo link;
        private int color;

        public LinkSpan(int color, LinkInfo linkInfo) {
            this.color = color;
            this.link = linkInfo;
        }

        @Override
        public void onClick(View widget) {
            Context context = widget.getContext();
            if (link != null) {
                if (link.isWebLink) {
                    SchemeUrlHandler.openUrl(context, link.url);
                } else {
                    AppRouter.openStock(context, link.id, link.text);
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }
}
