/*
 * Forwards game-progress, purchase, item and sign-in events to UMGameAgent, converting the string
 * arguments it receives into the numeric types the agent takes, and logs each event under TAG.
 * Numeric strings go through Integer.valueOf or Double.valueOf, so a non-numeric or out-of-range
 * value throws NumberFormatException before the agent records anything.
 */
package com.vallavel.line.sdk;

import android.util.Log;

import com.umeng.analytics.game.UMGameAgent;

public class UMGame {
	public static final String TAG = "UMGame";
	
	/**
	 * Logs before forwarding, unlike the other methods, so the log line appears even if the agent
	 * call throws.
	 */
	public static void startLevel(String level){
		Log.i(TAG, "startLevel: " + level);
		UMGameAgent.startLevel(level);
	}
	
	public static void finishLevel(String level){
		UMGameAgent.finishLevel(level);
		Log.i(TAG, "finishLevel: " + level);
	}
	
	public static void failLevel(String level){
		UMGameAgent.failLevel(level);
		Log.i(TAG, "failLevel: " + level);
	}
	
	/**
	 * level must be an integer string: "12" records player level 12, while "12.5" throws.
	 */
	public static void setLevel(String level){
		UMGameAgent.setPlayerLevel(Integer.valueOf(level));
		Log.i(TAG, "setLevel: " + level);
	}
	
	/**
	 * amount is only logged and never sent. pay takes currency_amount, pcount and price, and
	 * exchange takes pcount times price as its third value, so pcount "3" and price "2.5" give
	 * 7.5. pcount and pay_source must be integer strings.
	 */
	public static void itemPay(String amount, String price, String pcount, String currency_amount, String currency_type, String pay_source, String item){
		UMGameAgent.pay(Double.valueOf(currency_amount), item, Integer.valueOf(pcount), Double.valueOf(price), Integer.valueOf(pay_source));
		UMGameAgent.exchange(Double.valueOf(currency_amount), currency_type, Double.valueOf(pcount)*Double.valueOf(price), Integer.valueOf(pay_source), item);
		Log.i(TAG, "itemPay: " + amount+"&"+price+"&"+pcount+"&"+currency_amount+"&"+currency_type+"&"+pay_source+"&"+item);
	}
	
	public static void itemBuy(String item, String price, String count){
		UMGameAgent.buy(item, Integer.valueOf(count), Double.valueOf(price));
		Log.i(TAG, "itemBuy: " + item+"&"+price+"&"+count);
	}
	
	public static void itemGet(String item, String price, String pcount, String is_balance){
		UMGameAgent.bonus(item, Integer.valueOf(pcount), Double.valueOf(price), Integer.valueOf(is_balance));
		Log.i(TAG, "itemGet: " + item+"&"+price+"&"+pcount+"&"+is_balance);
	}
	
	public static void itemConsume(String item, String price, String count){
		UMGameAgent.use(item, Integer.valueOf(count), Double.valueOf(price));
		Log.i(TAG, "itemConsume: " + item+"&"+price+"&"+count);
	}
	
	public static void onProfileSignIn(String provider, String userId){
		UMGameAgent.onProfileSignIn(provider, userId);
		Log.i(TAG, "onProfileSignIn: " + provider+"&"+userId);
	}
}
