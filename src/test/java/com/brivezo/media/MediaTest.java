/*
 * Robolectric tests that drive the app's audio classes end to end: mp3 bytes are uploaded to
 * TestServer, played through shadowed MediaPlayer objects, and recorded from a synthetic
 * microphone. The Decoder shadow intercepts MediaPlayer's data-source calls, reads each source,
 * checks it for an mp3 frame header and gives it a duration of one millisecond per 16 bytes, so
 * idling the main looper stands in for playback time. Events turns every listener callback into a
 * string, so each test asserts on the order of what the library reported. The @Before method
 * resets the shadows' static fields, which would otherwise carry the previous test's players and
 * recorders into the next.
 */
package com.brivezo.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.norvidor.AppDriver;
import com.norvidor.TestServer;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.AudioPlayr;
import com.norvidor.utils.MediaManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The audio library, against the server replacement and the device's player, recorders and microphone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaTest.Decoder.class, MediaTest.Recorder.class})
public class MediaTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Events ev = new Events();

	@Before
	public void device() {
		TestServer.get();
		// Mounted for every test; recordRefusals later switches it to MEDIA_REMOVED to see
		// recording refused.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A new Microphone each test, so its sample counter starts again at zero.
		ShadowAudioRecord.setSource(new Microphone());
		Decoder.lengths.clear();
		Decoder.last = null;
		Recorder.last = null;
	}

	/** An expert's voice verdict is downloaded from the server, then played with audio focus. */
	@Test
	public void playsVerdictWithFocus() throws Exception {
		// 100 frames are 41,700 bytes, which Decoder plays in 41700 / 16 = 2606 ms.
		byte[] mp3 = mp3(100);
		String url = AppConstants.AudioPrefix + TestServer.get().upload("mp3", "verdict.mp3", mp3);
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		AudioPlayr playr = new AudioPlayr(app);
		playr.setIOnPlayListener(ev);
		playr.setOnAudioLossOfFocusListener(ev);
		playr.startPlayNews(Uri.parse(url));
		// The download and prepare only complete while the looper runs, so this steps the looper
		// until playback starts.
		AppDriver.until(playr::isPlaying);
		assertTrue(AudioPlayr.isExist(app, url));
		// The first event carries the local file that was played, not the URL; its bytes must
		// equal the upload.
		String file = ev.get(0).substring("start ".length());
		assertArrayEquals(mp3, Files.readAllBytes(new File(file).toPath()));
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
		assertEquals(AudioManager.AUDIOFOCUS_GAIN, shadowOf(am).getLastAudioFocusRequest().durationHint);
		assertEquals(AudioManager.MODE_NORMAL, am.getMode());
		// 2606 + 100 = 2706 ms takes the clock past the Decoder duration, so completion fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(mp3.length / 16 + 100));
		assertEquals(Arrays.asList("start " + file, "complete true"), ev);
		assertFalse(playr.isPlaying());
		// Focus must be given up with the same listener that requested it.
		assertEquals(focus, shadowOf(am).getLastAbandonedAudioFocusListener());

		// The earpiece mode plays the cached copy at once; a pause and restart, then a loss of focus stops it.
		ev.clear();
		AudioPlayr ear = new AudioPlayr(app, Player.AudioMode.ModeInCall);
		ear.setIOnPlayListener(ev);
		ear.setOnAudioLossOfFocusListener(ev);
		ear.startPlayNews(Uri.parse(url));
		// No waiting here: the start event is already recorded when startPlayNews returns.
		assertEquals(Collections.singletonList("start " + file), ev);
		assertTrue(ear.isPlaying());
		assertEquals(AudioManager.MODE_IN_CALL, am.getMode());
		assertFalse(am.isSpeakerphoneOn());
		ear.pause();
		assertTrue(ear.isPause());
		ear.restart();
		assertTrue(ear.isPlaying());
		// The system's focus loss is simulated by calling the registered listener directly.
		shadowOf(am).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		// Index 1, because index 0 holds the start event.
		assertEquals("focus lost " + AudioManager.AUDIOFOCUS_LOSS, ev.get(1));
		assertFalse(ear.isPlaying());
		assertEquals(AudioManager.MODE_NORMAL, am.getMode());
	}

	/** A short loss of focus, as a notification sound takes, pauses the verdict; it plays on when focus comes back. */
	@Test
	public void verdictPausesOnShortFocusLossAndPlaysOn() throws Exception {
		String url = AppConstants.AudioPrefix + TestServer.get().upload("mp3", "short-loss.mp3", mp3(100));
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		AudioPlayr playr = new AudioPlayr(app);
		playr.startPlayNews(Uri.parse(url));
		AppDriver.until(playr::isPlaying);
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
		// A transient loss must pause rather than stop, so the later gain can resume.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertTrue(playr.isPause());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(playr.isPlaying());
	}

	/** An mp3 the server serves plays from its URL, pauses, restarts and ends. */
	@Test
	public void playsUrl() throws Exception {
		// 60 frames are 25,020 bytes, about 1563 ms of playback.
		byte[] mp3 = mp3(60);
		String url = AppConstants.AudioPrefix + TestServer.get().upload("mp3", "voice.mp3", mp3);
		MP3Player player = new MP3Player();
		player.setIOnPlayListener(ev);
		player.setIOnMediaPlayListener(() -> ev.add("prepared"));
		player.startPlay(app, url);
		AppDriver.until(player::isPlaying);
		// MP3Player reports the URL itself, then the prepared callback.
		assertEquals(Arrays.asList("start " + url, "prepared"), ev);
		player.pause();
		assertTrue(player.isPaused());
		assertFalse(player.isPlaying());
		player.restart();
		assertTrue(player.isPlaying());
		// 1563 + 100 ms passes the end of the track.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(mp3.length / 16 + 100));
		assertFalse(player.isPlaying());
		assertTrue(player.isStopped());
		assertEquals("complete true", ev.get(ev.size() - 1));
	}

	/** MP3Record records the microphone to its file, reports start, seconds and amplitude, and stops at the limit. */
	@Test
	public void recordsMp3() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		MP3Record record = MediaManager.initMP3Record(app, ev, ev);
		// A 2-second limit, so the run ends on its own after about two seconds of the 16 kHz
		// microphone.
		record.setMaxRecordLength(2);
		record.startRecord(app);
		// The success event names 2 seconds and the output path, and only arrives once recording
		// has stopped at the limit.
		AppDriver.until(() -> ev.contains("success 2 " + record.getFilePath()));
		assertTrue(record.getFilePath().endsWith("/jbs/recorder/upload_recorder.mp3"));
		assertTrue(ev.containsAll(Arrays.asList("start", "progress 1", "progress 2")));
		assertFalse(ev.contains("progress 3"));
		assertEquals("录音时间最长2秒", ShadowToast.getTextOfLatestToast());
		byte[] wav = Files.readAllBytes(new File(record.getFilePath()).toPath());
		// The file ends in .mp3 but the test expects a RIFF (WAV) header at its start.
		assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
		// Bytes 40–43 of the 44-byte WAV header hold the data chunk length, little-endian.
		int data = ByteBuffer.wrap(wav, 40, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
		assertEquals(wav.length - 44, data);
		assertTrue("bytes " + data, data > 32000 * 3 / 2);	// 16 kHz 16-bit mono: more than 1.5 s
		// The reported volume is the RMS of the sine, 8000 / √2 ≈ 5657, within 100.
		assertEquals(Microphone.PEAK / Math.sqrt(2), ev.volume, 100);
		// 32767 is the largest signed 16-bit sample.
		assertEquals(32767, ev.basic);

		// A cancel while recording tells the listener once, and the next start records again.
		ev.clear();
		record.startRecord(app);
		AppDriver.until(() -> ev.contains("start"));
		// A cancel mid-recording; idling the looper delivers the callback.
		record.notifyRecordCanceled();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("cancel", ev.get(ev.size() - 1));
		// The cancel must reach the listener exactly once.
		assertEquals(1, Collections.frequency(ev, "cancel"));
		ev.clear();
		record.startRecord(app);
		AppDriver.until(() -> ev.contains("start"));
		// Stopping a restarted recording must still end in a success event.
		record.stop();
		AppDriver.until(() -> ev.get(ev.size() - 1).startsWith("success"));
	}

	/** AACRecord records AAC to its file, counts seconds, and stops the recorder at 30 s. */
	@Test
	public void recordsAacFor30s() throws Exception {
		AACRecord record = new AACRecord(app);
		record.setIOnRecordListener(ev);
		// The second start must be refused while the first recorder is running.
		assertTrue(record.startRecord());
		assertFalse(record.startRecord());
		// Set by Recorder.start, so this is the recorder the first start created.
		Recorder mic = Recorder.last;
		assertEquals(MediaRecorder.AudioSource.MIC, mic.getAudioSource());
		assertEquals(MediaRecorder.OutputFormat.MPEG_4, mic.getOutputFormat());
		assertEquals(MediaRecorder.AudioEncoder.AAC, mic.getAudioEncoder());
		assertEquals(1, mic.getAudioChannels());
		assertTrue(record.getFilePath().endsWith("/jbs/recorder/upload_record.aac"));
		assertEquals(record.getFilePath(), mic.getOutputPath());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
		// An overall 35 s cap on the loop below.
		long end = System.nanoTime() + 35_000_000_000L;	// released at 30 s, then 1.5 s more without progress
		// rest begins equal to end; the loop runs until min(end, rest), sleeping 50 ms and idling
		// the looper each pass.
		for (long rest = end; System.nanoTime() < Math.min(end, rest); Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			// Once the recorder is released, 1.5 s more are allowed so any stray progress event
			// would still be caught.
			if (rest == end && mic.getState() == ShadowMediaRecorder.STATE_RELEASED) rest = System.nanoTime() + 1_500_000_000L;
		}
		List<String> seconds = new ArrayList<>();
		// Progress counts from 0, so 30 seconds give "progress 0" to "progress 29".
		for (int i = 0; i < 30; i++) seconds.add("progress " + i);
		assertEquals(seconds, ev);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, mic.getState());
		// stopRecord returns the recorded seconds after the recorder released itself at 30.
		assertEquals(30, record.stopRecord());
		shadowOf(Looper.getMainLooper()).idle();
		// The success event follows the 30 progress events, at index 30.
		assertEquals("success 30 " + record.getFilePath(), ev.get(30));
	}

	/** The stream downloads from the server; playback starts on the first part and goes on over the rest. */
	@Test
	public void streamsMp3() throws Exception {
		// 1000 frames are 417,000 bytes, 26,062 ms at 16 bytes per ms.
		byte[] mp3 = mp3(1000);
		String url = AppConstants.AudioPrefix + TestServer.get().upload("mp3", "stream.mp3", mp3);
		MP3StreamPlayer stream = new MP3StreamPlayer(app);
		stream.start(url);
		// Waits until a player built from a file descriptor is playing.
		AppDriver.until(() -> Decoder.playing() != null);
		long first = Decoder.lengths.get(0);
		// In integer arithmetic the lower bound is 24 × 1024 × 8 = 196,608 bytes; the first part
		// must be shorter than the whole file.
		assertTrue("first part " + first, first >= 5208 / 216 * 1024 * 8 && first < mp3.length);
		stream.pause();
		assertFalse(Decoder.last.isPlaying());
		stream.restart();
		assertTrue(Decoder.last.isPlaying());
		// Runs the clock just past the end of the first part.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(first / 16 + 100));
		// The newest data source covers the whole downloaded file.
		assertEquals(Long.valueOf(mp3.length), Decoder.lengths.get(Decoder.lengths.size() - 1));
		assertTrue(Decoder.last.isPlaying());
		// The position counts the time already played, so the new source resumed where the first
		// part stopped instead of at zero.
		assertEquals(first / 16 + 100, Decoder.last.getCurrentPosition(), 100);
		assertArrayEquals(mp3, Files.readAllBytes(new File(app.getCacheDir(), "streaming_media_1.dat").toPath()));
		// 417,000 / 16 = 26,062 ms more runs to the end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(mp3.length / 16));
		assertFalse(Decoder.last.isPlaying());
		assertEquals(mp3.length / 16, Decoder.last.getCurrentPosition(), 100);
	}

	/** Players given a URL the server does not serve report a failed play; the voice verdict is not cached. */
	@Test
	public void playFailures() throws Exception {
		// A path never uploaded, so the server does not answer 200 and Decoder throws.
		String url = AppConstants.AudioPrefix + "/mp3/up/none.mp3";
		MP3Player player = new MP3Player();
		player.setIOnPlayListener(ev);
		player.startPlay(app, url);
		// MP3Player reports the failure before startPlay returns, so no waiting is needed.
		assertEquals(Arrays.asList("start " + url, "complete false"), ev);
		ev.clear();
		AudioPlayr playr = new AudioPlayr(app);
		playr.setIOnPlayListener(ev);
		playr.startPlayNews(Uri.parse(url));
		// AudioPlayr reports its failure later, so the looper is stepped until an event arrives.
		AppDriver.until(() -> !ev.isEmpty());
		assertEquals(Collections.singletonList("complete false"), ev);
		// A failed download leaves nothing cached for that URL.
		assertFalse(AudioPlayr.isExist(app, url));
	}

	/** Recording without the microphone permission, or without storage, is refused with its message. */
	@Test
	public void recordRefusals() throws Exception {
		MP3Record record = MediaManager.initMP3Record(app, ev, ev);
		record.startRecord(app);
		shadowOf(Looper.getMainLooper()).idle();
		// Without RECORD_AUDIO the first and only event is the permission error.
		assertEquals("permission", ev.get(0));
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		record.startRecord(app);
		AppDriver.until(() -> ev.contains("start"));
		// Stops the granted recording before the no-storage part begins.
		record.stop();
		shadowOf(Looper.getMainLooper()).idle();

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ev.clear();
		int toasts = ShadowToast.shownToastCount();
		MP3Record noCard = MediaManager.initMP3Record(app, ev, ev); // an amplitude listener too
		noCard.startRecord(app);
		// Two starts give two error events but, as checked below, only one new toast.
		noCard.startRecord(app);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("error ", "error "), ev);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("请先插入SD卡", ShadowToast.getTextOfLatestToast());
		AACRecord aac = new AACRecord(app);
		// AACRecord refuses too and adds a second toast.
		assertFalse(aac.startRecord());
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
	}

	/** 128 kbit/s mp3 frames of silence (417 bytes, 26 ms each). */
	private static byte[] mp3(int frames) {
		// Every 417-byte frame gets a three-byte header; the rest stays zero.
		byte[] b = new byte[417 * frames];
		for (int i = 0; i < b.length; i += 417) {
			b[i] = (byte) 0xFF;
			// 0xFB has its top three bits set, which Decoder.decode requires with the leading
			// 0xFF.
			b[i + 1] = (byte) 0xFB;
			b[i + 2] = (byte) 0x90;
		}
		return b;
	}

	/** What the library tells its listeners, in order. */
	static class Events extends ArrayList<String> implements IOnPlayListener, OnAudioLossOfFocusListener, IOnRecordListener, SoundAmplitudeListener {
		/**
		 * volatile so the test thread sees the last values written by amplitude() from whichever
		 * thread calls it.
		 */
		volatile int volume, basic;

		/**
		 * Synchronized so callbacks from different threads do not interleave inside ArrayList.add.
		 */
		@Override public synchronized boolean add(String s) { return super.add(s); }
		@Override public void onStartPlay(MediaPlayer mp, String url) { add("start " + url); }
		@Override public void onCompletePlay(MediaPlayer mp, boolean ok) { add("complete " + ok); }
		@Override public void onCancle(String url) { add("cancelled " + url); }
		@Override public void onAudioLossOfFocus(int change) { add("focus lost " + change); }
		@Override public void onRecordStart() { add("start"); }
		@Override public void onRecordCancel() { add("cancel"); }
		@Override public void onRecordError(String msg) { add("error " + msg); }
		@Override public void onPermissionsError() { add("permission"); }
		@Override public void onRecordProgressUpdate(int s) { add("progress " + s); }
		@Override public void onRecordSuccess(int s, String path) { add("success " + s + " " + path); }
		/**
		 * Only the last volume and basic are kept; db is ignored.
		 */
		@Override public void amplitude(int db, int volume, int basic) { this.volume = volume; this.basic = basic; }
	}

	/** The device's microphone: a 440 Hz tone, delivered at 16 kHz as time passes. */
	static class Microphone implements ShadowAudioRecord.AudioRecordSource {
		/**
		 * Sine amplitude; recordsMp3 expects a reported volume of PEAK / √2.
		 */
		static final int PEAK = 8000;
		/**
		 * The running sample index, carried across reads so the tone stays continuous.
		 */
		private long n;

		@Override
		public int readInShortArray(short[] out, int offset, int size, boolean blocking) {
			// Sleeps as long as the samples take at 16 kHz (1600 samples, 100 ms), so recording
			// length follows wall time; an interrupt ends the read with 0 samples.
			try { Thread.sleep(size * 1000L / 16000); } catch (InterruptedException e) { return 0; }
			for (int i = 0; i < size; i++, n++) out[offset + i] = (short) (PEAK * Math.sin(2 * Math.PI * 440 * n / 16000));
			return size;
		}
	}

	/** The device's decoder: plays an mp3 at 128 kbit/s (16 bytes a millisecond) from a URL, a file or part of one. */
	@Implements(MediaPlayer.class)
	public static class Decoder extends ShadowMediaPlayer {
		/**
		 * Each length passed to the file-descriptor setDataSource, in call order; streamsMp3 reads
		 * the first and the last.
		 */
		static final List<Long> lengths = Collections.synchronizedList(new ArrayList<>());
		/**
		 * The MediaPlayer given the most recent file-descriptor source.
		 */
		static MediaPlayer last;
		@RealObject MediaPlayer real;

		static MediaPlayer playing() { return last != null && last.isPlaying() ? last : null; }

		private static MediaInfo decode(byte[] head, long length) throws IOException {
			// Rejects sources under 4 bytes or without the mp3 sync bits: 0xFF, then the top three
			// bits of the next byte.
			if (length < 4 || (head[0] & 0xFF) != 0xFF || (head[1] & 0xE0) != 0xE0) throw new IOException("not an mp3");
			// Duration is one millisecond per 16 bytes (41,700 bytes → 2606 ms), with no
			// preparation delay.
			return new MediaInfo((int) (length / 16), 0);
		}

		@Implementation
		protected void setDataSource(String path) throws IOException {
			byte[] b = Files.readAllBytes(new File(path).toPath());
			// The media info is registered before super so the shadow finds a duration for this
			// source.
			addMediaInfo(DataSource.toDataSource(path), decode(b, b.length));
			super.setDataSource(path);
		}

		@Implementation
		protected void setDataSource(Context context, Uri uri) throws IOException {
			HttpURLConnection c = (HttpURLConnection) new URL(uri.toString()).openConnection();
			// A missing file throws here, which is how playFailures gets its failed play.
			if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
			try (InputStream in = c.getInputStream()) {
				byte[] b = in.readAllBytes();
				addMediaInfo(DataSource.toDataSource(context, uri), decode(b, b.length));
			}
			super.setDataSource(context, uri);
		}

		@Implementation
		protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
			ByteBuffer head = ByteBuffer.allocate(4);
			// Reads only the first 4 bytes at the given offset, enough for decode's header check.
			new FileInputStream(fd).getChannel().read(head, offset);
			// The duration comes from the given length, not the file size, so a part of a file
			// plays as long as its length.
			addMediaInfo(DataSource.toDataSource(fd, offset, length), decode(head.array(), length));
			lengths.add(length);
			super.setDataSource(fd, offset, length);
			// Only file-descriptor sources set last, which the streaming test inspects.
			last = real;
		}
	}

	/** The device's media recorder; remembers the last one started. */
	@Implements(MediaRecorder.class)
	public static class Recorder extends ShadowMediaRecorder {
		static Recorder last;

		@Implementation
		protected void start() {
			super.start();
			// Set after super.start, so last only names a recorder whose start returned.
			last = this;
		}
	}
}
