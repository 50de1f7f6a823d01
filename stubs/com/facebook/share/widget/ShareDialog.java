// Stand-in for the Facebook SDK's share dialog: its result comes back through the CallbackManager
// under REQUEST_CODE, with the extra "post_id", or "error".
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xface + 2;
    /**
     * Ignores the activity, which the SDK keeps so the dialog can be shown.
     */
    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, callback, new CallbackManager.Result<Sharer.Result>() {
            @Override
            public Sharer.Result from(Intent data) {
                return new Sharer.Result(data == null ? null : data.getStringExtra("post_id"));
            }
        });
    }
}
