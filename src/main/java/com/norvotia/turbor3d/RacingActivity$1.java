package com.norvotia.turbor3d;

import com.doodlemobile.gamecenter.fullscreen.Resources;

/**
 * Receives full-screen close events; a close triggers no action in this activity.
 */
class FullScreenCloseListener implements
		Resources.FullScreenCloseListener {

	RacingActivity activity;

	FullScreenCloseListener(RacingActivity activity) {
	}

	@Override
	public void onFullSCreenClosed() {
	}
}
