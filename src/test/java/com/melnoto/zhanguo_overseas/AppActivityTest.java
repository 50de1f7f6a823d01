/*
 * Robolectric tests of AppActivity's static bridge to the game. Before each test the activity is
 * launched on a fresh simulated device. Each test then calls one bridge method and checks the
 * recorded effect: the engine view and loaded plugins, analytics calls in TrackingIO.calls and
 * TalkingDataGA.calls, the clipboard, notifications, manifest meta-data, a saved picture, and a
 * relaunch.
 */
package com.melnoto.zhanguo_overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.game.framework.PluginWrapper;
import com.reyun.sdk.TrackingIO;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private AppActivity activity;

    @Before
    public void launch() {
        // Launch.device stores a random Android id and registers the billing service for its bind
        // intent; both must exist before the activity starts.
        Launch.device();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs the work that start-up posted to the main looper, so every check sees a finished
        // launch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the most recent recorded call, each call being a list of the method name followed by
     * its arguments; an empty list throws IndexOutOfBoundsException.
     */
    private static List<Object> last(List<List<Object>> calls) {
        return calls.get(calls.size() - 1);
    }

    @Test
    public void launchShowsTheEngineViewLoadsThePluginsAndSendsTheDeviceId() {
        // The engine's GLSurfaceView singleton must be the first child of the content view.
        assertSame(Cocos2dxGLSurfaceView.getInstance(),
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        // These names match the getSimpleName keys that PluginWrapper.loadAllPlugins files plugins
        // under.
        for (String plugin : new String[] { "AdTrackingKochavaAT", "UserFacebook", "ShareFacebook", "IAPOnlineGoogle" }) {
            assertNotNull(plugin, PluginWrapper.getPlugin(plugin));
        }
        Map<String, Object> device = new HashMap<String, Object>();
        // The expected DeviceId payload is the same random Android id that Launch.device stored.
        device.put("deviceId", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        List<List<Object>> calls = TrackingIO.calls;
        // init, with the manifest's app key, must be the call just before the DeviceId event.
        assertEquals(Arrays.asList("init", "YOUR_TRACKINGIO_APP_KEY", "android"), calls.get(calls.size() - 2));
        assertEquals(Arrays.asList("setEvent", "DeviceId", device), last(calls));
        assertNotNull(device.get("deviceId"));
    }

    @Test
    public void gameAnalyticsReachTheTrackers() {
        // The value string alternates keys and values around '&', so "a&1&b&2" must arrive as the
        // map {a=1, b=2}.
        AppActivity.setEvent("e", "a&1&b&2");
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("a", "1");
        values.put("b", "2");
        assertEquals(Arrays.asList("setEvent", "e", values), last(TrackingIO.calls));
        AppActivity.setLoginWithAccountID("acct");
        assertEquals(Arrays.asList("login", "acct"), last(TrackingIO.calls));
        AppActivity.setRegisterWithAccountID("acct");
        assertEquals(Arrays.asList("register", "acct"), last(TrackingIO.calls));
        // The amount text "4.99" must reach the tracker as the float 4.99f, for paymentStart and
        // payment alike.
        AppActivity.setPaymentStart("t1", "gem", "USD", "4.99");
        assertEquals(Arrays.asList("paymentStart", "t1", "gem", "USD", 4.99f), last(TrackingIO.calls));
        AppActivity.setPayment("t1", "gem", "USD", "4.99");
        assertEquals(Arrays.asList("payment", "t1", "gem", "USD", 4.99f), last(TrackingIO.calls));
        AppActivity.initTalkingData("app", "ch");
        assertEquals(Arrays.asList("init", "app", "ch", 1), last(TalkingDataGA.calls));
    }

    @Test
    public void copiesTextToTheClipboard() {
        AppActivity.addStringToPasteboard("code 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must be the first item of the primary clip.
        assertEquals("code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void localPushIsPostedOnceOnTheNextTimeTick() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        AppActivity.sendLocalPush("come back");
        // Receivers run only when the main looper is idled, so the idle must come before
        // notifications are read.
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // The title is the application label, which is "Game" in this test setup.
        assertEquals("Game", shadowOf(posted.get(0)).getContentTitle());
        assertEquals("come back", shadowOf(posted.get(0)).getContentText());
        assertEquals(R.drawable.icon, posted.get(0).getSmallIcon().getResId());
        // Clearing first shows that the second tick posts nothing because the stored message was
        // removed, not because notification 1 is still listed.
        manager.cancelAll();
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void channelIdComesFromTheManifest() {
        // The value comes from the manifest meta-data, which the test setup sets to google_play.
        assertEquals("google_play", AppActivity.getMetaValue());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savesTheAccountPictureWithItsTextAndAsksForAMediaScan() throws Exception {
        AppActivity.savePic("acct", "pw");
        // savePic must write exactly one file into the dearxy folder on external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "dearxy").listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        assertEquals(960, picture.getHeight());
        // Counts pixels whose red channel exceeds 200, rows 0 to 699 in the first slot and 700
        // onward in the second; both counts must be non-zero. The picture must also be at least
        // 640 wide, or getPixel throws.
        int[] textRows = { 0, 0 };
        for (int y = 0; y < 960; y++) {
            for (int x = 0; x < 640; x++) {
                if (Color.red(picture.getPixel(x, y)) > 200) {
                    textRows[y < 700 ? 0 : 1]++;
                }
            }
        }
        assertTrue(textRows[0] > 0 && textRows[1] > 0);
        // The first broadcast the app sent must be the media-scan request for the saved file's
        // URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
    }

    @Test
    public void recreateFinishesAndStartsTheLaunchIntent() {
        // recreateApp must finish the current activity and start AppActivity again.
        AppActivity.recreateApp();
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
    }
}
