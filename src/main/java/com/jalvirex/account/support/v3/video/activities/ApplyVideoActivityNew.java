/*
 * Runs the waiting screen of a video-witness queue. It reads session, branch and display settings
 * from the launching Intent, starts the video helper, and asks the server for staff every 4
 * seconds. Timer threads only post message codes to a Handler built on the main thread, and that
 * Handler starts each server request. startQueryQueue, startPolling, setmRoomName, connectServer
 * and getInstance are not called inside this class and expose the activity to other code. The back
 * key and the button both cancel the queue and release video. A successful room entry forwards the
 * session extras to VideoActivityNew and finishes without releasing the connection.
 */
package com.jalvirex.account.support.v3.video.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.compatible.Parameter;
import com.jalvirex.account.support.v3.account.activitys.OpenAcBaseActivity;
import com.jalvirex.account.support.v3.account.base.JalvirexVideoPlugin;
import com.jalvirex.account.support.v3.video.AnychatVideoHelper;
import com.jalvirex.account.support.v3.video.EnterRoomEventListener;
import com.jalvirex.account.support.v3.video.requests.ApplyVideoRequest;
import com.jalvirex.account.support.v3.video.requests.CancelQueueRequest;
import com.jalvirex.account.support.v3.video.requests.CheckApplyAcceptedRequest;
import com.jalvirex.account.support.v3.video.requests.GetServerConfigRequest;
import com.jalvirex.account.support.v3.video.requests.GetStaffRequest;
import com.jalvirex.account.support.v3.video.requests.QueryQueueCountRequest;
import com.jalvirex.account.support_v3.R;

import java.util.Timer;
import java.util.TimerTask;

public class ApplyVideoActivityNew extends OpenAcBaseActivity {

	/**
	 * The defaults are replaced in onCreate by Intent extras, so a missing extra leaves null
	 * rather than "0".
	 */
	private String mUserId = "0";//视频用户ID
	private int mSeatId = 0;//坐席ID
	private String mOrgId = "0";//分支机构号
	private String mUserName = "";//用户信息
	private String mRoomName;//视频房间号
	/**
	 * These statics are set in onCreate and shared with other code; the instance is returned by
	 * getInstance.
	 */
	public static String jsessionid;
	public static String url;
	public static ApplyVideoActivityNew applyVideoActivity;
    private String custId;

	public boolean ifCheckApplyShow;//是否在请求队列
	public boolean ifQuerySeat;//是否在查询视频在线人数
	public boolean ifGetStaffShow;//是否在查询坐席
	public boolean ifQueryQueueShow;//是否在查询排队

	public static final int MSG_GET_ROOM = 1;//查询房间号
	public static final int MSG_POLLING = 2;//轮询
	public static final int MSG_QUERY_QUEUE = 3;//查询排队人数
	public static final int MSG_GET_STAFF = 4;//查询坐席
	private String user_type;

	private Handler mHandler;

	/**
	 * One timer is shared by the polling task and the queue-count task. A cancelled Timer rejects
	 * new schedules, so startQueryQueue and startPolling replace it when needed.
	 */
	private Timer mTimer = new Timer(true);//轮询任务的定时器
	private Timer staffTimer = new Timer(true);//查询坐席的定时器
	private TimerTask mTimerTask;//轮询任务查询发起视频请求是否有坐席响应
	private TimerTask mQueryQueueTask;//查询排队人数任务
	private TimerTask mGetStaffTask;
	/**
	 * This flag is true once the polling task is scheduled. startQueryQueue also reads it to tell
	 * whether mTimer is still in use and must not be replaced.
	 */
	private boolean isTaskScheduled = false;//轮询任务开关
	private boolean isPollingSuccess = false;//轮询是否成功

	private boolean isQueryQueue = false;//查询排队任务
	private boolean isStaffTask = false;//查询坐席任务

	public TextView mQueueCount;//排队人数提示
	public TextView tvLoadingCount;//在线视频人数提示
	public TextView witnessingHint;//见证中人数提示
	private Button mApplyVideo;//申请视频按钮
	private ImageView videoLoading;//视频连接中的图片
	public  View loadingSeatsIcon;//在线见证人数的图标

