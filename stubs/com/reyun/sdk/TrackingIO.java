// Stand-in for the TrackingIO analytics SDK: logs and keeps each call it is given, in order.
package com.reyun.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TrackingIO {
    public static final List<List<Object>> calls = new ArrayList<List<Object>>();
    private static Context sContext = null;

    /**
     * TrackingIO reports its calls to its servers, but this stub only logs each call and appends
     * it to calls.
     */
    private static void record(Object... call) {
        Log.d("TrackingIO", Arrays.toString(call));
        calls.add(Arrays.asList(call));
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        sContext = context.getApplicationContext();
        record("init", appKey, channelId);
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void setEvent(String name, Map<String, Object> values) {
        record("setEvent", name, values);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("login", accountId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("register", accountId);
    }

    public static void setPaymentStart(String transactionId, String iapId, String currency, float amount) {
        record("paymentStart", transactionId, iapId, currency, amount);
    }

    public static void setPayment(String transactionId, String iapId, String currency, float amount) {
        record("payment", transactionId, iapId, currency, amount);
    }

    public static void exitSdk() {
        record("exit");
    }
}
