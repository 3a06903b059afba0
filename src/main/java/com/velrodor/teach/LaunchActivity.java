package com.velrodor.teach;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.base.ui.widget.UPCirclePageIndicator;
import com.velrodor.common.CommonUtils;
import com.velrodor.common.ad.AdCallback;
import com.velrodor.common.ad.AdPosition;
import com.velrodor.common.ad.UPADBitmapData;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.common.util.Navigator;
import advisor.ui.LoadingDialog;
import com.velrodor.sdk.open.ShareSdk;
import com.velrodor.sdk.open.model.ThirdLoginResult;
import user.ResultCallback;
import user.UserManager;
import user.ApiResponse;
import account.UserInfo;
import account.UserInfo3;
import com.velrodor.user.activity.UserOneKeyLoginActivity;
import com.velrodor.user.util.OrderEntityCodec;

import java.util.LinkedList;

public class LaunchActivity extends Activity implements Handler.Callback, View.OnClickListener, AdCallback {
    private Handler mHandler;
    private ImageView mLauncherImage;
    private TextView mCountDownText;
    private ViewPager mViewPager;
    private UPCirclePageIndicator mPageIndicator;

    private UPADBitmapData mAdData;

    private int mCountDown;
    
    private LoadingDialog mLoadingDialog;

    private static boolean sSplashShown = false;

