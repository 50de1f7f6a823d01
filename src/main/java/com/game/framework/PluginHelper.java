/*
 * Static helpers over the context stored by PluginWrapper.init: manifest meta-data as a string
 * table, the debuggable flag, and thin wrappers over android.util.Log. Each helper that reads the
 * context needs init to have run first.
 */
package com.game.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Hashtable;

public class PluginHelper
{
	// the application's meta-data from its manifest, as strings
	public static Hashtable<String, String> getParamsInfo()
	{
		// A new table is built on every call, so meta-data changed at run time shows up on the
		// next read; missing meta-data or a missing package leaves the table empty.
		Hashtable<String, String> params = new Hashtable<String, String>();
		Context context = PluginWrapper.getContext();
		try
		{
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (metaData != null)
			{
				for (String key : metaData.keySet())
				{
					// String.valueOf turns numbers and booleans into their text, and a null value
					// into "null".
					params.put(key, String.valueOf(metaData.get(key)));
				}
			}
		} catch (PackageManager.NameNotFoundException e)
		{
			LogE("PluginHelper", "getParamsInfo error", e);
		}
		return params;
	}

	public static boolean getDebugModeStatus()
	{
		return (PluginWrapper.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void LogD(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	public static void LogE(String tag, String msg)
	{
		Log.e(tag, msg);
	}

	public static void LogE(String tag, String msg, Exception e)
	{
		Log.e(tag, msg, e);
	}
}
