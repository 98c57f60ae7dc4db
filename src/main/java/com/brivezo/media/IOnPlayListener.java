/*
 * Callbacks for playback start, for completion with a success flag, and for cancellation by URL.
 */
package com.brivezo.media;

import android.media.MediaPlayer;

public interface IOnPlayListener {
	void onStartPlay(MediaPlayer mediaPlayer, String url);

	/** 播放完成; */
	void onCompletePlay(MediaPlayer mediaPlayer, boolean isSuccess);

	/** 播放被取消; */
	void onCancle(String url);
}
