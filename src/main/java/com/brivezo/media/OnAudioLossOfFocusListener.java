package com.brivezo.media;

/**
 * Player calls this just before it stops playback on a focus change.
 */
public interface OnAudioLossOfFocusListener {
	/**
	 * Invoked when AUDIOFOCUS_LOSS, AUDIOFOCUS_LOSS_TRANSIENT, 
	 * AUDIOFOCUS_GAIN, or AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
	 * happens and player stopped playing.
	 */
	void onAudioLossOfFocus(int focusChange);
}
