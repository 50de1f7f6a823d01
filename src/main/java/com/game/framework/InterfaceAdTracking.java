/*
 * Ad-tracking plugin contract: login, payment, registration and custom events with string-keyed
 * details, plus capability and version queries.
 */
package com.game.framework;

import java.util.Hashtable;

public interface InterfaceAdTracking
{
	void onLogin(Hashtable<String, String> info);

	void onPay(Hashtable<String, String> info);

	void trackEvent(String strEventId);

	void trackEvent(String strEventId, Hashtable<String, String> info);

	boolean isFunctionSupported(String strFunctionName);

	String getPluginVersion();

	String getSDKVersion();

	void onRegister(String userId);
}