    /**
     * The wake lock is acquired in onResume and released in onPause, so the screen stays bright
     * only while the activity is in the foreground.
     */
    PowerManager.WakeLock wakeLock = null;

	public static String netWorkStatus;
	private String isHiddenServiceName;
	private String isHiddenCleanTip;
	private String isHiddenUpDown;
	private String securitiesName;
	private String videoNotice;
	private String moduleName;

	private Dialog noticeDialog;// 通知弹出层

    public String applyFlag = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyVideoActivity = this;
		setContentView(R.layout.fxc_kh_v3_new_activity_apply_video);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness. ON_AFTER_RELEASE keeps
        // it lit a little longer after release.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                        PowerManager.ON_AFTER_RELEASE, "ApplyVideoActivity");
		// The SDK is initialised with the "appId" extra before any other extra is read.
		initSDK();
		mUserId = getIntent().getStringExtra("user_id");
		mOrgId = getIntent().getStringExtra("org_id");
		mUserName = getIntent().getStringExtra("user_name");
		jsessionid = getIntent().getStringExtra("jsessionid");
		url = getIntent().getStringExtra("url");

		videoNotice = getIntent().getStringExtra("videoNotice");
		securitiesName = getIntent().getStringExtra("securitiesName");
	    moduleName = getIntent().getStringExtra("moduleName");
        netWorkStatus = getIntent().getStringExtra("netWorkStatus");
		// user_type stays null when the extra is absent, and the request builders then leave it
		// out through TextUtils.isEmpty.
		if(getIntent().hasExtra("user_type")) {
			user_type = getIntent().getStringExtra("user_type");
		}
		isHiddenServiceName = getIntent().getStringExtra("isHiddenServiceName");
		isHiddenCleanTip = getIntent().getStringExtra("isHiddenCleanTip");
		isHiddenUpDown = getIntent().getStringExtra("isHiddenUpDown");

		// The Handler is created on the main thread, so messages posted from Timer threads are
		// handled there. Each code maps to exactly one request method.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what){

					// Sent when a room is assigned. It stops the queue-count and polling ticks
					// before the server config is fetched. A cancelled Timer cannot be reused,
					// which is why startQueryQueue and startPolling build a new one when needed. The
					// catch absorbs the exception thrown when either task field was never set.
					case MSG_GET_ROOM://取消定时任务并获取服务器参数

						try {
                            mTimer.cancel();
                            mQueryQueueTask.cancel();
							mTimerTask.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}

						getServerConfig();
						break;

					// Once isPollingSuccess is true, ticks still arrive but send nothing until the
					// timer is cancelled.
					case MSG_POLLING:

						if(!isPollingSuccess){//如果轮询任务没有成功
							checkIfRequestAccepted();//查询是否有坐席响应请求
						}
						break;

					case MSG_QUERY_QUEUE:
						queryQueueCount();//查询排队人数
						break;

