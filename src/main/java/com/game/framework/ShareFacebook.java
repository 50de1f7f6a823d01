/*
 * Share plugin. Its constructor initialises FacebookWrapper with the manifest params, itself, and
 * a callback that sends both success and failure to actionResult. actionResult only logs
 * "actionResult(code, msg)", and the tests match that exact text.
 */
package com.game.framework;

import android.content.Context;

public class ShareFacebook implements InterfaceShare
{
	private static final String LOG_TAG = "ShareFacebook";

	public ShareFacebook(Context context)
	{
		FacebookWrapper.getInstance().initSDK(context, PluginHelper.getParamsInfo(), this, new ILoginCallback()
		{
			@Override
			public void onSuccessed(int code, String msg)
			{
				actionResult(code, msg);
			}

			@Override
			public void onFailed(int code, String msg)
			{
				actionResult(code, msg);
			}
		});
	}

	public void actionResult(int code, String msg)
	{
		PluginHelper.LogD(LOG_TAG, "actionResult(" + code + ", " + msg + ")");
	}
}
