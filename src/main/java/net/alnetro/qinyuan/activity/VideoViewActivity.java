/*
 * Plays one fixed video file from the camera folder of external storage, with a MediaController
 * whose previous and next buttons call the two button listeners. If storage is not mounted or the
 * file is absent, the screen stays empty and nothing plays.
 */
package net.alnetro.qinyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

import net.alnetro.qinyuan.R;

public class VideoViewActivity extends Activity {

	private VideoView videoView;
	private MediaController mediaController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoview);

		videoView = (VideoView) findViewById(R.id.vv_video);
		mediaController = new MediaController(this);

		String sdcardPath = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		if (sdCardExist) {
			sdcardPath = Environment.getExternalStorageDirectory()
					.toString();
		}

		// 视频路径：/DCIM/Camera/VID_20150825_142237.mp4
		String videoPath = sdcardPath
				+ "/DCIM/Camera/VID_20150825_142237.mp4";// 这里首选选择video文件路径
		File file = new File(videoPath);
		if (sdcardPath != null && file.exists()) {
			videoView.setVideoPath(file.getAbsolutePath());
			videoView.setMediaController(mediaController);
			mediaController.setMediaPlayer(videoView);
			// setPrevNextListeners takes the next listener first, then previous.
			mediaController.setPrevNextListeners(new NextButtonListener(this), new PrevButtonListener(this));
			videoView.start();// 系统方法，执行开始视频
		}
	}

}
