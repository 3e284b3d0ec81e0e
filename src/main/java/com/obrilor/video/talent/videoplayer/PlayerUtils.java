/*
 * String constants naming keys for release data, release, and previous-or-next click flags.
 */
package com.obrilor.video.talent.videoplayer;

public class PlayerUtils {
	public static final String IS_RELEASE_DATA = "sourcerelease";
	public static final String IS_CLICK_PREORNEXT_BTN = "isClickPreOrNext";
	public static final String IS_RELEASE = "isRelease";
}
