/*
 * Login plugin. Its constructor initialises FacebookWrapper with the manifest params, itself, and
 * a callback that routes success and failure alike to actionResult. actionResult only logs
 * "actionResult(code, msg)", the line the tests check.
 */
package com.game.framework;

import android.content.Context;

public class UserFacebook implements InterfaceUser
{
	private static final String LOG_TAG = "UserFacebook";

	public UserFacebook(Context context)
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
