/*
 * A vertical layout built in code, with a camera preview SurfaceView filling the space above a
 * horizontal ProgressBar that counts seconds up to RECORD_MAX_TIME. When the surface is created
 * the camera opens and previews. record() makes a temporary mp4 in a cache "video" folder, hands
 * the unlocked camera to a MediaRecorder and starts a one-second Timer. The Timer advances the
 * bar, then at the limit stops and calls the listener. stop() tears down timer, recorder and
 * camera and also runs when the surface is destroyed. Callers read getTimeCount and getmRecordFile
 * after recording.
 */
package com.norvidor.widget;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 短视频录制视图：上面是相机预览，下面是录制进度条。
 * record() 开始录制，每秒计数一次，到最长时间自动停止并回调 onRecordFinish。
 */
public class MovieRecorderView extends LinearLayout implements MediaRecorder.OnErrorListener {
	/** 视频分辨率 */
	private static final int VIDEO_WIDTH = 320;
	private static final int VIDEO_HEIGHT = 240;
	/** 最长录制时间（秒） */
	private static final int RECORD_MAX_TIME = 10;

	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private ProgressBar mProgressBar;
	private MediaRecorder mMediaRecorder;
	private Camera mCamera;
	private Timer mTimer;
	private OnRecordFinishListener mOnRecordFinishListener;
	/** 已录制的秒数 */
	private int mTimeCount;
	/**
	 * Null until record() creates it, and set back to null when record() fails.
	 */
	private File mRecordFile = null;

	public MovieRecorderView(Context context) {
		this(context, null);
	}

	public MovieRecorderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MovieRecorderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
		mSurfaceView = new SurfaceView(context);
		// Height 0 with weight 1 gives the preview all height the progress bar does not use.
		addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Progress is measured in seconds, the same unit as mTimeCount.
		mProgressBar.setMax(RECORD_MAX_TIME);
		addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(new CustomCallBack());
	}

	private class CustomCallBack implements SurfaceHolder.Callback {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// An IOException from setPreviewDisplay is only printed; the preview then stays
				// off.
				initCamera();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Releasing here means coming back to the view re-runs surfaceCreated, which opens the
			// camera again.
			stop();
		}
	}

	/**
	 * 打开相机，预览界面已创建时开始预览
	 */
	public void initCamera() throws IOException {
		// An already open camera is reused; record() calls this again after surfaceCreated has
		// usually opened it.
		if (mCamera == null) {
			try {
				// Camera.open() opens the first back-facing camera, returns null when there is
				// none and throws RuntimeException when the camera is unavailable.
				mCamera = Camera.open();
			} catch (RuntimeException e) {
				e.printStackTrace();
				mCamera = null;
				return;
			}
			if (mCamera == null) {
				return;
			}
			// Rotates the preview for portrait display; setOrientationHint(90) in initRecord does
			// the same for the saved file.
			mCamera.setDisplayOrientation(90);
		}
		// With no valid surface yet, preview is left for surfaceCreated to start.
		if (mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
			mCamera.setPreviewDisplay(mSurfaceHolder);
			mCamera.startPreview();
		}
	}

	/**
	 * 开始录制，到最长时间自动停止并回调
	 */
	public void record(final OnRecordFinishListener onRecordFinishListener) {
		this.mOnRecordFinishListener = onRecordFinishListener;
		try {
			// createTempFile inserts generated characters between prefix and suffix, so each
			// recording gets its own file, which stays on disk after success.
			mRecordFile = File.createTempFile("recording", ".mp4", getRecordDir());
			initCamera();
			initRecord();
			// Count and bar restart at zero for every recording.
			mTimeCount = 0;
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// First tick after 1 s sets 1; the tenth tick at 10 s reaches RECORD_MAX_TIME,
					// stops and reports.
					mTimeCount++;
					mProgressBar.setProgress(mTimeCount);
					if (mTimeCount >= RECORD_MAX_TIME) {
						stop();
						if (mOnRecordFinishListener != null) {
							mOnRecordFinishListener.onRecordFinish();
						}
					}
				}
			}, 1000, 1000);
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			// Releases whatever was already set up before the failure.
			stop();
			// Nothing was recorded: the release then finds no time and reports it as too short.
			mTimeCount = 0;
			if (mRecordFile != null) {
				mRecordFile.delete();
				mRecordFile = null;
			}
		}
	}

	private File getRecordDir() {
		// The external cache dir can be null when shared storage is unavailable, so the internal
		// cache is used instead.
		File dir = getContext().getExternalCacheDir();
		if (dir == null) {
			dir = getContext().getCacheDir();
		}
		File videoDir = new File(dir, "video");
		if (!videoDir.exists()) {
			videoDir.mkdirs();
		}
		return videoDir;
	}

	private void initRecord() throws IOException {
		mMediaRecorder = new MediaRecorder();
		mMediaRecorder.reset();
		if (mCamera != null) {
			// The camera must be unlocked before setCamera so the recorder can take it over.
			mCamera.unlock();
			mMediaRecorder.setCamera(mCamera);
		}
		mMediaRecorder.setOnErrorListener(this);
		mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
		// MediaRecorder requires sources before setOutputFormat, encoders and size after it, and
		// the output file before prepare; reordering these calls throws IllegalStateException.
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mMediaRecorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
		mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
		mMediaRecorder.setOrientationHint(90);
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mMediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
		mMediaRecorder.prepare();
		mMediaRecorder.start();
	}

	/**
	 * 停止录制，释放录制器和相机；可重复调用
	 */
	public synchronized void stop() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mProgressBar.setProgress(0);
		if (mMediaRecorder != null) {
			// Cleared first so teardown errors do not reach onError.
			mMediaRecorder.setOnErrorListener(null);
			try {
				// MediaRecorder.stop throws RuntimeException when no valid data was recorded, such
				// as a stop right after start; it is caught so release still runs.
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		if (mCamera != null) {
			// The camera is released after the recorder that was using it.
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Seconds counted by the timer; 0 after a failed start.
	 */
	public int getTimeCount() {
		return mTimeCount;
	}

	public File getmRecordFile() {
		return mRecordFile;
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		try {
			if (mr != null) {
				// reset() returns the recorder to its idle state; any exception from it is only
				// printed.
				mr.reset();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 录制完成回调
	 */
	public interface OnRecordFinishListener {
		void onRecordFinish();
	}
}
