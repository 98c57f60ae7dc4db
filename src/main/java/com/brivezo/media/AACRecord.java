/*
 * Records microphone audio to an AAC file and reports progress and results to an
 * IOnRecordListener. The constructor checks the API level and external storage, resolves the
 * output path and creates a MediaRecorder. startRecord configures and starts the recorder and a
 * one-second Timer. Each timer tick is posted to recordHandler, so counting, the 30-second cap and
 * all listener callbacks run on the thread that built the instance. stopRecord or the cap ends a
 * recording through releaseRecord, which discards the recorder so the next start builds a new one.
 */
package com.brivezo.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.brivezo.library.media.R;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(10)
public final class AACRecord {

	private static final String DEFAULT_FILE_NAME = "upload_record.aac";
	private static final int MAX_RECORD_SECONDS = 30;
	private static final int MSG_RECORD_UPDATING = 1;
	private static final int MSG_RECORD_COMPLETE = 2;
	private static final int MSG_RECORD_ERROR = -1;

	private String mFilePath;
	private MediaRecorder mRecorder;
	private Context mContext;
	private Timer recordSecondTimer;
	private boolean isRecording;
	private boolean isEnable;
	private int mRecordSeconds;
	private IOnRecordListener mOnRecordListener;
	/**
	 * Static, so the 8-second toast throttle in startRecord is shared by every instance.
	 */
	private static long lastToastTime = -1;

	public AACRecord(Context context) {
		mContext = context;
		init();
	}

	private void init() {
		// Below API 10 no recorder, path or timer is created and isEnable stays false.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
			Toast.makeText(mContext, "该版本暂时不支持录音", Toast.LENGTH_LONG).show();
			isEnable = false;
		} else {
			isEnable = checkSDCardState();
			if (isEnable) {
				// The path is resolved only when storage is mounted at construction.
				mFilePath = getRecordUploadPath();
			}
			initialize();
			recordSecondTimer = new Timer();
		}
	}

	private void initialize() {
		try {
			mRecorder = new MediaRecorder();
		} catch (Exception e) {
			mRecorder = null;
			Logger.e("initialize MediaRecorder catch exception.");
		}
	}

	private boolean checkSDCardState() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private String getRecordUploadPath() {
		return Util.getRecordUploadPath(DEFAULT_FILE_NAME);
	}

	public String getFilePath() {
		return mFilePath;
	}

	public boolean startRecord() {
		// Storage is checked again on each start. Example: a toast at 0 s, a call at 5 s stays
		// silent, and a call at 9 s shows the toast again.
		isEnable = checkSDCardState();
		if (!isEnable) {
			long curTime = new Date().getTime();
			if (lastToastTime == -1 || (curTime - lastToastTime) > 8 * 1000) {
				lastToastTime = curTime;
				Toast.makeText(mContext, R.string.msg_need_mount_sd_card, Toast.LENGTH_SHORT)
						.show();
			}
			return false;
		}
		if (isRecording) {
			return false;
		}
		// Drops any leftover recorder, so the null check below creates a new one for each
		// recording.
		releaseRecord();

		try {
			mRecordSeconds = 0;

			if (mRecorder == null) {
				initialize();
			}
			if (mRecorder == null) {	// 如果还是null,说明录音出了问题
				return false;
			}

			// MediaRecorder needs this order: source, then format, then file and encoder, and
			// prepare before start.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setOutputFile(mFilePath);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setAudioSamplingRate(8000);
			mRecorder.setAudioEncodingBitRate(60000);
			mRecorder.setAudioChannels(1);
			
			mRecorder.prepare();
			mRecorder.start();

			// Set only after start succeeds, so a failure leaves it false and a later start is
			// still allowed.
			isRecording = true;
			// A cancelled Timer cannot schedule again, so each recording gets a new one, and its
			// first tick runs at once.
			recordSecondTimer = new Timer();
			recordSecondTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					recordHandler.sendEmptyMessage(MSG_RECORD_UPDATING);
				}
			}, 0, 1000);

		} catch (Exception e) {
			Logger.e("MediaRecorder prepare() exception: " + e.getMessage());
			e.printStackTrace();
			// The handler then releases the recorder and calls onRecordError with an empty
			// message.
			recordHandler.sendEmptyMessage(MSG_RECORD_ERROR);
			return false;
		}
		return true;
	}

	/**
	 * Created without a Looper argument, so it binds to the constructing thread's looper and runs
	 * ticks from the Timer thread there.
	 */
	private Handler recordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_RECORD_UPDATING:
					if (isRecording && mOnRecordListener != null) { // 更新显示
						// Post-increment: the listener sees 0 on the first tick, then 1, 2 and so
						// on. After the tick that reports 29 the count is 30, and the cap below
						// ends the recording.
						mOnRecordListener.onRecordProgressUpdate(mRecordSeconds++);
					}
					if (mRecordSeconds >= MAX_RECORD_SECONDS) {
						// Sends no completion message; a later stopRecord reports the capped 30.
						cancelRecordForTimeout();
					}
					break;

				case MSG_RECORD_COMPLETE:
					if (mOnRecordListener != null) {
						mOnRecordListener.onRecordSuccess(msg.arg1, mFilePath);
					}
					break;
				case MSG_RECORD_ERROR:
					releaseRecord();
					if (mOnRecordListener != null) {
						mOnRecordListener.onRecordError("");
					}
					break;
				default:
					break;
			}
		}
	};

	private void cancelRecordForTimeout() {
		isRecording = false;
		recordSecondTimer.cancel();
		releaseRecord();
	}
	
	public int stopRecord() {
		Logger.e("stop record..");
		try {
			// Cleared first, so a tick still in the queue no longer calls the listener or advances
			// the count.
			isRecording = false;
			Logger.e("record timer cancel..");
			recordSecondTimer.cancel();
			releaseRecord();
		} catch (Exception err) {
			Logger.e("stop record exception: " + err.getMessage());
		}
		// The listener gets the capped length later, with the path, and the same value is returned
		// now. Example: stopped after 12 ticks, both report 12.
		recordHandler.obtainMessage(MSG_RECORD_COMPLETE, Math.min(mRecordSeconds, MAX_RECORD_SECONDS), 0).sendToTarget();

		Logger.e("stopRecord, mRecordSeconds: " + mRecordSeconds);
		// 返回的时长不超过最大录音时长
		if (mRecordSeconds > MAX_RECORD_SECONDS)
			mRecordSeconds = MAX_RECORD_SECONDS;
		int recordSeconds = mRecordSeconds;
		mRecordSeconds = 0;

		Logger.e("recordSeconds: " + recordSeconds + ", mRecordSeconds: " + mRecordSeconds);

		return recordSeconds;
	}

	public void releaseRecord() {
		if (mRecorder != null) {
			try {
				// stop can throw, for example on a recorder that never started. Separate catches
				// let release still run.
				mRecorder.stop();
			} catch (Exception e) {
				Logger.e("releaseRecord. stop exception: " + e.getMessage());
			}
			try {
				mRecorder.release();
			} catch (Exception e) {
				Logger.e("releaseRecord. release exception: " + e.getMessage());
			}
			mRecorder = null;
		}
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setIOnRecordListener(IOnRecordListener listener) {
		mOnRecordListener = listener;
	}

}
