/*
 * Presents a bottom sheet with a heading and up to three rows, each with a title, a tappable
 * subtitle and a description. newInstance copies the caller's rows into the fragment, and initView
 * binds the heading and hands the rows to ItemAdapter. Each ItemHolder forwards taps on its
 * subtitle to that row's own listener. showUnlockDialog builds and shows a fixed two-row instance
 * whose rows open two fixed destinations.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velrodor.common.widget.UPAdapterListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.AppRouter;
import app.ui3.BottomDialogFragment;
import app.ui3.R;
import app.ui3.SchemeUrlHandler;

public class ThemeWheelDialog extends BottomDialogFragment implements OnClickListener {
    private String title;
    /**
     * Filled only by newInstance, so its size stays between zero and three.
     */
    private List<WheelItem> items = new ArrayList<>();

    public static ThemeWheelDialog newInstance(String title, List<WheelItem> items) {
        ThemeWheelDialog dialogFragment = new ThemeWheelDialog();
        dialogFragment.title = title;

        // A null list yields a dialog with no rows. A longer list is cut to its first three, so
        // five items keep indexes 0 to 2, and addAll copies those into the dialog's own list.
        if (items != null) {
            if (items.size() > 3) {
                items = items.subList(0, 3);
            }
            dialogFragment.items.addAll(items);
        }
        return dialogFragment;
    }

    /**
     * Each row listener captures the given context and runs when that row's subtitle is tapped;
     * neither listener calls dismiss, so the sheet stays open. The fragment is shown under a fixed
     * tag.
     */
    public static void showUnlockDialog(final Context context, FragmentManager fm) {
        ThemeWheelDialog.newInstance("解锁题材轮动周期表", Arrays.asList(
                new WheelItem("直接开通", "去开通",
                        "开通尊享会员可查看题材轮动周期表",
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppRouter.openCustomPage(context, 15, AppRouter.buildSecondTqlqUrl("35"));
                            }
                        }),
                new WheelItem("分享得会员", "去分享",
                        "点击分享给微信好友，每邀请1个新用户点击你的链接，即可获取3天尊享会员权限",
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SchemeUrlHandler.openUrl(context, "https://cdn.vendor.example/front/2023/5/project-share/prod/index.html#/wx?tab=0");
                            }
                        }))).show(fm, "unlockThemeWheel");
    }

    @Override
    public int getLayoutId() {
        return R.layout.theme_wheel_dialog_view;
    }

    @Override
    public void initView(View contentView) {
        contentView.findViewById(R.id.theme_wheel_dialog_dismiss).setOnClickListener(this);
        contentView.findViewById(R.id.theme_wheel_dialog_dismiss_arrow).setOnClickListener(this);

        TextView titleTV = contentView.findViewById(R.id.theme_wheel_dialog_title);
        UPAdapterListView adapterListView = contentView.findViewById(R.id.theme_wheel_dialog_list);

        // A null or empty title shows the placeholder "--" instead of blank text.
        titleTV.setText(!TextUtils.isEmpty(title) ? title : "--");

        adapterListView.setAdapter(new ItemAdapter());
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.theme_wheel_dialog_dismiss || id == R.id.theme_wheel_dialog_dismiss_arrow) {
            dismiss();
        }
    }

    /**
     * Being an inner class, it reads the enclosing dialog's items list directly, so the count and
     * bound rows always come from that list.
     */
    private class ItemAdapter extends UPAdapterListView.ListAdapter {
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_wheel_dialog_item_view, parent, false));
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((ItemHolder) holder).bind(items.get(position), position);
        }
    }

    /**
     * Keeps the row it last bound so its click handler can reach that row's listener.
     */
    private static class ItemHolder extends UPAdapterListView.ListViewHolder implements OnClickListener {
        private WheelItem item;

        private TextView titleView;
        private TextView subtitleView;
        private TextView descView;

        ItemHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.theme_wheel_dialog_item_title);
            subtitleView = itemView.findViewById(R.id.theme_wheel_dialog_item_subtitle);
            descView = itemView.findViewById(R.id.theme_wheel_dialog_item_desc);

            // Only the subtitle is clickable; taps elsewhere in the row do nothing.
            subtitleView.setOnClickListener(this);
        }

        void bind(WheelItem item, int pos) {
            this.item = item;

            // The icon is picked by position, and because the dialog keeps at most three rows,
            // these three branches cover every row that can be bound.
            if (pos == 0) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.theme_wheel_dialog_item_first_icon, 0, 0, 0);
            } else if (pos == 1) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.theme_wheel_dialog_item_second_icon, 0, 0, 0);
            } else if (pos == 2) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.theme_wheel_dialog_item_third_icon, 0, 0, 0);
            }

            // Each text falls back to "--" when the row or its field is null or empty.
            String titleString = item == null ? null : item.title;
            titleView.setText(!TextUtils.isEmpty(titleString) ? titleString : "--");

            String subtitleString = item == null ? null : item.subtitle;
            subtitleView.setText(!TextUtils.isEmpty(subtitleString) ? subtitleString : "--");

            String descString = item == null ? null : item.desc;
            descView.setText(!TextUtils.isEmpty(descString) ? descString : "--");
        }

        @Override
        public void onClick(View v) {
            // The tapped subtitle view is passed on as the argument of the row's listener.
            if (item != null && item.listener != null) {
                item.listener.onClick(v);
            }
        }
    }

    public static class WheelItem {
        public OnClickListener listener;
        public String title;
        public String subtitle;
        public String desc;

        public WheelItem(String title, String subtitle, String desc, OnClickListener listener) {
            this.listener = listener;
            this.title = title;
            this.subtitle = subtitle;
            this.desc = desc;
        }
    }
}
