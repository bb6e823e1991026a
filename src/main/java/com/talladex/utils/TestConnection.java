/*
 * Reports whether the device has network access. It first asks ConnectivityManager for an active
 * network that is connected or connecting, and only if there is none does it poll WifiManager's
 * state. Both checks read system services through App.getContext().
 */
package com.talladex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.talladex.classes.App;

public class TestConnection {

	/**
	 * Static loop flag shared by every call and reset before each poll; any state that sets it
	 * true ends the loop after that pass.
	 */
	private static boolean stateOk = false;

	private static final int maxTries = 10;

	private TestConnection() {
	}

	public static boolean test() {
		return check();
	}

	private static boolean check() {
		if (connectionFound()){
			return true;
		}
		
		WifiManager mWifi = (WifiManager) App.getContext().getSystemService(Context.WIFI_SERVICE);
		int mTries = 0;

		// Polls the Wi-Fi state; only an enabled Wi-Fi joined to a network counts as connected
		stateOk = false;
		while (!stateOk && mTries < maxTries) {
			switch (mWifi.getWifiState()) {
			case WifiManager.WIFI_STATE_DISABLED:
				stateOk = true;
				break;
			case WifiManager.WIFI_STATE_DISABLING:
				stateOk = false;
				mTries++;
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				stateOk = true;
				WifiInfo mWInfo = mWifi.getConnectionInfo();
				// An id of -1 means Wi-Fi is on but not joined to a network; stateOk is already
				// true, so the loop ends and false is returned.
				if (mWInfo.getNetworkId() == -1) {
					mTries++;
				} else {
					return true;
				}
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				stateOk = true;
				mTries++;
				break;
			case WifiManager.WIFI_STATE_UNKNOWN:
				stateOk = false;
				mTries++;
				break;
			default:
				stateOk = false;
				mTries++;
				break;
			}
		}
		return false;
	}

	public static boolean connectionFound() {
		ConnectivityManager cm = (ConnectivityManager) App.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if(netInfo!=null && netInfo.isConnectedOrConnecting()) {
		    return true;
		}
		return false;
	}

}
