/*
 * Starts voice-file downloads through OkHttp and passes progress, success and failure to the
 * caller's listener. State lives in static flags. isDownload is true from the request's start
 * until it ends. isCancleDownload, set by onCancelDownload, is handed to onFailed so callers can
 * tell a cancel from an error, and it is reset when a download ends.
 */
package com.norvidor.utils;

import com.norvidor.listener.UIProgressResponseListener;

import okhttp3.Request;

public class DownloadAudioUtils {
	private static DownloadAudioUtils singleton;
	private static  boolean isDownload = false;
	private static  boolean isCancleDownload = false;
	
	public static DownloadAudioUtils getInstance(){
		if(singleton==null){
			synchronized (DownloadAudioUtils.class){
				if(singleton==null){
					singleton = new DownloadAudioUtils();
				}
			}
		}
		return singleton;
	}
	
	/**
	 * 
	* Title: onCancelDownload  
	* Description: 取消下载
	* @param  tag
	* @return void
	 */
	public static void onCancelDownload(String tag){
		// The flag is set before cancelling so the resulting onError reports a cancel; it stays
		// set until the next download succeeds or fails, even if no request carried the tag.
		isCancleDownload = true;
		OkHttpClientManager.getInstance();
		OkHttpClientManager.cancelTag(tag);
	}
	
	/**
	 * 
	* Title: onDownloadAudioFile  
	* Description: 下载语音文件
	* @param url
	* @param path
	* @param listener  
	* @return void
	 */
	public synchronized static void onDownloadAudioFile(String url,String path,final OnDownLoadAudioListener listener) {
		Log.e("DADADA", "开始下载语音 onDownloadAudioFile");
		OkHttpClientManager.getInstance();
		// The URL itself is the request tag, so onCancelDownload must be given the same URL to
		// stop this download.
		OkHttpClientManager.getDownloadDelegate().downloadAudioAsyns(url, path, url, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onStart() {
				super.onStart();
				isDownload = true;
			}

			@Override
			public void onError(Request request, Exception e) {
				isDownload = false;
				if(listener!=null){
					listener.onFailed(e,isCancleDownload);
				}
				isCancleDownload = false;
			}

			@Override
			public void onResponse(String response) {
				isDownload = false;
				isCancleDownload = false;
				if(listener!=null){
					listener.onSuccess(response);
				}
			}
		}, new UIProgressResponseListener() {

			@Override
			public void onUIResponseProgress(long bytesRead, long contentLength, boolean done) {
				if(done){
					Log.e("Ly_audio_downlaod", "---- 下载完成----- ");
				}
				if(listener!=null){
					listener.onProgressUpdate(bytesRead,contentLength,done);
				}
			}
		});
	}
	
	public interface OnDownLoadAudioListener{
		public void onSuccess(String responseResult);
		public void onFailed(Exception e,boolean isCancleDownload);
		public void onProgressUpdate(long bytesRead, long contentLength, boolean done);

	}
	
	/**
	 * Instance method reading a static flag, so it reflects the latest download started by any
	 * caller.
	 */
	public boolean isDownloadAudio(){
		return isDownload;
	}
}
