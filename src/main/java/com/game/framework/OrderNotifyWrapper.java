/*
 * Lazily created singleton that owns one single-thread executor. startNotifyServer creates the
 * executor on its first call and leaves it in place on later calls. sendPayResultToServer queues a
 * POST to info's server_url and only logs the reply or the exception. With a single worker,
 * notifications go out one at a time, in the order they were queued.
 */
package com.game.framework;

import android.app.Activity;

import com.game.Util.HttpUtil;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OrderNotifyWrapper
{
	private static final String LOG_TAG = "OrderNotifyWrapper";
	private static OrderNotifyWrapper mInstance = null;
	private ExecutorService mSender = null;

	public static synchronized OrderNotifyWrapper getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new OrderNotifyWrapper();
		}
		return mInstance;
	}

	public synchronized void startNotifyServer(Activity activity)
	{
		if (mSender == null)
		{
			mSender = Executors.newSingleThreadExecutor();
		}
	}

	// hands the purchase's json and sign to the notify server on the sender thread
	public synchronized void sendPayResultToServer(final Hashtable<String, String> info)
	{
		// Hashtable refuses null values, so info must hold both json and sign, or put throws
		// NullPointerException on the caller's thread.
		final Hashtable<String, String> fields = new Hashtable<String, String>();
		fields.put("json", info.get("json"));
		fields.put("sign", info.get("sign"));
		// mSender stays null until startNotifyServer has run, so that call must come first.
		mSender.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					PluginHelper.LogD(LOG_TAG, "notify: " + HttpUtil.post(info.get("server_url"), fields));
				} catch (Exception e)
				{
					PluginHelper.LogE(LOG_TAG, "notify error", e);
				}
			}
		});
	}
}
