/*
 * Downloads an update APK over OkHttp into a temp folder under the app directory, copies it into a
 * download folder, checks it against the running app and hands it to the system installer.
 * onDownload first resets the speed counters and empties both folders. The result callback then
 * copies and checks the file, while the progress callback reports percent and, at most every 500
 * ms, an average speed. One shared instance holds the listener and the timing fields, so
 * setDownLoadListener should be called before onDownload. onCheckFile and onInstallAPK rebuild the
 * same file name from the version code to find the stored copy later.
 */
package com.norvidor.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import com.norvidor.listener.UIProgressResponseListener;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Request;

public class DownLoadUtils {
	private String TAG = "onAPKDownload";
	private onDownloadListener listener;
	private static DownLoadUtils dowanloadUtils;
	private final String targetTempPath = Configurators.getAppDirectory() + "temp/";
	private String targetPath = Configurators.getAppDirectory() + "download/";
	
	/**
	 * Timing state for the speed report, cleared by initialization at the start of each
	 * onDownload; startTime is set in onStart and curTime holds the time of the last speed report.
	 */
	private int downloadSpeed = 0;
	private int usedTime = 0;
	private long curTime = 0;
	private long startTime = 0;
	
	/**
	 * Lazily builds the shared instance, checking again inside a lock on the class before creating
	 * it, and returns the same object on every later call.
	 */
	public static DownLoadUtils getInstance(){
		if (dowanloadUtils == null){
			synchronized (DownLoadUtils.class) {
				if (dowanloadUtils == null){
					dowanloadUtils = new DownLoadUtils();
				}
			}
		}
		return dowanloadUtils;
	}
	/**
	 * 
	* Title: setDownLoadListener  
	* Description: 下载回调函数，必须监听
	* @param @param listener  
	* @return void
	 */
	public void setDownLoadListener(onDownloadListener listener){
		// Null is rejected with an exception, so this method can replace the listener but never
		// clear it.
		if (listener == null){
			throw new RuntimeException(" Download method listener must be rewritten !!!!!!!! ");
		}
		this.listener = listener;
	}
	
