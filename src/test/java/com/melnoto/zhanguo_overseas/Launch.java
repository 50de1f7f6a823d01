package com.melnoto.zhanguo_overseas;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.billing.PlayBillingService;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

// The start: plays the device's part (the Play Store's billing service, the log on stdout) and runs AppActivity.
@RunWith(RobolectricTestRunner.class)
public class Launch {
    // the device: an Android id, and the Play Store's billing service stand-in for GoogleWrapper's bind intent
    static PlayBillingService device() {
        // A fresh random hex id each run, so no test relies on one value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        PlayBillingService billing = new PlayBillingService();
        // Binding this action and package now reaches this object inside the test process.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(PlayBillingService.BIND_ACTION).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", PlayBillingService.class.getName()), billing);
        return billing;
    }

    @Test
    public void start() {
        // Shows the app's log on stdout while it runs.
        ShadowLog.stream = System.out;
        device();
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the activity through pause, stop and destroy so those callbacks run too.
        app.pause().stop().destroy();
    }
}
