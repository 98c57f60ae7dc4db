/*
 * Plays audio from a URL or path with MediaPlayer and reports to two optional listeners. startPlay
 * stops or resets the current player, sets the source and calls prepareAsync; onPrepared then
 * starts playback. Completion, error and stopPlay all go through releasePlay, which releases the
 * player and nulls the field, so the next startPlay creates a new one. isPaused and isStopped are
 * flags kept alongside the player's own state.
 */
package com.brivezo.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

public class MP3Player implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {
	
	private MediaPlayer mPlayer;
	private boolean isPaused;
	private boolean isStopped;
	private IOnPlayListener mOnPlayerListener;
	private IOnMediaPlayListener mOnMediaPlayListener;

	public MP3Player() {
		initMediaPlayer();
	}
	
	private void initMediaPlayer() {
		mPlayer = new MediaPlayer();
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnBufferingUpdateListener(this);
		mPlayer.setOnPreparedListener(this);
	}

	/**
	 * 开始播放录音
	 * @param url 录音存放地址
	 */
	public void startPlay(Context context, String url) {
		// Null or blank URLs are ignored without any callback.
		if (url == null || url.trim().length() == 0) {
			return;
		}
		if (mPlayer != null && mPlayer.isPlaying()) {
			// stopPlay releases the player and nulls it, so a new one is created below. Its
			// onCompletePlay call receives null as the player.
			stopPlay();
		} else if (mPlayer != null) {
			// reset returns an existing player to the idle state, where setDataSource is allowed.
			mPlayer.reset();
		}

		try {
			if (mPlayer == null) {
				initMediaPlayer();
			}
			if ( mOnPlayerListener != null ) {
				mOnPlayerListener.onStartPlay(mPlayer, url);
			}
			
			mPlayer.setDataSource(context, Uri.parse(url));
			// Preparation runs in the background, and playback starts in onPrepared.
			mPlayer.prepareAsync();

			isPaused = false;
			isStopped = false;

			Logger.i("start play, URL: " + url);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("Library MP3Play 70  prepare() failed. exception: " + e.getMessage());

			if (mOnPlayerListener != null) {
				mOnPlayerListener.onCompletePlay(mPlayer, false);
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			// IOnMediaPlayListener.onPrepared below is called whether or not start succeeds.
			mPlayer.start();
		} catch (Exception err) {
			Logger.e("start() failed. exception: " + err.getMessage());

			if (mOnPlayerListener != null) {
				mOnPlayerListener.onCompletePlay(mPlayer, false);
			}
		}
		if(mOnMediaPlayListener!=null){
			mOnMediaPlayListener.onPrepared();
		}
	}
	
	/**
	 * 暂停播放
	 */
	public void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			isPaused = true;
		}
	}

	/**
	 * 暂停之后继续播放
	 */
	public void restart() {
		if (mPlayer != null) {
			mPlayer.start();
			isPaused = false;
		}
	}

	/** 先释放资源,再取消; */
	public void stopPlay() {
		releasePlay();

		isStopped = true;

		if (mOnPlayerListener != null) {
			mOnPlayerListener.onCompletePlay(mPlayer, true);
		}
	}

	private void releasePlay(){
		if (mPlayer != null) {
			try {
				mPlayer.stop();
			} catch (IllegalStateException e) {
				Logger.e("stop() failed. exception: " + e.getMessage());
			}
			// release runs even when stop throws.
			mPlayer.release();
			mPlayer = null;
		}
	}
	
	public boolean isPlaying() {
		return mPlayer != null? mPlayer.isPlaying(): false;
	}
	
	/**
	 * 判断是否暂停了播放
	 */
	public boolean isPaused() {
		return isPaused;
	}

	/**
	 * 判断是否进入停止状态
	 */
	public boolean isStopped() {
		return isStopped;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.i("onError.");
		releasePlay();
		isStopped = true;

		if (mOnPlayerListener != null) {
			mOnPlayerListener.onCompletePlay(mp, false);
		}
		// Returning true marks the error as handled, so MediaPlayer does not follow it with
		// onCompletion.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.i("onCompletion.");
		releasePlay();
		isStopped = true;
		
		if (mOnPlayerListener != null) {
			// Passes the callback's player, which releasePlay has just released.
			mOnPlayerListener.onCompletePlay(mp, true);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Logger.i("buffer update ------ " + percent);

		if (percent == 100) /** 缓冲结束,这个listener就没有用了; */
		{
			// At 100 percent the listener is removed from this player, so later updates are not
			// logged.
			mp.setOnBufferingUpdateListener(null);
		}
	}

	public void setIOnPlayListener(IOnPlayListener listener) {
		mOnPlayerListener = listener;
	}

	public void setIOnMediaPlayListener(IOnMediaPlayListener listener) {
		mOnMediaPlayListener = listener;
	}
	public interface IOnMediaPlayListener {
		void onPrepared();
	};
}
