/*
 * Runs HTTP calls on one shared OkHttpClient and hands their outcomes to ResultCallback objects on
 * the main thread. Every request, whether a GET, form POST, multipart upload or download, is built
 * with an optional tag and then enqueued. The OkHttp callback thread then posts onError or
 * onResponse through the main-looper Handler. Uploads and downloads go through the UploadDelegate
 * and DownloadDelegate instances owned by the singleton, and cancelTag finds calls by the tag they
 * were built with.
 */
package com.norvidor.utils;

import android.os.Handler;
import android.os.Looper;

import com.norvidor.listener.ProgressResponseListener;
import com.norvidor.listener.UIProgressRequestListener;
import com.norvidor.listener.UIProgressResponseListener;
import com.norvidor.utils.upload.ProgressHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求管理(单例)：异步 GET/POST、文件上传和下载。所有回调都在主线程执行，
 * 成功时把响应内容(下载时为保存的文件路径)交给 onResponse。
 */
public class OkHttpClientManager {
	private static OkHttpClientManager mInstance;
	private final OkHttpClient mOkHttpClient;
	private final Handler mDelivery;
	private final UploadDelegate mUploadDelegate = new UploadDelegate();
	private final DownloadDelegate mDownloadDelegate = new DownloadDelegate();

	private OkHttpClientManager() {
		// Connect 30 s, read 60 s and write 120 s; these limits apply to every call, uploads and
		// downloads included.
		mOkHttpClient = new OkHttpClient.Builder()
				.connectTimeout(30, TimeUnit.SECONDS)
				.readTimeout(60, TimeUnit.SECONDS)
				.writeTimeout(120, TimeUnit.SECONDS)
				.build();
		// All callback delivery is posted to this main-looper Handler, so callbacks may touch
		// views.
		mDelivery = new Handler(Looper.getMainLooper());
	}

	public static OkHttpClientManager getInstance() {
		if (mInstance == null) {
			synchronized (OkHttpClientManager.class) {
				if (mInstance == null) {
					mInstance = new OkHttpClientManager();
				}
			}
		}
		return mInstance;
	}

	public static UploadDelegate getUploadDelegate() {
		return getInstance().mUploadDelegate;
	}

	public static DownloadDelegate getDownloadDelegate() {
		return getInstance().mDownloadDelegate;
	}

	/** 异步 GET */
	public static void getAsyn(String url, ResultCallback callback) {
		getAsyn(url, callback, null);
	}

	public static void getAsyn(String url, ResultCallback callback, Object tag) {
		Request request = new Request.Builder().url(url).tag(tag).build();
		getInstance().deliverResult(callback, request);
	}

	/** 异步 POST 表单 */
	public static void postAsyn(String url, ResultCallback callback, Param[] params, Object tag) {
		FormBody.Builder builder = new FormBody.Builder();
		if (params != null) {
			for (Param param : params) {
				// Null values become empty strings because OkHttp's form builders reject null.
				builder.add(param.key, nonNull(param.value));
			}
		}
		Request request = new Request.Builder().url(url).post(builder.build()).tag(tag).build();
		getInstance().deliverResult(callback, request);
	}

