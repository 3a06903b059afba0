/*
 * Shows an empty-state panel for followed news with three parts: a rotating page of up to three
 * news topics, up to two banner links, and up to three recommended items. onFinishInflate builds
 * fixed holder arrays over the inflated child views and wires the section buttons, and setData
 * fills every holder, passing null to hide a slot that has no data. Topic paging keeps a cursor
 * into the full topic list and wraps around to its start. The change and follow-all buttons work
 * on the topic list and page that setData sets up. Follows from the follow-all button and from
 * single rows all add keys to one shared followedIds set, which each holder reads when it binds to
 * pick the followed or unfollowed button state.
 */
package com.velrodor.news.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.common.AppRouter;
import app.imageload.ImageRequestBuilder;
import newsres.R;
import app.stat.TeachStatManager;
import app.api.RequestApi;
import app.ui3.SchemeUrlHandler;

import listeners.EventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import news.model.NewsBrief;
import news.model.RecomAssembly;
import news.model.ReferenceItem;
import news.model.RelatedItem;

import user.UserManager;

import account.UserInfo;

/**
 * 我的关注无数据View
 */
public class NewsFocusEmptyView extends NestedScrollView implements View.OnClickListener {

    /**
     * Fixed slots built in onFinishInflate: three topic rows, two banners and three
     * recommendations; setData and bindNewsItems loop over these lengths, so they cap how many
     * items can show.
     */
    private NewsFocusItemHolder[] newsItemHolders;
    private BannerItemHolder[] bannerHolders;
    private RecommendItemHolder[] recommendHolders;
    /**
     * Whole recommendation block, hidden by setData when there are no recommended items.
     */
    private View recommendSection;

    /**
     * Full topic list from the last setData whose topics were non-null; paging reads from it
     * through newsCursor.
     */
    private List<NewsBrief> newsList;
    /**
     * Topics currently bound to the three rows; follow-all sends exactly these ids and rebinds
     * this page on success.
     */
    private List<NewsBrief> visibleNews;
    /**
     * Index in newsList of the next topic to show; reset to 0 by setData and when a page wraps
     * around.
     */
    private int newsCursor;
    /**
     * True while a follow-all request is outstanding, so repeated taps send no second request;
     * cleared on any response, success or not.
     */
    private boolean requesting;
    /**
     * Keys already followed in this view: topic newsId values and recommendation itemTitle values
     * share this one set. It is cleared only when setData gets a non-null topic list.
     */
    private Set<String> followedIds = new HashSet<>();

    public NewsFocusEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds row i to messages[i]; rows past the end of the list get null and are hidden, so a page
     * of two topics shows two rows.
     */
    private void bindNewsItems(List<NewsBrief> messages) {
        for (int i = 0; i < newsItemHolders.length; i++) {
            NewsBrief understanding = i < messages.size() ? messages.get(i) : null;
            newsItemHolders[i].bind(understanding);
        }
    }

