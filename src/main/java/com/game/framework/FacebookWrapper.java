/*
 * Wraps the Facebook SDK as a process-wide singleton that serves both a user (login) adapter and a
 * share adapter. initSDK records the adapter, registers an activity-result hook, then on the main
 * thread creates the CallbackManager and registers the login and share callbacks on it. userLogin
 * stores the listener that those login callbacks report to. After a Facebook login, the user ID
 * and token are either exchanged with the game server through getAccessToken or reported straight
 * away, depending on the FBIsAccessToken setting. Login state, user ID and token live in fields
 * shared by the callbacks and getters.
 */
package com.game.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.game.Util.SdkHttpListener;

import java.util.Arrays;
import java.util.Hashtable;

import org.json.JSONObject;

public class FacebookWrapper
{
	private static final String PLUGIN_VERSION 	= "2.0.8_4.25.0";
	private static final String SDK_VERSION 	= "4.25.0";
	private static final String PLUGIN_ID		= "188";
	private static final String LOG_TAG 		= "FacebookWrapper";
	private static final String CHANNEL 		= "facebook";

	/**
	 * Created on the main thread in initSDK and fed by onActivityResult; both login and share
	 * results flow through it.
	 */
	private CallbackManager callbackManager;
	private static FacebookWrapper mInstance	= null;
	private UserFacebook mUserAdapter 			= null;
	private ShareFacebook mShareAdapter 		= null;
	private ShareDialog shareDialog;
	/**
	 * Set by userLogin and read by the login callbacks, so userLogin must run before Facebook
	 * reports a login result.
	 */
	private ILoginCallback  loginListener;

	private boolean mDebug 						= false;
	private Context mContext 					= null;
	private boolean isLogined 					= false;
	private boolean isInited 					= false;
	private String  sUid 						= "";
	private String token ="";

	/**
	 * When true, a Facebook login is exchanged with the server for the game's own user ID; when
	 * false, the Facebook user ID is reported as is.
	 */
	private boolean isAccessToken = true;

	public static FacebookWrapper getInstance() {
		if (mInstance == null) {
			mInstance = new FacebookWrapper();
		}
		return mInstance;
	}

