package com.talladex.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad service: it only logs the call and shows nothing.
 */
public class Ads {

	public static void loadAndShowAd(Activity activity)
	{
		Log.i("Ads", "loadAndShowAd " + activity.getClass().getSimpleName());
	}
}