    // Appends up to three items starting at the cursor
    private void fillNextPage(List<NewsBrief> list) {
        // Stops when the list itself holds three entries, not after three appends, so a second
        // call can top up a partly filled page; the cursor moves past every item taken.
        while (newsCursor < newsList.size()) {
            list.add(newsList.get(newsCursor));
            newsCursor++;
            if (list.size() == 3) {
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Change button shows the next page of three topics and wraps to the start of the list.
        // Example with five topics after the first page (cursor 3): the first fill takes topics 3
        // and 4 (cursor 5), the page is short so the cursor resets and the second fill adds topic
        // 0, giving 3, 4, 0 with cursor 1; the next tap shows 1, 2, 3.
        if (v.getId() == R.id.change_btn) {
            TeachStatManager.trackPageView("1115002");
            // With three or fewer topics every page would hold the same topics, so nothing
            // changes.
            if (!(newsList.size() > 3)) {
                return;
            }
            // This local list shadows the newsList field; fillNextPage still reads the field.
            List<NewsBrief> newsList = new ArrayList<>(3);
            fillNextPage(newsList);
            if (newsList.size() < 3) {
                newsCursor = 0;
                fillNextPage(newsList);
            }
            visibleNews = newsList;
            bindNewsItems(visibleNews);
        } else if (v.getId() == R.id.follow_all_btn) {
            // Ignores taps while a follow-all request is in flight.
            if (requesting) {
                return;
            }
            // Not logged in: opens the login screen and sends nothing.
            if (!UserManager.isLoggedIn(getContext())) {
                AppRouter.openLogin(getContext());
                return;
            }
            TeachStatManager.trackPageView("1115003");
            // The ids of the topics now on screen are captured by the callback, so followedIds
            // gets exactly the ids that were sent even if the page rotates before the reply.
            final String[] ids = new String[visibleNews.size()];
            for (int i = 0; i < visibleNews.size(); i++) {
                ids[i] = visibleNews.get(i).newsId;
            }
            requesting = true;
            // On success adds the sent ids to followedIds and rebinds whatever page is visible
            // when the reply arrives, so those rows switch to the followed state; on failure only
            // the in-flight flag is cleared.
            RequestApi.queryRecommend(getContext(), getUid(), 1, 0, ids, new EventListener() {
                @Override
                public void onEvent(RecomAssembly response) {
                    requesting = false;
                    if (response.isSuccess()) {
                        Collections.addAll(followedIds, ids);
                        bindNewsItems(visibleNews);
                    }
                }
            });
        } else if (v.getId() == R.id.more_btn) {
            AppRouter.openNews(getContext(), "recommend");
        }
    }

    /**
     * Returns an empty string when no user info is stored; the row holders treat an empty uid as
     * logged out.
     */
    private String getUid() {
        UserInfo userInfo = UserManager.getUserInfo(getContext());
        return userInfo != null ? userInfo.uid : "";
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These holder counts fix how many topics, banners and recommendations can show; the limit
        // of three in fillNextPage matches the three topic rows.
        newsItemHolders = new NewsFocusItemHolder[3];
        newsItemHolders[0] = new NewsFocusItemHolder(findViewById(R.id.topic_item_1));
        newsItemHolders[1] = new NewsFocusItemHolder(findViewById(R.id.topic_item_2));
        newsItemHolders[2] = new NewsFocusItemHolder(findViewById(R.id.topic_item_3));
        bannerHolders = new BannerItemHolder[2];
        bannerHolders[0] = new BannerItemHolder(findViewById(R.id.reference_item_1));
        bannerHolders[1] = new BannerItemHolder(findViewById(R.id.reference_item_2));
        recommendHolders = new RecommendItemHolder[3];
        recommendHolders[0] = new RecommendItemHolder(findViewById(R.id.related_item_1));
        recommendHolders[1] = new RecommendItemHolder(findViewById(R.id.related_item_2));
        recommendHolders[2] = new RecommendItemHolder(findViewById(R.id.related_item_3));
        recommendSection = findViewById(R.id.related_section);

        // This view handles the three section buttons; row and follow-button clicks go to each
        // holder.
        findViewById(R.id.change_btn).setOnClickListener(this);
        findViewById(R.id.follow_all_btn).setOnClickListener(this);
        findViewById(R.id.more_btn).setOnClickListener(this);
    }

    public void setData(RecomAssembly data) {
        // A null topic list leaves the current topics, page, cursor and followed set as they were.
        List<NewsBrief> newsList = data.getTopics();
        if (newsList != null) {
            this.newsList = data.getTopics();
            // New topics drop the previous follow marks, and paging starts again at the first
            // topic.
            followedIds.clear();
            newsCursor = 0;
            visibleNews = new ArrayList<>(3);
            fillNextPage(visibleNews);
            bindNewsItems(visibleNews);
        }
        List<ReferenceItem> referenceList = data.getRefs();
        // With a null reference list the banners keep their previous content; with a short list
        // the unfilled banners are hidden.
        if (referenceList != null) {
            for (int i = 0; i < bannerHolders.length; i++) {
                ReferenceItem item = i < referenceList.size() ? referenceList.get(i) : null;
                bannerHolders[i].bind(item);
            }
        }
        List<RelatedItem> recommendations = data.getItems();
        // Missing or empty recommendations hide the whole section; every holder is still bound, so
        // each one gets null and hides.
        int count = recommendations != null ? recommendations.size() : 0;
        if (count == 0) {
            recommendSection.setVisibility(View.GONE);
        } else {
            recommendSection.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < recommendHolders.length; i++) {
            RelatedItem item = i < count ? recommendations.get(i) : null;
            recommendHolders[i].bind(item);

        }
    }

    /**
     * One topic row: the bound NewsBrief is kept in the root view's tag, and both the row click
     * and the follow-button click read it back from there.
     */
    private class NewsFocusItemHolder implements View.OnClickListener {
        View root;
        ImageView iconView;
        TextView nameView;
        TextView tagView1;
        TextView tagView2;
        TextView authorView;
        TextView infoView;
        TextView followView;

        NewsFocusItemHolder(View root) {
            this.root = root;
            root.setOnClickListener(this);
            iconView = root.findViewById(R.id.topic_icon);
            nameView = root.findViewById(R.id.topic_name);
            tagView1 = root.findViewById(R.id.topic_tag_1);
            tagView2 = root.findViewById(R.id.topic_tag_2);
            authorView = root.findViewById(R.id.topic_author);
            infoView = root.findViewById(R.id.topic_info);
            followView = root.findViewById(R.id.follow_btn);
            followView.setOnClickListener(this);
        }

        /**
         * The followed state shows the followed text with no icon and disables the button so it
         * cannot be tapped again; the unfollowed state shows the follow icon and enables the
         * button.
         */
        private void updateFollowButton(boolean hasFollowed) {
            followView.setText(hasFollowed ? R.string.followed : R.string.follow);
            followView.setCompoundDrawablesWithIntrinsicBounds(hasFollowed ? 0 : R.drawable.follow_icon, 0, 0, 0);
            followView.setEnabled(!hasFollowed);
        }

        void bind(NewsBrief data) {
            if (data == null) {
                root.setVisibility(View.GONE);
                return;
            }
            // The tag is set here so onClick reads the item this row now shows.
            root.setTag(data);
            root.setVisibility(View.VISIBLE);
            ImageRequestBuilder.loadUrl(getContext(), data.summary)
                    .error(R.drawable.default_icon).placeholder(R.drawable.default_icon)
                    .into(iconView);
            nameView.setText(data.title);
            // The first two entries of imageUrls are shown as text tags, and each tag is hidden
            // when its entry is missing, so an array of one entry shows only tagView1.
            String[] iconLink = data.imageUrls;
            int iconLinkCount = iconLink != null ? iconLink.length : 0;
            if (iconLinkCount > 0) {
                tagView1.setText(iconLink[0]);
                tagView1.setVisibility(VISIBLE);
            } else {
                tagView1.setVisibility(GONE);
            }
            if (iconLinkCount > 1) {
                tagView2.setText(data.imageUrls[1]);
                tagView2.setVisibility(VISIBLE);
            } else {
                tagView2.setVisibility(GONE);
            }
            authorView.setText(data.author);
            // The info line is the formatted type text, followed by "·" and extraInfo when
            // extraInfo is non-empty.
            String dateText = getContext().getString(R.string.topic_info_format, data.type);
            String time;
            if (!TextUtils.isEmpty(data.extraInfo)) {
                time = dateText + "·" + data.extraInfo;
            } else {
                time = dateText;
            }
            infoView.setText(time);

            // Follow state comes from followedIds keyed by newsId, so a follow-all or a row follow
            // shows on the next bind.
            boolean hasFollowed = followedIds.contains(data.newsId);
            updateFollowButton(hasFollowed);
        }

        @Override
        public void onClick(View v) {
            // The tag is null only if this row was never bound to a topic.
            final NewsBrief data = (NewsBrief) root.getTag();
            if (data == null) {
                return;
            }
            if (v.getId() == R.id.follow_btn) {
                String uid = getUid();
                // An empty uid means no logged-in user: opens login and sends nothing.
                if (TextUtils.isEmpty(uid)) {
                    AppRouter.openLogin(getContext());
                    return;
                }
                TeachStatManager.trackPageView("1115001");
                RequestApi.queryRecommend(getContext(), uid, 1, 0, new String[]{data.newsId},
                        new EventListener() {
                            @Override
                            public void onEvent(RecomAssembly response) {
                                if (response.isSuccess()) {
                                    followedIds.add(data.newsId);
                                    // A page change may have rebound this row to another topic
                                    // while the request was pending, so the button changes only if
                                    // the row still shows the followed topic; the set records the
                                    // follow either way.
                                    if (root.getTag() == data) {
                                        updateFollowButton(true);
                                    }
                                }
                            }
                        });
            } else {
                // A tap elsewhere on the row opens the topic's detailUrl.
                SchemeUrlHandler.openUrl(getContext(), data.detailUrl);
            }
        }
    }

    /**
     * One banner link: the bound ReferenceItem is kept in the root tag, and a tap reports its
     * label and opens its link.
     */
    private class BannerItemHolder implements View.OnClickListener {
        View root;
        ImageView iconView;
        TextView titleView;
        TextView descView;

        BannerItemHolder(View root) {
            this.root = root;
            root.setOnClickListener(this);
            iconView = root.findViewById(R.id.reference_icon);
            titleView = root.findViewById(R.id.reference_title);
            descView = root.findViewById(R.id.reference_desc);
        }

        void bind(ReferenceItem data) {
            if (data == null) {
                root.setVisibility(View.GONE);
                return;
            }
            root.setTag(data);
            root.setVisibility(View.VISIBLE);
            ImageRequestBuilder.loadUrl(getContext(), data.iconUrl)
                    .error(R.drawable.default_icon).placeholder(R.drawable.default_icon)
                    .into(iconView);
            titleView.setText(data.label);
            descView.setText(data.value);
        }


        @Override
        public void onClick(View v) {
            ReferenceItem data = (ReferenceItem) root.getTag();
            if (data == null) {
                return;
            }
            TeachStatManager.trackWithParams("1115004", new String[]{data.label});
            SchemeUrlHandler.openUrl(getContext(), data.link);
        }
    }

    /**
     * One recommended item row, laid out like a topic row but keyed in followedIds by itemTitle;
     * its follow request passes 1 as the fourth argument to queryRecommend, where topic follows
     * pass 0.
     */
    private class RecommendItemHolder implements View.OnClickListener {
        View root;
        ImageView iconView;
        TextView nameView;
        TextView followView;
        TextView descView;

        RecommendItemHolder(View root) {
            this.root = root;
            root.setOnClickListener(this);
            iconView = root.findViewById(R.id.related_icon);
            nameView = root.findViewById(R.id.related_name);
            followView = root.findViewById(R.id.follow_btn);
            followView.setOnClickListener(this);
            descView = root.findViewById(R.id.related_desc);
        }

        private void updateFollowButton(boolean hasFollowed) {
            followView.setText(hasFollowed ? R.string.followed : R.string.follow);
            followView.setCompoundDrawablesWithIntrinsicBounds(hasFollowed ? 0 : R.drawable.follow_icon_small, 0, 0, 0);
            followView.setEnabled(!hasFollowed);
        }

        void bind(RelatedItem data) {
            if (data == null) {
                root.setVisibility(View.GONE);
                return;
            }
            root.setTag(data);
            root.setVisibility(View.VISIBLE);
            // The icon loads from url with the default avatar as placeholder and error image;
            // subtitle goes to the name and imageUrl to the description.
            ImageRequestBuilder.loadUrl(getContext(), data.url)
                    .error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar)
                    .into(iconView);
            nameView.setText(data.subtitle);
            descView.setText(data.imageUrl);
            // Follow state is looked up by itemTitle, the same key the follow request sends.
            updateFollowButton(followedIds.contains(data.itemTitle));
        }

        @Override
        public void onClick(View v) {
            final RelatedItem data = (RelatedItem) root.getTag();
            if (data == null) {
                return;
            }
            if (v.getId() == R.id.follow_btn) {
                final String uid = getUid();
                if (TextUtils.isEmpty(uid)) {
                    AppRouter.openLogin(getContext());
                    return;
                }
                TeachStatManager.trackWithParams("1115005", new String[]{data.subtitle});
                // On success records itemTitle in followedIds and switches this row's button to
                // the followed state.
                RequestApi.queryRecommend(getContext(), uid, 1, 1, new String[]{data.itemTitle},
                        new EventListener() {
                            @Override
                            public void onEvent(RecomAssembly response) {
                                if (response.isSuccess()) {
                                    followedIds.add(data.itemTitle);
                                    updateFollowButton(true);
                                }
                            }
                        });
            } else {
                // A tap elsewhere on the row reports the subtitle and opens data.tag through
                // SchemeUrlHandler.
                TeachStatManager.trackWithParams("1115006", new String[]{data.subtitle});
                SchemeUrlHandler.openUrl(getContext(), data.tag);
            }
        }
    }
}
