/*
 * Stand-in for the Doodle game center SDK's billing store (the billing service is not rebuilt).
 * Its handler takes message i as a purchase of goods[i] and answers unpaid, so nothing is bought,
 * unless a test's own call to answerPaid(true) makes it answer paid.
 */
package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class Store {

	private static boolean paid;

	private final Handler billingHandler;

	public Store(String publicKey, final Goods[] goods) {
		billingHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what < 0 || msg.what >= goods.length) {
					return;
				}
				if (!paid) {
					Log.i("Store", "unpaid, nothing bought: " + goods[msg.what].sku);
					return;
				}
				goods[msg.what].onPurchaseSuccess();
			}
		};
	}

	/** For tests only: whether the billing service answers paid. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public Handler getBillingHandler() {
		return billingHandler;
	}

	public void onCreate(Activity activity) {
	}

	public void onDestroy() {
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