					case MSG_GET_STAFF:
						getStaff();
						break;
				}
			}
		};

		/**
		 * 获取组件
		 */
		mQueueCount = (TextView) findViewById(R.id.tv_queue_count_hint);
		mApplyVideo = (Button) findViewById(R.id.btn_apply_video);
		witnessingHint = (TextView) findViewById(R.id.tv_witnessing_hint);
		videoLoading = (ImageView) findViewById(R.id.iv_video_loading);
		tvLoadingCount = (TextView) findViewById(R.id.tv_video_loading_count);
		loadingSeatsIcon = findViewById(R.id.tv_video_loading_seats);

		// The button does the same as the back key: it cancels the queue, then finishes and
		// releases video.
		mApplyVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancelQueueRequest();//取消排队
				finishWithVideo(true);//退出视频
			}
		});

		// One staff request goes out at once. queryStaff schedules with delay 0, so a second one
		// follows almost immediately.
		getStaff();//查询坐席
		queryStaff();//定时查询坐席

		// Both polling flags are reset so that a later startPolling call schedules its task.
		setPollingSuccess(false);//重置轮询成功标识

		setTaskScheduled(false);//可以启动轮询任务,标识

		// The loading icon turns 360 degrees about its centre every 2000 ms at constant speed. A
		// repeat count of -1 makes it loop until clearAnimation in onDestroy.
		final RotateAnimation animation =
				new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
						0.5f);
		LinearInterpolator linearInterpolator = new LinearInterpolator(); // 匀速旋转
		animation.setInterpolator(linearInterpolator);
		animation.setDuration(2000);
		animation.setRepeatCount(-1);
		animation.setFillAfter(true);
		animation.setStartOffset(10);
		videoLoading.setAnimation(animation);

	}

	@Override
	protected String getCookieUrl() {
		return getIntent().getStringExtra("url");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The tick sources are stopped on destroy so that no more requests are posted after the
		// activity is gone.
		timerCancel();
		videoLoading.clearAnimation();
	}

	/**
	 * Each flag guards its own timer and task. mTimer may be cancelled twice when both queue and
	 * polling tasks run, which Timer.cancel allows. The catch absorbs the exception thrown when a
	 * flagged task field is null.
	 */
	public void timerCancel() {
	    try {
            if(isStaffTask) {
                staffTimer.cancel();
				mGetStaffTask.cancel();
                isStaffTask = false;
            }
            if(isQueryQueue) {
				mTimer.cancel();
                mQueryQueueTask.cancel();
                isQueryQueue = false;
            }
            if(isTaskScheduled){
				mTimer.cancel();
                mTimerTask.cancel();
                isTaskScheduled = false;
            }
        } catch (Exception e) {
	        e.printStackTrace();
        }
    }

	/**
	 * 返回键取消排队并退出视频
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes the back key, so the activity closes only through
		// finishWithVideo.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				cancelQueueRequest();//取消排队
				finishWithVideo(true);//退出视频
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * This returns the static instance, or null before any onCreate.
	 */
	public static ApplyVideoActivityNew getInstance() {
		if (applyVideoActivity != null) {
			return applyVideoActivity;
		}
		return null;
	}

	public boolean isQueryQueue() {
		return isQueryQueue;
	}


	public void setQueryQueue(boolean queryQueue) {
		isQueryQueue = queryQueue;
	}

	/**
	 * 用于设置成功轮询标识的
	 *
	 * @param pollingSuccess
	 */
	public void setPollingSuccess(boolean pollingSuccess) {
		isPollingSuccess = pollingSuccess;
	}

	/**
	 * 用于获取成功轮询的标识
	 *
	 * @return
	 */
	public boolean isPollingSuccess() {
		return isPollingSuccess;
	}

	/**
	 * 用于设置是否可以启动轮询任务的标识
	 *
	 * @param taskScheduled
	 */
	public void setTaskScheduled(boolean taskScheduled) {
		isTaskScheduled = taskScheduled;
	}

	/**
	 * 用于获取是否可以启动轮询任务的标识
	 *
	 * @return
	 */
	public boolean isTaskScheduled() {
		return isTaskScheduled;
	}

	public Button getmApplyVideo() {
		return mApplyVideo;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	/**
	 * The room name must be set before connectServer, which refuses an empty name. Its part before
	 * the first "-" becomes custId.
	 */
	public void setmRoomName(String mRoomName) {
		this.mRoomName = mRoomName;
	}

	/**
	 * 获取服务器参数
	 */
	private void getServerConfig() {

		// user_type and ext_type are added only when present, and the same pattern repeats in
		// every request builder below.
		Parameter parameter = new Parameter();
		parameter.addParameter("user_id", mUserId);
		if(!TextUtils.isEmpty(user_type)) {
			parameter.addParameter("user_type", user_type);
		}
		parameter.addParameter("jsessionid", jsessionid);
		parameter.addParameter("url", this.url);
		if(getIntent().hasExtra("ext_type")) {
			parameter.addParameter("ext_type", getIntent().getStringExtra("ext_type"));
		}
		this.startTask(new GetServerConfigRequest(this, parameter));
	}


	/**
	 * 发送视频申请请求
	 *
	 */
	public void sendApplyRequest() {
		// level "1" and origin "android" are sent as fixed values with each apply request.
		Parameter parameter = new Parameter();
		parameter.addParameter("user_id", mUserId);
		parameter.addParameter("nick_name", mUserName);
		parameter.addParameter("org_id", mOrgId);
		parameter.addParameter("level", "1");
		parameter.addParameter("origin", "android");
		if(!TextUtils.isEmpty(user_type)) {
			parameter.addParameter("user_type", user_type);
		}
		parameter.addParameter("jsessionid", jsessionid);
		parameter.addParameter("url", this.url);
		if(getIntent().hasExtra("ext_type")) {
			parameter.addParameter("ext_type", getIntent().getStringExtra("ext_type"));
		}
		this.startTask(new ApplyVideoRequest(this, parameter));
	}

	/**
	 * 检查在指定时间内（轮询），是否有坐席响应排队，申请请求
	 */
	private void checkIfRequestAccepted() {


		// The acceptance check sends only the user id and session data, with no branch or
		// nickname.
		Parameter parameter = new Parameter();
		parameter.addParameter("user_id", mUserId);
		parameter.addParameter("jsessionid", jsessionid);
		parameter.addParameter("url",url);
		if(getIntent().hasExtra("ext_type")) {
			parameter.addParameter("ext_type", getIntent().getStringExtra("ext_type"));
		}
		this.startTask(new CheckApplyAcceptedRequest(this, parameter));
	}



	/**
	 * 获取排队人数
	 */
	private void queryQueueCount() {
		Parameter parameter = new Parameter();
		// String.valueOf turns a null mOrgId or mUserId into the text "null", so this request
		// sends "null" where other builders pass null through unchanged.
		parameter.addParameter("org_id", String.valueOf(mOrgId));//分支机构号
		parameter.addParameter("user_id", String.valueOf(mUserId));
		parameter.addParameter("jsessionid", jsessionid);
		parameter.addParameter("url", url);
		if(getIntent().hasExtra("ext_type")) {
			parameter.addParameter("ext_type", getIntent().getStringExtra("ext_type"));
		}
		this.startTask(new QueryQueueCountRequest(this, parameter));
	}

	/**
	 * 退出视频
	 */
	public void finishWithVideo(boolean releaseVideo) {
		// The flag passes to the helper. onEnterRoomSuccess passes false so the next activity
		// keeps the connection. Clearing the listener stops room events from reaching this
		// finished activity.
		AnychatVideoHelper.getInstance().releaseVideo(releaseVideo);
		AnychatVideoHelper.getInstance().setEnterRoomEventListener(null);
		finish();
	}

	private void initSDK(){
		String appid = getIntent().getStringExtra("appId");
		AnychatVideoHelper.getInstance().initSDK(this,appid);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
        // A wake lock is reference-counted by default, so each acquire in onResume needs this
        // release.
        if(wakeLock!=null) {
            wakeLock.release();
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
        wakeLock.acquire();
	}

	/**
	 * 定时查询排队人数
	 */
	public void startQueryQueue() {
		// The task is added only when none runs yet. If polling is not using mTimer, the timer is
		// replaced first, because MSG_GET_ROOM may have cancelled it.
		Log.i("", "查询排队");
		if(!isQueryQueue){
			if(!isTaskScheduled) {
				mTimer.cancel();
				mTimer = new Timer(true);
			}
			mQueryQueueTask = new TimerTask() {//Timertask里不能做耗时操作,就是不能做网络或者IO等操作
				@Override
				public void run() {
					if(mHandler==null){
						return;
					}
					mHandler.sendEmptyMessage(MSG_QUERY_QUEUE);
				}
			};
			try {
				// A delay of 0 and a period of 4000 post the first message at once and then one
				// every 4 seconds. The catch rebuilds mTimer when it was cancelled while polling
				// still counted as scheduled.
				mTimer.schedule(mQueryQueueTask,0,4000);
			} catch (IllegalStateException e) {
				mTimer = new Timer(true);
				mTimer.schedule(mQueryQueueTask,0,4000);
			}
			isQueryQueue = true;
		}
	}

	/**
	 * 停止排队，主动调用
	 */
	public void cancelQueueRequest() {
		// The cancel request is sent whether or not a queue request is active.
		Log.e("anyChat","取消排队");

		Parameter parameter = new Parameter();
		parameter.addParameter("user_id",String.valueOf(mUserId));
		parameter.addParameter("org_id",String.valueOf(mOrgId));
		parameter.addParameter("jsessionid", jsessionid);
		parameter.addParameter("url",url);
		this.startTask(new CancelQueueRequest(this, parameter));
	}

	/**
	 * 坐席确认用户，用户去连视频
	 *
	 * @param ip
	 * @param port
	 */
	public void connectServer(String ip, int port) {

		// The checks run in order ip, room name, user id. Only the first failure shows a toast,
		// and nothing is connected.
		if(TextUtils.isEmpty(ip)){
			Toast.makeText(this,"视频服务器IP不能为空",Toast.LENGTH_SHORT).show();
			return;
		}

		if(TextUtils.isEmpty(mRoomName)){
			Toast.makeText(this,"视频房间号不能为空",Toast.LENGTH_SHORT).show();
			return;
		}

		if(TextUtils.isEmpty(mUserId)){
			Toast.makeText(this,"视频用户ID不能为空",Toast.LENGTH_SHORT).show();
			return;
		}

        // custId is the text before the first "-". For example "12345-678" gives "12345", and a
        // name with no dash gives the whole name.
        custId = mRoomName.split("-")[0];

        Log.e("connectServer","connectServer");

		// The listener is set before startEnterRoom so that every result of this attempt reaches
		// enterRoomListener.
		AnychatVideoHelper.getInstance().setEnterRoomEventListener(enterRoomListener);
		AnychatVideoHelper.getInstance().startEnterRoom(ip,port,mRoomName,mUserId);
	}

	/**
	 * Each failure callback here finishes with video released. It then reports the message through
	 * the plugin's video callback if one is set, and shows a toast otherwise.
	 */
	EnterRoomEventListener enterRoomListener = new EnterRoomEventListener() {
		@Override
		public void onWaitingSeatTimeout() {
			//登录成功，却在有限时间内没有收到坐席连接
			finishWithVideo(true);

			if(JalvirexVideoPlugin.getInstance().getVideoCallback() != null) {
				JalvirexVideoPlugin.getInstance().getVideoCallback().onError("坐席繁忙，请您重新发起视频见证！");
			}else {
				Toast.makeText(ApplyVideoActivityNew.this, "坐席繁忙，请您重新发起视频见证！",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onWaitingSeatEnterRoom() {
			//等待被请入座席房间开始视频通话
			Toast.makeText(ApplyVideoActivityNew.this, "正在等待坐席确认，请稍等...",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onLoginFailed(){
			//登陆失败
			finishWithVideo(true);
			if(JalvirexVideoPlugin.getInstance().getVideoCallback() != null) {
				JalvirexVideoPlugin.getInstance().getVideoCallback().onError("[2]视频连接失败，请您重新发起视频见证！");
			}else {
				Toast.makeText(ApplyVideoActivityNew.this, "[2]视频连接失败，请您重新发起视频见证！",
						Toast.LENGTH_LONG).show();
			}
		}
		@Override
		public void onEnterRoomFailed() {
			finishWithVideo(true);

			if(JalvirexVideoPlugin.getInstance().getVideoCallback() !=  null) {
				JalvirexVideoPlugin.getInstance().getVideoCallback().onError("[3]视频连接失败，请您重新发起视频见证！");
			}else {
				Toast.makeText(ApplyVideoActivityNew.this, "[3]视频连接失败，请您重新发起视频见证！",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onConnectFailed() {
			finishWithVideo(true);

			if(JalvirexVideoPlugin.getInstance().getVideoCallback() != null) {
				JalvirexVideoPlugin.getInstance().getVideoCallback().onError("[1]视频连接失败，请您重新发起视频见证");
			}else {
				Toast.makeText(ApplyVideoActivityNew.this, "[1]视频连接失败，请您重新发起视频见证",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onEnterRoomSuccess(int userId) {
			// The seat's id goes out as "user_id" and this user's own id as "mUserId". The next
			// activity starts before finishWithVideo(false), so the connection is not released.
			mSeatId = userId;
			Intent intent = new Intent(ApplyVideoActivityNew.this, VideoActivityNew.class);
			intent.putExtra("user_id",mSeatId);
			intent.putExtra("mUserId",mUserId);
			intent.putExtra("netWorkStatus",netWorkStatus);
            intent.putExtra("custId",custId);
			intent.putExtra("url",url);
			intent.putExtra("jsessionid",jsessionid);
			intent.putExtra("isShowOccupationNumber",getIntent().getStringExtra("isShowOccupationNumber"));
			intent.putExtra("isHiddenServiceName",isHiddenServiceName);
			intent.putExtra("isHiddenCleanTip",isHiddenCleanTip);
			intent.putExtra("isHiddenUpDown",isHiddenUpDown);
			intent.putExtra("securitiesName",securitiesName);
			intent.putExtra("videoNotice",videoNotice);
			intent.putExtra("moduleName",moduleName);

			if(getIntent().hasExtra("ext_type")) {
				intent.putExtra("ext_type", getIntent().getStringExtra("ext_type"));
			}

			startActivity(intent);
			finishWithVideo(false);
		}

		@Override
		public void onConnectClose(int errorCode) {
			finishWithVideo(true);

			if(JalvirexVideoPlugin.getInstance().getVideoCallback() != null) {
				JalvirexVideoPlugin.getInstance().getVideoCallback().onError("[4]视频连接失败，请您重新发起视频见证！");
			}else {
				Toast.makeText(ApplyVideoActivityNew.this, "[4]视频连接失败，请您重新发起视频见证！",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * isStaffTask makes sure only one staff timer runs. A fresh staffTimer is built each time,
	 * because timerCancel may have cancelled the previous one.
	 */
	public void queryStaff(){
		if(!isStaffTask) {
			mGetStaffTask =  new TimerTask() {
				public void run() {
					Log.i("", "查询坐席");
					if(mHandler==null){
						return;
					}
					mHandler.sendEmptyMessage(MSG_GET_STAFF);
				}
			};
			staffTimer = new Timer(true);

			staffTimer.schedule(mGetStaffTask, 0, 4000);
			isStaffTask = true;
		}
	}

	/**
	 * 获取坐席人数
	 */
	private void getStaff() {
		// The branch is sent under the key "branch_no" here, whereas other requests use "org_id".
		Parameter parameter = new Parameter();
		parameter.addParameter("branch_no", String.valueOf(mOrgId));//分支机构号
		parameter.addParameter("jsessionid", jsessionid);
		parameter.addParameter("url", url);
		if(getIntent().hasExtra("ext_type")) {
			parameter.addParameter("ext_type", getIntent().getStringExtra("ext_type"));
		}
		this.startTask(new GetStaffRequest(this, parameter));
	}

	/**
	 * Polling mirrors startQueryQueue. When the queue task already uses mTimer, the polling task
	 * joins that timer instead of replacing it.
	 */
	public void startPolling(){
		Log.i("","开始轮询");
        if(!isTaskScheduled) {
            if(!isQueryQueue) {
                mTimer.cancel();
                mTimer = new Timer(true);
            }
            mTimerTask = new TimerTask() {//Timertask里不能做耗时操作,就是不能做网络或者IO等操作
                @Override
                public void run() {
					if(mHandler==null){
						return;
					}
					mHandler.sendEmptyMessage(MSG_POLLING);
                }
            };
            try {
                mTimer.schedule(mTimerTask, 0, 4000);
            } catch (IllegalStateException e) {
                mTimer = new Timer(true);
                mTimer.schedule(mTimerTask, 0, 4000);
            }
            isTaskScheduled = true;
        }
    }

    /**
     * The OK button finishes with video released, and the dialog is kept in noticeDialog.
     */
    public void showNoticeDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("因为客户端长时间没有操作，您需要重新登陆！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishWithVideo(true);
			}
		});
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	public void notifyThread(){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public void resetStatus(){
    }
}
