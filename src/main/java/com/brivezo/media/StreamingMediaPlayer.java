package com.brivezo.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plays an audio stream while it downloads. A worker thread writes the stream to a cache file;
 * on the main thread a MediaPlayer plays the part of the file already written. When playback
 * nears the end of that part, or reaches it, a new player over the longer part takes over at the
 * same position. getMediaPlayer() always returns the player in use.
 */
public class StreamingMediaPlayer {

	/** Seconds of audio buffered before playback starts. */
	private static final int BUFFER_SECONDS = 8;
	private static final int MIN_BUFFER_BYTES = 16 * 1024;
	/** A running player is replaced when less than this is left of its part. */
	private static final int SWITCH_MARGIN_MS = 1500;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer mediaPlayer = new MediaPlayer();

	/** Raised for every new stream; a download thread stops once it differs from its own value. */
	private volatile int generation = 0;
	// The fields below are used on the main thread only.
	private File mediaFile;
	private long startBytes;
	private long loadedBytes;
	private long playerBytes;
	private boolean loadDone;
	private boolean started;
	private boolean waiting;
	private int resumePosition;

	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (mp != mediaPlayer) {
				return;
			}
			// The player ran out of data: go on with the longer part, or wait for it.
			resumePosition = mp.getDuration();
			if (loadedBytes > playerBytes) {
				playFrom(resumePosition);
			} else if (!loadDone) {
				waiting = true;
			}
		}
	};

	public StreamingMediaPlayer(Context context) {
		this.context = context;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * @param mediaLengthInKb      size of the stream, in KB
	 * @param mediaLengthInSeconds length of the stream, in seconds; with the size it gives the
	 *                             amount to buffer before playback starts
	 */
	public void startStreaming(final String mediaUrl, long mediaLengthInKb, long mediaLengthInSeconds) {
		stopStream();
		final int current = ++generation;
		long kbPerSecond = mediaLengthInSeconds > 0 ? mediaLengthInKb / mediaLengthInSeconds : 0;
		startBytes = Math.max(MIN_BUFFER_BYTES, kbPerSecond * 1024 * BUFFER_SECONDS);
		mediaFile = new File(context.getCacheDir(), "streaming_media_" + current + ".dat");
		final File file = mediaFile;
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(current, mediaUrl, file);
			}
		}, "StreamingMediaPlayer").start();
	}

	/**
	 * Stops the download and the playback of the current stream.
	 */
	public void interrupt() {
		generation++;
		stopStream();
	}

	private void stopStream() {
		mediaPlayer.reset();
		if (mediaFile != null) {
			mediaFile.delete();
			mediaFile = null;
		}
		loadedBytes = 0;
		playerBytes = 0;
		loadDone = false;
		started = false;
		waiting = false;
	}

	private void download(int current, String mediaUrl, File file) {
		long total = 0;
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) new URL(mediaUrl).openConnection();
			in = connection.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[16 * 1024];
			int read;
			while (current == generation && (read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				out.flush();
				total += read;
				postLoaded(current, total, false);
			}
		} catch (IOException e) {
			Logger.e("StreamingMediaPlayer download: " + e.getMessage());
		} finally {
			close(in);
			close(out);
			if (connection != null) {
				connection.disconnect();
			}
			if (current != generation) {
				file.delete();
			}
		}
		// After an error the part already written is still played.
		postLoaded(current, total, true);
	}

	private void postLoaded(final int current, final long total, final boolean done) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onLoaded(current, total, done);
			}
		});
	}

	private void onLoaded(int current, long total, boolean done) {
		if (current != generation) {
			return;
		}
		loadedBytes = total;
		loadDone = done;
		if (total == 0) {
			return;
		}
		if (!started) {
			if (total >= startBytes || done) {
				playFrom(0);
				started = playerBytes > 0;
			}
		} else if (waiting) {
			if (total > playerBytes) {
				waiting = false;
				playFrom(resumePosition);
			}
		} else if (mediaPlayer.isPlaying() && (done || total - playerBytes >= startBytes / 2)
				&& mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() < SWITCH_MARGIN_MS) {
			playFrom(mediaPlayer.getCurrentPosition());
		}
	}

	/**
	 * Starts a player over the bytes loaded so far, at position (ms), and releases the old one.
	 */
	private void playFrom(int position) {
		MediaPlayer next = new MediaPlayer();
		FileInputStream in = null;
		try {
			in = new FileInputStream(mediaFile);
			next.setDataSource(in.getFD(), 0, loadedBytes);
			next.prepare();
			next.setOnCompletionListener(completionListener);
			if (position > 0) {
				next.seekTo(position);
			}
			next.start();
		} catch (IOException e) {
			Logger.e("StreamingMediaPlayer play: " + e.getMessage());
			next.release();
			return;
		} finally {
			close(in);
		}
		MediaPlayer old = mediaPlayer;
		mediaPlayer = next;
		playerBytes = loadedBytes;
		old.release();
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				Logger.e("StreamingMediaPlayer close: " + e.getMessage());
			}
		}
	}
}