	/** 取消带有该标签的所有请求(排队中和执行中) */
	public static void cancelTag(Object tag) {
		if (tag == null) {
			return;
		}
		// Matching uses equals on the tag. A cancelled call still ends in its OkHttp onFailure, so
		// the caller's onError is still delivered.
		for (Call call : getInstance().mOkHttpClient.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : getInstance().mOkHttpClient.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}

	private void deliverResult(final ResultCallback callback, final Request request) {
		// onStart is posted before the call is enqueued, and the outcome is later posted to the
		// same Handler, so onStart always runs first.
		sendStart(callback);
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				sendFailed(request, e, callback);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					// A non-2xx status is turned into an IOException so it reaches onError like a
					// network failure; for example, a 404 gives the message "HTTP 404".
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					// The whole body is read into one String on the background thread before being
					// posted. response.close in finally releases the connection on every path.
					sendSuccess(response.body().string(), callback);
				} catch (IOException e) {
					sendFailed(request, e, callback);
				} finally {
					response.close();
				}
			}
		});
	}

	private void sendStart(final ResultCallback callback) {
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
	}

	private void sendFailed(final Request request, final Exception e, final ResultCallback callback) {
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void sendSuccess(final String result, final ResultCallback callback) {
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				// The value passed is always a String, either the body text or the saved file
				// path, whatever T the callback declares.
				callback.onResponse(result);
			}
		});
	}

	/** 表单参数 */
	public static class Param {
		String key;
		String value;

		public Param(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	/** 请求结果回调，在主线程执行 */
	public static abstract class ResultCallback<T> {
		public void onStart() {
		}

		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}

	/** 上传：表单参数和文件放在一个 multipart 请求里，文件 files[i] 的字段名是 fileKeys[i] */
	public class UploadDelegate {

		public void postAsyn(String url, String fileKey, File file, Param[] params, ResultCallback callback, Object tag) {
			postAsyn2(url, new String[]{fileKey}, new File[]{file}, params, callback, null, tag);
		}

		public void postAsyn(String url, String[] fileKeys, File[] files, Param[] params, ResultCallback callback, Object tag) {
			postAsyn2(url, fileKeys, files, params, callback, null, tag);
		}

		public void postAsyn2(String url, String[] fileKeys, File[] files, Param[] params, ResultCallback callback,
				UIProgressRequestListener listener, Object tag) {
			MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
			if (params != null) {
				for (Param param : params) {
					builder.addFormDataPart(param.key, nonNull(param.value));
				}
			}
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					// Each file's content type is guessed from its name: "a.jpg" gives image/jpeg,
					// and an unknown name gives application/octet-stream. fileKeys must have an
					// entry for every file.
					String name = files[i].getName();
					String type = URLConnection.getFileNameMap().getContentTypeFor(name);
					MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
					builder.addFormDataPart(fileKeys[i], name, RequestBody.create(mediaType, files[i]));
				}
			}
			RequestBody body = builder.build();
			if (listener != null) {
				// Only postAsyn2 can pass a listener; the two postAsyn overloads send none.
				body = ProgressHelper.addProgressRequestListener(body, listener);
			}
			Request request = new Request.Builder().url(url).post(body).tag(tag).build();
			deliverResult(callback, request);
		}
	}

	/** 下载：保存到文件，onResponse 得到文件路径 */
	public class DownloadDelegate {

		/** 下载到 destFile(完整文件路径) */
		public void downloadAsynLy(String url, String destFile, Object tag, ResultCallback callback,
				UIProgressResponseListener listener) {
			download(url, new File(destFile), tag, callback, listener);
		}

		/** 下载语音到 destDir 目录，文件名为 url 的 MD5 */
		public void downloadAudioAsyns(String url, String destDir, Object tag, ResultCallback callback,
				UIProgressResponseListener listener) {
			download(url, new File(destDir, MD5.makeMd5(url)), tag, callback, listener);
		}

		private void download(String url, final File target, Object tag, final ResultCallback callback,
				final ProgressResponseListener listener) {
			final Request request = new Request.Builder().url(url).tag(tag).build();
			sendStart(callback);
			mOkHttpClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					sendFailed(request, e, callback);
				}

				@Override
				public void onResponse(Call call, Response response) {
					try {
						if (!response.isSuccessful()) {
							throw new IOException("HTTP " + response.code());
						}
						ResponseBody body = response.body();
						// contentLength is -1 when the server sends no length, and that value goes
						// to the listener unchanged as the total.
						long total = body.contentLength();
						File dir = target.getParentFile();
						if (dir != null && !dir.exists()) {
							// Missing parent directories are created first so that
							// FileOutputStream can open the target.
							dir.mkdirs();
						}
						InputStream is = body.byteStream();
						FileOutputStream fos = new FileOutputStream(target);
						try {
							byte[] buf = new byte[8192];
							long read = 0L;
							int len;
							while ((len = is.read(buf)) != -1) {
								fos.write(buf, 0, len);
								read += len;
								if (listener != null) {
									// The progress listener is called directly on the OkHttp
									// thread after each chunk of up to 8192 bytes; only the final
									// result goes through mDelivery.
									listener.onResponseProgress(read, total, false);
								}
							}
							fos.flush();
							if (listener != null) {
								// A last call with the third argument true follows the flush and
								// carries the final byte count.
								listener.onResponseProgress(read, total, true);
							}
						} finally {
							fos.close();
						}
						// Success is sent only after the stream is closed, so the path handed to
						// onResponse names a fully written file.
						sendSuccess(target.getAbsolutePath(), callback);
					} catch (IOException e) {
						sendFailed(request, e, callback);
					} finally {
						response.close();
					}
				}
			});
		}
	}
}
