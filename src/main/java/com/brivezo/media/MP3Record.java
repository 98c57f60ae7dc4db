/*
 * Records microphone audio to a fixed MP3 file on external storage and reports start, progress,
 * completion, cancellation and errors to an IOnRecordListener. The constructor builds the
 * MP3Recorder only when storage is mounted, and gives it the inner handler. startRecord starts the
 * recorder and a once-per-second Timer whose ticks become progress messages. A tick past
 * maxRecordLength calls stop. stop and notifyRecordCanceled halt the timer and recorder, then post
 * code 5 or the cancel code, which clear isRecording and notify the listener on the handler's
 * thread.
 */
package com.brivezo.media;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.brivezo.library.media.R;
import com.kubility.demo.MP3Recorder;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/** 
 * <p>
 * 录制音频文件到sdcard。
 * <br>
 * 只支持 mp3 格式
 * <br>
 * 注意：需加入 android.permission.RECORD_AUDIO 权限
 * <p>
 *
 */
public final class MP3Record {
	// 录音保存的文件名
	private static final String DEFAULT_FILE_NAME = "upload_recorder.mp3";
	// 默认最大录音时长, 单位:秒
	private static final int DEFAULT_MAX_RECORD_SECONDS = Integer.MAX_VALUE;
	
	private static final int MSG_REC_UPDATING = 100;
	private static final int MSG_REC_CANCEL = 101;
	private static final int MSG_RECORDING = 1000;
	/** Toast消息间隔 */
	private static final long TOAST_INTERVAL = 8 * 1000;
	/**
	 * Static, so the eight-second throttle on the mount-storage toast is shared by every instance;
	 * -1 means no toast has been shown yet.
	 */
	private static long lastToastTime = -1;
	
	private MP3Recorder mRecorder;
	/**
	 * Built at field initialization with Handler's no-Looper constructor, so the object must be
	 * created on a thread that has a Looper; every message is handled there.
	 */
	private RecordHandler recordHandler = new RecordHandler(this);
	private boolean isRecording;
	/** 录音完毕后生成的文件路径 */
	private String mFilePath;
	private IOnRecordListener mOnRecordListener;
	private Context mContext;
	// 是否可以录音
	private boolean isEnable;
	private int maxRecordLength;
	private int mRecordSeconds;
	private Timer recordSecondTimer;
	private SoundAmplitudeListener soundAmplitudeListen;

	/**
	 * <p>
	 * 录制音频文件到sdcard。
	 * <p>
	 */
	public MP3Record(Context context) {
		mContext = context;
		init();
	}
	private void init() {
		maxRecordLength = DEFAULT_MAX_RECORD_SECONDS;
		isEnable = checkSDCardState();
		if (isEnable) {
			mFilePath = getRecordUploadPath();
			Log.e("TAG", mFilePath);
			mRecorder = new MP3Recorder(mFilePath, 16000);
			// soundAmplitudeListen is still null during construction, so a listener supplied later
			// is attached by setSoundAmplitudeListent.
			if(null != soundAmplitudeListen) {
				mRecorder.setSoundAmplitudeListen(soundAmplitudeListen);
			}
			mRecorder.setHandle(recordHandler);
		}
	}
	
	public void setMaxRecordLength(int max) {
		maxRecordLength = max;
	}
	/** 判断SD卡是否挂载 */
	private boolean checkSDCardState() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	private String getRecordUploadPath() {
		return Util.getRecordUploadPath(DEFAULT_FILE_NAME);
	}
	
	/** 文件保存的地址 */
	public String getFilePath() {
		return mFilePath;
	}
	
