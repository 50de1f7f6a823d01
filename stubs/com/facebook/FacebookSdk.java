// Stand-in for the Facebook SDK's entry point: there is no SDK state to set up here.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    /**
     * Does nothing here, unlike the SDK, which sets itself up from the manifest.
     */
    public static void sdkInitialize(Context context) {
    }
}
