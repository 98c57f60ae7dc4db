/*
 * Builds MP3 recorders and manages a directory cache of downloaded audio whose entries are named
 * by the MD5 hex of their source URL. A download started through oncacheAudioFile hands control to
 * DownloadAudioUtils; on success it calls saveFile, which prunes the oldest entry once the
 * directory holds more than 100 files, and on failure it deletes any file already at that name
 * before notifying the listener. isExist looks entries up by the same URL-to-name rule, so all of
 * these must keep applying makeMd5 to the unchanged URL.
 */
package com.norvidor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.brivezo.media.IOnRecordListener;
import com.brivezo.media.MP3Record;
import com.brivezo.media.SoundAmplitudeListener;

import java.io.File;
import java.util.TreeMap;

/**
 * 资源管理 类
 * 
 */
public final class MediaManager {

	/**
	 * 初始化 MP3Record
	 * 
	 * @param context
	 * @return
	 */
	public static MP3Record initMP3Record(Context context) {
		// Passes null for both listeners, so no amplitude listener is registered and the record
		// listener is set to null.
		return initMP3Record(context, null, null);
	}

	/**
	 * 初始化 MP3Record
	 * 
	 * @param context
	 * @return
	 */
	public static MP3Record initMP3Record(Context context,
			IOnRecordListener listener, SoundAmplitudeListener amplitudeListen) {
		MP3Record record = new MP3Record(context);
		// init recorder
		record.setMaxRecordLength(Integer.MAX_VALUE);
		record.setIOnRecordListener(listener);
		// The amplitude listener is set only when given, while the record listener is set even
		// when null.
		if (amplitudeListen != null) {
			record.setSoundAmplitudeListent(amplitudeListen);
		}
		return record;
	}

	/**
	 * 通过 MD5加密
	 * 
	 * @param mediaDirectroy
	 *            检测存储文件夹下MD5加密的地址
	 * @return
	 */
	public static File isExist(Context context, String url, String mediaDirectroy) {
		// Empty url or directory throws; otherwise null means the directory is missing or empty,
		// or no file named by the URL's MD5 exists in it.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mediaDirectroy)) {
			throw new RuntimeException(" url & disk is empry ");
		}
		File fileDir = new File(mediaDirectroy);
		File file = null;
		if (fileDir != null && fileDir.exists() && getFileCount(fileDir) != 0) {
			String fileName = mediaDirectroy + "/" + MD5.makeMd5(url);
			file = new File(fileName);
			if (file == null || !file.exists()) {
				file = null;
			}
		}
		return file;
	}

	/**
	 * 存储文件
	 * 
	 * @param mediaDirectroy
	 *            存储文件的路径
	 */
	@SuppressLint("UseValueOf")
	public synchronized static void saveFile(Context context, String url, String mediaDirectroy) {
		File fileDir = new File(mediaDirectroy);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		String oldestPath = "";

		// Runs only at 101 or more entries and removes a single file, so the count drops by one
		// per call; files sharing a modification time collapse to one TreeMap key, and firstKey
		// picks the smallest, oldest timestamp.
		if (getFileCount(fileDir) > 100) {// 最多缓存100条，超过则删除第一条
			TreeMap<Long, File> fileTree = new TreeMap<Long, File>();
			File[] files = fileDir.listFiles();
			for (int i = 0, length = files.length; i < length; i++) {
				fileTree.put(new Long(files[i].lastModified()), files[i]);
			}
			oldestPath = fileTree.get(fileTree.firstKey()).getPath();
			if (!TextUtils.isEmpty(oldestPath)) {
				File oldestFile = new File(oldestPath);
				if (oldestFile != null && oldestFile.exists()) {// 删除最早的文件
					Log.e("TAG", "缓存数量已满 删除最早的数据  " + oldestPath);
					oldestFile.delete();
					fileTree.clear();
				}
			}
		}
		// Writes nothing itself; it only logs the cache path built from the URL.
		Log.e("TAG", "缓存新的  " + mediaDirectroy + "/" + MD5.makeMd5(url));
	}

	/**
	 * 获取文件数量
	 * 
	 * @param fileDir
	 * @return
	 */
	public static long getFileCount(File fileDir) {
		long size = 0;
		// A null or nonexistent directory counts as zero entries; subdirectories count like files.
		if (fileDir == null || !fileDir.exists()) {
			return 0;
		}
		File[] flist = fileDir.listFiles();
		size = flist.length;
		return size;
	}

	/**
	 * 删除文件
	 * 
	 * @param filePath
	 *            存储文件的路径
	 */
	public static void deleteFile(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			throw new RuntimeException(" filePath is empry ");
		}
		File file = new File(filePath);
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	/**
	 * 是否正在下载
	 */
	public static boolean isDownloadAudio() {
		return DownloadAudioUtils.getInstance().isDownloadAudio();
	}

	/**
	 * 缓存文件
	 */
	public interface OnAudioDownloadListener {
		public void onComplete();

		public void onError();// 下载失败
		public void onCancle();
	}

	/**
	 * 下载音频文件，并将其存放到SD卡
	 * @param context 上下文context
	 * @param url 文件下载路径
	 * @param saveDir 下载后保存的文件夹路
	 * @param audioDownloadListener 下载完成的监听 监听
	 */
	synchronized public static void oncacheAudioFile(final Context context, final String url, final String saveDir,
			final OnAudioDownloadListener audioDownloadListener) {
		Log.e("DADADA", "开始下载语音 oncacheAudioFile");
        // Progress updates are ignored; only the success and failure callbacks reach the caller's
        // listener.
        DownloadAudioUtils.getInstance().onDownloadAudioFile(url, saveDir, new DownloadAudioUtils.OnDownLoadAudioListener() {
            @Override
            public void onProgressUpdate(long cur, long max, boolean isFinish) {

            }

            @Override
            public void onSuccess(String filePath) {
            	Log.e("DADADA", "下载成功 onDownloadAudioFile");
            	Log.e("TAG", "下载成功  " + filePath);
				// Pruning runs before the listener is told of completion.
				saveFile(context, url, saveDir);
				if (audioDownloadListener != null) {
	                audioDownloadListener.onComplete();
				}
            }

            @Override
            public void onFailed(Exception e, boolean isCancel) {
            	Log.e("DADADA", "下载失败 onDownloadAudioFile");
                e.printStackTrace();
                Log.e("IOP", "下载失败");
                try {
                    // 下载文件没成功又不删除文件，就可能会后续读取到空文件，产生读取不到数据的错误
                    File fileTemp=new File(saveDir+"/"+MD5.makeMd5(url));
                    if(fileTemp!=null&&fileTemp.exists()){
                    	fileTemp.delete();
                    }
        		} catch (Exception e2) {
        			e2.printStackTrace();
        		}
                // isCancel picks onCancle over onError; with a null listener nothing is notified.
                if (isCancel) {
                	if (audioDownloadListener != null) {
                        audioDownloadListener.onCancle();
					}
    			} else {
                if (audioDownloadListener != null) {
                    audioDownloadListener.onError();
    			}
                }
            }
        });

	}

	public static void onCancelDownload(String fileUrl) {
		DownloadAudioUtils.onCancelDownload(fileUrl);
	}
}
