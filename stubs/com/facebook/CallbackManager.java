// Stand-in for the Facebook SDK's callback manager: hands an activity result to the callback
// registered for its request code ("error" extra -> onError, OK -> onSuccess, else onCancel).
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * This stub makes CallbackManager a concrete class, while the Facebook SDK declares it as an
 * interface whose Factory.create returns an implementation.
 */
public class CallbackManager {
    public interface Result<RESULT> {
        RESULT from(Intent data);
    }

    private final Map<Integer, Object[]> callbacks = new HashMap<Integer, Object[]>();

    public <RESULT> void register(int requestCode, FacebookCallback<RESULT> callback, Result<RESULT> result) {
        callbacks.put(requestCode, new Object[] { callback, result });
    }

    @SuppressWarnings("unchecked")
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Object[] entry = callbacks.get(requestCode);
        if (entry == null) {
            return false;
        }
        FacebookCallback<Object> callback = (FacebookCallback<Object>) entry[0];
        if (data != null && data.hasExtra("error")) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
        } else if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(((Result<Object>) entry[1]).from(data));
        } else {
            callback.onCancel();
        }
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
