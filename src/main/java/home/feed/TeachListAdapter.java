/*
 * Lists forum articles in a header/footer RecyclerView, one row per article. Each row shows the
 * author, relative time, an HTML title or summary with remotely loaded inline images, a short
 * comment preview and like/comment counts. Each row holder builds a CommentListAdapter whose rows
 * render coloured "name: text" or "name reply name: text" lines. Comment taps and the comment
 * entry open CommentDialogFragment with this adapter as the listener, and onCommentPosted writes
 * the result back into items. Liking calls the EventListener from setPraiseHandler without a null
 * check, and login is checked before any comment or like.
 */
package home.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import user.UserManager;
import app.bar.model.BarArticleList;
import app.bar.model.BarArticleList.ArticleData;
import app.bar.model.BarArticleList.UserInfoData;
import app.common.AppRouter;
import app.common.DateUtils;
import app.compat.ResourceUtils;
import app.forum.EventListener;
import app.image.Glide;
import app.image.listener.ResourceListener;
import app.image.target.ImageTarget;
import app.imageload.ImageRequestBuilder;
import app.popup2.CommentDialogFragment;
import app.recycler.BaseHeaderFooterAdapter;
import app.ui3.SchemeUrlHandler;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.teach.R;

import java.util.ArrayList;
import java.util.List;

public class TeachListAdapter extends BaseHeaderFooterAdapter<RecyclerView.ViewHolder> implements CommentDialogFragment.CommentListener {
    /**
     * An article's enabled flag doubles as the comment preview state: true means collapsed to
     * three comments, with "more" shown when there are over three. Tapping "more" sets it to
     * false.
     */
    private List<ArticleData> items = new ArrayList<>();
    private FragmentManager fragmentManager;
    /**
     * Called when a not-yet-liked like label is tapped, with the row position and this adapter.
     */
    public EventListener praiseHandler;

    /**
     * i is the position given to CommentDialogFragment, the article's row. If i is inside replies,
     * row i takes replies[i] with its enabled flag set to isCanRely and only that row refreshes;
     * otherwise the whole list becomes replies. Example: 5 replies and i = 2 replaces row 2, while
     * i = 7 replaces everything. Null or empty replies change nothing.
     */
    @Override
    public void onCommentPosted(BarArticleList.ArticleThread articleThread, int i, boolean isCanRely) {
        if (articleThread != null && articleThread.replies != null && articleThread.replies.size() > 0) {
            int size = articleThread.replies.size();
            if (i <= size - 1) {
                if (articleThread.replies.get(i) != null) {
                    articleThread.replies.get(i).enabled = isCanRely;
                }
                items.set(i, articleThread.replies.get(i));
                notifyItemChanged(i);
            } else {
                setItems(articleThread.replies);
            }
        }
    }

    /**
     * Counts only articles; onBindRealViewHolder indexes items directly with its position.
     */
    @Override
    public int getRealItemCount() {
        return items.size();
    }