	/**
	 * Title: onDownload
	 * Description: 下载保存在指定的目录下的download
	 * @param fileVersionCode
	 *            版本号，下载之前会把老的apk删除
	 * @param context
	 *            上下文环境
	 * @param url
	 *            下载地址
	 * @return void
	 */
	public synchronized void onDownload(final Context context, String url, final String fileVersionCode,final boolean isShowProgress) {
		// Counters from an earlier download are reset here, so the first progress callback reports
		// speed at once (curTime is 0) and measures from the new start.
		initialization();
		File targetDirectoryCacheTemp = new File(targetTempPath);
		if(!targetDirectoryCacheTemp.exists()){
			targetDirectoryCacheTemp.mkdirs();
		}
		File targetDirectoryCache = new File(targetPath);
		if(!targetDirectoryCache.exists()){
			targetDirectoryCacheTemp.mkdirs();
		}
		// Both names embed the version code, e.g. "25" gives "norvidor_25_.apk". onCheckFile and
		// onInstallAPK rebuild the same name, so the pattern must match in all three places.
		final String target = targetTempPath + "norvidor_" +fileVersionCode+ "_.apk";
		final String targetChace = targetPath + "norvidor_" +fileVersionCode+ "_.apk";

		//下载之前删除之前的所有文件
		FileUtils.onDeleteFile(targetDirectoryCacheTemp,null);
		FileUtils.onDeleteFile(targetDirectoryCache,null);
		
		OkHttpClientManager.getInstance();
		// TAG is passed as the request tag, and onCancelDownLoad cancels by that same tag.
		OkHttpClientManager.getDownloadDelegate().downloadAsynLy(url, target, TAG, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onStart() {
				super.onStart();
				startTime = System.currentTimeMillis();
				if (listener != null && isShowProgress) {
					listener.onStart();
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				// On failure both folders are cleared, so no partial APK stays behind for
				// onCheckFile to find.
				onDeleteFileApk();
				if (listener != null && isShowProgress) {
					listener.onError();
				}
			}

			@Override
			public void onResponse(String response) {
				if (listener != null && isShowProgress) {
					// onComplete is sent before the copy and the check, so the listener may still
					// get onInstallError afterwards, or the process may end inside install.
					listener.onComplete();
				}
				
				if(!TextUtil.isEmpty(targetPath)){
					File targetDirectoryCache = new File(targetPath);
					if(!targetDirectoryCache.exists()){
						targetDirectoryCache.mkdirs();
					}
					// The finished file is copied into the download folder and the temp copy is
					// deleted; only the download-folder copy is checked and installed.
					Utility.copyFile(target, targetChace);
					File file = new File(target);
					if(file!=null && file.exists()){
						file.delete();
					}
					// With isShowProgress false the APK is only stored; a later onInstallAPK call
					// with the same version code checks and installs it.
					if (isShowProgress) {
						if(!getInstance().onCheckFile(fileVersionCode, context)){
							if (listener != null){
								listener.onInstallError();
							}
						} else {
							install(context, targetChace);
						}
					}
				}
			}

		}, new UIProgressResponseListener() {

			@Override
			public void onUIResponseProgress(long bytesRead, long contentLength, boolean done) {
				// Fraction of bytes read, scaled to a whole percent: 512000 of 2048000 bytes gives
				// 0.25 and reports 25.
				float progress = (float) bytesRead / (float) contentLength;
				if (listener != null && isShowProgress) {
					listener.onProgressChange(bytesRead, contentLength, (int)(progress*100));
				}
				
				// Speed is the average since start in KB/s, sent at most every 500 ms: 3145728
				// bytes after 6 s gives 3145728 / 6 / 1024 = 512. usedTime is raised to 1 during
				// the first second so the division never uses zero.
				if (curTime == 0 || (System.currentTimeMillis() - curTime >= 500)){
					curTime = System.currentTimeMillis();
					usedTime = (int) ((curTime - startTime) / 1000);
					if (usedTime == 0)
						usedTime = 1;
					downloadSpeed = ((int) bytesRead / usedTime / 1024);
					if (listener != null){
						listener.onSpeed(downloadSpeed);
					}
				}
			} 
		});
	}
	
