/*
 * Stand-in for the Doodle game center SDK's global preferences: the server time and the local
 * zone's offset.
 */
package com.doodlemobile.gamecenter.cache;

import java.util.TimeZone;

public class DGlobalPrefences {

	public static long serverTime;

	/** The default zone's offset from UTC now, in seconds. */
	public static long GetTimeZoneOffsetSecond() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
	}
}
