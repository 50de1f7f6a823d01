/*
 * Sends game login, payment, role-creation and registration events to the Kochava Tracker, and
 * exposes its device ID and attribution. The constructor configures the tracker from the shared
 * params table on the main thread, so events may be sent before that runnable has run. Most event
 * methods read keys from a Hashtable or JSONObject, log and skip the event when a required key is
 * null, and send a Tracker.Event otherwise. LogD and LogE route messages through PluginHelper
 * under one tag.
 */
package com.game.framework;

import android.content.Context;

import com.kochava.base.AttributionListener;
import com.kochava.base.Tracker;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdTrackingKochavaAT implements InterfaceAdTracking
{
	private static final String PLUGIN_VERSION	= "2.0.2_3.4.0";
	private static final String SDK_VERSION		= "3.4.0";
	private static final String LOG_TAG			= "AdTrackingKochavaAT";

	private static boolean isDebug = false;
	/**
	 * Kochava log level chosen in configDeveloperInfo: 0, 1, 2, 4 or 5 for the named levels, and 3
	 * for anything else.
	 */
	int logLevel;
	private Context mContext = null;

	public AdTrackingKochavaAT(Context context)
	{
		mContext = context;
		// Reads the developer params from PluginHelper, so the tracker is configured only when
		// those params carry a KochavaGUID.
		configDeveloperInfo(PluginHelper.getParamsInfo());
	}

	private void configDeveloperInfo(final Hashtable<String, String> info)
	{
		LogD("configDeveloperInfo(" + info.toString() + ")invoked!");

		// Tracker configuration is posted to the main thread; this method returns before it runs.
		PluginWrapper.runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				String gUid = info.get("KochavaGUID");
				String kochavaLogLevel = info.get("KochavaLogLevel");

				// Matching ignores case, so "log_level_warn" gives 2; a null or unrecognised
				// value, such as "VERBOSE", falls through to 3.
				if ("LOG_LEVEL_NONE".equalsIgnoreCase(kochavaLogLevel))
				{
					logLevel = 0;
				} else if ("LOG_LEVEL_ERROR".equalsIgnoreCase(kochavaLogLevel))
				{
					logLevel = 1;
				} else if ("LOG_LEVEL_WARN".equalsIgnoreCase(kochavaLogLevel))
				{
					logLevel = 2;
				} else if ("LOG_LEVEL_DEBUG".equalsIgnoreCase(kochavaLogLevel))
				{
					logLevel = 4;
				} else if ("LOG_LEVEL_TRACE".equalsIgnoreCase(kochavaLogLevel))
				{
					logLevel = 5;
				} else
				{
					logLevel = 3;
				}

				if (gUid == null)
				{
					LogD("Guid is null");
				} else
				{
					// Configure is called twice with the same GUID and level; the second call also
					// attaches a listener that only logs the attribution string.
					Tracker.configure(new Tracker.Configuration(mContext.getApplicationContext()).setAppGuid(gUid).setLogLevel(logLevel));
					Tracker.configure(new Tracker.Configuration(mContext.getApplicationContext()).setAppGuid(gUid).setLogLevel(logLevel).setAttributionListener(
							new AttributionListener() {
						@Override
						public void onAttributionReceived(String attribution) {
							LogD("attribution=" + attribution);
						}
					}));

				}

			}
		});

	}

	/**
	 * Logging failures are caught and reported through LogE, so a logging error never reaches
	 * callers.
	 */
	protected void LogD(String msg)
	{
		try
		{
			PluginHelper.LogD(LOG_TAG, msg);
		} catch (Exception e)
		{
			LogE("LogD error", e);
		}
	}

	protected void LogE(String msg, Exception e)
	{
		if (e == null)
		{
			PluginHelper.LogE(LOG_TAG, msg);
		} else
		{
			PluginHelper.LogE(LOG_TAG, msg, e);
		}
	}

	@Override
	public void onLogin(Hashtable<String, String> info)
	{
		// info must be non-null; toString runs before the try block, so a null table throws out of
		// this method.
		LogD("onLogin(" + info.toString() + ") invoked!");
		try
		{
			String userId = info.get("User_Id");
			// Role_Name is used as the tracker user name and may be null; only User_Id is
			// required.
			String userName = info.get("Role_Name");

			if (userId == null)
			{
				LogD("onLogin :User_Id  is null");
			} else
			{
			Tracker.sendEvent(new Tracker.Event("Login")
								.addCustom("Login", "Login")
								.setUserId(userId)
								.setUserName(userName));
			}
		} catch (Exception e)
		{
			LogE("onLogin error", e);
		}
	}

	@Override
	public void onPay(Hashtable<String, String> info)
	{
		LogD("onPay(" + info.toString() + ") invoked!");
		try
		{
			String userId = info.get("User_Id");
			String orderId = info.get("Order_Id");
			String currencyAmount = info.get("Currency_Amount");
			String currencyType = info.get("Currency_Type");

			// Checks run in a fixed order, and only the first missing key is logged; for example,
			// a table lacking both Order_Id and Currency_Type logs only the Order_Id message.
			if (userId == null)
			{
				LogD("onPay :User_Id  is null");
			} else if (orderId == null)
			{
				LogD("onPay :Order_Id  is null");
			} else if (currencyAmount == null)
			{
				LogD("onPay :Currency_Amount  is null");
			} else if (currencyType == null)
			{
				LogD("onPay :Currency_Type  is null");
			} else
			{
			// Event type 6 carries the price parsed from the string: "9.99" gives 9.99. A
			// non-numeric amount throws NumberFormatException, which the catch below logs as
			// "onPay error".
			Tracker.sendEvent(new Tracker.Event(6)
								.setUserId(userId)
								.setCurrency(currencyType)
								.setOrderId(orderId)
								.setPrice(Double.parseDouble(currencyAmount)));
			}
		} catch (Exception e)
		{
			LogE("onPay error", e);
		}
	}

	// customize event and params
	@Override
	public void trackEvent(String strEventId)
    {
		LogD("trackEvent(" + strEventId + ") invoked!");
		// The match is case-sensitive and anywhere in the ID: "boss_event_1" is sent, "Event_1" is
		// not. A null ID throws NullPointerException.
		if (strEventId.contains("event_"))
        {
			Tracker.sendEvent(new Tracker.Event(strEventId));
        }
    }

	@Override
	public void trackEvent(String strEventId, Hashtable<String, String> info)
	{
		LogD("trackEvent(" + strEventId + "," + info.toString() + ") invoked!");

		// Only "onCreateRole" is handled here, and it only logs when Role_Name is missing; no
		// event is sent for any ID.
		if (strEventId.equals("onCreateRole"))
		{
			try
			{
				String roleName = info.get("Role_Name");
				if (roleName == null)
				{
					LogD("onCreateRole :Role_Name  is null");
				}

			} catch (Exception e)
			{
				LogE("onCreateRole error", e);
			}
		}
	}

	@Override
	public boolean isFunctionSupported(String strFunctionName)
	{
		boolean bRet = false;
		LogD("isFunctionSupported(" + strFunctionName + ")invoked!");

		// getMethods returns public methods only, inherited ones included, and compares names
		// alone, ignoring parameters; so "toString" and "onCreateRole" give true while the
		// protected "LogD" gives false.
		Method[] methods = AdTrackingKochavaAT.class.getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			if (methods[i].getName().equals(strFunctionName))
			{
				bRet = true;
				break;
			}
		}

		return bRet;
	}

	@Override
	public String getPluginVersion()
	{
		return PLUGIN_VERSION;
	}

	@Override
	public String getSDKVersion()
	{
		return SDK_VERSION;
	}

	/**
	 * <desc>
	 * when new role created, Adtracker plugin call this function.
	 * <param>
	 * info with "User_Id", "User_Name" and "Level"
	 */
	public void onCreateRole(JSONObject info)
	{
		LogD("onCreateRole(" + info.toString() + ") invoked!");
		try
		{
			// getString throws JSONException for a missing key, so an absent field ends in the
			// catch below rather than reaching the null checks.
			String userId = info.getString("User_Id");
			String userName = info.getString("User_Name");
			String level = info.getString("Level");

			if (userId == null)
			{
				LogD("onCreateRole :Role_Name  is null");
			} else if (userName == null)
			{
				LogD("onCreateRole :userName  is null");
			} else if (level == null)
			{
				LogD("onCreateRole :level  is null");
			} else
			{
			Tracker.sendEvent(new Tracker.Event("CreateRole")
								.addCustom("CreateRole", "CreateRole")
								.setUserId(userId)
								.setUserName(userName)
								.setLevel(level));
			}
		} catch (Exception e)
		{
			LogE("onCreateRole error", e);
		}
	}

	/**
	 * <desc>
	 * when user signup or create accout, Adtracker plugin call this function.
	 * <param>
	 * userid
	 */
	@Override
	public void onRegister(String userId)
	{
		LogD("onRegister(" + userId + ") invoked!");
		// Event type 8 is sent with only the user ID; a null userId is passed through unchecked.
		Tracker.sendEvent(new Tracker.Event(8).setUserId(userId));
	}

	public String getDeviceld()
	{
		LogD("getDeviceld() invoked!");
		return Tracker.getDeviceId();
	}

	public String getAttribution()
	{
		LogD("getAttribution() invoked!");
		return Tracker.getAttribution();
	}

	/**
	 * 玩家开始充值事件
	 * @param info
	 */
	public void onStartToPay(JSONObject info){
		// Mirrors onPay but reads from a JSONObject, sends event type 4 and logs the same "onPay"
		// messages.
		LogD("onStartToPay(" + info + ") invoked!");
		try {
			String userId = info.getString("User_Id");
			String orderId = info.getString("Order_Id");
			String currencyAmount = info.getString("Currency_Amount");
			String currencyType = info.getString("Currency_Type");

			if (userId == null)
			{
				LogD("onPay :User_Id  is null");
			} else if (orderId == null)
			{
				LogD("onPay :Order_Id  is null");
			} else if (currencyAmount == null)
			{
				LogD("onPay :Currency_Amount  is null");
			} else if (currencyType == null)
			{
				LogD("onPay :Currency_Type  is null");
			} else
			{
				// The price comes from Double.parseDouble, whose NumberFormatException is not a
				// JSONException, so it is not caught here.
				Tracker.sendEvent(new Tracker.Event(4)
						.setUserId(userId)
						.setCurrency(currencyType)
						.setOrderId(orderId)
						.setPrice(Double.parseDouble(currencyAmount)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
