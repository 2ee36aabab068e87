/*
 * Stand-in for the Doodle game center SDK's listener interfaces.
 */
package com.doodlemobile.gamecenter.fullscreen;

public class Resources {

	public interface GetServerTimeListener {
		void onServerTimeRecived(long servertime);
	}

	public interface AdmobFullCloseListener {
		void onAdmobFullClosed();
	}

	public interface FullScreenTaskBeginListener {
		void onFullScreenTaskBegined();
	}

	public interface GetFullScreenResultListener {
		void onFullScreenResultRecived(String message, int retCode);
	}

	public interface FullScreenCloseListener {
		void onFullSCreenClosed();
	}

	public interface FullScreenClickListener {
		void onFullScreenClicked();
	}
}
