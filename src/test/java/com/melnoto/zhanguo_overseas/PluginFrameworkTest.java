/*
 * Robolectric tests of the plugin layer from end to end. Each test clears the wrappers' singletons
 * and PluginWrapper's callback list by reflection. It starts a local GameServer and the billing
 * service, points LoginServerURL and NotifyURL at that server, and launches AppActivity. It then
 * drives login, share, tracking and payment flows, checking log lines, Tracker events, server
 * notifications and which purchases stay owned.
 */
package com.melnoto.zhanguo_overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.PlayBillingService;
import com.facebook.AccessToken;
import com.facebook.share.widget.ShareDialog;
import com.game.framework.AdTrackingKochavaAT;
import com.game.framework.FacebookWrapper;
import com.game.framework.GoogleWrapper;
import com.game.framework.ILoginCallback;
import com.game.framework.PluginWrapper;
import com.game.server.GameServer;
import com.kochava.base.Tracker;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginFrameworkTest {
    /**
     * The billing service tracks ownership by purchaseToken, so tok1 is the key that owns() is
     * checked against.
     */
    private static final String PURCHASE = "{\"productId\":\"gem\",\"purchaseToken\":\"tok1\"}";
    /**
     * Holds results as "code msg" strings in a blocking queue, so login can wait up to 10 s for a
     * result that may come from a background thread such as UserWrapper's.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
    /**
     * Success and failure land in the same queue; the leading code tells them apart.
     */
    private final ILoginCallback callback = new ILoginCallback() {
        public void onSuccessed(int code, String msg) {
            results.add(code + " " + msg);
        }

        public void onFailed(int code, String msg) {
            results.add(code + " " + msg);
        }
    };
    private GameServer server;
    private PlayBillingService billing;
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    // a new process: the wrappers' singletons and the registered callbacks start empty
    @Before
    public void setUp() throws Exception {
        // Clearing mInstance makes the next getInstance build a fresh wrapper, so no state from an
        // earlier test carries over.
        for (Class<?> wrapper : new Class<?>[] { FacebookWrapper.class, GoogleWrapper.class }) {
            Field instance = wrapper.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The list is static, so without clearing it, callbacks from earlier launches would keep
        // receiving lifecycle events.
        Field callbacks = PluginWrapper.class.getDeclaredField("sActivityCallbacks");
        callbacks.setAccessible(true);
        ((List<?>) callbacks.get(null)).clear();
        // Tracker.events keeps its entries between tests; the event-count check needs it to start
        // empty.
        Tracker.events.clear();
        server = new GameServer();
        // Must come before launch, because the ownedPurchaseIsConsumedAtInit test expects start-up
        // to reach the billing service.
        billing = Launch.device();
        // The params are written into the manifest meta-data, which PluginHelper.getParamsInfo
        // rereads on every call.
        param("LoginServerURL", server.url("/login"));
        param("NotifyURL", server.url("/notify"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // sets a param, or removes it when the value is null
    private static void param(String name, String value) {
        // Edits the package manager's internal application info, so the change shows on the next
        // read without a relaunch.
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData;
        if (value == null) metaData.remove(name);
        else metaData.putString(name, value);
    }

    private void launch() {
        // setup runs create, start, postCreate, resume and visible; idle then runs work that
        // start-up posted to the main looper.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True if any message logged under tag equals msg exactly.
     */
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) return true;
        }
        return false;
    }

    // logs in through Facebook; the login activity answers with the given result
    private String login(int resultCode, Intent data) throws Exception {
        // userLogin starts the login activity for a result. After idling, that intent is the next
        // started-for-result one, and receiveResult feeds the chosen reply back to the activity.
        FacebookWrapper.getInstance().userLogin(callback);
        idle();
        Intent loginRequest = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(loginRequest, resultCode, data);
        // Returns null if no result arrives within 10 s; each login takes one entry from the
        // queue.
        return results.poll(10, TimeUnit.SECONDS);
    }

    private static Intent facebookUser(String token) {
        // The login reply extras: user id u1 and the given token, which may be empty.
        return new Intent().putExtra("user_id", "u1").putExtra("token", token);
    }

    @Test
    public void lifecycleReachesEveryRegisteredCallback() {
        launch();
        // The ShareFacebook log line shows that the activity forwarded the result to a registered
        // callback.
        activity.onActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertTrue(logged("ShareFacebook", "actionResult(2, share cancel)"));
        controller.pause().stop().destroy();
        // After destroy, exactly one service connection must have been unbound.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void adTrackingConfiguresTheTrackerAndSendsEvents() throws Exception {
        launch();
        AdTrackingKochavaAT tracking = (AdTrackingKochavaAT) PluginWrapper.getPlugin("AdTrackingKochavaAT");
        // Defaults read from the manifest: the app GUID and log level 4.
        assertEquals("YOUR_KOCHAVA_APP_GUID", Tracker.configuration.appGuid);
        assertEquals(4, Tracker.configuration.logLevel);
        // An unrecognised level name, and below it no level at all, must both give log level 3
        // once a new AdTrackingKochavaAT reconfigures Tracker.
        param("KochavaLogLevel", "LOG_LEVEL_UNKNOWN");
        new AdTrackingKochavaAT(activity);
        idle();
        assertEquals(3, Tracker.configuration.logLevel);
        param("KochavaLogLevel", null);
        // Nulling the configuration shows that the next constructor sets it again, rather than the
        // old value surviving.
        Tracker.configuration = null;
        new AdTrackingKochavaAT(activity);
        idle();
        assertEquals(3, Tracker.configuration.logLevel);

        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("User_Id", "u1");
        info.put("Order_Id", "o1");
        info.put("Currency_Amount", "4.99");
        tracking.onPay(info);
        // Without Currency_Type, onPay sends nothing.
        assertTrue(Tracker.events.isEmpty());
        info.put("Currency_Type", "USD");
        tracking.onPay(info);
        tracking.onLogin(info);
        tracking.onRegister("u1");
        tracking.onCreateRole(new JSONObject().put("User_Id", "u1").put("User_Name", "hero").put("Level", "3"));
        tracking.trackEvent("event_level_up");
        // One event per call above, in the same order, the first onPay having sent none.
        String[] sent = { "standard:6", "Login", "standard:8", "CreateRole", "event_level_up" };
        assertEquals(sent.length, Tracker.events.size());
        for (int i = 0; i < sent.length; i++) {
            assertEquals(sent[i], Tracker.events.get(i).name);
            // The first four events carry user id u1; the plain trackEvent carries none.
            assertEquals(i < 4 ? "u1" : null, Tracker.events.get(i).data.get("user_id"));
        }
        // The Currency_Amount text "4.99" must arrive in price as a double.
        assertEquals(4.99, Tracker.events.get(0).data.get("price"));
    }

    @Test
    public void facebookLoginIsCheckedAtTheLoginServer() throws Exception {
        launch();
        String ok = login(Activity.RESULT_OK, facebookUser("t1"));
        // Success carries code 2 and a JSON message whose uid is the login's user id.
        assertTrue(ok, ok.startsWith("2 "));
        assertEquals("u1", new JSONObject(ok.substring(2)).getString("uid"));
        assertTrue(FacebookWrapper.getInstance().isLogined());
        assertTrue(login(Activity.RESULT_OK, facebookUser("")).startsWith("5 error_no=1001"));
        assertEquals("6 onCancel", login(Activity.RESULT_CANCELED, null));
        assertTrue(login(Activity.RESULT_OK, new Intent().putExtra("error", "denied")).startsWith("5 onError"));
        // With nothing listening at this address the login-server POST fails, so the error path
        // runs and the user stays logged out.
        param("LoginServerURL", "http://127.0.0.1:1/login");
        assertEquals("5 getAccessToken onError", login(Activity.RESULT_OK, facebookUser("t1")));
        assertFalse(FacebookWrapper.getInstance().isLogined());

        // logout must clear the current access token and report through UserFacebook's
        // actionResult.
        FacebookWrapper.getInstance().logout();
        idle();
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(logged("UserFacebook", "actionResult(7, logout)"));
    }

    @Test
    public void facebookLoginWithoutTokenCheckSucceedsWithoutServer() throws Exception {
        // With FBIsAccessToken false, login must succeed without any server call.
        param("FBIsAccessToken", "false");
        launch();
        assertEquals("2 no server", login(Activity.RESULT_OK, facebookUser("t1")));
        assertTrue(FacebookWrapper.getInstance().isLogined());
    }

    @Test
    public void shareResultsReachShareFacebook() {
        launch();
        // A post_id reply must give the success line, and an error reply the failure line.
        activity.onActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
        activity.onActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("error", "x"));
        assertTrue(logged("ShareFacebook", "actionResult(0, share success)"));
        assertTrue(logged("ShareFacebook", "actionResult(1, share fail)"));
    }

    @Test
    public void paymentIsReportedConsumedAndNotified() throws Exception {
        launch();
        // The purchase is owned before the result arrives, so consumption has something to remove.
        billing.addPurchase(PURCHASE);
        // The test expects three effects from this one result: payResult logged, tok1 consumed,
        // and json plus sign posted to the notify server.
        activity.onActivityResult(14386, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", PURCHASE).putExtra("INAPP_DATA_SIGNATURE", "sig1"));
        assertTrue(logged("IAPOnlineGoogle", "payResult(0, " + PURCHASE + ")"));
        assertFalse(billing.owns("tok1"));
        // The notify POST arrives asynchronously, so the test waits up to 10 s for GameServer to
        // record it.
        Map<String, String> notify = server.notifies.poll(10, TimeUnit.SECONDS);
        assertEquals(PURCHASE, notify.get("json"));
        assertEquals("sig1", notify.get("sign"));

        activity.onActivityResult(14386, Activity.RESULT_CANCELED, null);
        assertTrue(logged("IAPOnlineGoogle", "payResult(2, pay cancel)"));
    }

    @Test
    public void ownedPurchaseIsConsumedAtInit() throws Exception {
        // The purchase is owned before launch, so start-up alone, with no purchase flow, must
        // consume it.
        billing.addPurchase(PURCHASE);
        launch();
        assertFalse(billing.owns("tok1"));
    }
}
