/*
 * In-app purchase plugin. The constructor starts GoogleWrapper with the manifest params, a
 * callback that only logs the init outcome, and itself, so the context passed in must be an
 * Activity. payResult only logs "payResult(code, msg)", and getNotifyURL returns the NotifyURL
 * param or null when it is unset.
 */
package com.game.framework;

import android.app.Activity;
import android.content.Context;

public class IAPOnlineGoogle implements InterfaceIAP
{
	private static final String LOG_TAG = "IAPOnlineGoogle";

	public IAPOnlineGoogle(Context context)
	{
		GoogleWrapper.getInstance().initSDK((Activity) context, PluginHelper.getParamsInfo(), new ILoginCallback()
		{
			@Override
			public void onSuccessed(int code, String msg)
			{
				PluginHelper.LogD(LOG_TAG, "init: " + code + " " + msg);
			}

			@Override
			public void onFailed(int code, String msg)
			{
				PluginHelper.LogE(LOG_TAG, "init: " + code + " " + msg);
			}
		}, this);
	}

	public void payResult(int code, String msg)
	{
		PluginHelper.LogD(LOG_TAG, "payResult(" + code + ", " + msg + ")");
	}

	public String getNotifyURL()
	{
		return PluginHelper.getParamsInfo().get("NotifyURL");
	}
}
