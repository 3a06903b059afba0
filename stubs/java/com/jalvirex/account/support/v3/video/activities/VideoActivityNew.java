package com.jalvirex.account.support.v3.video.activities;

import android.app.Activity;

/** Stand-in for the video-witness SDK's video call screen (a video-call service, not rebuilt). */
public class VideoActivityNew extends Activity {
}
