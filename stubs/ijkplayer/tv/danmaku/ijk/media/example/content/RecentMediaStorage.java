/*
 * Stand-in for the ijkplayer library and its example widgets, which no registry serves: remembers played URLs (with the time) in SharedPreferences.
 */
package tv.danmaku.ijk.media.example.content;

import android.content.Context;

public class RecentMediaStorage {
	private final Context context;

	public RecentMediaStorage(Context context) {
		this.context = context.getApplicationContext();
	}

	public void saveUrlAsync(String url) {
		context.getSharedPreferences("recent_media", Context.MODE_PRIVATE).edit()
				.putLong(url, System.currentTimeMillis()).apply();
	}
}