	/**
	 * Title: onDeleteFileApk 
	 * Description: 删除安装包的temp和download文件夹中的文件
	 */
	public void onDeleteFileApk(){
		//删除数据
		File targetDirectoryCacheTemp = new File(targetTempPath);
		if(!targetDirectoryCacheTemp.exists()){
			targetDirectoryCacheTemp.mkdirs();
		}
		File targetDirectoryCache = new File(targetPath);
		if(!targetDirectoryCache.exists()){
			targetDirectoryCacheTemp.mkdirs();
		}
		// Same clearing as at the start of onDownload; the download's error callback calls this
		// too.
		FileUtils.onDeleteFile(targetDirectoryCacheTemp,null);
		FileUtils.onDeleteFile(targetDirectoryCache,null);
	}
	
	
	/**
	 * Opens the APK with an ACTION_VIEW intent of the package-archive type, then kills the current
	 * process so the installer can replace the app. If the file does not exist nothing happens; if
	 * starting the activity throws, the file is deleted and the shared listener gets
	 * onInstallError.
	 */
	public static void install(Context context, String path) {
		File file = new File(path);
		try {
			if(file != null && file.exists()){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				context.startActivity(intent);
				// The process ends right after the installer is launched, so no caller code after
				// install runs on success.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			// install is static, so the listener is read from the shared instance.
			onDownloadListener installListener = getInstance().listener;
			if (installListener != null){
				installListener.onInstallError();
			}
		}
	}
	
	/**
	 * 
	* Title: onCancelDownLoad  
	* Description:  取消下载
	* @return void
	 */
	public void onCancelDownLoad(){
		Log.e("TAG", "onCancelDownLoad");
		OkHttpClientManager.getInstance();
		// Requests tagged with TAG are cancelled, and onCancel is sent whether or not a download
		// was running.
		OkHttpClientManager.cancelTag(TAG);
		if (listener != null){
			listener.onCancel();
		}
	}
	
	
	/**
	 * 安装时检查apk是否完整
	 */
	public boolean onCheckFile(String fileVersionCode,Context context) {
		// Returns true only when the stored APK exists, parses as an archive, carries the given
		// version code and the running app's package name, and has the same signature set. Any
		// other result, including an exception, deletes the file and returns false. A missing file
		// returns false without deleting anything.
		boolean flag =false;
		if(!TextUtil.isEmpty(targetPath)){
			File targetDirectoryCacheTemp = new File(targetPath);
			if(!targetDirectoryCacheTemp.exists()){
				targetDirectoryCacheTemp.mkdirs();
			}
			final String target = targetPath + "norvidor_" +fileVersionCode+ "_.apk";
			if(!TextUtil.isEmpty(target)){
				File file = new File(target);
				if(file!=null && file.exists()){
					try {
						PackageInfo info = context.getPackageManager().getPackageArchiveInfo(target,
								PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
						if (info != null) {
							if(info.versionCode == NumberUtil.parseInt(fileVersionCode)
									&& context.getPackageName().equals(info.packageName)
									&& hasSameSignatures(context, info)){
								flag = true;
							}else{
								file.delete();
							}
						} else {
							file.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
						file.delete();
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Compares signatures as sets, so order does not matter and duplicates collapse: archive {A}
	 * against installed {A} matches, while {A, B} against {A} does not. An empty or null list on
	 * either side counts as a mismatch, and NameNotFoundException reaches the catch in
	 * onCheckFile, which deletes the file.
	 */
	private boolean hasSameSignatures(Context context, PackageInfo archiveInfo) throws PackageManager.NameNotFoundException {
		PackageInfo current = context.getPackageManager().getPackageInfo(context.getPackageName(),
				PackageManager.GET_SIGNATURES);
		if (archiveInfo.signatures == null || archiveInfo.signatures.length == 0
				|| current.signatures == null || current.signatures.length == 0) {
			return false;
		}
		return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
				.equals(new HashSet<Signature>(Arrays.asList(current.signatures)));
	}
	
	/**
	 * 安装APK
	 * @param context
	 */
	public void onInstallAPK(Context context,String fileVersionCode){
		if(!TextUtil.isEmpty(targetPath)){
			File targetDirectoryCacheTemp = new File(targetPath);
			if(!targetDirectoryCacheTemp.exists()){
				targetDirectoryCacheTemp.mkdirs();
			}
			final String target = targetPath + "norvidor_" +fileVersionCode+ "_.apk";
			File file = new File(target);
			// onCheckFile deletes a file that fails the check, so a rejected APK has to be
			// downloaded again before this can install it.
			if(file!=null && file.exists() && onCheckFile(fileVersionCode, context)){
				install(context,target);
			}
		}
	}
	
	/**
	 * 初始化数据
	 */
	public void initialization(){
		downloadSpeed = 0;
		usedTime = 0;
		curTime = 0;
		startTime = 0;
	}
	
	
	/**
	 * onStart, onProgressChange, onComplete, onError and onInstallError are sent only when the
	 * download was started with isShowProgress true, except that onInstallError is also sent when
	 * the installer cannot be started. onSpeed and onCancel are sent regardless.
	 */
	public interface onDownloadListener {
		void onProgressChange(long alreadyFinished, long fileSize, int progress);

		void onComplete();

		void onError();

		/**
		 * speed is the KB/s average computed in the progress callback.
		 */
		void onSpeed(int speed);

		void onCancel();

		void onStart();

		void onInstallError();

	}
}
