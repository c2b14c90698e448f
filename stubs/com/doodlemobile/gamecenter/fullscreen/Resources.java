// Stand-in for the ad SDK's full-screen resources: only the close listener interface that the
// activity's listener implements.
package com.doodlemobile.gamecenter.fullscreen;

public class Resources {

	public interface FullScreenCloseListener {
		void onFullSCreenClosed();
	}
}
