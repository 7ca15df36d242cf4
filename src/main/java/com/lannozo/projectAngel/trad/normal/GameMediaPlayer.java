/*
 * Wraps one MediaPlayer for a single audio resource with a loop flag, and offers play, stop,
 * pause, resume and close. Stop sets isStop so that resume goes back through prepare and start,
 * since a stopped MediaPlayer must be prepared again before it can play.
 */
package com.lannozo.projectAngel.trad.normal;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public class GameMediaPlayer implements MediaPlayer.OnCompletionListener {
	MediaPlayer mp;

	boolean looping;

	boolean isStop;
	
	GameMediaPlayer (Context context, int resId, boolean isLoop) {
		// MediaPlayer.create returns an already prepared player, or null on failure, which every
		// method checks for.
		mp = MediaPlayer.create(context, resId);
		looping = isLoop;
	}

	public void create(Context context, int resId, boolean isLoop) {
		// The old player is released first because each MediaPlayer holds native resources until
		// release.
		if (mp != null) mp.release();
		mp = MediaPlayer.create(context, resId);
		looping = isLoop;
	}

	/* 播放游戏音频数组 */
	public void playGamePlayerArray() {
		if (mp != null) {
			try {
				// A player from MediaPlayer.create is already prepared, so this throws
				// IllegalStateException, which is ignored; after stop it returns the player to the
				// prepared state so start succeeds.
				mp.prepare();
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			}
			mp.start();
			mp.setLooping(looping);
		}
	}

	/* 停止播放游戏音频数组 */
	public void stopGamePlayerArray() {
		try {
			if (mp != null) {
				mp.stop();
				isStop = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 暂停播放游戏音频数组 */
	public void pauseGamePlayerArray() {
		try {
			if (mp != null && mp.isPlaying()) {
				mp.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 恢复播放游戏音频数组 */
	public void restoreGamePlayerArray() {
		try {
			if (mp != null) {
				if(isStop){
					playGamePlayerArray();
				} else {
					mp.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 关闭游戏音频数组 */
	public void closeGamePlayerArray() {
		try {
			if (mp != null) {
				mp.stop();
				mp.release();
				mp = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		try {
			mp.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
