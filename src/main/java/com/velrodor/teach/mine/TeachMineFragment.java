/*
 * Builds a profile page with an avatar, a name, a header holding a tools panel, a list of entries
 * and a message icon, and keeps it current. onCreateView inflates the layout once and reuses it,
 * then registers a broadcast receiver that reloads user info and tools when login or profile state
 * changes, and retries loads when the network comes back. onResume starts three LoadTask instances
 * that fetch the tools, the mWinXin string and the order count; their callbacks write results into
 * the two adapters. Scrolling fades the title in, blends the status bar toward white and switches
 * the message icon style halfway.
 */
package com.velrodor.teach.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.base.ui.image.ImageLoader;
import com.velrodor.base.ui.widget.UPNestedScrollLayout;
import com.velrodor.base.utils.NetworkUtil;
import com.velrodor.base.utils.SystemBarUtils;
import com.velrodor.common.PageLauncher;
import com.velrodor.common.util.Navigator;
import user.ResultCallback;
import user.UserManager;
import account.UserInfo;
import account.UserInfo3;
import com.velrodor.teach.R;
import com.velrodor.teach.TeachConfig;
import com.velrodor.teach.mine.data.MineDataLoader;
import com.velrodor.teach.mine.data.MineItem;
import com.velrodor.teach.mine.adapter.TeachUserMineAdapter;
import com.velrodor.teach.mine.adapter.TeachUserToolsAdapter;
import com.velrodor.teach.mine.view.TeachUserExpandView;
import com.velrodor.teach.weixin.TeachWeiXinFragment;
import com.velrodor.teach.widget.TeachMessageMonitorView;
import com.velrodor.user.activity.UserInfoActivity;
import com.velrodor.user.task.RetryTask;

import java.util.ArrayList;
import java.util.List;

public class TeachMineFragment extends Fragment implements View.OnClickListener, TeachUserMineAdapter.ItemClickListener {
    /**
     * Inflated once and kept across view re-creation, so every field bound in initView stays valid
     * for the fragment's lifetime.
     */
    private View mRootView;

    private RecyclerView mRecyclerView;
    private TeachUserMineAdapter mMineAdapter;
    private TeachUserToolsAdapter mToolsAdapter;
    private ImageView mAvatarView;
    private TextView mUserNameView;
    private View mTitleView;
    private TeachMessageMonitorView mMessageView;

    /**
     * Current status bar color; the scroll listener updates it, and onCreateView reapplies it so a
     * re-created view keeps the scrolled color.
     */
    private int mStatusBarColor = 0xffef7f21;
    /**
     * Whether the status bar uses dark icons; recomputed from the blended color's brightness on
     * each scroll.
     */
    private boolean mIsDarkIcon = false;
    /**
     * Tracks the message icon style so exchangeMessageState runs only when the scroll crosses the
     * halfway point.
     */
    private boolean mIsDarkMsgIcon = false;

    /**
     * Stays empty until the task with code 1 succeeds; while empty, onResume and the
     * network-restored broadcast keep requesting it, and item 4 does nothing.
     */
    private String mWinXin;

    /**
     * Non-null only while registered, which lets registerReceiver and unregisterReceiver be called
     * repeatedly without double registration.
     */
    private BroadcastReceiver mReceiver;

    // 工具的加载逻辑处理类
    private LoadTask mToolTask = new LoadTask(0);
    /**
     * The integer codes 0, 1 and 2 select which branch LoadTask.onRun takes.
     */
    private LoadTask mWinXinTask = new LoadTask(1);
    private LoadTask mOrderTask = new LoadTask(2);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a reused root must be detached from its old
        // container before being returned again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.teach_mine_fragment, container, false);