    private final int[] mIntroPageIds = {
            R.drawable.launch_introduce_page_1,
            R.drawable.launch_introduce_page_2
    };

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(this);
        if(sSplashShown) {
            enterMain(null);
        } else {
            sSplashShown = true;
            setContentView(R.layout.splash_activity);

            mLauncherImage = (ImageView) findViewById(R.id.iv_launcher);
            mCountDownText = (TextView) findViewById(R.id.tv_count_down);
            mViewPager = (ViewPager) findViewById(R.id.view_pager);
            mPageIndicator = (UPCirclePageIndicator) findViewById(R.id.index_indicator);

            try {
                mLauncherImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.main_splash));
            } catch (Exception e) {
                // ignore Exception
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkIntroOrEnter();
                }
            }, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	hideLoading();
    	mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_launcher) {
            AdPosition.getInstance(this).reportClick(mAdData);
            enterMain(mAdData.url);
        } else if (view.getId() == R.id.tv_count_down) {
            enterMain(null);
        } else if (view.getId() == R.id.launch_introduce_page_login || view.getId() == R.id.launch_introduce_page_other_login) {
            enterMain(null);
            Navigator.openLogin(this);
        } else if (view.getId() == R.id.launch_introduce_page_wx_login) {
            enterMain(null);
            startActivity(new Intent(this, UserOneKeyLoginActivity.class));
        } else if (view.getId() == R.id.launch_introduce_page_no_login) {
            enterMain(null);
            EventTracker.trackClick("");
        } else if (view.getId() == R.id.launch_introduce_page_enter || view.getId() == R.id.launch_introduce_page_root) {
            enterMain(null);
        } else if (view.getId() == R.id.launch_introduce_page_login_wx) {
            loginThirdParty(1);
            EventTracker.trackClick("");
        } else if (view.getId() == R.id.launch_introduce_page_login_qq) {
            loginThirdParty(0);
            EventTracker.trackClick("");
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean handleMessage(Message message) {
        mCountDown--;
        if (mCountDown <= 0) {
            enterMain(null);
        } else {
            mCountDownText.setText(getString(R.string.launcher_skip_text, mCountDown));
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
        return true;
    }

    @Override
    public void onAdResult(boolean success, UPADBitmapData data) {
        if (success) {
            mAdData = data;
            mLauncherImage.setImageBitmap(mAdData.bitmap);
            if (!TextUtils.isEmpty(mAdData.url)) {
                mLauncherImage.setOnClickListener(this);
            }
            AdPosition.getInstance(LaunchActivity.this).reportShow(mAdData);

            mCountDown = 3;
            mCountDownText.setText(getString(R.string.launcher_skip_text, mCountDown));
            mCountDownText.setOnClickListener(this);
            mCountDownText.setVisibility(View.VISIBLE);

            mHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            enterMain(null);
        }
    }

    private void checkIntroOrEnter() {
        int launchCount = CommonUtils.getLaunchCount(this);
        if (launchCount < 7) {
            setupIntroPages(mViewPager, mPageIndicator);
            CommonUtils.setLaunchCount(this, 7);
        } else {
            enterMain(null);
        }
    }

    private void setupIntroPages(ViewPager viewPager, UPCirclePageIndicator indicator) {
        viewPager.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.VISIBLE);

        CommonUtils.markStarted(this);

        final boolean showLoginPage = !UserManager.isLoggedIn(this);
        viewPager.setAdapter(new PagerAdapter() {
            LinkedList<ImageView> mDestroyImageViews = new LinkedList<>();

            @Override
            public int getCount() {
                int count = mIntroPageIds.length;
                if (showLoginPage) {
                    count++;
                }
                return count;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view;
                if (position < mIntroPageIds.length) {
                    if (position < getCount() - 1) {
                        ImageView imageView;
                        if (mDestroyImageViews.size() == 0) {
                            imageView = new ImageView(LaunchActivity.this);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            imageView = mDestroyImageViews.removeFirst();
                        }
                        view = imageView;
                        view.setTag(position);
                        try {
                            ((ImageView) view).setImageBitmap(BitmapFactory.decodeResource(getResources(), mIntroPageIds[position]));
                        } catch (Exception e) {
                            // ignore Exception
                        }
                    } else {
						view = getLayoutInflater().inflate(R.layout.launch_introduce_page, container, false);
						view.findViewById(R.id.launch_introduce_page_enter).setOnClickListener(LaunchActivity.this);
					}
                } else {
                    view = getLayoutInflater().inflate(R.layout.launch_introduce_page_login, container, false);
                    view.setOnClickListener(LaunchActivity.this);
                    view.findViewById(R.id.launch_introduce_page_login).setOnClickListener(LaunchActivity.this);
                    view.findViewById(R.id.launch_introduce_page_no_login).setOnClickListener(LaunchActivity.this);
                    view.findViewById(R.id.launch_introduce_page_login_wx).setOnClickListener(LaunchActivity.this);
                    view.findViewById(R.id.launch_introduce_page_login_qq).setOnClickListener(LaunchActivity.this);
                    view.findViewById(R.id.launch_introduce_page_other_login).setOnClickListener(LaunchActivity.this);
                    view.findViewById(R.id.launch_introduce_page_wx_login).setOnClickListener(LaunchActivity.this);
                }
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                if (object instanceof ImageView) {
                    mDestroyImageViews.add((ImageView) object);
                }
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });

        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(0);
    }

    private void enterMain(String url) {
        MainActivity.openUrlAfterMainLaunched(this, url);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void loginThirdParty(int source) {
        showLoading();
        ShareSdk.login(this, source, new ShareSdk.LoginCallback() {
            @Override
            public void onSuccess(Object result) {
                handleThirdPartyLogin((ThirdLoginResult) result);
            }

            @Override
            public void onFailure(int err) {
                hideLoading();
                if (err == 1 && !ShareSdk.isAppInstalled(LaunchActivity.this, err)) {
                    Toast.makeText(LaunchActivity.this, R.string.up_user_third_login_weixin_failed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LaunchActivity.this, R.string.up_user_third_login_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(int err) {
                hideLoading();
            }
        });
    }

    private void handleThirdPartyLogin(ThirdLoginResult data) {
        UserInfo3 info = OrderEntityCodec.convert(data);
        UserManager.login(this, data.openId, data.accessToken, data.userName, info, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(ApiResponse<UserInfo> result) {
                if (result.isSuccess()) {
                    enterMain(null);
                } else {
                    hideLoading();
                    Toast.makeText(LaunchActivity.this, R.string.up_user_err_msg_login_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showLoading() {
		if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
    		mLoadingDialog = new LoadingDialog(this);
    		mLoadingDialog.show();
    	}
	}
    
    private void hideLoading() {
    	if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
    		mLoadingDialog.dismiss();
    	}
    	mLoadingDialog = null;
    }
}
