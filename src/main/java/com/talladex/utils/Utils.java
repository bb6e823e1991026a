package com.talladex.utils;

import android.content.Context;
import android.content.Intent;

public class Utils {

	/**
	 * Abre a app instalada com este package; diz se conseguiu.
	 */
	public static boolean openApp(String packageName, Context context)
	{
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

		if (intent == null)
			return false;

		context.startActivity(intent);
		return true;
	}

	/**
	 * Um valor lido da BD está vazio quando é null ou "".
	 */
	public static boolean isEmptyDB(String valor)
	{
		return valor == null || valor.equals("");
	}
}
