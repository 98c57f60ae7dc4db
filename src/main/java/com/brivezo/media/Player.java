/*
 * Plays audio from a file path or a Uri through a single MediaPlayer, keeping isPlaying and
 * isPause in step with it. Each start first calls stopPlay, which releases the player and sets it
 * to null, so a new MediaPlayer is built for each track. Before playback it can switch the
 * AudioManager to in-call mode, and it requests music focus; stopPlay resets the mode to normal
 * and abandons focus. Completion, errors and failed starts all reach
 * IOnPlayListener.onCompletePlay, and focus changes pause, resume or stop playback.
 */
package com.brivezo.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

public class Player implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener{
	public Context mContext;
	public MediaPlayer mPlayer;
	public IOnPlayListener mOnPlayerListener;
	public boolean isPlaying;
	public boolean isPause;
	/**
	 * Set only when a transient focus loss paused playback, so that a later focus gain knows to
	 * resume.
	 */
	private boolean mPausedByTransientLossOfFocus = false;
	private OnAudioLossOfFocusListener audioLossOfFocusListener = null;
	public AudioManager audioManager;
	public AudioMode audioMode;
	
	public enum AudioMode {
		ModeInCall
	}
	
	/**
	 * Leaves context, AudioManager and MediaPlayer null; startPlay(String) then creates the player
	 * and skips every mode and focus call.
	 */
	public Player(){}
	
	public Player(Context context) { 
		this(context, null);
	}
	
	public Player(Context context,AudioMode audioMode){
		mContext = context;
		this.audioMode = audioMode;
		audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		initMediaPlayer();
	}
	
	public void initMediaPlayer(){
		mPlayer = new MediaPlayer();
		// The listeners are set on each new player, since releasePlay discards the previous one.
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnCompletionListener(this);
	}

	/**
	 * 开始播放
	 * @param filePath
	 */
	public void startPlay(String filePath) {
		// A null or empty path returns without stopping current playback.
		if (filePath == null || filePath.length() == 0) {
			return;
		}
		if(mPlayer != null){
			stopPlay();
		}
		try {
			setAudioMode();
			if(mPlayer == null ){
				initMediaPlayer();
			}
			mPlayer.setDataSource(filePath);
			// prepare blocks until the file is ready, so the flags are set only after playback has
			// started.
			mPlayer.prepare();
			mPlayer.start();
			isPlaying = true;
			isPause = false;
			Logger.i("start play, filePath: " + filePath);
			if (mOnPlayerListener != null){
				mOnPlayerListener.onStartPlay(mPlayer, filePath);
			}
		} catch (Exception e) {
			Logger.e(" Library Player 99 prepare() failed. exception: " + e.getMessage());
			isPlaying = false;
			isPause = false;
			// On failure, mode and focus are undone and the listener gets onCompletePlay with
			// false, the same signal as a playback error.
			resetAudioModeNormal();
			if (mPlayer != null){
				mPlayer.reset();
			}
			if (mOnPlayerListener != null){
				mOnPlayerListener.onCompletePlay(mPlayer, false);
			}
			return;
		}
	}
	
	public void setAudioMode(){
		if(audioMode != null && audioManager != null){
			if(audioMode == AudioMode.ModeInCall){
				audioManager.setSpeakerphoneOn(false);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			}
		}
		if(audioManager != null) {
			audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
	}

	public void resetAudioModeNormal(){
		if(audioManager != null && mContext != null){
			// Resets to MODE_NORMAL whatever mode was set, and focus is given back in every case.
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
		if(audioManager != null) {
			audioManager.abandonAudioFocus(focusChangeListener);
		}
	}
	
	public void setPlaying(boolean play) {
		this.isPlaying = play;
	}
	
	public void startPlay(Uri uri){
		// The default prepared listener starts playback and sets the flags once preparation
		// finishes. A custom listener passed to the other overload must update the flags itself,
		// for example through setPlaying, because pause checks isPlaying.
		startPlay(uri, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer.start();
                isPlaying = true;
                isPause = false;
            }
        });
	}
	/**
	 * 播放Uri,可能是文件,可能是url.
	 * @param uri
	 */
	public void startPlay(Uri uri,MediaPlayer.OnPreparedListener listener){
		isPause = false;
		if (uri == null){
			return;
		}
		if(mPlayer != null){
			stopPlay();
		}
		try {
			setAudioMode();
			if(mPlayer == null){
				initMediaPlayer();
			}
			mPlayer.setDataSource(mContext, uri);
			// Preparation is asynchronous, so onStartPlay fires before the audio is ready while
			// isPlaying is still false.
			mPlayer.prepareAsync();
			mPlayer.setOnPreparedListener(listener);
			
			Logger.i("start play, Uri: " + uri.toString());
			if (mOnPlayerListener != null){
				mOnPlayerListener.onStartPlay(mPlayer, uri.toString());
			}
		} catch (Exception e) {
			Logger.e(" Library Player 186  prepare() failed. exception: " + e.getMessage());
			Logger.i("start play, Uri: " + uri.toString());
			isPlaying = false;
			isPause = false;
			resetAudioModeNormal();
			if (mOnPlayerListener != null){
				mOnPlayerListener.onCompletePlay(mPlayer, false);
			}
			return;
		}
	}
	
