/*
 * Shows a grid of live or recorded course cards for one list type and source, loaded through
 * GroupApi.queryVideoAndCourse. Each load replaces the grid contents, but only while the fragment
 * is resumed. A non-empty success refreshes each course's status, hands the list to the adapter
 * and shows the grid. An empty success shows the data-empty view, and a failure shows a network
 * error with retry only when nothing is on screen yet. The inner adapter turns each LiveCourse
 * into a card with cover, state icon, time range, title, charge tag and action button, and a tap
 * opens the course's detail URL.
 */
package app.home2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DateFormats;
import app.group.GroupApi;
import app.imageload.ImageRequestBuilder;
import app.live2.LiveCourse;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;

import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.teach.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class HomeGsszFragment extends BaseFragment {
    /**
     * Month/day pattern used for start times that are not on today's date, so a start on 1 March
     * renders as "03/01".
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd", Locale.CHINA);
    /**
     * Hour:minute pattern used for a start time on today's date and for every end time that is
     * appended.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    static {
        // Both formatters are pinned to Asia/Shanghai, so the rendered text does not follow the
        // device's time zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    private UPAdapterGridView gridView;
    private GsszAdapter adapter;
    private UPEmptyView emptyView;

    /**
     * Defaults to 1 and is sent with the query. In binding, 1 and 2 show the state group, 3 forces
     * the fixed button text, and 1 selects the first set of tag strings while other values select
     * the second set.
     */
    private int listType = 1;
    private String title;
    /**
     * Sent unchanged as the source argument of the query.
     */
    private int sourceId;
    /**
     * Not used by this fragment's own views; it is only returned by getSubtitle.
     */
    private String subtitle;

    /**
     * Assigns the four values directly on the new instance. They must be in place before initView
     * and loadData run, because both read them.
     */
    public static HomeGsszFragment newInstance(int listType, String title, int sourceId, String subtitle) {
        HomeGsszFragment fragment = new HomeGsszFragment();
        fragment.listType = listType;
        fragment.title = title;
        fragment.sourceId = sourceId;
        fragment.subtitle = subtitle;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_list_gssz_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        // The page name is whatever title was given to newInstance, so it is null if none was
        // given.
        return title;
    }

    @Override
    public void initView(View contentView) {
        gridView = contentView.findViewById(R.id.home_list_gssz_list);
        // The adapter is created here once, and every load result writes into it. A result can
        // therefore only be applied after initView has run.
        gridView.setAdapter(adapter = new GsszAdapter());
        emptyView = contentView.findViewById(R.id.home_list_gssz_empty_view);
    }

    @Override
    public void loadData(int visibilityType) {
        // Every visibility type triggers a full reload. The value itself is not inspected.
        loadData();
    }

    @Override
    public void onPauseHook() {
    }

    private void loadData() {
        // Passes the list type, a fixed 2 and the source id. The answer arrives asynchronously in
        // the callback below.
        GroupApi.queryVideoAndCourse(getContext(), listType, 2, sourceId, new GroupApi.Callback() {
            @Override
            public void onResult(GroupApi.Result2 result) {
                // Results that arrive after the fragment has left the resumed state are dropped,
                // so hidden views are never updated.
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    List<LiveCourse> videos = result.getCourses();
                    if (videos != null && !videos.isEmpty()) {
                        for (LiveCourse item : videos) {
                            if (item == null) {
                                continue;
                            }
                            // Each non-null course recomputes its state from the context before
                            // binding. Null entries are skipped here but still go into the
                            // adapter, where bind falls back to defaults.
                            item.updateStatus(getContext());
                        }
                        // The new list fully replaces whatever was shown before.
                        adapter.setItems(videos);
                        showList();
                    } else {
                        showEmpty();
                    }
                } else {
                    // A failed refresh keeps cards that are already shown. The error view appears
                    // only when the grid holds nothing.
                    if (adapter.getItemCount() <= 0) {
                        showError();
                    }
                }
            }
        });
    }

    private void showList() {
        gridView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        gridView.setVisibility(View.GONE);
        // Hiding the grid and showing the data-empty type tells the user that the request
        // succeeded but returned nothing.
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
    }

    private void showError() {
        gridView.setVisibility(View.GONE);
        // The retry action simply calls loadData again. No loading state is shown in between.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(R.string.up_common_load_error_text), null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    public String getSubtitle() {
        return subtitle;
    }

    private class GsszAdapter extends AdapterViewGroup.Adapter {
        /**
         * Adapter-owned backing list. setItems copies references into it, so the caller's list
         * object is not kept.
         */
        private List<LiveCourse> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The cast holds because createViewHolder only ever returns GsszViewHolder.
         */
        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder viewHolder, int position) {
            ((GsszViewHolder) viewHolder).bind(items.get(position));
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false so the parent can attach the card itself.
            return new GsszViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_gsszsp_item_view, parent, false));
        }

        /**
         * Clears first, so a null or empty argument leaves an empty grid. notifyChanged then
         * triggers a rebind.
         */
        public void setItems(List<LiveCourse> items) {
            this.items.clear();
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
            notifyChanged();
        }

        // Today shows only the time, other days only the date
        private String formatTime(Context context, long millis) {
            // Same-day is decided by DateFormats.isSameDay against the current clock. A 09:30
            // start today gives "09:30", while the same time yesterday gives only its month and
            // day.
            long now = System.currentTimeMillis();
            if (DateFormats.isSameDay(now, millis)) {
                return timeFormat.format(new Date(millis));
            } else {
                return dateFormat.format(new Date(millis));
            }
        }

        /**
         * One holder serves as the click listener for both the whole card and its status area, so
         * either tap has the same effect.
         */
        private class GsszViewHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener{
            private RelativeLayout stateGroup;
            private ImageView imageView;
            private ImageView stateIcon;
            private ImageView gifView;
            private TextView timeView;
            private TextView titleView;
            private TextView tagView;
            private TextView buttonView;
            private LinearLayout statusLayout;

            /**
             * Kept from the last bind for onClick. It is null when a null list entry was bound.
             */
            private LiveCourse item;

            GsszViewHolder(View itemView) {
                super(itemView);
                stateGroup = itemView.findViewById(R.id.home_list_gsszsp_state_group_view);
                imageView = itemView.findViewById(R.id.home_list_gsszsp_image_view);
                stateIcon = itemView.findViewById(R.id.home_list_gsszsp_state_view);
                gifView = itemView.findViewById(R.id.home_list_gsszsp_gif_view);
                timeView = itemView.findViewById(R.id.home_list_gsszsp_time_view);
                titleView = itemView.findViewById(R.id.home_list_gsszsp_title_view);
                tagView = itemView.findViewById(R.id.home_list_gsszsp_tag_view);
                buttonView = itemView.findViewById(R.id.home_list_gsszsp_btn_view);
                statusLayout = itemView.findViewById(R.id.home_list_gsszsp_ll_status_view);

                itemView.setOnClickListener(this);
                statusLayout.setOnClickListener(this);
            }

            /**
             * Every field read is guarded against a null item, which binds a placeholder image,
             * "--" as the title, a start time of 0 and hidden state, tag and status views.
             */
            void bind(LiveCourse item) {
                this.item = item;
                Context context = itemView.getContext();
                String url = item == null ? null : item.coverUrl;
                if (TextUtils.isEmpty(url)) {
                    imageView.setImageResource(R.drawable.up_common_default_placeholder_img);
                } else {
                    ImageRequestBuilder.loadUrl(context, url)
                            .error(R.drawable.up_common_default_placeholder_img)
                            .placeholder(R.drawable.up_common_default_placeholder_img)
                            .into(imageView);
                }

                // The state group is shown only for list types 1 and 2.
                stateGroup.setVisibility(listType == 1 || listType == 2 ? View.VISIBLE : View.GONE);
                // A null item yields -1, which falls through to hiding the state icon.
                int state = item == null ? -1 : item.playState;
                if (state == 0) {
                    stateIcon.setImageResource(R.drawable.home_list_gbzb_waitting_icon);
                    stateIcon.setVisibility(View.VISIBLE);
                } else if (state == 1) {
                    stateIcon.setImageResource(R.drawable.home_list_gbzb_living_icon);
                    stateIcon.setVisibility(View.VISIBLE);
                } else if (state == 2) {
                    // Here the item is non-null, because state 2 can only come from a real item. A
                    // recommend flag of 1 picks the recommend icon and any other value picks the
                    // finished icon.
                    stateIcon.setImageResource(item.isRecommend == 1 ? R.drawable.home_list_gbzb_recommend_icon : R.drawable.home_list_gbzb_finish_icon);
                    stateIcon.setVisibility(View.VISIBLE);
                } else {
                    stateIcon.setVisibility(View.GONE);
                }

                // A missing item uses 0 for both times, which is the epoch instant.
                long liveStartTime = item == null ? 0 : item.liveStartMillis;
                long liveEndTime = item == null ? 0 : item.liveEndMillis;
                long now = System.currentTimeMillis();
                // The end time is appended only when the end falls on today. A start today at
                // 09:00 and end today at 10:30 gives "09:00-10:30", a start on 1 March with end
                // today at 10:30 gives "03/01-10:30", and an end on another day leaves just the
                // start part.
                boolean isSameDay = DateFormats.isSameDay(now, liveEndTime);
                StringBuilder builder = new StringBuilder(formatTime(context, liveStartTime));
                if (isSameDay) {
                    builder.append("-").append(timeFormat.format(new Date(liveEndTime)));
                }
                timeView.setText(builder.toString());

                String title = item == null ? null : item.title;
                titleView.setText(TextUtils.isEmpty(title) ? "--" : title);

                // A null item gives -1, which hides the tag. Only 0 and 1 show a tag.
                int chargeType = item == null ? -1 : item.chargeType;
                if (chargeType == 0) {
                    // List type 1 uses the first tag string set, and every other list type uses
                    // the second set.
                    tagView.setText(listType == 1 ? R.string.home_list_gbzb_tag_text1 : R.string.home_list_gbzb_kc_tag_text1);
                    tagView.setVisibility(View.VISIBLE);
                } else if (chargeType == 1) {
                    tagView.setText(listType == 1 ? R.string.home_list_gbzb_tag_text2 : R.string.home_list_gbzb_kc_tag_text2);
                    tagView.setVisibility(View.VISIBLE);
                } else {
                    tagView.setVisibility(View.GONE);
                }

                // List type 3 takes precedence over the play state and always shows the status
                // area with its fixed text.
                if (listType == 3) {
                    buttonView.setText(R.string.home_list_gbzb_enter_text4);
                    statusLayout.setVisibility(View.VISIBLE);
                } else if (state == 0) {
                    buttonView.setText(R.string.home_list_gbzb_enter_text2);
                    statusLayout.setVisibility(View.VISIBLE);
                    gifView.setVisibility(View.GONE);
                } else if (state == 1) {
                    buttonView.setText(R.string.home_list_gsszsp_living_text);
                    statusLayout.setVisibility(View.VISIBLE);
                    // The live state loads the animated resource into the GIF view on each bind,
                    // and that view is only visible in this branch.
                    ImageRequestBuilder.loadResource(context, R.drawable.home_list_gbzb_gif_icon).into(gifView);
                    gifView.setVisibility(View.VISIBLE);
                } else if (state == 2) {
                    buttonView.setText(R.string.home_list_gbzb_enter_text3);
                    statusLayout.setVisibility(View.VISIBLE);
                    gifView.setVisibility(View.GONE);
                } else {
                    // An unknown state, including -1 for a null item, hides both the status area
                    // and the GIF.
                    statusLayout.setVisibility(View.GONE);
                    gifView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View v) {
                // A tap on a card bound to a null item does nothing. Otherwise detailUrl is passed
                // to the scheme handler as it is.
                Context context = v.getContext();
                if (item != null) {
                    SchemeUrlHandler.openUrl(context, item.detailUrl);
                }
            }
        }
    }
}
