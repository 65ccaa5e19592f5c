package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside game analytics service, which is not to be had here: each call logs
 * its name and values in one line.
 */
public class UMGameAgent
{
	private static void report(String line)
	{
		Log.i("UMGameAgent", line);
	}

	public static void startLevel(String level)
	{
		report("startLevel " + level);
	}

	public static void finishLevel(String level)
	{
		report("finishLevel " + level);
	}

	public static void failLevel(String level)
	{
		report("failLevel " + level);
	}

	public static void pay(double cash, double coin, int source)
	{
		report("pay " + cash + " " + coin + " " + source);
	}

	public static void pay(double cash, String item, int amount, double price, int source)
	{
		report("pay " + cash + " " + item + " " + amount + " " + price + " " + source);
	}

	public static void buy(String item, int amount, double price)
	{
		report("buy " + item + " " + amount + " " + price);
	}

	public static void use(String item, int amount, double price)
	{
		report("use " + item + " " + amount + " " + price);
	}

	public static void bonus(double coin, int source)
	{
		report("bonus " + coin + " " + source);
	}

	public static void setTraceSleepTime(boolean enable)
	{
		report("setTraceSleepTime " + enable);
	}

	public static void onResume(Context context)
	{
		report("onResume " + context.getClass().getName());
	}

	public static void onPause(Context context)
	{
		report("onPause " + context.getClass().getName());
	}

	/**
	 * Only the event id is logged and the context is ignored, unlike the real agent, which uses
	 * the context to report the event.
	 */
	public static void onEvent(Context context, String event)
	{
		report("onEvent " + event);
	}
}
