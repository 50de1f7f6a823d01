/*
 * Connects to the Google Play in-app billing service (API version 3) for an IAP adapter, finishes
 * purchases that come back through activity results, and clears unconsumed purchases on connect.
 * initSDK binds the service and registers an activity callback; onServiceConnected stores the
 * service binder and consumes leftover purchases. A successful purchase result is reported to the
 * adapter, consumed by its purchase token, and forwarded with its signature to the notify server
 * through OrderNotifyWrapper. mIsInited and GP_Service are shared between the service connection,
 * the activity callback and callers.
 */
package com.game.framework;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleWrapper {
	/**
	 * Set when the billing service connects and cleared on disconnect; null until then, so
	 * purchase consumption fails before connection.
	 */
	public IInAppBillingService GP_Service;
	private ServiceConnection GP_ServiceConn;
	private boolean mIsInited;
	private IAPOnlineGoogle mIAPAdapter = null;
	private Activity mActivity = null;
	private static GoogleWrapper mInstance = null;

	private static final String LOG_TAG = "GoogleWrapper";
	private static final String SDK_VERSION = "v3";
	private static final String PLUGIN_VERSION = "2.0.4_v3";
	private static final String PLUGIN_ID = "37";
	private static final String CHANNEL = "google";

	public static GoogleWrapper getInstance() {
		if (mInstance == null) {
			mInstance = new GoogleWrapper();
		}
		return mInstance;
	}

	public boolean initSDK(Activity act,
			Hashtable<String, String> cpInfo, final ILoginCallback initCallback,
			InterfaceIAP iapObj) {

		// Everything below runs once; later calls only return the current flag.
		if (!mIsInited) {
			mIAPAdapter = (IAPOnlineGoogle) iapObj;
			mActivity = act;
			GP_ServiceConn = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
					GP_Service = null;
					mIsInited = false;
					// Losing the service clears the binder and flag and reports code 6 to the init
					// callback.
					initCallback.onFailed(6, "initSDK failed!");
				}

				@Override
				public void onServiceConnected(ComponentName name,
						IBinder service) {
					GP_Service = IInAppBillingService.Stub.asInterface(service);
					try {
						// The return values are not inspected; only a RemoteException from either
						// check marks init as failed.
						GP_Service.isBillingSupported(3, mActivity.getPackageName(), "inapp");
						GP_Service.isBillingSupported(3, mActivity.getPackageName(), "subs");

						mIsInited = true;
						cleanUnconsumedProduct();
						initCallback.onSuccessed(5, "initSDK success");
					} catch (RemoteException e) {
						// billing support check failed
						mIsInited = false;
						LogE("isBillingSupported error", e);
						initCallback.onFailed(6, "isBillingSupported error");
					}
				}
			};

			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			// Binding requires an explicit package on newer Android versions, so the Play Store
			// package is set on the intent.
			serviceIntent.setPackage("com.android.vending");
			mActivity.bindService(serviceIntent, GP_ServiceConn,
					Context.BIND_AUTO_CREATE);

			setActivityCallback();

			OrderNotifyWrapper.getInstance().startNotifyServer(mActivity);
			// The flag is set as soon as the bind is requested, so initSDK returns true before the
			// service has connected or the init callback has run.
			mIsInited = true;
		}
		return mIsInited;
	}

	protected void setActivityCallback() {
		PluginWrapper.setActivityCallback(new IActivityCallback() {
			@Override
			public void onNewIntent(Intent intent) {
			}
			
			@Override
			public void onResume() {
			}
			
			@Override
			public void onStop() {
			}
			
			@Override
			public void onDestroy() {
				// Unbinding only when a binder is held; a null GP_Service means the connection
				// never completed or was lost.
				if (GP_Service != null) {
					mActivity.unbindService(GP_ServiceConn);
				}
			}
			
			@Override
			public void onRestart() {
			}
			
			@Override
			public void onPause() {
			}
			
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// Only this request code is handled; other codes and other result codes are
				// ignored.
				if (requestCode == 14386 && resultCode == Activity.RESULT_OK) {
					LogD("Pay result: " + data.toString());
					
					// A missing RESPONSE_CODE extra defaults to 0 and is treated as success.
					int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
					// billing response OK
					if (responseCode == 0) {
						String purchaseData = data
								.getStringExtra("INAPP_PURCHASE_DATA");
						String dataSignature = data
								.getStringExtra("INAPP_DATA_SIGNATURE");
						
						
						// The adapter is told of success before consumption, so a consume failure
						// is only logged and does not change the reported result.
						mIAPAdapter.payResult(0, purchaseData);						
						
						// consume inapp product 
						try
						{
							JSONObject jObj = new JSONObject(purchaseData);
							String GPToken = jObj.getString("purchaseToken");
							
							GP_Service.consumePurchase(3, mActivity.getPackageName(), GPToken);
						}
						catch (Exception e)
						{
							LogE("consumePurchase error", e);
						}
						// send to the notify server
						sendGPPayResult(purchaseData, dataSignature);
						
					} 
				} else if (requestCode == 14386 && resultCode == Activity.RESULT_CANCELED) {
					mIAPAdapter.payResult(2, "pay cancel");
				}
			}
		});
	}
	
	/**
	 * Bundles the purchase JSON, its signature and the adapter's notify URL for OrderNotifyWrapper
	 * to send.
	 */
	public void sendGPPayResult(String json, String sign) {

		Hashtable<String, String> sendInfo = new Hashtable<String, String>();
		sendInfo.put("json", json);
		sendInfo.put("sign", sign);
		sendInfo.put("server_url", mIAPAdapter.getNotifyURL());

		OrderNotifyWrapper.getInstance().sendPayResultToServer(sendInfo);
	}
	
	public boolean isInited() {
		return mIsInited;
	}

	public String getSDKVersion() {
		return SDK_VERSION;
	}

	public String getPluginVersion() {
		return PLUGIN_VERSION;
	}

	public String getPluginId() {
		return PLUGIN_ID;
	}

	protected void LogE(String msg, Exception e) {
		if (e == null) {
			PluginHelper.LogE(LOG_TAG, msg);
		} else {
			PluginHelper.LogE(LOG_TAG, msg, e);
		}
	}

	protected void LogD(String msg) {
		try {
			PluginHelper.LogD(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}

	private void cleanUnconsumedProduct() {
		if (GP_Service != null) {

			try {
				// A null continuation token asks for the first page of owned in-app purchases;
				// only that page is consumed.
				Bundle ownedItems = GP_Service.getPurchases(3,
						mActivity.getPackageName(), "inapp", null);
				int response = ownedItems.getInt("RESPONSE_CODE");
				String purchaseToken = null;
				
				if (response == 0) {
					ArrayList<String> purchaseDataList = ownedItems
							.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

					LogD("purchaseDataList.size = " + (purchaseDataList == null ? 0 : purchaseDataList.size()));
					if (purchaseDataList != null && purchaseDataList.size() > 0) {
						// Each entry is parsed for its purchaseToken and consumed; a JSONException
						// or RemoteException on one entry stops the loop for the rest.
						for (int i = 0; i < purchaseDataList.size(); ++i) {
							String purchaseData = purchaseDataList.get(i);

							if (purchaseData != null) {
								JSONObject jObj = new JSONObject(purchaseData);
								purchaseToken = jObj.getString("purchaseToken");

								GP_Service.consumePurchase(3,
										mActivity.getPackageName(), purchaseToken);
							}

						}
					}

				}
			} catch (RemoteException e) {
				LogE("cleanUnconsumedProduct error", e);
			} catch (JSONException e) {
				LogE("cleanUnconsumedProduct error", e);
			}

		}
		else {
			LogD("GP_Service is null");
		}

	}

}
