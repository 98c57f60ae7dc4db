/*
 * Stand-in for the ijkplayer library and its example widgets, which no registry serves: a track of the media being played (IjkVideoView.getTrackInfo).
 */
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
}
