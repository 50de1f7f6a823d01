/*
 * Turns a stored message into a system notification titled with the app label, then deletes the
 * message so a later broadcast posts nothing. With no stored message it returns at once.
 */
package com.melnoto.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.melnoto.zhanguo_overseas.R;

// on each time tick, posts the local push that the game stored (prefs "SP", key "key") once
public class PushReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "local_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
        String message = sp.getString("key", null);
        if (message == null) {
            return;
        }
        CharSequence title = context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // Channels exist only from API 26; creating the same id on a later receive updates that
        // channel rather than adding one.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL_ID);
        }
        builder.setSmallIcon(R.drawable.icon).setContentTitle(title).setContentText(message).setAutoCancel(true);
        // Uses the fixed id 1, so a new notification replaces any earlier one from this receiver
        // that is still showing.
        manager.notify(1, builder.build());
        // commit writes synchronously, so the message is already gone when onReceive returns and
        // the next broadcast finds nothing.
        sp.edit().remove("key").commit();
    }
}
