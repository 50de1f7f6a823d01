// Stand-in for the Play Store's billing service (the device's part): billing is supported and nothing is
// owned; only a test's own addPurchase makes a purchase owned, and consuming removes it by its token.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayBillingService extends IInAppBillingService.Stub {
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final int RESULT_OK = 0;
    private static final int RESULT_ITEM_NOT_OWNED = 8;
    private final Map<String, String> owned = new LinkedHashMap<String, String>();

    public synchronized void addPurchase(String purchaseData) throws JSONException {
        owned.put(new JSONObject(purchaseData).getString("purchaseToken"), purchaseData);
    }

    public synchronized boolean owns(String purchaseToken) {
        return owned.containsKey(purchaseToken);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Returns no signature list or item list, which the Play Store's getPurchases also sends.
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.values()));
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) == null ? RESULT_ITEM_NOT_OWNED : RESULT_OK;
    }
}
