/*
 * Helpers for the app's storage folder: totalling its size, clearing caches, deleting files
 * recursively with or without a name filter, and turning byte counts and speeds into short text.
 * Every folder path is built once from Configurators.getAppDirectory() when the class loads. The
 * recursive delete helpers remove files but keep every directory. deleteFile and onDeleteFilter
 * also skip any name containing their filter, so .txt files such as those IOUtils writes survive
 * onCleanCache.
 */
package com.norvidor.utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {
	final static String appDirectory = Configurators.getAppDirectory();
	final static String cacheImageDirectory = appDirectory+"/cache/images";
	/**
	 * These paths are appended without a separator, so they depend on getAppDirectory() ending
	 * with one.
	 */
	final static String tempDirectory = appDirectory + "temp";
	final static String downloadDirectory = appDirectory+"download";
	final static String photoDirectory = appDirectory + "photo";
	final static String galleryDirectory = appDirectory+"gallery";
	final static String audioDirectory = appDirectory+"audio";
	
	/**
	 * 
	* Title: onCacheSize  
	* Description: 获取缓存大小
	* @return long
	 */
	public static long onCacheSize(){
		// -1 means no size was computed: either the directory string is empty or getFileSize
		// threw.
		long size = -1;
		try{
			if(!TextUtil.isEmpty(appDirectory)){
				// 应用目录
				File fileDir = new File(appDirectory);
				size = getFileSize(fileDir);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	// 获得所有文件 的总大小
	public static long getFileSize(File fileDir) throws Exception {
		long size = 0;
		// Sums file lengths through every subfolder: a folder with a 100-byte file and a subfolder
		// holding a 50-byte file gives 150, and folders themselves add nothing.
		File[] fileList = fileDir.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {
				size = size + getFileSize(fileList[i]);
			} else {
				size = size + fileList[i].length();

			}
		}
		return size;
	}
	
	/**
	 * 
	* Title: onCleanCache  
	* Description:清除缓存文件
	* @param @param listener  void
	 */
	public static void onCleanCache(onDeteleListener listener){
		if(!TextUtil.isEmpty(appDirectory)){
			//清除内存映射
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			onCleanAudio();
			deleteFile(new File(appDirectory),listener);
		}
	}
	/**
	 * 删除根目录下选取的图片缓存数据
	 */
	public static void onCleanPhoto(){
		// Runs on a new thread so the caller returns at once; photo files go first, then gallery
		// files, and errors are only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					if(!TextUtil.isEmpty(photoDirectory)){
						Log.e(photoDirectory);
						File file = new File(photoDirectory);
						if(file != null){
							deleteFile(file,null);
							if(!TextUtil.isEmpty(galleryDirectory)){
								File galleryDir = new File(galleryDirectory);
								if(galleryDir != null){
									Log.e(galleryDirectory);
									deleteFile(galleryDir, null);
								}
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 
	* Title: deleteFile  
	* Description:递归删除文件
	* @param @param dir
	* @param @param listener  void
	 */
	private static void deleteFile(File dir,onDeteleListener listener){
		if(dir.exists()){
			if (dir.isFile()) {
				// Any name containing ".txt", such as "notes.txt.bak", is kept, and a folder whose
				// name contains it is not entered.
				if(!dir.getName().contains(".txt"))
				dir.delete();
			} else if (dir.isDirectory()) {
				File[] files = dir.listFiles();
				for (int i = 0; i < files.length; i++) { // 递归删除目录中的子目录下
					if(!files[i].getName().contains(".txt")){
						Log.e(files[i].getName());
						deleteFile(files[i], listener);
					}
				}
			}
		}
		// This runs at every level of the recursion, so the listener is notified once per visited
		// entry rather than once at the end.
		if(listener!=null){
			listener.onComplete();
		}
	}
	
	/**
	 * 
	* Title: onDeleteFile  
	* @param dir  void
	 */
	public static void onDeleteFile(File dir,onDeteleListener listener) {
		if(dir.exists()){
			if (dir.isFile()) {
				dir.delete();
			} else if (dir.isDirectory()) {
				File[] files = dir.listFiles();
				for (int i = 0; i < files.length; i++) { // 递归删除目录中的子目录下
					Log.e(files[i].getName());
					onDeleteFile(files[i],listener);
				}
			}
		}
		if(listener!=null){
			listener.onComplete();
		}
	}
	
	/**
	 * Works like deleteFile with the caller's substring instead of ".txt" and no listener: filter
	 * "apk" keeps "a.apk" and skips a folder named "apk_old". An empty filter is contained in
	 * every name, so nothing is deleted.
	 */
	public static void onDeleteFilter(File dir,String filter) {
		if(dir.exists()){
			if (dir.isFile()) {
				if(!dir.getName().contains(filter))
				dir.delete();
			} else if (dir.isDirectory()) {
				File[] files = dir.listFiles();
				for (int i = 0; i < files.length; i++) { // 递归删除目录中的子目录下
					if(!files[i].getName().contains(filter)){
						Log.e(files[i].getName());
						onDeleteFilter(files[i],filter);
					}
				}
			}
		}
	}
	
	/**
	 * 
	* Title: onCleanAudio  
	* Description:  清除语音文件
	 */
	public static void onCleanAudio(){
		if(!TextUtil.isEmpty(audioDirectory)){
			File file = new File(audioDirectory);
			if(file!=null && file.exists()){
				// Only direct children are deleted; File.delete fails on a non-empty subfolder, so
				// nested files stay.
				File [] flieChild = file.listFiles();
				if(flieChild!=null){
					for (File child : flieChild) {
						child.delete();
						
					}
				}
			}
		}
	}
	/**
	 * 将字节转化为易读的文件大小
	 * 
	 * @param size
	 * @return
	 */
	public static String convertFileSize(long size) {
		String sizeStr = "";
		// Above 1 GiB the unit is G, above 1 MiB it is MB, from 1024 bytes it is KB, and below
		// that plain bytes. So 1536 gives "1.50KB", exactly 1048576 gives "1024.00KB", and 500
		// gives "500B"; each branch keeps the quotient at 1 or more.
		if (size > (float) (1024 * 1024 * 1024)) {
			sizeStr = new DecimalFormat("#.00").format((float) size / (1024 * 1024 * 1024)) + "G";
		} else if (size > 1024 * 1024) {
			sizeStr = new DecimalFormat("#.00").format((float) size / (1024 * 1024)) + "MB";
		} else if (size >= 1024) {
			sizeStr = new DecimalFormat("#.00").format((float) size / (1024)) + "KB";
		} else {
			sizeStr = size + "B";
		}
		return sizeStr;
	}
	
	/**
	 * 
	* Title: convertFileSize2  
	* Description: 保留一位小数
	* @param @param size
	* @return String
	 */
	public static String convertFileSize2(long size) {
		// Same thresholds with one decimal and one-letter units: 1536 gives "1.5K" and 3670016
		// gives "3.5M".
		String sizeStr = "";
		if (size > (float) (1024 * 1024 * 1024)) {
			sizeStr = new DecimalFormat("#.0").format((float) size / (1024 * 1024 * 1024)) + "G";
		} else if (size > 1024 * 1024) {
			sizeStr = new DecimalFormat("#.0").format((float) size / (1024 * 1024)) + "M";
		} else if (size >= 1024) {
			sizeStr = new DecimalFormat("#.0").format((float) size / (1024)) + "K";
		} else {
			sizeStr = size + "B";
		}
		return sizeStr;
	}
	
	/**
	 * 
	* Title: onInternetSpeed  
	* Description: KB转换为MB或者KB
	* @param @param kbsize
	* @return String
	 */
	public static String onInternetSpeed(int kbsize){
		String sizeStr = "";
		// The input is already in KB/s: 1536 gives "1.5M/s" and 512 gives "512KB/s".
		if(kbsize>=1024){
			sizeStr = new DecimalFormat("#.0").format((float) kbsize / (1024f)) + "M/s";
		}else if(kbsize<1024){
			sizeStr = kbsize + "KB/s";
		}else{
			sizeStr = "0KB/s";
		}
		return sizeStr;
		
	}
	public interface onDeteleListener{
		public void onDelete(String path, String length, String msg);
		public void onComplete();
	}
}
