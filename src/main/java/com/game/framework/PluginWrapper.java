/*
 * Process-wide static hub for the plugin layer. init stores the context and a Handler on the main
 * looper. loadAllPlugins builds the four plugins and files each one under its simple class name
 * for getPlugin. The lifecycle methods fan out to every IActivityCallback added through
 * setActivityCallback. init must run before loadAllPlugins, runOnMainThread or any PluginHelper
 * context lookup, because they read the fields it sets.
 */
package com.game.framework;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PluginWrapper
{
	private static Context sContext = null;
	private static GLSurfaceView sGLSurfaceView = null;
	private static Handler sMainHandler = null;
	/**
	 * Callbacks are called in the order they were added; the same callback added twice is called
	 * twice.
	 */
	private static final List<IActivityCallback> sActivityCallbacks = new ArrayList<IActivityCallback>();
	/**
	 * Keyed by simple class name; an unknown name gives null, and getPlugin(null) throws
	 * NullPointerException, as Hashtable does.
	 */
	private static final Hashtable<String, Object> sPlugins = new Hashtable<String, Object>();

	public static void init(Context context)
	{
		sContext = context;
		sMainHandler = new Handler(Looper.getMainLooper());
	}

	public static Context getContext()
	{
		return sContext;
	}

	public static void setGLSurfaceView(GLSurfaceView view)
	{
		sGLSurfaceView = view;
	}

	public static void loadAllPlugins()
	{
		// The plugins are built in this order; calling loadAllPlugins again replaces each entry
		// with a new instance under the same key.
		Object[] plugins = { new AdTrackingKochavaAT(sContext), new UserFacebook(sContext),
				new ShareFacebook(sContext), new IAPOnlineGoogle(sContext) };
		for (Object plugin : plugins)
		{
			sPlugins.put(plugin.getClass().getSimpleName(), plugin);
		}
	}

	// the game reaches a loaded plugin by its class name
	public static Object getPlugin(String className)
	{
		return sPlugins.get(className);
	}

	public static void runOnMainThread(Runnable runnable)
	{
		// Queues the runnable onto the main looper; sMainHandler is null until init has run.
		sMainHandler.post(runnable);
	}

	public static void setActivityCallback(IActivityCallback callback)
	{
		sActivityCallbacks.add(callback);
	}

	/**
	 * Dispatch runs over an array snapshot, so a callback that registers another mid-dispatch does
	 * not trigger the ArrayList iterator's concurrent-modification check; the new callback is
	 * reached from the next event on.
	 */
	private static IActivityCallback[] callbacks()
	{
		return sActivityCallbacks.toArray(new IActivityCallback[0]);
	}

	public static void onResume()
	{
		for (IActivityCallback callback : callbacks()) callback.onResume();
	}

	public static void onPause()
	{
		for (IActivityCallback callback : callbacks()) callback.onPause();
	}

	public static void onStop()
	{
		for (IActivityCallback callback : callbacks()) callback.onStop();
	}

	public static void onRestart()
	{
		for (IActivityCallback callback : callbacks()) callback.onRestart();
	}

	public static void onDestroy()
	{
		for (IActivityCallback callback : callbacks()) callback.onDestroy();
	}

	public static void onNewIntent(Intent intent)
	{
		for (IActivityCallback callback : callbacks()) callback.onNewIntent(intent);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		for (IActivityCallback callback : callbacks()) callback.onActivityResult(requestCode, resultCode, data);
	}

	// IActivityCallback has no member for these: nothing to reach
	public static void onStart()
	{
	}

	public static void onBackPressed()
	{
	}

	public static void onConfigurationChanged(Configuration newConfig)
	{
	}

	public static void onSaveInstanceState(Bundle outState)
	{
	}

	public static void onRestoreInstanceState(Bundle savedInstanceState)
	{
	}
}