	/**
	 *当播放出现问题时的回调
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.i("onError.");
		 Log.e("TAG", "onError");
		stopPlay();
		if (mOnPlayerListener != null){
			mOnPlayerListener.onCompletePlay(mp, false);
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion and the listener is told only once.
		return true;
	}
	/**
	 * 当播放完成时的回调
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// stopPlay runs first, so mp has already been released and the flags cleared when the
		// listener is called.
		stopPlay();
		if (mOnPlayerListener != null){
			mOnPlayerListener.onCompletePlay(mp, true);
		}
	}
	
	public void stopPlay(){
		isPlaying = false;
		isPause = false;
		releasePlay();
		resetAudioModeNormal();
	}
	public void pause(){
		// Acts only while playing, so after stopPlay, when the player is null, this does nothing.
		if (isPlaying){
			mPlayer.pause();
			isPause = true;
			isPlaying = false;
		}
	}
	
	public void start(){
		restart();
	}
	
	public void restart(){
		// Resumes only a paused player; after stopPlay isPause is false, so this does nothing.
		if (isPause){
			mPlayer.start();
			isPlaying = true;
			isPause = false;
		}
	}
	
	public void releasePlay(){
		if(mPlayer != null){
			mPlayer.release();
			mPlayer = null;
		}
		isPlaying = false;
		isPause = false;
	}
	
	public boolean isPause(){
		return isPause;
	}
	public boolean isPlaying() {
		return isPlaying;
	}
	
	public void setIOnPlayListener(IOnPlayListener l){
		mOnPlayerListener = l;
	}
	
	public void setOnAudioLossOfFocusListener(OnAudioLossOfFocusListener l) {
		audioLossOfFocusListener = l;
	}
	
	AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener(){
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.i("----------- ." + focusChange);
            switch (focusChange) {
                // If playback was paused by a transient loss, it resumes when focus is gained
                // and the flag is cleared.
                case AudioManager.AUDIOFOCUS_GAIN:
    				Log.e("OOP", "AUDIOFOCUS_GAIN");
                	if (mPausedByTransientLossOfFocus) {
        				mPausedByTransientLossOfFocus = false;
        				restart();
        			}
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
    				Log.e("OOP", "AUDIOFOCUS_LOSS");
                	// A permanent loss acts only while playing: the listener is told before
                	// stopPlay releases the player, and the resume flag is cleared.
                	if (isPlaying) {
        				mPausedByTransientLossOfFocus = false;
        				if (audioLossOfFocusListener != null) {
        					audioLossOfFocusListener.onAudioLossOfFocus(focusChange);
        				}
            			stopPlay();
            		}
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
    				Log.e("OOP", "AUDIOFOCUS_LOSS_TRANSIENT");
    				// falls through
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
    				Log.e("OOP", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
    				// This pauses playback and sets the flag so a later gain resumes it. The listener
    				// is not told, since playback is not stopped. A repeated callback does nothing,
    				// since playback is no longer running.
    				if (isPlaying()) {
    					mPausedByTransientLossOfFocus = true; // 先改变状态很关键, 例尽量放在前面执行
        				pause(); // start相反操作
                    }
                    break;
            }
        }
    };
}
