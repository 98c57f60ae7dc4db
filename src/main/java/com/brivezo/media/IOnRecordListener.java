/*
 * Callbacks for recording events; AACRecord calls the progress, success and error methods.
 */
package com.brivezo.media;

public interface IOnRecordListener {

	void onRecordStart();
	void onRecordCancel();
	void onRecordError(String errorMsg);
	void onPermissionsError();
	void onRecordProgressUpdate(int seconds);
	void onRecordSuccess(int seconds, String filePath);
}
