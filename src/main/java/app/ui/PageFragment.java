/*
 * A web page fragment that opens its URL only in certain page states. The newInstance overloads
 * fill in defaults and store the settings in fields. onPageShow, onPageHide and loadData all route
 * into loadIfReady, which opens the URL and clears the pending flag.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.ui3.BaseWebFragment;

public class PageFragment extends BaseWebFragment{

    public static PageFragment newInstance(String url) {
        return newInstance(url, null);
    }

    public static PageFragment newInstance(String url, String name) {
        return newInstance(url, name, false);
    }

    public static PageFragment newInstance(String url, String name, boolean autoWeb) {
        return newInstance(url, name, autoWeb, false);
    }

    public static PageFragment newInstance(String url, String name, boolean autoWeb, boolean hideActions) {
        PageFragment fragment = new PageFragment();
        fragment.url = url;
        fragment.pageName = name;
        fragment.showOnResume = autoWeb;
        fragment.hideActions = hideActions;
        return fragment;
    }

    private String url, pageName;
    private boolean showOnResume;
    private boolean hideActions;

    private boolean pendingLoad;
    private boolean resumeLoad; //显示时加载

    @Override
    public void reload() { // 仅在可见状态下重新加载
        // Outside the resumed state the reload is dropped, not deferred.
        if (isResumedState()) {
            super.reload();
        }
    }

    @Override
    public String getPageNameFor(Context context) {
        return pageName;
    }

    @Override
    public void onPageShow() {
        if (resumeLoad) {
            // Records that a load is wanted, so a later loadIfReady in a page state other than 0
            // or 3 still opens the URL.
            pendingLoad = true;
            if (isResumedState()) {
                loadIfReady();
            }
        }
    }

    @Override
    public void onPageHide() {
        if (isResumedState()) {
            loadIfReady();
        }
    }

    @Override
    public void onPauseHook() {
    }

    private void loadIfReady() {
        int pageState = getPageState();
        boolean defined = false;
        // States 0 and 3 load unconditionally; any other state loads only when pendingLoad is set.
        if (pageState == 0) {
            defined = true;
        } else if (pageState == 3) {
            defined = true;
        } else {
            defined = pendingLoad;
        }
        if (defined) {
            if (!TextUtils.isEmpty(url)) {
                openUrl(url);
            }
            // Cleared even when url is empty, so a pending load is used up without opening
            // anything.
            pendingLoad = false; //已加载
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarVisible(hideActions);
    }

    @Override
    public void onReady() {
        super.onReady();

        if (showOnResume) {
            setWebOption(true);
        }
    }

    @Override
    public void loadData(int trigger) {
        // Triggers 0, 1 and 2 behave the same; any other trigger value does nothing.
        if (trigger == 0) {
            loadIfReady();
        } else if (trigger == 1) {
            loadIfReady();
        } else if (trigger == 2) {
            loadIfReady();
        }
    }

}
