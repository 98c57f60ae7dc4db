/*
 * Wraps StreamingMediaPlayer: start streams a URL with two fixed numeric arguments, while pause
 * and restart act on its MediaPlayer, pausing only while it plays.
 */
package com.brivezo.media;

import android.content.Context;

public class MP3StreamPlayer {
	private StreamingMediaPlayer audioStreamer;

	public MP3StreamPlayer(Context context) {
		if (audioStreamer != null) {
			audioStreamer.interrupt();
		}
		audioStreamer = new StreamingMediaPlayer(context);
	}

	public void pause() {
		if (audioStreamer.getMediaPlayer().isPlaying()) {
			audioStreamer.getMediaPlayer().pause();
		}
	}

	public void restart() {
		audioStreamer.getMediaPlayer().start();
	}

	public void start(String url) {
		audioStreamer.startStreaming(url, 5208L, 216L);
	}

}
