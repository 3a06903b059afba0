/*
 * Runs the L2 home screen: an expandable list from MarketL2MainAdapter whose groups all stay open,
 * with the bar and footer set by whether the current user has L2. mIsL2 is read in initView and
 * read again on each onResume. When it changes, the bar text, subtitle, purchase footer and
 * adapter are all updated. Child taps use the row id 0 to 9 to open a feature screen for L2 users
 * or a help page for everyone else. The renewal and buy buttons send a signed-out user to login
 * and any other user to the payment page.
 */
package com.velrodor.market.l2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.velrodor.common.PageLauncher;
import com.velrodor.common.util.Navigator;
import com.velrodor.market.MarketResources;
import com.velrodor.market.l2.adapter.MarketL2MainAdapter;
import user.UserManager;
import account.UserInfo;

/**
 * L2首页
 */
public class MarketL2MainActivity extends MarketL2BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    private ExpandableListView mListView;
    private MarketL2MainAdapter mAdapter;
    private View mFooterView;

    /**
     * Cached L2 state. onResume compares it with the current user so the page is rebuilt only when
     * the state changes.
     */
    private boolean mIsL2;

    @Override
    public int getLayoutId() {
        return MarketResources.layout.up_market_l2_main_activity;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setActionBarTitle(getString(MarketResources.string.up_market_l2_main_title));
        UserInfo userInfo = UserManager.getUser(this);
        // A missing user counts as not L2, so a signed-out visitor gets the same footer and help
        // links as a user without L2.
        mIsL2 = userInfo != null && userInfo.isL2();
        if (mIsL2) {
            // The subtitle is set only for L2 users, with the user's L2 days as its format
            // argument.
            setActionBarSubTitle(getString(MarketResources.string.up_market_l2_main_subtitle, userInfo.getL2Days()));
        }

        mListView = (ExpandableListView) findViewById(MarketResources.id.up_market_l2_main_list_view);
        mListView.setOnGroupClickListener(this);
        mListView.setOnChildClickListener(this);

        mAdapter = new MarketL2MainAdapter(this, mIsL2);
        mListView.setAdapter(mAdapter);
        // Every group is expanded up front, and since onGroupClick returns true, none can be
        // collapsed.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }

        if (!mIsL2) {
            initFooterView();
            // Null text hides the right-hand view for non-L2 users.
            setActionBarRightText(null);
        } else {
            setActionBarRightText(MarketResources.string.up_market_l2_main_renewal);
        }

        findViewById(MarketResources.id.up_market_l2_main_kf_btn).setOnClickListener(this);
    }

    private void initFooterView() {
        // Passing the list as parent with false gives the footer list layout params without
        // attaching it; addFooterView attaches it.
        mFooterView = getLayoutInflater().inflate(MarketResources.layout.up_market_l2_main_footer_view, mListView, false);
        mFooterView.findViewById(MarketResources.id.up_market_l2_main_buy_btn).setOnClickListener(this);
        mListView.addFooterView(mFooterView);
    }

    @Override
    protected void onResume() {
        super.onResume();

        UserInfo userInfo = UserManager.getUser(this);
        boolean isL2 = userInfo != null && userInfo.isL2();
        // Updates happen only on a change of state. For example, a user who buys L2 and returns
        // flips false to true, which shows the renewal label and subtitle, drops the footer and
        // tells the adapter.
        if (mIsL2 != isL2) {
            mIsL2 = isL2;
            if (isL2) {
                setActionBarRightText(MarketResources.string.up_market_l2_main_renewal);
                setActionBarSubTitle(getString(MarketResources.string.up_market_l2_main_subtitle, userInfo.getL2Days()));
                // removeFooterView does nothing when the footer is not registered.
                if (mFooterView != null) {
                    mListView.removeFooterView(mFooterView);
                }
            } else {
                setActionBarRightText(null);
                setActionBarSubTitle(null);
                // The first loss of L2 builds the footer. Otherwise the footer is removed and then
                // re-added, so it is never registered twice.
                if (mFooterView == null) {
                    initFooterView();
                } else {
                    mListView.removeFooterView(mFooterView);
                    mListView.addFooterView(mFooterView);
                }
            }
            // The adapter is updated after the bar and footer, so the list rows follow the same
            // state.
            mAdapter.setL2(mIsL2);
        }
    }

    @Override
    public void onActionBarRightClick() {
        // Replaces the base help behaviour, because here the right-hand view is the renewal
        // button: a signed-out user goes to login and any other user goes to the payment page.
        UserInfo userInfo = UserManager.getUser(this);
        if (userInfo == null) {
            Navigator.gotoLogin(this);
        } else {
            PageLauncher.openUrl(this, "https://pay.l2market.example/unifiedpay/fc495216e1563d1ce4b83b35896150a2?t=0");
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        // Returning true consumes group clicks, which keeps every group expanded.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
        // The row id l chooses the target, not the positions i and i1. Non-L2 users get the help
        // page for the same id.
        if (!mIsL2) {
            gotoHelpActivity(l);
        } else {
            // Ids 0 to 5 open their own activities. Ids 6 to 9 only set a strategy type and share
            // MarketL2StrategyActivity, and other ids do nothing. For example, id 7 sets "DYEH"
            // and opens the strategy screen with that extra.
            String type = null;
            switch ((int) l) {
                case 0:
                    startActivity(new Intent(this, MarketL2EyeActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(this, MarketL2FundActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(this, MarketL2LightActivity.class));
                    break;
                case 3:
                    startActivity(new Intent(this, MarketL2TractorActivity.class));
                    break;
                case 4:
                    startActivity(new Intent(this, MarketL2TopLevelActivity.class));
                    break;
                case 5:
                    startActivity(new Intent(this, MarketL2MainForceActivity.class));
                    break;
                case 6:
                    type = "DYYH";
                    break;
                case 7:
                    type = "DYEH";
                    break;
                case 8:
                    type = "HJY";
                    break;
                case 9:
                    type = "PKS";
                    break;
                default:
                    break;
            }
            if (type != null) {
                Intent intent = new Intent(this, MarketL2StrategyActivity.class);
                intent.putExtra(MarketL2StrategyActivity.KEY_STRATEGY_TYPE, type);
                startActivity(intent);
            }
        }
        // Returning false leaves the click unconsumed by this listener.
        return false;
    }

    private void gotoHelpActivity(long id) {
        String url = null;
        // Ids map to the help addresses the shown feature screens return from getHelpPageUrl; for
        // example, id 0 matches the eye screen and id 5 the main-force screen. Unknown ids open
        // nothing.
        switch ((int) id) {
            case 0:
                url = "https://cdn.l2market.example/L2_server/v5/list_sz.html?nav=hysz";
                break;
            case 1:
                url = "https://cdn.l2market.example/L2_server/v5/list_sz.html?nav=zjxf";
                break;
            case 2:
                url = "https://cdn.l2market.example/L2_server/v5/list_sz.html?nav=sdtj";
                break;
            case 3:
                url = "https://cdn.l2market.example/L2_server/v5/list_sz.html?nav=tljd";
                break;
            case 4:
                url = "https://cdn.l2market.example/L2_server/v5/list_sz.html?nav=djgd";
                break;
            case 5:
                url = "https://cdn.l2market.example/L2_server/v5/list_sz.html?nav=zlcd";
                break;
            case 6:
                url = "https://cdn.l2market.example/L2_server/v5/list_cl.html?nav=dyyh";
                break;
            case 7:
                url = "https://cdn.l2market.example/L2_server/v5/list_cl.html?nav=dyeh";
                break;
            case 8:
                url = "https://cdn.l2market.example/L2_server/v5/list_cl.html?nav=hjy";
                break;
            case 9:
                url = "https://cdn.l2market.example/L2_server/v5/list_cl.html?nav=pks";
                break;
            default:
                break;
        }
        if (url != null) {
            PageLauncher.openUrl(this, url);
        }
    }

    @Override
    public void onClick(View view) {
        // The buy button lives in the footer, which exists only for non-L2 users. As with the
        // renewal button, login comes before payment.
        if (view.getId() == MarketResources.id.up_market_l2_main_buy_btn) {
            UserInfo userInfo = UserManager.getUser(this);
            if (userInfo == null) {
                Navigator.gotoLogin(this);
            } else {
                PageLauncher.openUrl(this, "https://pay.l2market.example/unifiedpay/fc495216e1563d1ce4b83b35896150a2?t=0");
            }
        } else if (view.getId() == MarketResources.id.up_market_l2_main_kf_btn) {
            // The customer-service button sits in the main layout and opens the chat page whether
            // or not the user is signed in.
            PageLauncher.openUrl(this, "https://support.l2market.example/app/chat/cs");
        }
    }
}
