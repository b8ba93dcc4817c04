/*
 * Returns one shared MediaPlayer; later calls stop and reset it, so each caller must set it up
 * again.
 */
package com.elnozo.pro.util;

import android.media.MediaPlayer;

public class MediaUtil {
	private static MediaPlayer cfPlayer = null;
	
	public static MediaPlayer getMediaPlayer() {
		if(null == cfPlayer) {
			cfPlayer = new MediaPlayer();
		} else {
			if(cfPlayer.isPlaying()) {
				cfPlayer.stop();
			}
			cfPlayer.reset();
		}
		return cfPlayer;
	}
}
