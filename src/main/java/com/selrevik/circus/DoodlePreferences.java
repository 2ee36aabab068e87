/*
 * Caches an ad-free flag and a ticket count read once from private SharedPreferences. Each setter
 * updates the cached field and writes it back with a synchronous commit, so getters never touch
 * storage.
 */
package com.selrevik.circus;

import android.content.SharedPreferences;

public class DoodlePreferences {

	private SharedPreferences prefs;
	private boolean adsFree;
	private int ticketCount;
	
	public DoodlePreferences(MainActivity activity)
	{
		prefs = activity.getSharedPreferences("adsFree", MainActivity.MODE_PRIVATE);
		adsFree = prefs.getBoolean("adsFree", false);
		ticketCount = prefs.getInt("ticketCount", 0);
	}

	public void setAdsFree(boolean free)
	{
		// An unchanged value skips the disk write.
		if(adsFree != free)
		{
			adsFree = free;
			prefs.edit().putBoolean("adsFree", free).commit();
		}
	}
	
	public boolean isAdsFree()
	{
		return adsFree;
	}
	
	public void addTicketCount(int ticketOffest)
	{
		ticketCount += ticketOffest;
		prefs.edit().putInt("ticketCount", ticketCount).commit();
	}
	
	public int getTicketCount()
	{
		return ticketCount;
	}
}
