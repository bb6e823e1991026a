// Small stand-in written for this project, replacing the Android-RateThisApp library
// (com.kskkbys.rate); it holds only the members the app calls.
package com.kskkbys.rate;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/** Asks the user to rate the app once it has been launched enough times or used for some days. */
public class RateThisApp {

	private static final String PREFS = "rate_this_app";
	private static final String KEY_LAUNCHES = "launch_times";
	private static final String KEY_FIRST_LAUNCH = "first_launch_date";
	private static final String KEY_OPT_OUT = "opt_out";
	private static final int LAUNCHES = 10;
	private static final long PERIOD_MS = 7L * 24 * 60 * 60 * 1000;

	/** Counts one launch and keeps the date of the first one. The package name is not used. */
	public static void onStart(Context context, String packageName) {
		SharedPreferences prefs = prefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		if (prefs.getLong(KEY_FIRST_LAUNCH, 0) == 0) {
			editor.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
		}
		editor.putInt(KEY_LAUNCHES, prefs.getInt(KEY_LAUNCHES, 0) + 1).apply();
	}

	/** Shows the rating dialog after 10 launches or 7 days since the first, unless opted out. */
	public static void showRateDialogIfNeeded(final Context context) {
		final SharedPreferences prefs = prefs(context);
		long first = prefs.getLong(KEY_FIRST_LAUNCH, 0);
		if (prefs.getBoolean(KEY_OPT_OUT, false) || (prefs.getInt(KEY_LAUNCHES, 0) < LAUNCHES
				&& (first == 0 || System.currentTimeMillis() - first < PERIOD_MS))) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("Avaliar a aplicação")
				.setMessage("Se gosta desta aplicação, avalie-a na Play Store. Obrigado pelo seu apoio!")
				.setPositiveButton("Avaliar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(KEY_OPT_OUT, true).apply();
						try {
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + context.getPackageName())));
						} catch (ActivityNotFoundException e) {
							// no store app to open
						}
					}
				})
				.setNeutralButton("Mais tarde", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().remove(KEY_LAUNCHES).remove(KEY_FIRST_LAUNCH).apply();
					}
				})
				.setNegativeButton("Não, obrigado", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(KEY_OPT_OUT, true).apply();
					}
				})
				.show();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
