/*
 * Web activity that loads a URL from the intent, optionally under a title bar coloured from a
 * statusColor extra. It registers itself as a web module named "external". Message 50100 gets a
 * return built with code 1 and other ids get null, while sendMessageByWebModule forwards messages
 * to the page.
 */
package com.jalvirex.account.v4.android.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.thinkive.framework.activity.BaseWebActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IWebModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.module.ModuleMessage;
import com.jalvirex.mobile.account.R;

public class WebViewActivity extends BaseWebActivity implements IWebModule {

    private String mUrl;
    private String mTitle = "";
    /**
     * Status bar colour. It is parsed from statusColor only when a title is shown, so without a
     * title the status bar keeps this default.
     */
    private int color = 0xFF188ACF;
    private String mStatusColor = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the page loads, so module messages can reach this activity from the
        // start.
        ModuleManager.getInstance().registerModule(this);
        try {
            mUrl = getIntent().getStringExtra("url");
            mTitle = getIntent().getStringExtra("title");
            mStatusColor = getIntent().getStringExtra("statusColor");
        } catch (Exception e) {

        }
        // A missing or empty statusColor extra defaults to "#188ACF".
        if (mStatusColor == null || mStatusColor.isEmpty()) {
            mStatusColor = "#188ACF";
        }

        if (mTitle != null && !mTitle.isEmpty()) {
            View titleView = View.inflate(this, R.layout.fxc_kh_title_view, null);
            TextView titleContent = (TextView) titleView.findViewById(R.id.title);
            ImageView iv_back = (ImageView) titleView.findViewById(R.id.back);
            titleContent.setText(mTitle);
            try {
                color = Color.parseColor(mStatusColor);
            } catch (Exception e) {
                // An unparseable statusColor falls back to 0xFFEE1308, which the status bar below
                // also uses.
                color = 0xFFEE1308;
            }
            titleView.setBackgroundColor(color);
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.this.finish();
                }
            });
            setTitleBar(titleView);
        }
        // Setting the status bar colour needs API 21; on older devices only the title bar is
        // coloured.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
        loadUrl(mUrl);

    }


    @Override
    public String returnWebViewName() {
        return "external";
    }

    @Override
    public String onMessageReceive(AppMessage appMessage) {
        int msgId = appMessage.getMsgId();
        switch (msgId) {
            case 50100:
                // Message 50100 is answered with a return built with code 1 and no extra data.
                return MessageManager.getInstance(this).buildMessageReturn(1, null, null);
            default:
                return null;
        }
    }


    @Override
    public void onModuleMessage(ModuleMessage moduleMessage) {
    }

    @Override
    public void sendMessageByWebModule(AppMessage appMessage) {
        sendMessageToH5(appMessage);
    }
}
