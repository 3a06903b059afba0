package com.velrodor.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.velrodor.common.BaseActivity;
import com.velrodor.teach.R;
import app.ui3.AppConfig2;
import app.ui3.SchemeUrlHandler;
import app.ui3.SecretConfig;
import app.decoration.ListDividerDecoration;
import app.util.AppContext;
import app.common.AppUtils;
import com.velrodor.common.widget.AlertDialogWrapper;
import app.toast.ToastUtil;

/**
 * 关于页面
 */
public class SettingsAboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate inside the setAdapter call; the divider rule reads it lazily, so it has
     * to exist before the list lays out rows.
     */
    private AboutAdapter adapter;

    /**
     * Bound to the main looper so the delayed restart runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Time of the previous title tap in epoch milliseconds; it starts at 0, so the first tap
     * always resets the count.
     */
    private long lastClickTime;

    /**
     * Taps counted in the current rapid series; reset to 0 after a gap of 500 ms or more and again
     * once the toggle fires.
     */
    private int clickCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_about_activity);

        findViewById(R.id.settings_about_back_btn).setOnClickListener(this);
        findViewById(R.id.settings_about_title).setOnClickListener(this);
        TextView versionView = (TextView) findViewById(R.id.settings_about_version_name);
        String version = AppContext.getVersionName(this);

        // Shows the app name, then V, then the version; an empty or null version becomes "--".
        versionView.setText(getString(com.mobile.auth.R.string.app_name) + "V" + (TextUtils.isEmpty(version) ? "--" : version));
        TextView copyrightView = (TextView) findViewById(R.id.settings_about_copyright);
        copyrightView.setText("Copyright©2012-"+ AppUtils.currentYear() +" All Rights Reserved");

        RecyclerView listView = (RecyclerView) findViewById(R.id.settings_about_list_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // The rule hides the divider under the row holding code 5 and marks the final row;
        // positionOf returns -1 when code 5 is absent, and no position equals -1, so with codes 1
        // and 2 no divider is hidden.
        ListDividerDecoration dividerDecoration = new ListDividerDecoration(this, new ListDividerDecoration.DividerRule() {
            @Override
            public boolean isHiddenDivider(int position) {
                return position == adapter.positionOf(5);
            }

            @Override
            public boolean isLastItem(int position) {
                return position == adapter.getItemCount() - 1;
            }
        });
        listView.addItemDecoration(dividerDecoration);
        // The adapter is assigned here, before setItems and before any layout pass, so the divider
        // rule can already query it.
        listView.setAdapter(adapter = new AboutAdapter());
        // Only codes 1 and 2 are listed; bind and onClick also handle codes 3 through 7, and any
        // other code shows "--".
        List<Integer> itemList = new ArrayList<>();
        itemList.add(1);
        itemList.add(2);

        adapter.setItems(itemList);
    }

    /**
     * The positive button runs revokePrivacyConsent; the negative button is given no listener of
     * its own.
     */
    public void showPrivacyRevokeDialog(Context context) {
        AlertDialogWrapper builder = new AlertDialogWrapper(context);
        builder.setTitle("隐私权政策设置");
        builder.setMessage("撤回同意隐私权政策，将退出" + AppContext.getAppName(context) + "，我们无法再为您提供服务。");
        builder.setPositiveButton("撤回并退出", v -> {
            revokePrivacyConsent();
        });
        builder.setNegativeButton("继续使用", null);
        builder.show();
    }

    /**
     * Stores the refusal first, then after 1000 ms restarts the app only if the activity is still
     * resumed; if the user has left by then, the flag stays cleared but no restart happens.
     */
    private void revokePrivacyConsent() {
        AppConfig2.setAgreePrivacyPolicy(this, false);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (resumed) {
                    AppUtils.restartApp(SettingsAboutActivity.this);
                }
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.settings_about_back_btn) {
            finish();
        } else if (v.getId() == R.id.settings_about_title) {
            onVersionTitleClicked();
        }
    }

    // 连续点击5次切换调试选项
    private void onVersionTitleClicked() {
        // Example: taps at 0, 300, 600, 900 and 1200 ms each follow the last by under 500 ms, so
        // the count reaches 5 and the flag flips; a pause of 500 ms or more resets the count to 0
        // before that tap is counted as 1.
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= 500) { // 超过500ms，重新计数
            clickCount = 0;
        }

        lastClickTime = now;
        clickCount++;
        if(clickCount >= 5) {
            clickCount = 0;

            // Reads the current flag and writes its opposite, so successive five-tap series
            // alternate between on and off.
            if (SecretConfig.secretConfigEnabled) {
                SecretConfig.setSecretConfigEnabled(false);
                ToastUtil.makeText(this, "已关闭调试选项", Toast.LENGTH_SHORT).show();
            } else {
                SecretConfig.setSecretConfigEnabled(true);
                ToastUtil.makeText(this, "已开启调试选项", Toast.LENGTH_SHORT).show();
            }
            // The screen closes after the toggle in both directions.
            finish();
        }
    }

    /**
     * Holds one row; itemType keeps the code bound last, so the row's own click listener picks the
     * right action after the view is recycled.
     */
    private class AboutItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private ImageView moreIcon;
        private TextView explainView;
        private int itemType;

        public AboutItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.settings_about_item_title);
            explainView = (TextView) itemView.findViewById(R.id.settings_about_item_explain);
            moreIcon = (ImageView) itemView.findViewById(R.id.settings_about_item_more);
            itemView.setOnClickListener(this);
        }

        /**
         * Codes 1 and 2 show a text value and hide the arrow; codes 3 to 7 show only a title with
         * the arrow; any other code shows "--" with no arrow.
         */
        public void bind(Integer item) {
            itemType = item;
            if (item == 1) {
                titleView.setText("网址");
                explainView.setText("www.company.example");
                moreIcon.setVisibility(View.GONE);
            } else if (item == 2) {
                titleView.setText("邮箱");
                explainView.setText("service@company.example");
                moreIcon.setVisibility(View.GONE);
            } else if (item == 3) {
                titleView.setText("免责声明");
                explainView.setText("");
                moreIcon.setVisibility(View.VISIBLE);
            } else if (item == 4) {
                titleView.setText("个人信息收集清单");
                explainView.setText("");
                moreIcon.setVisibility(View.VISIBLE);
            } else if (item == 5) {
                titleView.setText("用户使用协议");
                explainView.setText("");
                moreIcon.setVisibility(View.VISIBLE);
            } else if (item == 6) {
                titleView.setText("隐私权政策");
                explainView.setText("");
                moreIcon.setVisibility(View.VISIBLE);
            } else if (item == 7) {
                titleView.setText("隐私权政策设置");
                explainView.setText("");
                moreIcon.setVisibility(View.VISIBLE);
            } else {
                titleView.setText("--");
                explainView.setText("");
                moreIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();

            // Codes 1 and 2 have no action; codes 3 to 6 open a link through SchemeUrlHandler;
            // code 7 opens the revoke dialog with the row's context.
            if (itemType == 1) {

            } else if (itemType == 2) {

            } else if (itemType == 3) {
                SchemeUrlHandler.openUrl(context, "https://cdn.example/disclaimer/index.html");
            } else if (itemType == 4) {
                SchemeUrlHandler.openUrl(context, "https://cdn.example/docs/personal_info_list.html");
            } else if (itemType == 5) {
                SchemeUrlHandler.openUrl(context, "https://cdn.example/user-agreement/index.html");
            } else if (itemType == 6) {
                SchemeUrlHandler.openUrl(context, "velrodor://private/policy");
            } else if (itemType == 7) {
                showPrivacyRevokeDialog(context);
            }
        }
    }

    /**
     * Keeps its own list; setItems copies the given entries in, so later changes to the caller's
     * list don't reach the adapter.
     */
    private class AboutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Integer> items;

        public AboutAdapter() {
            this.items = new ArrayList<>();
        }

        public int positionOf(int item) {
            return items.indexOf(item);
        }

        /**
         * Clears first, so null leaves the list empty; then redraws every row with
         * notifyDataSetChanged.
         */
        public void setItems(List<Integer> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates AboutItemViewHolder.
            AboutItemViewHolder itemViewHolder = (AboutItemViewHolder) holder;
            itemViewHolder.bind(items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new AboutItemViewHolder(inflater.inflate(R.layout.settings_about_item_view, parent, false));
        }
    }
}
