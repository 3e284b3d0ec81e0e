/*
 * Upgrade-prompt interval constants: 432000000 ms equals the 5 days stored separately.
 */
package com.obrilor.video.talent.utils;

public class AphoneFinals {

	/**
	 * 升级提示的显示间隔：5天
	 */
	public static final long PROMPT_UPGRADE_SHOW_MILLIS = 432000000L;
	public static final long PROMPT_UPGRADE_SHOW_DAY = 5L;
}
