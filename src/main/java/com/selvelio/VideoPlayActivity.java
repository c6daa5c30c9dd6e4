/*
 * Full-screen player: reads the "value" extra as a video address, gives it to a VideoView with
 * playback controls and starts playing at once.
 */
package com.selvelio;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selvelio.videoplayer.R;

public class VideoPlayActivity extends Activity {
	private VideoView view_videoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_play);

		// 播放上一页面传来的视频地址
		String value = getIntent().getExtras().get("value").toString();
		// The extra is required; toString is called on it directly, so onCreate throws if "value"
		// is absent.
		view_videoView = (VideoView) findViewById(R.id.videoView);
		view_videoView.setMediaController(new MediaController(this));
		view_videoView.setVideoURI(Uri.parse(value));
		view_videoView.requestFocus();
		view_videoView.start();
	}
}
