/*
 * Each method writes one line to the Android log under the tag Analytics, naming the call with its
 * arguments, the package or the activity's simple class name, and nothing else happens, so calls
 * in any order or number only add log lines.
 */
package com.talladex.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service: it only logs each call and sends nothing anywhere.
 */
public class Analytics {

	private static final String TAG = "Analytics";

	public static void init(Context context)
	{
		Log.i(TAG, "init " + context.getPackageName());
	}

	public static void onStart(Activity activity)
	{
		Log.i(TAG, "onStart " + activity.getClass().getSimpleName());
	}

	public static void onStop(Activity activity)
	{
		Log.i(TAG, "onStop " + activity.getClass().getSimpleName());
	}

	public static void sendPageView(String pagina)
	{
		Log.i(TAG, "pageView " + pagina);
	}

	public static void send(String categoria, String acao, String etiqueta)
	{
		Log.i(TAG, "evento " + categoria + " / " + acao + " / " + etiqueta);
	}
}