            initView(mRootView);
        } else {
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }

        FragmentActivity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                SystemBarUtils.setStatusBarColor(window, mStatusBarColor, mIsDarkIcon);
            }
        }

        // Paired with unregisterReceiver in onDestroyView, so each view lifetime holds exactly one
        // registration.
        registerReceiver();
        initUserInfo();
        mMessageView.register();

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tools reload on every resume; orders only when a user is logged in; mWinXin only until
        // it has been loaded once.
        mToolTask.start();

        // 查询订单信息
        if (UserManager.getUserInfo(getContext()) != null) {
            mOrderTask.start();
        }

        // 获取微信信息
        if (TextUtils.isEmpty(mWinXin)) {
            mWinXinTask.start();
        }
    }

    @Override
    public void onDestroyView() {
        unregisterReceiver();
        if (mMessageView != null) {
            mMessageView.unregister();
        }
        super.onDestroyView();
    }

    public void registerReceiver() {
        if (mReceiver == null) {
            // Runs on the main thread, so it can touch views and start tasks directly.
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        String action = intent.getAction();
                        if ("USER_INFO_CHANGE_ACTION".equals(action)) {
                            // 用户信息有变化
                            initUserInfo();
                            mToolTask.start();
                        } else if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(action)) {
                            initUserInfo();

                            // 更新工具状态
                            mToolTask.start();
                        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && isResumed() && NetworkUtil.isNetworkAvailable(getContext())) {
                            // 网络恢复
                            mToolTask.retry();
                            if (TextUtils.isEmpty(mWinXin)) {
                                mWinXinTask.retry();
                            }
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction("USER_INFO_CHANGE_ACTION");
            filter.addAction("USER_LOGIN_STATE_CHANGE_ACTION");
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            if (getContext() != null) {
                // Without a context nothing is registered, but mReceiver is still set, so no later
                // call registers it until unregisterReceiver clears it.
                getContext().registerReceiver(mReceiver, filter);
            }
        }
    }

    private void unregisterReceiver() {
        if (mReceiver != null) {
            if (getContext() != null) {
                getContext().unregisterReceiver(mReceiver);
            }
            // Cleared even when the context is gone, so the next registerReceiver builds and
            // registers a new receiver.
            mReceiver = null;
        }
    }

    private void initView(View view) {
        UPNestedScrollLayout nestedLayout = (UPNestedScrollLayout) view.findViewById(R.id.teach_nested_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.up_base_ui_nested_scroll_id_content);
        mAvatarView = (ImageView) view.findViewById(R.id.teach_user_head);
        mUserNameView = (TextView) view.findViewById(R.id.teach_user_name);
        mTitleView = view.findViewById(R.id.teach_user_title);
        mMessageView = (TeachMessageMonitorView) view.findViewById(R.id.teach_user_message_icon);

        nestedLayout.setVerticalScrollListener(mScrollListener);

        mAvatarView.setOnClickListener(this);
        mUserNameView.setOnClickListener(this);
        mMessageView.setOnClickListener(this);

        // Inflated without a parent because the list adapter receives it and places it as the
        // header above the list entries.
        View headView = View.inflate(getContext(), R.layout.teach_user_head_view, null);
        headView.findViewById(R.id.teach_course_layout).setOnClickListener(this);
        TeachUserExpandView toolView = (TeachUserExpandView) headView.findViewById(R.id.teach_user_tools);

        toolView.setIconAndText(R.drawable.teach_user_mine_tools, getString(R.string.teach_user_mine_tools_text));
        mToolsAdapter = new TeachUserToolsAdapter();
        toolView.setAdapter(mToolsAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, changes such as a new order count or an added feedback entry show
        // without animation.
        mRecyclerView.setItemAnimator(null);

        mMineAdapter = getAdapter(headView);
        mRecyclerView.setAdapter(mMineAdapter);
        mMineAdapter.setItemClickListener(this);
    }

    /**
     * Style 1 is used for the dark icon and 0 for the light one, matching a white or colored bar
     * behind the icon.
     */
    private void exchangeMessageState(boolean isBlackIcon) {
        mIsDarkMsgIcon = isBlackIcon;
        mMessageView.setStyle(isBlackIcon ? 1 : 0);
    }

    private TeachUserMineAdapter getAdapter(View headView) {
        // One MineItem is built from each string in the resource array, keeping the array's order.
        String[] resList = getResources().getStringArray(R.array.teach_user_list);
        List<MineItem> itemList = new ArrayList<>(resList.length);
        for (String s : resList) {
            itemList.add(new MineItem(getContext(), s));
        }

        return new TeachUserMineAdapter(getContext(), itemList, mRecyclerView, headView);
    }

    private void initUserInfo() {
        Context context = getContext();
        // A null user means logged out, and that branch resets the avatar, label and adapter state
        // so a logout clears stale profile data.
        UserInfo user = UserManager.getUserInfo(context);
        if (user == null) {
            mAvatarView.setImageResource(R.drawable.teach_user_default_head);
            mUserNameView.setText(getString(R.string.teach_user_login));
            mMineAdapter.updateLoginStatus(false);
        } else {
            UserInfo3 userInfo = UserManager.getProfile(context);

            // 判断是否需要加载头像
            if (userInfo != null && !TextUtils.isEmpty(userInfo.headPicUrl)) {
                // Both the placeholder and the error image are the default head, so a slow or
                // failed download never leaves the avatar blank.
                ImageLoader.load(getContext(), userInfo.headPicUrl).placeholder(R.drawable.teach_user_default_head)
                        .error(R.drawable.teach_user_default_head)
                        .into(mAvatarView);
            } else {
                mAvatarView.setImageResource(R.drawable.teach_user_default_head);
            }

            // 判断昵称是否存在
            String nickName = userInfo == null || TextUtils.isEmpty(userInfo.nickName) ? user.userName : userInfo.nickName;
            mUserNameView.setText(nickName);
            mMineAdapter.updateLoginStatus(true);
        }
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        // Clicks arriving after the fragment detaches have no context and are ignored.
        if (context != null) {
            switch (v.getId()) {
                // Avatar and name share one action: logged-out users go to login, logged-in users
                // go to the profile screen.
                case R.id.teach_user_head:
                case R.id.teach_user_name:
                    final UserInfo user = UserManager.getUserInfo(context);
                    if (user == null) {
                        Navigator.startLogin(context);
                    } else {
                        startActivity(new Intent(context, UserInfoActivity.class));
                    }
                    break;
                case R.id.teach_course_layout:
                    if (UserManager.getUserInfo(getContext()) == null) {
                        Navigator.startLogin(getContext());
                    } else {
                        PageLauncher.open(context, TeachConfig.MY_COURSE_PAGE);
                    }
                    break;
                case R.id.teach_user_message_icon:
                    Navigator.startMessageCenter(context);
                    break;
            }
        }
    }

    @Override
    public void onItemClick(MineItem item) {
        Context context = getContext();
        // Only ids 1, 4 and 5 act; any other item id does nothing.
        switch (item.id) {
            case 1:
                if (UserManager.getUserInfo(context) == null) {
                    Navigator.startLogin(context);
                } else {
                    Navigator.startOrderList(context, 0, 0);
                }
                break;
            case 4:
                // The dialog needs the loaded mWinXin value, so the click is ignored until task 1
                // has supplied one.
                if (!TextUtils.isEmpty(mWinXin)) {
                    TeachWeiXinFragment.showFeedbackDialog(context, mWinXin);
                }
                break;
            case 5:
                Navigator.startSettings(context);
                break;
        }
    }

    private UPNestedScrollLayout.OnVerticalScrollListener mScrollListener = new UPNestedScrollLayout.OnVerticalScrollListener() {
        // 滚动之后背景效果
        final int startColor = 0xffef7f21;
        // Colors are split into channels once so each scroll event only interpolates three
        // integers.
        final int endColor = 0xffffffff;
        final int startRed = Color.red(startColor);
        final int startGreen = Color.green(startColor);
        final int startBlue = Color.blue(startColor);
        final int endRed = Color.red(endColor);
        final int endGreen = Color.green(endColor);
        final int endBlue = Color.blue(endColor);

        @Override
        public int getScrollRange() {
            // Height of the title bar in pixels, read on each call so it follows the current
            // resources.
            return getResources().getDimensionPixelOffset(R.dimen.up_base_ui_title_bar_height);
        }

        @Override
        public void onScroll(int scrollY, int totalScrollY) {
            // 设置背景颜色
            float percent = Math.max(0f, (float) scrollY / totalScrollY);

            mTitleView.setAlpha(percent);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Window window = activity.getWindow();
                if (window != null) {
                    // Linear blend per channel from the start color to white; at percent 0.5 this
                    // gives roughly red 247, green 191, blue 144.
                    int red = (int) (startRed * (1f - percent) + endRed * percent);
                    int green = (int) (startGreen * (1f - percent) + endGreen * percent);
                    int blue = (int) (startBlue * (1f - percent) + endBlue * percent);
                    // Weighted brightness with the 0.299/0.587/0.114 luma weights; at percent 0 it
                    // is about 150, so light icons are kept, while at 0.5 it is about 202 and at 1
                    // it is 255, so dark icons are used.
                    mIsDarkIcon = red * 0.299 + green * 0.587 + blue * 0.114 >= 192;
                    mStatusBarColor = Color.rgb(red, green, blue);

                    SystemBarUtils.setStatusBarColor(window, mStatusBarColor, mIsDarkIcon);
                }
            }

            // 设置消息图标的颜色
            if (percent > 0.5f && !mIsDarkMsgIcon) {
                exchangeMessageState(true);
            } else if (percent < 0.5f && mIsDarkMsgIcon) {
                exchangeMessageState(false);
            }
        }
    };

    // 加载任务数据
    private class LoadTask extends RetryTask {
        LoadTask(int what) {
            super(what);
        }

        @Override
        public void onRun(final int what) {
            // The context is read once per run and used by both the request and its callback.
            Context context = getContext();
            if (what == 0) {
                // 加载工具
                MineDataLoader.loadTools(context, UserManager.getUserInfo(context), new MineDataLoader.MineDataCallback() {
                    @Override
                    public void onLoaded(MineDataLoader loader) {
                        boolean isSuccess = loader.isSuccess();
                        // On failure the previous tools stay in the adapter; only the success flag
                        // is reported.
                        if (isSuccess) {
                            mToolsAdapter.setData(loader.getTools());
                        }
                        onComplete(isSuccess);
                    }
                });
            } else if (what == 1) {
                // 加载微信信息
                MineDataLoader.loadWeiXin(context, new MineDataLoader.MineDataCallback() {
                    @Override
                    public void onLoaded(MineDataLoader loader) {
                        boolean isSuccess = loader.isSuccess();
                        if (isSuccess) {
                            mWinXin = loader.getWeiXin();

                            // The feedback entry is added only when a non-empty value arrives,
                            // which is what later makes item 4 meaningful.
                            if (!TextUtils.isEmpty(mWinXin)) {
                                mMineAdapter.addFeedbackItem(context);
                            }
                        }
                        onComplete(isSuccess);
                    }
                });
            } else if (what == 2) {
                // 查询订单信息
                UserManager.requestOrderCount(context, new ResultCallback<Integer>() {
                    @Override
                    public void onResult(user.ApiResponse<Integer> result) {
                        boolean isSuccess = false;
                        // A successful response sets the count from its data, while retCode -90003
                        // is also treated as success with a count of zero; any other failure
                        // leaves the count unchanged and reports false.
                        if (result.isSuccess()) {
                            isSuccess = true;
                            mMineAdapter.setOrderListCount(result.getData());
                        } else if (result.getRetCode() == -90003) {
                            isSuccess = true;
                            mMineAdapter.setOrderListCount(0);
                        }
                        onComplete(isSuccess);
                    }
                });
            }
        }
    }
}
