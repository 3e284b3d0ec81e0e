/*
 * Declares four operations without arguments, one of which returns a string.
 */
package com.obrilor.video.talent.interfaces;

public interface LiveAssistInterface {

	void  startToVlc();
	String getUrl();
	void handlePreOrNext();
	void handleLiveData();
}
