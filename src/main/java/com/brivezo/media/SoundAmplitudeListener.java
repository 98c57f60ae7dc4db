/*
 * Callback receiving three integer amplitude readings: db, volume, basic.
 */
package com.brivezo.media;

public interface SoundAmplitudeListener {
	// 音频振幅
	void amplitude(int db, int volume, int basic);
}