	public boolean initSDK(
			final Context context,
			Hashtable<String, String> cpInfo,
			Object userObj,
			final ILoginCallback listener) {

		// The adapter is recorded on every call, even when already initialised, so the user and
		// the share plugin can each register with one shared instance.
		if (userObj instanceof InterfaceUser)
		{
			mUserAdapter = (UserFacebook)userObj;
		}
		else if (userObj instanceof InterfaceShare) {
			mShareAdapter = (ShareFacebook)userObj;
		}

		// A repeat call returns true at once without touching context or callbacks.
		if (isInited()){
			return isInited();
		}
		// The flag is set before the main-thread work runs, so this method returns true and the
		// listener's success comes later from the runnable.
		isInited = true;
		mContext = context;
		mDebug = PluginHelper.getDebugModeStatus();

		// Only the exact value "true" turns the server exchange on; "TRUE", "yes" or a missing key
		// turn it off.
		if(cpInfo.containsKey("FBIsAccessToken") && "true".equals(cpInfo.get("FBIsAccessToken"))){
			isAccessToken = true;
		}else{
			isAccessToken = false;
		}

		// Registered before the runnable creates callbackManager, since activity results are
		// forwarded to that manager.
		setActivityCallback();

		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				FacebookSdk.sdkInitialize(mContext.getApplicationContext());

				callbackManager = CallbackManager.Factory.create();

				LoginManager.getInstance().registerCallback(callbackManager,
						new FacebookCallback<LoginResult>() {
							@Override
							public void onSuccess(LoginResult loginResult) {
								LogD("onSuccess:"+loginResult.toString());
								// The Facebook user ID is kept; in server mode it is sent as ext1
								// and later replaced by the server's uid.
								sUid=loginResult.getAccessToken().getUserId();

								if(isAccessToken){
                                    token = loginResult.getAccessToken().getToken();
									getAccessToken(loginListener);
								}else{
									isLogined = true;
									// Without the server exchange, success is reported with code 2
									// and the text "no server", and sUid stays the Facebook ID.
									loginListener.onSuccessed(2,"no server");

								}
								
							}

							@Override
							public void onCancel() {
								isLogined = false;
								// Cancel reports code 6 and error reports code 5; both clear the
								// login flag.
								loginListener.onFailed(6, "onCancel");
							}

							@Override
							public void onError(FacebookException exception) {
								LogE("onError", exception);
								isLogined = false;
								loginListener.onFailed(5, "onError " + exception.toString());
							}
						});
				// mContext must be an Activity here, or the cast throws on the main thread.
				shareDialog = new ShareDialog((Activity)mContext);
				shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {
						// Share outcomes go to the share adapter with 0 for success, 2 for cancel
						// and 1 for error; mShareAdapter must have been set by an earlier initSDK
						// call.
						mShareAdapter.actionResult(0,"share success");
					}

					@Override
					public void onCancel() {
						mShareAdapter.actionResult(2,"share cancel");
					}

					@Override
					public void onError(FacebookException e) {
						LogD("exception="+e.getMessage());
						mShareAdapter.actionResult(1,"share fail");
					}
				});

				isInited = true;
				listener.onSuccessed(0, "init success");
			}
		});

		return isInited();
	}

	/**
	 * @Title: userLogin
	 * @Description: login the Facebook
	 * @param doActionCallback
	 * @return void
	 */
	public  void userLogin(final ILoginCallback doActionCallback) {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				loginListener=doActionCallback;
				// Only the public_profile read permission is requested; the result arrives through
				// callbackManager via onActivityResult.
				LoginManager.getInstance().logInWithReadPermissions(
						(Activity)mContext, Arrays.asList("public_profile"));

			}
		});
	}

	/**
	 * @Title: getAccessToken
	 * @Description: get the token
	 * @param listener
	 * @return void
	 */
	public void getAccessToken(final ILoginCallback listener) {
		// Request parameters carry this plugin's ID "188", the channel "facebook", the Facebook
		// user ID as ext1 and the access token as ext2.
		Hashtable<String, String> codeInfo = new Hashtable<String, String>();
		codeInfo.put("plugin_id", getPluginId());
		codeInfo.put("channel", CHANNEL);
		codeInfo.put("ext1", sUid);
		codeInfo.put("ext2", token);
		LogD("getAccessTokenParams:"+ codeInfo.toString()
		);

		UserWrapper.getAccessToken(mContext,
				codeInfo,
				new SdkHttpListener() {
					@Override public void onResponse(String json)
					{
						LogD("getAccessToken response:"+json);
						try
						{
							JSONObject jsonObj = new JSONObject(json);
							String status = jsonObj.optString("status");

							// On "ok" the server's common.uid replaces sUid and the ext string
							// goes to the listener with code 2.
							if (status != null && status.equals("ok")) {
								isLogined = true;
								sUid = jsonObj.getJSONObject("common").optString("uid");
								String ext = jsonObj.optString("ext"); // 用户信息
								if (ext == null)
									ext = "";

								listener.onSuccessed(2, ext);

							} else {
								isLogined = false;
								// A failure reply must hold a data object; if it is missing,
								// getJSONObject throws and the catch reports "getAccessToken
								// error". With error_no "101" and error "bad", the message is
								// "error_no=101error=bad".
								String error_no = jsonObj.getJSONObject("data").optString("error_no");
								String error = jsonObj.getJSONObject("data").optString("error");
								listener.onFailed(5,  "error_no=" +  error_no+ "error=" + error);

							}

						} catch (Exception e){
							LogE("getAccessToken response error", e);
							isLogined = false;
							listener.onFailed(5, "getAccessToken error");
						}
					}

					// Network failure reports code 5 and clears the login flag, as every failure
					// path here does.
					@Override public void onError()
					{
						isLogined = false;
						listener.onFailed(5, "getAccessToken onError");
					}
				});
	}

	public void logout() {
		LogD("logout() invoked!");
		// Logout runs on the main thread and then reports code 7 to the user adapter, which must
		// have been set by initSDK.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				LoginManager.getInstance().logOut();
				isLogined = false;
				mUserAdapter.actionResult(7, "logout");
			}
		});
	}

	public String getPluginVersion() {
		return PLUGIN_VERSION;
	}

	public String getSDKVersion() {
		return SDK_VERSION;
	}

	public String getPluginId() {
		return PLUGIN_ID;
	}

	public String  getUserID() {
		return sUid;
	}

	public boolean isLogined() {
		return isLogined;
	}

	public boolean isInited() {
		return isInited;
	}

	/**
	 * @Title: setActivityCallback
	 * @Description: forwards activity results to the Facebook callback manager
	 * @return void
	 */

	protected void setActivityCallback() {
		PluginWrapper.setActivityCallback(new IActivityCallback() {
			@Override
			public void onNewIntent(Intent intent) {
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onRestart() {
			}

			@Override
			public void onResume() {
			}

			@Override
			public void onStop() {

			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// callbackManager is only assigned once the initSDK runnable has run on the main
				// thread.
				callbackManager.onActivityResult(requestCode, resultCode, data);
			}

			@Override
			public void onDestroy() {
			}
		});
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

	public ShareDialog getShareDialog() {
		return shareDialog;
	}

	public void setShareDialog(ShareDialog shareDialog) {
		this.shareDialog = shareDialog;
	}

	public String getToken() {
		return token;
	}
}
