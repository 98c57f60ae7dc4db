/*
 * Stand-in for the ijkplayer library and its example widgets, which no registry serves. Playback goes through the platform's android.media.MediaPlayer (see
 * IjkVideoView), so there are no native libraries to load or profile: these calls do nothing.
 */
package tv.danmaku.ijk.media.player;

public final class IjkMediaPlayer {
	private IjkMediaPlayer() {
	}

	/** The loader argument is ignored (no native libraries). */
	public static void loadLibrariesOnce(Object libLoader) {
	}

	public static void native_profileBegin(String libName) {
	}

	public static void native_profileEnd() {
	}
}
