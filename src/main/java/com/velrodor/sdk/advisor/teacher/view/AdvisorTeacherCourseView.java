/*
 * Shows a teacher's VIP course products as a list: the view inflates its layout, starts hidden and
 * attaches a CourseAdapter to an AdvisorAdapterListView. The adapter sizes the list from its own
 * List of VipProductInfo and binds each position through an ItemViewHolder. The holder fills in
 * the name, a buy or bought label, a time line, an optional intro and an optional expiry date. A
 * tap on a row or on its action button opens the order page for unbought courses and the product
 * page otherwise.
 */
package com.velrodor.sdk.advisor.teacher.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrodor.sdk.advisor.widget.AdvisorAdapterListView;

import java.util.ArrayList;
import java.util.List;

import advisor.im.LayoutRes;
import advisor.im.ResourceIds;
import advisor.im.StringRes;

import app.chat.util.DateFormatter;

import app.live.VipProductInfo;

import app.device.ServiceHub;

import live.EmptyStateListener;

public class AdvisorTeacherCourseView extends FrameLayout {
    private AdvisorAdapterListView listView;
    private CourseAdapter adapter;
    public boolean loaded = false;

    public AdvisorTeacherCourseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvisorTeacherCourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates straight into this FrameLayout, so the ids looked up below belong to the
        // inflated children.
        LayoutInflater.from(context).inflate(LayoutRes.layoutTeacherCourse, this);

        // Starts hidden; nothing in this class makes it visible again.
        setVisibility(View.GONE);

        listView = (AdvisorAdapterListView) findViewById(ResourceIds.courseList);
        adapter = new CourseAdapter();

        listView.setAdapter(adapter);
    }

    /**
     * Accepts the listener but ignores it, so this view never reports an empty state.
     */
    public void setEmptyCallback(EmptyStateListener callback) {
        // do nothing
    }

    /**
     * Row count and row content both come from list, so its size decides how many rows the list
     * view draws.
     */
    private class CourseAdapter extends AdvisorAdapterListView.ListAdapter {
        private List<VipProductInfo> list = new ArrayList<>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public void bindView(AdvisorAdapterListView.ViewHolder holder, int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.bind(list.get(position));
        }

        @Override
        public AdvisorAdapterListView.ViewHolder createView(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // attachToRoot is false so that the list view, not the inflater, adds the row to the
            // parent.
            return new ItemViewHolder(inflater.inflate(LayoutRes.layoutTeacherCourseItem, parent, false));
        }
    }

    /**
     * Keeps the VipProductInfo it last bound so that a click acts on the same item that was drawn.
     */
    private class ItemViewHolder extends AdvisorAdapterListView.ViewHolder implements View.OnClickListener {
        private View root;

        private TextView nameView;
        private TextView actionView;
        private TextView timeView;
        private TextView introView;
        private TextView expireView;

        private VipProductInfo info;

        public ItemViewHolder(View itemView) {
            super(itemView);

            root = itemView;

            nameView = itemView.findViewById(ResourceIds.courseName);
            actionView = itemView.findViewById(ResourceIds.courseAction);
            timeView = itemView.findViewById(ResourceIds.courseTime);
            introView = itemView.findViewById(ResourceIds.courseIntro);
            expireView = itemView.findViewById(ResourceIds.courseExpire);

            // The row and its action button share one handler and lead to the same URL choice.
            root.setOnClickListener(this);
            actionView.setOnClickListener(this);
        }

        public void bind(VipProductInfo info) {
            this.info = info;

            Context context = AdvisorTeacherCourseView.this.getContext();

            // A null info or an empty name shows "--".
            nameView.setText(TextUtils.isEmpty(info == null ? null : info.name) ? "--" : info.name);

            // A null info counts as not bought (0), which also stops the expiry branch below from
            // reading endTime on null.
            int buyStatus = info == null ? 0 : info.buyStatus;

            // Only 0 and 1 set the label; any other status leaves whatever text the reused row
            // view already had.
            if (buyStatus == 0) {
                actionView.setText(context.getString(StringRes.strBuyNow));
            } else if (buyStatus == 1) {
                actionView.setText(context.getString(StringRes.strBought));
            }

            String description = info == null ? "" : info.description;

            timeView.setText(description);

            String intro = info == null ? "" : info.intro;

            introView.setText(intro);
            // The intro line collapses when it is empty, including when info is null.
            introView.setVisibility(TextUtils.isEmpty(intro) ? View.GONE : View.VISIBLE);

            if (buyStatus == 0) {
                expireView.setVisibility(View.GONE);
            } else {
                // Any non-zero status, for example 2, shows the expiry line; a date that formats
                // to empty is shown as "--".
                String value = DateFormatter.formatDate(info.endTime);

                expireView.setText(context.getString(StringRes.strEndTime, TextUtils.isEmpty(value) ? "--" : value));
                expireView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            if (info == null) {
                return;
            }

            Context context = v.getContext();

            // root is itemView, so this check covers both registered listeners.
            if (v == itemView || v == actionView) {
                // Status 0 opens orderUrl and any other status opens productUrl; an empty URL
                // makes the tap do nothing.
                if (info.buyStatus == 0) {
                    if (!TextUtils.isEmpty(info.orderUrl)) {
                        ServiceHub.openUrl(context, info.orderUrl);
                    }
                } else {
                    if (!TextUtils.isEmpty(info.productUrl)) {
                        ServiceHub.openUrl(context, info.productUrl);
                    }
                }
            }
        }
    }
}
