/*
 * Stand-in for the ijkplayer example widgets, which no registry serves: a video view that plays through the platform's android.media.MediaPlayer
 * on a SurfaceView (no ijk renderer or native player). The source is opened as soon as it is
 * set; start() before it is prepared starts it once prepared. Errors go to the
 * OnMediaErrorListener, buffering and completion to the MediaInfoListener. A tap shows or hides
 * the AndroidMediaController. There is no background playback here.
 */
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class IjkVideoView extends FrameLayout {
	public interface MediaInfoListener {
		void OnMediaInfoBufferingStart();

		void OnMediaInfoBufferingEnd();

		void OnCompletionListener();
	}

	public interface OnMediaErrorListener {
		void onMediaError();
	}

	private static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2,
			STATE_PLAYING = 3, STATE_PAUSED = 4, STATE_COMPLETED = 5;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private MediaPlayer player;
	private Uri uri;
	private int state = STATE_IDLE;
	private int targetState = STATE_IDLE;
	private int seekWhenPrepared;
	private int videoWidth;
	private int videoHeight;
	private int aspectMode;
	private AndroidMediaController controller;
	private MediaInfoListener infoListener;
	private OnMediaErrorListener errorListener;

	public IjkVideoView(Context context) {
		super(context);
		init(context);
	}

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		surfaceView = new SurfaceView(context);
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				surfaceHolder = holder;
				if (player != null) {
					player.setDisplay(holder);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				surfaceHolder = null;
				if (player != null) {
					player.setDisplay(null);
				}
			}
		});
		addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	public void SetMediaInfoListener(MediaInfoListener listener) {
		infoListener = listener;
	}

	public void setOnMediaErrorListener(OnMediaErrorListener listener) {
		errorListener = listener;
	}

	public void setMediaController(AndroidMediaController mediaController) {
		if (controller != null) {
			removeView(controller);
		}
		controller = mediaController;
		if (controller != null) {
			controller.attach(this);
		}
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		this.uri = uri;
		seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		if (uri == null) {
			return;
		}
		release(false);
		MediaPlayer mp = new MediaPlayer();
		player = mp;
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				state = STATE_PREPARED;
				videoWidth = mp.getVideoWidth();
				videoHeight = mp.getVideoHeight();
				applyAspect();
				if (seekWhenPrepared != 0) {
					seekTo(seekWhenPrepared);
				}
				if (targetState == STATE_PLAYING) {
					start();
				}
			}
		});
		mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				videoWidth = width;
				videoHeight = height;
				applyAspect();
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The controller is left as it is on completion here. ijkplayer's IjkVideoView
				// hides its media controller at this point.
				state = STATE_COMPLETED;
				targetState = STATE_COMPLETED;
				if (infoListener != null) {
					infoListener.OnCompletionListener();
				}
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				reportError();
				return true;
			}
		});
		mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (infoListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					infoListener.OnMediaInfoBufferingStart();
				} else if (infoListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					infoListener.OnMediaInfoBufferingEnd();
				}
				return true;
			}
		});
		try {
			mp.setDataSource(getContext(), uri);
			if (surfaceHolder != null) {
				mp.setDisplay(surfaceHolder);
			}
			// No audio focus is requested in this stub, unlike ijkplayer's IjkVideoView, which
			// asks AudioManager for it when it opens the player.
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setScreenOnWhilePlaying(true);
			mp.prepareAsync();
			state = STATE_PREPARING;
		} catch (Exception e) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					reportError();
				}
			});
		}
	}

	private void reportError() {
		state = STATE_ERROR;
		targetState = STATE_ERROR;
		// With no listener set, the error is only recorded here. ijkplayer's IjkVideoView shows an
		// alert dialog in that case.
		if (errorListener != null) {
			errorListener.onMediaError();
		}
	}

	private boolean isInPlaybackState() {
		return player != null && state != STATE_ERROR && state != STATE_IDLE && state != STATE_PREPARING;
	}

	public void start() {
		if (isInPlaybackState()) {
			player.start();
			state = STATE_PLAYING;
		}
		targetState = STATE_PLAYING;
	}

	public void pause() {
		if (isInPlaybackState() && player.isPlaying()) {
			player.pause();
			state = STATE_PAUSED;
		}
		targetState = STATE_PAUSED;
	}

	public boolean isPlaying() {
		return isInPlaybackState() && player.isPlaying();
	}

	public int getCurrentPosition() {
		return isInPlaybackState() ? player.getCurrentPosition() : 0;
	}

	int getDuration() {
		return isInPlaybackState() ? player.getDuration() : 0;
	}

	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			player.seekTo(msec);
			seekWhenPrepared = 0;
		} else {
			seekWhenPrepared = msec;
		}
	}

	public void stopPlayback() {
		if (player != null) {
			if (isInPlaybackState()) {
				player.stop();
			}
			player.release();
			player = null;
			state = STATE_IDLE;
			targetState = STATE_IDLE;
		}
	}

	public void release(boolean clearTargetState) {
		if (player != null) {
			player.reset();
			player.release();
			player = null;
			state = STATE_IDLE;
			if (clearTargetState) {
				targetState = STATE_IDLE;
			}
		}
	}

	/** 0: keep the video's aspect ratio inside the view; any other value: fill the view. */
	public void toggleAspectRatio(int mode) {
		aspectMode = mode;
		applyAspect();
	}

	/**
	 * Always false in this stub. ijkplayer's IjkVideoView answers from its background-play
	 * setting.
	 */
	public boolean isBackgroundPlayEnabled() {
		return false;
	}

	/** No background playback here: the player is left as it is. */
	public void enterBackground() {
	}

	/**
	 * Does nothing in this stub. ijkplayer's version detaches the player from its background
	 * MediaPlayerService.
	 */
	public void stopBackgroundPlay() {
	}

	public ITrackInfo[] getTrackInfo() {
		if (!isInPlaybackState()) {
			return null;
		}
		MediaPlayer.TrackInfo[] tracks = player.getTrackInfo();
		ITrackInfo[] result = new ITrackInfo[tracks.length];
		for (int i = 0; i < tracks.length; i++) {
			result[i] = new TrackInfo(tracks[i]);
		}
		return result;
	}

	public int getSelectedTrack(int trackType) {
		return isInPlaybackState() ? player.getSelectedTrack(trackType) : -1;
	}

	public void selectTrack(int stream) {
		if (isInPlaybackState()) {
			player.selectTrack(stream);
		}
	}

	public void deselectTrack(int stream) {
		if (isInPlaybackState()) {
			player.deselectTrack(stream);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The controller toggles in any player state here and the touch is always consumed.
		// ijkplayer's IjkVideoView toggles it only in a playback state and returns false.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && controller != null) {
			controller.toggle();
		}
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		post(new Runnable() {
			@Override
			public void run() {
				applyAspect();
			}
		});
	}

	private void applyAspect() {
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;
		if (aspectMode == 0 && videoWidth > 0 && videoHeight > 0 && getWidth() > 0 && getHeight() > 0) {
			float scale = Math.min(getWidth() / (float) videoWidth, getHeight() / (float) videoHeight);
			width = Math.round(videoWidth * scale);
			height = Math.round(videoHeight * scale);
		}
		surfaceView.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
	}

	/** A platform track as an ITrackInfo. */
	private static final class TrackInfo implements ITrackInfo {
		final MediaPlayer.TrackInfo track;

		TrackInfo(MediaPlayer.TrackInfo track) {
			this.track = track;
		}

		@Override
		public String toString() {
			return track.toString();
		}
	}
}
