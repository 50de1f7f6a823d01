/*
 * Verifies a login with the server named by the LoginServerURL param. getAccessToken reads that
 * URL when it is called, posts info as a form on a new thread, and calls the listener from that
 * thread rather than the main thread.
 */
package com.game.framework;

import android.content.Context;

import com.game.Util.HttpUtil;
import com.game.Util.SdkHttpListener;

import java.util.Hashtable;

public class UserWrapper
{
	private static final String LOG_TAG = "UserWrapper";

	// checks the login at the game's login server, off the main thread
	public static void getAccessToken(Context context, final Hashtable<String, String> info,
			final SdkHttpListener listener)
	{
		final String url = PluginHelper.getParamsInfo().get("LoginServerURL");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String response;
				try
				{
					response = HttpUtil.post(url, info);
				} catch (Exception e)
				{
					// Any exception, including a missing URL or a non-200 reply, ends in exactly
					// one onError call and no onResponse.
					PluginHelper.LogE(LOG_TAG, "getAccessToken error", e);
					listener.onError();
					return;
				}
				listener.onResponse(response);
			}
		}).start();
	}
}