	public void startRecord(Context context) {
		// Storage is checked again on each start because it may have been unmounted since
		// construction; the posted code -6 reaches the listener as onRecordError.
		isEnable = checkSDCardState();
		if (!isEnable) {
			long time = System.currentTimeMillis();
			if (lastToastTime == -1 || (time - lastToastTime > TOAST_INTERVAL)) {
				lastToastTime = time;
				Toast.makeText(mContext, R.string.msg_need_mount_sd_card,
						Toast.LENGTH_SHORT).show();
			}
			// 没有SD卡
			recordHandler.sendEmptyMessage(-6);
			return;
		}
		// A start while already recording posts MSG_RECORDING, which the handler's switch has no
		// case for, so the call has no further effect.
		if (mRecorder != null && mRecorder.isRecording()) {
			recordHandler.sendEmptyMessage(MSG_RECORDING);
			return;
		}
		if (isRecording) {
			recordHandler.sendEmptyMessage(MSG_RECORDING);
			return;
		}
		try {
			mRecorder.start(context);
			mRecordSeconds = 0;
			isRecording = true;
			// The timer fires at once and then every 1000 ms, so the first progress message
			// carries 1; with maxRecordLength 60, the tick carrying 61 triggers the timeout stop.
			recordSecondTimer = new Timer();
			recordSecondTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Once isRecording is false the timer is cancelled, but this last tick still
					// posts an update, which the handler drops because it checks isRecording.
					if (!isRecording) {
						recordSecondTimer.cancel();
					}
					Logger.v("----- record seconds: " + mRecordSeconds + ", " + recordSecondTimer);
					mRecordSeconds++;
					recordHandler.sendMessage(recordHandler.obtainMessage(MSG_REC_UPDATING, mRecordSeconds));
				}
			}, 0, 1000);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("Recording Failed");
			recordHandler.sendEmptyMessage(-1);
		}
	}
	
	/**
	 * Unlike stop, this posts MSG_REC_CANCEL, so the listener gets onRecordCancel instead of
	 * onRecordSuccess; an exception from the recorder skips the message.
	 */
	public void notifyRecordCanceled() {
		if (recordSecondTimer != null) {
			recordSecondTimer.cancel();
		}
		// 停止录音
		if (mRecorder != null) {
			try {
				mRecorder.stop();
				recordHandler.sendEmptyMessage(MSG_REC_CANCEL);
				Thread.sleep(200);
			} catch (Exception e) {
				Logger.e("stopRecord catch exception: " + e.getMessage());
			}
		}
	}
	
	/** 停止录制 */
	public void stop() {
		if (recordSecondTimer != null) {
			recordSecondTimer.cancel();
		}
		// 停止录音
		if (mRecorder != null) {
			try {
				mRecorder.stop();				
				// Code 5 is handled as completion: isRecording is cleared and onRecordSuccess
				// receives the elapsed seconds and file path.
				recordHandler.sendEmptyMessage(5);
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e("stopRecord catch exception: " + e.getMessage());
			}
		}
	}
	
	private void notifyRecordUpdate(int recordSeconds) {
		// Without a listener, progress is neither reported nor checked against maxRecordLength.
		if (mOnRecordListener != null) {
			if (recordSeconds > maxRecordLength) {
				stopRecordForTimeout();
			} else {
				mOnRecordListener.onRecordProgressUpdate(recordSeconds);
			}
		}
	}
	
	private void stopRecordForTimeout() {
		String msg = formatStrings(mContext, R.string.msg_record_max_length, maxRecordLength);
		Toast.makeText(mContext, msg, 1500).show();
		stop();
	}
	
	public static String formatStrings(Context context, int id, Object... args) {
		return context == null ? "" : String.format(getString(context, id), args);
	}
	
	public static String getString(Context context, int resId) {
		String string = "";
		try {
			string = context == null ? "" : context.getString(resId);
		} catch (Exception e) {
			e.printStackTrace();
			string = "";
		}
		return string;
	}

	private void notifyRecordCompleted() {
		if (mOnRecordListener != null){
			// Clamps the reported length, so a timeout stop after the tick carrying 61 with a
			// limit of 60 reports 60.
			if(mRecordSeconds > maxRecordLength) {
				mRecordSeconds = maxRecordLength;
			}
			mOnRecordListener.onRecordSuccess(mRecordSeconds, mFilePath);
		}
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setIOnRecordListener(IOnRecordListener l) {
		mOnRecordListener = l;
	}
	
	public void setSoundAmplitudeListent(SoundAmplitudeListener l) {
        // A null listener is ignored. mRecorder exists only if storage was mounted at
        // construction; without it startRecord gives the "mount SD card" message.
        if (l != null) {
            soundAmplitudeListen = l;
            if (mRecorder != null) mRecorder.setSoundAmplitudeListen(soundAmplitudeListen);
        }
    }
	
	/**
	 * Inner handler holding a weak reference to its MP3Record; messages are dropped once that
	 * reference has been cleared.
	 */
	private class RecordHandler extends Handler {
		
		private WeakReference<MP3Record> mRecord;

		public RecordHandler(MP3Record record) {
			mRecord = new WeakReference<MP3Record>(record);
		}

		@Override
		public void handleMessage(Message msg) {
			if(mRecord == null || mRecord.get() == null) return;
			MP3Record recordProxy = mRecord.get();
			
			switch (msg.what) {
			case MSG_REC_UPDATING:
				if(recordProxy.isRecording) { // 保证是在录音状态
					int seconds = (Integer)msg.obj;
					Logger.v("record seconds: " + seconds);
					recordProxy.notifyRecordUpdate(seconds);
				}
				break;
			case 5:
				recordProxy.isRecording = false;
				recordProxy.notifyRecordCompleted();
				break;
			// Codes -10 and -4 end recording as a permission error: the flag is cleared, the
			// enclosing instance's timer and recorder are stopped, then onPermissionsError is
			// called.
			case -10:
			case -4:
				recordProxy.isRecording = false;
				if (recordSecondTimer != null) {
					recordSecondTimer.cancel();
				}
				// 停止录音
				if (mRecorder != null) {
					try {
						mRecorder.stop();
					} catch (Exception e) {
						e.printStackTrace();
						Logger.e("stopRecord catch exception: " + e.getMessage());
					}
				}
				if (recordProxy.mOnRecordListener != null) {
					recordProxy.mOnRecordListener.onPermissionsError();
				}
				break;
			case -7:
			case -6:
			case -5:
			case -3:
			case -2:
			// These codes, including -6 and -1 posted by startRecord, all reach onRecordError with
			// an empty string.
			case -1:
				if (recordProxy.mOnRecordListener != null) {
					recordProxy.mOnRecordListener.onRecordError("");
				}
				break;
			case 1:
				if (recordProxy.mOnRecordListener != null){
					recordProxy.mOnRecordListener.onRecordStart();
				}
				break;
			case MSG_REC_CANCEL:
				recordProxy.isRecording = false;
				if (recordProxy.mOnRecordListener != null) recordProxy.mOnRecordListener.onRecordCancel();
				break;
			default:
				break;
			}
		}
	}
}
