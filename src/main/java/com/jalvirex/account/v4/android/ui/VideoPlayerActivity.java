/*
 * Plays one video from a URL passed in the intent, then reports to a module whether playback
 * reached the end. onCreate reads the extras, attaches the shared VideoListener to the VideoView,
 * and adds a custom MediaController unless progress is hidden; the controller's show and hide
 * toggle the title bar. onPause saves the playback position and onResume seeks back to it.
 * onDestroy sends message 50281 with result 1 if onCompletion set isCompletion, or 0 otherwise.
 */
package com.jalvirex.account.v4.android.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.account.v4.android.widget.MediaController;
import com.jalvirex.fxc.open.base.common.BaseConstant;
import com.jalvirex.mobile.account.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerActivity extends AppCompatActivity {

	private TextView mTitleView;
	private View mTitleBar;
	private ImageView mBack;
	private VideoView viv;
	private View progressBar;
	private MediaController mController;
	/**
	 * Playback position in milliseconds, saved in onPause and restored in onResume.
	 */
	private int progress = 0;

	private String mTitle = "";
	private String mMediaUrl = "";
	/**
	 * A value of 1 (the default when the extra is absent) finishes the activity when playback
	 * completes.
	 */
	private int isAutoClose;
	/**
	 * A value of 1 means there is no controller, and onResume restarts playback by itself.
	 */
	private int isHiddenProgress;
	private String modelName;
	private static final int VIDEO_COMPLET = 1;
	private static final int VIDEO_UNCOMPLET = 0;
    private boolean isCompletion = false;
    private VideoListener videoListener = new VideoListener();

	class VideoListener implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {


		@Override
		public void onCompletion(MediaPlayer player) {
			isCompletion = true;
			if (isAutoClose == 1) {
				finish();
			}
		}

		@Override
		public boolean onError(MediaPlayer player, int what, int extra) {
			// Returning true marks the error as handled, so MediaPlayer does not go on to call
			// onCompletion. isCompletion therefore stays false, and the result is reported as not
			// completed.
			Toast.makeText(VideoPlayerActivity.this, "[" + extra + "]" + "视频播放失败!", Toast.LENGTH_SHORT).show();
			return true;
		}

		@Override
		public void onPrepared(MediaPlayer player) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 在主线程把播放结果发给模块
	 *
	 * @param result VIDEO_COMPLET 播放完成，VIDEO_UNCOMPLET 未播放完成
	 */
	private void onFinishVideo(final int result) {
		// Posted to the framework's main handler. The target module is the modelName extra, or
		// BaseConstant.OPEN_MODEL_NAME when the extra is absent.
		ThinkiveInitializer.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				JSONObject object = new JSONObject();
				try {
					object.put("result", result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String msgProcesser;
				if (modelName != null) {
					msgProcesser = modelName;
				} else {
					msgProcesser = BaseConstant.OPEN_MODEL_NAME;
				}
				AppMessage appMessage = new AppMessage(msgProcesser, 50281, object);
				MessageManager.getInstance(VideoPlayerActivity.this).sendMessage(appMessage);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitle = getIntent().getStringExtra("title");
		mMediaUrl = getIntent().getStringExtra("mediaUrl");
		isAutoClose = getIntent().getIntExtra("isAutoClose",1);
        isHiddenProgress = getIntent().getIntExtra("isHiddenProgress", 0);
		modelName = getIntent().getStringExtra("modelName");
		// An empty URL finishes the activity before the layout is set. onDestroy still runs with
		// viv null and reports result 0.
		if (TextUtils.isEmpty(mMediaUrl)) {
			Toast.makeText(this, "视频地址不能为空", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		setContentView(R.layout.fxc_kh_video_player);
		viv = (VideoView) this.findViewById(R.id.videoView);
		mTitleView = (TextView) this.findViewById(R.id.title);
		mTitleBar = this.findViewById(R.id.video_title_bar);
		mTitleView.setText(mTitle);
		mBack = (ImageView) this.findViewById(R.id.back);

		progressBar = this.findViewById(R.id.progressBar);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The controller and its title-bar toggling exist only when progress is not hidden.
		if (isHiddenProgress != 1) {
			mController = new MediaController(VideoPlayerActivity.this);
			viv.setMediaController(mController);
			mController.setMediaControllerListener(mediaControllerListener);
		}
		viv.setVideoURI(Uri.parse(mMediaUrl));
		viv.requestFocus();
		viv.setOnErrorListener(videoListener);
		viv.setOnCompletionListener(videoListener);
		viv.setOnPreparedListener(videoListener);
		viv.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viv != null) {
			viv.stopPlayback();
		}
		// Sent after stopPlayback. A user who leaves with the back button before the end gets
		// result 0.
		onFinishVideo(isCompletion ? VIDEO_COMPLET : VIDEO_UNCOMPLET);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (viv != null) {
			progress = viv.getCurrentPosition();
			viv.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (viv != null) {
			viv.seekTo(progress);
			viv.resume();
			// Without a controller, nothing else restarts playback, so start is called here.
			if (isHiddenProgress == 1) {
				viv.start();
			}
		}
	}

	private MediaController.MediaControllerListener mediaControllerListener = new MediaController.MediaControllerListener() {
		@Override
		public void onShow() {
			// The title bar shows and hides together with the playback controls.
			mTitleBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onHide() {
			mTitleBar.setVisibility(View.GONE);

		}
	};
}
