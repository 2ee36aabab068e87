/*
 * Stand-in for the Doodle game center SDK's store item: a sku and what a paid purchase does.
 */
package com.doodlemobile.gamecenter.billing;

public abstract class Goods {

	final String sku;

	public Goods(String sku) {
		this.sku = sku;
	}

	public abstract void onPurchaseSuccess();
}
