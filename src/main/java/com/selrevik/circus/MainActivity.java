/*
 * Hosts the Unity player and connects it to ad, billing, analytics and notification services.
 * Unity-facing public methods post numeric messages to the Platform handler, drive the Store, log
 * Flurry events or schedule alarms, while listeners and purchase callbacks report back to the
 * Unity object named Platform through UnitySendMessage. The ticket count and ad-free flag live in
 * a DoodlePreferences instance built in onCreate, and the methods that show ads or report ad state
 * check that flag first. The Goods array and Store are field initializers, so the billing handler
 * exists before onCreate runs, and onDestroy ends the whole process.
 */
package com.selrevik.circus;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.cache.DGlobalPrefences;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.flurry.android.FlurryAgent;
import com.tapjoy.TapjoyConnect;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity {

	private RelativeLayout fakeLoading;
	private DoodlePreferences doodlePreferences;

	/**
	 * Set as the action on the alarm intents built in SetNotification.
	 */
	protected static final String MYACTION = "com.selrevik.circus.ACTION";
	
	/**
	 * Static cache filled by the first getRect call and kept for the life of the process, shared
	 * by every instance of this activity.
	 */
	public static Rect rect;
	
	/**
	 * Stays 0 until getRect computes it.
	 */
	public static int minWidth = 0;  /**in pixel**/
    public static int minHeight = 0;
    public static final int minWidth_dp = 320; /**in dp**/
    public static final int minHeight_dp = 50; 
    
    /**	
     * the feature ads show in the bottom center
     */
    public  static final int maxWidth = 420; 
    public  static final int maxHeight = 73;
	
	/**
	 * Parallel to SKU_NUM: index i pairs a product id with the tickets it grants, and
	 * onPurchaseSuccess finds the index again by ticket amount alone, so the six amounts must stay
	 * distinct.
	 */
	private static final String[] SKU_ID = new String[] { "sku_199", "sku_499",
			"sku_999", "sku_1999", "sku_4999", "sku_9999" };

	private static final int[] SKU_NUM = new int[] { 20, 52, 120, 260, 680,
			1400 };

	//google playstore
	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY" ;
	
	/**
	 * Runs before the constructor body and must stay above store, which is built from this array
	 * in the next initializer.
	 */
	private Goods[] goodsArray = new Goods[] {
			new HintGoods(this, SKU_ID[0], SKU_NUM[0], false),
			new HintGoods(this, SKU_ID[1], SKU_NUM[1], true),
			new HintGoods(this, SKU_ID[2], SKU_NUM[2], true),
			new HintGoods(this, SKU_ID[3], SKU_NUM[3], true),
			new HintGoods(this, SKU_ID[4], SKU_NUM[4], true),
			new HintGoods(this, SKU_ID[5], SKU_NUM[5], true),

	};

	private Store store = new Store(base64EncodedPublicKey, goodsArray);
	/**
	 * Taken once at construction; callBilling posts purchase requests to it.
	 */
	public final Handler billHandler = store.getBillingHandler(); 

	/**
	 * Inner (non-static) class so each purchase callback can reach this activity's ticket and
	 * ad-free methods.
	 */
	public class HintGoods extends Goods {

		private int increment;  // gain ticket 
		private String sku;
		public HintGoods(Activity activity, String sku, int increment,
				boolean cost) {
			super(sku);
			this.sku = sku;
			this.increment = increment;
		}

		@Override
		public final void onPurchaseSuccess() {
			
			// Credits the pack's tickets and persists the new total before Unity is told of the
			// purchase.
			addTicketCount(increment);
			
			UnityPlayer.UnitySendMessage("Platform",
					"onPurcaseSuccess", sku);
			
			// Finds the pack by ticket amount. For example, a 52-ticket purchase matches i=1, logs
			// IAP event 2 and turns ad-free on, while the 20-ticket pack at i=0 logs event 1 and
			// leaves ads on.
			for (int i = 0; i < SKU_NUM.length; i++) {
                  if(increment ==  SKU_NUM[i])
                  {
                	  flurryEventIAP(i+1);
                	  if(i!=0)
                      setAdsFree(true);  // remove ads when buy non-first level good
                      // This break belongs to the outer if, so the loop also stops after a match
                      // at index 0.
                      break;
                  }        
			}

		}

	}
	
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps the screen awake while the game runs; a failure here is ignored.
		try {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
		}

		// Must exist before any getIsAdFree call or purchase callback, since both dereference it.
		doodlePreferences = new DoodlePreferences(this);

		// The ids are handed over before Platform.onCreate receives this activity.
		Platform.setFull_Admob_ID(ADMOB_ID);
		Platform.setGoogleAnalyticsID(GA_ID);
		Platform.onCreate(this, true);
        
		store.onCreate(this);
        
		Platform.setGetServerTimeListener(new Resources.GetServerTimeListener(){

			@Override
			public void onServerTimeRecived(long servertime) {
				Log.e("ServerTime","ServerTime: " + servertime);
				// -1 and any other negative value mean the request failed; serverTime then keeps
				// its previous value.
				if(servertime == -1)
				{
					Log.e("ServerTime","Get ServerTime failed, you should ues local time instead.");
					return;
				}

				if(servertime < 0)
				{
					Log.e("ServerTime","Get ServerTime failed, you should ues local time instead.");
					return;
				}
				
				// Shifts the reported time by the local timezone offset, e.g. servertime 1000 with
				// an offset of 3600 stores 4600.
				DGlobalPrefences.serverTime = servertime + DGlobalPrefences.GetTimeZoneOffsetSecond();
			}});
		
		Platform.setAdmobFullCloseListener(new Resources.AdmobFullCloseListener()
       {

			@Override
			public void onAdmobFullClosed() {
				// Both ad-close listeners send the same message, so the game cannot tell which
				// kind of ad closed.
				UnityPlayer.UnitySendMessage("Platform", "onFullScreenSmallClosed", "");
			}
		});
		
		
		Platform.setFullScreenTaskBeginListener(new Resources.FullScreenTaskBeginListener() {
			
			@Override
			public void onFullScreenTaskBegined() {
				
				Log.e("FullScreen", "task begin now");
			}
		});

		Platform.setGetFullScreenResultListener(new Resources.GetFullScreenResultListener() {
			
			@Override
			public void onFullScreenResultRecived(String message, int retCode) {
				
			}
		});

		Platform.setFullScreenCloseListener(new Resources.FullScreenCloseListener() {
			
			@Override
			public void onFullSCreenClosed() {
				UnityPlayer.UnitySendMessage("Platform", "onFullScreenSmallClosed", "");
			}
		});
		
		
		Platform.setFullScreenClickListener(new Resources.FullScreenClickListener() {
			
			@Override
			public void onFullScreenClicked() {
			
			}
		});
		
		
		try {
			
		View mainLayout =	getLayoutInflater().inflate(R.layout.main, null);    //also you can choose to setContentView .	
		// addContentView layers the inflated layout over Unity's own view instead of replacing it.
		addContentView(mainLayout, new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		
		// If inflation throws, fakeLoading stays null, and hideFakeLoading's catch absorbs the
		// resulting failure.
		fakeLoading = findViewById(R.id.fake_loading);
		
	} catch (Exception e) {
		e.printStackTrace();
	}
		
		//5 sec
		endLoadingTime = System.currentTimeMillis() + 5 * 1000;
        try {
        	// A Tapjoy connection failure is only printed and does not stop startup.
        	TapjoyConnect.requestTapjoyConnect(this,"YOUR_TAPJOY_APP_ID","YOUR_TAPJOY_SECRET_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideFakeLoading()
	{
		// Views may only be changed on the UI thread, so callers on other threads, such as
		// Unity's, can use this method safely.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					fakeLoading.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private long endLoadingTime;
	
	public long internalGetTimeLeft()
	{
		// Milliseconds left before the deadline set five seconds after onCreate. For example, 2000
		// ms after onCreate it returns 3000, and once the deadline passes the result is negative.
		return endLoadingTime - System.currentTimeMillis();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this,FLURRY_ID);
		Platform.onStart();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Platform.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Platform.onResume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	    FlurryAgent.onEndSession(this);
		Platform.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		

		Platform.onDestroy();
		store.onDestroy();
		// Ends the process after Platform and store teardown, so code placed below this line would
		// never run.
		System.exit(0); 
		
	}
	
	// sets the window brightness; values outside (0, 1] are ignored
	public void setBrightness(final float normalizedBrightness)
	{
		// For example, 0 or 1.5 change nothing, while 1.0 is applied on the UI thread.
		if (normalizedBrightness > 0.0f && normalizedBrightness <= 1.0f)
		{
			runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					WindowManager.LayoutParams wl = getWindow().getAttributes();
					wl.screenBrightness = normalizedBrightness;
					getWindow().setAttributes(wl);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			});
		}
	}
	
	// gets the window's current brightness level
		public float getBrightness()
		{
			// This value is returned only when reading the window attributes throws.
			float brightness = 50;
			try
			{
				WindowManager.LayoutParams wl = getWindow().getAttributes();
				// a negative (default) level is replaced by a low fixed level
				if (wl.screenBrightness < 0) wl.screenBrightness = 0.1f;
				// 0.1 is written into the attributes object but is not applied back with
				// setAttributes.
				brightness = wl.screenBrightness;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return brightness;
		}
		
		//==================================billing====================================================
		
		public void setAdsFree(boolean free)
		{
			// Persisted at once; purchase success calls this for every pack except the first.
			doodlePreferences.setAdsFree(free);
		}
		
		public boolean getIsAdFree()
		{
			return doodlePreferences.isAdsFree();
		}
		
		public void addTicketCount(int ticketOffest)
		{
			doodlePreferences.addTicketCount(ticketOffest);
		} 
		
		public int getTicketCount()
		{
			return doodlePreferences.getTicketCount();
		}
	//======================================doodle ads======================================================
		
		public  void showFeatureView()
		{
			// Nothing is sent when ad-free. Otherwise the message goes with code 5 and the cached
			// banner rect as payload, to the handler for Platform.getActivity() rather than this.
			if(!getIsAdFree())
			{
			     Message msg = Message.obtain(Platform.getHandler(Platform.getActivity()),5,getRect());	
		     Platform.getHandler(Platform.getActivity()).sendMessage(msg);
			}
			
		}
		
		private Rect getRect()
		{
				// Computed only on the first call. Later screen changes are not reflected, because
				// the result stays in the static field.
				if(rect == null)
				{
					rect = new Rect();
					float density = Platform.getMetrics().density;

					// Maps the banner size into an 800x480 reference space. For example, density 2
					// on a 1600x960 screen gives scales of 2, so minWidth = 320*2/2+2 = 322 and
					// minHeight = 50*2/2+2 = 52.
					float screen_scaleX = Platform.getMetrics().widthPixels / 800.0f;
					float screen_scaleY = Platform.getMetrics().heightPixels / 480.0f;

					minWidth = (int) (minWidth_dp * density / screen_scaleX) + 2;
					minHeight = (int) (minHeight_dp * density / screen_scaleY) + 2;

					int right;
					int left;
					int referenceWidth = 800;
					// Uses the wider of the computed and fixed widths, centred on 800. With
					// minWidth 322 this gives left 190 and right 610.
					if (minWidth > maxWidth)
					{
						left = (referenceWidth - minWidth) / 2;
						right = (referenceWidth + minWidth) / 2;
					}
					else
					{
						left = (referenceWidth - maxWidth) / 2;
						right = (referenceWidth + maxWidth) / 2;
					}

					int top;
					int referenceHeight = 480;
					// With minHeight 52 the fixed 73 wins, so the top edge is at 407.
					if (minHeight > maxHeight)
						top = referenceHeight - minHeight;
					else
						top = referenceHeight - maxHeight;
					// The bottom edge is always the bottom of the reference space.
					rect.set(left, top, right, referenceHeight);
				}
				
				return rect;
			
		}
	
		
		public  void closeFeatureView()
		{
		    // Sent even when ad-free, unlike the show request.
		    Platform.getHandler(this).sendEmptyMessage(6);
		}
	
		public  void showFullScreen(boolean isBackTo)
		{
			
			if(!getIsAdFree())
			{
				// A back-to request sends code 17 with a Boolean true payload; any other request
				// sends an empty code 9.
				if(isBackTo)
				{
					Message msg = Platform.getHandler(this).obtainMessage(17,  Boolean.valueOf(true)) ;
					Platform.getHandler(this).sendMessage(msg);
				}
					
				else
					 Platform.getHandler(this).sendEmptyMessage(9);
			}
			
		}
		public  void closeFullScreen()
		{
		    Platform.getHandler(this).sendEmptyMessage(16);
		}

		
		public  boolean isFullScreenShowing()
		{
			// Ad-free users always get false, without asking Platform.
			return getIsAdFree() ? false: Platform.isFullScreenSmallShowing();
		}
		
		public  boolean isFullScreenReady()
		{
		return getIsAdFree() ? false: Platform.isFullScreenSmallIsReady();	
		}
		
		
		
		

	    public void Rate()
		{
         // Opens this app's own store page, using its package name.
         final Uri uri =	Uri.parse("market://details?id=" + getPackageName());
		final Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		
		// If no app can handle the market URI, the exception is swallowed and nothing happens.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
           
		}
	    
	    public void MoreGame()
		{
	    	Platform.getHandler(this).sendEmptyMessage(2);
		}
	    
	    public void callBilling(int skuIndex)
	    {
	    	// The index itself becomes the message code on the store's billing handler.
	    	billHandler.sendEmptyMessage(skuIndex);
	    }
	    
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode,
	            Intent data) {
	        // Pass on the activity result to the helper for handling
	        if (!store.onActivityResult(requestCode, resultCode, data)) {
	            // not handled, so handle it ourselves (here's where you'd
	            // perform any handling of activity results not related to in-app
	            // billing...
	            super.onActivityResult(requestCode, resultCode, data);
	        }
	    }
	    //===================================notification ======================================================
		public void SetNotification(int id ,String message)
		{
			
		// Uses Unity's current activity as the context instead of this.
		Activity context = UnityPlayer.currentActivity;

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// MyReceiver reads these extras. unityClass names this class, so tapping the notification
		// reopens the game.
		Intent myIntent = new Intent(context,MyReceiver.class).setAction(MYACTION);
		myIntent.putExtra("title", "Haunted Circus");
		myIntent.putExtra("message",  message);
		myIntent.putExtra("id", id);
		myIntent.putExtra("unityClass", "com.selrevik.circus.MainActivity");
		
		// Ids other than 1 and 2 schedule nothing.
		if(id == 1)
		{
			// daily at 8:00, today if not past 8 o'clock yet, otherwise tomorrow
			
			Time t = new Time();
			t.setToNow();
			int gameStartHour = 8;
			// This is 8 o'clock tomorrow, counted in hours from today's midnight.
			int gameEndHour = 32;
			int currentHour = t.hour;
			int currentMinute = t.minute;
			int currentSecond = t.second;
			
			int targetTime = gameEndHour;
			
			// Exactly at 8:xx the hour is not below 8, so the next alarm is tomorrow's.
			if(currentHour < gameStartHour){
				// notification target time : 8'00
				targetTime = gameStartHour;
			}
			
			// For example, at 14:30:00 the current time is 52200 s and the target is 115200 s, so
			// the delay is 63000 s and the alarm fires at 8:00 next day. At 06:00:00 the target is
			// 28800 s, so it fires two hours later.
			long targetSeconds = targetTime * 60 * 60;
			long currentSeconds = currentHour * 60 * 60 + currentMinute * 60 + currentSecond;
			long delaySeconds = targetSeconds - currentSeconds;
			long delayTime = delaySeconds * 1000;
			
			long startTime = delayTime + System.currentTimeMillis();
			
			// The request code is the id and FLAG_UPDATE_CURRENT is set, so calling again with the
			// same id replaces the earlier alarm and refreshes its message.
			am.setRepeating(AlarmManager.RTC_WAKEUP, startTime,
				AlarmManager.INTERVAL_DAY , PendingIntent.getBroadcast(context, id, myIntent,
						PendingIntent.FLAG_UPDATE_CURRENT));
		}
		else if(id == 2)
		{
			// The first alarm fires three days from now and then repeats every three days.
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3 * AlarmManager.INTERVAL_DAY , 3 * AlarmManager.INTERVAL_DAY , PendingIntent.getBroadcast(context, id, myIntent,
					PendingIntent.FLAG_UPDATE_CURRENT));
		}
		
		}
			
			//====================================Flurry=============================
			
			private final static String FLURRY_ID = "YOUR_FLURRY_API_KEY";
			/**
			 * Handed to Platform in onCreate before Platform.onCreate.
			 */
			private final static String ADMOB_ID = "YOUR_ADMOB_AD_UNIT_ID";
			private final static String GA_ID = "YOUR_GA_TRACKING_ID";

			
			public void flurryEventDaysPlay(int id)
			{
			    // Each flurryEvent method logs one named event with a single parameter whose value
			    // is the id as a decimal string.
			    Map<String, String> events = new HashMap<String, String>();
			    events.put("Day", id+"");
			    FlurryAgent.logEvent("Days_Play",events);
			}
			
			public void flurryEventDaysSuccess(int id)
			{
			    Map<String, String> events = new HashMap<String, String>();
			    events.put("Day", id+"");
			    FlurryAgent.logEvent("Days_Success",events);
			}
			
			public void flurryEventDaysFail(int id)
			{
			    Map<String, String> events = new HashMap<String, String>();
			    events.put("Day", id+"");
			    FlurryAgent.logEvent("Days_Fail",events);
			}
			
			public void flurryEventDaysExit(int id)
			{
			    Map<String, String> events = new HashMap<String, String>();
			    events.put("Day", id+"");
			    FlurryAgent.logEvent("Days_Exit",events);
			}
			public void flurryEventDaysContinue(int id)
			{
			    Map<String, String> events = new HashMap<String, String>();
			    events.put("Day", id+"");
			    FlurryAgent.logEvent("Days_Continue",events);
			}
			
			public void flurryEventPropsBuy(int id)
			{
			    Map<String, String> events = new HashMap<String, String>();
			    events.put("Prop",  id+"");
			    FlurryAgent.logEvent("Props_Buy",events);
			}
			
			public void flurryEventCollectDiary(int id)
			{
			    Map<String, String> events = new HashMap<String, String>();
			    events.put("Diary", id+"");
			    FlurryAgent.logEvent("Collect_Diary",events);
			}
			
			public void flurryEventCollectMap(int id)
			{
			    Map<String, String> events = new HashMap<String, String>();
			    events.put("Map", id+"");
			    FlurryAgent.logEvent("Collect_Map",events);
			}
			
			public void flurryEventCollectTicket(int id)
			{
			    Map<String, String> events = new HashMap<String, String>();
			    events.put("Ticket", id+"");
			    FlurryAgent.logEvent("Collect_Ticket",events);
			}
			
			public void flurryEventEnding(int id)
			{
			    Map<String, String> events = new HashMap<String, String>();
			    events.put("Ending", id+"");
			    FlurryAgent.logEvent("Ending",events);
			}
			
			public void flurryEventIAP(int id)
			{
			    // Called from onPurchaseSuccess with the 1-based pack index.
			    Map<String, String> events = new HashMap<String, String>();
			    events.put("IAP", id+"");
			    FlurryAgent.logEvent("IAP",events);
			}
			
			
			public void flurryEventAttackMonkey(int id)
			{
			    // The attack events all reuse the "Day" parameter name.
			    Map<String, String> events = new HashMap<String, String>();
			    events.put("Day", id+"");
			    FlurryAgent.logEvent("Attack_Monkey",events);
			}
			
			public void flurryEventAttackMonkeyAngry(int id)
			{
			    Map<String, String> events = new HashMap<String, String>();
			    events.put("Day", id+"");
			    FlurryAgent.logEvent("Attack_AngryMonkey",events);
			}
			
			public void flurryEventAttackClown(int id)
			{
			    Map<String, String> events = new HashMap<String, String>();
			    events.put("Day", id+"");
			    FlurryAgent.logEvent("Attack_Clown",events);
			}
			
			public void flurryEventAttackGirl(int id)
			{
			    Map<String, String> events = new HashMap<String, String>();
			    events.put("Day", id+"");
			    FlurryAgent.logEvent("Attack_Girl",events);
			}
			
			public void flurryEventAttackRabbit(int id)
			{
			    Map<String, String> events = new HashMap<String, String>();
			    events.put("Day", id+"");
			    FlurryAgent.logEvent("Attack_Rabbit",events);
			}
			
			public void flurryEventFirstOpenDoor()
			{
			    // The First_ events carry an empty value under a key equal to the event name.
			    Map<String, String> events = new HashMap<String, String>();
			    events.put("First_OpenDoor", "");
			    FlurryAgent.logEvent("First_OpenDoor",events);
			}
			
			public void flurryEventFirstEnterMonitor()
			{
			    Map<String, String> events = new HashMap<String, String>();
			    events.put("First_EnterMonitor", "");
			    FlurryAgent.logEvent("First_EnterMonitor",events);
			}
			
			public void flurryEventFirstUserComputer()
			{
			    Map<String, String> events = new HashMap<String, String>();
			    events.put("First_UserComputer", "");
			    FlurryAgent.logEvent("First_UserComputer",events);
			}
		
}
