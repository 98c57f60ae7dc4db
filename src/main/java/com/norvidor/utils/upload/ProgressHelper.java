/*
 * addProgressRequestListener wraps a RequestBody in ProgressRequestBody, which passes through
 * content type and length. In writeTo, the wrapped body's bytes go through a counting
 * ForwardingSink that calls the listener after each chunk is written downstream. Progress
 * therefore arrives on whatever thread writes the request.
 */
package com.norvidor.utils.upload;

import com.norvidor.listener.ProgressRequestListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 给请求体加上传进度：返回的 RequestBody 每写出一段就报告已写字节数和总长度。
 */
public class ProgressHelper {

	public static RequestBody addProgressRequestListener(RequestBody requestBody, ProgressRequestListener listener) {
		return new ProgressRequestBody(requestBody, listener);
	}

	/** 计数的请求体，内容和长度都来自被包装的请求体 */
	private static class ProgressRequestBody extends RequestBody {
		private final RequestBody requestBody;
		private final ProgressRequestListener listener;

		ProgressRequestBody(RequestBody requestBody, ProgressRequestListener listener) {
			this.requestBody = requestBody;
			this.listener = listener;
		}

		@Override
		public MediaType contentType() {
			return requestBody.contentType();
		}

		@Override
		public long contentLength() throws IOException {
			return requestBody.contentLength();
		}

		@Override
		public void writeTo(BufferedSink sink) throws IOException {
			// total is -1 when the wrapped body's length is unknown; then written == total never
			// holds and done is never reported as true.
			final long total = contentLength();
			// Okio.buffer sits on top of the counting sink, so progress comes per buffered segment
			// rather than per write call of the wrapped body.
			BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
				long written = 0L;

				@Override
				public void write(Buffer source, long byteCount) throws IOException {
					// The count goes up only after the downstream write returns, so reported bytes
					// have already been passed on.
					super.write(source, byteCount);
					written += byteCount;
					// Called synchronously, so a slow listener slows the upload itself.
					listener.onRequestProgress(written, total, written == total);
				}
			});
			requestBody.writeTo(countingSink);
			// Without this flush the buffer would keep the last bytes, the request would be sent
			// short, and the final progress call would be missing.
			countingSink.flush();
		}
	}
}
