/*
 * Application base that reads a directory name and a debug flag from manifest meta-data and uses
 * them to set up the global ImageLoader and the logging switches. It then installs itself as the
 * default handler for uncaught exceptions. On a crash it builds a report with the time, SDK level,
 * device model, exception and stack trace. The report is appended to log.txt, passed to the
 * subclass through reportCrash, and the process is then killed.
 */
package com.norvidor.base;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.norvidor.R;
import com.norvidor.utils.IOUtils;
import com.norvidor.utils.Log;
import com.norvidor.utils.ResourceUtil;
import com.norvidor.utils.Utility;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseApplication extends Application implements
		Thread.UncaughtExceptionHandler {

	private String TAG = "BaseApplication";

	public static boolean isDebug;
	public static String DEFAULT_DIRECTORY_NAME = "testSDCard";
	public static String sDirectoryName;

	public static boolean outLogin=false;
	public static boolean isRecharge = false;

	/**
	 * Keys read from the application's manifest meta-data.
	 */
	private final String KEY_DEBUGGABLE = "debug";
	private final String KEY_DIRECTORY_NAME = "directory";

	/**
	 * Used only when meta-data exists but has no "debug" key.
	 */
	private final boolean DEFAULT_DEBUGGABLE = true;

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The report is tab-separated: the time formatted as yyyy-MM-dd HH:mm:ss, the SDK level,
		// the model, then the exception text and its full stack trace.
		StringBuilder builder = new StringBuilder();// 存储一下异常信息
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = format.format(new Date());
		builder.append("Hoast time is " + date + " \t");
		builder.append("Version code is " + Build.VERSION.SDK_INT + "\t");
		builder.append("Model is " + Build.MODEL + "\t");
		builder.append(ex.toString() + "\t");
		// 获取详细信息
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		String result = writer.toString();
		builder.append(result);
		IOUtils.writeLog(builder.toString(), "log.txt");
		Log.e("我是异常异常异常异常", builder.toString());
		reportCrash(builder.toString());
		// Kills this process directly, so the platform's default crash handling does not run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("TAG", "Application Start Time " + System.currentTimeMillis());
		initApplicationConfigs();
		// The handler is installed after the configuration step, so a crash inside
		// initApplicationConfigs is not reported by it.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	
	public void initApplicationConfigs() {
		ApplicationInfo appInfo = ResourceUtil
				.getApplicationInfo(getApplicationContext());
		// If there is no ApplicationInfo or no meta-data, isDebug keeps its field default of false
		// rather than DEFAULT_DEBUGGABLE.
		if (appInfo != null && appInfo.metaData != null) {
			sDirectoryName = appInfo.metaData.getString(KEY_DIRECTORY_NAME);
			isDebug = appInfo.metaData.getBoolean(KEY_DEBUGGABLE,
					DEFAULT_DEBUGGABLE);
		}
		// A missing or empty directory name falls back to "testSDCard".
		if (TextUtils.isEmpty(sDirectoryName))
			sDirectoryName = DEFAULT_DIRECTORY_NAME;
		initImageLoadConfig(sDirectoryName);
		Log.i(TAG, "application settings, directory: " + sDirectoryName
				+ ", isDebug: " + isDebug);
	}

	protected abstract void reportCrash(String exception);

	public void initImageLoadConfig(String directoryName) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true) // 加载图片是否加入内存中
				.showImageForEmptyUri(R.drawable.ic_empty)// 设置空uri图片
				.showImageOnFail(R.drawable.ic_error) // 加载失败显示的图片
				.showStubImage(R.drawable.ic_stub) // 正在加载时显示的图片
				.cacheOnDisc(true).resetViewBeforeLoading() // 在载入的时候先重置imageview上的图片
				.imageScaleType(ImageScaleType.EXACTLY)
				.delayBeforeLoading(100)
				.bitmapConfig(Bitmap.Config.RGB_565) // 使用RGB_565，可以降低内存占用
				.build();
		// With the default name the cache folder is the SD card path followed by
		// "testSDCard/cache/images".
		String cachePath = sDirectoryName + "/cache/images";
		// One sixth of the maximum heap. For example, a 192 MB heap gives a memory cache of about
		// 32 MB.
		int memCacheSize = (int) (Runtime.getRuntime().maxMemory()/6l);
		File file = new File(Utility.getSDCardPath() + cachePath);

		// Three loader threads run at priority NORM_PRIORITY - 2, which is 3. LIFO order loads the
		// most recently queued image first.
		@SuppressWarnings("deprecation")
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				// 保存的每个缓存文件的最大长宽
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(memCacheSize)
				.discCacheSize(500 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 将保存的时候的URI名称用MD5 加密
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(500)	// 缓存的文件数量
				.discCache(new UnlimitedDiskCache(file))
				.defaultDisplayImageOptions(options)
				.imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 30 * 1000)) // connectTimeout(5s), readTimeout(30s)超时时间
				.build();
		ImageLoader.getInstance().init(config);

		// One flag switches logging for both the image loader and the social library.
		if (isDebug) {
			com.umeng.socialize.utils.Log.LOG = true;
			L.enableLogging();
		} else {
			L.disableLogging();
			com.umeng.socialize.utils.Log.LOG = false;
		}

		
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		com.norvidor.utils.Log.i("TAG", "内存低  Application被回收");
	}

	 
}
