/*
 * Stand-in for the ijkplayer library and its example widgets, which no registry serves: only the track-holder interface of its tracks screen is used.
 */
package tv.danmaku.ijk.media.example.fragments;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public final class TracksFragment {
	private TracksFragment() {
	}

	public interface ITrackHolder {
		ITrackInfo[] getTrackInfo();

		int getSelectedTrack(int trackType);

		void selectTrack(int stream);

		void deselectTrack(int stream);
	}
}
