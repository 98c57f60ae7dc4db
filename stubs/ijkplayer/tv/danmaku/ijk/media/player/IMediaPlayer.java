/*
 * Stand-in for the ijkplayer library and its example widgets, which no registry serves: the player type named by the buffering listener.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
	interface OnBufferingUpdateListener {
		void onBufferingUpdate(IMediaPlayer mp, int percent);
	}
}