    @Override
    public void onBindRealViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((TeachItemViewHolder) viewHolder).bind(items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateRealViewHolder(ViewGroup viewGroup, int viewType) {
        return new TeachItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_nb_teach_item_view, viewGroup, false));
    }

    /**
     * One article row. It keeps the item and position so its click handlers can edit items and
     * reopen the dialog for that row.
     */
    private class TeachItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView avatar;
        private ImageView vipIcon;
        private TextView nameText;
        private TextView timeText;
        private TextView titleText;
        private ConstraintLayout commentContainer;
        private TextView commentMore;
        private TextView commentEntry;
        private TextView zanText;
        private ArticleData item;
        private int position;
        private UPAdapterListView commentList;
        private CommentListAdapter commentAdapter;

        public TeachItemViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.home_nb_teach_item_icon);
            vipIcon = itemView.findViewById(R.id.home_nb_teach_item_vip_icon);
            nameText = itemView.findViewById(R.id.home_nb_teach_item_name);
            timeText = itemView.findViewById(R.id.home_nb_teach_item_time);
            titleText = itemView.findViewById(R.id.home_nb_teach_item_title);
            commentContainer = itemView.findViewById(R.id.home_nb_teach_item_comment_fl);
            commentList = itemView.findViewById(R.id.home_nb_teach_item_comment_list);
            commentMore = itemView.findViewById(R.id.home_nb_teach_item_comment_more);
            commentMore.setOnClickListener(this);
            commentEntry = itemView.findViewById(R.id.home_nb_teach_item_comment_text);
            zanText = itemView.findViewById(R.id.home_nb_teach_item_zan_text);
            avatar.setOnClickListener(this);
            commentEntry.setOnClickListener(this);
            zanText.setOnClickListener(this);
        }

        /**
         * A zero count shows the fixed label text instead of the number. The like state picks the
         * icon and colour and is stored as the view tag, which onClick reads to ignore repeat
         * likes.
         */
        private void bindZan(Context context, BarArticleList.CountData count) {
            if (count == null) {
                return;
            }
            commentEntry.setText(count.commentCount == 0 ? "评论" : "" + count.commentCount);
            zanText.setText(count.likeCount == 0 ? "点赞" : "" + count.likeCount);
            Drawable img;
            img = context.getResources().getDrawable(count.hasLike ? R.drawable.home_nb_item_zan_selected_icon : R.drawable.home_nb_item_zan_icon);
            zanText.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            int color = ResourceUtils.getColor(context, count.hasLike ? R.color.home_list_nb_zan_color : R.color.up_main_message_settings_colors);
            zanText.setTextColor(color);
            zanText.setTag(count.hasLike);
        }

        /**
         * Parses the HTML with TitleImageGetter so img tags load remotely, then strips the
         * trailing whitespace fromHtml leaves. Empty or null input shows "--".
         */
        private void bindTitle(Context context, String html) {
            if (TextUtils.isEmpty(html)) {
                titleText.setText("--");
                return;
            }
            Spanned span = Html.fromHtml(html, new TitleImageGetter(context, titleText), null);
            titleText.setText(trimTrailingWhitespace(span));
        }

        /**
         * A null user or URL, or a failed load, falls back to the default circle icon. The vip
         * badge shows only when userType is 0.
         */
        private void bindHeader(Context context, ArticleData item) {
            UserInfoData userInfo = item.userInfo;
            ImageRequestBuilder.loadUrl(context, userInfo == null ? null : userInfo.avatar)
                    .error(R.drawable.up_common_default_circle_icon)
                    .placeholder(R.drawable.up_common_default_circle_icon)
                    .into(avatar);
            boolean vipShow = userInfo != null && userInfo.userType == 0;
            vipIcon.setVisibility(vipShow ? View.VISIBLE : View.GONE);
            String nickName = userInfo == null ? null : userInfo.nick;
            nameText.setText(TextUtils.isEmpty(nickName) ? "--" : nickName);
        }

        /**
         * articleType 1 shows the summary and 0 shows the title; any other type leaves the title
         * text from the row's previous binding. A null item stores null and returns early.
         */
        public void bind(ArticleData item, int pos) {
            position = pos;
            Context context = itemView.getContext();
            this.item = item;
            if (item == null) {
                return;
            }
            bindHeader(context, item);
            String timeDesc = DateUtils.formatTimeAgo(item.pubtime);
            timeText.setText(TextUtils.isEmpty(timeDesc) ? "--" : timeDesc);
            if (item.articleType == 1) {
                bindTitle(context, item.summary);
            } else if (item.articleType == 0) {
                bindTitle(context, item.title);
            }
            // Example: with 5 comments and enabled true, 3 rows show and "more" is visible; after
            // "more", enabled is false, 5 show and "more" hides. With exactly 3 comments, all 3
            // show and "more" stays hidden.
            if (item.comments != null && item.comments.size() > 0) {
                commentAdapter = new CommentListAdapter();
                commentList.setAdapter(commentAdapter);
                commentAdapter.setComments(item.comments, item.enabled, position);
                commentMore.setVisibility(item.enabled && item.comments.size() > 3 ? View.VISIBLE : View.GONE);
                commentContainer.setVisibility(View.VISIBLE);
            } else {
                commentContainer.setVisibility(View.GONE);
            }
            bindZan(context, item.count);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            Context context = v.getContext();
            if (id == R.id.home_nb_teach_item_icon) {
                if (item != null) {
                    UserInfoData userInfo = item.userInfo;
                    // A null user passes a null URL to the scheme handler.
                    SchemeUrlHandler.openUrl(context, userInfo == null ? null : userInfo.userPageUrl);
                }
            } else if (id == R.id.home_nb_teach_item_comment_more) {
                if (item != null) {
                    // Expanding edits the article itself and rebinds the row, so the full list
                    // stays shown when the row is recycled.
                    item.enabled = false;
                    items.set(position, item);
                    notifyItemChanged(position);
                }
            } else if (id == R.id.home_nb_teach_item_comment_text) {
                if (UserManager.getUser(context) == null) {
                    AppRouter.openLogin(context);
                    return;
                }
                if (item != null) {
                    // Passes the article id and current collapse flag; the dialog reports back
                    // through onCommentPosted with this position.
                    CommentDialogFragment.newInstance(position, item.articleId, "", item.enabled, TeachListAdapter.this)
                            .showPopup(fragmentManager);
                }
            } else if (id == R.id.home_nb_teach_item_zan_text) {
                if (UserManager.getUser(context) == null) {
                    AppRouter.openLogin(context);
                    return;
                }
                // The tag comes from bindZan; a missing tag counts as not liked, and an
                // already-liked tap does nothing.
                boolean hasZan = Boolean.TRUE.equals(zanText.getTag());
                if (!hasZan) {
                    praiseHandler.onStatusChanged(position, TeachListAdapter.this);
                }
            }
        }
    }

    /**
     * Holds the preview comments plus the owning article's position, which every comment row
     * receives for its click.
     */
    private class CommentListAdapter extends UPAdapterListView.ListAdapter {
        private List<BarArticleList.CommentData> comments = new ArrayList<>();
        private int itemPosition;

        @Override
        public int getItemCount() {
            return comments.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder listItemHolder, int i) {
            ((CommentViewHolder) listItemHolder).bind(comments.get(i), itemPosition);
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new CommentViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_nb_item_comment_view, viewGroup, false));
        }

        /**
         * comments1 must not be null, since isEmpty is called on it directly. When collapsed with
         * 3 or more comments only the first 3 are copied; otherwise all are.
         */
        public void setComments(List<BarArticleList.CommentData> comments1, boolean enabled, int position) {
            itemPosition = position;
            comments.clear();
            if (!comments1.isEmpty()) {
                List<BarArticleList.CommentData> commentDataList;
                if (enabled && comments1.size() >= 3) {
                    commentDataList = comments1.subList(0, 3);
                } else {
                    commentDataList = comments1;
                }
                comments.addAll(commentDataList);
            }
            notifyChanged();
        }
    }

    private class CommentViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView commentText;
        private BarArticleList.CommentData comment;

        public CommentViewHolder(View itemView) {
            super(itemView);
            commentText = itemView.findViewById(R.id.home_item_comment_list_text);
            itemView.setOnClickListener(this);
        }

        /**
         * A null comment returns before anything is set, so the row keeps its earlier text and
         * stored comment. The article position is stored in the view tag for onClick.
         */
        public void bind(BarArticleList.CommentData comment1, int position) {
            if (comment1 == null) {
                return;
            }
            comment = comment1;
            int color = commentText.getContext().getResources().getColor(R.color.home_nb_item_comment_name_color);
            itemView.setTag(position);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            UserInfoData receiver = comment1.target;
            // With no target, an owner without a nick shows "--" with no colon after it. With no
            // owner, nothing is appended and the row stays blank.
            if (receiver == null) {
                if (comment1.owner != null) {
                    SpannableString nickNameSP = new SpannableString(TextUtils.isEmpty(comment1.owner.nick) ? "--" : comment1.owner.nick + "：");
                    nickNameSP.setSpan(new ForegroundColorSpan(color), 0, nickNameSP.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(nickNameSP);//昵称
                    ssb.append(TextUtils.isEmpty(comment1.content) ? "--" : comment1.content);
                }
            } else {
                String sender = comment1.owner == null ? null : comment1.owner.nick;
                // The colon follows the sender only when the target has no uid. Otherwise the text
                // reads sender, the reply word, then the target nick with a colon; for example
                // sender A, target B and content hi give "A回复B：hi" with A and B coloured.
                String source = TextUtils.isEmpty(receiver.uid) ? "：" : "";
                SpannableString nickNameSP = new SpannableString(TextUtils.isEmpty(sender) ? "--" : (sender + source));
                nickNameSP.setSpan(new ForegroundColorSpan(color), 0, nickNameSP.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(nickNameSP);//昵称
                if (!TextUtils.isEmpty(receiver.uid)) {
                    ssb.append("回复");//回复的文字
                    String receiveNick = comment1.target == null ? null : comment1.target.nick;
                    SpannableString receiverSP = new SpannableString((TextUtils.isEmpty(receiveNick) ? "--" : receiveNick) + "：");
                    receiverSP.setSpan(new ForegroundColorSpan(color), 0, receiverSP.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(receiverSP);
                }
                ssb.append(TextUtils.isEmpty(comment1.content) ? "--" : comment1.content);
            }
            commentText.setText(ssb);
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (UserManager.getUser(context) == null) {
                AppRouter.openLogin(context);
                return;
            }
            // The position comes from the tag set in bind; if items shrank since then, items.get
            // throws.
            int position = (int) v.getTag();
            if (comment != null) {
                ArticleData item = items.get(position);
                boolean enabled = item != null && item.enabled;
                // Passes the comment's own article and comment ids, so the dialog replies to that
                // comment. The collapse flag is read from the current article.
                CommentDialogFragment.newInstance(position, comment.refArticleId, comment.commentId, enabled, TeachListAdapter.this)
                        .showPopup(fragmentManager);
            }
        }
    }

    /**
     * The same list the adapter draws from, not a copy.
     */
    public List<BarArticleList.ArticleData> getItems() {
        return items;
    }

    /**
     * Replaces all articles; null or empty input empties the list.
     */
    public void setItems(List<BarArticleList.ArticleData> items1) {
        items.clear();
        if (items1 != null && !items1.isEmpty()) {
            items.addAll(items1);
        }
        notifyDataSetChanged();
    }

    /**
     * Passed directly to showPopup whenever a comment dialog opens.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setPraiseHandler(EventListener praiseHandler) {
        this.praiseHandler = praiseHandler;
    }

    // Drops the trailing whitespace that Html.fromHtml leaves after block elements.
    public CharSequence trimTrailingWhitespace(CharSequence source) {
        if (source == null) return "";
        // Example: "Title\n\n" has length 7; i steps down from 6 past both newlines to 4, so the
        // result is "Title". An all-whitespace input ends with i at -1 and gives an empty
        // sequence.
        int i = source.length();
        while (--i >= 0 && i >= i - 4 && (Character.isWhitespace(source.charAt(i)))) {
        }
        return source.subSequence(0, i + 1);
    }

    /**
     * Returns an empty placeholder drawable at once, whose bounds stay zero until loading
     * finishes. When Glide delivers the bitmap, the placeholder takes it, gets fixed 280 by 150
     * bounds, and the TextView resets its own text so the span is measured and drawn again.
     */
    public class TitleImageGetter implements Html.ImageGetter {
        Context context;
        TextView textView;

        public TitleImageGetter(Context context, TextView textView) {
            this.context = context;
            this.textView = textView;
        }

        @Override
        public Drawable getDrawable(String source) {
            ScaledBitmapDrawable bd = new ScaledBitmapDrawable();
            Glide.with(context)
                    .asBitmap()
                    .load(source)
                    .into(new ImageTarget() {
                        @Override
                        public void onResourceReady(Object resource, ResourceListener listener) {
                            // The cast relies on the asBitmap request above.
                            bd.bitmap = (Bitmap) resource;
                            bd.setBounds(0, 0, 280, 150);
                            // Setting the same text forces a new layout, which picks up the new
                            // bounds.
                            textView.setText(textView.getText());
                        }
                    });
            return bd;
        }

        /**
         * Draws the loaded bitmap scaled into a fixed 280 by 150 rectangle, ignoring any bitmap
         * the base class holds. Nothing is drawn before loading ends.
         */
        public class ScaledBitmapDrawable extends BitmapDrawable {
            public Bitmap bitmap;

            @Override
            public void draw(Canvas canvas) {
                if (bitmap != null) {
                    Rect rect = new Rect(0, 0, 280, 150);
                    canvas.drawBitmap(bitmap, null, rect, getPaint());
                }
            }
        }
    }
}
