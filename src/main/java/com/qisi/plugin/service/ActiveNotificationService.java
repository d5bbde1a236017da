/*
 * One shared preference flag decides the notification. start() runs the service once; the service
 * either cancels the activation notification or posts it, and then stops itself. setActive stores
 * the flag and restarts the service, so the notification follows the flag at once. The flag
 * defaults to false, so the notification is shown until something sets it.
 */
package com.qisi.plugin.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.ikeyboard.theme.simple.blue.R;
import com.qisi.plugin.activity.SplashActivity;
import com.qisi.plugin.manager.App;

/**
 * Shows a notification that opens the splash to activate the theme, until the theme is active.
 */
public class ActiveNotificationService extends Service {
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "activate";

    public static void start() {
        final Context context = App.getContext();
        context.startService(new Intent(context, ActiveNotificationService.class));
    }

    public static void setActive(boolean active) {
        // apply writes to disk in the background, but the in-memory value changes at once, so the
        // service started next already reads the new flag.
        prefs(App.getContext()).edit().putBoolean("active", active).apply();
        start();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("active_notification", Context.MODE_PRIVATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final NotificationManager manager = getSystemService(NotificationManager.class);
        if (prefs(this).getBoolean("active", false)) {
            manager.cancel(NOTIFICATION_ID);
        } else {
            // Notification channels need API 26. Creating a channel that already exists only
            // updates its name, so doing it on every start is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            // Apps targeting API 31 and above must mark each PendingIntent as mutable or
            // immutable.
            final PendingIntent open = PendingIntent.getActivity(this, 0,
                    new Intent(this, SplashActivity.class), PendingIntent.FLAG_IMMUTABLE);
            manager.notify(NOTIFICATION_ID, new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_logo_pro)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.activate_notification))
                    .setContentIntent(open)
                    .build());
        }
        // stopSelf with this start id stops the service only if no later start request has arrived
        // meanwhile. START_NOT_STICKY keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
