/*
 * Stand-in for the Doodle game center SDK's Platform (the ad and cross-promotion service is not
 * rebuilt). Its handler logs each ad request and keeps what shows; the game's time server is not
 * rebuilt either, so onCreate answers with this machine's clock.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import com.doodlemobile.gamecenter.fullscreen.Resources;

public class Platform {

	private static final String TAG = "Platform";

	private static Activity activity;
	private static Handler handler;
	private static Rect banner;
	private static boolean fullScreenShowing;

	private static Resources.GetServerTimeListener serverTimeListener;
	private static Resources.AdmobFullCloseListener admobFullCloseListener;
	private static Resources.FullScreenTaskBeginListener fullScreenTaskBeginListener;
	private static Resources.GetFullScreenResultListener fullScreenResultListener;
	private static Resources.FullScreenCloseListener fullScreenCloseListener;
	private static Resources.FullScreenClickListener fullScreenClickListener;

	public static void setFull_Admob_ID(String id) {
		Log.i(TAG, "Admob id " + id);
	}

	public static void setGoogleAnalyticsID(String id) {
		Log.i(TAG, "analytics id " + id);
	}

	public static void onCreate(Activity created, boolean unused) {
		activity = created;
		banner = null;
		fullScreenShowing = false;
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					Log.i(TAG, "2 more games");
					break;
				case 5:
					banner = (Rect) msg.obj;
					Log.i(TAG, "5 show banner at " + banner);
					break;
				case 6:
					banner = null;
					Log.i(TAG, "6 close banner");
					break;
				case 9:
				case 17:
					fullScreenShowing = true;
					Log.i(TAG, msg.what + " show full screen " + msg.obj);
					break;
				case 16:
					Log.i(TAG, "16 close full screen");
					if (fullScreenShowing) {
						fullScreenShowing = false;
						if (fullScreenCloseListener != null) {
							fullScreenCloseListener.onFullSCreenClosed();
						}
					}
					break;
				}
			}
		};
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (serverTimeListener != null) {
					serverTimeListener.onServerTimeRecived(System.currentTimeMillis() / 1000);
				}
			}
		});
	}

	public static void onStart() {
		Log.i(TAG, "onStart");
	}

	public static void onResume() {
		Log.i(TAG, "onResume");
	}

	public static void onPause() {
		Log.i(TAG, "onPause");
	}

	public static void onStop() {
		Log.i(TAG, "onStop");
	}

	public static void onDestroy() {
		Log.i(TAG, "onDestroy");
	}

	public static Activity getActivity() {
		return activity;
	}

	public static DisplayMetrics getMetrics() {
		return activity.getResources().getDisplayMetrics();
	}

	public static Handler getHandler(Activity caller) {
		return handler;
	}

	public static boolean isFullScreenSmallShowing() {
		return fullScreenShowing;
	}

	public static boolean isFullScreenSmallIsReady() {
		return activity != null && !fullScreenShowing;
	}

	public static void setGetServerTimeListener(Resources.GetServerTimeListener listener) {
		serverTimeListener = listener;
	}

	public static void setAdmobFullCloseListener(Resources.AdmobFullCloseListener listener) {
		admobFullCloseListener = listener;
	}

	public static void setFullScreenTaskBeginListener(Resources.FullScreenTaskBeginListener listener) {
		fullScreenTaskBeginListener = listener;
	}

	public static void setGetFullScreenResultListener(Resources.GetFullScreenResultListener listener) {
		fullScreenResultListener = listener;
	}

	public static void setFullScreenCloseListener(Resources.FullScreenCloseListener listener) {
		fullScreenCloseListener = listener;
	}

	public static void setFullScreenClickListener(Resources.FullScreenClickListener listener) {
		fullScreenClickListener = listener;
	}
}
