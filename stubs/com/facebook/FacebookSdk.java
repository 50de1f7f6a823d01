// Stand-in for the Facebook SDK's entry point: keeps the application context.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context sContext = null;

    public static void sdkInitialize(Context context) {
        sContext = context;
    }
}
